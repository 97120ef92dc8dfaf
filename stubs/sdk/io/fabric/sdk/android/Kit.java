package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit type (Fabric is served by no registry): a part that Fabric starts.
 */
public abstract class Kit {

    protected void onStart() {
    }
}
