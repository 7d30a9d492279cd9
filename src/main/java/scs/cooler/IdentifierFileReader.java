/*
 * Wraps a read of one text file as a no-argument Kotlin function, so loadIdentifiersFile can pass
 * it to ByteUtils.Instance.runOnExecutor and take the String back.
 */
package scs.cooler;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class IdentifierFileReader extends Lambda<String> implements Function0<String> {
    IdentifierFileReader(Context context, String filePath) {
        super(0);
        this.context = context;
        this.filePath = filePath;
    }

    final Context context;
    final String filePath;

    @Override
    public final String invoke() {
        AssetCopier assetCopier = AssetCopier.INSTANCE;
        Context fileContext = this.context;
        // The path is used exactly as given, and the text goes back to runOnExecutor.
        return assetCopier.readFileText(fileContext, this.filePath, false);
    }
}
