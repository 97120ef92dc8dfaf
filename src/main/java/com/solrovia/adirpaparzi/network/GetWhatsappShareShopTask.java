/*
 * Sends share-message data for the shop, tagged with the current client's GUID, and passes the
 * returned link id to a listener. The app package name given at construction is passed along with
 * it.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

public class GetWhatsappShareShopTask extends RequestTask {

    OnAddShareShopListner listener = null;
    String packageName = "";

    public GetWhatsappShareShopTask(Context context, JSONObject params, String packName, boolean bProgress,
                                    OnAddShareShopListner listener) {
        // The given JSON goes to the four-argument RequestTask constructor; this class does not
        // read it again.
        super(context, null, bProgress, params);
        mContext = context;
        // Not sent to the server; it is only echoed back to the listener next to the link id.
        packageName = packName;

        strUrl = String.format("https://photo-store.example//api/store/index.php?" +
                        "format=json&" +
                        "method=setDynamoLinkMess&" +
                        "reference_client_guid=%s",
                WZApplication.userInfo.GUID);

        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // Stays empty when json is null or has no "urlID"; the listener is still called with it.
        String urlID = "";
        if (json != null) {
            try {

                urlID = json.getString("urlID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listener != null) listener.OnAddShareShopListner(urlID, packageName);
    }

    public interface OnAddShareShopListner {
        public void OnAddShareShopListner(String urlId, String packageName);
    }

}
