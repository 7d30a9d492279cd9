/*
 * Runs a small modular-exponentiation key exchange, then transforms the first 16 bytes of a buffer
 * with AES in CBC mode. The expected order is: setKeys installs the key and IV,
 * generatePublicKeyParts draws four random exponents and returns the generator raised to each, and
 * computeSharedKey raises the peer's four parts to the same exponents and writes the results into
 * the key. Only after that do encrypt and decrypt use the resulting key. All state is static, so
 * every caller shares one key, one IV and one set of exponents.
 */
package app.comms;

import kotlin.jvm.internal.Intrinsics;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import logging.AppLog;
public final class KeyExchangeCipher {
    public static final KeyExchangeCipher INSTANCE = new KeyExchangeCipher();

    private static final BigInteger modulus;

    private static final BigInteger generator;

    /**
     * These are the exponents from the latest generatePublicKeyParts call. computeSharedKey must
     * run after that call; if it runs first, it uses exponent 0 and every result becomes 1.
     */
    private static long[] randomValues;

    /**
     * Copied in by setKeys, then overwritten in bytes 0 to 15 by computeSharedKey, so it must hold
     * at least 16 bytes.
     */
    private static byte[] key;

    private static byte[] iv;

    private KeyExchangeCipher(){
        super();
    }

    private final BigInteger powGenerator(long b) {
        return modPow(generator, b, modulus);
    }

    private final BigInteger powKey(BigInteger generator, long b) {
        return modPow(generator, b, modulus);
    }

    // Private exponent for one part of the key exchange.
    private final long randomExponent() {
        // nextInt(65535) yields 0 to 65534; an exponent of 0 makes that part equal to 1.
        return new SecureRandom().nextInt(65535);
    }

    // Recursive square-and-multiply: a^b mod mod.
    private final BigInteger modPow(BigInteger a, long b, BigInteger mod) {
        // The exponent halves on each call, so the depth is about log2(b), at most 16 for the
        // exponents drawn here.
        if (b == 1L) {
            return a;
        } else if (b == 0L) {
            return BigInteger.ONE;
        } else {
            // Example: b = 5 computes t = a^2 mod mod, then the odd branch returns t*t*a = a^5 mod
            // mod.
            BigInteger t = modPow(a, b / (long)2, mod);
            if (b % (long)2 == 0L) {
                BigInteger result = t.multiply(t).mod(mod);
                Intrinsics.checkNotNullExpressionValue(result, "t.multiply(t).mod(mod)");
                return result;
            } else {
                BigInteger result = t.multiply(t).mod(mod).multiply(a).mod(mod);
                Intrinsics.checkNotNullExpressionValue(result, "t.multiply(t).mod(mod).multiply(a).mod(mod)");
                return result;
            }
        }
    }

