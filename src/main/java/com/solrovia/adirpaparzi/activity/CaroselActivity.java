/*
 * Lists the store's products as text rows of name and price, fetched from the server when the
 * screen opens. A tap fetches that product's properties and builds a variant from the first price
 * entry. It then starts the cropping screen with the photo address this screen got in its "image"
 * extra. The products list and the adapter rows are filled in the same order, so a row position
 * indexes the list.
 */
package com.solrovia.adirpaparzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.CaroseProduct;
import com.solrovia.adirpaparzi.entity.CaroselProductVarient;
import com.solrovia.adirpaparzi.entity.ColorItem;
import com.solrovia.adirpaparzi.entity.OptionInfo;
import com.solrovia.adirpaparzi.entity.OptionPriceInfo;
import com.solrovia.adirpaparzi.entity.Product;
import com.solrovia.adirpaparzi.network.GetCaroselProductsTask;
import com.solrovia.adirpaparzi.network.GetPropertiesTask;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * The store's products made of one photo; the product picked, in its first variant, goes on to
 * cropping the photo for it.
 */
public class CaroselActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Replaced by the server's list and stays empty until the response arrives, so rows and list
     * entries only appear together.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtProducts);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lvItems = (ListView) findViewById(R.id.lv_items);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(this);
        new GetCaroselProductsTask(this, true, new GetCaroselProductsTask.OnGetProductsListner() {
            @Override
            public void onResponse(ArrayList<Product> list) {
                products = list;
                for (Product product : list) {
                    // Row label is the name, two spaces, the price to two decimals and the
                    // currency text: "Mug", 12.5 and "€" give "Mug  12.50€". The decimal mark
                    // follows the device locale.
                    adapter.add(String.format("%s  %.2f%s", product.name, product.price, WZApplication.userInfo.txtCurrencyUser));
                }
            }
        }).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Product product = products.get(position);
        new GetPropertiesTask(this, product.id, true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> optionInfos, ArrayList<OptionPriceInfo> priceInfos, ColorItem colorItem, double price) {
                CaroselProductVarient varient = new CaroselProductVarient();
                varient.price = product.price;
                // Without any price entry the variant keeps the product's own price and has no
                // accepted fields; otherwise only the first entry is used.
                if (!priceInfos.isEmpty()) {
                    varient.price = priceInfos.get(0).price;
                    varient.acceptedFields.addAll(priceInfos.get(0).combinedInfos);
                }
                startActivity(NewImageCroppingPreActivity.newInstance(CaroselActivity.this,
                        getIntent().getStringExtra("image"), product.size, new CaroseProduct(product), varient));
            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        // Back closes the screen instead of opening the side menu as the base screen does.
        finish();
    }
}
