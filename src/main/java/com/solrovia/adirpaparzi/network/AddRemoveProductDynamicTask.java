/*
 * Posts the user's GUID, a file and an add or remove action to
 * ServerInfo.ADD_REMOVE_PRODUCT_DYNAMIC through RequestTask. The result is reduced to a single
 * boolean for the listener.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

/**
 * Adds a photo to the user's quick album, or takes it out.
 */
public class AddRemoveProductDynamicTask extends RequestTask {

    public interface OnAddRemoveListener {
        void onResponse(boolean done);
    }

    OnAddRemoveListener listener = null;

    public AddRemoveProductDynamicTask(Context context, String file, boolean add, boolean bProgress, OnAddRemoveListener listener) {
        super(context, null, bProgress);
        mContext = context;
        strUrl = ServerInfo.ADD_REMOVE_PRODUCT_DYNAMIC;
        this.listener = listener;
        // Only the user's GUID identifies the target. Unlike AddRemoveProductTask, no album key is
        // sent.
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("file", file);
        // The server receives the literal strings "add" or "remove".
        params.putString("action", add ? "add" : "remove");
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // done only when the server changed the album
        boolean done = json != null && "success".equals(json.optString("result"));
        // The listener also hears false when there was no answer at all.
        if (listener != null) {
            listener.onResponse(done);
        }
    }
}
