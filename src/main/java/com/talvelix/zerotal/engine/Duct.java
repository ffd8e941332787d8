package com.talvelix.zerotal.engine;

import com.talvelix.framework.graphics.Drawable;
import com.talvelix.framework.graphics.sprites.Sprite;

/**
 * Represents a part of the Antimatter Collider engine. A duct is located
 * between any two horizontally or vertically adjacent cells in the
 * engine.
 */
public abstract class Duct implements Drawable
{
    /*
     * Assorted.
     */

    private Sprite sprite;

    /**
     * Gets the duct's sprite.
     */

    public Sprite getSprite()
    {
        return sprite;
    }

    /**
     * Sets the duct's sprite.
     */

    public void setTextureRect(Sprite sprite)
    {
        this.sprite = sprite;
    }

    /**
     * Gets a value indicating whether the duct connects the two given
     * chambers.
     */

    public abstract boolean connects(Chamber c1, Chamber c2);
    
    /**
     * Sets the duct's texture for a transfer.
     * 
     * @param charge the charge of the chamber whose charge is being
     * transferred.
     * 
     * @param transferDirection the direction of the transfer.
     * 
     * @param elapsedTime the time since the transfer began, for use in an
     * animation!
     */

    public abstract void setTextureRect(int charge,
            AdjacencyDirection transferDirection, float elapsedTime);
}
