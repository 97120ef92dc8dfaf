/*
 * Fetches a list of image records from a fixed endpoint and hands them to a listener as
 * FBImageInfo objects. The constructor sets the target URL and stores the listener. sendResult
 * reads the "facebookImages" array, converts each element with Gson, and calls the listener
 * whenever one is set, whether or not parsing succeeded.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.entity.FBImageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFacebookImageTask extends RequestTask {
    public interface OnGetFBImageInfoListner {
        void OnGetFBImageInfo(ArrayList<FBImageInfo> listImages);
    }

    GetFacebookImageTask.OnGetFBImageInfoListner listener = null;

    public GetFacebookImageTask(Context mContext, GetFacebookImageTask.OnGetFBImageInfoListner listener) {
        super(mContext, null, true);
        strUrl = "https://photo-store.example//api/facebookDet.php?g=APP_OWNER_GUID";
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // The list is created before parsing so the listener still gets it when parsing fails.
        // Entries parsed before an exception stay in it, and a null response surfaces as a caught
        // exception that shows the unknown-format notice.
        ArrayList<FBImageInfo> listImages = new ArrayList<>();
        try {
            JSONArray jsonArr = jsonObject.getJSONArray("facebookImages");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    FBImageInfo info = new Gson().fromJson(jsonArr.getJSONObject(i).toString(), FBImageInfo.class);
                    listImages.add(info);
                }
            }
        } catch (Exception e) {
            showUnknownFormat(context);
            e.printStackTrace();
        }
        if (listener != null) {
            listener.OnGetFBImageInfo(listImages);
        }
    }
}
