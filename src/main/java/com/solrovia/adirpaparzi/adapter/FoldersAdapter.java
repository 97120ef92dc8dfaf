/*
 * Binds one button per folder and colours it from selectIndex and showsProduct. The two setters
 * only store a value, so rows take a new colour only once the caller has them rebound. The row
 * position is stored as a String tag, and the gallery activity, as the click listener, reads which
 * folder was pressed from that tag.
 */
package com.solrovia.adirpaparzi.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.activity.UserGalleryActivity;
import com.solrovia.adirpaparzi.entity.FolderInfo;

import java.util.List;

/**
 * The strip of the user's folders over the gallery; a folder's button carries its index as a
 * String tag and sends its clicks to the gallery. The folder shown is marked, unless the gallery
 * shows a product.
 */
public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.FolderViewHolder> {
    private final UserGalleryActivity mActivity;
    private final List<FolderInfo> folders;
    /**
     * -1 matches no row, so no folder is marked until one is set.
     */
    private int selectIndex = -1;
    private boolean showsProduct;

    public FoldersAdapter(UserGalleryActivity activity, List<FolderInfo> folders) {
        mActivity = activity;
        this.folders = folders;
    }

    /**
     * While true, no folder is marked, whatever selectIndex holds.
     */
    public void setOnSetupWhenClickingOnProduct(boolean showsProduct) {
        this.showsProduct = showsProduct;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        holder.tvFolderButton.setText(folders.get(position).title);
        // Rebound on every bind, so a recycled row always carries its current position.
        holder.tvFolderButton.setTag(String.valueOf(position));
        holder.tvFolderButton.setOnClickListener(mActivity);
        // For example, with selectIndex 2 and no product shown, row 2 is blue with white text and
        // all other rows are grey with dark text.
        boolean selected = !showsProduct && position == selectIndex;
        holder.tvFolderButton.setBackgroundColor(selected ? Color.parseColor("#2E86DE") : Color.parseColor("#DDDDDD"));
        holder.tvFolderButton.setTextColor(selected ? Color.WHITE : Color.parseColor("#222222"));
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFolderButton;

        FolderViewHolder(View view) {
            super(view);
            tvFolderButton = (TextView) view.findViewById(R.id.tv_folder_button);
        }
    }
}
