package com.solrovia.adirpaparzi.cropview.callback;

import android.graphics.Bitmap;

/**
 * Hears of the cropped image, on the main thread.
 */
public interface CropCallback {
    /**
     * Gets the cut part of the photo.
     */
    void onSuccess(Bitmap cropped);

    /**
     * Called in place of onSuccess when cutting or saving failed.
     */
    void onError();
}