    // Only the first 16-byte block is decrypted; the rest is copied as is.
    public final byte[] decrypt(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // Input shorter than 16 bytes is zero-filled to one full block, because NoPadding
            // accepts only whole blocks.
            byte[] firstBlock = new byte[16];

            for(int i = 0; i < 16; ++i) {
                if (i < data.length) {
                    firstBlock[i] = data[i];
                }
            }

            byte[] clearFirstBlock = cipher.doFinal(firstBlock);
            // Input of 16 bytes or fewer returns the whole decrypted block, so a 5-byte input
            // gives 16 bytes back.
            if (data.length <= 16) {
                return clearFirstBlock;
            } else {
                byte[] res = new byte[data.length];
                int index = 0;

                // Bytes from index 16 on are copied unchanged: a 20-byte input yields 16
                // transformed bytes plus its last 4 bytes as given.
                for(int length = data.length; index < length; ++index) {
                    if (index < 16) {
                        res[index] = clearFirstBlock[index];
                    } else {
                        res[index] = data[index];
                    }
                }

                return res;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    // Only the first 16-byte block is encrypted; the rest is copied as is.
    public final byte[] encrypt(byte[] data) {
        Intrinsics.checkNotNullParameter(data, "data");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Mode 1 is Cipher.ENCRYPT_MODE; the key and IV come from setKeys and
            // computeSharedKey.
            cipher.init(1, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] firstBlock = new byte[16];

            for(int i = 0; i < 16; ++i) {
                if (i < data.length) {
                    firstBlock[i] = data[i];
                }
            }

            byte[] encryptedFirstBlock = cipher.doFinal(firstBlock);
            if (data.length <= 16) {
                return encryptedFirstBlock;
            } else {
                byte[] res = new byte[data.length];
                int index = 0;

                for(int length = data.length; index < length; ++index) {
                    if (index < 16) {
                        res[index] = encryptedFirstBlock[index];
                    } else {
                        res[index] = data[index];
                    }
                }

                return res;
            }
        } catch (Exception ex) {
            // Unlike decrypt, failures are logged before null is returned.
            AppLog.INSTANCE.error(ex);
            return null;
        }
    }

    public final void setKeys(byte[] key, byte[] aesIv) throws CloneNotSupportedException {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(aesIv, "aesIv");
        // Copies both arrays, so later changes by the caller do not reach the stored key and IV;
        // computeSharedKey writes into this copy.
        this.key = (byte[]) ((byte[])key).clone();
        this.iv = (byte[]) ((byte[])aesIv).clone();
    }

    public final byte[] generatePublicKeyParts() {
        // Fresh exponents replace the previous ones on every call, so computeSharedKey must be
        // given the peer's reply to the latest parts.
        this.randomValues = new long[4];
        byte[] publicKeyParts = new byte[16];

        for(int i = 0; i < 4; ++i) {
            long[] values = this.randomValues;
            if (values != null) {
                values[i] = this.randomExponent();
            }

            values = this.randomValues;
            byte[] publicKeyPart = this.powGenerator(values != null ? values[i] : 0L).toByteArray();

            // Store the low 4 bytes in little-endian order.
            for(int j = 0; j < 4; ++j) {
                // toByteArray is big-endian, so reading from its end takes the lowest bytes; any
                // missing bytes become 0. Example: value 0x0102 is stored as 02 01 00 00 in bytes
                // i*4 to i*4+3.
                if (j < publicKeyPart.length) {
                    publicKeyParts[i * 4 + j] = publicKeyPart[publicKeyPart.length - j - 1];
                } else {
                    publicKeyParts[i * 4 + j] = 0;
                }
            }
        }

        return publicKeyParts;
    }

    public final void computeSharedKey(byte[] value) {
        Intrinsics.checkNotNullParameter(value, "value");

        // Each 4-byte group of value is read little-endian, in the same layout
        // generatePublicKeyParts writes, so value needs at least 16 bytes.
        for(int i = 0; i < 4; ++i) {
            byte[] x = new byte[4];

            for(int j = 0; j < 4; ++j) {
                x[j] = value[i * 4 + 3 - j];
            }

            // Signum 1 keeps a set top bit from making the number negative.
            BigInteger g = new BigInteger(1, x);
            long[] values = this.randomValues;
            byte[] pk = this.powKey(g, values != null ? values[i] : 0L).toByteArray();

            // Writes the low 4 bytes of each result little-endian into key bytes i*4 to i*4+3;
            // nothing is written while key is still null.
            for(int k = 0; k < 4; ++k) {
                if (k < pk.length) {
                    byte[] sharedKey = key;
                    if (sharedKey != null) {
                        sharedKey[i * 4 + k] = pk[pk.length - k - 1];
                    }
                } else {
                    byte[] sharedKey = key;
                    if (sharedKey != null) {
                        sharedKey[i * 4 + k] = 0;
                    }
                }
            }
        }
    }

    static {
        modulus = new BigInteger("7fffffff", 16);
        generator = new BigInteger("5");
    }
}
