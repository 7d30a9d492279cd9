/*
 * Copies every file in one asset directory into a folder under the app's private files directory,
 * and reads a whole text file from either the assets or that directory. copyAssetsFolder builds
 * the destination path under getFilesDir. copyAssetDirectory then lists the asset directory and
 * gives each entry to copyAsset, which streams it through copyStream into a new file. Copy
 * failures come back as a false result rather than an exception, while readFileText passes any
 * error on unchanged through sneakyThrow. The class keeps no state and is used through the
 * INSTANCE singleton.
 */
package scs.cooler;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

public final class AssetCopier {
    public static final AssetCopier INSTANCE;

    private AssetCopier() {
    }

    /**
     * Returns true only when the whole copy completes; any exception, from opening the asset to
     * closing the file, gives false. toPath is joined to fileName with no separator, so it must
     * already end with one; copyAssetDirectory adds the slash.
     */
    private boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath, String fileName) {
        boolean success;
        try {
            (new File(toPath)).mkdirs();
            InputStream in = assetManager.open(fromAssetPath);
            File destinationFile = new File(toPath + fileName);
            // Deleting and recreating the destination means each copy starts from an empty file
            // instead of mixing with an earlier one.
            if (destinationFile.exists()) {
                destinationFile.delete();
            }

            destinationFile.createNewFile();
            FileOutputStream out = new FileOutputStream(destinationFile);
            this.copyStream(in, out);
            in.close();
            out.flush();
            out.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Copies only the direct entries of the asset directory, treating each as a file. The &= keeps
     * the loop going after a failed file so the rest are still copied, and the result is true only
     * if every copy succeeded. A null or empty listing copies nothing and returns true.
     */
    private boolean copyAssetDirectory(AssetManager assetManager, String fromAssetPath, String toPath) {
        boolean success = true;

        try {
            String[] filesArray = assetManager.list(fromAssetPath);
            (new File(toPath)).mkdirs();
            String[] files = filesArray != null ? filesArray : new String[0];
            int length = files.length;

            for (int i = 0; i < length; ++i) {
                String fileName = files[i];
                String fromPath = fromAssetPath + "/" + fileName;
                String toDirectory = toPath + "/";
                Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
                success &= this.copyAsset(assetManager, fromPath, toDirectory, fileName);
            }
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1; neither stream is closed here, so the
     * caller must close both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];

        for(int read = in.read(buffer); read > 0; read = in.read(buffer)) {
            out.write(buffer, 0, read);
        }

    }

    public final boolean copyAssetsFolder(Context context, String from, String to) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        // The to argument is appended directly to the files directory path, so it should start
        // with a separator; for example "/defs" gives <filesDir>/defs.
        String toPath = context.getFilesDir().getPath() + to;
        AssetManager assets = context.getAssets();
        Intrinsics.checkNotNullExpressionValue(assets, "context.assets");
        return this.copyAssetDirectory(assets, from, toPath);
    }

    /**
     * The buffer is sized from available() and filled by a single read, then decoded as UTF-8.
     * When useAssets is false, the name is appended to the files directory path the same way as in
     * copyAssetsFolder. Any error, checked or not, reaches the caller unchanged.
     */
    public final String readFileText(Context context, String fileName, boolean useAssets) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            InputStream in;
            if (useAssets) {
                in = context.getAssets().open(fileName);
            } else {
                File file = new File(context.getFilesDir().getPath() + fileName);
                in = new FileInputStream(file);
            }
            Intrinsics.checkNotNullExpressionValue(in, "if (useAssets) {\n       \u2026e.inputStream()\n        }");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            Charset charset = StandardCharsets.UTF_8;
            Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
            return new String(buffer, charset);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        INSTANCE = new AssetCopier();
    }
}
