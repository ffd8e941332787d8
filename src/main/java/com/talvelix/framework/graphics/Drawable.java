package com.talvelix.framework.graphics;

/**
 * An interface for objects that can be drawn to the screen.
 */
public interface Drawable {

    /**
     * Draws this object using the current graphics state.
     */
    void draw();

}
