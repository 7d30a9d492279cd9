/*
 * Parses a definition file name of the form prefix_major_minor_revision_build_name.ext into its
 * parts. The name is split on underscores and trailing empty parts are dropped. Only a result of
 * exactly six parts is parsed; any other count leaves prefix null and every number 0. The last
 * part is split on dots, and the text before the first dot becomes the base name.
 */
package scs.cooler;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import logging.AppLog;
public final class DefinitionFile {
    private final String filename;
    private String prefix;
    private int major;
    private int minor;
    private int revision;
    private int build;
    private String baseName;

    public DefinitionFile(String filename) {
        Intrinsics.checkNotNullParameter(filename, "filename");
        this.filename = filename;

        Collection<String> trimmedParts;

        // drop trailing empty parts
        trimParts:
        {
            // Kotlin's Regex.split keeps trailing empty strings, so the loop below trims them,
            // turning "a_b_" into [a, b]. For example, "defs_1_2_3_4_cooler.json" gives [defs, 1,
            // 2, 3, 4, cooler.json]: major 1, minor 2, revision 3, build 4 and base name cooler.
            List<String> parts = (new Regex("_")).split(filename, 0);
            if (!parts.isEmpty()) {
                ListIterator<String> li = parts.listIterator(parts.size());
                while (li.hasPrevious()) {
                    if (li.previous().length() != 0) {
                        // After previous(), nextIndex() is the index of the last non-empty part,
                        // so take keeps every part up to and including it.
                        trimmedParts = CollectionsKt.take(parts, li.nextIndex() + 1);
                        break trimParts;
                    }
                }
            }

            trimmedParts = CollectionsKt.emptyList();
        }

        String[] nameParts = trimmedParts.toArray(new String[0]);
        // Only index errors are caught; a non-numeric version part throws NumberFormatException
        // out of the constructor.
        try {
            if (nameParts.length == 6) {
                prefix = nameParts[0];
                major = Integer.parseInt(nameParts[1]);
                minor = Integer.parseInt(nameParts[2]);
                revision = Integer.parseInt(nameParts[3]);
                build = Integer.parseInt(nameParts[4]);

                // strip the extension to get the base name
                String fileNameAndExtension = nameParts[5];
                Collection<String> trimmedNameParts;
                trimNameParts:
                {
                    List<String> extensionParts = (new Regex("\\.")).split(fileNameAndExtension, 0);
                    if (!extensionParts.isEmpty()) {
                        ListIterator<String> iterator = extensionParts.listIterator(extensionParts.size());
                        while (iterator.hasPrevious()) {
                            if (iterator.previous().length() != 0) {
                                trimmedNameParts = CollectionsKt.take(extensionParts, iterator.nextIndex() + 1);
                                break trimNameParts;
                            }
                        }
                    }
                    trimmedNameParts = CollectionsKt.emptyList();
                }

                // A last part made only of dots trims to an empty list, so index 0 throws; the
                // catch below logs it and baseName stays null.
                baseName = trimmedNameParts.toArray(new String[0])[0];
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            AppLog.INSTANCE.info("DefinitionFile File: %s %s", this.filename, e.getMessage());
        }
    }


    public final int getRevision() {
        return revision;
    }

    public final String getFilename() {
        return filename;
    }

    public final String getPrefix() {
        return prefix;
    }

    public final int getMajor() {
        return major;
    }

    public final int getMinor() {
        return minor;
    }
}
