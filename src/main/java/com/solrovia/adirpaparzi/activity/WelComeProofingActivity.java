/*
 * Shows the proofing welcome message under the user's name, with one button that finishes back to
 * the gallery.
 */
package com.solrovia.adirpaparzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;

/**
 * Shown once to a proofing user: how to select photos for the album; then the gallery.
 */
public class WelComeProofingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Cleared as soon as the screen is created, so the message is not shown again even when
        // the user leaves without pressing the button.
        WZApplication.userInfo.showWelcomeProofingScreen = false;
        setTextOfView(R.id.tv_title, WZApplication.userInfo.name);
        setTextOfView(R.id.tv_message, WZApplication.photographerInfo.txtWelcomeProofing);
        Button btnBack = (Button) findViewById(R.id.btn_ok);
        btnBack.setText(WZApplication.photographerInfo.txtBackToGallery);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
