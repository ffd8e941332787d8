package com.talvelix.zerotal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.opengl.GLES10;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.talvelix.framework.Game;
import com.talvelix.framework.Screen;
import com.talvelix.framework.audio.SoundEffectPlayer;
import com.talvelix.framework.collections.Bag;
import com.talvelix.framework.graphics.sprites.SpriteBuffer;
import com.talvelix.framework.input.polling.ButtonInputState;
import com.talvelix.framework.input.polling.TouchInputState;
import com.talvelix.scoring.api.client.ScoreList;
import com.talvelix.scoring.api.client.ScoringAPIClient;
import com.talvelix.zerotal.engine.Engine;
import com.talvelix.zerotal.screens.HighScoreScreen;
import com.talvelix.zerotal.screens.MenuScreen;
import com.talvelix.zerotal.screens.PlayScreen;
import com.talvelix.zerotal.screens.PushTransitionScreen;
import com.talvelix.zerotal.screens.SplashScreen;
import com.talvelix.zerotal.screens.TutorialScreen;
import com.talvelix.zerotal.util.PartialLoopMusicPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Owns the screen stack, the running engine and the saved player data, and writes them to the
 * SAVED_DATA file on pause and reads them back on resume.
 */
public class ZerotalGame extends Game
{
    /*
     * Various.
     */

    private static final UUID SCORE_LIST_ID = UUID.fromString("00000000-0000-0000-0000-000000000000");

    /**
     * The height in the fixed 384-unit-wide coordinate space, set only by onResizeScreen. It stays
     * 0 until the first resize.
     */
    private float screenHeight;
    private ScoringAPIClient scoringAPIClient;
    /**
     * Null until the first resume. It is then either loaded from saved data or freshly generated,
     * so it is never null once onResume has run.
     */
    private UUID installationID;
    private UUID playerScoreID;
    private int playerHighScore;
    private PartialLoopMusicPlayer musicPlayer = null;
    private boolean isMusicOn = true;
    /**
     * Non-null while a game can be resumed. It is cleared by gameOver and saved with the rest of
     * the data on pause.
     */
    private Engine runningEngine;
    private boolean isBackButtonPressed;

    /*
     * Long-lived services.
     */

    private final SpriteBuffer spriteBuffer;
    private final ButtonInputState buttonInputState;
    private final TouchInputState touchInputState;
    private final SoundEffectPlayer soundEffectPlayer;

    /*
     * Screen stack.
     */

    private final Bag<Screen> previousScreens;

    public ZerotalGame(SpriteBuffer spriteBuffer, ButtonInputState buttonInputState, TouchInputState touchInputState)
    {
        this.spriteBuffer = spriteBuffer;
        this.buttonInputState = buttonInputState;
        this.touchInputState = touchInputState;

        // Sound.
        soundEffectPlayer = new SoundEffectPlayer(20);

        // Screen stack.
        previousScreens = new Bag<Screen>();
    }

    /**
     * Worked example: a 720x1280 display gives 1280 / 720 * 384 ≈ 682.7 units high.
     */
    @Override
    public void onResizeScreen(Context context, int width, int height)
    {
        // Calculate the screen height for a fixed screen width of 384.
        screenHeight = (float)height / width * Dimensions.WORLD_WIDTH;
    }

    @Override
    public void onResume(Context context)
    {
        // Load the saved data file, if possible.
        int versionCode = -1;
        // The version code tags the saved file. If it can't be read (-1), the saved data is
        // neither loaded nor written.
        try
        {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            BugSenseHandler.log(ex.getClass().getSimpleName(), ex);
        }

        if (versionCode != -1 && context.getFileStreamPath("SAVED_DATA").exists())
        {
            // The file layout is: the version int, then the fields in the order saveData writes
            // them. loadSavedData must read them in the same order.
            try
            {
                DataInputStream savedData = new DataInputStream(
                        new BufferedInputStream(context.openFileInput("SAVED_DATA")));

                // If the saved data version matches the app version, load it.
                if (versionCode == savedData.readInt())
                {
                    // The stream is closed only on success. An IOException thrown mid-read skips
                    // close() and leaves the partly loaded fields set.
                    loadSavedData(context, savedData);
                    savedData.close();
                }

                // If the saved data version won't function with this app
                // version, delete it.
                else
                {
                    // A version mismatch discards the whole file, including the installation ID
                    // and high score, because the layout may differ between versions.
                    savedData.close();
                    context.deleteFile("SAVED_DATA");
                }
            }
            catch (IOException ex)
            {
                // Alert the user if the saved data can't be loaded.
                ((Activity)context).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Toasts must be shown from the UI thread, and onResume is not assumed to
                        // run on it. The context is cast to Activity for this, so it must be one.
                        Toast.makeText(context, "Saved data could not be loaded.", Toast.LENGTH_SHORT).show();
                    }
                });

