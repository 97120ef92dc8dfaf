package com.solrovia.adirpaparzi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names and files for the photos that the user takes and uploads.
 */
public class MediaUtil {

    /**
     * An empty file in the app's pictures folder for the camera to write a photo into.
     */
    public static File createImageFile(Context context) throws IOException {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // An existing folder passes through isDirectory(), because mkdirs() returns false for it.
        // Null means external storage is not available.
        if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            throw new IOException("No folder for pictures");
        }
        File file = new File(folder, createNewFileName());
        // createNewFile returns false when the name already exists, and that file is never
        // overwritten.
        if (!file.createNewFile()) {
            throw new IOException("Can not create " + file);
        }
        return file;
    }

    private static int namesMade;

    /**
     * A new photo's name from the time and a count, e.g. IMG_20260601_183000_123_1.jpg, so that
     * photos named in the same millisecond differ.
     */
    public static synchronized String createNewFileName() {
        // synchronized, so two threads never get the same count. The count restarts at 1 in each
        // process, and the time keeps runs apart. Locale.US keeps the digits ASCII.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "_" + ++namesMade + ".jpg";
    }
}
