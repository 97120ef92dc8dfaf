/*
 * Requests the number of items in the user's cart through RequestTask, with the GUID and
 * WZApplication.token in the URL, and passes that number to the listener, or 0 when none is found.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

/**
 * Asks how many items the user's cart holds.
 */
public class GetCountCartTask extends RequestTask {

    public interface OnGetCountCartListner {
        void onGetCountCart(int countCart);
    }

    OnGetCountCartListner listener = null;

    public GetCountCartTask(Context mContext, boolean showLoading, OnGetCountCartListner listener) {
        super(mContext, null, showLoading);
        this.mContext = mContext;
        // The URL is fixed when the task is built, so a later change of token does not affect it.
        strUrl = String.format(ServerInfo.GET_COUNT_CART, WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // 0 when the answer is missing or has no count.
        int countCart = jsonObject == null ? 0 : jsonObject.optInt("count");
        // The listener hears 0 on failure, the same as for an empty cart.
        if (listener != null) {
            listener.onGetCountCart(countCart);
        }
    }
}
