/*
 * Converts between an int and four big-endian bytes, with the most significant byte at startIndex;
 * for example, 0x01020304 becomes 01 02 03 04.
 */
package com.talvelix.framework.data;

public final class ByteConverter {

    private ByteConverter() { }

    public static int toInt(byte[] bytes, int startIndex) {
        // Masking with 0xFF stops negative bytes from sign-extending into the higher bits.
        return (bytes[startIndex + 3] & 0xFF) +
                ((bytes[startIndex + 2] & 0xFF) << 8) +
                ((bytes[startIndex + 1] & 0xFF) << 16) +
                ((bytes[startIndex] & 0xFF) << 24);
    }

    public static void getBytes(int value, byte[] buffer, int startIndex) {
        buffer[startIndex + 3] = (byte) (value & 0x000000FF);
        buffer[startIndex + 2] = (byte) ((value >> 8) & 0x000000FF);
        buffer[startIndex + 1] = (byte) ((value >> 16) & 0x000000FF);
        buffer[startIndex] = (byte) ((value >> 24) & 0x000000FF);
    }

}
