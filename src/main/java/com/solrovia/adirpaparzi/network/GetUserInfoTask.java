/*
 * Logs a user in by name and password for the current photographer. It builds a UserInfo from the
 * reply and copies text fields from the same reply into the shared WZApplication.photographerInfo.
 * sendResult builds the UserInfo first; overrideTranslation then uses reflection to write each
 * "txt…" key, plus the keys in forceOverrideAttrs, into a PhotographerInfo field of the same name.
 * Because that object is shared, the new texts are seen app-wide after a good reply.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.util.Log;

import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.PhotographerInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class GetUserInfoTask extends RequestTask {

    private static final String TAG = "GetUserInfoTask";

    OnCompletedListener listener = null;

    /**
     * Keys copied even though they lack the "txt" prefix.
     */
    private List<String> forceOverrideAttrs = Arrays.asList("sapakPhone");

    public GetUserInfoTask(Context context, String userName, String pass, boolean bProgress, OnCompletedListener listener) {
        super(context, null, bProgress);
        PhotographerInfo photographerInfo = WZApplication.photographerInfo;

        try {
            // Encoding keeps spaces and '&' from breaking the query, e.g. "a b&c" becomes
            // "a+b%26c".
            userName = URLEncoder.encode( userName, "utf-8");
            Log.d(TAG, "Encode username is " + userName);
        }catch ( UnsupportedEncodingException e ){
            e.printStackTrace();
            // cancel(true) requests cancellation, but construction goes on and the URL is built
            // with the name as received.
            cancel(true);
        }

        // WZApplication.photographerInfo must be non-null here. The language code is lowercased.
        // The password goes in the POST body, so that no log or history of URLs holds it.
        this.strUrl = String.format("https://photo-store.example//api/user.php?android=true&username=%s&sapakID=%d&language=%s", userName, photographerInfo.id, Locale.getDefault().getLanguage().toLowerCase());
        params.putString("password", pass);

        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        UserInfo userInfo = null;
        if (json != null) {
            try {
                // If UserInfo(json) throws, overrideTranslation is skipped and the listener gets
                // an empty UserInfo; with null json it gets null.
                userInfo = new UserInfo(json);
                overrideTranslation(json);
            } catch (Exception e) {
                userInfo = new UserInfo();
                e.printStackTrace();
            }
        }
        if (listener != null) listener.onReceived(userInfo);
    }

    private void overrideTranslation(JSONObject json) {
        Iterator<String> keys = json.keys();
        // An empty reply has no keys, so nothing is copied.
        if (keys == null || !keys.hasNext())
            return;

        do {
            String key = keys.next();

            if (key.startsWith("txt") || forceOverrideAttrs.contains(key)) {
                String value = json.optString(key);
                Field field = null;
                try {
                    // getDeclaredField sees only fields declared in PhotographerInfo itself, not
                    // inherited ones, and setAccessible lets private fields be written. Matching
                    // fields must be of type String, since the value set is always a string.
                    field = PhotographerInfo.class.getDeclaredField(key);
                    field.setAccessible(true);
                    field.set(WZApplication.photographerInfo, value);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // keys without a matching PhotographerInfo field are skipped
                }
            }

        } while (keys.hasNext());
    }

    public interface OnCompletedListener {
        public void onReceived(UserInfo userInfo);
    }

}
