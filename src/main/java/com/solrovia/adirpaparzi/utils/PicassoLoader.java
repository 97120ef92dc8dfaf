package com.solrovia.adirpaparzi.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an image URL into a view, showing the placeholder until it comes, or instead of a missing
 * URL.
 */
public class PicassoLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        // With the default placeholder 0, setImageResource(0) leaves the view empty.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        // Picasso rejects a placeholder resource of 0, so the placeholder is set only when one is
        // given.
        if (placeholderRes == 0) {
            Picasso.with(context).load(url).into(imageView);
        } else {
            Picasso.with(context).load(url).placeholder(placeholderRes).into(imageView);
        }
    }
}
