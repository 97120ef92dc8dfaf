/*
 * Sets the user's current theme by posting the user GUID as cguid and the chosen theme GUID as
 * tguid. Any "message" in the reply is shown as a long toast. onComplete is called whether or not
 * the request or parsing succeeded, so it signals completion only, not success.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

public class UpdateCurrentThemeTask extends RequestTask {

    public interface OnUpdateCurrentThemeListner{
        void onComplete();
    }

    OnUpdateCurrentThemeListner listener = null;

    public UpdateCurrentThemeTask(Context mContext, String themeGuid, boolean isDialogProgress, OnUpdateCurrentThemeListner listener) {
        super(mContext, null, isDialogProgress);
        this.mContext = mContext;
        strUrl = ServerInfo.UPDATE_CURRENT_THEME;
        this.listener = listener;
        params.putString("cguid", WZApplication.userInfo.GUID);
        params.putString("tguid", themeGuid);
    }

    @Override
    void sendResult(boolean result, JSONObject object) {
        String message = "";
        // A null reply, or one with no "message", shows no toast.
        if (object != null) {
            try {
                message = object.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if ( listener != null ){
            listener.onComplete();
        }
    }
}
