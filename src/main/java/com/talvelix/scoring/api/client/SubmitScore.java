package com.talvelix.scoring.api.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts one score and parses the score list the server returns. Failure sets loader.exception and
 * ends in ERROR, as in FetchScoreList.
 */
class SubmitScore extends AsyncTask<String, Void, ScoreList> {
    /*
     * INSTANCE AND CLASS VARIABLES
     */
    
    /** The context. */
    private final Context context;
    
    /** The score list loader. */
    private final ScoreList.Loader loader;
    
    /** The dialog that is presented while the score is submitted. */
    private ProgressDialog loadingMessage;
    
    /*
     * CONSTRUCTOR
     */
    
    SubmitScore(Context context, ScoreList.Loader loader) {
        this.context = context;
        this.loader = loader;
    }
    
    /*
     * OVERRIDE METHODS
     */

    @Override
    protected void onPreExecute() {
        // Show a popup message informing the user that the score is being submitted.
        loadingMessage = ProgressDialog.show(context, "", "Submitting score...", true);
    }
    
    @Override
    protected ScoreList doInBackground(String... params) {
        // Attempt to submit the score to the Scoreboard Server and load the score list.
        
        // Get the parameters that were passed to this asynchronous task.
        String apiURL = params[0];
        String scoreListID = params[1];
        String installationID = params[2];
        String scoreValue = params[3];
        String size = params[4];

        // Declare an HTTP connection.
        HttpURLConnection connection = null;
        try {
            // Client POSTs post score request to Scoreboard Server.
            URL uri = new URL(apiURL + "submit.json");
            connection = (HttpURLConnection)uri.openConnection();
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // Required before getOutputStream; without it HttpURLConnection refuses to send a
            // request body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            DataOutputStream postRequest = new DataOutputStream(connection.getOutputStream());
            // The body is form-style key=value pairs. writeBytes keeps only the low byte of each
            // char, so only ASCII text arrives intact; UUID strings and decimal integers are
            // ASCII.
            postRequest.writeBytes(String.format("scoreListID=%s&installationID=%s&scoreValue=%s&size=%s", scoreListID, installationID, scoreValue, size));
            
            // Client checks if post was received okay by server.
            int responseCode = connection.getResponseCode();
            // Only 200 counts as success; any other code is recorded as an error.
            if(responseCode == HttpURLConnection.HTTP_OK) {
                // Client reads the server's response to the post score request.
                BufferedReader postResponse = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                for(String line; (line = postResponse.readLine()) != null; ) {
                    responseBuilder.append(line);
                }
                
                // Parse the score list JSON to a score list object.
                return ScoreList.createFromJSON(new JSONObject(responseBuilder.toString()));
            }
                        
            // Set the loader's exception. 
            loader.exception = new RuntimeException(String.format("Response code was not %d (%d).", HttpURLConnection.HTTP_OK, responseCode));
        } 
        catch(Exception e) {
            // Set the loader's exception.
            loader.exception = new RuntimeException("Score could not be submitted.", e);
        }
        finally {
            // Close the HTTP connection.
            connection.disconnect();
        }
        // Reached on both the non-200 and the exception paths, with loader.exception already set.
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground, so the exception it set is visible when status
     * turns ERROR.
     */
    @Override
    protected void onPostExecute(ScoreList scoreList) {
        // Dismiss the popup message informing the user that the score is being submitted.
        loadingMessage.dismiss();
        loadingMessage = null;
        
        // Check if the score was submitted and the score list was loaded.
        if(scoreList == null) {
            // Show a popup message informing the user that the score was not submitted.
            Toast errorMessage = Toast.makeText(context, "Score could not be submitted.", Toast.LENGTH_SHORT);
            errorMessage.setGravity(Gravity.CENTER, 0, 0);
            errorMessage.show();
            
            // Update the loader state.
            loader.status = ScoreList.Loader.ERROR;
        }
        else {
            // Update the loader state.
            loader.scoreList = scoreList;
            // Status is written last. It is volatile, so a poller that reads DONE also sees
            // scoreList.
            loader.status = ScoreList.Loader.DONE;
        }
    }
}
