/*
 * Posts a share request for a set of image names to the share endpoint, together with the user's
 * GUID and the supplied token. The server's "message" is shown as a toast and also passed to the
 * listener, which receives an empty string when the reply is null or has no readable message.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.adirpaparzi.WZApplication;

import java.util.List;

import org.json.JSONObject;

public class ShareStackTask extends RequestTask {
    public interface OnShareStackListner{
        void onShareStackListner (String message);
    }
    OnShareStackListner listener = null;

    public ShareStackTask(Context mContext, String token,boolean isDialogProgress, List<String> imageNames , OnShareStackListner listener) {
        super(mContext, null, isDialogProgress);
        this.mContext = mContext;
        strUrl = ServerInfo.FACEBOOK_SHARE_API;
        this.listener = listener;
        params.putString("request", "shareImages");
        params.putString("uguid", WZApplication.userInfo.GUID);
        params.putString("token", token);
        // Joins the names with commas and no trailing comma: the loop adds all but the last with a
        // comma, then the last is appended, so ["a","b","c"] gives "a,b,c".
        String value = "";
        for ( int i = 0; i < imageNames.size() -1 ; i ++){
            String image = imageNames.get(i);
            value += image;
            value += ",";
        }
        value += imageNames.get(imageNames.size()-1);
        params.putString("images", value);
    }

    @Override
    void sendResult(boolean result, JSONObject object) {
        String message = "";

        if (object != null) {
            try {
                message = object.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if (listener != null) {
            listener.onShareStackListner(message);
        }
    }
}
