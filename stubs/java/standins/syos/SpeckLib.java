/*
 * Stand-in for the native library speck-lib behind com.zaldaro.utils.Util.encryptData/decryptData:
 * the published Speck128/128 block cipher, applied to each whole 16-byte block (a shorter tail is
 * left as it is). A Robolectric shadow, listed in src/test/resources/robolectric.properties.
 */
package standins.syos;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.zaldaro.utils.Util")
public class SpeckLib {
    private static final int ROUNDS = 32;

    @Implementation
    protected static byte[] encryptData(byte[] rawData, byte[] key) {
        return apply(rawData, key, true);
    }

    @Implementation
    protected static byte[] decryptData(byte[] encryptedData, byte[] key) {
        return apply(encryptedData, key, false);
    }

    public static byte[] apply(byte[] data, byte[] key, boolean encrypt) {
        long[] roundKeys = new long[ROUNDS];
        long k = word(key, 0);
        long l = word(key, 8);
        for (int i = 0; i < ROUNDS; i++) {
            roundKeys[i] = k;
            l = (Long.rotateRight(l, 8) + k) ^ i;
            k = Long.rotateLeft(k, 3) ^ l;
        }
        byte[] out = data.clone();
        for (int offset = 0; offset + 16 <= out.length; offset += 16) {
            long y = word(out, offset);
            long x = word(out, offset + 8);
            if (encrypt) {
                for (int i = 0; i < ROUNDS; i++) {
                    x = (Long.rotateRight(x, 8) + y) ^ roundKeys[i];
                    y = Long.rotateLeft(y, 3) ^ x;
                }
            } else {
                for (int i = ROUNDS - 1; i >= 0; i--) {
                    y = Long.rotateRight(y ^ x, 3);
                    x = Long.rotateLeft((x ^ roundKeys[i]) - y, 8);
                }
            }
            put(out, offset, y);
            put(out, offset + 8, x);
        }
        return out;
    }

    private static long word(byte[] bytes, int offset) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    private static void put(byte[] bytes, int offset, long value) {
        for (int i = 0; i < 8; i++) {
            bytes[offset + i] = (byte) value;
            value >>>= 8;
        }
    }
}
