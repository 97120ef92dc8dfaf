package com.solrovia.adirpaparzi.dialog;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

/**
 * Tells how many photos a quick album takes, when the user has selected too few or too many.
 */
public class QuickAlbumAlertDlg extends MessageDlg {

    public QuickAlbumAlertDlg(Context context, boolean cancelable) {
        // Fills the {min} and {max} placeholders; both limits stay -1 when the server sends none.
        super(context, WZApplication.photographerInfo.txtQuickAlbumLimits
                .replace("{min}", String.valueOf(WZApplication.userInfo.quickAlbumButtonMin))
                .replace("{max}", String.valueOf(WZApplication.userInfo.quickAlbumButtonMax)), null, null);
        setCancelable(cancelable);
    }
}
