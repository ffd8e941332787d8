/*
 * Main menu: a centred title with a column of buttons below it, where the resume and high-scores
 * buttons appear only when the game allows them. The same doButtons routine serves both drawing
 * and input. onDraw calls it with input mode off every frame, and onBeginFrame calls it with input
 * mode on only on the frame a touch ends, so a click acts when the finger lifts. Both paths start
 * the buttons at the y derived from calculateCenteredMenuY, so the hit areas line up with what is
 * drawn.
 */
package com.talvelix.zerotal.screens;

import android.content.Context;

import com.talvelix.framework.Game;
import com.talvelix.framework.audio.SoundEffectPlayer;
import com.talvelix.framework.graphics.sprites.Sprite;
import com.talvelix.framework.graphics.sprites.SpriteBatcher;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.input.polling.TouchInputState;
import com.talvelix.gui.immediate.ImmediateModeGUI;
import com.talvelix.zerotal.Assets;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.SoundEffects;
import com.talvelix.zerotal.Sprites;
import com.talvelix.zerotal.ZerotalGame;

public class MenuScreen extends BackgroundedScreen {
    private static final float TITLE_LABEL_BOTTOM_MARGIN = 32;

    private final Context context;
    private final SpriteBatcher spriteBatcher;
    private final TouchInputState touchInputState;
    private final ImmediateModeGUI immediateModeGUI;
    private final SoundEffectPlayer soundEffectPlayer;

    /**
     * Touch flag from the previous frame, used to detect the release edge.
     */
    private boolean isTouching;

    public MenuScreen(Context context, SpriteBuffer spriteBuffer, TouchInputState touchInputState,
                      SoundEffectPlayer soundEffectPlayer) {
        super(spriteBuffer);
        this.context = context;
        this.spriteBatcher = new SpriteBatcher(spriteBuffer, Assets.spritemapTexture);
        this.touchInputState = touchInputState;
        this.immediateModeGUI = new ImmediateModeGUI(touchInputState);
        this.soundEffectPlayer = soundEffectPlayer;
    }

    @Override
    public void onBeginFrame(Game game) {
        boolean newIsTouching = touchInputState.isTouching();
        if (isTouching && !newIsTouching) {
            ZerotalGame zerotalGame = (ZerotalGame) game;
            // This y has to match the one onDraw uses (title bottom plus margin), so the buttons
            // are hit-tested where they are drawn.
            doButtons(zerotalGame, true, calculateCenteredMenuY(zerotalGame) + Sprites.titleLabel.height +
                    TITLE_LABEL_BOTTOM_MARGIN, touchInputState.getTouchX(), touchInputState.getTouchY());
        }
        isTouching = newIsTouching;
    }

    @Override
    public void onDraw(Game game) {
        super.onDraw(game);
        spriteBatcher.beginBatch();

        ZerotalGame zerotalGame = (ZerotalGame) game;
        float x = calculateCenteredX(Sprites.titleLabel);
        float y = calculateCenteredMenuY(zerotalGame);
        spriteBatcher.drawSprite(Sprites.titleLabel, x, y, x + Sprites.titleLabel.width, y + Sprites.titleLabel.height);

        // Called with input mode off and zero touch coordinates; the same call lays out the
        // buttons in the open batch.
        doButtons(zerotalGame, false,
                y + Sprites.titleLabel.height + TITLE_LABEL_BOTTOM_MARGIN, 0, 0);

        spriteBatcher.endBatch();
    }

    /**
     * Each button advances y by its own height only when it is shown, so hidden buttons leave no
     * gap. With no resumable play and no score ID, New Game sits directly under the title margin,
     * followed by Tutorial and then Music.
     */
    private void doButtons(ZerotalGame game, boolean isTouchInput, float y, float touchX, float touchY) {
        immediateModeGUI.setInputMode(isTouchInput);
        // TOUCHING returned by doButton counts as a click, which plays the click sound before
        // acting.
        if (game.canResumePlay()) {
            if (immediateModeGUI.doButton(spriteBatcher, Sprites.resumeGameButton,
                    calculateCenteredX(Sprites.resumeGameButton), y) == ImmediateModeGUI.TOUCHING) {
                soundEffectPlayer.play(SoundEffects.menuClick);
                game.resumePlay();
            }
            y += Sprites.resumeGameButton.height;
        }
        if (immediateModeGUI.doButton(spriteBatcher, Sprites.newGameButton,
                calculateCenteredX(Sprites.newGameButton), y) == ImmediateModeGUI.TOUCHING) {
            soundEffectPlayer.play(SoundEffects.menuClick);
            game.newPlay(context);
        }
        y += Sprites.newGameButton.height;
        if (immediateModeGUI.doButton(spriteBatcher, Sprites.tutorialButton,
                calculateCenteredX(Sprites.tutorialButton), y) == ImmediateModeGUI.TOUCHING) {
            soundEffectPlayer.play(SoundEffects.menuClick);
            game.showTutorial();
        }
        y += Sprites.tutorialButton.height;
        if (game.hasPlayerScoreID()) {
            if (immediateModeGUI.doButton(spriteBatcher, Sprites.highScoresButton,
                    calculateCenteredX(Sprites.highScoresButton), y) == ImmediateModeGUI.TOUCHING) {
                soundEffectPlayer.play(SoundEffects.menuClick);
                game.showScores();
            }
            y += Sprites.highScoresButton.height;
        }
        // The music state is read once so the sprite shown and the toggle use the same value, and
        // a click sets the opposite state.
        boolean musicOn = game.isMusicOn();
        Sprite musicSprite = musicOn ? Sprites.musicOnButton : Sprites.musicOffButton;
        if (immediateModeGUI.doButton(spriteBatcher, musicSprite, calculateCenteredX(musicSprite),
                y) == ImmediateModeGUI.TOUCHING) {
            soundEffectPlayer.play(SoundEffects.menuClick);
            game.setMusicOn(!musicOn);
        }
    }

    /**
     * Total height is the title, the margin and the three always-shown buttons, plus the
     * high-scores and resume buttons when they are shown. The music height is taken from
     * musicOnButton whichever sprite is drawn. For example, a screen height of 800 and a menu
     * height of 500 put the title at y = 150.
     */
    private float calculateCenteredMenuY(ZerotalGame game) {
        float menuHeight = Sprites.titleLabel.height + TITLE_LABEL_BOTTOM_MARGIN +
                Sprites.newGameButton.height + Sprites.tutorialButton.height +
                Sprites.musicOnButton.height;
        if (game.hasPlayerScoreID()) {
            menuHeight += Sprites.highScoresButton.height;
        }
        if (game.canResumePlay()) {
            menuHeight += Sprites.resumeGameButton.height;
        }
        return (game.getScreenHeight() - menuHeight) / 2.0f;
    }

    /**
     * Centres a sprite in the world width: a world width of 480 and a sprite width of 200 give x =
     * 140.
     */
    private static float calculateCenteredX(Sprite sprite) {
        return (Dimensions.WORLD_WIDTH - sprite.width) / 2.0f;
    }
}
