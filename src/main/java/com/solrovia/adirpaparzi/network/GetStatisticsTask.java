/*
 * Fetches visitor statistics for the current user's numeric id and delivers StatisticsInfo entries
 * built by Gson from the reply's "data_array". This task uses a plain http URL and clears
 * isPostRequest; every other task in this package keeps the flag as inherited.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.StatisticsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStatisticsTask extends RequestTask {

    OnGetStatisticsListner listener = null;

    public GetStatisticsTask(Context context, boolean showProgress, OnGetStatisticsListner listener) {
        super(context, null, showProgress);

        // userInfo.id goes through %d, so it must be an integral type, or String.format throws
        // IllegalFormatConversionException.
        strUrl = String.format("http://photo-store.example/metronic6/api/server/api.php?request=statistics_visitors&user_id=%d", WZApplication.userInfo.id);
        this.listener = listener;

        // All parameters travel in the query string here; params is left unused.
        isPostRequest = false;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // Unlike the other tasks, this starts as null and stays null when json is null or
        // "data_array" is missing. The listener must check for null, while a failing element still
        // leaves a partial list.
        ArrayList arr = null;
        if (json != null) {
            try {

                JSONArray data_array = json.getJSONArray("data_array");
                arr = new ArrayList();
                for (int i = 0; i < data_array.length(); i++) {
                    JSONObject e = data_array.getJSONObject(i);
                    Gson gson = new Gson();
                    StatisticsInfo p = gson.fromJson(e.toString(), StatisticsInfo.class);
                    arr.add(p);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null) listener.OnGetStatistics(arr);

    }

    public interface OnGetStatisticsListner {
        public void OnGetStatistics(ArrayList<StatisticsInfo> details);
    }

}
