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
        // '%' is among the kept characters, so existing escapes pass through unchanged: "a b"
        // becomes "a%20b", and "a%20b" stays as it is.
        return Uri.encode(url, ":/?&=%#@+,;~");
    }

    public static String decodeUrl(String url) {
        return Uri.decode(url);
    }

    /**
     * The file in the public pictures folder that a download of this URL goes to, named by the
     * URL's path under the server's address, so photos of different folders keep their own files.
     */
    public static String getDownloadFilePath(String url) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Uri.parse(url).getPath());
        // The folders are made so the file can be opened. A failed mkdirs is ignored here and only
        // shows when the file is written.
        file.getParentFile().mkdirs();
        return file.getPath();
    }
}
