/*
 * Downloads a "movies" array from a fixed endpoint and turns each element into a MovieInfo through
 * Gson. The listener always gets a list. On a null response, a missing key or a bad element, the
 * unknown-format notice is shown and the listener receives whatever was parsed up to that point.
 */
package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.google.gson.Gson;
import com.solrovia.adirpaparzi.entity.MovieInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetImagesTask extends RequestTask {
    public interface onGetImagesListener {
        void onGetImages(ArrayList<MovieInfo> listMovies);
    }

    onGetImagesListener listener = null;

    public GetImagesTask(Context mContext, onGetImagesListener listener) {
        super(mContext, null, true);
        strUrl = "https://photo-store.example//api/getImages7.php";
        this.listener = listener;
    }

    @Override
    void sendResult(boolean boolSuccess, JSONObject jsonObject) {
        ArrayList<MovieInfo> listMovies = new ArrayList<>();
        try {
            JSONArray jsonArr = jsonObject.getJSONArray("movies");
            for (int i = 0; i < jsonArr.length(); i++) {
                listMovies.add(new Gson().fromJson(jsonArr.getJSONObject(i).toString(), MovieInfo.class));
            }
        } catch (Exception e) {
            showUnknownFormat(context);
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onGetImages(listMovies);
        }
    }
}
