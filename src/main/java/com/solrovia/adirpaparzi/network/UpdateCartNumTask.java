/*
 * Sends a new item count for one cart item, whose id is formatted into the endpoint URL, and
 * reports a boolean to the listener. Success needs both the base request result and a "result"
 * field equal to "success".
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import org.json.JSONObject;

public class UpdateCartNumTask  extends RequestTask{

    public interface OnUpdateCartListener{
        void onResponse(boolean result);
    }
    OnUpdateCartListener listener = null;

    public UpdateCartNumTask(Context mContext, int cartItemId, int count, boolean isDialogProgress , OnUpdateCartListener listener) {
        super(mContext, null, isDialogProgress);
        this.mContext = mContext;
        strUrl = String.format(ServerInfo.UPDATE_CART_NUM_ITEMS, cartItemId);
        params.putString("count", String.format("%d", count));
        this.listener = listener;
    }


    @Override
    void sendResult(boolean result, JSONObject object) {
        // optString returns an empty string for a missing field, so a reply without "result"
        // counts as failure.
        if ( listener != null )
            listener.onResponse(result && "success".equals(object.optString("result")));
    }
}
