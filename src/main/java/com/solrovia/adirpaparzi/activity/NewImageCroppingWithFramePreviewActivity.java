/*
 * Reuses the cropping screen with its intent, layout and behaviour, and only frames the crop view.
 * The frame is padding around the view and a fixed background colour that shows through that
 * padding.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.entity.CaroseProduct;
import com.solrovia.adirpaparzi.entity.CaroselProductVarient;

/**
 * The crop screen for a product that comes framed: the same cropping, with the frame shown around
 * the photo.
 */
public class NewImageCroppingWithFramePreviewActivity extends NewImageCroppingActivity {

    public static Intent newInstance(Context context, String selectedPhoto, String croppingProperty, CaroseProduct caroseProduct, CaroselProductVarient caroseProductVarient) {
        // Builds the parent's intent with all its extras, then points it at this class.
        return NewImageCroppingActivity.newInstance(context, selectedPhoto, croppingProperty, caroseProduct, caroseProductVarient)
                .setClass(context, NewImageCroppingWithFramePreviewActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent sets the layout in this call, so the crop view can only be found after it.
        super.onCreate(savedInstanceState);
        View cropping = findViewById(R.id.cropping_image_view);
        // 16 dp in pixels: at density 2.0 the frame is 32 pixels on each side.
        int frame = (int) (16 * getResources().getDisplayMetrics().density);
        cropping.setPadding(frame, frame, frame, frame);
        cropping.setBackgroundColor(Color.parseColor("#5D4037"));
    }
}
