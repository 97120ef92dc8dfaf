/*
 * Loads the states of one country by id and hands them to a listener as StateInfo objects, each
 * mapped from the reply's "det" array with Gson. The query carries only the country id, with no
 * user GUID or token.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.entity.StateInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStatesTask extends RequestTask {

    OnGetStatesListner listener = null;

    public GetStatesTask(Context context, boolean bProgress, int countryId, OnGetStatesListner listener) {
        super(context, null, bProgress);
        mContext = context;

        strUrl = String.format("https://photo-store.example//api/store/index.php?format=json&method=getStates&countryID=%d", countryId);

        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {

        // The list is never null: it is empty when json is null or "det" is missing, and a failing
        // element keeps those parsed before it.
        ArrayList<StateInfo> arr = new ArrayList<StateInfo>();
        if (json != null) {
            try {

                JSONArray detArr = json.getJSONArray("det");
                for (int i = 0; i < detArr.length(); i++) {
                    JSONObject e = detArr.getJSONObject(i);
                    Gson gson = new Gson();
                    StateInfo p = gson.fromJson(e.toString(), StateInfo.class);
                    arr.add(p);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on failure too, so an empty list can mean either "no states" or "request failed".
        if (listener != null)
            listener.onGetStates(arr);
    }

    public interface OnGetStatesListner {
        public void onGetStates(ArrayList<StateInfo> info);
    }

}
