/*
 * Measures the seconds since construction or the last reset on the uptime clock; for example, 2500
 * ms reads as 2.5.
 */
package com.talvelix.framework;

import android.os.SystemClock;

public class GameTimer {
	private long startTime = SystemClock.uptimeMillis();

	public void reset() {
		startTime = SystemClock.uptimeMillis();
	}

	public float getElapsedTime() {
		long newTime = SystemClock.uptimeMillis();
		return (newTime - startTime) / 1000.0f;
	}
}
