/*
 * Retrieves the privacy policy text for the device language and passes the "privacyPolicyContent"
 * field of the first "det" element to the listener. Parse errors are only printed.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPrivacyPolicyTask extends RequestTask {
    public interface OnCompletedListener {
        void callback(String str);
    }

    OnCompletedListener listener = null;

    public GetPrivacyPolicyTask(Context mContext, OnCompletedListener listener) {
        super(mContext, null, true);
        this.mContext = mContext;
        strUrl = String.format("https://photo-store.example//api/store/index.php?format=json&method=getPrivacyPolicy&sapakguid=%s&language=%s",
                "APP_OWNER_GUID", Locale.getDefault().getLanguage());
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("det");
                // These early returns skip the listener entirely when "det" is missing, is not an
                // array or is empty. The same happens when the response is null, so callers cannot
                // rely on getting a callback.
                if (jsonArray == null) return;
                if (jsonArray.length() == 0) return;

                // Every pass reads element 0, and the break after the callback means the listener
                // is called at most once.
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonResult = jsonArray.getJSONObject(0);
                    String str = jsonResult.optString("privacyPolicyContent");
                    if (listener != null) {
                        listener.callback(str);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
