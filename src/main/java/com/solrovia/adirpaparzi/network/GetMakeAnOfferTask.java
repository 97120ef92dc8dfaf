/*
 * Calls the store's payment-success endpoint with a free payment type, packing the user GUID and
 * token into one query value with fixed separators, then reports completion.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

public class GetMakeAnOfferTask extends RequestTask {
    public interface GetMakeAnOfferTaskListener {
        void onResponse(boolean done);
    }

    GetMakeAnOfferTaskListener listener = null;

    public GetMakeAnOfferTask(Context mContext, boolean showLoading, GetMakeAnOfferTaskListener listener) {
        super(mContext, null, showLoading);
        this.mContext = mContext;
        strUrl = String.format("https://photo-store.example//api/store/payment-success.php?paymentType=free&uguid=%s$$$none$$$none$$$%s", WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // The listener is told true whatever boolSuccess or the response holds, so the flag only
        // signals that sendResult ran.
        if (listener != null) {
            listener.onResponse(true);
        }
    }
}
