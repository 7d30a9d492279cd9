/*
 * Supplies char arrays and a name to CharArrayProvider callers. It reads int arrays from native
 * methods and turns them into characters, or into hex text through HexUtils. The context is held
 * only through a WeakReference, so each getter passes whatever the reference holds at call time,
 * which may be null, to the native side. The static initializer hands LibraryLoader to
 * ActivationValueParser.runOnExecutor, and the native methods can only run once that library has
 * been loaded.
 */
package com.dravalix.scs.scstracksdk;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class KeyManagerImpl implements CharArrayProvider {
    private final WeakReference contextRef;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }

    public KeyManagerImpl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.contextRef = new WeakReference(context);
    }

    /**
     * Copies each int into cArr as a char, keeping its low 16 bits, in order. Slots past the
     * native array's length keep the zero char. A native array longer than cArr throws
     * ArrayIndexOutOfBoundsException.
     */
    private final char[] convertToChars(int[] iArr, char[] cArr) {
        int length = iArr.length;
        for (int i = 0; i < length; i++) {
            cArr[i] = (char) iArr[i];
        }
        return cArr;
    }

    @Override
    public char[] getFirstChars() {
        return convertToChars(loadItemB(this.contextRef.get()), new char[40]);
    }

    @Override
    public String getName() {
        // The String is built from all 40 slots, so a shorter native array leaves trailing zero
        // chars in the name.
        return new String(convertToChars(loadItemD(this.contextRef.get()), new char[40]));
    }

    @Override
    public char[] getSecondChars() {
        // Returns the hex text of the native ints, not the ints themselves as chars.
        String intsToHex = HexUtils.INSTANCE.intsToHex(loadItemA(this.contextRef.get()));
        char[] chars = intsToHex.toCharArray();
        Intrinsics.checkNotNullExpressionValue(chars, "this as java.lang.String).toCharArray()");
        return chars;
    }

    @Override
    public char[] getThirdChars() {
        return convertToChars(loadItemE(this.contextRef.get()), new char[36]);
    }

    @Override
    public char[] getChars(int i) {
        // Passes i to the native side, hex-encodes the result, then converts that hex back through
        // fromHex before splitting it into chars.
        String intsToHex = HexUtils.INSTANCE.intsToHex(loadItemF(i, this.contextRef.get()));
        HexUtils hexUtils = HexUtils.INSTANCE;
        char[] chars = hexUtils.fromHex(intsToHex).toCharArray();
        Intrinsics.checkNotNullExpressionValue(chars, "this as java.lang.String).toCharArray()");
        return chars;
    }

    @Override
    public char[] getLastChars() {
        return convertToChars(loadItemG(this.contextRef.get()), new char[40]);
    }

    @Override
    public char[] getPaddingChars() {
        return convertToChars(loadItemC(this.contextRef.get()), new char[40]);
    }

    private final native int[] loadItemA(Object obj);

    private final native int[] loadItemB(Object obj);

    private final native int[] loadItemC(Object obj);

    private final native int[] loadItemD(Object obj);

    private final native int[] loadItemE(Object obj);

    private final native int[] loadItemF(int i, Object obj);

    private final native int[] loadItemG(Object obj);

    static {
        // Runs once, when the class is first initialised.
        ActivationValueParser.runOnExecutor(LibraryLoader.INSTANCE);
    }
}
