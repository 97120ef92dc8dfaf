/*
 * Sends a JSON body to the date-cover update endpoint, whose URL carries the user's GUID, and
 * reports the outcome to the listener as a boolean. It counts as success only when the base
 * request succeeded and the reply's "result" is "success".
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

public class UpdateDateCoverTask extends RequestTask{
    public interface OnUpdateDateCoverListener{
        void onResponse(boolean result);
    }

    OnUpdateDateCoverListener listener = null;

    public UpdateDateCoverTask(Context mContext, JSONObject data, boolean isDialogProgress , OnUpdateDateCoverListener listener) {
        super(mContext, null, isDialogProgress, data);
        this.mContext = mContext;
        // userInfo must be set before construction, because its GUID is read here.
        strUrl = String.format(ServerInfo.UPDATE_DATE_COVER, WZApplication.userInfo.GUID);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject object) {
        if ( listener != null )
            listener.onResponse(result && "success".equals(object.optString("result")));
    }
}
