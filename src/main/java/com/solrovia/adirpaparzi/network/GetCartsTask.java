/*
 * Requests the user's cart through RequestTask and parses each "det" entry into a CartItemInfo
 * with Gson, plus the "total" string. Whatever parsed before an error is still handed to the
 * listener.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.CartItemInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the user's cart: its items and the total the server computes.
 */
public class GetCartsTask extends RequestTask {

    public interface OnGetCartsListener {
        void onResponse(ArrayList<CartItemInfo> items, String total);
    }

    OnGetCartsListener listener = null;

    public GetCartsTask(Context context, boolean bProgress, OnGetCartsListener listener) {
        super(context, null, bProgress);
        mContext = context;
        // The token comes from WZApplication.token, not from userInfo.token.
        strUrl = String.format(ServerInfo.GET_CARTS_API, WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // The listener always gets a list; without an answer it is empty and the total too.
        ArrayList<CartItemInfo> items = new ArrayList<>();
        String total = "";
        if (json != null) {
            try {
                // A missing "det" throws before total is read, so both stay empty.
                JSONArray det = json.getJSONArray("det");
                for (int i = 0; i < det.length(); i++) {
                    // A malformed item stops the loop, and the items already added are kept.
                    items.add(new Gson().fromJson(det.getJSONObject(i).toString(), CartItemInfo.class));
                }
                // getString also accepts a numeric total and returns its text. If the key is
                // missing, the items are kept but total stays empty.
                total = json.getString("total");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener is called whether or not parsing succeeded.
        if (listener != null) {
            listener.onResponse(items, total);
        }
    }
}
