package com.talvelix.scoring.api.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Params are, in order: API base URL, score ID, score list ID, size. On failure it yields null and
 * sets loader.exception, and onPostExecute then turns the result into loader.status.
 */
class FetchScoreList extends AsyncTask<String, Void, ScoreList> {
    /*
     * INSTANCE AND CLASS VARIABLES
     */
    
    /** The context. */
    private final Context context;
    
    /** The score list loader. */
    private final ScoreList.Loader loader;

    /** The dialog that is presented while the score list is loaded. */
    private ProgressDialog loadingMessage;

    /*
     * CONSTRUCTOR
     */

    FetchScoreList(Context context, ScoreList.Loader loader) {
        this.context = context;
        this.loader = loader;
    }
    
    /*
     * OVERRIDE METHODS
     */

    @Override
    protected void onPreExecute() {
        // Show a popup message informing the user that the score list is being loaded.
        loadingMessage = ProgressDialog.show(context, "", "Loading scores...", true);
    }
    
    @Override
    protected ScoreList doInBackground(String... params) {
        // Attempt to load the score list from the Scoreboard Server and create a score list data object.
        
        // Get the parameters that were passed to this asynchronous task.
        String apiURL = params[0];
        String scoreID = params[1];
        String scoreListID = params[2];
        String size = params[3];

        // Declare an HTTP connection.
        HttpURLConnection connection = null;
        try {
            // Client sends a GET request for the score list to the Scoreboard Server.
            URL uri = new URL(String.format("%slist.json?scoreID=%s&scoreListID=%s&size=%s", apiURL, scoreID, scoreListID, size));
            connection = (HttpURLConnection)uri.openConnection();
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setDoOutput(false);
            connection.setDoInput(true);
            
            // Client checks if the request was answered okay by the server.
            int responseCode = connection.getResponseCode();
            // Any other code counts as failure, including other 2xx codes.
            if(responseCode == HttpURLConnection.HTTP_OK) {
                // Client reads the server's response to the score list request.
                BufferedReader postResponse = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                // readLine drops line terminators, so lines are joined with none. JSON parsing is
                // unaffected because whitespace between tokens carries no meaning.
                for(String line; (line = postResponse.readLine()) != null; ) {
                    responseBuilder.append(line);
                }
                
                // Parse the score list JSON to a score list object.
                return ScoreList.createFromJSON(UUID.fromString(scoreID), new JSONObject(responseBuilder.toString()));
            }
                        
            // Set the loader's exception. 
            loader.exception = new RuntimeException(String.format("Response code was not %d (%d).", HttpURLConnection.HTTP_OK, responseCode));
        }
        catch(Exception e) {
            // Set the loader's exception.
            loader.exception = new RuntimeException("Score list could not be loaded.", e);
        }
        finally {
            // Close the HTTP connection.
            connection.disconnect();
        }
        // Reached on both the non-200 and the exception paths, with loader.exception already set.
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground, whose writes to loader.exception are visible
     * here.
     */
    @Override
    protected void onPostExecute(ScoreList scoreList) {
        // Dismiss the popup message informing the user that the score list is being loaded.
        loadingMessage.dismiss();
        loadingMessage = null;
        
        // Check if the score list was loaded.
        if(scoreList == null) {
            // Show a popup message informing the user that the score list failed to load.
            Toast errorMessage = Toast.makeText(context, "Score list could not be loaded.", Toast.LENGTH_SHORT);
            // Centres the toast on screen instead of the default bottom position.
            errorMessage.setGravity(Gravity.CENTER, 0, 0);
            errorMessage.show();
            
            // Update the loader state.
            loader.status = ScoreList.Loader.ERROR;
        }
        else {
            // Update the loader state.
            loader.scoreList = scoreList;
            // Status is written last. It is volatile, so a thread that reads DONE also sees
            // scoreList.
            loader.status = ScoreList.Loader.DONE;
        }
    }
}
