/*
 * Posts the guest's name, phone and the signed-in user's id to ServerInfo.ADD_GUEST through
 * RequestTask. When an answer arrives, it toasts the server's message and calls the listener only
 * if result is "success".
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

/**
 * Adds a guest to the user's event. The listener hears only of a guest that the server took.
 */
public class AddGuestTask extends RequestTask {

    public interface OnAddGuestListner {
        void onAddGuest();
    }

    OnAddGuestListner listener = null;

    public AddGuestTask(Context mContext, String name, String phone, boolean isDialogProgress, OnAddGuestListner listener) {
        super(mContext, null, isDialogProgress);
        this.mContext = mContext;
        strUrl = ServerInfo.ADD_GUEST;
        this.listener = listener;
        params.putString("name", name);
        params.putString("phone", phone);
        // The id is taken from WZApplication.userInfo when the task is built, not when it runs.
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }

    @Override
    void sendResult(boolean result, JSONObject object) {
        // With no answer (network or JSON failure) there is neither a toast nor a callback.
        if (object == null) {
            return;
        }
        // The toast also shows on failure, and is empty when the answer has no message.
        Toast.makeText(mContext, object.optString("message"), Toast.LENGTH_LONG).show();
        // The comparison is exact, so "Success" does not count.
        if ("success".equals(object.optString("result")) && listener != null) {
            listener.onAddGuest();
        }
    }
}
