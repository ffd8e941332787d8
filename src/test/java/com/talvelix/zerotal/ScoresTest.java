/*
 * Plays whole games through GameHost against an in-memory score server that the JVM's HTTP proxy
 * settings route to, then checks what the high-score screen receives. Helpers start and retire a
 * game, wait until the high-score screen holds a loaded ScoreList, read the latest progress
 * dialog's message, and flatten a ScoreList into its values while checking its ranks. The rule
 * gives each test an empty server, so each test seeds its scores first.
 */
package com.talvelix.zerotal;

import static com.talvelix.zerotal.GameHost.read;
import static com.talvelix.zerotal.ScoreServerProxy.GAME_LIST;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.talvelix.scoring.api.client.ScoreList;
import com.talvelix.zerotal.engine.Engine;
import com.talvelix.zerotal.screens.HighScoreScreen;
import com.talvelix.zerotal.screens.MenuScreen;

import java.net.ServerSocket;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Game over and the high scores, with the score-server stand-in. Once the player has a score ID
 * and no game can be resumed, the menu shows New game at y 272, Tutorial at 336 and High scores at
 * 400.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {
    /**
     * A new server is started before each test, and after it the server is stopped and both proxy
     * properties are cleared, including a port a test overwrote.
     */
    @Rule
    public ScoreServerProxy scores = new ScoreServerProxy();

    /** Starts a game from the button at the given y, zeroes 4 and -4 for 400 points unless told not to, and retires. */
    private static void playAndRetire(GameHost host, float newGameY, boolean zero) {
        // Callers pass y 304 while the player has no score ID and 272 once one is held.
        host.tapAndSettle(192, newGameY);
        if (zero) {
            Engine engine = host.engine();
            engine.getChamber(2, 2).setCharge(4);
            engine.getChamber(2, 3).setCharge(-4);
            host.swipeChambers(2, 3, 2, 2);
            host.run(0.5f);
        }
        host.tap(320, 496);
        // Retiring asks for confirmation, and the latest alert dialog's positive button confirms
        // it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two short frames let the game act on the confirmation before callers look at dialogs or
        // screens.
        host.frame(0.02f);
        host.frame(0.02f);
    }

    private static ScoreList waitForScores(GameHost host) {
        // Reaching the screen is not enough, since its scoreList can still be null, so this also
        // waits for that field to be set.
        host.waitFor(() -> host.screen() instanceof HighScoreScreen && read(host.screen(), "scoreList") != null);
        return (ScoreList) read(host.screen(), "scoreList");
    }

    private static String progressMessage() {
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static int[] values(ScoreList list) {
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            // Ranks must run 1, 2, 3 in order, with no gaps or ties.
            assertEquals(i + 1, list.getRank(i));
            values[i] = list.getScoreValue(i);
        }
        return values;
    }

    @Test
    public void aScoreBeatingTheBestIsSubmittedAndOneThatDoesNotFetchesTheList() {
        scores.server.submit(GAME_LIST, 1000);
        scores.server.submit(GAME_LIST, 300);
        GameHost host = GameHost.atMenu();

        // No earlier score exists, so the 400 is submitted and lands between 1000 and 300.
        playAndRetire(host, 304, true);
        assertEquals("Submitting score...", progressMessage());
        ScoreList submitted = waitForScores(host);
        assertArrayEquals(new int[] {1000, 400, 300}, values(submitted));
        assertEquals(2, submitted.getPlayerRank());
        // The game keeps the score ID that the server returned.
        assertEquals(submitted.getPlayerScoreID(), read(host.game(), "playerScoreID"));

        host.pressBack();
        host.run(0.5f);
        // This game scores nothing, below the stored 400, so the list is fetched with the kept ID
        // and still shows rank 2 and 400.
        playAndRetire(host, 272, false);
        assertEquals("Loading scores...", progressMessage());
        ScoreList fetched = waitForScores(host);
        assertEquals(2, fetched.getPlayerRank());
        assertEquals(400, fetched.getPlayerScoreValue());
    }

    @Test
    public void highScoresFromTheMenuShowThePlayersRank() {
        scores.server.submit(GAME_LIST, 900);
        UUID mine = scores.server.submit(GAME_LIST, 500);
        scores.server.submit(GAME_LIST, 100);
        GameHost host = GameHost.atMenu();
        host.game().setPlayerScoreID(mine);
        // One frame lets the menu pick up the new score ID, which puts High scores at y 400.
        host.frame(0.02f);

        host.tap(192, 400);
        ScoreList list = waitForScores(host);
        assertArrayEquals(new int[] {900, 500, 100}, values(list));
        assertEquals(2, list.getPlayerRank());
    }

    @Test
    public void failuresToastAndGoBackToTheMenu() throws Exception {
        GameHost host = GameHost.atMenu();

        // The server answers 404 for a score it does not hold.
        host.game().setPlayerScoreID(UUID.randomUUID());
        host.frame(0.02f);
        host.tap(192, 400);
        host.waitFor(() -> host.screen() instanceof MenuScreen);
        assertEquals("Score list could not be loaded.", ShadowToast.getTextOfLatestToast());

        // Nothing listens on the proxy's port.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Binding port 0 picks a free port, and the try block closes the socket before the
            // game runs.
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
        playAndRetire(host, 272, true);
        host.waitFor(() -> host.screen() instanceof MenuScreen);
        assertEquals("Score could not be submitted.", ShadowToast.getTextOfLatestToast());
        // A failed submission leaves the earlier score ID in place.
        assertTrue(host.game().hasPlayerScoreID());

        // Without a score ID, a score below the best goes straight back to the menu.
        host.game().setPlayerScoreID(null);
        host.frame(0.02f);
        playAndRetire(host, 304, false);
        host.waitFor(() -> host.screen() instanceof MenuScreen);
    }
}
