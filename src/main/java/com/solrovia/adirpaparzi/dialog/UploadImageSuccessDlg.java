package com.solrovia.adirpaparzi.dialog;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

/**
 * Tells the user that the photo was uploaded; OK runs onDone.
 */
public class UploadImageSuccessDlg extends MessageDlg {

    public UploadImageSuccessDlg(Context context, Runnable onDone) {
        // onDone may be null; then OK only closes the dialog.
        super(context, WZApplication.photographerInfo.txtUploadDone, null, onDone);
    }
}
