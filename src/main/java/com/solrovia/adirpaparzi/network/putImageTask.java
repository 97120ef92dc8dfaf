/*
 * Posts an image path, a token and a Facebook album key with the user's GUID to the put-image
 * endpoint, without a progress dialog, and returns the reply as a ShareImageInfo. The listener
 * always receives a non-null info object.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.ShareImageInfo;

import org.json.JSONObject;

public class putImageTask extends RequestTask{
    public interface onGetInfoListener{
        void onGetInfo(ShareImageInfo info);
    }

    onGetInfoListener listener = null;

    public putImageTask( Context context, String token ,String path  ,String facebookAlbumKey , onGetInfoListener listener) {
        super( context, null, false);
        strUrl = ServerInfo.PUT_IMAGE;
        params.putString("token", token);
        params.putString("path", path);
        params.putString("facebookAlbumKey", facebookAlbumKey);
        params.putString("uguid", WZApplication.userInfo.GUID);

        this.listener = listener;

    }

    @Override
    void sendResult(boolean result, JSONObject object) {
        // With a null reply, info keeps ShareImageInfo's default field values.
        ShareImageInfo info = new ShareImageInfo();
        if (object != null) {
            try {
                info.result = object.getString("result");
                info.facebookAlbumKey = object.getString("facebookAlbumKey");
                info.message = object.getString("message");
            } catch (Exception e) {
                showUnknownFormat(context);
                e.printStackTrace();
                info.result = "error";
                info.facebookAlbumKey = "0";
            }
        }
        if ( listener != null ){
            listener.onGetInfo(info);
        }
    }
}
