package com.talvelix.framework.graphics.sprites;

import com.talvelix.framework.graphics.Texture2D;

/**
 * A rectangle of an atlas texture, given in atlas pixels and kept as texture coordinates from 0 to
 * 1 together with its size in pixels.
 */
public class Sprite {

    public final float u0;
    public final float v0;
    public final float u1;
    public final float v1;

    public final int width;
    public final int height;

    public Sprite(Texture2D texture, int left, int top, int right, int bottom) {
        // Left 16 on a 64-pixel-wide texture gives u0 = 0.25.
        u0 = (float)left / texture.width;
        // Top and bottom are divided by the height unflipped, so v0 is the top edge: top 16 on a
        // 64-pixel-tall texture gives 0.25.
        v0 = (float)top / texture.height;
        u1 = (float)right / texture.width;
        v1 = (float)bottom / texture.height;
        width = right - left;
        height = bottom - top;
    }

}
