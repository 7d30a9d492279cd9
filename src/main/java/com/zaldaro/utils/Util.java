package com.zaldaro.utils;

public class Util {
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    static{
        // The native encryptData and decryptData need this library; it is loaded once when the
        // class is first used, and if it cannot be found the class fails to initialise.
        System.loadLibrary("speck-lib");
    }

    /**
     * Convert a byte array to a hex string
     * @param data the data to convert
     * @return string of hex values
     */
    public static String arrayToHexString(byte[] data){
        return arrayToHexString(data, 0, data.length );
    }

    /**
     * CRC8 with initial value 0xFF, polynomial 0x31
     * @param data the data to checksum
     * @return the checksum
     */
    static byte  crc8(byte[] data){
        byte crc = (byte)0xFF;
        int  poly = 0x31;
        // Bits are processed most significant first. An empty array returns the initial value
        // 0xFF.
        for (byte val : data) {
            crc ^= val;
            for (int i = 0; i < 8; i++) {
                // crc is sign-extended to int here, but the cast back to byte keeps only the low 8
                // bits, so the extra high bits never reach the result.
                int shifted = crc << 1;
                if ((crc & 0x80) == 0x80) {
                    shifted ^= poly;
                }
                crc = (byte) shifted;
            }
        }
        return crc;
    }

    /**
     * Convert mac string to byte array
     * @param macAddress string mac address
     * @return mac address bytes in reverse order
     */
    static byte[] macToArray(String macAddress){
        String[] macAddressParts = macAddress.split(":");

        byte[] macAddressBytes = new byte[macAddressParts.length];
        for(int i=0;i<macAddressParts.length;i++){
            Integer hex = Integer.decode("0x" + macAddressParts[i]);
            // Each part is read as hex and stored back to front, so "AA:BB" gives {0xBB, 0xAA}.
            // The number of parts is not checked.
            macAddressBytes[(macAddressParts.length-1)-i] = hex.byteValue();
        }
        return macAddressBytes;
    }

    /** Convert bytes to unsigned ints */
    public static int[] toUnsignedIntArray(byte[] input){
        if (input == null) return null;
        int[] output = new int[input.length];
        for(int i =0;i<input.length;i++)
        {
            // The mask turns negative bytes into 0..255, e.g. (byte)0xFF gives 255, not -1.
            output[i] = 0x00FF & input[i];
        }
        return output;
    }

    /**
     * Byte array to string
     * @param bytes a chunk of bytes
     * @param start where to start
     * @param length how many bytes to convert
     * @return the string containing the bytes
     */
    public static String arrayToHexString(byte[] bytes, int start, int length) {
        if (bytes == null) {
            return null;
        }
        // Two characters per byte, so {0x0A, (byte)0xFF} gives "0AFF". start + length must not
        // exceed bytes.length.
        char[] hexChars = new char[length * 2];
        for ( int j = start; j < start +  length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[(j-start) * 2]     = Util.HEX_ARRAY[v >>> 4];
            hexChars[(j-start) * 2 + 1] = Util.HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String arrayToHexString(int[] bytes, int start, int length) {
        if (bytes == null) {
            return null;
        }
        char[] hexChars = new char[length * 2];
        for ( int j = 0; j < length; j++ ) {
            int v = bytes[start+j];
            // Each value must be 0..255. Higher or negative values index outside HEX_ARRAY.
            hexChars[j * 2]     = Util.HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = Util.HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static native byte[] encryptData(byte[] rawData, byte[] key);
    public static native byte[] decryptData(byte[] encryptedData, byte[] key);
}
