/*
 * Lists either the photographer's albums or videos, chosen by the "GalleryKind" extra, which
 * defaults to 0 (albums). Albums come from the photographer info already loaded, while videos are
 * fetched from the server. Each row is a title and an image address. Rows are added in the order
 * of their source list, so a tapped position indexes that list: the album list for kind 0, the
 * movies field otherwise.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.AlbumStyleInfo;
import com.solrovia.adirpaparzi.entity.MovieInfo;
import com.solrovia.adirpaparzi.network.GetImagesTask;
import com.solrovia.adirpaparzi.utils.PicassoLoader;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * The photographer's portfolio: the albums (GalleryKind 0), each opening its gallery, or the videos
 * (GalleryKind 1), each opening its link.
 */
public class PortofolioActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private int galleryKind;
    /**
     * Filled only for videos; for albums it stays empty and is not read.
     */
    private ArrayList<MovieInfo> movies = new ArrayList<>();
    /**
     * Each row's title and image.
     */
    private ArrayAdapter<String[]> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        galleryKind = getIntent().getIntExtra("GalleryKind", 0);
        TopNavigationBar topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        topNavigationBar.setLeftImage(R.drawable.back_arrow, -1);
        topNavigationBar.setTitle(galleryKind == 0 ? WZApplication.photographerInfo.txtphoto : WZApplication.photographerInfo.txtvideo);

        // A recycled row is reused; only its title and image are set again.
        adapter = new ArrayAdapter<String[]>(this, R.layout.item_portfolio) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_portfolio, parent, false);
                ((TextView) row.findViewById(R.id.tv_title)).setText(getItem(position)[0]);
                PicassoLoader.loadImage(getContext(), (ImageView) row.findViewById(R.id.iv_image), getItem(position)[1], android.R.color.darker_gray);
                return row;
            }
        };
        ListView lvItems = (ListView) findViewById(R.id.lv_items);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(this);
        if (galleryKind == 0) {
            for (AlbumStyleInfo album : WZApplication.photographerInfo.albumInfos) {
                // An album without images gets an empty image address.
                adapter.add(new String[]{album.name, album.images.isEmpty() ? "" : album.images.get(0).url_s});
            }
        } else {
            new GetImagesTask(this, new GetImagesTask.onGetImagesListener() {
                @Override
                public void onGetImages(ArrayList<MovieInfo> listMovies) {
                    // Replaced before rows are added, so a tap can only reach a video already in
                    // this list.
                    movies = listMovies;
                    for (MovieInfo movie : listMovies) {
                        adapter.add(new String[]{movie.title, movie.image});
                    }
                }
            }).execute();
        }
    }

    @Override
    public void onTopLeftClick(View v) {
        // Back closes the screen rather than toggling the side menu.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (galleryKind == 0) {
            // The position is the album's index in the photographer's album list.
            startActivity(new Intent(this, AlbumGalleryActivity.class).putExtra("FolderIndex", position));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(movies.get(position).link)));
        }
    }
}
