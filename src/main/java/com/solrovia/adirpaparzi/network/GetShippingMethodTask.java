/*
 * Fetches the shipping methods offered for one country and delivers them as ShipMethodInfo
 * objects. The constructor builds the query from the country id plus the user GUID and token held
 * in WZApplication. sendResult maps each "det" entry through Gson.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.ShipMethodInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShippingMethodTask extends RequestTask {

    OnGetShipMethodListner listener = null;

    public GetShippingMethodTask(Context context, boolean bProgress, long lCountryId,
                                 OnGetShipMethodListner listener) {
        super(context, null, bProgress);
        mContext = context;

        // WZApplication.userInfo must be set before construction, or reading GUID throws; the long
        // country id fills the %d slot.
        strUrl = String.format("https://photo-store.example//api/store/index.php?" +
                        "countryID=%d&" +
                        "format=json&" +
                        "method=getShipmentPricingByCountryAndroid&" +
                        "uguid=%s&" +
                        "http_token=%s",
                lCountryId, WZApplication.userInfo.GUID, WZApplication.token);

        this.listener = listener;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // The list is never null: it is empty when json is null or "det" is missing, and a bad
        // element ends the loop but keeps the methods parsed before it.
        ArrayList<ShipMethodInfo> arr = new ArrayList<ShipMethodInfo>();
        if (json != null) {
            try {

                JSONArray detArr = json.getJSONArray("det");
                for (int i = 0; i < detArr.length(); i++) {
                    JSONObject e = detArr.getJSONObject(i);
                    Gson gson = new Gson();
                    ShipMethodInfo p = gson.fromJson(e.toString(), ShipMethodInfo.class);
                    arr.add(p);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Also invoked on failure, with the empty list, so the listener cannot tell "no methods"
        // from "request failed".
        if (listener != null) listener.onGetShippingMethods(arr);
    }

    public interface OnGetShipMethodListner {
        public void onGetShippingMethods(ArrayList<ShipMethodInfo> info);
    }

}
