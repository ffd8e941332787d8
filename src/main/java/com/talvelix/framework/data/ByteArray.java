/*
 * Fixed-size byte store that is filled from or dumped to a stream as one block, and is also read
 * or written field by field through a cursor. The cursor advances 1 byte for booleans and 4 for
 * ints and floats. Each access checks the cursor against capacity first, so an out-of-range read
 * or write throws and leaves the cursor unchanged. Ints use ByteConverter's big-endian layout.
 */
package com.talvelix.framework.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.util.Arrays;

public class ByteArray implements DataStorage {

    private byte[] array;
    private int capacity;
    private int position;

    public ByteArray(int capacity) {
        array = new byte[capacity];
        this.capacity = capacity;
    }

    @Override
    public void read(InputStream in) {
        try {
            // Reads exactly capacity bytes and ignores position; a stream that ends early raises
            // EOFException, which is rethrown unchecked.
            new DataInputStream(in).readFully(array);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void write(OutputStream out) {
        try {
            // Writes the whole array, not just the bytes before position.
            out.write(array, 0, capacity);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int capacity() { return capacity; }
    public int position() { return position; }

    public void position(int newPosition) {
        if (newPosition < 0 || newPosition > capacity) throw new ArrayIndexOutOfBoundsException(newPosition);
        position = newPosition;
    }

    public void clear() {
        Arrays.fill(array, (byte)0);
        position = 0;
    }

    public boolean readBoolean() {
        if (position + 1 > capacity) throw new BufferUnderflowException();
        return array[position++] != 0;
    }

    public void writeBoolean(boolean value) {
        if (position + 1 > capacity) throw new BufferOverflowException();
        array[position++] = (byte) (value ? 1 : 0);
    }

    public int readInt() {
        if (position + 4 > capacity) throw new BufferUnderflowException();
        int x = ByteConverter.toInt(array, position);
        position += 4;
        return x;
    }

    public void writeInt(int value) {
        if (position + 4 > capacity) throw new BufferOverflowException();
        ByteConverter.getBytes(value, array, position);
        position += 4;
    }

    public float readFloat() {
        // Floats are stored as their raw IEEE bits, so they round-trip exactly.
        return Float.intBitsToFloat(readInt());
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

}
