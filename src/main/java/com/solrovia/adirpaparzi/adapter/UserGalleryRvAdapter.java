/*
 * Shows the gallery images of either the photographer or the user, as a list or as a grid. Each
 * item is a pair of indexes: the first selects an entry in the `images` of
 * `WZApplication.photographerInfo` or `userInfo`, and the second selects a file within that entry.
 * Every position shares one view type, and `setCurrentViewType` switches it and rebinds
 * everything. `addedList` runs parallel to the items with one boolean string per position. The
 * activity must be a `UserGalleryActivity`, since binds and clicks call back into it.
 */
package com.solrovia.adirpaparzi.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.activity.BaseActivity;
import com.solrovia.adirpaparzi.activity.UserGalleryActivity;
import com.solrovia.adirpaparzi.entity.ProductInfo;
import com.solrovia.adirpaparzi.utils.GlobalFunc;
import com.solrovia.adirpaparzi.utils.MyLog;
import com.solrovia.adirpaparzi.utils.Pair;
import com.solrovia.adirpaparzi.utils.ResolutionSet;
import com.solrovia.adirpaparzi.view.UserImageItemView;

import java.util.ArrayList;
import java.util.List;

public class UserGalleryRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final String TAG = "UserGalleryRvAdapter";

    /**
     * Each pair is (index into images, index into that image's files).
     */
    public ArrayList<Pair<Integer,Integer>> listImageInfo = new ArrayList<>();
    private BaseActivity mActivity;
    /**
     * These values serve both as the display mode and as the `RecyclerView` view type, so
     * `onCreateViewHolder` can branch on them directly.
     */
    public static final int LIST_VIEW = 1, GRID_VIEW = 2;
    private int currentViewType = LIST_VIEW;
    private boolean isPhotographer;
    private ArrayList<String> addedList;

    private List<ProductInfo> products;
    /**
     * Counts binds across all positions; it is not reset when the data or the view type changes.
     */
    private int viewPassed;
    public UserGalleryRvAdapter(BaseActivity activity, ArrayList<Pair<Integer, Integer>> items, ArrayList<String> isAddedToQuickalbumList, List<ProductInfo> products, boolean isPhotographer) {
        this.mActivity = activity;
        this.listImageInfo = items;
        this.products = products;
        this.isPhotographer = isPhotographer;
        addedList = isAddedToQuickalbumList;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any value other than `LIST_VIEW` produces a grid holder.
        if (viewType == LIST_VIEW) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_user_gallery_list_view, parent, false);
            ResolutionSet._instance.iterateChild(view);
            viewHolder = new ListViewHolder(view);
        } else {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_user_gallery_grid_view, parent, false);
            ResolutionSet._instance.iterateChild(view);
            viewHolder = new GridViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the same type for every position, so the list and grid layouts never mix on
        // screen at once.
        return currentViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListViewHolder) {
            ((ListViewHolder) holder).bind(position);
            Log.d("UserGalleryPoint>:", String.format("%d", position));
            // The activity's review prompt fires once every 40 list binds or every 120 grid binds,
            // and the counter returns to zero each time.
            viewPassed = viewPassed + 1;
            if (viewPassed == 40) {
                viewPassed = 0;
                ((UserGalleryActivity) mActivity).onFacebookReview();
            }
        } else if (holder instanceof GridViewHolder) {
            ((GridViewHolder) holder).bind(position);
            Log.d("UserGalleryPoint>:", String.format("%d", position));
            viewPassed = viewPassed + 1;
            if (viewPassed == 120) {
                viewPassed = 0;
                ((UserGalleryActivity) mActivity).onFacebookReview();
            }
        }

    }

    @Override
    public int getItemCount() {
        return listImageInfo.size();
    }

    /**
     * Replaces the items and the parallel added flags together, so the two stay aligned by
     * position before the full rebind.
     */
    public void setImagetList(ArrayList<Pair<Integer,Integer>> items, ArrayList<String> isAddedToQuickalbumList) {
        this.listImageInfo = items;
        this.addedList = isAddedToQuickalbumList;
        UserGalleryRvAdapter.this.notifyDataSetChanged();
    }


    private class ListViewHolder extends RecyclerView.ViewHolder {


        private UserImageItemView lvUserImage;
        public ListViewHolder(View itemView) {
            super(itemView);
            lvUserImage = (UserImageItemView) itemView.findViewById(R.id.lv_user_image);


        }

        public void bind(final int position) {
            try {
                final Pair<Integer,Integer> info = listImageInfo.get(position);
                lvUserImage.setInfo(info, isPhotographer);
                // `Boolean.valueOf` yields true only for the text "true", ignoring case, so any
                // other string, or null, gives false.
                String  isExist = addedList.get(position);
                lvUserImage.setAddedInfo(Boolean.valueOf(isExist), position);
            } catch (IndexOutOfBoundsException ex) {
                Log.d(TAG, "bind: the list is going to change when pulling to refresh. " + ex.getMessage());
            }
        }
    }

    private class GridViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iv;
        private final ImageView ivButtonBottomLeft,ivButtonBottomRight;

        GridViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_image);
            ivButtonBottomLeft = (ImageView) itemView.findViewById(R.id.btn_bottom_left);
            ivButtonBottomRight = (ImageView) itemView.findViewById(R.id.btn_bottom_right);
        }

        public void bind(final int position) {

            // Clears the image and hides both badges first, because a recycled holder still shows
            // the previous item's state.
            iv.setImageDrawable(null);
            ivButtonBottomLeft.setVisibility(View.GONE);
            ivButtonBottomRight.setVisibility(View.GONE);
            final Pair<Integer,Integer> info = listImageInfo.get(position);

            String filePath;

            if (isPhotographer) {
                filePath = WZApplication.photographerInfo.images.get(info.first).files.get(info.second);
            } else {
                filePath = WZApplication.userInfo.images.get(info.first).files.get(info.second);
            }

            int lastIndex = filePath.lastIndexOf(".");


            // Inserts "_small" before the last dot, so "a/b.c/photo.jpg" becomes
            // "a/b.c/photo_small.jpg".
            String thumbnailUrl = filePath.substring(0, lastIndex) + "_small" + filePath.substring(lastIndex);

            MyLog.d("thumbnailUrl = %s", thumbnailUrl);

            // Every product that contains this pair is checked, and a main product sets an album
            // badge on the left and a check on the right.
            for (ProductInfo productInfo : products) {
                Log.d(TAG, "bindInfo: " + productInfo.images.contains(info));
                if (productInfo.images.contains(info)) {

                    Log.d(TAG, "bindInfoisMainProduct: " + productInfo.images.contains(info));

                    if (productInfo.isMainProduct) {
                        ivButtonBottomLeft.setImageResource(R.drawable.ic_red_photo_album);
                        ivButtonBottomLeft.setVisibility(View.VISIBLE);
                        ivButtonBottomRight.setImageResource(R.drawable.ic_green_checked);
                        ivButtonBottomRight.setVisibility(View.VISIBLE);
                    }
                }
            }
            String imageRelatedPathAdded = null;
            boolean isQuickAlbum = false;
            // The quick album is the user's own, so a photographer's photo has no badge.
            if (!isPhotographer) {
                // Strips a prefix as long as the encoded base URL, then decodes and trims the rest
                // into a relative path. If the encoded base is 20 characters long, the first 20
                // characters are dropped. The loop then looks for that path as a substring of each
                // quick-album entry.
                imageRelatedPathAdded = WZApplication.userInfo.images.get(info.first).files.get(info.second);
                int prefixLength = GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length();
                imageRelatedPathAdded = imageRelatedPathAdded.substring(prefixLength);
                imageRelatedPathAdded = GlobalFunc.decodeUrl(imageRelatedPathAdded).trim();
                Log.d(TAG, "bind: " + WZApplication.userInfo.filesInQuickAlbum);
                for (String item: WZApplication.userInfo.filesInQuickAlbum) {
                    if (item.contains(imageRelatedPathAdded)) {
                        Log.d(TAG, "bind:123 ");
                        isQuickAlbum = true;
                        break;
                    }
                    Log.d(TAG, "bind:456 ");
                }
                // Sets the right-hand check even when no main product matched, so the album badge
                // and this check can appear independently.
                if (isQuickAlbum) {
                    ivButtonBottomRight.setImageResource(R.drawable.ic_green_checked);
                    ivButtonBottomRight.setVisibility(View.VISIBLE);
                }
            }



            Picasso.with(mActivity)
                    .load(thumbnailUrl)
                    .placeholder(android.R.color.darker_gray)
                    .fit().centerCrop()
                    .into(iv);

            // A new listener is set on every bind, so the captured `info` always matches the item
            // currently shown. `getAdapterPosition` is read at click time rather than using the
            // bound `position`.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ((UserGalleryActivity) mActivity).onItemSelected(info, getAdapterPosition());
                }
            });
        }
    }

    /**
     * A view type change alters the type of every position, so the whole list is rebound and new
     * holders of the other kind are created.
     */
    public void setCurrentViewType(int currentViewType) {
        this.currentViewType = currentViewType;
        notifyDataSetChanged();
    }

    public int getCurrentViewType() {
        return this.currentViewType;
    }

}
