package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Crashlytics (served by no registry, and its reporting service can't be reached):
 * keeps the keys it is given and, once started enabled, writes each logged exception to the log
 * with them.
 */
public class Crashlytics extends Kit {
    private static final Map<String, Object> keys = new TreeMap<>();
    private static boolean enabled;
    private final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onStart() {
        enabled = !core.disabled;
    }

    public static void setInt(String key, int value) {
        keys.put(key, value);
    }

    public static void setString(String key, String value) {
        keys.put(key, value);
    }

    public static void logException(Throwable throwable) {
        if (enabled) {
            Log.e("Crashlytics", keys.toString(), throwable);
        }
    }

    public static class Builder {
        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
