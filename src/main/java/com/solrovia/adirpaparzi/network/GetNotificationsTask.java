/*
 * Loads notifications for the current photographer and parses each element of the "notifications"
 * array into a NotificationInfo with Gson. The photographer id is concatenated onto the URL as-is.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.NotificationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotificationsTask extends RequestTask {
    public interface onGetNotificationsListener {
        void onGetInfo(ArrayList<NotificationInfo> listNotify);
    }

    onGetNotificationsListener listener = null;

    public GetNotificationsTask(Context mContext, onGetNotificationsListener listener) {
        super(mContext, null, true);
        strUrl = "https://photo-store.example//api/notify.php?sapakID=" + WZApplication.photographerInfo.id;
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // Starts as null and stays null for a null response or any parse failure, so the listener
        // must handle null. An empty array gives an empty list.
        ArrayList<NotificationInfo> listNotify = null;
        if (jsonObject != null) {
            try {
                JSONArray array = jsonObject.getJSONArray("notifications");
                ArrayList<NotificationInfo> listParsed = new ArrayList<NotificationInfo>();
                for (int i=0; i<array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    NotificationInfo info = new Gson().fromJson(json.toString(), NotificationInfo.class);
                    listParsed.add(info);
                }
                // Assigning only after the loop completes means a partly parsed list is never
                // delivered.
                listNotify = listParsed;
            } catch (Exception e) {
                showUnknownFormat(context);
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onGetInfo(listNotify);
        }
    }
}
