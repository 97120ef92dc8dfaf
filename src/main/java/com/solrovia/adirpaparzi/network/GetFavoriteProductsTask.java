/*
 * Requests the current user's favourite list and maps each returned path to a pair looked up in
 * the shared photo map. Each path is normalised, joined to the user's base URL and encoded, and
 * its hash code is used as the photoMap key. Paths with no matching entry are dropped. The
 * listener always receives the resulting list, which is empty if the response is null or
 * malformed.
 */
package com.solrovia.adirpaparzi.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.utils.GlobalFunc;
import com.solrovia.adirpaparzi.utils.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class GetFavoriteProductsTask extends RequestTask {
    private static final String TAG = "AddRemoveProductFromToFavoriteTask";

    public interface OnRequestListener {
        void onResponse(ArrayList<Pair<Integer, Integer>> list);
    }

    private final OnRequestListener listener;

    @SuppressLint("LongLogTag")
    public GetFavoriteProductsTask(Context context, OnRequestListener listener) {
        super(context, null, false);
        this.listener = listener;
        strUrl = String.format("https://photo-store.example//api/store/index.php?format=json&method=getFavoriteList&uguid=%s",
                WZApplication.userInfo.GUID);

        Log.d(TAG, "request to url " + strUrl);
    }

    @Override
    void sendResult(boolean boolSuccess, final JSONObject jsonObject) {

        ArrayList<Pair<Integer, Integer>> list = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("favourites");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String url = jsonArray.optString(i);
                    // At most one leading "//" or one leading "/" is stripped, so "/a" and "//a"
                    // both become "a" before the "/" join, while "///a" keeps one slash.
                    if (url.startsWith("//")) {
                        url = url.substring(2);
                    } else if (url.startsWith("/")) {
                        url = url.substring(1);
                    }
                    String fullUrl = GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl + "/" + url);
                    // Keys are the hash code of the encoded full URL, so two URLs with equal hash
                    // codes resolve to the same entry.
                    if (WZApplication.userInfo.photoMap.get(fullUrl.hashCode()) != null) {
                        list.add(WZApplication.userInfo.photoMap.get(fullUrl.hashCode()));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (listener != null) {
            listener.onResponse(list);
        }
    }
}
