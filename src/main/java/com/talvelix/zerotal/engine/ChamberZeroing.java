package com.talvelix.zerotal.engine;

import com.talvelix.framework.Updateable;
import com.talvelix.zerotal.Sprites;

/**
 * This is a visual effect only: it animates the zeroing sprite over a chamber for 0.3 seconds and
 * changes no charge.
 */
public class ChamberZeroing implements Updateable
{
	private final Chamber chamber;
	private float elapsedTime;
	
	public ChamberZeroing(Chamber chamber)
	{
		this.chamber = chamber;
	}
	
	public ChamberZeroing(Chamber chamber, float elapsedTime)
	{
		this(chamber);
		this.elapsedTime = elapsedTime;
	}
	
	/**
     * Gets the chamber.
     */
	public Chamber getChamber()
	{
		return chamber;
	}
	
	/**
     * Gets the time since the zeroing commenced.
     */

    public float getElapsedTime()
    {
        return elapsedTime;
    }

    /**
     * Gets a value indicating whether the chamber zeroing is complete.
     */

    public boolean isComplete()
    {
        return elapsedTime >= Sprites.ZEROING_ANIMATION_DURATION;
    }
	
	@Override
	public void update(float deltaTime)
	{
		elapsedTime += deltaTime;

        // The zeroing animation uses the same sprite slot as a surge, so it is drawn beneath the
        // chamber.
        chamber.setSurgeRect(Sprites.zeroingAnimation.getFrame(elapsedTime, false));
	}
	
	public void onComplete()
	{
		// Remove the zeroing animation from the chamber.
		chamber.setSurgeRect(null);
	}
}
