/*
 * Backs a grid of image thumbnails for the `images` list of one `FBImageInfo`. Each cell is an
 * `AspectImageButton` that loads the image's `url_s` through `PicassoLoader` on a transparent
 * placeholder. The cell's tag holds the bound `ImageInfo`, so one shared click listener can tell
 * which image was tapped.
 */
package com.solrovia.adirpaparzi.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.activity.BaseActivity;
import com.solrovia.adirpaparzi.entity.FBImageInfo;
import com.solrovia.adirpaparzi.entity.ImageInfo;
import com.solrovia.adirpaparzi.utils.PicassoLoader;
import com.solrovia.adirpaparzi.utils.ResolutionSet;
import com.solrovia.adirpaparzi.view.AspectImageButton;

public class GalleryGridAdapter extends BaseAdapter {

    BaseActivity mActivity;
    public boolean isPhotoGrapher;

    FBImageInfo imageInfo;
    View.OnClickListener onItemClick;

    public GalleryGridAdapter(BaseActivity context, FBImageInfo imageInfo, boolean isPhotographer){

        mActivity = context;
        this.imageInfo = imageInfo;
        isPhotoGrapher = isPhotographer;
    }

    @Override
    public int getCount() {
        return imageInfo.images.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled cell keeps the padding and listener it got at creation; only the tag and
        // image change per bind.
        AspectImageButton ibThumbnail = (AspectImageButton) convertView;
        if(ibThumbnail == null){

            ibThumbnail = (AspectImageButton)LayoutInflater.from(mActivity).inflate(R.layout.item_thumbnail, null);
            // Scales one pixel by `fPro` and rounds to the nearest whole pixel; for example, 2.4
            // becomes (int)(2.9) = 2.
            int padding =(int) (1 * ResolutionSet.fPro + 0.5);
            ibThumbnail.setPadding(padding, padding, padding, padding);
            // The listener is attached only when a cell is inflated, so `setOnItemClick` must run
            // before the grid first draws, or early cells stay without a listener.
            ibThumbnail.setOnClickListener(onItemClick);
        }

        ImageInfo info = imageInfo.images.get(i);
        String urlFile = info.url_s;

        ibThumbnail.setTag(info);
        PicassoLoader.loadImage(mActivity, ibThumbnail, urlFile, android.R.color.transparent);

        return ibThumbnail;
    }

    public void setOnItemClick(View.OnClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }
}
