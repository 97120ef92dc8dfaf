package com.solrovia.adirpaparzi.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the system's default typefaces with a font from the assets, for every view that
 * uses that default.
 */
public class TypefaceUtil {

    public static void overrideFont(Context context, String defaultFontName, String assetPath) {
        try {
            Typeface custom = Typeface.createFromAsset(context.getAssets(), assetPath);
            // defaultFontName is the name of a static Typeface field such as "SERIF" or
            // "MONOSPACE".
            Field field = Typeface.class.getDeclaredField(defaultFontName);
            field.setAccessible(true);
            field.set(null, custom);
        } catch (Exception e) {
            Log.e("TypefaceUtil", "Can not set " + defaultFontName + " to " + assetPath, e);
        }
    }
}
