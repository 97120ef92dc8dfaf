/*
 * Shows the album's name and a message built from the selection counts in the extras. The finish
 * button sends the selection for the user's GUID and the album key. The back button only closes
 * the screen.
 */
package com.solrovia.adirpaparzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.network.GetProofingTask;

import org.json.JSONObject;

/**
 * The album whose photos are selected and how many; finishing the selection sends it to the
 * photographer.
 */
public class ProofingActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTextOfView(R.id.tv_title, getIntent().getStringExtra("product_name"));
        // The template's {x} becomes the selected count and {y} the limit: with 12 and 30, "{x} of
        // {y}" reads "12 of 30".
        setTextOfView(R.id.tv_message, WZApplication.userInfo.txtSelectedXOfY
                .replace("{x}", getIntent().getStringExtra("product_img_size"))
                .replace("{y}", getIntent().getStringExtra("product_limit")));
        final Button btnFinish = (Button) findViewById(R.id.btn_ok);
        btnFinish.setText(WZApplication.userInfo.txtFinishSelection);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetProofingTask(ProofingActivity.this, WZApplication.userInfo.GUID, getIntent().getStringExtra("product_alb_key"), true, new GetProofingTask.OnCompletedListener() {
                    @Override
                    public void onReceived(JSONObject json) {
                        // Only a "result" of "success" changes the screen; any other reply leaves
                        // it as it was, so the user can tap again.
                        if (json != null && "success".equals(json.optString("result"))) {
                            setTextOfView(R.id.tv_message, WZApplication.photographerInfo.txtProofingDone);
                            // Hidden after success so the same selection cannot be sent again from
                            // this screen.
                            btnFinish.setVisibility(View.GONE);
                        }
                    }
                }).execute();
            }
        });
        Button btnBack = (Button) findViewById(R.id.btn_cancel);
        btnBack.setText(WZApplication.photographerInfo.txtBackToGallery);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
