/*
 * Shows the high-score table once an asynchronous loader supplies it. onUpdate polls the loader;
 * when a list is finished it stores it and passes the player's score ID to the game, and on error
 * it forwards the loader's exception. onDraw paints the inherited background and then, once a list
 * is held, a centred heading and one row per entry. Each row has the rank on the left and the
 * score on the right, and the player's own rank is highlighted.
 */
package com.talvelix.zerotal.screens;

import com.talvelix.framework.Game;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.graphics.sprites.SpriteFont;
import com.talvelix.scoring.api.client.ScoreList;
import com.talvelix.zerotal.Assets;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.Sprites;
import com.talvelix.zerotal.ZerotalGame;
import com.talvelix.zerotal.util.CachedIntegerStringConverter;

public class HighScoreScreen extends BackgroundedScreen {
    public static final int SCORE_LIST_SIZE = 10;

    /**
     * A separate batcher over the sprite map, because the inherited one draws only the background
     * texture.
     */
    private final SpriteBatcher spriteBatcher;
    private final ScoreList.Loader loader;
    private ScoreList scoreList;

    public HighScoreScreen(SpriteBuffer spriteBuffer, ScoreList.Loader loader) {
        super(spriteBuffer);
        this.spriteBatcher = new SpriteBatcher(spriteBuffer, Assets.spritemapTexture);
        this.loader = loader;
    }

    @Override
    public void onUpdate(Game game, float elapsedTime) {
        // Polls only until a list arrives. DONE stores it, and ERROR reports the failure every
        // frame while the list stays null.
        if (scoreList == null) {
            // Statuses other than DONE and ERROR match no case, so the screen keeps polling while
            // loading.
            switch (loader.getStatus()) {
                case ScoreList.Loader.DONE:
                    scoreList = loader.getScoreList();
                    ((ZerotalGame) game).setPlayerScoreID(scoreList.getPlayerScoreID());
                    break;
                case ScoreList.Loader.ERROR:
                    ((ZerotalGame) game).scoreListFailedToLoad(loader.getException());
                    break;
            }
        }
    }

    @Override
    public void onDraw(Game game) {
        super.onDraw(game);
        if (scoreList != null) {
            spriteBatcher.beginBatch();
            
            // Layout starts at the top of the world (y = 0) and moves down: the heading comes
            // first, then each row 48 units below the previous one. Row i therefore sits at
            // highScoreLabel.height + 48 * i.
            float y = 0;

            float centeredX = (Dimensions.WORLD_WIDTH - Sprites.highScoreLabel.width) / 2.0f;
            spriteBatcher.drawSprite(Sprites.highScoreLabel, centeredX, y,
                    centeredX + Sprites.highScoreLabel.width,
                    y + Sprites.highScoreLabel.height);
            y += Sprites.highScoreLabel.height;

            int drawCount = scoreList.size();
            for (int i = 0; i < drawCount; i++) {
                int rank = scoreList.getRank(i);
                SpriteFont font;
                // The match is by rank, so every entry that shares the player's rank is
                // highlighted, not only the player's own entry.
                if (scoreList.getPlayerRank() == rank) {
                    font = Sprites.highlightedFont;
                } else {
                    font = Sprites.chamberValueFont;
                }
                spriteBatcher.drawSpriteText(font, 10, y,
                        CachedIntegerStringConverter.convert(rank), SpriteFont.Alignment.LEFT);

                // The score is drawn 10 units in from the right edge with RIGHT alignment,
                // mirroring the rank's 10-unit left margin.
                spriteBatcher.drawSpriteText(font, Dimensions.WORLD_WIDTH - 10, y,
                        CachedIntegerStringConverter.convert(scoreList.getScoreValue(i)),
                        SpriteFont.Alignment.RIGHT);

                y += 48;
            }

            spriteBatcher.endBatch();
        }
    }
}
