/*
 * Shows the keep-selecting message with a single button that closes the screen.
 */
package com.solrovia.adirpaparzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;

/**
 * Tells the user to keep selecting photos for the album, and goes back to the gallery.
 */
public class ProofingContinueActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTextOfView(R.id.tv_message, WZApplication.photographerInfo.txtProofingContinue);
        // The layout's OK button serves as the back button; the cancel button is left as the
        // layout has it.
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
