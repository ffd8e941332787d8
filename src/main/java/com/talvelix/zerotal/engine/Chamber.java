package com.talvelix.zerotal.engine;

import com.talvelix.framework.graphics.Drawable;
import com.talvelix.framework.graphics.sprites.Sprite;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.graphics.sprites.SpriteFont;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.Sprites;
import com.talvelix.zerotal.util.CachedIntegerStringConverter;

/**
 * Represents a chamber in the Antimatter Collider engine. A chamber is a cell
 * in the Antimatter Collider grid.
 */
public class Chamber implements Drawable
{
    /*
     * A chamber's score value is SCORE_VALUE_ADDER plus SCORE_VALUE_MULTIPLIER
     * for each unit of absolute charge.
     */

    private static final int SCORE_VALUE_ADDER     = 80;
    /**
     * Worked example: charge -4 gives a score value of 80 + 30 * 4 = 200. Matter and antimatter of
     * equal size score the same.
     */
    private static final int SCORE_VALUE_MULTIPLIER = 30;

    /*
     * Assorted.
     */

    public final int row;
    public final int column;
    private final SpriteBatcher spriteBatcher;
    private int charge;
    private int scoreValue;
    private boolean isIdle = true;
    private Sprite surgeSprite;
    private Sprite chamberSprite = Sprites.emptyChamberAnimation.getFrame(0f, false);
    /**
     * Starts at 0, but clear() resets it to 1.
     */
    private int combineCount; // Multiple transfers into the same chamber!
    public Chamber(SpriteBatcher spriteBatcher, int row, int column)
    {
        this.spriteBatcher = spriteBatcher;
        this.row = row;
        this.column = column;
    }

    /*
     * Drawing.
     */

    @Override
    public void draw()
    {
        // Each chamber is a 64x64 cell at its grid position. On the 384-wide screen that fits 6
        // columns.
        float x1 = column * Dimensions.CHAMBER_WIDTH;
        float y1 = row * Dimensions.CHAMBER_HEIGHT;
        float x2 = x1 + Dimensions.CHAMBER_WIDTH;
        float y2 = y1 + Dimensions.CHAMBER_HEIGHT;

        // The surge is drawn beneath the chamber.
        if (surgeSprite != null)
        {
            spriteBatcher.drawSprite(surgeSprite, x1, y1, x2, y2);
        }
        drawChamber(spriteBatcher, x1, y1, x2, y2);
    }

    /**
     * Gets the chamber's charge value. A positive charge is "matter," and a
     * negative charge is "antimatter."
     */

    public int getCharge()
    {
        return charge;
    }

    /**
     * Sets the chamber's charge value. A positive charge is "matter," and a
     * negative charge is "antimatter."
     */

    public void setCharge(int charge)
    {
        this.charge = charge; 
        // The score value is recomputed from the charge, which drops any value accumulated through
        // combine().
        this.scoreValue = SCORE_VALUE_ADDER + SCORE_VALUE_MULTIPLIER * Math.abs(charge); 
    }

    /**
     * Gets the chamber's score value, which is derived from its charge and
     * accumulates when chambers are combined.
     */
    
    public int getScoreValue()
    {
        return scoreValue;
    }

    /**
     * Sets the sprite for the chamber's surge. A chamber is surging if the
     * sprite is a non-null value.
     */

    public void setSurgeRect(Sprite surgeRect)
    {
        this.surgeSprite = surgeRect;
    }
    
    /**
     * Sets the sprite for the chamber's outside-of-chamber texture.
     */

    public void setChamberRect(Sprite chamberRect)
    {
        this.chamberSprite = chamberRect;
    }

    /**
     * A zero charge uses the matter animation.
     */
    public void setChamberRect(float elapsedTime)
    {
        // I use animations when drawing the chambers.
        if (charge >= 0)
        {
            chamberSprite = Sprites.matterChamberAnimation.getFrame(elapsedTime, true);
        }
        else
        {
            chamberSprite = Sprites.antimatterChamberAnimation.getFrame(elapsedTime, true);
        }
    }

    /**
     * Gets a value indicating whether the chamber is not recently surged or
     * recharged.
     */

    public boolean isIdle()
    {
        return isIdle;
    }

    /**
     * Sets a value indicating whether the chamber is not recently surged or
     * recharged.
     */

    public void setIdle(boolean isIdle)
    {
        this.isIdle = isIdle;
    }

    /**
     * Combines the given chamber's charge and score value into this chamber.
     */

    public void combine(Chamber chamber)
    {
        // Both charges and score values add. Worked example: +3 (score 170) combined with -3
        // (score 170) gives charge 0 and score 340.
        charge += chamber.charge;
        scoreValue += chamber.scoreValue;
        this.combineCount++;
    }

    /**
     * Clears the chamber's charge and score value and makes it idle again.
     */

    public void clear()
    {
        // The score value is 0 afterwards, unlike setCharge(0), which would give 80.
        charge = 0;
        scoreValue = 0;
        combineCount = 1;
        isIdle = true;
        chamberSprite = Sprites.emptyChamberAnimation.getFrame(0f, false);
    }

    /*
     * Methods protected and private.
     */

    private void drawChamber(SpriteBatcher spriteBatcher, float x1, float y1, float x2, float y2)
    {
        if (charge > 0)
        {
            spriteBatcher.drawSprite(Sprites.matterFill, x1, y1, x2, y2);
        }
        else if (charge < 0)
        {
            spriteBatcher.drawSprite(Sprites.antimatterFill, x1, y1, x2, y2);
        }
        else
        {
            spriteBatcher.drawSprite(Sprites.emptyFill, x1, y1, x2, y2);
        }

        // Draw the chamber texture over the background texture.
        spriteBatcher.drawSprite(chamberSprite, x1, y1, x2, y2);

        // If the charge isn't zero, the charge is rendered in text,
        // horizontally centered in the chamber.
        if (charge != 0)
        {
            // The sign is shown by the fill colour, so only the magnitude is printed.
            spriteBatcher.drawSpriteText(
                    Sprites.chamberValueFont,
                    x1 + 32.0F, y1 + 16.0F, 
                    CachedIntegerStringConverter.convert(Math.abs(charge)),
                    SpriteFont.Alignment.CENTER);
        }
    }
}
