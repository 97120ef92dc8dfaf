package com.solrovia.adirpaparzi.utils;

/**
 * URLs of gallery files.
 */
public class Utils {

    /**
     * The URL of a file under the gallery's base URL, in its folder when one is given.
     */
    public static String fileNameToUrl(String baseUrl, String folder, String fileName) {
        String path = fileName.startsWith("/") ? fileName.substring(1) : fileName;
        return GlobalFunc.encodeUrl(baseUrl + "/" + (folder == null ? "" : folder + "/") + path);
    }

    /**
     * The URL of the photo's small copy: "_small" before the extension, a/b.jpg gives a/b_small.jpg.
     */
    public static String getSmallImageUrl(String url) {
        int dot = url.lastIndexOf('.');
        // A URL with no dot is returned unchanged.
        return dot < 0 ? url : url.substring(0, dot) + "_small" + url.substring(dot);
    }
}
