/*
 * Offers print products for a set of photos and adds the chosen one to the cart. The photos are
 * either every file of the quick album, turned into URLs, or the single "image" extra. Their count
 * is sent with both the category query and the product query. One list shows the categories first
 * and, after a category is picked, that category's products with prices. Whether products is still
 * null decides what a click means. A saved product opens the cart and closes this screen.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.CategoryInfo;
import com.solrovia.adirpaparzi.entity.Product;
import com.solrovia.adirpaparzi.network.GetProductCategoriesQuickAlbumTask;
import com.solrovia.adirpaparzi.network.GetProductsWithFilterForQuickAlbumTask;
import com.solrovia.adirpaparzi.network.SaveProductInCartTask;
import com.solrovia.adirpaparzi.utils.Utils;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Prints of one photo, or of the quick album's photos: the categories and products that take that
 * many photos; the product picked is added to the cart.
 */
public class UserShopPrintActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Boolean extra: true takes the photos from the quick album instead of the "image" extra.
     */
    public static final String EXTRA_QUICK_ALBUM = "solrovia.intent.extra.QUICK_ALBUM";

    /**
     * Photo URLs; their number is the photo count sent to the server.
     */
    private final ArrayList<String> pictures = new ArrayList<>();
    /**
     * Set by the category response; a click position indexes it in the order the names were added.
     */
    private ArrayList<CategoryInfo> categories;
    /**
     * Null until a category is picked; once set it is not cleared here, so every later click adds
     * a product.
     */
    private ArrayList<Product> products;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtPrint);
        if (getIntent().getBooleanExtra(EXTRA_QUICK_ALBUM, false)) {
            for (String fileName : WZApplication.userInfo.filesInQuickAlbum) {
                pictures.add(Utils.fileNameToUrl(WZApplication.userInfo.baseUrl, null, fileName));
            }
        } else {
            // The single photo is the "image" extra as passed in.
            pictures.add(getIntent().getStringExtra("image"));
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvItems = (ListView) findViewById(R.id.lv_items);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(this);
        new GetProductCategoriesQuickAlbumTask(this, true, pictures.size(), new GetProductCategoriesQuickAlbumTask.OnGetProductCategoriesListener() {
            @Override
            public void onResponse(ArrayList<CategoryInfo> listCategories) {
                categories = listCategories;
                for (CategoryInfo category : listCategories) {
                    adapter.add(category.name);
                }
            }
        }).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (products == null) {
            new GetProductsWithFilterForQuickAlbumTask(this, true, pictures.size(), categories.get(position).id, new GetProductsWithFilterForQuickAlbumTask.OnGetProductsListener() {
                @Override
                public void onResponse(ArrayList<Product> list) {
                    products = list;
                    adapter.clear();
                    for (Product product : list) {
                        // Each row shows the name, two spaces, then the price, e.g. "Print
                        // 1.20€".
                        adapter.add(String.format("%s  %.2f%s", product.name, product.price, WZApplication.userInfo.txtCurrencyUser));
                    }
                }
            }).execute();
        } else {
            addToCart(products.get(position));
        }
    }

    /**
     * One photo goes as "picture", several as "pictures", in the cart's format.
     */
    private void addToCart(Product product) {
        JSONObject data = new JSONObject();
        try {
            data.put("uguid", WZApplication.userInfo.GUID);
            // The id is sent as decimal text, e.g. 42 becomes "42".
            data.put("productID", String.format("%d", product.id));
            data.put("count", 1);
            data.put("totalPrice", product.price);
            // The variant is an empty JSON object written as a string.
            data.put("variant", "{}");
            if (pictures.size() == 1) {
                data.put("picture", pictures.get(0));
            } else {
                // Several URLs are sent as the JSON array text wrapped in braces, e.g.
                // {["u1","u2"]}.
                data.put("pictures", "{" + new JSONArray(pictures) + "}");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new SaveProductInCartTask(this, data, true, new SaveProductInCartTask.OnSaveProductInCartListner() {
            @Override
            public void OnSaveProductInCart(boolean response) {
                // When the save fails nothing happens and the product list stays open.
                if (response) {
                    Toast.makeText(UserShopPrintActivity.this, WZApplication.photographerInfo.txtJustAddedToCart, Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(UserShopPrintActivity.this, UserCartActivity.class));
                    // Finishing here means Back from the cart does not return to this list.
                    finish();
                }
            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
