/*
 * Collects interleaved line vertices in a float array and draws them with OpenGL ES 1.0 as
 * GL_LINES, each vertex taking six floats: x, y, r, g, b, a. prepare must run first to point GL's
 * vertex and color arrays into the direct buffer; put then fills the array, and flush copies it
 * into the buffer, draws, and empties both.
 */
package com.talvelix.framework.graphics.vector;

import android.opengl.GLES10;

import com.talvelix.framework.graphics.GraphicsBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VectorBuffer implements GraphicsBuffer {

	private final FloatBuffer buffer;
	private final float[] array;
	private final int capacity;
	private final boolean smoothLine;

	private int size;
	private int arraySize;

	public VectorBuffer(final int capacity) {
		this(capacity, false);
	}
	
	public VectorBuffer(final int capacity, final boolean smoothLine) {
		// Room for capacity vertices of six floats each; a put beyond that throws
		// ArrayIndexOutOfBoundsException.
		this.array = new float[capacity * 6];
		this.buffer = ByteBuffer.allocateDirect(capacity * 6 * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.capacity = capacity;
		this.smoothLine = smoothLine;
	}

	@Override
	public int capacity() {
		return this.capacity;
	}

	@Override
	public int size() {
		return this.size;
	}

	@Override
	public void prepare() {
		if (this.smoothLine) GLES10.glEnable(GLES10.GL_LINE_SMOOTH);
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
		this.buffer.position(0);
		// A stride of 24 bytes is six 4-byte floats; the buffer position when each pointer is set
		// marks where that attribute starts, so colors begin at float 2.
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 24, this.buffer);
		this.buffer.position(2);
		GLES10.glColorPointer(4, GLES10.GL_FLOAT, 24, this.buffer);
		this.buffer.position(0);
	}

	@Override
	public void flush() {
		this.flush(0, this.size);
	}

	@Override
	public void flush(final int offset, final int count) {
		this.buffer.put(this.array, offset * 6, count * 6);
		GLES10.glDrawArrays(GLES10.GL_LINES, 0, count);
		// Resets the position to 0 so the next flush writes from the start, matching the offset
		// the pointers were set at.
		this.buffer.clear();

		this.size = 0;
		this.arraySize = 0;
	}

	public void put(final float r, final float g, final float b, final float a, final float x, final float y) {
		this.array[this.arraySize++] = x;
		this.array[this.arraySize++] = y;
		this.array[this.arraySize++] = r;
		this.array[this.arraySize++] = g;
		this.array[this.arraySize++] = b;
		this.array[this.arraySize++] = a;
		this.size++;
	}

}
