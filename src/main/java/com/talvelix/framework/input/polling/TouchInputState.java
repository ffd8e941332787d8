/*
 * Keeps the latest touch position and whether a touch is active, for polling from another thread
 * through volatile fields. Positions start at -1 until the first update, and pass through the
 * coordinate mapper when one is set.
 */
package com.talvelix.framework.input.polling;

import android.view.MotionEvent;

import com.talvelix.framework.input.CoordinateMapper;

public class TouchInputState {
	
	private CoordinateMapper coordinateMapper;
	
	private volatile boolean isTouching;
	private volatile float touchX = -1;
	private volatile float touchY = -1;
	
	public void setCoordinateMapper(final CoordinateMapper coordinateMapper) {
		this.coordinateMapper = coordinateMapper;
	}
	
	public boolean isTouching() {
		return this.isTouching;
	}
	
	public void setTouching(final boolean isTouching) {
		this.isTouching = isTouching;
	}
	
	public float getTouchX() {
		return this.touchX;
	}
	
	public void setTouchX(final float touchX) {
		if (this.coordinateMapper == null) {
			this.touchX = touchX;
		} else {
			this.touchX = this.coordinateMapper.mapX(touchX);
		}
	}
	
	public float getTouchY() {
		return this.touchY;
	}
	
	public void setTouchY(final float touchY) {
		if (this.coordinateMapper == null) {
			this.touchY = touchY;
		} else {
			this.touchY = this.coordinateMapper.mapY(touchY);
		}
	}
	
	public void set(final MotionEvent event) {
		final int action = event.getAction();
		
		// Only ACTION_DOWN and ACTION_MOVE count as touching; ACTION_UP, ACTION_CANCEL and any
		// other action clear the flag, yet the position is still updated, so after a release it
		// holds where the finger lifted.
		this.isTouching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		
		if (this.coordinateMapper == null) {
			this.touchX = event.getX();
			this.touchY = event.getY();
		} else {
			this.touchX = this.coordinateMapper.mapX(event.getX());
			this.touchY = this.coordinateMapper.mapY(event.getY());
		}
	}
	
}
