/*
 * Shows a notification from its "notTitle", "notTime", "notDescription", "notImage" and "notLink"
 * extras, with the link as tappable text.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.utils.PicassoLoader;

/**
 * A notification the photographer sent: its title, time, text and photo; its link opens.
 */
public class PhotoDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        setTextOfView(R.id.tv_title, getIntent().getStringExtra("notTitle"));
        setTextOfView(R.id.tv_time, getIntent().getStringExtra("notTime"));
        setTextOfView(R.id.tv_description, getIntent().getStringExtra("notDescription"));
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_image), getIntent().getStringExtra("notImage"), R.drawable.ic_logo);
        final String link = getIntent().getStringExtra("notLink");
        TextView tvLink = (TextView) findViewById(R.id.tv_link);
        tvLink.setText(link);
        // A missing or empty link hides the text, so its click listener cannot fire with nothing
        // to open.
        tvLink.setVisibility(link == null || link.isEmpty() ? View.GONE : View.VISIBLE);
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address in whatever app handles viewing it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }
}
