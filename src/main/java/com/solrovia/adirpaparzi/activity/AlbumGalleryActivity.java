/*
 * Shows the photos of one album as either a list or a grid and switches between them with the
 * top-right button. The album is chosen by the FolderIndex extra from photographerInfo.albumInfos.
 * Tapping a grid cell switches to the list and scrolls to that photo, and Back from the list
 * returns to the grid first. onImageSelected hands the album and the chosen photo to
 * SlideShowActivity through its static fields before starting it.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.adapter.GalleryGridAdapter;
import com.solrovia.adirpaparzi.adapter.GalleryListAdapter;
import com.solrovia.adirpaparzi.entity.AlbumStyleInfo;
import com.solrovia.adirpaparzi.entity.ImageInfo;
import com.solrovia.adirpaparzi.utils.ResolutionSet;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

public class AlbumGalleryActivity extends BaseActivity implements View.OnClickListener {
    GridView gridPhotos;
    AlbumStyleInfo albumInfo;
    ListView lvPhotos;
    TopNavigationBar topNavigationBar;
    int folderIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_gallery);
        // Defaults to 0, the first album, when the extra is missing.
        folderIndex = getIntent().getIntExtra("FolderIndex", 0);
        // Without a valid FolderIndex, albumInfo stays null and the title falls back to "All
        // Folders".
        if (folderIndex < WZApplication.photographerInfo.albumInfos.size()) {
            albumInfo = WZApplication.photographerInfo.albumInfos.get(folderIndex);
        }
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public void initLayout() {
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        // The non-English layout mirrors the icon positions; the right icon set here is then
        // replaced by the toggle at the end of initLayout.
        if (WZApplication.photographerInfo.isEnglishVersion()) {
            topNavigationBar.setLeftImage(R.drawable.ic_grid);
            topNavigationBar.setRightImage(R.drawable.ic_button_drawer);
        } else {
            topNavigationBar.setLeftImage(R.drawable.ic_button_drawer);
            topNavigationBar.setRightImage(R.drawable.ic_grid);
        }
        if (albumInfo != null) {
            topNavigationBar.setTitle(albumInfo.name);
        } else {
            topNavigationBar.setTitle("All Folders");
        }

        lvPhotos = (ListView) findViewById(R.id.lv_photos);
        gridPhotos = (GridView) findViewById(R.id.grid_photos);

        int space = getResources().getDimensionPixelSize(R.dimen.gallery_margin);
        // Scales the margin by ResolutionSet.fPro and rounds to the nearest pixel, for example 7
        // px at 1.5 gives 10.5 + 0.5 = 11.
        space = (int) (ResolutionSet.fPro * space + 0.5);
        lvPhotos.setDividerHeight(space);

        // Both adapters get the same albumInfo, which is null when FolderIndex was out of range.
        lvPhotos.setAdapter(new GalleryListAdapter(AlbumGalleryActivity.this, albumInfo, true));
        gridPhotos.setVerticalSpacing(space);
        gridPhotos.setHorizontalSpacing(space);
        GalleryGridAdapter gridAdapter = new GalleryGridAdapter(AlbumGalleryActivity.this, albumInfo, true);
        gridAdapter.setOnItemClick(this);
        gridPhotos.setAdapter(gridAdapter);
        // Calling the toggle once leaves exactly one view visible and the matching right icon;
        // which mode appears first depends on the list's initial visibility in the layout.
        onTopRightClick(null);
    }

    @Override
    public void onTopRightClick(View v) {
        // The right icon always names the other mode: with the grid showing it is ic_list, and
        // with the list showing it is ic_grid.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            lvPhotos.setVisibility(View.GONE);
            gridPhotos.setVisibility(View.VISIBLE);
            topNavigationBar.setRightImage(R.drawable.ic_list);
        } else {
            lvPhotos.setVisibility(View.VISIBLE);
            gridPhotos.setVisibility(View.GONE);
            topNavigationBar.setRightImage(R.drawable.ic_grid);
        }
    }

    @Override
    public void onBackPressed() {
        // From the list, Back switches to the grid instead of leaving the screen.
        if (lvPhotos.getVisibility() == View.VISIBLE) {
            onTopRightClick(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked cell's tag is read as its ImageInfo.
        final ImageInfo info = (ImageInfo) v.getTag();
        onTopRightClick(v);
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                // Runs 300 ms after the switch to the list view; indexOf matches the photo by
                // equals within albumInfo.images.
                lvPhotos.setSelection(albumInfo.images.indexOf(info));
            }
        }, 300);
    }

    public void onImageSelected(View v) {
        ImageInfo info = (ImageInfo) v.getTag();
        // The photos travel through SlideShowActivity's static fields rather than extras, so both
        // must be set before startActivity.
        SlideShowActivity.photosArray = albumInfo.images;
        SlideShowActivity.selectedPhoto = info;
        startActivity(new Intent(this, SlideShowActivity.class).putExtra("IsPhotographer", true));
    }
}
