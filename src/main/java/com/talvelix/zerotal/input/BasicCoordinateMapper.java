package com.talvelix.zerotal.input;

import com.talvelix.framework.input.CoordinateMapper;

/**
 * A {@link CoordinateMapper} implementation that scales coordinates by a fixed proportion.
 */
public class BasicCoordinateMapper implements CoordinateMapper {
    /**
     * Ratios of new to original size, so a zero original width or height yields an infinite or NaN
     * scale.
     */
    private final float widthPercentage;
    private final float heightPercentage;

    /**
     * Constructs a new BasicCoordinateMapper.  Coordinates should be translated from a coordinate space with the
     * specified width and specified height to the specified new width and new height.
     * @param originalWidth the original width coordinate space input values are specified in.
     * @param originalHeight the original height coordinate space input values are specified in.
     * @param newWidth the new width coordinate space to translate to.
     * @param newHeight the new height coordinate space to translate to.
     */
    public BasicCoordinateMapper(float originalWidth, float originalHeight, float newWidth, float newHeight) {
        this.widthPercentage = newWidth / originalWidth;
        this.heightPercentage = newHeight / originalHeight;
    }

    @Override
    public float mapX(float x) {
        // Pure scaling with no offset, e.g. 480 to 384 wide maps x 240 to 192.
        return x * widthPercentage;
    }

    @Override
    public float mapY(float y) {
        return y * heightPercentage;
    }
}
