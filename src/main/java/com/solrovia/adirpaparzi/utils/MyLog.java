package com.solrovia.adirpaparzi.utils;

import android.util.Log;

/**
 * Debug log with a format string.
 */
public class MyLog {

    public static void d(String format, Object... args) {
        // A literal % in the message must be written %%, or String.format throws.
        Log.d("MyLog", String.format(format, args));
    }
}
