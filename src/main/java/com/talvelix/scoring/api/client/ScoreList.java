package com.talvelix.scoring.api.client;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry i is ranks[i] with scoreValues[i]. createFromJSON builds both arrays with the same length.
 */
public class ScoreList {
    /*
     * INSTANCE AND CLASS VARIABLES
     */
    
    /** The players's score ID. */
    private final UUID playerScoreID;
    
    /** The player's rank. */
    private final int playerRank;
    
    /** The player's score value. */
    private final int playerScoreValue;
    
    /** The score list's ranks. */
    private final int ranks[];
    
    /** The score list's score values. */
    private final int scoreValues[];
    
    /*
     * CONSTRUCTOR
     */
    
    /**
     * Constructor.
     * @param playerScoreID the player's score ID
     * @param playerRank the player's rank
     * @param playerScoreValue the player's score value
     * @param ranks the score list's ranks
     * @param scoreValues the score list's score values
     */
    ScoreList(UUID playerScoreID, int playerRank, int playerScoreValue, int ranks[], int scoreValues[]) {
        this.playerScoreID = playerScoreID;
        this.playerRank = playerRank;
        this.playerScoreValue = playerScoreValue;
        // Both arrays are kept as passed in, not copied.
        this.ranks = ranks;
        this.scoreValues = scoreValues;
    }
    
    /**
     * Gets the score list's length.
     * @return the score list's length
     */
    public int size() {
        // Valid indices for getRank and getScoreValue are 0 to size()-1; anything outside throws
        // ArrayIndexOutOfBoundsException.
        return this.ranks.length;
    }
    
    /**
     * Gets a score's rank. 
     * @param scoreIndex the score's index
     * @return the score's rank
     */
    public int getRank(int scoreIndex) {
        return this.ranks[scoreIndex];
    }
    
    /**
     * Gets a score's value. 
     * @param scoreIndex the score's index
     * @return the score's value
     */
    public int getScoreValue(int scoreIndex) {
        return this.scoreValues[scoreIndex];
    }
    
    /**
     * Gets the player's score ID. 
     * @return the player's score ID
     */
    public UUID getPlayerScoreID() {
        return this.playerScoreID;
    }
    
    /**
     * Gets the player's rank. 
     * @return the player's rank
     */
    public int getPlayerRank() {
        return this.playerRank;
    }
    
    /**
     * Gets the player's score value. 
     * @return the player's score value
     */
    public int getPlayerScoreValue() {
        return this.playerScoreValue;
    }
    
    /*
     * FACTORY METHODS
     */
    
    static ScoreList createFromJSON(JSONObject scoreList) throws JSONException {
        // Reads the player's ID from the "playerScoreID" field. A malformed value makes
        // UUID.fromString throw IllegalArgumentException, not JSONException.
        return createFromJSON(UUID.fromString(scoreList.getString("playerScoreID")), scoreList);
    }
    
    /**
     * Expects {"playerRank": int, "scores": [{"rank": int, "scoreValue": int}, ...]}. A missing
     * key or a wrong type throws JSONException.
     */
    static ScoreList createFromJSON(UUID playerScoreID, JSONObject scoreList) throws JSONException {
        int playerRank = scoreList.getInt("playerRank");
        JSONArray scores = scoreList.getJSONArray("scores");
        int length = scores.length();
        int ranks[] = new int[length];
        int scoreValues[] = new int[length];
        // Stays -1 when no entry's rank equals playerRank, i.e. the player's rank is outside the
        // returned list.
        int playerScoreValue = -1;
        for(int i = 0; i < length; i++) {
            JSONObject pair = scores.getJSONObject(i);
            ranks[i] = pair.getInt("rank");
            scoreValues[i] = pair.getInt("scoreValue");
            // If several entries share the player's rank, the last one's value wins.
            if(ranks[i] == playerRank) {
                playerScoreValue = scoreValues[i];
            }
        }
        return new ScoreList(playerScoreID, playerRank, playerScoreValue, ranks, scoreValues);
    }
    
    /*
     * LOADER
     */
 
    /**
     * A score list loader.
     * @see Loader#getStatus()
     * @see Loader#getScoreList()
     * @see Loader#getException()
     */
    public static class Loader {
        /**
         * The loader is performing work. 
         */
        public static final int LOADING = 1;
        
        /**
         * The score list has been fetched.
         */
        public static final int DONE = 2;
        
        /**
         * An error has occured while attempting to load the score list.
         */
        public static final int ERROR = 3;
        
        /**
         * The loaded score list.
         */
        ScoreList scoreList;
        
        /**
         * An exception that occured while attempting to load the score list. 
         */
        Exception exception;
        
        /**
         * The score list loader status.
         */
        volatile int status = LOADING;
        
        /**
         * Starts at LOADING and moves once to DONE or ERROR, on the UI thread. It is volatile so
         * another thread can poll it.
         */
        public int getStatus() {
            return status;
        }
        
        public ScoreList getScoreList() {
            // Gated on status so a caller polling mid-load gets null, never a half-set field.
            return status == DONE ? scoreList : null;
        }
        
        public Exception getException() {
            return status == ERROR ? exception : null;
        }
    }
}
