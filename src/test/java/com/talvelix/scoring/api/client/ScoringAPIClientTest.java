/*
 * Runs ScoringAPIClient against the score server rule and checks the ScoreList it builds, both
 * from server replies and straight from JSON. Requests are asynchronous: each returned loader
 * starts in LOADING, and GameHost frames poll it until it settles on done or ERROR.
 */
package com.talvelix.scoring.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvelix.zerotal.GameHost;
import com.talvelix.zerotal.ScoreServerProxy;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoringAPIClientTest {
    @Rule
    public ScoreServerProxy scores = new ScoreServerProxy();

    /**
     * Fails if the loader has already settled, then runs frames until it leaves LOADING;
     * GameHost.waitFor gives up after 500 tries.
     */
    private static ScoreList.Loader await(GameHost host, ScoreList.Loader loader) {
        assertEquals(ScoreList.Loader.LOADING, loader.getStatus());
        host.waitFor(() -> loader.getStatus() != ScoreList.Loader.LOADING);
        return loader;
    }

    @Test
    public void submitAndFetchReachDoneWithTheServersListOrErrorWithItsException() {
        GameHost host = new GameHost();
        UUID listID = UUID.randomUUID();
        ScoringAPIClient client = new ScoringAPIClient(host.activity, listID, UUID.randomUUID());
        // Seeding 800 puts the player's 600 in second place.
        scores.server.submit(listID.toString(), 800);

        ScoreList submitted = await(host, client.submitScore(600, 10)).getScoreList();
        assertEquals(2, submitted.size());
        assertEquals(800, submitted.getScoreValue(0));
        assertEquals(2, submitted.getPlayerRank());
        assertEquals(600, submitted.getPlayerScoreValue());

        // Asking for one row returns only the 800, yet the player's rank is still 2.
        ScoreList top = await(host, client.fetchScoreList(submitted.getPlayerScoreID(), 1)).getScoreList();
        assertEquals(1, top.size());
        assertEquals(submitted.getPlayerScoreID(), top.getPlayerScoreID());
        assertEquals(2, top.getPlayerRank());

        // An unknown score ID gives ERROR, a null list and the server's 404 in the message.
        ScoreList.Loader missing = await(host, client.fetchScoreList(UUID.randomUUID(), 10));
        assertEquals(ScoreList.Loader.ERROR, missing.getStatus());
        assertNull(missing.getScoreList());
        assertTrue(missing.getException().getMessage().contains("(404)"));
    }

    @Test
    public void thePlayersValueComesFromTheRowOfItsRankOrIsMinusOne() throws Exception {
        UUID id = UUID.randomUUID();
        String scores = "\"scores\": [{\"rank\": 1, \"scoreValue\": 50}, {\"rank\": 2, \"scoreValue\": 40}]";
        // playerRank 2 picks the row of rank 2, so the value is 40.
        ScoreList listed = ScoreList.createFromJSON(new JSONObject(
                "{\"playerScoreID\": \"" + id + "\", \"playerRank\": 2, " + scores + "}"));
        assertEquals(id, listed.getPlayerScoreID());
        assertEquals(40, listed.getPlayerScoreValue());

        // Rank 7 has no row in the list, so the value is -1.
        ScoreList unlisted = ScoreList.createFromJSON(id, new JSONObject("{\"playerRank\": 7, " + scores + "}"));
        assertEquals(-1, unlisted.getPlayerScoreValue());
        assertEquals(7, unlisted.getPlayerRank());
    }
}
