/*
 * Asks the store API for the user's most recent shipping address and passes it to the listener as
 * a ShipAddressInfo. The query carries the user GUID and the session token from WZApplication,
 * read once at construction time.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.ShipAddressInfo;

import org.json.JSONObject;

public class GetLastShipAddressTask extends RequestTask {
    public interface OnGetLastShipAddrListner {
        void onGetLastShipAddress(ShipAddressInfo shipAddressInfo);
    }

    OnGetLastShipAddrListner listener = null;

    public GetLastShipAddressTask(Context mContext, boolean showLoading, OnGetLastShipAddrListner listener) {
        super(mContext, null, showLoading);
        this.mContext = mContext;
        strUrl = String.format("https://photo-store.example//api/store/index.php?format=json&method=getLastShippingAddress&uguid=%s&http_token=%s",
                WZApplication.userInfo.GUID, WZApplication.token);
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        // Stays null, and is delivered as null, when the response is null, has no "det" object or
        // fails to parse. No error notice is shown in any of these cases, so the listener must
        // handle null.
        ShipAddressInfo shipAddressInfo = null;
        try {
            if (jsonObject != null) {
                JSONObject jsonDet = jsonObject.getJSONObject("det");
                shipAddressInfo = new Gson().fromJson(jsonDet.toString(), ShipAddressInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onGetLastShipAddress(shipAddressInfo);
        }
    }
}
