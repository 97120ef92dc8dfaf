/*
 * Reports a completed PayPal payment to the store, sending the user GUID, the payment key and
 * state, a local timestamp and the session token. The raw response is forwarded to the listener
 * unchanged.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.adirpaparzi.WZApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class GetPaymentSuccessTask extends RequestTask {
    public interface OnGetProductCategoriesListener {
        void onResponse(JSONObject response);
    }

    OnGetProductCategoriesListener listener = null;

    public GetPaymentSuccessTask(Context mContext, String key, String state, OnGetProductCategoriesListener listener) {
        super(mContext, null, true);
        this.mContext = mContext;
        // The timestamp uses the device's default time zone and locale, and has no separator
        // between the day and the hour.
        strUrl = String.format("https://photo-store.example//api/store/payment-success.php?uguid=%s&paymentType=%s&key=%s&status=%s&date=%s&http_token=%s",
                WZApplication.userInfo.GUID, "paypal", key, state, new SimpleDateFormat("yyyy-MM-ddHH:mm:ss").format(new Date()), WZApplication.token);
        // log the request without the session token
        Log.d("PAYPAL", strUrl.substring(0, strUrl.lastIndexOf("&http_token=")));
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // No null check is made here, so whatever sendResult receives, including null, goes
        // straight to the listener.
        if (listener != null) {
            listener.onResponse(jsonObject);
        }
    }
}
