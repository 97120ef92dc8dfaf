/*
 * Posts an image string with the user's numeric id to the image update endpoint. It shows the
 * reply's "message" as a toast if one can be read, then calls onDone in every case, so callers
 * cannot tell success from failure through the listener.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;
import android.widget.Toast;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

public class UploadImageTask extends RequestTask {
    public interface OnUploadImageListner{
        void onDone();
    }
    OnUploadImageListner listener = null;

    public UploadImageTask(Context mContext, String image, boolean isDialogProgress , OnUploadImageListner listener) {
        super(mContext, null, isDialogProgress);
        this.mContext = mContext;
        strUrl = ServerInfo.UPDATE_IMAGE;
        this.listener = listener;
        // The image value is sent exactly as passed in.
        params.putString("image", image);
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }

    @Override
    void sendResult(boolean result, JSONObject object) {
        String message = "";
        if (object != null) {
            try {
                message = object.getString("message");
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        if (listener != null) {
            listener.onDone();
        }
    }
}
