/*
 * Pages through the photos in the static photosArray, one image per page, and opens at the
 * position of the static selectedPhoto. Callers set both fields before starting the screen.
 * loadPhotos copies the addresses into photoUrls before the adapter is attached, and the adapter
 * reads only that list.
 */
package com.solrovia.adirpaparzi.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.entity.ImageInfo;
import com.solrovia.adirpaparzi.utils.PicassoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photos to swipe through, starting at the selected one; the album and the selection
 * are handed in through the static fields.
 */
public class SlideShowActivity extends BaseActivity {
    public static List<ImageInfo> photosArray = new ArrayList<>();
    public static ImageInfo selectedPhoto;

    protected ViewPager pager;
    /**
     * Filled once in onCreate; the pager's page count is its size.
     */
    protected final ArrayList<String> photoUrls = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        pager = (ViewPager) findViewById(R.id.pager);
        int start = loadPhotos();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new image view for each page; destroyItem removes it when the pager lets the
                // page go.
                ImageView imageView = new ImageView(container.getContext());
                PicassoLoader.loadImage(container.getContext(), imageView, photoUrls.get(position), android.R.color.darker_gray);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Set after the adapter is attached, since the pager needs its pages before it can move to
        // one.
        pager.setCurrentItem(start);
    }

    /**
     * Fills photoUrls and returns the index of the selected photo.
     */
    protected int loadPhotos() {
        for (ImageInfo photo : photosArray) {
            photoUrls.add(photo.url);
        }
        // indexOf gives -1 when the selection is not in the album, and the max turns that into the
        // first photo.
        return Math.max(0, photosArray.indexOf(selectedPhoto));
    }
}
