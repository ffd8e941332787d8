/*
 * Maps elapsed time to one of a fixed set of frames, each shown for duration divided by frame
 * count. Frames play forwards or backwards, and either loop or stop on the end frame.
 */
package com.talvelix.framework.graphics.sprites;

public class SpriteAnimation {

    public final float duration;
    public final int length;

    private final float frameTime;
    private final Sprite[] sprites;

    public SpriteAnimation(float duration, Sprite... sprites) {
        this.duration = duration;
        length = sprites.length;
        this.sprites = sprites;
        frameTime = duration / sprites.length;
    }

    public Sprite getFrame(float time, boolean repeats) {
        // Example: duration 1 with 4 frames gives frameTime 0.25; time 1.3 gives index 5, so a
        // repeating animation shows frame 1 and a non-repeating one stays on frame 3.
        int index = (int)(time / frameTime);
        if (index >= length) {
            return repeats ? sprites[index % length] : sprites[length - 1];
        } else {
            return sprites[index];
        }
    }

    public Sprite getFrameReversed(float time, boolean repeats) {
        int index = (int)(time / frameTime);
        if (index >= length) {
            return repeats ? sprites[length - 1 - (index % length)] : sprites[0];
        } else {
            return sprites[length - 1 - index];
        }
    }

}
