package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (served by no registry): starts the kits it is given.
 */
public class Fabric {

    public static void with(Context context, Kit... kits) {
        // Starts the kits on every call, on this thread; Fabric does so only once, in the
        // background.
        for (Kit kit : kits) {
            kit.onStart();
        }
    }
}
