/*
 * Requests the product categories offered for a quick album, based on how many images the user
 * selected, and parses "det" into CategoryInfo objects. The listener always gets a non-null list:
 * empty for a null response, partial if an element fails to parse. Failures are only printed.
 */
package com.solrovia.adirpaparzi.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.CategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCategoriesQuickAlbumTask extends RequestTask {
    public interface OnGetProductCategoriesListener {
        void onResponse(ArrayList<CategoryInfo> listCategories);
    }

    OnGetProductCategoriesListener listener = null;

    @SuppressLint("DefaultLocale")
    public GetProductCategoriesQuickAlbumTask(Context mContext, boolean showLoading, int imagesSelected, OnGetProductCategoriesListener listener) {
        super(mContext, null, showLoading);
        this.mContext = mContext;
        // imagesSelected goes in as decimal, so 12 selected images gives "imagesSelected=12". The
        // full URL is then logged.
        strUrl = String.format("https://photo-store.example//api/store/index.php?method=getProductCategoriesQuickAlbom&imagesSelected=%d&clientguid=%s&format=json", imagesSelected, WZApplication.userInfo.GUID);
        Log.d("Request to", strUrl);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        ArrayList<CategoryInfo> listCategories = new ArrayList<>();
        if (jsonObject != null) {
            try {
                // A missing "det" key throws here, which leaves the list empty before it reaches
                // the listener.
                JSONArray jsonArray = jsonObject.getJSONArray("det");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectCategory = jsonArray.getJSONObject(i);
                    CategoryInfo info = new Gson().fromJson(jsonObjectCategory.toString(), CategoryInfo.class);
                    listCategories.add(info);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onResponse(listCategories);
        }
    }
}
