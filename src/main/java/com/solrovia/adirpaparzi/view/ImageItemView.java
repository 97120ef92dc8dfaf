package com.solrovia.adirpaparzi.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.entity.ImageInfo;
import com.solrovia.adirpaparzi.utils.PicassoLoader;

/**
 * A row of an album's list: the photo, which opens the slide show through the screen's
 * onImageSelected, and the album's name.
 */
public class ImageItemView extends LinearLayout {
    private final ImageView ivImage;
    private final TextView tvTitle;

    public ImageItemView(Context context) {
        super(context);
        inflate(context, R.layout.item_image, this);
        setOrientation(VERTICAL);
        ivImage = (ImageView) findViewById(R.id.iv_image);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    public void setInfo(ImageInfo info, String galleryName, boolean isPhotographer) {
        // The tag holds the row's ImageInfo, so a handler given only the view can tell which photo
        // it is.
        ivImage.setTag(info);
        tvTitle.setText(galleryName);
        // An empty URL shows the gray placeholder.
        PicassoLoader.loadImage(getContext(), ivImage, info.url, android.R.color.darker_gray);
    }
}