                BugSenseHandler.log(ex.getClass().getSimpleName(), ex);
            }
        }

        // If the installation ID hasn't been loaded, generate a new one.
        if (installationID == null)
        {
            // This runs after the load, so an ID from the saved data takes precedence over a new
            // one.
            installationID = UUID.randomUUID();
        }

        // Scores are kept by the scoring service.
        scoringAPIClient = new ScoringAPIClient(context, SCORE_LIST_ID, installationID);

        // Load the sound effects, so they're ready to play at any given time.
        soundEffectPlayer.load(SoundEffects.addition);
        soundEffectPlayer.load(SoundEffects.subtraction);
        soundEffectPlayer.load(SoundEffects.countdown);
        soundEffectPlayer.load(SoundEffects.menuClick);
        soundEffectPlayer.load(SoundEffects.powerSurge);
        soundEffectPlayer.load(SoundEffects.zeroing);

        // We'll start with a screen stack that's cleared lest it have anything
        // left over from a previous run.
        previousScreens.clear();

        // Off we go, with a bit of flash!
        setScreen(new SplashScreen(context, spriteBuffer));
    }

    @Override
    public void onBeginFrame(Context context)
    {
        // Check to see if the back button has been released.
        boolean isCurrentBackButtonPressed = buttonInputState.isBackPressed();

        // The action fires on release (pressed last frame, not pressed now), so holding the button
        // triggers it only once.
        if (isBackButtonPressed && !isCurrentBackButtonPressed)
        {
            releaseBackButton(context);
        }

        isBackButtonPressed = isCurrentBackButtonPressed;
    
        // The base frame runs after the back handling, so a screen change made by
        // releaseBackButton is already in effect for this frame.
        super.onBeginFrame(context);
    }

    @Override
    public void onDraw(Context context)
    {
        // Prepare the framebuffer.
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT);

        super.onDraw(context);
    }

    @Override
    public void onPause(Context context)
    {
        // Release resources.
        soundEffectPlayer.release();
        // The music player is created lazily by startPlay, so it may not exist yet.
        if (musicPlayer != null)
        {
            musicPlayer.stop();
        }

        // Save game data to file.
        int versionCode = -1;
        try
        {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            BugSenseHandler.log(ex.getClass().getSimpleName(), ex);
        }

        if (versionCode != -1)
        {
            try
            {
                // MODE_PRIVATE replaces any existing file rather than appending to it.
                DataOutputStream savedData = new DataOutputStream(
                        new BufferedOutputStream(context.openFileOutput("SAVED_DATA", Context.MODE_PRIVATE)));

                // The version must be written first, because onResume compares it before reading
                // anything else.
                savedData.writeInt(versionCode);
                saveData(savedData);
                // An IOException skips close(), and the file may then be left truncated. It would
                // fail to load, or be discarded, on the next resume.
                savedData.close();
            }
            catch (IOException ex)
            {
                BugSenseHandler.log(ex.getClass().getSimpleName(), ex);
            }
        }
    }

    public float getScreenHeight()
    {
        return screenHeight;
    }

    public boolean canResumePlay()
    {
        return runningEngine != null;
    }

    public boolean hasPlayerScoreID()
    {
        return playerScoreID != null;
    }

    public void setPlayerScoreID(UUID playerScoreID)
    {
        this.playerScoreID = playerScoreID;
    }

    public boolean isMusicOn()
    {
        return isMusicOn;
    }

    public void setMusicOn(boolean isMusicOn)
    {
        this.isMusicOn = isMusicOn;
    }

    public void resumePlay()
    {
        startPlay(runningEngine);
    }

    public void newPlay(Context context)
    {
        // Construct the game engine, set up the play screen, and go!
        Engine engine = new Engine(context, spriteBuffer, touchInputState,
                soundEffectPlayer);

        // The engine is stored only after the play screen is pushed.
        startPlay(engine);
        this.runningEngine = engine;
    }

    public void showTutorial()
    {
        nextScreen(new TutorialScreen(spriteBuffer, touchInputState));
    }

    public void showScores()
    {
        // Load the score list for the top 10 scores and set up the high score
        // screen!
        ScoreList.Loader loader = scoringAPIClient.fetchScoreList(playerScoreID, HighScoreScreen.SCORE_LIST_SIZE);
        HighScoreScreen highScoreScreen = new HighScoreScreen(spriteBuffer, loader);
        nextScreen(highScoreScreen);
    }

    /**
     * The stack is cleared after the push, so the menu becomes the root screen and back from it
     * exits the app.
     */
    public void showMenu(Context context)
    {
        // Load the program's main menu.
        nextScreen(new MenuScreen(context, spriteBuffer, touchInputState, soundEffectPlayer));
        previousScreens.clear();
    }

    /**
     * Requires a running engine. runningEngine is dereferenced without a null check.
     */
    public void gameOver()
    {
        // Clear out the resources from the just-ended game.
        int score = runningEngine.getScore();
        runningEngine = null;

        // If the final score doesn't beat the player's high score and they
        // hold no score ID to fetch the list with, go straight to the
        // previous screen.
        if (score > playerHighScore || playerScoreID != null)
        {
            // Submit the player score if it beats their high score. Else,
            // just fetch the score list.
            ScoreList.Loader loader;
            // Only a score that beats the player's stored best is submitted. A tie just fetches
            // the list.
            if (score > playerHighScore)
            {
                loader = scoringAPIClient.submitScore(score, HighScoreScreen.SCORE_LIST_SIZE);
                playerHighScore = score;
            }
            else
            {
                loader = scoringAPIClient.fetchScoreList(playerScoreID, HighScoreScreen.SCORE_LIST_SIZE);
            }

            // Set up the high score screen, transitioning from the last
            // screen in the stack.
            HighScoreScreen highScoreScreen = new HighScoreScreen(spriteBuffer, loader);
            // The high score screen replaces the play screen without pushing it. The transition
            // starts from the top of the stack, so back returns from the scores to the screen the
            // game was started from. This requires a non-empty stack.
            setScreen(new PushTransitionScreen(previousScreens.get(previousScreens.size() - 1), highScoreScreen, false));
        }
        else
        {
            previousScreen();
        }
    }

    public void scoreListFailedToLoad(Exception exception)
    {
        BugSenseHandler.log(exception.getClass().getSimpleName(), exception);

        previousScreen();
    }

    /**
     * An empty stack means the current screen is the root.
     */
    private void releaseBackButton(Context context)
    {
        // If there are previous screens in the stack, then go to the previous
        // screen. If the stack is empty, then exit the app.
        if (previousScreens.isEmpty())
        {
            ((Activity)context).finish();
        }
        else
        {
            previousScreen();
        }
    }

    /**
     * The single music player is reused across plays and stopped before each start, so two plays
     * never overlap.
     */
    private void startPlay(Engine engine)
    {
        // If the music player hasn't been constructed, then construct it;
        // otherwise make sure it is stopped.
        if (musicPlayer == null)
        {
            musicPlayer = new PartialLoopMusicPlayer(
                    Assets.introMusic, Assets.loopMusic);
        }
        else if (!musicPlayer.isStopped())
        {
            musicPlayer.stop();
        }

        nextScreen(new PlayScreen(spriteBuffer, engine, touchInputState, musicPlayer));
    }

    /**
     * Every screen shown through here is pushed, so back can always return to it.
     */
    private void nextScreen(Screen screen)
    {
        Screen previous = getScreen();

        // Push the current screen onto the stack and transition to the new
        // screen.
        previousScreens.add(previous);
        setScreen(new PushTransitionScreen(previous, screen, false));
    }

    private void previousScreen()
    {
        // Requires a non-empty stack. The popped screen becomes current and is animated in
        // reverse.
        setScreen(new PushTransitionScreen(getScreen(), previousScreens.removeLast(), true));
    }

    /**
     * Fields must be read in exactly the order saveData writes them: two longs for the
     * installation ID, two longs for the player score ID, the high score int, the music flag, then
     * the engine flag and engine data.
     */
    private void loadSavedData(Context context, DataInputStream in) throws IOException
    {
        // Load the installation ID. If either half is 0L, then keep the
        // installation ID as it was.
        long installationIDMostBits = in.readLong();
        long installationIDLeastBits = in.readLong();
        // saveData writes 0/0 for a null ID. Any ID with either half 0 is treated as absent.
        if (installationIDMostBits != 0L && installationIDLeastBits != 0L)
        {
            installationID = new UUID(installationIDMostBits, installationIDLeastBits);
        }

        // Load the player score ID. If either half is 0L, then keep the
        // player score ID as it was.
        long scoreIDMostBits = in.readLong();
        long scoreIDLeastBits = in.readLong();
        if (scoreIDMostBits != 0L && scoreIDLeastBits != 0L)
        {
            playerScoreID = new UUID(scoreIDMostBits, scoreIDLeastBits);
        }

        // Load the player high score.
        playerHighScore = in.readInt();

        // Load the music on/off option.
        isMusicOn = in.readBoolean();

        // Load the running engine, if possible.
        if (in.readBoolean())
        {
            // The engine reads the rest of the stream itself, so it must stay last in the layout.
            runningEngine = Engine.loadFromSavedData(context, spriteBuffer, touchInputState,
                    soundEffectPlayer, in);
        }
    }

    /**
     * The field order here is the saved-file format and must match loadSavedData.
     */
    private void saveData(DataOutputStream out) throws IOException
    {
        // Save the installation ID.
        if (installationID == null)
        {
            // Saving 0L instead of null.
            out.writeLong(0L);
            out.writeLong(0L);
        }
        else
        {
            out.writeLong(installationID.getMostSignificantBits());
            out.writeLong(installationID.getLeastSignificantBits());
        }

        // Save the player score ID.
        if (playerScoreID == null)
        {
            // Saving 0L instead of null.
            out.writeLong(0L);
            out.writeLong(0L);
        }
        else
        {
            out.writeLong(playerScoreID.getMostSignificantBits());
            out.writeLong(playerScoreID.getLeastSignificantBits());
        }

        // Save the player high score.
        out.writeInt(playerHighScore);

        // Save the music on/off option.
        out.writeBoolean(isMusicOn);

        // If a game is running, save its data.
        if (runningEngine == null)
        {
            // This flag tells loadSavedData whether engine data follows.
            out.writeBoolean(false);
        }
        else
        {
            out.writeBoolean(true);
            runningEngine.save(out);
        }
    }
}
