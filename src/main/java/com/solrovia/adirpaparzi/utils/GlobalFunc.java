package com.solrovia.adirpaparzi.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * URL encoding of gallery paths and the place where downloaded photos are kept.
 */
public class GlobalFunc {

    /**
     * Encodes the characters a URL cannot carry (spaces, Hebrew letters...) and keeps its
     * structure, so an encoded URL encodes to itself.
     */
    public static String encodeUrl(String url) {
        return Uri.encode(url, ":/?&=%#@+,;~");
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /**
     * The file in the public pictures folder that a download of this URL goes to, named as the
     * URL's last segment.
     */
    public static String getDownloadFilePath(String url) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return new File(folder, Uri.decode(url.substring(url.lastIndexOf('/') + 1))).getPath();
    }
}
