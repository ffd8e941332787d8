/*
 * Shows a sprite as a tappable button and fires the inherited button event when a touch is
 * released inside the sprite's rectangle. Touch begin and move are ignored. The hit rectangle is
 * rebuilt on every release from the current position and the sprite's size, so moving the button
 * also moves its touch area.
 */
package com.talvelix.gui;

import com.talvelix.framework.graphics.sprites.Sprite;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;

public class PushButton extends Button {
	private final SpriteBatcher spriteBatcher;
	private final Sprite sprite;
	private float x;
	private float y;
	
	public PushButton(SpriteBatcher spriteBatcher, Sprite sprite) {
		this(spriteBatcher, sprite, 0, 0);
	}
	
	public PushButton(SpriteBatcher spriteBatcher, Sprite sprite, float x, float y) {
		this.spriteBatcher = spriteBatcher;
		this.sprite = sprite;
		
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void beginTouch(float x, float y) {
	}
	
	/**
	 * The event reaches the listener only if the button is enabled and a listener is set, as
	 * checked in dispatchEvent.
	 */
	@Override
	public void endTouch(float x, float y) {
		float left = this.x, top = this.y;
		float right = left + sprite.width, bottom = top + sprite.height;
		if(contains(left, top, right, bottom, x, y))
			dispatchEvent();
	}
	
	@Override
	public void moveTouch(float x, float y) {
	}
	
	@Override
	public void draw() {
		spriteBatcher.drawSprite(sprite, x, y, x + sprite.width, y + sprite.height);
	}

	public float getX() {
		return x;
	}
	
	public void setX(float x) {
		this.x = x;
	}
	
	public float getY() {
		return y;
	}
	
	public void setY(float y) {
		this.y = y;
	}
	
	public void offset(float offsetX, float offsetY) {
		x += offsetX;
		y += offsetY;
	}
	
	public void offsetTo(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Right and bottom edges are excluded: with left 10 and width 20, x 10 hits but x 30 misses.
	 */
	private static boolean contains(float left, float top, float right, float bottom, float x, float y) {
		return x >= left && x < right && y >= top && y < bottom;
	}
}
