package com.dravalix.scs.scstracksdk;

import kotlin.text.Charsets;

/**
 * Utility class for common string manipulation.
 */

@SuppressWarnings("WeakerAccess")
public final class HexUtils {

    public static final HexUtils INSTANCE = new HexUtils();

    private HexUtils() {}

    /**
     * Converts a sequence of bytes to a sequence of representative hexadecimal characters
     *
     * @param bytes are the input bytes
     * @return the result of the conversion as a printable string
     */

    public final String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        // The formatter treats a byte as unsigned, so (byte) -1 gives "ff". Each byte gives
        // exactly two digits.
        for (byte b: bytes)
            buffer.append(String.format("%02x", b));
        return buffer.toString();
    }

    /**
     * Converts until the first nil and filters out non-ASCII character.
     * Returns an empty string when no nil is present.
     *
     * @param ba a byte array
     * @return a String
     */
    public final String toPrintableString(byte[] ba)
    {
        int i = 0;

        // Finds the first zero byte. Only the bytes before it are converted.
        while (i < ba.length && ba[i] != 0)
            i++;

        if (i == ba.length) return "";

        String s = new String(
                ba, 0, i,
                Charsets.UTF_8);

        // Keeps only printable ASCII, 0x20 through 0x7E. Control and non-ASCII characters are
        // dropped.
        return s.replaceAll("[^\\x20-\\x7E]", "");
    }

    /**
     * Converts range then filters out non-ASCII character.
     *
     * @param ba a byte array
     * @return a String
     */
    public final String toPrintableRange(byte[] ba, int start, int len)
    {
        // Throws IndexOutOfBoundsException if start or len fall outside the array.
        String s = new String(
                ba, start, len,
                Charsets.UTF_8);

        return s.replaceAll("[^\\x20-\\x7E]", "");
    }

    /**
     * Converts a string representing a sequence of bytes as hexadecimal characters to a sequence of bytes
     *
     * @param hex is the input string of hexadecimal characters
     * @return the result of the conversion as a Java/Android string
     */

    public final String fromHex(String hex) {

        StringBuilder sb = new StringBuilder();

        int index = 0;

        // With an odd length, the last digit is ignored: "abc" uses only "ab".
        while (index < hex.length() - 1) {
            String chunk = hex.substring(index, index + 2);
            // A pair that is not valid hex throws NumberFormatException.
            int value = Integer.parseInt(chunk, 16);
            sb.append((char)value);
            index += 2;
        }

        return sb.toString();
    }

    /**
     * Converts a sequence of integers to a sequence of representative hexadecimal characters
     *
     * @param ints are the input integers
     * @return the result of the conversion as a printable string
     */

    public final String intsToHex(int[] ints) {
        StringBuilder buffer = new StringBuilder();
        // Values above 255 give more than two digits, for example 256 gives "100", and -1 gives
        // "ffffffff". The output then has no fixed width per value.
        for (int i: ints)
            buffer.append(String.format("%02x", i));
        return buffer.toString();
    }
}
