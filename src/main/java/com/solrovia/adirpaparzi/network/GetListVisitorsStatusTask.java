/*
 * Sends a user id and status id to the visitors endpoint and returns summary statistics, the
 * visitors for that status and a base string. The ids go into params rather than the URL.
 * sendResult reads "base", then takes the first element of "data" for both the StatisticsInfo (via
 * Gson) and its nested "visitors" array (via VisitorInfo's JSON constructor).
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.StatisticsInfo;
import com.solrovia.adirpaparzi.entity.VisitorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetListVisitorsStatusTask extends RequestTask {
    public interface OnGetVisitorsListner {
        void OnGetVisitors(StatisticsInfo statistics, ArrayList<VisitorInfo> listVisitor, String base);
    }

    OnGetVisitorsListner listener = null;

    public GetListVisitorsStatusTask(Context mContext, long statusId, boolean showLoading, OnGetVisitorsListner listener) {
        super(mContext, null, showLoading);
        strUrl = "https://photo-store.example/metronic6/api/server/api.php?request=ListVisitorsByStatus";
        this.listener = listener;
        // %d writes the id as decimal text, so an id of 42 is sent as "42".
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
        params.putString("status", String.format("%d", statusId));
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        ArrayList<VisitorInfo> listVisitor = new ArrayList<>();
        StatisticsInfo statistics = null;
        // These initial values reach the listener unchanged when the response is null.
        String base = "";
        if (jsonObject != null) {
            try {
                base = jsonObject.getString("base");
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Only element 0 of "data" is read. An empty array yields a fresh StatisticsInfo
                // rather than null, so statistics is null only for a null response or a failure
                // before the Gson step. A failure among the visitors keeps the statistics and the
                // visitors parsed so far.
                if (jsonArray.length() > 0) {
                    JSONObject jsonObjectData = jsonArray.getJSONObject(0);
                    statistics = new Gson().fromJson(jsonObjectData.toString(), StatisticsInfo.class);

                    JSONArray jsonArrayUsers = jsonObjectData.getJSONArray("visitors");
                    for (int i = 0; i < jsonArrayUsers.length(); i++) {
                        JSONObject jsonObjectUser = jsonArrayUsers.getJSONObject(i);
                        VisitorInfo info = new VisitorInfo(jsonObjectUser);
                        listVisitor.add(info);
                    }
                } else {
                    statistics = new StatisticsInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null){
            listener.OnGetVisitors(statistics, listVisitor, base);
        }
    }
}
