/*
 * Shows a logo centred vertically on a white fill for SHOW_DURATION seconds, then asks the game to
 * show the menu. elapsedTime is reset in onEnter and accumulated in onUpdate from each frame's
 * delta.
 */
package com.talvelix.zerotal.screens;

import android.content.Context;

import com.talvelix.framework.Game;
import com.talvelix.framework.Screen;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.zerotal.Assets;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.Sprites;
import com.talvelix.zerotal.ZerotalGame;

public class SplashScreen extends Screen {
    private static final float SHOW_DURATION = 2f;

    private final Context context;
    private final SpriteBatcher spriteBatcher;

    /**
     * Seconds since entry, reset by onEnter so that re-entering the screen restarts the two-second
     * timer.
     */
    private float elapsedTime;

    public SplashScreen(Context context, SpriteBuffer spriteBuffer) {
        this.context = context;
        this.spriteBatcher = new SpriteBatcher(spriteBuffer, Assets.spritemapTexture);
    }

    @Override
    public void onEnter(Game game) {
        elapsedTime = 0;
    }

    @Override
    public void onUpdate(Game game, float elapsedTime) {
        this.elapsedTime += elapsedTime;
        // Once the time is reached, showMenu is requested on every update until the game leaves
        // this screen.
        if (this.elapsedTime >= SHOW_DURATION) {
            ((ZerotalGame) game).showMenu(context);
        }
    }

    @Override
    public void onDraw(Game game) {
        float screenHeight = ((ZerotalGame) game).getScreenHeight();

        spriteBatcher.beginBatch();
        // The white fill is drawn first, so the logo lands over it within the same batch.
        spriteBatcher.drawSprite(Sprites.whiteColor, 0, 0, Dimensions.WORLD_WIDTH, screenHeight);
        float y = (screenHeight - Sprites.logo.height) / 2.0f;
        // The logo is drawn across the full world width at its own height, centred vertically: a
        // screen height of 800 and a logo height of 200 give y = 300.
        spriteBatcher.drawSprite(Sprites.logo, 0, y, Dimensions.WORLD_WIDTH, y + Sprites.logo.height);
        spriteBatcher.endBatch();
    }
}
