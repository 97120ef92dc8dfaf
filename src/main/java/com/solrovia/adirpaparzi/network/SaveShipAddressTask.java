/*
 * Sends a shipping-address JSON body to the save endpoint, whose URL carries the application's
 * current token, and hands the saved address back through a listener. The reply's "det" object is
 * mapped to ShipAddressInfo with Gson.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.entity.ShipAddressInfo;

import org.json.JSONObject;

public class SaveShipAddressTask  extends RequestTask{

    public interface OnSaveShipAddressListner{
        void OnSaveShipAddress(ShipAddressInfo addressInfo);
    }

    OnSaveShipAddressListner listener = null;
    public SaveShipAddressTask(Context mContext, JSONObject data, boolean isDialogProgress , OnSaveShipAddressListner listener) {
        // The caller's JSON object is passed through to the base request; the URL is set
        // afterwards, so the token must already be set when this constructor runs.
        super(mContext, null, isDialogProgress, data);

        this.mContext = mContext;
        strUrl = String.format(ServerInfo.SAVE_SHIP_ADDRESS, WZApplication.token);
        this.listener = listener;
    }


    @Override
    void sendResult(boolean result, JSONObject object) {

        ShipAddressInfo addressInfo = null;
        // If the reply is null, has no "det", or Gson fails, addressInfo stays null and the
        // listener still receives that null, so callers must handle a null address.
        if ( object != null ){
            try {
                JSONObject det = object.getJSONObject("det");
                Gson  gson = new Gson();
                addressInfo = gson.fromJson(det.toString(), ShipAddressInfo.class );
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        if ( listener != null ){
            listener.OnSaveShipAddress(addressInfo);
        }
    }
}
