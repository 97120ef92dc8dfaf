/*
 * Sends a caller-built JSON object to the store's getPaymentIframe method, with the session token
 * in the query, and returns the iframe URL found under det.iframeUrl.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

public class GetPaymentIFrameTask extends RequestTask {
    public interface OnGetPaymentIframeListener {
        void onResponse(String url);
    }

    OnGetPaymentIframeListener listener = null;

    public GetPaymentIFrameTask(Context mContext, JSONObject object, boolean showLoading, OnGetPaymentIframeListener listener) {
        // The caller's JSONObject is passed through to the four-argument superclass constructor.
        super(mContext, null, showLoading, object);
        this.mContext = mContext;
        strUrl = String.format("https://photo-store.example//api/store/index.php?method=getPaymentIframe&format=json&http_token=%s", WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // The listener receives this initial value when the response is null or lacks "det" or
        // "iframeUrl". No error notice is shown.
        String url = "";
        try {
            if (jsonObject != null) {
                JSONObject jsonResult = jsonObject.getJSONObject("det");
                url = jsonResult.getString("iframeUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onResponse(url);
        }
    }
}
