package com.solrovia.adirpaparzi.dialog;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

/**
 * Shows how to share photos or order prints of them, over one of the user's photos.
 */
public class HintShareDlg extends MessageDlg {

    public interface OnHintShareListener {
        void onSucces(int hintValues);
    }

    /**
     * The listener must not be null; it gets hintValues back unchanged once OK has closed the
     * dialog.
     */
    public HintShareDlg(Context context, final int hintValues, String imageUrl, final OnHintShareListener listener) {
        super(context, WZApplication.photographerInfo.txtShareHint, imageUrl, new Runnable() {
            @Override
            public void run() {
                listener.onSucces(hintValues);
            }
        });
    }
}
