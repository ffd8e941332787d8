package com.talvelix.zerotal.engine;

import com.talvelix.framework.Updateable;
import com.talvelix.zerotal.SoundEffects;
import com.talvelix.zerotal.Sprites;

/**
 * Represents the logic that transfers charge from one chamber to another,
 * animating the chambers and the duct between them.
 */
public class ChamberTransfer implements Updateable
{
    /*
     * Assorted.
     */

    private final Engine engine;
    private final Chamber source;
    private final Chamber destination;
    private final Duct duct;
    private final AdjacencyDirection direction;
    private float elapsedTime;
    public ChamberTransfer(Engine engine,
            Chamber source, Chamber destination, Duct duct)
    {
        this.engine = engine;
        this.source = source;
        this.destination = destination;
        this.duct = duct;

        // Throws IllegalArgumentException at construction if the two chambers are not adjacent.
        this.direction = AdjacencyDirection.getRelativeDirection(
                source.row, source.column,
                destination.row, destination.column);
    }

    public ChamberTransfer(Engine engine,
            Chamber source, Chamber destination,
            Duct duct, float elapsedTime)
    {
        this(engine, source, destination, duct);
        this.elapsedTime = elapsedTime;
    }

    /**
     * Gets the source chamber.
     */
    public Chamber getSource()
    {
        return source;
    }

    /**
     * Gets the destination chamber.
     */
    public Chamber getDestination()
    {
        return destination;
    }

    /**
     * Gets the time since the transfer commenced.
     */

    public float getElapsedTime()
    {
        return elapsedTime;
    }

    /**
     * Gets a value indicating whether the chamber transfer is complete.
     */

    public boolean isComplete()
    {
        // A transfer lasts 0.3 seconds of accumulated update time.
        return elapsedTime >= Sprites.FLOW_ANIMATION_DURATION;
    }

    /*
     * The update!
     */

    @Override
    public void update(float deltaTime)
    {
        elapsedTime += deltaTime;

        source.setChamberRect(elapsedTime);
        destination.setChamberRect(elapsedTime);
        // The duct is drawn with the source's charge and the transfer direction.
        duct.setTextureRect(source.getCharge(), direction, elapsedTime);
    }

    public void onComplete()
    {
        // A net charge of 0 zeroes the destination chamber.
        int newCharge = source.getCharge() + destination.getCharge();
        // A sum of 0 means opposite charges of equal magnitude.
        if (newCharge == 0)
        {
            engine.playSoundEffect(SoundEffects.zeroing);
            // Are we surging, or recharging?
            if (Math.abs(destination.getCharge()) >= 10)
            {
                // Set the destination chamber to surge.
                engine.addSurge(new ChamberSurge(engine, destination));
                // Shake the screen and play the power surge sound.
                engine.setScreenShaking(true);
                engine.startPlayingPowerSurgeSoundEffect();
            }
            else
            {
                // Recharging: score the combined chambers and clear the
                // destination.
                destination.combine(source);
                // The combined score is read before clear() zeroes it.
                engine.addToScore(destination.getScoreValue());
                engine.addToRechargeCount(1);
                destination.clear();
                engine.addZeroing(new ChamberZeroing(destination));
            }
        }
        else
        {
            // The charges combine into the destination chamber, which becomes
            // idle again.
            destination.combine(source);
            destination.setIdle(true);
        }

        // Clear the source chamber for sure!
        source.clear();
    }
}
