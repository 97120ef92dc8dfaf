/*
 * Fetches the product groups available to the current client and parses each "det" element into a
 * GroupInfo with Gson. Only the client GUID is sent, and the list delivered to the listener is
 * never null.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductGroupsTask extends RequestTask {
    public interface OnGetProductGroupsListener {
        void onResponse(ArrayList<GroupInfo> listGroups);
    }

    OnGetProductGroupsListener listener = null;

    public GetProductGroupsTask(Context mContext, boolean showLoading, OnGetProductGroupsListener listener) {
        super(mContext, null, showLoading);
        this.mContext = mContext;
        // The GUID is inserted into the query by String.format without any URL encoding.
        strUrl = String.format("https://photo-store.example//api/store/index.php?clientguid=%s&method=getProductGroupsByGuidAndroid&format=json",  WZApplication.userInfo.GUID);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // Empty for a null response or a missing "det". On a bad element the list keeps the groups
        // parsed before it, and the error is only printed.
        ArrayList<GroupInfo> listGroups = new ArrayList<>();
        if (jsonObject != null) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("det");
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObjectGroup = jsonArray.getJSONObject(i);
                    GroupInfo info = new Gson().fromJson(jsonObjectGroup.toString(), GroupInfo.class);
                    listGroups.add(info);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null) {
            listener.onResponse(listGroups);
        }
    }
}
