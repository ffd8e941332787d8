/*
 * Keeps one current Screen and forwards the four per-frame calls to it, passing itself as the
 * argument. The lifecycle hooks are empty, so subclasses override only the ones they need.
 */
package com.talvelix.framework;

import android.content.Context;

public abstract class Game {
	private Screen screen;

	public Screen getScreen() {
		return screen;
	}

	/**
	 * The old screen's onExit runs before the new screen's onEnter. The field is assigned last, so
	 * getScreen still returns the previous screen (or null) during onEnter. A null newScreen
	 * throws.
	 */
	public void setScreen(Screen newScreen) {
		if (screen != null) {
			screen.onExit(this);
		}
		newScreen.onEnter(this);
		screen = newScreen;
	}

	public void onSetup(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onResizeScreen(Context context, int width, int height) {
	}

	/**
	 * Frame calls do nothing until a screen has been set.
	 */
	public void onBeginFrame(Context context) {
		if (screen != null) {
			screen.onBeginFrame(this);
		}
	}

	public void onUpdate(Context context, float elapsedFrameTime) {
		if (screen != null) {
			screen.onUpdate(this, elapsedFrameTime);
		}
	}

	public void onDraw(Context context) {
		if (screen != null) {
			screen.onDraw(this);
		}
	}

	public void onEndFrame(Context context) {
		if (screen != null) {
			screen.onEndFrame(this);
		}
	}

	public void onPause(Context context) {
	}

	public void onTearDown(Context context) {
	}
}
