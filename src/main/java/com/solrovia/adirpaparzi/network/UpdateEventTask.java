/*
 * Posts event details (couple names, wedding date, text, place, address, two times and both
 * parents) plus the numeric user id to the event update endpoint. Each field is sent under a key
 * equal to its parameter name. The reply's "message" is shown as a long toast when present, and
 * onDone is then called in every case, including a null reply.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

public class UpdateEventTask extends RequestTask {

    public interface OnUpdateEventListner {
        void onDone();
    }

    OnUpdateEventListner listener = null;

    public UpdateEventTask( Context mContext, String CoupleNames, String DateWed, String Text, String Place,String Address, String CerTime, String RecTime, String BrideParent, String GroomParent, boolean isDialogProgress, OnUpdateEventListner listener) {
        super(mContext, null, isDialogProgress);
        this.mContext = mContext;
        strUrl = ServerInfo.UPDATE_EVENT;
        this.listener = listener;
        // Keys keep the parameter names' capitalization, e.g. "CoupleNames", and values are put
        // exactly as given.
        params.putString("CoupleNames", CoupleNames);
        params.putString("DateWed", DateWed);
        params.putString("Text", Text);
        params.putString("Place", Place);
        params.putString("Address", Address);
        params.putString("CerTime", CerTime);
        params.putString("RecTime", RecTime);
        params.putString("BrideParent", BrideParent);
        params.putString("GroomParent", GroomParent);
        // user_id is written in decimal, e.g. id 42 becomes "42".
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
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
            listener.onDone();
        }
    }
}
