/*
 * Loads the products in one category for the current user, with an all-products flag, and parses
 * each "det" element into a Product with Gson. The listener always gets a non-null list.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsTask extends RequestTask {
    public interface OnGetProductsListner {
        void onResponse(ArrayList<Product> list);
    }

    OnGetProductsListner listener = null;

    public GetProductsTask(Context mContext, long categoryID, boolean showLoading, boolean allProducts, OnGetProductsListner listener) {
        super(mContext, null, showLoading);
        this.mContext = mContext;
        // categoryID is a long formatted with %d and allProducts becomes "true" or "false". For
        // example, category 5 with the flag set gives "categoryID=5" and "allProducts=true".
        strUrl = String.format("https://photo-store.example//api/store/index.php?categoryID=%d&method=getProductsAndroid&format=json&uguid=%s&allProducts=%s",
                categoryID, WZApplication.userInfo.GUID, "" + allProducts);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // Stays empty for a null response or a missing "det". A failing element ends parsing and
        // leaves the earlier products in the list.
        ArrayList<Product> listProducts = new ArrayList<>();
        if (jsonObject != null) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("det");
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObjectProduct = jsonArray.getJSONObject(i);
                    Product productInfo = new Gson().fromJson(jsonObjectProduct.toString(), Product.class);
                    listProducts.add(productInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onResponse(listProducts);
        }
    }
}
