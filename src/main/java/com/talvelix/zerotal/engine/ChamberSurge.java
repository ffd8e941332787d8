package com.talvelix.zerotal.engine;

import com.talvelix.framework.Updateable;
import com.talvelix.zerotal.Sprites;

/**
 * Represents a chamber's power surge. When the surge completes, the chamber
 * is scored and, if its charge is large enough, the surge spreads to the
 * adjacent chambers that are charged and idle.
 */
public class ChamberSurge implements Updateable
{
    /*
     * Assorted.
     */

    private final Engine engine;
    private final Chamber chamber;
    private float elapsedTime;
    /**
     * Surges are not linked to any one chamber until complete. The caller marks the chamber
     * non-idle where needed.
     */
    public ChamberSurge(Engine engine, Chamber chamber)
    {
        this.engine = engine;
        this.chamber = chamber;
    }

    public ChamberSurge(Engine engine, Chamber chamber, float elapsedTime)
    {
        this(engine, chamber);
        this.elapsedTime = elapsedTime;
    }

    /**
     * Gets the surging chamber.
     */

    public Chamber getChamber()
    {
        return chamber;
    }

    /**
     * Gets the time since the surge commenced.
     */

    public float getElapsedTime()
    {
        return elapsedTime;
    }

    /**
     * Gets a value indicating whether the chamber surge is complete.
     */

    public boolean isComplete()
    {
        // A surge lasts 2 seconds of accumulated update time.
        return elapsedTime >= Sprites.POWER_SURGE_ANIMATION_DURATION;
    }

    /*
     * The update!
     */

    @Override
    public void update(float deltaTime)
    {
        elapsedTime += deltaTime;

        chamber.setSurgeRect(Sprites.powerSurgeAnimation.getFrame(elapsedTime, false));
    }

    /**
     * Scoring happens before clear(), which zeroes the score value.
     */
    public void onComplete()
    {
        // Score the surging chamber.
        engine.addToScore(chamber.getScoreValue());
        // Only +1 to the recharge count.
        engine.addToRechargeCount(1);

        // A large enough charge spreads the surge to the adjacent chambers.
        if (Math.abs(chamber.getCharge()) >= 10)
        {
            // The bounds checks assume a 6x6 grid with rows and columns 0 to 5.
            if (chamber.column > 0)
            {
                Chamber neighborChamber = engine.getChamber(chamber.row, chamber.column - 1);

                // Marking the neighbour non-idle before queuing it stops a second surge adding it
                // twice. Empty chambers never surge.
                if (neighborChamber.getCharge() != 0 && neighborChamber.isIdle())
                {
                    neighborChamber.setIdle(false);
                    engine.addSurge(new ChamberSurge(engine, neighborChamber));
                }
            }
            if (chamber.row > 0)
            {
                Chamber neighborChamber = engine.getChamber(chamber.row - 1, chamber.column);

                if (neighborChamber.getCharge() != 0 && neighborChamber.isIdle())
                {
                    neighborChamber.setIdle(false);
                    engine.addSurge(new ChamberSurge(engine, neighborChamber));
                }
            }
            if (chamber.column < 5)
            {
                Chamber neighborChamber = engine.getChamber(chamber.row, chamber.column + 1);

                if (neighborChamber.getCharge() != 0 && neighborChamber.isIdle())
                {
                    neighborChamber.setIdle(false);
                    engine.addSurge(new ChamberSurge(engine, neighborChamber));
                }
            }
            if (chamber.row < 5)
            {
                Chamber neighborChamber = engine.getChamber(chamber.row + 1, chamber.column);

                if (neighborChamber.getCharge() != 0 && neighborChamber.isIdle())
                {
                    neighborChamber.setIdle(false);
                    engine.addSurge(new ChamberSurge(engine, neighborChamber));
                }
            }
        }

        // Reset the surge and clear the chamber.
        chamber.setSurgeRect(null);
        chamber.clear();
    }
}
