/*
 * Browses the photographer's catalogue as a stack of lists in levels: groups, then a group's
 * categories, then a category's products. A click on a group or category fetches the next list and
 * pushes it. A click on a product fetches its options and swaps the list for the product panel.
 * The spinners built for the visible options drive chosenPrice, which first looks for a server
 * price for the exact combination chosen and otherwise adds surcharges to the base price. Back
 * pops the panel or one level. The add-to-cart button hands the product, the price and the options
 * on to photo picking.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.adapter.OptionAdapter;
import com.solrovia.adirpaparzi.entity.CategoryInfo;
import com.solrovia.adirpaparzi.entity.ColorItem;
import com.solrovia.adirpaparzi.entity.GroupInfo;
import com.solrovia.adirpaparzi.entity.OptionInfo;
import com.solrovia.adirpaparzi.entity.OptionPriceInfo;
import com.solrovia.adirpaparzi.entity.Product;
import com.solrovia.adirpaparzi.network.GetProductCategoriesByGroupTask;
import com.solrovia.adirpaparzi.network.GetProductGroupsTask;
import com.solrovia.adirpaparzi.network.GetProductsTask;
import com.solrovia.adirpaparzi.network.GetPropertiesTask;
import com.solrovia.adirpaparzi.utils.Pair;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photographer's store: groups, then their categories, then their products; a product shows its
 * options and the price of the chosen ones, and goes on to picking the photos for it.
 */
