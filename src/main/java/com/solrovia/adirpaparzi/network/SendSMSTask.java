/*
 * Sends a text message and a per-recipient link as device SMS to up to ten phone numbers, then
 * posts the recipient list to the bulk-SMS endpoint through the base request. The phones and urls
 * lists are paired by index, so url i goes to phone i. The SMS loop runs in doInBackground before
 * the base network call. Any "message" in the server reply is shown as a toast, and the listener
 * is then told the work is done.
 */
package com.solrovia.adirpaparzi.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.solrovia.adirpaparzi.WZApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public class SendSMSTask extends RequestTask {

    public interface OnSendSmsListner {
        void onDone();
    }

    /**
     * Recipients kept after the ten-item cap, paired by index with urls.
     */
    ArrayList<String> phones = new ArrayList<>();

    ArrayList<String> urls = new ArrayList<>();
    String message = "";
    OnSendSmsListner listener = null;

    ProgressDialog progress;
    public SendSMSTask(Context mContext, int type, ArrayList<String> phone, ArrayList<String> urls, String message, boolean isDialogProgress, OnSendSmsListner listener) {
        super(mContext, null, isDialogProgress);
        this.mContext = mContext;
        this.message = message;
        // at most the first 10 recipients are handled
        if ( phone.size() > 10 )
        {
            this.phones.addAll(phone.subList(0,10));
            this.urls.addAll(urls.subList(0, 10));
        }
        else {
            this.phones.addAll(phone);
            this.urls.addAll(urls);
        }

        this.listener = listener;
        strUrl = ServerInfo.SMS_SEND_BULK;
        // Builds a comma list with a trailing comma, e.g. phones a and b give "a,b,". It reads the
        // caller's list but stops at phones.size(), so it holds the same capped entries.
        String val = "";
        for ( int i = 0 ; i < phones.size() ; i ++)
        {
            val += phone.get(i);
            val += ",";
        }
        // type and user_id are sent as decimal strings, e.g. type 2 becomes "2".
        params.putString("type", String.format("%d", type));
        params.putString("phones", val);
        params.putString("user_id", String.format("%d", WZApplication.userInfo.id));
    }
    @Override
    protected JSONObject doInBackground(Boolean... params) {
        SmsManager smsManager = SmsManager.getDefault();
        for ( int i = 0 ; i < phones.size() ; i ++ )
        {
            String phone = phones.get(i);
            String url = urls.get(i);
            try {
                // An empty message or an empty url is skipped for that phone, and each send is
                // followed by a one-second pause. divideMessage splits long text into SMS-sized
                // parts that go out as one multipart message.
                if ( !message.equals("") ) {
                    smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(message), null, null);
                    Thread.sleep(1000);
                }
                if ( !url.equals("") ){
                    smsManager.sendTextMessage(phone, null, url, null, null);
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
        // The server request starts only after every recipient has been handled.
        return super.doInBackground();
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
