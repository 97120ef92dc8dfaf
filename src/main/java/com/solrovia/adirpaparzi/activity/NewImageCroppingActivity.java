/*
 * Lets a logged-in user choose portrait or landscape framing for a photo, crop it to that ratio,
 * and then hands the saved crop to NewImageCroppingPostActivity. onCreate reads the extras built
 * by newInstance and calls initLayout, which loads the photo through Picasso and ends in
 * loadCropppingProperties. That method turns a size string such as "20x30" into two ratio options,
 * fills the spinner and picks one by the image's shape, and each selection reaches the crop view
 * through cropImage. The cart button starts the crop after a one-second delay, and mSaveCallback
 * forwards the output Uri with the crop geometry and the original extras.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.cropview.CropImageView;
import com.solrovia.adirpaparzi.cropview.callback.CropCallback;
import com.solrovia.adirpaparzi.cropview.callback.SaveCallback;
import com.solrovia.adirpaparzi.entity.CaroseProduct;
import com.solrovia.adirpaparzi.entity.CaroselProductVarient;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class NewImageCroppingActivity extends BaseActivity {

    private static final String TAG = "NewImageCroppingActivity";

    /**
     * Extra keys shared with the pre and post screens, which declare the same strings; the post
     * screen reads the image, size and product extras under these names.
     */
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";
    public static final String EXTRA_CAROSE_PRODUCT = "carose_product";
    public static final String EXTRA_CAROSE_PRODUCT_VARIENT = "carose_product_varient";

    private Button btnAddToCart;
    private ImageButton imgBtnUpLeft;
    private ImageButton imgBtnUpRight;
    private Spinner croppingSpinnerOptions;
    private CropImageView ivCropping;
    private Target imageTarget;
    /**
     * Two {width, height} pairs built by loadCropppingProperties: index 0 has the smaller number
     * first, and index 1 is the same pair swapped.
     */
    private float[][] croppingOptions;

    private String selectedPhoto;
    private String croppingProperty;

    private CaroseProduct mCaroseProduct;
    private CaroselProductVarient mCaroseProductVarient;

    /**
     * Set in onCreate and used by the Picasso target, the toasts and the Intent built in
     * mSaveCallback.
     */
    private Context context;

    /**
     * Builds the launch Intent; onCreate reads back each of these four extras under the same keys.
     */
    public static Intent newInstance(Context context, String selectedPhoto, String croppingProperty, CaroseProduct caroseProduct, CaroselProductVarient caroseProductVarient) {
        Intent intent = new Intent(context, NewImageCroppingActivity.class);
        intent.putExtra(EXTRA_IMAGE, selectedPhoto);
        intent.putExtra(EXTRA_CROPPING_PROPERTY, croppingProperty);
        intent.putExtra(EXTRA_CAROSE_PRODUCT, caroseProduct);
        intent.putExtra(EXTRA_CAROSE_PRODUCT_VARIENT, caroseProductVarient);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop, false);

        // Without a logged-in user the screen hands off to startOver and returns before reading
        // extras or building views, so none of the fields below get set.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        context=this;

        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        mCaroseProduct = getIntent().getParcelableExtra(EXTRA_CAROSE_PRODUCT);
        // The product and the variant come back through different getters, and each must match the
        // type that putExtra stored in newInstance.
        mCaroseProductVarient = (CaroselProductVarient) getIntent().getSerializableExtra(EXTRA_CAROSE_PRODUCT_VARIENT);
        initLayout();
    }

    private void initLayout() {
        ivCropping = (CropImageView) findViewById(R.id.cropping_image_view);
        btnAddToCart = (Button) findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shows for one second before the crop starts; the Timer then hides it
                // and asks the crop view to write the result to a fresh cache Uri, reporting
                // through mCropCallback and mSaveCallback.
                showProgressDialog();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        ivCropping.startCrop(
                                createSaveUri(),
                                mCropCallback,
                                mSaveCallback
                        );
                        // its one task is done: the Timer's thread ends
                        timer.cancel();
                    }
                }, 1000);
            }
        });
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        croppingSpinnerOptions = (Spinner) findViewById(R.id.cropping_spinner_options);
        imgBtnUpRight = (ImageButton) findViewById(R.id.img_btn_up_right);
        imgBtnUpLeft = (ImageButton) findViewById(R.id.img_btn_up_left);
        imgBtnUpRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrow buttons open the spinner's drop-down as if the spinner itself were
                // tapped; only the one that fits the text direction is made visible further down.
                croppingSpinnerOptions.performClick();
            }
        });
        imgBtnUpLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croppingSpinnerOptions.performClick();
            }
        });
        // Loads only when the view has no bitmap yet; if Picasso hasn't delivered by the time
        // loadCropppingProperties runs below, that method falls back to its default shape.
        if (ivCropping.getImageBitmap() == null) {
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
                            Toast.makeText(context, "Failed to load image", Toast.LENGTH_LONG).show();
                            // A load failure closes the screen after the toast, so no cropping
                            // happens without an image.
                            finish();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
        }
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            imgBtnUpRight.setVisibility(View.VISIBLE);
        } else {
            imgBtnUpLeft.setVisibility(View.VISIBLE);
        }

        loadCropppingProperties(croppingProperty);
    }

    /**
     * Parses a size like "20x30" or "20X30", splitting on lowercase x when present and on
     * uppercase X otherwise. Trace "20x30": width 20 is below height 30, so the options are
     * {20,30} then {30,20}. Trace "40X30": 40 is not below 30, so the options are {30,40} then
     * {40,30}. Either way option 0 is the portrait pair.
     */
    protected void loadCropppingProperties(String croppingSizeOption) {
        String splitChar = "X";
        if (croppingSizeOption.contains("x")) {
            splitChar = "x";
        }
        String[] splitSize = croppingSizeOption.split(splitChar);
        // Anything but exactly two parts, such as "20" or "20x30x40", returns here and leaves the
        // spinner without an adapter or listener; a part that isn't a number makes parseFloat
        // throw, and nothing here catches it.
        if (splitSize.length != 2) return;
        Log.d("Size", "loadCropppingProperties: " + splitSize[1]);
        float croppingSizeWidth = Float.parseFloat(splitSize[0]);
        float croppingSizeHeight = Float.parseFloat(splitSize[1]);
        if (croppingSizeWidth < croppingSizeHeight) {
            croppingOptions = new float[][]{
                    new float[]{croppingSizeWidth, croppingSizeHeight},
                    new float[]{croppingSizeHeight, croppingSizeWidth},
            };
        } else {
            croppingOptions = new float[][]{
                    new float[]{croppingSizeHeight, croppingSizeWidth},
                    new float[]{croppingSizeWidth, croppingSizeHeight},
            };
        }
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            // The adapter inflates its own row views in getCustomView; the layout passed here only
            // goes to the ArrayAdapter constructor.
            croppingSpinnerOptions.setAdapter(new OptionAdapter(this, R.layout.item_option_spinner_cropping, croppingOptions));
        } else {
            croppingSpinnerOptions.setAdapter(new OptionAdapter(this, R.layout.item_option_spinner_rtl, croppingOptions));
        }
        if (croppingSpinnerOptions.getAdapter().getCount() == 1) {
            croppingSpinnerOptions.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                croppingSpinnerOptions.setBackground(null);
            }
        }
        // Every selection, including the one made below from the image shape, sends the chosen {w,
        // h} pair to cropImage.
        croppingSpinnerOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                OptionAdapter optionAdapter = (OptionAdapter) croppingSpinnerOptions.getAdapter();
                float[] croppingProperty = optionAdapter.getCroppingProperty(position);
                cropImage(croppingProperty);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picks the spinner entry that matches the photo's shape: portrait (width below height)
        // selects option 0, and landscape or square selects option 1. With no bitmap set yet,
        // getImageBitmap() is null, the width call throws, and the fallback 8 by 12 counts as
        // portrait, so option 0 is chosen.
        int imageWidth;
        int imageHeight;
        try {
            Log.d("TAG", "loadCropppingProperties: "+ivCropping.getImageBitmap().getWidth());
            imageWidth = ivCropping.getImageBitmap().getWidth();
            imageHeight = ivCropping.getImageBitmap().getHeight();
        } catch (Exception ex) {
            System.out.println("Error>>>" + ex.getMessage());
            imageWidth = 8;
            imageHeight = 12;
        }
        if (imageWidth < imageHeight) {
            croppingSpinnerOptions.setSelection(0);
        } else {
            croppingSpinnerOptions.setSelection(1);
        }
    }

    /**
     * Applies a {w, h} pair as the crop view's fixed ratio; a pair with a zero side, as from a
     * size string like "0x30", returns without changing the ratio.
     */
    private void cropImage(float[] croppingProperty) {
        float w = croppingProperty[0];
        float h = croppingProperty[1];
        if (w == 0 || h == 0) return;
        ivCropping.setCustomRatio(w, h);
    }

    /**
     * Passed to startCrop but does nothing on either outcome; the next screen is reached only
     * through mSaveCallback.
     */
    private CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
        }

        @Override
        public void onError() {
        }
    };

    /**
     * Runs once the crop view has written its result. Passes on the output Uri, the product
     * extras, the original photo and size string, and also the output size and the crop's start X
     * and Y, which the post screen reads with 0 as default and stores as croppingData. Then it
     * closes this screen.
     */
    private SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            Intent intent = new Intent(context, NewImageCroppingPostActivity.class);
            intent.putExtra("cropping_outputUri", outputUri);
            intent.putExtra(EXTRA_CAROSE_PRODUCT, mCaroseProduct);
            intent.putExtra(EXTRA_CAROSE_PRODUCT_VARIENT, mCaroseProductVarient);
            intent.putExtra(EXTRA_IMAGE, selectedPhoto);
            intent.putExtra(EXTRA_CROPPING_PROPERTY, croppingProperty);
            intent.putExtra("width", ivCropping.getOutputImageWidth());
            intent.putExtra("height", ivCropping.getOutputImageHeight());
            intent.putExtra("fromX", ivCropping.getStartCroppingX());
            intent.putExtra("fromY", ivCropping.getStartCroppingY());
            startActivity(intent);
            finish();
        }

        @Override
        public void onError() {
            Toast.makeText(context, "Failed to crop image", Toast.LENGTH_SHORT).show();
            // A failed save closes this screen after the toast instead of offering a retry.
            finish();
        }
    };

    /**
     * @return save uri
     */
    private Uri createSaveUri() {
        // The name carries the current time in milliseconds, so each call normally gets a new file
        // in the app's cache directory.
        return Uri.fromFile(new File(getCacheDir(), "cropped-" + System.currentTimeMillis()));
    }


    /**
     * Spinner adapter backed by the ratio pairs instead of ArrayAdapter's own list: getCount
     * returns the pair count, and both the closed spinner and its drop-down rows come from
     * getCustomView.
     */
    private class OptionAdapter extends ArrayAdapter<String> {
        private float[][] croppingProperties;

        public OptionAdapter(@NonNull Context context, int resource, float[][] croppingProperties) {
            super(context, resource);
            this.croppingProperties = croppingProperties;
        }

        @Override
        public int getCount() {
            return croppingProperties.length;
        }

        @Override
        public @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        float[] getCroppingProperty(int position) {
            return croppingProperties[position];
        }

        /**
         * Inflates a row only when there is no view to reuse, then always rewrites the title. A
         * pair whose width exceeds its height is labelled horizontal and anything else vertical,
         * so option 0 reads vertical and option 1 horizontal; a square size like "30x30" labels
         * both vertical.
         */
        private View getCustomView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                if (WZApplication.photographerInfo.isEnglishVersion()) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_option_spinner_cropping, parent, false);
                } else {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_option_spinner_cropping_rtl, parent, false);
                }
            }
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            float[] croppingProperty = getCroppingProperty(position);
            if (croppingProperty[0] > croppingProperty[1]) {
                //Horizontal
                tvTitle.setText(WZApplication.userInfo.txtHorizontal);
            } else {
                tvTitle.setText(WZApplication.userInfo.txtVertical);
            }
            return convertView;
        }
    }

}
