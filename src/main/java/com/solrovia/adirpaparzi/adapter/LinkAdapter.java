/*
 * Backs a `RecyclerView` of link buttons, one for each `LinkInfo` in the list passed in. Each
 * row's image is loaded from the entry's `link` value and tagged with that entry, and taps go to
 * the hosting activity. The context must be a `MainActivity`, because it is cast to one to serve
 * as the click listener.
 */
package com.solrovia.adirpaparzi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.activity.MainActivity;
import com.solrovia.adirpaparzi.entity.LinkInfo;
import com.solrovia.adirpaparzi.utils.PicassoLoader;
import com.solrovia.adirpaparzi.utils.ResolutionSet;

import java.util.ArrayList;

public class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkViewHolder>{

    Context mContext;
    ArrayList<LinkInfo> mLinks;

    public LinkAdapter(Context context, ArrayList<LinkInfo> links){

        mContext = context;
        mLinks = links;
    }

    @Override
    public int getItemCount() {
        return mLinks.size();
    }

    @Override
    public void onBindViewHolder(LinkViewHolder holder, int position) {

        LinkInfo linkInfo;
        // Defaults to an empty string, so an out-of-range position still loads with a non-null
        // path.
        String link = "";
        if(position < mLinks.size()) {

            linkInfo = mLinks.get(position);
            link = linkInfo.link;
        }

        // The tag carries the `LinkInfo` so the activity's `onClick` can find out which link was
        // tapped.
        holder.ivLinkButton.setTag(position < mLinks.size() ? mLinks.get(position) : null);
        PicassoLoader.loadImage(mContext, holder.ivLinkButton, link);
        holder.ivLinkButton.setOnClickListener((MainActivity)mContext);
    }

    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_link, parent, false);
        // Scales the freshly inflated row once, so recycled holders are not scaled a second time.
        ResolutionSet._instance.iterateChild(view);
        return new LinkViewHolder(view);
    }

    public static class LinkViewHolder extends RecyclerView.ViewHolder{

        ImageView ivLinkButton;

        LinkViewHolder(View view){

            super(view);

            ivLinkButton = (ImageView)view.findViewById(R.id.iv_link_button);
        }
    }

}
