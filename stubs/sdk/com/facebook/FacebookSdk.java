package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): its set-up has nothing to do.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
