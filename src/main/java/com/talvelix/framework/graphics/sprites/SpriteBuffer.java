/*
 * Collects interleaved x, y, u, v floats in a Java array and copies them into a native-order
 * direct buffer that GL reads when drawing. prepare must run before any flush, because it points
 * GL's vertex and texture-coordinate arrays at that direct buffer and sets up blending. Each flush
 * draws one triangle strip and empties both stores.
 */
package com.talvelix.framework.graphics.sprites;

import android.opengl.GLES10;

import com.talvelix.framework.graphics.GraphicsBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class SpriteBuffer implements GraphicsBuffer {

    private final float[] array;
    private final FloatBuffer buffer;
    private final int capacity;
    private int size;
    private int arraySize;

    public SpriteBuffer(int capacity) {
        array = new float[capacity * 4]; // x, y, u, v per vertex
        buffer = ByteBuffer.allocateDirect(capacity * 4 * 8)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        this.capacity = capacity;
    }

    @Override
    public void prepare() {
        GLES10.glEnable(GLES10.GL_TEXTURE_2D);
        GLES10.glEnable(GLES10.GL_BLEND);
        GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
        GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);

        buffer.position(0);
        // A stride of 16 bytes means four floats per vertex. The texture-coordinate pointer is
        // taken at position 2 so it starts at u, and the position then returns to 0.
        GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 16, buffer);
        buffer.position(2);
        GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 16, buffer);
        buffer.position(0);
    }

    @Override
    public int capacity() {
        return capacity;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public void flush() {
        flush(0, size);
    }

    @Override
    public void flush(int offset, int length) {
        // Copies the chosen vertices to the start of the direct buffer, where both pointers look;
        // flush(1, 10) copies floats 4 to 43.
        buffer.put(array, offset * 4, length * 4);
        GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, length);
        buffer.clear();
        size = 0;
        arraySize = 0;
    }


    public void put(float u, float v, float x, float y) {
        array[arraySize++] = x;
        array[arraySize++] = y;
        array[arraySize++] = u;
        array[arraySize++] = v;
        size++;
    }

}
