/*
 * Scrolls a vertical stack of four tutorial page sprites by touch drag, with coasting after the
 * finger lifts. onUpdate turns touch movement into scrollDelta and scrollY and clamps scrollY
 * between zero and the screen height minus the total page height. onDraw applies scrollY as a GL
 * translation, then draws the pages stacked downward from y = 0. onEnter pushes a matrix, onDraw
 * pops and re-pushes it each frame, and onExit pops it, so enter and exit must come in pairs to
 * keep the GL matrix stack balanced.
 */
package com.talvelix.zerotal.screens;

import android.opengl.GLES10;

import com.talvelix.framework.Game;
import com.talvelix.framework.Screen;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.input.polling.TouchInputState;
import com.talvelix.zerotal.Assets;
import com.talvelix.zerotal.Sprites;
import com.talvelix.zerotal.ZerotalGame;

public class TutorialScreen extends Screen {
    
    private final SpriteBatcher spriteBatcher;
    
    /**
     * Per-frame decay of scrollDelta while coasting: a delta of 10 becomes 8, then 6.4, and after
     * 31 frames falls under 0.01 and is zeroed.
     */
    private static final float SCROLL_EASING = 0.8f;
    /**
     * Scales the last drag step by tpf while coasting: at 60 fps (tpf ≈ 0.0167), a delta of 10
     * moves about 16.7 units per frame.
     */
    private static final float SCROLL_SPEED = 100f;
    
    /**
     * Movement of the last drag step, which seeds the coasting after release.
     */
    private float scrollDelta;
    private float scrollY;
    private float lastTouchY;
    /**
     * True only between onEnter and onExit, so onDraw touches the matrix stack only while the
     * onEnter push is still on it.
     */
    private boolean isActive;
    /**
     * On the first frame of a press, only lastTouchY is recorded, so the scroll doesn't jump from
     * where the previous touch ended.
     */
    private boolean wasTouching;
    
    private final TouchInputState touchInputState;
    
    public TutorialScreen(SpriteBuffer spriteBuffer, TouchInputState touchInputState) {
        this.spriteBatcher = new SpriteBatcher(spriteBuffer, Assets.spritemapTexture);
        this.touchInputState = touchInputState;
    }
    
    @Override
    public void onEnter(Game game) {
        GLES10.glPushMatrix();
        isActive = true;
    }
    
    @Override
    public void onUpdate(Game g, float tpf) {
        ZerotalGame game = (ZerotalGame) g;
        
        boolean isTouching = touchInputState.isTouching();
        if (isTouching) {
            float touchY = touchInputState.getTouchY();
            
            // Need other side of a touch to be able to scroll
            if (wasTouching) {
                // Direct scroll while touching
                scrollDelta = touchY - lastTouchY;
                scrollY += scrollDelta;
                
                // Bound the scroll at the top and bottom
                if (scrollY > 0.0f) {
                    scrollY = 0.0f;
                } else if (scrollY < -calculateTotalPagesHeight() + game.getScreenHeight()) {
                    scrollY = -calculateTotalPagesHeight() + game.getScreenHeight();
                }
            }
            
            lastTouchY = touchY;
        } else {
            // Inertial scroll with easing out
            scrollY += scrollDelta * SCROLL_SPEED * tpf;
            
            // Bound the scroll at the top and bottom
            if (scrollY > 0.0f) {
                scrollY = 0.0f;
                // Hitting an edge ends the coasting, so the delta doesn't keep pushing against the
                // clamp.
                scrollDelta = 0.0f;
            } else if (scrollY < -calculateTotalPagesHeight() + game.getScreenHeight()) {
                scrollY = -calculateTotalPagesHeight() + game.getScreenHeight();
                scrollDelta = 0.0f;
            } else {
                // Scroll easing
                scrollDelta *= SCROLL_EASING;
                // Zeroes a delta that is too small to matter, so the drift ends instead of
                // shrinking forever.
                if (Math.abs(scrollDelta) < 0.01) {
                    scrollDelta = 0.0f;
                }
            }
        }
        
        wasTouching = isTouching;
    }
    
    @Override
    public void onDraw(Game game) {
        if (isActive) {
            
            // Pop then push returns to the matrix saved in onEnter, so each frame's translation
            // replaces the last one instead of adding to it.
            GLES10.glPopMatrix();
            GLES10.glPushMatrix();
            GLES10.glTranslatef(0, scrollY, 0);
        }
        
        spriteBatcher.beginBatch();
        
        // Each page starts where the previous one ends: with pages 480 high, page 3 spans 960 to
        // 1440.
        float y = 0.0f;
        spriteBatcher.drawSprite(Sprites.tutorialPage1, 0.0f, y, Sprites.tutorialPage1.width, y
                + Sprites.tutorialPage1.height);
        y += Sprites.tutorialPage1.height;
        spriteBatcher.drawSprite(Sprites.tutorialPage2, 0.0f, y, Sprites.tutorialPage2.width, y
                + Sprites.tutorialPage2.height);
        y += Sprites.tutorialPage2.height;
        spriteBatcher.drawSprite(Sprites.tutorialPage3, 0.0f, y, Sprites.tutorialPage3.width, y
                + Sprites.tutorialPage3.height);
        y += Sprites.tutorialPage3.height;
        spriteBatcher.drawSprite(Sprites.tutorialPage4, 0.0f, y, Sprites.tutorialPage4.width, y
                + Sprites.tutorialPage4.height);
        
        spriteBatcher.endBatch();
    }
    
    @Override
    public void onExit(Game game) {
        // Removes the matrix pushed in onEnter or re-pushed by the last onDraw.
        GLES10.glPopMatrix();
        isActive = false;
    }
    
    /**
     * Sum of the four page heights, recomputed on each call and used as the scroll clamp.
     */
    private float calculateTotalPagesHeight() {
        return Sprites.tutorialPage1.height + Sprites.tutorialPage2.height
                + Sprites.tutorialPage3.height + Sprites.tutorialPage4.height;
    }
    
}
