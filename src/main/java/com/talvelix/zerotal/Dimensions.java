/*
 * World and tile sizes in world units: the projection spans WORLD_WIDTH across the screen, and
 * ducts and chambers are 16 and 64 units square.
 */
package com.talvelix.zerotal;

import com.talvelix.framework.StaticSingletonInstantiationError;

/** Contains static references to all dimensions used throughout the world. */
public final class Dimensions {
    private Dimensions() { throw new StaticSingletonInstantiationError(Dimensions.class); }


    /**
     * A HUD_Y of 384 leaves 576 - 384 = 192 units of height below it.
     */
    public static final int WORLD_WIDTH = 384,
                            WORLD_HEIGHT = 576,
                            HUD_Y = 384;

    public static final int DUCT_WIDTH = 16,
                            DUCT_HEIGHT = 16,
                            CHAMBER_WIDTH = 64,
                            CHAMBER_HEIGHT = 64;
}