public class UserShopActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvItems;
    private View layoutProduct;
    private LinearLayout layoutOptions;
    private TextView tvPrice;
    /**
     * Holds only the display names of the top level; a click position maps back to that level's
     * list by index.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The lists shown so far, the current one last.
     */
    private final ArrayList<ArrayList<?>> levels = new ArrayList<>();
    /**
     * The product last opened; pickPhotos reads its id, image limits and cropping settings.
     */
    private Product product;
    /**
     * Every option of the product, hidden ones included; replaced each time a product's properties
     * arrive.
     */
    private ArrayList<OptionInfo> options = new ArrayList<>();
    /**
     * Prices for whole option combinations, searched in order by chosenPrice.
     */
    private ArrayList<OptionPriceInfo> prices = new ArrayList<>();
    /**
     * The product's base price, used when no combination price matches.
     */
    private double price;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_shop);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtShop);
        lvItems = (ListView) findViewById(R.id.lv_items);
        layoutProduct = findViewById(R.id.layout_product);
        layoutOptions = (LinearLayout) findViewById(R.id.layout_options);
        tvPrice = (TextView) findViewById(R.id.tv_product_price);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(this);
        TextView btnAddToCart = (TextView) findViewById(R.id.btn_add_to_cart);
        btnAddToCart.setText(WZApplication.photographerInfo.txtAddToCart);
        btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhotos();
            }
        });
        new GetProductGroupsTask(this, true, new GetProductGroupsTask.OnGetProductGroupsListener() {
            @Override
            public void onResponse(ArrayList<GroupInfo> listGroups) {
                show(listGroups);
            }
        }).execute();
    }

    /**
     * Each fetched list becomes a new level, so Back can return to the list before it.
     */
    private void show(ArrayList<?> items) {
        levels.add(items);
        showLevel();
    }

    private void showLevel() {
        adapter.clear();
        // Items that are neither groups nor categories are cast to Product; the names are added in
        // list order, which onItemClick relies on to find the clicked item.
        for (Object item : levels.get(levels.size() - 1)) {
            adapter.add(item instanceof GroupInfo ? ((GroupInfo) item).name
                    : item instanceof CategoryInfo ? ((CategoryInfo) item).name : ((Product) item).name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the top level, in the same order showLevel added the names.
        Object item = levels.get(levels.size() - 1).get(position);
        if (item instanceof GroupInfo) {
            new GetProductCategoriesByGroupTask(this, true, ((GroupInfo) item).id, new GetProductCategoriesByGroupTask.OnGetProductCategoriesListener() {
                @Override
                public void onResponse(ArrayList<CategoryInfo> listCategories) {
                    show(listCategories);
                }
            }).execute();
        } else if (item instanceof CategoryInfo) {
            new GetProductsTask(this, ((CategoryInfo) item).id, true, true, new GetProductsTask.OnGetProductsListner() {
                @Override
                public void onResponse(ArrayList<Product> list) {
                    show(list);
                }
            }).execute();
        } else {
            // A product is not pushed as a level; it opens in the panel over the current product
            // list.
            showProduct((Product) item);
        }
    }

    /**
     * One spinner for each option the user chooses; hidden options go with the order as they are.
     */
    private void showProduct(final Product product) {
        // Stored at once, before its options arrive, so the panel and pickPhotos refer to the
        // product clicked last.
        this.product = product;
        new GetPropertiesTask(this, product.id, true, new GetPropertiesTask.OnGetPropertieslistener() {
            @Override
            public void onResponse(ArrayList<OptionInfo> optionInfos, ArrayList<OptionPriceInfo> priceInfos, ColorItem colorItem, double basePrice) {
                options = optionInfos;
                prices = priceInfos;
                price = basePrice;
                // chosenOptions and chosenPrice cast every child of layoutOptions to a Spinner
                // whose tag is an OptionInfo, so the old product's spinners must go and nothing
                // else may be added here.
                layoutOptions.removeAllViews();
                for (OptionInfo option : options) {
                    // An option of type "hidden" gets no spinner; its own value goes into the
                    // chosen options unchanged.
                    if (!"hidden".equals(option.type)) {
                        Spinner spinner = new Spinner(UserShopActivity.this);
                        // The tag links the spinner back to its option for chosenOptions and
                        // chosenPrice.
                        spinner.setTag(option);
                        spinner.setAdapter(new OptionAdapter(UserShopActivity.this, R.layout.item_option_spinner, option));
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                showPrice();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        layoutOptions.addView(spinner);
                    }
                }
                ((TextView) findViewById(R.id.tv_product_name)).setText(product.name);
                lvItems.setVisibility(View.GONE);
                layoutProduct.setVisibility(View.VISIBLE);
                // Shows the price for each spinner's initial selection before the user picks
                // anything.
                showPrice();
            }
        }).execute();
    }

    /**
     * The chosen value of each option, the hidden ones included.
     */
    private JSONObject chosenOptions() {
        // Every option's own value goes in first; the spinner loop then overwrites the keys of the
        // visible options. For example, hidden "paper" = "matte" plus a size spinner on "20x30"
        // gives {"paper":"matte","size":"20x30"}.
        JSONObject chosen = new JSONObject();
        try {
            for (OptionInfo option : options) {
                chosen.put(option.name, option.value);
            }
            // The selected position indexes the option's values in the same order the spinner's
            // adapter was built from.
            for (int i = 0; i < layoutOptions.getChildCount(); i++) {
                Spinner spinner = (Spinner) layoutOptions.getChildAt(i);
                OptionInfo option = (OptionInfo) spinner.getTag();
                chosen.put(option.name, option.values.get(spinner.getSelectedItemPosition()).title);
            }
        } catch (JSONException e) {
            // On a JSON error, the options put so far are still returned.
            e.printStackTrace();
        }
        return chosen;
    }

    /**
     * The price of the combination chosen, or, when no combination has one, the product's own price
     * plus the chosen values' surcharges.
     */
    private double chosenPrice() {
        JSONObject chosen = chosenOptions();
        // The first combination whose pairs all match and whose price is a number wins, so the
        // order of prices settles overlaps. A combination with no pairs matches any choice.
        for (OptionPriceInfo priceInfo : prices) {
            boolean matches = true;
            for (Pair<String, String> pair : priceInfo.combinedInfos) {
                // Once one pair fails, &= keeps matches false for the rest of the pairs.
                matches &= pair.second.equals(chosen.optString(pair.first));
            }
            if (matches && !Double.isNaN(priceInfo.price)) {
                return priceInfo.price;
            }
        }
        // Fallback: base price plus the fixedPrice of each spinner's chosen value. Hidden options
        // add nothing. For example, base 10, size +2.5 and color +0 give 12.5.
        double total = price;
        for (int i = 0; i < layoutOptions.getChildCount(); i++) {
            Spinner spinner = (Spinner) layoutOptions.getChildAt(i);
            total += ((OptionInfo) spinner.getTag()).values.get(spinner.getSelectedItemPosition()).fixedPrice;
        }
        return total;
    }

    private void showPrice() {
        // Two decimals in the default locale, followed directly by the user's currency.
        tvPrice.setText(String.format("%.2f%s", chosenPrice(), WZApplication.userInfo.txtCurrencyUser));
    }

    private void pickPhotos() {
        // The price and options are computed at the click, so they match the spinners shown then;
        // the options travel as JSON text.
        Intent intent = new Intent(this, UserGalleryForProductActivity.class);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_PRODUCT_ID, product.id);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_MIN_VAL, product.minImages);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_MAX_VAL, product.maxImages);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_TOTAL_PRICE, chosenPrice());
        intent.putExtra(UserGalleryForProductActivity.EXTRA_JSON_OPTIONS, chosenOptions().toString());
        intent.putExtra(UserGalleryForProductActivity.EXTRA_NEED_CROPPING, product.needCropping);
        intent.putExtra(UserGalleryForProductActivity.EXTRA_CROPPING_PROPERTIES, product.croppingProperty);
        startActivity(intent);
    }

    /**
     * Back goes up one level: from the product to its category's products, and so on.
     */
    @Override
    public void onBackPressed() {
        // Closing the panel leaves levels as they were, so the product list shows again.
        if (layoutProduct.getVisibility() == View.VISIBLE) {
            layoutProduct.setVisibility(View.GONE);
            lvItems.setVisibility(View.VISIBLE);
        } else if (levels.size() > 1) {
            levels.remove(levels.size() - 1);
            showLevel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTopLeftClick(View v) {
        // The top bar's left button behaves exactly like Back.
        onBackPressed();
    }
}
