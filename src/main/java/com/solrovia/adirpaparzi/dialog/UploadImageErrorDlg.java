package com.solrovia.adirpaparzi.dialog;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

/**
 * Tells the user that a photo could not be uploaded.
 */
public class UploadImageErrorDlg extends MessageDlg {

    public UploadImageErrorDlg(Context context) {
        // No callback is given, so OK only closes the dialog.
        super(context, WZApplication.photographerInfo.txtUploadFailed, null, null);
    }
}
