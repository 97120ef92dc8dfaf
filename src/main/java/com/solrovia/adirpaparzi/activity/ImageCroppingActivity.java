/*
 * Loads the photo from the "image" extra into the crop view, and holds the crop box to the ratio
 * of "croppingProperty" over 100. The add-to-cart button crops the photo. Once the crop is saved,
 * the result holds the output width and height, the box's start X and Y, and the "startPrice"
 * extra unchanged as "finalPrice". Closing returns a cancelled result, and a photo that fails to
 * load ends the screen after a message.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.cropview.CropImageView;
import com.solrovia.adirpaparzi.cropview.callback.CropCallback;
import com.solrovia.adirpaparzi.cropview.callback.SaveCallback;

/**
 * Crops one photo for a product, to the product's ratio (croppingProperty: width to height in
 * hundredths), and returns the crop box and the price.
 */
public class ImageCroppingActivity extends BaseActivity {
    private CropImageView ivCropping;
    /**
     * Kept in a field because Picasso holds a target only weakly; a target held only by a local
     * variable could be collected before the photo arrives.
     */
    private final Target photoTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            ivCropping.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Toast.makeText(ImageCroppingActivity.this, "Failed to load image", Toast.LENGTH_LONG).show();
            finish();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False skips the base screen's scaling of the layout.
        setContentView(R.layout.activity_image_crop_pre, false);
        ivCropping = (CropImageView) findViewById(R.id.image_view);
        // A value of 150 gives a 150:100 box, which is 3:2.
        ivCropping.setCustomRatio(getIntent().getIntExtra("croppingProperty", 0), 100);
        Picasso.with(this).load(getIntent().getStringExtra("image")).into(photoTarget);
        Button btnAddToCart = (Button) findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void crop() {
        // Only the box goes back; the cropped photo is not kept.
        ivCropping.startCrop(null, new CropCallback() {
            // The cropped bitmap itself is not used.
            @Override
            public void onSuccess(Bitmap cropped) {
            }

            @Override
            public void onError() {
            }
        }, new SaveCallback() {
            @Override
            public void onSuccess(Uri outputUri) {
                Intent data = new Intent();
                data.putExtra("width", ivCropping.getOutputImageWidth());
                data.putExtra("height", ivCropping.getOutputImageHeight());
                data.putExtra("fromX", ivCropping.getStartCroppingX());
                data.putExtra("fromY", ivCropping.getStartCroppingY());
                // The price passes through as given; cropping does not change it.
                data.putExtra("finalPrice", getIntent().getDoubleExtra("startPrice", 0));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError() {
                // The screen stays open, so the user can crop again.
                Toast.makeText(ImageCroppingActivity.this, "Failed to crop image", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
