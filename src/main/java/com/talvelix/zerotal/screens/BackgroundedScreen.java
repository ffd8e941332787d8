/*
 * Base for screens that draw a tiled background: onDraw covers the full world width and the game's
 * current screen height with the background texture, in its own batch. Subclasses call
 * super.onDraw before their own batches, so their sprites land on top.
 */
package com.talvelix.zerotal.screens;

import com.talvelix.framework.Game;
import com.talvelix.framework.Screen;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.zerotal.Assets;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.ZerotalGame;

public abstract class BackgroundedScreen extends Screen {
    private final SpriteBatcher spriteBatcher;

    public BackgroundedScreen(SpriteBuffer spriteBuffer) {
        this.spriteBatcher = new SpriteBatcher(spriteBuffer, Assets.backgroundTexture);
    }

    @Override
    public void onDraw(Game game) {
        spriteBatcher.beginBatch();
        // The height is read from the game on every draw, so the cast requires the game to be a
        // ZerotalGame.
        spriteBatcher.drawSpriteAtlasTiled(0, 0, Dimensions.WORLD_WIDTH, ((ZerotalGame) game).getScreenHeight());
        spriteBatcher.endBatch();
    }
}
