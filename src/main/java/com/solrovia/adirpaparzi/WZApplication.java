/*
 * Starts app-wide services and holds state shared by every screen. Photographer and user data live
 * in static fields that activities read directly, and setUserInfo also starts GCM registration
 * when the device has no id yet. onCreate swaps in the bundled font, starts Crashlytics and plants
 * a Timber tree that forwards warning-level and higher logs to it. One analytics tracker is
 * created on first use and shared by the screen and event helpers.
 */
package com.solrovia.adirpaparzi;

import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.solrovia.adirpaparzi.entity.PhotographerInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.utils.TypefaceUtil;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

public class WZApplication extends MultiDexApplication {

    public static String token;
    private Tracker mTracker;
    /**
     * Both start as freshly constructed objects, so screens that read them before the setters run
     * get an object instead of null.
     */
    public static PhotographerInfo photographerInfo = new PhotographerInfo();
    public static UserInfo userInfo = new UserInfo();
    public static int angel = 0;

    /**
     * An instance method that writes the static field, so the new value is seen by every reader.
     */
    public void setPhotographerInfo(PhotographerInfo photographerInfo) {
        WZApplication.photographerInfo = photographerInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        WZApplication.userInfo = userInfo;
        // A signed-in user's device asks for a push registration once; GCMIntentService.onRegistered
        // sends the id to the server.
        if (GCMRegistrar.getRegistrationId(this).isEmpty()) {
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in Application.onCreate, before any activity starts, so the SERIF replacement
        // applies to all screens.
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/Proxima-Nova-Regular.otf");
        // Fabric is initialised before the tree is planted because CrashlyticsTree calls
        // Crashlytics statics on every forwarded log.
        CrashlyticsCore core = new CrashlyticsCore.Builder().disabled(false).build();
        Fabric.with(this, new Crashlytics.Builder().core(core).build());
        Timber.plant(new CrashlyticsTree());
    }

    /**
     * Synchronized so two first calls racing each other cannot build two trackers; afterwards the
     * same instance from R.xml.analyitics is returned.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.analyitics);
        }
        return mTracker;
    }

    public void handleScreenTrackingAnalytics(String name) {
        Tracker t = getDefaultTracker();
        // Screen names are prefixed with the package name, for example "com.solrovia.adirpaparzi -
        // Home".
        t.setScreenName(String.format("%s - %s", getPackageName(), name));
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void handleEventTrackingAnalytics(String screenName, String category, String action) {
        Tracker t = getDefaultTracker();
        // The tracker keeps the screen name it was given, so this event and later hits are
        // attributed to that prefixed screen.
        t.setScreenName(String.format("%s - %s", getPackageName(), screenName));
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Drops VERBOSE, DEBUG and INFO; every other priority, such as WARN or ERROR, is sent to
     * Crashlytics.
     */
    public class CrashlyticsTree extends Timber.Tree {
        private static final String CRASHLYTICS_KEY_PRIORITY = "priority";
        private static final String CRASHLYTICS_KEY_TAG = "tag";
        private static final String CRASHLYTICS_KEY_MESSAGE = "message";

        @Override
        protected void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable t) {
            if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
                return;
            }

            // These keys are overwritten on each call, so they describe the most recent forwarded
            // log.
            Crashlytics.setInt(CRASHLYTICS_KEY_PRIORITY, priority);
            Crashlytics.setString(CRASHLYTICS_KEY_TAG, tag);
            Crashlytics.setString(CRASHLYTICS_KEY_MESSAGE, message);

            // With no throwable, the message is wrapped in a new Exception so it still shows up as
            // a non-fatal report.
            if (t == null) {
                Crashlytics.logException(new Exception(message));
            } else {
                Crashlytics.logException(t);
            }
        }
    }
}
