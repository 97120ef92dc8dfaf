/*
 * Lists the product categories in one group for the current client, parsing each element of "det"
 * into a CategoryInfo with Gson. The group id and client GUID are placed in the query. The
 * listener always receives a list, never null.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.CategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductCategoriesByGroupTask extends RequestTask {
    public interface OnGetProductCategoriesListener {
        void onResponse(ArrayList<CategoryInfo> listCategories);
    }

    OnGetProductCategoriesListener listener = null;

    public GetProductCategoriesByGroupTask(Context mContext, boolean showLoading, long groupId, OnGetProductCategoriesListener listener) {
        super(mContext, null, showLoading);
        this.mContext = mContext;
        // %d writes the long groupId in decimal, so group 7 gives "groupID=7".
        strUrl = String.format("https://photo-store.example//api/store/index.php?groupID=%d&clientguid=%s&method=getProductCategoriesByGuidAndroidByGroup&format=json",
                groupId, WZApplication.userInfo.GUID);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // An empty list reaches the listener for a null response or a missing "det". On a bad
        // element the list holds the categories parsed before it. No error notice is shown; the
        // exception is only printed.
        ArrayList<CategoryInfo> listCategories = new ArrayList<>();
        if (jsonObject != null) {
            try {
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
