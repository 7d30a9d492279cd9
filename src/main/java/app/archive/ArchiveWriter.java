/*
 * Gzips a list of entries into separate files under one directory. writeEntries opens each entry's
 * stream, resolveInside maps the entry name to a canonical path and rejects one that falls outside
 * the directory, and compressStream copies the stream through gzip in 8192-byte chunks. An
 * IOException skips only that entry, and its input stream is closed either way.
 */
package app.archive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

abstract class ArchiveWriter {
    private static void compressStream(InputStream inputStream, File outputFile) throws IOException {
        if (inputStream == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        GZIPOutputStream gzipStream = null;
        try {
            gzipStream = new GZIPOutputStream(new FileOutputStream(outputFile));
            int count;
            while ((count = inputStream.read(buffer)) > 0) {
                gzipStream.write(buffer, 0, count);
            }
            // finish writes the gzip trailer; the finally then closes the stream even when a read
            // or write throws.
            gzipStream.finish();
        } finally {
            IoUtils.closeQuietly(gzipStream);
        }
    }

    /**
     * Both paths are canonicalized so that ".." and links are resolved before the prefix test, and
     * the added separator keeps a sibling such as /data/out2 from passing for /data/out. Example:
     * name "../x" under /data/out becomes /data/x and throws. A null base means the current
     * directory.
     */
    private static File resolveInside(File baseDir, String name) throws IOException {
        File base = (baseDir != null ? baseDir : new File("")).getCanonicalFile();
        File target = new File(baseDir, name).getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!target.getPath().startsWith(prefix)) {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return target;
    }

    // Gzips each entry into a file of the same name in the given directory; entries that fail are skipped.
    static void writeEntries(File sourceDir, List<ArchiveEntry> entries) {
        for (ArchiveEntry entry : entries) {
            InputStream inputStream = null;
            try {
                inputStream = entry.openStream();
                if (inputStream != null) {
                    compressStream(inputStream, resolveInside(sourceDir, entry.getName()));
                }
            } catch (IOException ignored) {
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }
    }
}
