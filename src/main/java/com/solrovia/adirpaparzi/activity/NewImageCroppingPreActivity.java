/*
 * Shows the chosen photo in a crop view with guides and handles hidden, then half a second later
 * points a tooltip at it. Closing that tooltip clicks the cart button. Its handler forwards the
 * same four extras to the frame preview screen when the product has frame options, or to
 * NewImageCroppingActivity otherwise, and then closes this screen. The close button instead ends
 * the screen with RESULT_CANCELED.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.cropview.CropImageView;
import com.solrovia.adirpaparzi.entity.CaroseProduct;
import com.solrovia.adirpaparzi.entity.CaroselProductVarient;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

public class NewImageCroppingPreActivity extends BaseActivity {

    private static final String TAG = "NewImageCroppingPreActivity";

    /**
     * Same extra keys as the cropping screens, so the extras from newInstance are read under the
     * same names there.
     */
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";
    public static final String EXTRA_CAROSE_PRODUCT = "carose_product";
    public static final String EXTRA_CAROSE_PRODUCT_VARIENT = "carose_product_varient";

    private Button btnAddToCart;
    private CropImageView ivCropping;
    private Target imageTarget;

    private String selectedPhoto;
    private String croppingProperty;

    private CaroseProduct mCaroseProduct;
    private CaroselProductVarient mCaroseProductVarient;

    /**
     * Built like NewImageCroppingActivity.newInstance; onCreate reads each extra back.
     */
    public static Intent newInstance(Context context, String selectedPhoto, String croppingProperty, CaroseProduct caroseProduct, CaroselProductVarient caroseProductVarient) {
        Intent intent = new Intent(context, NewImageCroppingPreActivity.class);
        intent.putExtra(EXTRA_IMAGE, selectedPhoto);
        intent.putExtra(EXTRA_CROPPING_PROPERTY, croppingProperty);
        intent.putExtra(EXTRA_CAROSE_PRODUCT, caroseProduct);
        intent.putExtra(EXTRA_CAROSE_PRODUCT_VARIENT, caroseProductVarient);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_pre, false);

        // Without a logged-in user the screen hands off to startOver before reading any extras or
        // building views.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }

        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        mCaroseProduct = getIntent().getParcelableExtra(EXTRA_CAROSE_PRODUCT);
        mCaroseProductVarient = (CaroselProductVarient) getIntent().getSerializableExtra(EXTRA_CAROSE_PRODUCT_VARIENT);
        initLayout();

    }

    private void initLayout() {
        ivCropping = (CropImageView) findViewById(R.id.image_view);
        // Guides and handles are turned off for this preview; the next screen does the cropping.
        ivCropping.setGuideShowMode(CropImageView.ShowMode.NOT_SHOW);
        ivCropping.setHandleShowMode(CropImageView.ShowMode.NOT_SHOW);
        btnAddToCart = (Button) findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both routes receive the same photo, size string, product and variant; which
                // route is taken depends only on hasFrameOptions.
                if (mCaroseProduct.hasFrameOptions()) {
                    startActivity(NewImageCroppingWithFramePreviewActivity.newInstance(
                            NewImageCroppingPreActivity.this,
                            selectedPhoto,
                            croppingProperty,
                            mCaroseProduct,
                            mCaroseProductVarient
                    ));
                } else {
                    startActivity(NewImageCroppingActivity.newInstance(
                            NewImageCroppingPreActivity.this,
                            selectedPhoto,
                            croppingProperty,
                            mCaroseProduct,
                            mCaroseProductVarient
                    ));
                }
                // Closing here means Back from the next screen skips this preview.
                finish();
            }
        });
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a cancelled result to any caller that started this screen for a result.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Kept in a field: the loader holds its target only weakly.
        Picasso.with(this)
                .load(selectedPhoto)
                .into(imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        ivCropping.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        Toast.makeText(NewImageCroppingPreActivity.this, "Failed to load image", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
        // Created during onCreate on the main thread, so the runnable runs there 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed in the meantime gets no tooltip, so nothing moves on to cropping.
                if (isFinishing()) {
                    return;
                }
                SimpleTooltip tooltip = new SimpleTooltip.Builder(NewImageCroppingPreActivity.this)
                        .anchorView(ivCropping)
                        .backgroundColor(Color.parseColor("#adc163"))
                        .arrowColor(Color.parseColor("#adc163"))
                        .textColor(getResources().getColor(android.R.color.white))
                        .text("Touch and drag the photo to reposition it as you wish")
                        .gravity(Gravity.TOP)
                        .animated(true)
                        .onDismissListener(new SimpleTooltip.OnDismissListener() {
                            @Override
                            public void onDismiss(SimpleTooltip tooltip) {
                                // Dismissing the tooltip takes the same path as tapping the cart
                                // button, so the user moves on to cropping or to the frame
                                // preview.
                                btnAddToCart.performClick();
                            }
                        })
                        .build();
                tooltip.show();
            }
        }, 500);
    }

}
