package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

/**
 * Adds a product, with its options, photos and crop box, to the user's cart.
 */
public class SaveProductInCartTask extends RequestTask {

    public interface OnSaveProductInCartListner {
        void OnSaveProductInCart(boolean response);
    }

    OnSaveProductInCartListner listener = null;

    public SaveProductInCartTask(Context mContext, JSONObject data, boolean isDialogProgress, OnSaveProductInCartListner listener) {
        super(mContext, null, isDialogProgress, data);
        this.mContext = mContext;
        // The URL takes the user's GUID and token when the task is built, so
        // WZApplication.userInfo must be set by then, and a later change of token does not reach
        // this task.
        strUrl = String.format(ServerInfo.SAVE_PRODUCT_IN_CART, WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listener;
    }

    /**
     * The base class's result flag is not used here. A null body reports false to the listener
     * instead of skipping it.
     */
    @Override
    void sendResult(boolean result, JSONObject object) {
        // true only when the server says the item was saved.
        boolean saved = object != null && "success".equals(object.optString("result"));
        if (listener != null) {
            listener.OnSaveProductInCart(saved);
        }
    }
}
