package com.talvelix.framework.graphics;

/**
 * Collects draw calls between beginBatch and endBatch so they reach the GPU together.
 */
public interface GraphicsBatcher {

    /**
     * Called to tell the batcher to prepare to draw to it.
     */
    public void beginBatch();

    /**
     * Called to tell the batcher to stop drawing and flush the draw buffer.
     */
    public void endBatch();

}
