package com.talvelix.scoring.api.client;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import java.util.UUID;

/**
 * Each request returns a Loader at once. The task starts later on the UI thread, so the status
 * stays LOADING until the task finishes.
 */
public class ScoringAPIClient {
    /*
     * INSTANCE AND CLASS VARIABLES
     */
    
    /** The Scoreboard Server URL. */
    private static final String API_URL = "http://game-scores.example/scoring/api/";
    
    /** The context. */
    private final Context context;
    
    /** The score list ID. */
	private final UUID scoreListID;
	
	/** The installation ID. */
	private final UUID installationID;
	
	/*
	 * CONSTRUCTOR
	 */
	
	public ScoringAPIClient(Context context, UUID scoreListID, UUID installationID) {
	    this.context = context;
	    this.scoreListID = scoreListID;
	    this.installationID = installationID;
	}
    
    /*
     * PUBLIC METHODS
     */

    public ScoreList.Loader fetchScoreList(final UUID scoreID, final int size) {
	    // Create an Android asynchronous task to fetch the score list from the Scoreboard Server.
	    final ScoreList.Loader loader = new ScoreList.Loader();
	    ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An AsyncTask has to be created and executed on the UI thread, hence
                // runOnUiThread. That requires the context to be an Activity.
                AsyncTask<String,Void,ScoreList> fetchScoreList = new FetchScoreList(context, loader);
                // The order must match the params indices read in FetchScoreList.doInBackground.
                fetchScoreList.execute(API_URL, scoreID.toString(), scoreListID.toString(), Integer.toString(size));
            }
        });
		// Returned before the task has run; callers poll getStatus.
		return loader;
	}

	public ScoreList.Loader submitScore(final int scoreValue, final int size) {
	    // Create an Android asynchronous task to submit a new score to the Scoreboard Server.
	    final ScoreList.Loader loader = new ScoreList.Loader();
	    ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AsyncTask<String,Void,ScoreList> submitScore = new SubmitScore(context, loader);
                // The order must match the params indices 0 to 4 read in
                // SubmitScore.doInBackground.
                submitScore.execute(API_URL, scoreListID.toString(), installationID.toString(), Integer.toString(scoreValue), Integer.toString(size));
            }
        });
	    return loader;
	}
}
