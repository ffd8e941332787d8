/*
 * Cuts equal-sized frames out of a sprite sheet by pixel rectangles. Frames run along one row, or
 * wrap onto further rows after a set number per row.
 */
package com.talvelix.framework.graphics.sprites;

import com.talvelix.framework.StaticSingletonInstantiationError;
import com.talvelix.framework.graphics.Texture2D;

public final class SpriteFactory {

    private SpriteFactory() {
        throw new StaticSingletonInstantiationError(SpriteFactory.class);
    }

    public static Sprite[] createSequence(Texture2D sheet, int startX, int startY, int width, int height, int count) {
        Sprite[] sprites = new Sprite[count];
        int left = startX;
        // Frames lie edge to edge to the right: start 0, width 16 and count 3 give x ranges 0-16,
        // 16-32 and 32-48.
        int right = startX + width;
        int top = startY;
        int bottom = startY + height;
        for (int i = 0; i < count; i++) {
            sprites[i] = new Sprite(sheet, left, top, right, bottom);
            left = right;
            right += width;
        }
        return sprites;
    }
    
    public static Sprite[] createSequence(Texture2D sheet, int startX, int startY, int width, int height, int count, int sheetWidth) {
        Sprite[] sprites = new Sprite[count];
        int left = startX;
        int right = startX + width;
        int top = startY;
        int bottom = startY + height;
        // index counts the frames placed in the current row, starting from 1; sheetWidth 2 with
        // 16-pixel frames from (0, 0) gives (0, 0), (16, 0), then (0, 16).
        int index = 1;
        for (int i = 0; i < count; i++) {
            sprites[i] = new Sprite(sheet, left, top, right, bottom);
            if (index < sheetWidth) {
                index++;
                left = right;
                right += width;
            } else {
                // New row
                index = 1;
                left = startX;
                right = startX + width;
                top = bottom;
                bottom += height;
            }
        }
        return sprites;
    }

}
