/*
 * Slides one screen out and the next one in horizontally, drawing both side by side under a GL
 * modelview translation. The matrix pushed in onEnter is popped and pushed again on each draw, so
 * every frame starts from the untranslated state. onExit pops it, leaving the stack as it was
 * found. Once the offset reaches a full world width, the game switches to the next screen.
 */
package com.talvelix.zerotal.screens;

import android.opengl.GLES10;

import com.talvelix.framework.Game;
import com.talvelix.framework.Screen;
import com.talvelix.zerotal.Dimensions;

public class PushTransitionScreen extends Screen {
    private static final float PUSH_SPEED = Dimensions.WORLD_WIDTH * 7;  // one pane per 1/7 second

    private final Screen previousScreen;
    private final Screen nextScreen;
    private final int directionMultiplier;

    private float transitionX;

    public PushTransitionScreen(Screen previousScreen, Screen nextScreen, boolean reversed) {
        this.previousScreen = previousScreen;
        this.nextScreen = nextScreen;
        // reversed flips both translations, so the previous screen moves right and the next one
        // enters from the left.
        directionMultiplier = reversed ? -1 : 1;
    }

    @Override
    public void onEnter(Game game) {
        GLES10.glPushMatrix();
    }

    @Override
    public void onUpdate(Game game, float elapsedTime) {
        transitionX += PUSH_SPEED * elapsedTime;
        // The last step can overshoot: with 0.1 s elapsed, one step adds 0.7 world widths, so
        // transitionX may pass WORLD_WIDTH before the switch.
        if (transitionX >= Dimensions.WORLD_WIDTH) {
            game.setScreen(nextScreen);
        }
    }

    @Override
    public void onDraw(Game game) {
        GLES10.glPopMatrix();
        GLES10.glPushMatrix();
        GLES10.glTranslatef(-transitionX * directionMultiplier, 0, 0);
        previousScreen.onDraw(game);

        // Translations accumulate, so the next screen sits exactly one world width beside the
        // previous one.
        GLES10.glTranslatef(Dimensions.WORLD_WIDTH * directionMultiplier, 0, 0);
        nextScreen.onDraw(game);
    }

    @Override
    public void onExit(Game game) {
        GLES10.glPopMatrix();
    }
}
