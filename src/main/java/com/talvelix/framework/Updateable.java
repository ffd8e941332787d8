/*
 * Contract for objects that are advanced by a frame's elapsed time.
 */
package com.talvelix.framework;

public interface Updateable {
	public void update(float elapsedFrameTime);
}
