/*
 * Plays the game end to end through ZerotalFreeActivity with GameHost. Taps land in world units on
 * menu buttons, and swipes move between chambers whose charges are set directly on the engine.
 * Private fields are read for the clock, the scroll position and counters. Saving is triggered by
 * pausing the controller, and a second GameHost in the same test loads what the first wrote to
 * SAVED_DATA.
 */
package com.talvelix.zerotal;

import static com.talvelix.zerotal.GameHost.read;
import static com.talvelix.zerotal.GameHost.remainingTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import com.talvelix.zerotal.engine.Engine;
import com.talvelix.zerotal.screens.MenuScreen;
import com.talvelix.zerotal.screens.PlayScreen;
import com.talvelix.zerotal.screens.TutorialScreen;
import com.talvelix.zerotal.util.PartialLoopMusicPlayer;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's jobs through ZerotalFreeActivity. Menu buttons are 64 units tall, centred at x 192;
 * on a 640-unit-high world without Resume or High scores they are New game at y 304, Tutorial at
 * 368 and Music at 432; with Resume game they start at 272 and each of the others is 64 lower.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * Taps New game and waits out the screen change.
     */
    private static GameHost newGame() {
        GameHost host = GameHost.atMenu();
        host.tapAndSettle(192, 304);
        return host;
    }

    @Test
    public void newGameStartsAFreshBoardOfChargedChambers() {
        GameHost host = newGame();

        assertTrue(host.screen() instanceof PlayScreen);
        Engine engine = host.engine();
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 6; column++) {
                // Every chamber of the 6 by 6 board starts charged, from -8 to 8 but never 0.
                int charge = engine.getChamber(row, column).getCharge();
                assertTrue(charge != 0 && charge >= -8 && charge <= 8);
            }
        }
        // A running game can be resumed from the menu.
        assertTrue(host.game().canResumePlay());
    }

    @Test
    public void swipesCombineZeroAndSurgeThenTheBoardRecharges() {
        GameHost host = newGame();
        Engine engine = host.engine();
        // Each entry is a row, a column and a charge; the chambers are set before any swipe.
        int[][] charges = {{0, 0, 2}, {0, 1, 3}, {2, 2, 4}, {2, 3, -4},
                {4, 1, 12}, {4, 2, -12}, {3, 2, 1}, {5, 2, -1}, {4, 3, 2}};
        for (int[] c : charges) {
            engine.getChamber(c[0], c[1]).setCharge(c[2]);
        }

        // 2 swiped into 3 adds up to 5 and empties the source.
        host.swipeChambers(0, 0, 0, 1);
        host.run(0.3f);
        assertEquals(5, engine.getChamber(0, 1).getCharge());
        assertEquals(0, engine.getChamber(0, 0).getCharge());

        // -4 into 4 zeroes the chamber, scores 400 and raises rechargeCount to 1.
        host.swipeChambers(2, 3, 2, 2);
        host.run(0.3f);
        assertEquals(0, engine.getChamber(2, 2).getCharge());
        assertEquals(200 + 200, engine.getScore());
        assertEquals(1, read(engine, "rechargeCount"));

        // 12 into -12 surges: the chamber scores 80 + 30 * 12 after two seconds and the surge
        // spreads to its three charged neighbours, each scoring in turn two seconds later.
        host.swipeChambers(4, 1, 4, 2);
        host.run(0.3f);
        // At 0.3 s the surge has not scored yet, and the target still holds -12.
        assertEquals(400, engine.getScore());
        assertEquals(-12, engine.getChamber(4, 2).getCharge());
        host.run(2f);
        // After two seconds the chamber scores 80 + 30 * 12 = 440.
        assertEquals(400 + 440, engine.getScore());
        float beforeRecharge = remainingTime(engine);
        // Two seconds later the neighbours 3,2 holding 1, 5,2 holding -1 and 4,3 holding 2 score
        // 110, 110 and 140; the swipe emptied 4,1, so it does not take part.
        host.run(2f);
        assertEquals(400 + 440 + 110 + 110 + 140, engine.getScore());

        // Five zeroings: the quiet board refills its empty chambers and the clock gains a bonus.
        for (int[] c : charges) {
            // Every chamber set above, the zeroed ones included, holds a charge again.
            assertNotEquals(0, engine.getChamber(c[0], c[1]).getCharge());
        }
        // The count of five, from 2,2, from 4,2 and from its three neighbours, is reset after the
        // refill.
        assertEquals(0, read(engine, "rechargeCount"));
        // The bonus outweighs the two seconds spent since the reading.
        assertTrue(remainingTime(engine) > beforeRecharge);
    }

    @Test
    public void theGameEndsWhenTheClockRunsOut() {
        GameHost host = newGame();
        Engine engine = host.engine();

        // The clock does not run out within 119 s but does within 120.5 s.
        host.run(119f);
        assertFalse(engine.isGameOver());
        host.run(1.5f);

        assertTrue(engine.isGameOver());
        assertTrue(host.screen() instanceof MenuScreen);
        // An ended game can no longer be resumed.
        assertFalse(host.game().canResumePlay());
    }

    @Test
    public void retireAsksFirstThenNoResumesAndYesEndsTheGame() {
        GameHost host = newGame();
        Engine engine = host.engine();

        // The Retire button sits at the right of the HUD, below its three labels: y 480 to 512.
        host.tap(320, 496);
        // Retire raises a confirmation dialog instead of ending the game at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you would like to retire?", shadowOf(dialog).getMessage());
        float time = remainingTime(engine);
        // The clock stands still while the question is open.
        host.run(1f);
        assertEquals(time, remainingTime(engine), 0f);

        // No closes the question, and the clock runs again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.run(1f);
        assertTrue(remainingTime(engine) < time);
        assertTrue(host.screen() instanceof PlayScreen);

        // Dismissing the question with back also plays on.
        host.tap(320, 496);
        // Cancelling acts like No.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        time = remainingTime(engine);
        host.run(1f);
        assertTrue(remainingTime(engine) < time);

        host.tap(320, 496);
        // Yes ends the game and returns to the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(0.5f);
        assertTrue(engine.isGameOver());
        assertTrue(host.screen() instanceof MenuScreen);
    }

    @Test
    public void tutorialScrollsWithADragDriftsAndStopsAtBothEnds() {
        GameHost host = GameHost.atMenu();
        host.tapAndSettle(192, 368);
        TutorialScreen tutorial = (TutorialScreen) host.screen();

        // Dragging down at the top does not scroll past it.
        drag(host, 400, 500);
        // A drag down at the top would make scrollY positive, so it stays clamped at 0.
        assertEquals(0f, (Float) read(tutorial, "scrollY"), 0f);

        drag(host, 400, 300);
        // The drag ends 100 units higher; no frame runs after the release, so scrollY still
        // matches the finger exactly.
        float released = (Float) read(tutorial, "scrollY");
        assertEquals(-100f, released, 0.01f);
        // After the release the scroll keeps moving in the direction of the drag.
        host.frame(0.02f);
        float drifted = (Float) read(tutorial, "scrollY");
        assertTrue(drifted < released);
        host.run(5f);
        float settled = (Float) read(tutorial, "scrollY");
        assertTrue(settled < drifted);
        host.run(1f);
        // By now the drift has stopped.
        assertEquals(settled, (Float) read(tutorial, "scrollY"), 0f);

        // The four 1152-unit pages end 640 units above the bottom of the screen.
        drag(host, 600, -6000);
        host.run(1f);
        // 4 * 1152 - 640 = 3968, so a long upward fling stops at -3968.
        assertEquals(-4 * 1152 + 640, (Float) read(tutorial, "scrollY"), 0.01f);
    }

    /** A press, two moves and a release, with a frame before each but the release. */
    private static void drag(GameHost host, float fromY, float toY) {
        host.frame(0.02f);
        host.touch(MotionEvent.ACTION_DOWN, 192, fromY);
        host.frame(0.02f);
        host.touch(MotionEvent.ACTION_MOVE, 192, (fromY + toY) / 2);
        host.frame(0.02f);
        host.touch(MotionEvent.ACTION_MOVE, 192, toY);
        host.frame(0.02f);
        // The release gets no frame, so the caller reads the state at the moment of release.
        host.touch(MotionEvent.ACTION_UP, 192, toY);
    }

    @Test
    public void musicToggleAndPartialLoopPlayback() {
        GameHost host = GameHost.atMenu();
        // Music starts on; one tap on the toggle turns it off.
        host.tap(192, 432);
        assertFalse(host.game().isMusicOn());

        // A new game with music off leaves its player stopped.
        host.tapAndSettle(192, 304);
        PartialLoopMusicPlayer music = (PartialLoopMusicPlayer) read(host.game(), "musicPlayer");
        assertTrue(music.isStopped());

        // Back at the menu, Resume game now heads the list and Music is at y 464.
        host.pressBack();
        host.run(0.5f);
        // Music goes back on.
        host.tap(192, 464);
        assertTrue(host.game().isMusicOn());
        host.tapAndSettle(192, 272);

        // The intro player runs once without looping; GameHost gives the intro a one-second track.
        MediaPlayer intro = (MediaPlayer) read(music, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(intro).getState());
        assertFalse(intro.isLooping());
        host.run(1.2f);
        // Once the intro ends, a separate looping player takes over.
        MediaPlayer loop = (MediaPlayer) read(music, "player");
        assertNotSame(intro, loop);
        assertTrue(loop.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(loop).getState());
    }

    @Test
    public void backReturnsToThePreviousScreenAndFinishesFromTheMenu() {
        GameHost host = GameHost.atMenu();
        MenuScreen menu = (MenuScreen) host.screen();
        host.tapAndSettle(192, 368);
        assertTrue(host.screen() instanceof TutorialScreen);

        host.pressBack();
        host.run(0.5f);
        // Back returns to the same menu instance, not a new one.
        assertSame(menu, host.screen());
        assertFalse(host.activity.isFinishing());

        host.pressBack();
        // Back at the menu finishes the activity.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void aPausedGameIsSavedAndResumedByTheNextActivity() {
        GameHost host = newGame();
        Engine engine = host.engine();
        engine.getChamber(1, 1).setCharge(5);
        engine.getChamber(1, 2).setCharge(-5);
        host.swipeChambers(1, 1, 1, 2);
        host.run(1f);
        // Pausing the activity writes the game to SAVED_DATA.
        host.controller.pause();
        assertTrue(host.activity.getFileStreamPath("SAVED_DATA").exists());

        // A new activity in the same test reads that file at startup, so its engine exists before
        // any game is started.
        GameHost next = GameHost.atMenu();
        Engine loaded = next.engine();
        assertNotSame(engine, loaded);
        for (int row = 0; row < 6; row++) {
            for (int column = 0; column < 6; column++) {
                assertEquals(engine.getChamber(row, column).getCharge(), loaded.getChamber(row, column).getCharge());
            }
        }
        assertEquals(engine.getScore(), loaded.getScore());
        // Score, board and clock match the saved game exactly.
        assertEquals(remainingTime(engine), remainingTime(loaded), 0f);

        // With a saved game, Resume game heads the menu at y 272, and it resumes the loaded
        // engine.
        next.tapAndSettle(192, 272);
        assertTrue(next.screen() instanceof PlayScreen);
        assertSame(loaded, read(next.screen(), "engine"));
    }

    @Test
    public void savedDataOfAnotherVersionIsDeletedAndABrokenFileReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A version code that is not the app's makes the file be deleted at startup, leaving
        // nothing to resume.
        writeSavedData(context, 999, new byte[] {1, 2, 3});
        GameHost host = new GameHost();
        assertFalse(host.activity.getFileStreamPath("SAVED_DATA").exists());
        assertFalse(host.game().canResumePlay());

        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // The right version code followed by three bytes that are not a saved game brings a toast
        // instead.
        writeSavedData(context, versionCode, new byte[] {1, 2, 3});
        new GameHost();
        assertEquals("Saved data could not be loaded.", ShadowToast.getTextOfLatestToast());
    }

    private static void writeSavedData(Context context, int versionCode, byte[] rest) throws IOException {
        // The file starts with an int version code, followed by the game data.
        try (DataOutputStream out = new DataOutputStream(context.openFileOutput("SAVED_DATA", Context.MODE_PRIVATE))) {
            out.writeInt(versionCode);
            out.write(rest);
        }
    }
}
