/*
 * Drives a Game from GLSurfaceView's render thread. Each frame runs begin, update, draw and end in
 * that order, passing the seconds since the previous frame. onCreate, onDestroy, onResume and
 * onPause are not Renderer callbacks, so they reach the Game only when other code calls them.
 */
package com.talvelix.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	private final Context context;

	private final Game game;

	private long oldTime;

	public GameRenderer(Context context, Game game) {
		this.context = context;
		this.game = game;
	}

	public void onCreate() {
		game.onSetup(context);
	}

	public void onDestroy() {
		game.onTearDown(context);
	}

	public void onResume() {
		game.onResume(context);
	}

	public void onPause() {
		game.onPause(context);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Starts the clock here so the first frame's delta is measured from surface creation and
		// not from zero uptime.
		oldTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		game.onResizeScreen(context, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long newTime = SystemClock.uptimeMillis();
		// Milliseconds become seconds: an oldTime of 1000 and a newTime of 1016 give 0.016.
		float elapsedFrameTime = (newTime - oldTime) / 1000.0f;

		game.onBeginFrame(context);

		game.onUpdate(context, elapsedFrameTime);

		game.onDraw(context);

		game.onEndFrame(context);

		// Set after all four calls, so the next delta also covers the time this frame's callbacks
		// took.
		oldTime = newTime;
	}
}
