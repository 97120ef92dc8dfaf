/*
 * Shows the cropped image and adds the product, with its crop geometry, to the user's cart.
 * onCreate reads the output Uri, the product extras, and the crop start point and size sent by
 * NewImageCroppingActivity. It loads the Uri into the image view and packs the geometry into
 * mCroppingData. The cart button calls saveProductInCart, which builds the request body, waits for
 * GetPropertiesTask to return the product's properties, and merges the hidden ones into the
 * options. Only then does it call addToCart, which sends the body with SaveProductInCartTask.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.CaroseProduct;
import com.solrovia.adirpaparzi.entity.CaroselProductVarient;
import com.solrovia.adirpaparzi.entity.ColorItem;
import com.solrovia.adirpaparzi.entity.OptionInfo;
import com.solrovia.adirpaparzi.entity.OptionPriceInfo;
import com.solrovia.adirpaparzi.network.GetPropertiesTask;
import com.solrovia.adirpaparzi.network.SaveProductInCartTask;
import com.solrovia.adirpaparzi.utils.Pair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewImageCroppingPostActivity extends BaseActivity {

    private static final String TAG = "NewImageCroppingActivity";

    /**
     * Same keys as NewImageCroppingActivity uses, so extras pass between the two screens
     * unchanged.
     */
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_CROPPING_PROPERTY = "cropping_property";
    public static final String EXTRA_CAROSE_PRODUCT = "carose_product";
    public static final String EXTRA_CAROSE_PRODUCT_VARIENT = "carose_product_varient";

    private Button btnAddToCart;
    private ImageView ivCropping;

    private String selectedPhoto;
    private String croppingProperty;

    private CaroseProduct mCaroseProduct;
    private CaroselProductVarient mCaroseProductVarient;

    private Context context;
    /**
     * Crop position and size, e.g. {"x":40,"y":0,"width":600,"height":900}; built once in onCreate
     * and sent as croppingData.
     */
    private JSONObject mCroppingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_post, false);

        // Without a logged-in user the screen hands off to startOver before reading any extras.
        if (WZApplication.userInfo == null || !WZApplication.userInfo.isLogined()) {
            startOver();
            return;
        }
        context = this;

        selectedPhoto = getIntent().getStringExtra(EXTRA_IMAGE);
        croppingProperty = getIntent().getStringExtra(EXTRA_CROPPING_PROPERTY);
        Uri selectedUri = getIntent().getParcelableExtra("cropping_outputUri");
        mCaroseProduct = getIntent().getParcelableExtra(EXTRA_CAROSE_PRODUCT);
        mCaroseProductVarient = (CaroselProductVarient) getIntent().getSerializableExtra(EXTRA_CAROSE_PRODUCT_VARIENT);
        // Missing geometry extras read as 0, so the JSON then holds zeros rather than failing.
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        int fromX = getIntent().getIntExtra("fromX", 0);
        int fromY = getIntent().getIntExtra("fromY", 0);
        initLayout(selectedUri);
        // Filled after initLayout, but only read when the cart button is pressed.
        mCroppingData = new JSONObject();
        try {
            mCroppingData.put("x", fromX);
            mCroppingData.put("y", fromY);
            mCroppingData.put("width", width);
            mCroppingData.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLayout(Uri selectedUri) {
        ivCropping = (ImageView) findViewById(R.id.cropping_image_view);
        btnAddToCart = (Button) findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds one item at the variant's price; the 1 and this price become count and
                // totalPrice in the request.
                double price = mCaroseProductVarient.price;
                saveProductInCart(mCaroseProduct, 1, price, selectedPhoto, mCroppingData);
            }
        });
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);
        findViewById(R.id.img_btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Picasso.with(this)
                .load(selectedUri)
                .into(ivCropping);
    }

    /**
     * Builds the cart request in data and fills its options in two steps: first every accepted
     * field of the variant, then, inside the GetPropertiesTask response, each property whose type
     * is "hidden". Because data and jsonOption are final locals captured by the callback, the
     * options key is added only once the response arrives, and addToCart runs from there.
     */
    public void saveProductInCart(final CaroseProduct currentProduct, final int count, final double totalPrice, final String picture, final JSONObject croppingData) {
        final JSONObject data = new JSONObject();
        try {
            data.put("uguid", WZApplication.userInfo.GUID);
            // The product id is sent as a decimal string built with %d.
            data.put("productID", String.format("%d", currentProduct.id));
            data.put("count", count);
            data.put("totalPrice", totalPrice);
            // The variant is sent as the literal text {} rather than as a nested object.
            data.put("variant", "{}");
            // Without crop data the key is left out entirely.
            if (croppingData != null) {
                data.put("croppingData", croppingData);
            }
            data.put("picture", picture);
            final JSONObject jsonOption = new JSONObject();
            for (Pair<String, String> pair : mCaroseProductVarient.acceptedFields) {
                jsonOption.put(pair.first, pair.second);
            }
            new GetPropertiesTask(NewImageCroppingPostActivity.this, currentProduct.id, false, new GetPropertiesTask.OnGetPropertieslistener() {
                @Override
                public void onResponse(ArrayList<OptionInfo> arrayList, ArrayList<OptionPriceInfo> arrayListPrices, ColorItem colorData, double propertiesPrice) {
                    if (arrayList.size() > 0) {
                        for (OptionInfo item : arrayList) {
                            // Only hidden properties are added; JSONObject.put replaces an
                            // existing key, so a hidden property named like an accepted field
                            // overwrites that field's value.
                            if ("hidden".equals(item.type)) {
                                try {
                                    jsonOption.put(item.name, item.value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    try {
                        data.put("options", jsonOption);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addToCart(currentProduct, totalPrice, data);
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Once the save succeeds, opens the cart and closes this screen; a failed save keeps it.
     */
    private void addToCart(final CaroseProduct currentProduct, final double totalPrice, JSONObject data) {
        new SaveProductInCartTask(NewImageCroppingPostActivity.this, data, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
            @Override
            public void OnSaveProductInCart(boolean response) {
                if (!response) {
                    Toast.makeText(context, "Failed to add to cart", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();
                // Logs, for example, "ProductID: 12 Price:25.00", with the price rounded to two
                // decimals.
                application.handleEventTrackingAnalytics("UserProduct", "Add Product To Cart", String.format("ProductID: %s Price:%.2f", currentProduct.id, totalPrice));
                xTremePushTag("action_add_to_cart", "");
                // The cart screen receives only the photo path, under EXTRA_IMAGE.
                Intent intent = new Intent(getActivity(), UserCartActivity.class);
                intent.putExtra(EXTRA_IMAGE, selectedPhoto);
                startActivity(intent);
                finish();

            }
        }).execute();

    }
}
