package com.solrovia.adirpaparzi.cropview.callback;

import android.net.Uri;

/**
 * Hears where the cropped image was saved, on the main thread.
 */
public interface SaveCallback {
    void onSuccess(Uri outputUri);

    /**
     * Carries no reason, so the caller only learns that saving failed.
     */
    void onError();
}
