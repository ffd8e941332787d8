/*
 * Cuts the one loaded sound-effect collection into six named effects; ZerotalActivity calls
 * initialize on each resume, after Assets is loaded and after the sprites.
 */
package com.talvelix.zerotal;

import com.talvelix.framework.audio.SoundEffect;

/** Contains static references to all sound effects declared in the assets. */
public final class SoundEffects {
    public static SoundEffect addition,
                              countdown,
                              menuClick,
                              powerSurge,
                              subtraction,
                              zeroing;


    public static void initialize() {
        // The ranges run back to back: each start is the previous start plus its length, e.g. 8541
        // + 29525 = 38066 for menuClick.
        addition = new SoundEffect(Assets.soundEffects, 0L, 8541L);
        countdown = new SoundEffect(Assets.soundEffects, 8541L, 29525L);
        menuClick = new SoundEffect(Assets.soundEffects, 38066L, 6464L);
        powerSurge = new SoundEffect(Assets.soundEffects, 44530L, 117616L);
        subtraction = new SoundEffect(Assets.soundEffects, 162146L, 7948L);
        zeroing = new SoundEffect(Assets.soundEffects, 170094L, 13742L);
    }
}
