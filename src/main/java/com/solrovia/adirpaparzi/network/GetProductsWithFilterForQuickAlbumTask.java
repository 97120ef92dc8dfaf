/*
 * Fetches the current client's products for a quick album, filtered by how many images are
 * selected and by category, and hands them to a listener as Product objects. The constructor
 * builds the query from its arguments and the user's GUID. sendResult maps each element of the
 * reply's "det" array through Gson.
 */
package com.solrovia.adirpaparzi.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductsWithFilterForQuickAlbumTask extends RequestTask {

    OnGetProductsListener listener = null;

    @SuppressLint("DefaultLocale")
    public GetProductsWithFilterForQuickAlbumTask(Context context, boolean bProgress,
                                                  int ImgSelected, long catId, OnGetProductsListener listener) {
        super(context, null, bProgress);
        mContext = context;

        // Both %d slots accept integral values, so the int image count and the long category id
        // format the same way; WZApplication.userInfo must be set, or reading GUID throws.
        strUrl = String.format("https://photo-store.example//api/store/index.php?method=getClientsProductsWithFilter" +
                        "&imagesSelected=%d&categoryID=%d&clientguid=%s&format=json",
                ImgSelected, catId, WZApplication.userInfo.GUID);
        Log.d("Request to", strUrl);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // The list is never null: it is empty when json is null or "det" is missing, and a bad
        // element stops the loop but keeps the products parsed before it.
        ArrayList<Product> arr = new ArrayList<Product>();
        if (json != null) {
            try {

                JSONArray detArr = json.getJSONArray("det");
                for (int i = 0; i < detArr.length(); i++) {
                    JSONObject e = detArr.getJSONObject(i);
                    Gson gson = new Gson();
                    Product p = gson.fromJson(e.toString(), Product.class);
                    arr.add(p);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached on failure too, so the listener must treat an empty list as "nothing found".
        if (listener != null) listener.onResponse(arr);
    }

    public interface OnGetProductsListener {
        public void onResponse(ArrayList<Product> p);
    }

}
