/*
 * Posts the device's GCM registration id, the user's id and the photographer's id to
 * ServerInfo.REGISTER_PUSH_TOKEN through RequestTask. It has no listener and shows no spinner.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.solrovia.adirpaparzi.WZApplication;

/**
 * Sends this device's push registration id, with the user and the photographer, to the server.
 */
public class RegisterPushTokenTask extends RequestTask {

    public static void register(Context context) {
        // Fire and forget: the inherited sendResult does nothing, so the outcome is never
        // reported.
        new RegisterPushTokenTask(context).execute();
    }

    public RegisterPushTokenTask(Context mContext) {
        super(mContext, null, false);
        strUrl = ServerInfo.REGISTER_PUSH_TOKEN;
        // The id is read when the task is built. GCMRegistrar returns an empty string if the
        // device is not registered yet, and that empty string is what gets sent.
        params.putString("token", GCMRegistrar.getRegistrationId(mContext));
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
        params.putString("sapak_id", String.format("%d", WZApplication.photographerInfo.id));
        params.putString("phone", ServerInfo.PHONE_ANDROID);
    }
}
