/*
 * Both buttons go to onClick, which marks the review as answered, opens the app's share address
 * for the rate button only, and closes the screen.
 */
package com.solrovia.adirpaparzi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.network.ServerInfo;
import com.solrovia.adirpaparzi.utils.PrefManager;

/**
 * Asks the user to review the app; after either answer the gallery asks no more.
 */
public class RatingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTextOfView(R.id.tv_title, WZApplication.photographerInfo.txtRateTitle);
        Button btnRate = (Button) findViewById(R.id.btn_ok);
        btnRate.setText(WZApplication.photographerInfo.txtRateNow);
        btnRate.setOnClickListener(this);
        Button btnLater = (Button) findViewById(R.id.btn_cancel);
        btnLater.setText(WZApplication.photographerInfo.txtRateLater);
        btnLater.setVisibility(View.VISIBLE);
        btnLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Set before the branch, so a tap on "later" records the same flag as a tap on "rate".
        PrefManager.writePrefBoolean(this, "showFacebookReview", true);
        if (v.getId() == R.id.btn_ok) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerInfo.APP_SHARE_URL)));
        }
        finish();
    }
}
