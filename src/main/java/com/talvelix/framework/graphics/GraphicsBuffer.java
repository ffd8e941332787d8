package com.talvelix.framework.graphics;

/**
 * Vertex storage that is filled on the CPU and sent to OpenGL ES in one draw.
 */
public interface GraphicsBuffer {

    /**
     * Called to prepare this buffer to be used by the GPU.
     */
    public void prepare();

    /**
     * Gets the capacity of this buffer.
     *
     * @return The maximum amount of vertices this buffer can hold.
     */
    public int capacity();

    /**
     * Gets the number of vertices in this buffer.
     *
     * @return How many vertices this buffer currently contains.
     */
    public int size();

    /**
     * Called to upload the vertices in this buffer to OpenGL ES.
     */
    public void flush();

    /**
     * Called to upload the vertices in this buffer to OpenGL ES.
     *
     * @param offset How many vertices to skip in the vertex array.
     * @param length How many vertices to buffer.
     */
    public void flush(int offset, int length);

}
