/*
 * Tells the server that photo selection is finished for the album named by the user GUID and album
 * key, then passes the reply to a listener without reading it.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GetProofingTask extends RequestTask {
    private static final String TAG = "GetProofingTask";

    OnCompletedListener listener = null;

    public GetProofingTask(Context context, String uguid, String albumKey, boolean bProgress, OnCompletedListener listener) {
        super(context, null, bProgress);

        this.strUrl = String.format("https://photo-store.example//api/galHandlerAlbumFinish.php?uguid=%s&albumkey=%s&finishSelection=1",
                uguid, albumKey);
        Log.d(TAG, "Request to " + strUrl);

        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        try {

            // json goes through as is, null included, so the listener does its own checks; an
            // exception thrown inside the listener is caught and printed here.
            if (listener != null) listener.onReceived(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnCompletedListener {
        public void onReceived(JSONObject json);
    }

}
