/*
 * Runs a game in progress. Each update first turns touch input into engine moves, then advances
 * the engine by the elapsed time, and tells the game once the engine reports game over. Drawing
 * puts the engine over the shared background. Music starts on entry when it is enabled and stops
 * on exit.
 */
package com.talvelix.zerotal.screens;

import com.talvelix.framework.Game;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.input.polling.TouchInputState;
import com.talvelix.zerotal.Dimensions;
import com.talvelix.zerotal.ZerotalGame;
import com.talvelix.zerotal.engine.Engine;
import com.talvelix.zerotal.input.TouchInputController;
import com.talvelix.zerotal.util.PartialLoopMusicPlayer;

public class PlayScreen extends BackgroundedScreen {
    private final Engine engine;
    private final TouchInputController inputController;
    private final PartialLoopMusicPlayer musicPlayer;

    public PlayScreen(SpriteBuffer spriteBuffer, Engine engine, TouchInputState touchInputState,
                      PartialLoopMusicPlayer musicPlayer) {
        super(spriteBuffer);
        this.engine = engine;
        // The grid starts at the world origin with 6 rows and 6 columns, each one chamber in size,
        // so touched cells map straight to chamber indices.
        this.inputController = new TouchInputController(engine, touchInputState,
                0, 0,
                6, 6,
                Dimensions.CHAMBER_WIDTH, Dimensions.CHAMBER_HEIGHT);
        this.musicPlayer = musicPlayer;
    }

    @Override
    public void onEnter(Game game) {
        if (((ZerotalGame) game).isMusicOn()) {
            musicPlayer.play();
        }
    }

    @Override
    public void onUpdate(Game game, float elapsedTime) {
        // Input is handled before the engine step, so a move made this frame is applied before the
        // engine advances.
        inputController.handleInput();
        engine.update(elapsedTime);
        // Checked after every step, so gameOver is called on each update for as long as the engine
        // reports game over.
        if (engine.isGameOver()) {
            ((ZerotalGame) game).gameOver();
        }
    }

    @Override
    public void onDraw(Game game) {
        super.onDraw(game);
        engine.draw();
    }

    @Override
    public void onExit(Game game) {
        // Stops without checking the music setting, even when music was off and never started.
        musicPlayer.stop();
    }
}
