/*
 * Shows the cart as a list filled by GetCartsTask, with the total beside it. Each row's minus and
 * plus buttons send a new count to the server through UpdateCartNumTask, and every answer to that
 * request reloads the whole cart. The rows and the total therefore always come from the server's
 * reply rather than from local arithmetic. The adapter and tvTotal are set in onCreate before the
 * first loadCart, and both callbacks rely on that.
 */
package com.solrovia.adirpaparzi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.CartItemInfo;
import com.solrovia.adirpaparzi.network.GetCartsTask;
import com.solrovia.adirpaparzi.network.UpdateCartNumTask;
import com.solrovia.adirpaparzi.utils.PicassoLoader;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * The user's cart: its items, the count of each, which the user changes, and the total.
 */
public class UserCartActivity extends BaseActivity {
    private ArrayAdapter<CartItemInfo> adapter;
    private TextView tvTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_cart);
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavigationBar.setTitle(WZApplication.photographerInfo.txtShoppingCart);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        // Rows reuse convertView when one is given; item is captured per bind, so each row's
        // buttons act on the item at that row's current position.
        adapter = new ArrayAdapter<CartItemInfo>(this, R.layout.item_cart) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_cart, parent, false);
                final CartItemInfo item = getItem(position);
                ((TextView) row.findViewById(R.id.tv_title)).setText(item.name);
                ((TextView) row.findViewById(R.id.tv_price)).setText(String.format("%.2f%s", item.price, WZApplication.userInfo.txtCurrencyUser));
                ((TextView) row.findViewById(R.id.tv_count)).setText(String.valueOf(item.count));
                PicassoLoader.loadImage(getContext(), (ImageView) row.findViewById(R.id.iv_image), item.picture, android.R.color.darker_gray);
                row.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A count of 1 is not lowered and no request is sent, so this button never
                        // takes an item to zero.
                        if (item.count > 1) {
                            changeCount(item, item.count - 1);
                        }
                    }
                });
                row.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeCount(item, item.count + 1);
                    }
                });
                return row;
            }
        };
        ((ListView) findViewById(R.id.lv_items)).setAdapter(adapter);
        loadCart();
    }

    private void loadCart() {
        new GetCartsTask(this, true, new GetCartsTask.OnGetCartsListener() {
            @Override
            public void onResponse(ArrayList<CartItemInfo> items, String total) {
                // Clearing first makes each reload replace the rows instead of appending the same
                // items again.
                adapter.clear();
                adapter.addAll(items);
                // The total is the server's string, shown as is, e.g. label "Total", total "42.50"
                // and currency "€" give "Total: 42.50€".
                tvTotal.setText(String.format("%s: %s%s", WZApplication.photographerInfo.txtTotal, total, WZApplication.userInfo.txtCurrencyUser));
            }
        }).execute();
    }

    /**
     * The server keeps the new count; the cart is then loaded again with the total it computes.
     */
    private void changeCount(CartItemInfo item, int count) {
        new UpdateCartNumTask(this, item.id, count, true, new UpdateCartNumTask.OnUpdateCartListener() {
            @Override
            public void onResponse(boolean result) {
                // The cart is reloaded whatever result says, so the shown count and total follow
                // what the server now holds.
                loadCart();
            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }
}
