/*
 * Fetches the photographer profile in the device's language and builds a PhotographerInfo from the
 * whole response. The language code comes from the default Locale, lower-cased, and the request
 * URL is logged.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.adirpaparzi.entity.PhotographerInfo;

import java.util.Locale;

import org.json.JSONObject;

public class GetPhotographerTask extends RequestTask {
    public interface onGetInfoListener {
        void onGetInfo(PhotographerInfo info);
    }

    onGetInfoListener listener = null;

    public GetPhotographerTask(Context context, onGetInfoListener listener) {
        super(context, null, false);
        strUrl = String.format("https://photo-store.example//api/photographerApp.php?android=true&g=APP_OWNER_GUID&language=%s", Locale.getDefault().getLanguage().toLowerCase());
        Log.d("Photo", "GetPhotographerTask: " + strUrl);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // Stays null for a null response and for a constructor exception, which also triggers the
        // unknown-format notice. The listener is called in both cases.
        PhotographerInfo info = null;
        if (jsonObject != null) {
            try {
                info = new PhotographerInfo(jsonObject);
            } catch (Exception e) {
                showUnknownFormat(context);
                e.printStackTrace();
            }
        }
        if (listener != null) {
            listener.onGetInfo(info);
        }
    }
}
