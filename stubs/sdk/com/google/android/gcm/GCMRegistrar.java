package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the legacy GCM client's registrar (served by no registry): asks for this device's
 * registration id and keeps it in the app's preferences.
 */
public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    /**
     * Answers as GCM does, with a REGISTRATION intent to the app's GCM receiver that carries a new
     * registration id.
     */
    public static void register(Context context, String... senderIds) {
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .addCategory(context.getPackageName()).setPackage(context.getPackageName())
                .putExtra("registration_id", "REG-" + UUID.randomUUID()));
    }

    public static String getRegistrationId(Context context) {
        // An id kept from an older app version is still returned; the library drops it then.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId).apply();
    }
}
