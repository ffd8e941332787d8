/*
 * Receives touch begin, move and end events with their coordinates when drained.
 */
package com.talvelix.framework.input;

public interface TouchInputHandler {
	
	public void beginTouch(final float x, final float y);
	
	public void endTouch(final float x, final float y);
	
	public void moveTouch(final float x, final float y);
	
}
