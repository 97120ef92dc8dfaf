/*
 * Computes a width factor once from the display and applies it to a view tree. setResolution must
 * run before iterateChild, since fPro starts at 1. iterateChild multiplies every size, margin,
 * padding and text size by that factor, recursing into children.
 */
package com.solrovia.adirpaparzi.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales layouts drawn for a 360dp-wide screen to the width of this one: fPro is the factor.
 */
public class ResolutionSet {
    public static float fPro = 1;
    public static ResolutionSet _instance = new ResolutionSet();

    public static void setResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width in dp over 360: a 1440 px screen at density 3.5 is about 411 dp, so fPro is about
        // 1.14.
        fPro = metrics.widthPixels / metrics.density / 360f;
    }

    /**
     * Scales the view's size, margins, padding and text, then those of its children.
     */
    public void iterateChild(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
            // their meaning.
            params.width = params.width > 0 ? scale(params.width) : params.width;
            params.height = params.height > 0 ? scale(params.height) : params.height;
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(scale(margins.leftMargin), scale(margins.topMargin), scale(margins.rightMargin), scale(margins.bottomMargin));
            }
        }
        // Each pass multiplies the current values again, so a view tree should go through this
        // once.
        view.setPadding(scale(view.getPaddingLeft()), scale(view.getPaddingTop()), scale(view.getPaddingRight()), scale(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * fPro);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                iterateChild(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static int scale(int size) {
        // Rounds to the nearest pixel: 14 * 1.14 + 0.5 = 16.46 gives 16.
        return (int) (size * fPro + 0.5f);
    }
}
