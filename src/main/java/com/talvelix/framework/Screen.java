/*
 * Base for one game state. Every hook is empty, and Game calls them only while this screen is
 * current.
 */
package com.talvelix.framework;

public abstract class Screen {
	public void onEnter(Game game) {
	}

	public void onBeginFrame(Game game) {
	}

	public void onUpdate(Game game, float elapsedFrameTime) {
	}

	public void onDraw(Game game) {
	}

	public void onEndFrame(Game game) {
	}

	public void onExit(Game game) {
	}
}
