/*
 * Recovers a text value from a Base64 string by decoding it to bytes, reading those bytes as
 * UTF-8, and XOR-ing every resulting character against a repeating key. The key lives in a static
 * field shared through the single INSTANCE, so setKey must run before decode; until then decode
 * returns an empty string without reading its input. decode turns the Base64 input into text and
 * hands it to the private xorDecode, which does the per-character work.
 */
package com.dravalix.scs.scstracksdk;

import android.util.Base64;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import java.nio.charset.Charset;
import java.util.Iterator;

import kotlin.collections.IntIterator;

public final class Base64XorDecoder {
    public static final Base64XorDecoder INSTANCE;
    /**
     * Static, so one setKey call changes the key for every caller of INSTANCE; null means no key
     * has been set yet.
     */
    private static String key;

    // XORs each character with the key, repeating the key as needed.
    private final String xorDecode(String encodedStringToDecode, String key) {
        // A null input or key falls through to the null return; any exception in the loop is
        // swallowed into null too, such as the modulo by zero that an empty key causes on
        // non-empty input.
        if (encodedStringToDecode != null && key != null)
            try {
                char[] keyChars = key.toCharArray();
                Intrinsics.checkNotNullExpressionValue(keyChars, "this as java.lang.String).toCharArray()");
                char[] encodedCharsToDecode = encodedStringToDecode.toCharArray();
                Intrinsics.checkNotNullExpressionValue(encodedCharsToDecode, "this as java.lang.String).toCharArray()");
                int size = encodedCharsToDecode.length;
                int keyLength = keyChars.length;
                char[] decodedChars = new char[size];
                Iterator iterator = RangesKt.until(0, size).iterator();

                while (iterator.hasNext()) {
                    int i = ((IntIterator) iterator).nextInt();
                    // Index i wraps around the key: with a 2-character key and a 5-character
                    // input, the key positions used are 0, 1, 0, 1, 0. XOR acts on 16-bit char
                    // values, not on the decoded bytes.
                    decodedChars[i] = (char) (encodedCharsToDecode[i] ^ keyChars[i % keyLength]);
                }

                return new String(decodedChars);
            } catch (Exception e) {
            }

        return null;
    }

    public final String decode(String inValue) {
        if (key == null) {
            return "";
        } else {
            // Flag 0 is Base64.DEFAULT; this call sits outside the try below.
            byte[] inByteArray = Base64.decode(inValue, 0);

            String inValueEncodedRelativeToKey;
            try {
                Intrinsics.checkNotNullExpressionValue(inByteArray, "data");
                Charset charset = Charset.forName("UTF-8");
                Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
                inValueEncodedRelativeToKey = new String(inByteArray, charset);
            } catch (Exception e) {
                return e.getMessage();
            }

            return this.xorDecode(inValueEncodedRelativeToKey, key);
        }
    }

    public final void setKey(String _key) {
        key = _key;
    }

    private Base64XorDecoder() {
    }

    static {
        INSTANCE = new Base64XorDecoder();
    }
}
