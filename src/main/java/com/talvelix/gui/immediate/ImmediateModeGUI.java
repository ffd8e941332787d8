/*
 * Provides immediate-mode widgets whose single call either hit-tests or draws, depending on the
 * flag set by setInputMode. In input mode it reads the polled touch coordinates and returns
 * TOUCHING or NOT_TOUCHING without drawing. Otherwise it draws the sprite and returns INVALID.
 */
package com.talvelix.gui.immediate;

import com.talvelix.framework.graphics.sprites.Sprite;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.input.polling.TouchInputState;

public class ImmediateModeGUI {

	public static final int INVALID = -1;
	
	public static final int NOT_TOUCHING = 0;
	public static final int TOUCHING = 1;
	
	private final TouchInputState touchInputState;
	private boolean isInputMode;
	
	public ImmediateModeGUI(TouchInputState touchInputState) {
	    this.touchInputState = touchInputState;
	}
	
	public void setInputMode(boolean isInputMode) {
	    this.isInputMode = isInputMode;
	}
	
	/** In input mode, reports whether the button is touched; otherwise draws it and returns INVALID. */
	public int doButton(SpriteBatcher spriteBatcher, Sprite sprite, float x, float y) {
        float right = x + sprite.width;
        float bottom = y + sprite.height;
        if(isInputMode) {
            float touchX = touchInputState.getTouchX();
            float touchY = touchInputState.getTouchY();
            // The test is half-open: with x 0 and width 50, touchX 49.9 counts as touching and 50
            // does not.
            boolean touching = touchX >= x && touchX < right && touchY >= y && touchY < bottom;
            return touching ? TOUCHING : NOT_TOUCHING;
        }
        
        spriteBatcher.drawSprite(sprite, x, y, right, bottom);
        return INVALID;
	}
	
	public int doToggle(SpriteBatcher spriteBatcher, boolean toggled, Sprite onSprite, Sprite offSprite, float x, float y) {
        // The hit area follows the chosen sprite's size, so on and off sprites of different sizes
        // give different touch areas.
        Sprite sprite = toggled ? onSprite : offSprite;
        return doButton(spriteBatcher, sprite, x, y);
    }
}
