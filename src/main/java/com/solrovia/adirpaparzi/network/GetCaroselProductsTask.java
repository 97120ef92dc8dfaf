/*
 * Requests the carousel product list for the user's GUID through RequestTask and turns each entry
 * of the "det" array into a Product with Gson. The listener is always called with a list, which
 * may be empty.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the store's products that are made from one photo.
 */
public class GetCaroselProductsTask extends RequestTask {

    public interface OnGetProductsListner {
        void onResponse(ArrayList<Product> list);
    }

    OnGetProductsListner listener = null;

    public GetCaroselProductsTask(Context context, boolean bProgress, OnGetProductsListner listener) {
        super(context, null, bProgress);
        mContext = context;
        // The GUID and the string "true" are formatted into the URL template. isPostRequest stays
        // true, so the request goes out as a POST with an empty form body.
        strUrl = String.format(ServerInfo.GET_CAROSEL_PRODUCT_BY_CATEGORY, WZApplication.userInfo.GUID, "true");
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        ArrayList<Product> listProducts = new ArrayList<>();
        if (json != null) {
            try {
                // A missing "det" key throws and leaves the list empty. A bad entry further on
                // keeps the products parsed before it.
                JSONArray jsonArray = json.getJSONArray("det");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Gson maps each JSON object to Product by field name, and keys with no
                    // matching field are ignored.
                    listProducts.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), Product.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both failure and success reach the listener, so it cannot tell "no products" from "no
        // answer".
        if (listener != null) {
            listener.onResponse(listProducts);
        }
    }
}
