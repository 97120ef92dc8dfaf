/*
 * Subclasses set strUrl and fill params, or pass a JSON body, in their constructors, and override
 * sendResult. execute then runs onPreExecute, which may show the spinner, doInBackground for the
 * HTTP exchange off the main thread, and onPostExecute, which closes the spinner and calls
 * sendResult.
 */
package com.solrovia.adirpaparzi.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solrovia.adirpaparzi.dialog.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Base of the network tasks: requests strUrl in the background, as a form POST of params, a JSON
 * POST of the body, or a GET, and hands the answer parsed as JSON (null on any error) to sendResult
 * on the main thread.
 */
public abstract class RequestTask extends AsyncTask<Boolean, Void, JSONObject> {
    private static final String TAG = "RequestTask";

    protected String strUrl;
    protected Context mContext;
    /**
     * context and mContext start as the same reference. Subclasses reassign mContext, but the
     * spinner uses context.
     */
    protected Context context;
    protected Bundle params;
    /**
     * POST is the default. A subclass must set this to false before execute to send a GET, and
     * then params and body are not sent.
     */
    protected boolean isPostRequest = true;
    /**
     * When non-null, the body is sent as JSON and params are ignored.
     */
    private final JSONObject body;
    private final boolean showProgress;
    /**
     * The spinner is created only in onPreExecute, and only when showProgress holds and an
     * activity is available.
     */
    private LoadingDialog progressDialog;

    public RequestTask(Context context, Bundle params, boolean showProgress) {
        this(context, params, showProgress, null);
    }

    public RequestTask(Context context, Bundle params, boolean showProgress, JSONObject body) {
        this.context = context;
        this.mContext = context;
        // A null Bundle becomes an empty one, so subclasses can call params.putString right after
        // super.
        this.params = params == null ? new Bundle() : params;
        this.showProgress = showProgress;
        this.body = body;
    }

    @Override
    protected void onPreExecute() {
        // The spinner needs a window, so it is only shown over an activity.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new LoadingDialog(context);
            progressDialog.show();
        }
    }

    @Override
    protected JSONObject doInBackground(Boolean... flags) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(strUrl).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 30 s for each read. Hitting either
            // ends in the catch and a null result.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (isPostRequest) {
                byte[] data;
                if (body != null) {
                    data = body.toString().getBytes("UTF-8");
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                } else {
                    StringBuilder form = new StringBuilder();
                    // Each key and value is URL-encoded and the pairs are joined with "&". For
                    // example, name "A B" and phone "1" give "name=A+B&phone=1", in the Bundle's
                    // key order. A null value is sent as "null".
                    for (String key : params.keySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                    }
                    data = form.toString().getBytes("UTF-8");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                }
                // Method and doOutput must be set before getOutputStream, which opens the
                // connection and sends the headers.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(data);
                os.close();
            }
            // For an HTTP error status, getInputStream throws, so the task yields null and the
            // server's error body is never read.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = is.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
            is.close();
            // An answer that is not a JSON object, such as an array or an HTML page, throws here
            // and also yields null.
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            // Without the query, which can carry a password or the sign-in token.
            Log.e(TAG, "Request to " + strUrl.replaceAll("\\?.*", "") + " failed", e);
            return null;
        } finally {
            // disconnect runs on both the success and the error path, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // The spinner is closed before sendResult, so a listener can open its own dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The flag only says a JSON object arrived. Whether the server reported success is left to
        // each subclass to read from the JSON.
        sendResult(json != null, json);
    }

    /**
     * Doing nothing by default lets tasks such as RegisterPushTokenTask run without a result
     * handler.
     */
    void sendResult(boolean success, JSONObject json) {
    }

    /**
     * With a null context it does nothing. Toasts must be made on the main thread, so this is
     * meant to be called from sendResult.
     */
    void showUnknownFormat(Context context) {
        if (context != null) {
            Toast.makeText(context, "Unknown answer from the server", Toast.LENGTH_SHORT).show();
        }
    }
}
