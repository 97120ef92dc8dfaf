/*
 * Posts an image source with the user's numeric id and an image count to a separate put-image
 * endpoint, with no progress dialog and no result handling. The two-argument constructor makes the
 * same request with the count fixed at "1".
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

public class putImageTaskWhatsup extends RequestTask {
    public putImageTaskWhatsup( Context context, String source,int sumimages) {
        super( context, null, false);
        strUrl = ServerInfo.PUT_IMAGEWHATSUP;
        params.putString("source", source);
        params.putString("id", String.valueOf(WZApplication.userInfo.id));
        params.putString("sumimages", String.format("%d",sumimages));
    }

    public putImageTaskWhatsup( Context context, String source) {
        super( context, null, false);
        strUrl = ServerInfo.PUT_IMAGEWHATSUP;
        params.putString("source", source);
        params.putString("id", String.valueOf(WZApplication.userInfo.id));
        params.putString("sumimages", "1");
    }
}
