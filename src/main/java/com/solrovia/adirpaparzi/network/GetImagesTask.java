package com.solrovia.adirpaparzi.network;

import android.content.Context;

import com.solrovia.adirpaparzi.entity.MovieInfo;

import java.util.ArrayList;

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
    }
}
