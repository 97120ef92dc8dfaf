/*
 * Asks the server for the shipping cost and order total of a chosen shipment pricing option,
 * identified by the user's GUID and the app token from WZApplication. Both figures reach a
 * listener as strings.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.WZApplication;

import org.json.JSONObject;

public class GetShipmentPriceTask extends RequestTask {

    OnGetShipmentPriceListener listener = null;

    public GetShipmentPriceTask(Context context, boolean bProgress, long shipmentPricingID,
                                OnGetShipmentPriceListener listener) {
        super(context, null, bProgress);
        mContext = context;

        strUrl = String.format("https://photo-store.example//api/store/index.php?" +
                        "shipmentPricingID=%d&" +
                        "uguid=%s&" +
                        "method=getShipmentPricingAndTotalByUguidAndroid&" +
                        "format=json&" +
                        "http_token=%s",
                shipmentPricingID, WZApplication.userInfo.GUID, WZApplication.token);

        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // Both stay empty when json is null. If "shipment" exists but "total" does not, shipment
        // keeps its value and total stays empty, because the second getString throws after the
        // first has succeeded.
        String shipment = "";
        String total = "";
        if (json != null) {
            try {

                shipment = json.getString("shipment");
                total = json.getString("total");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called in every case, so callers must read empty strings as "no value".
        if (listener != null) listener.onResponse(shipment, total);
    }

    public interface OnGetShipmentPriceListener {
        public void onResponse(String shipment, String total);
    }

}
