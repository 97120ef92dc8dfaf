/*
 * Builds a title-less dialog from the dialog_message layout and fills it with the message, an
 * optional photo loaded through PicassoLoader, and an OK button labelled with the photographer's
 * txtOk text. Subclasses only choose the message, the photo and the action.
 */
package com.solrovia.adirpaparzi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.utils.PicassoLoader;

/**
 * A message with OK, and a photo above it when one is given; OK closes it and runs onOk.
 */
class MessageDlg extends Dialog {

    MessageDlg(Context context, String message, String imageUrl, final Runnable onOk) {
        super(context);
        // Window features must be requested before setContentView. Android refuses them once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        // With a null or empty URL the image view is left as the layout declares it.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            ImageView ivImage = (ImageView) findViewById(R.id.iv_image);
            ivImage.setVisibility(View.VISIBLE);
            PicassoLoader.loadImage(context, ivImage, imageUrl, android.R.color.darker_gray);
        }
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setText(WZApplication.photographerInfo.txtOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onOk runs, so an action that opens another dialog
                // does not stack it on this one.
                dismiss();
                // Several subclasses pass null here, so OK then only closes the dialog.
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
    }
}
