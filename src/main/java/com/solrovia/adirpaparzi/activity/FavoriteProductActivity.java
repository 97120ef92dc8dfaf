/*
 * Shows the favourites the server returns as pairs of indexes into the signed-in user's images:
 * the first picks a folder, the second a file in that folder. Each row shows the folder's title
 * and loads that file's image. The user's images must already be loaded, and the server's indexes
 * must fit them.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.FolderInfo;
import com.solrovia.adirpaparzi.network.GetFavoriteProductsTask;
import com.solrovia.adirpaparzi.utils.Pair;
import com.solrovia.adirpaparzi.utils.PicassoLoader;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * The user's favourite photos, as the server lists them, each with its folder's title.
 */
public class FavoriteProductActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, FavoriteProductActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtFavorites);
        // Rows are built on demand; a recycled row is reused and only its text and image are set
        // again.
        final ArrayAdapter<Pair<Integer, Integer>> adapter = new ArrayAdapter<Pair<Integer, Integer>>(this, R.layout.item_portfolio) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_portfolio, parent, false);
                // Example: the pair (2, 5) shows the title of folder 2 and loads its sixth file.
                FolderInfo folder = WZApplication.userInfo.images.get(getItem(position).first);
                ((TextView) row.findViewById(R.id.tv_title)).setText(folder.title);
                PicassoLoader.loadImage(getContext(), (ImageView) row.findViewById(R.id.iv_image), folder.files.get(getItem(position).second), android.R.color.darker_gray);
                return row;
            }
        };
        ((ListView) findViewById(R.id.lv_items)).setAdapter(adapter);
        new GetFavoriteProductsTask(this, new GetFavoriteProductsTask.OnRequestListener() {
            @Override
            public void onResponse(ArrayList<Pair<Integer, Integer>> list) {
                // Adding to the adapter refreshes the list view.
                adapter.addAll(list);
            }
        }).execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        // Back closes the screen rather than toggling the side menu.
        finish();
    }
}
