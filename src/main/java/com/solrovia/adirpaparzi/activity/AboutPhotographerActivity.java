/*
 * Shows the photographer's about page from the shared WZApplication.photographerInfo. It fills in
 * the about text and its title, the logo, the name and the button labels. The text alignment
 * follows welcomeAlign, and the photo and video sections are hidden when their lists are empty.
 * onPhoto and onVideo open PortofolioActivity with GalleryKind 0 or 1.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.utils.PicassoLoader;
import com.solrovia.adirpaparzi.view.TopNavigationBar;

public class AboutPhotographerActivity extends BaseActivity implements View.OnClickListener {

    GridView gridLinks;
    int totalLinksCount;
    TopNavigationBar topNavBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_photographer);
        int aboutAlign = Gravity.CENTER;
        TextView aboutTextView = (TextView) findViewById(R.id.aboutText);
        aboutTextView.setText(WZApplication.photographerInfo.applicationAbout);
        // Compared case-insensitively: "Right" gives RIGHT, "LEFT" gives LEFT, and any other
        // value, including null, keeps CENTER.
        if ("right".equalsIgnoreCase(WZApplication.photographerInfo.welcomeAlign)) {
            aboutAlign = Gravity.RIGHT;
        } else if ("left".equalsIgnoreCase(WZApplication.photographerInfo.welcomeAlign)) {
            aboutAlign = Gravity.LEFT;
        }
        aboutTextView.setGravity(aboutAlign);
        ((TextView) findViewById(R.id.aboutTitle)).setText(WZApplication.photographerInfo.txtPhotographerAboutTitle);
        initLayout();
    }

    public void initLayout() {
        // view_space is hidden if either list is empty, so the spacer remains only when both the
        // photo and video sections are shown.
        if (WZApplication.photographerInfo.images.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_photo, false);
        }
        if (WZApplication.photographerInfo.movies.isEmpty()) {
            setVisibleView(R.id.view_space, false);
            setVisibleView(R.id.layout_video, false);
        }
        PicassoLoader.loadImage(this, (ImageView) findViewById(R.id.iv_logo), WZApplication.photographerInfo.logo, R.drawable.ic_logo);
        setTextOfView(R.id.tv_user_name, WZApplication.photographerInfo.name);
        setTextOfView(R.id.tv_photo, WZApplication.photographerInfo.txtphoto);
        setTextOfView(R.id.tv_video, WZApplication.photographerInfo.txtvideo);
        setTextOfView(R.id.tv_my_corner, WZApplication.photographerInfo.txtMyCorner);
        setTextOfView(R.id.tv_photographer, WZApplication.photographerInfo.txtphotographerButton);
    }

    public void onPhotographerClicked(View view) {
    }

    public void onPhoto(View view) {
        // GalleryKind 0 opens the photo gallery, and onVideo passes 1 for videos.
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 0));
    }

    public void onVideo(View view) {
        startActivity(new Intent(this, PortofolioActivity.class).putExtra("GalleryKind", 1));
    }

    @Override
    public void onClick(View view) {

    }

}
