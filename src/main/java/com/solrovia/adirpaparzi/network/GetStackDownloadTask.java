/*
 * Downloads a list of image URLs to local files, one after another on the background thread, and
 * reports how many failed. doInBackground runs downloadImages in place of a JSON request and
 * returns an empty JSONObject. sendResult ignores json and hands the listener the URL list and the
 * failure count stored by doInBackground.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.utils.GlobalFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStackDownloadTask extends RequestTask {

    /**
     * Holds the caller's own list object, so later changes the caller makes to it are also seen
     * here and in the listener call.
     */
    List<String> mImageUrls = new ArrayList<>();
    OnGetStackDownloadListner listener = null;

    /**
     * Set by doInBackground once every URL has been tried, then read by sendResult.
     */
    int mFailedCnt = 0;

    public GetStackDownloadTask(Context context, boolean isDialog, List<String> imageUrls,
                                OnGetStackDownloadListner listener) {
        super(context, null, isDialog);
        mContext = context;
        this.listener = listener;

        mImageUrls = imageUrls;
    }


    @Override
    protected JSONObject doInBackground(Boolean... strings) {
        // Every download happens inside this call; the returned object carries no data.
        mFailedCnt = downloadImages(mImageUrls);
        return new JSONObject();
    }

    /**
     * Collects the strings in result.path; it throws JSONException if "result" or "path" is
     * missing.
     */
    private ArrayList<String> getStack(JSONObject response) throws JSONException {
        ArrayList<String> imageUrls = new ArrayList<>();

        JSONObject result = response.getJSONObject("result");
        JSONArray paths = result.getJSONArray("path");
        for (int i = 0; i < paths.length(); i++) {
            imageUrls.add(paths.getString(i));
        }

        return imageUrls;
    }

    private int downloadImages(List<String> imageUrls) {
        int nFailedCnt = 0;
        for (int i = 0; i < imageUrls.size(); i++) {
            String strUrl = imageUrls.get(i);
            // The local path comes from GlobalFunc for each URL. An existing file is deleted first
            // because the stream below opens in append mode, which would otherwise add the new
            // bytes after the old content.
            File file = new File(GlobalFunc.getDownloadFilePath(strUrl));
            if (file.exists())
                file.delete();

            try {
                URL url = new URL(strUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // 5 s to connect and 10 s per read; a timeout throws a SocketTimeoutException,
                // which is an IOException and so counts as a failure.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);

                connection.getContentLength();

                InputStream is = connection.getInputStream();

                int bufferSize = 1024;
                // Reads in chunks of 1024 × 16 = 16384 bytes.
                byte[] data = new byte[bufferSize * 16];
                int nRet;
                FileOutputStream os = new FileOutputStream(file, true);

                // read returns -1 at end of stream, which ends the copy; each chunk is written
                // with its actual length nRet, not the buffer size.
                while ((nRet = is.read(data)) > 0) {
                    os.write(data, 0, nRet);
                }

                is.close();
                os.close();
                connection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();

                nFailedCnt++;
            }
        }// for

        return nFailedCnt;
    }

    @Override
    void sendResult(boolean result, JSONObject json) {
        // Reports the full URL list, not just the ones that succeeded; callers subtract using
        // nFailedCnt.
        if (listener != null) listener.onComplete(mImageUrls, mFailedCnt);
    }

    public interface OnGetStackDownloadListner {
        public void onComplete(List<String> urls, int nFailedCnt);
    }


}
