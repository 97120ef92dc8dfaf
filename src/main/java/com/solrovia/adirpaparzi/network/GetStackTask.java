/*
 * Asks the server for the current user's "getStuck" list through request parameters rather than
 * the query string, then passes the collected path strings to a listener. The reply is expected as
 * result.path, an array of strings.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStackTask extends RequestTask {

    OnGetStackListner listener = null;

    public GetStackTask(Context context, String getStack, boolean bProgress,
                        OnGetStackListner listener) {
        super(context, null, bProgress);
        mContext = context;

        strUrl = "https://photo-store.example//api/api-for-facebook-php/api.php";

        this.listener = listener;

        // Both values go into the inherited params; WZApplication.userInfo must be set, or reading
        // GUID throws.
        params.putString("request", "getStuck");
        params.putString("uguid", WZApplication.userInfo.GUID);
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // The list is empty when json is null or result.path is missing; paths read before a bad
        // entry are kept.
        ArrayList<String> arr = new ArrayList<>();

        if (json != null) {
            try {
                JSONObject jsonResult = json.getJSONObject("result");

                JSONArray paths = jsonResult.getJSONArray("path");
                for (int i = 0; i < paths.length(); i++) {
                    final String imageUrl = paths.getString(i);
                    arr.add(imageUrl);
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listener method shares its interface's name; it is called even when nothing was
        // parsed.
        if (listener != null) listener.OnGetStackListner(arr);
    }

    public interface OnGetStackListner {
        public void OnGetStackListner(ArrayList<String> details);
    }

}
