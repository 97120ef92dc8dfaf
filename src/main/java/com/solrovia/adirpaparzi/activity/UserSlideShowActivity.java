/*
 * Runs the slide show over the photos a caller puts in the static listImages, opening at
 * selectedPhoto. Each pair's first value picks an entry of userInfo.images and its second value
 * picks a file within it. loadPhotos turns the pairs into URLs in list order, so a page index is
 * also an index into listImages. The share mark reads and edits userInfo.sharingImages for the
 * photo shown, and is refreshed on every page change.
 */
package com.solrovia.adirpaparzi.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.utils.Pair;

import java.util.ArrayList;

/**
 * The user's photos full-screen, from the selected one; the share mark adds the photo shown to
 * the photos to share, unless isHideShare hides it.
 */
public class UserSlideShowActivity extends SlideShowActivity {
    /**
     * Must be filled before the screen starts; its order is the page order.
     */
    public static ArrayList<Pair<Integer, Integer>> listImages = new ArrayList<>();
    public static Pair<Integer, Integer> selectedPhoto;

    private CheckBox cbShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cbShare = (CheckBox) findViewById(R.id.cb_share);
        // With isHideShare, no listener is attached and the mark is left as the layout sets it.
        if (getIntent().getBooleanExtra("isHideShare", false)) {
            return;
        }
        cbShare.setText(WZApplication.userInfo.txtShareImages);
        cbShare.setVisibility(View.VISIBLE);
        cbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current page indexes listImages directly, because loadPhotos added the URLs
                // in the same order.
                Pair<Integer, Integer> shown = listImages.get(pager.getCurrentItem());
                if (!cbShare.isChecked()) {
                    WZApplication.userInfo.sharingImages.remove(shown);
                } else if (WZApplication.userInfo.sharingImages.size() < UserGalleryActivity.SHARE_LIMIT) {
                    WZApplication.userInfo.sharingImages.add(shown);
                } else {
                    cbShare.setChecked(false);
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showShareMark();
            }
        });
        // The page listener only hears later page changes, so the first page's mark is set here.
        showShareMark();
    }

    private void showShareMark() {
        cbShare.setChecked(WZApplication.userInfo.sharingImages.contains(listImages.get(pager.getCurrentItem())));
    }

    @Override
    protected int loadPhotos() {
        for (Pair<Integer, Integer> photo : listImages) {
            photoUrls.add(WZApplication.userInfo.images.get(photo.first).files.get(photo.second));
        }
        // indexOf gives -1 when selectedPhoto is not in the list; max turns that into page 0.
        return Math.max(0, listImages.indexOf(selectedPhoto));
    }
}
