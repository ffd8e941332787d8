/*
 * Receives queued button presses and releases when a pipeline drains.
 */
package com.talvelix.framework.input;

public interface ButtonInputHandler {
	
	public void pressButton(final ButtonType type);
	
	public void releaseButton(final ButtonType type);
	
}
