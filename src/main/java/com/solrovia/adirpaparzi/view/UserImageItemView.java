/*
 * Binds one photo, given as (folder, file) indexes into the user's or photographer's image lists,
 * to a row. The row's buttons go to a UserGalleryActivity, which getContext() must be. Selecting
 * for the proofing product and adding to the quick album first ask the server through a task, then
 * change the sets in WZApplication.userInfo and tell the activity, and they do this only on
 * success. Sharing changes the local set at once, within the activity's limit. Download, print and
 * products hand the photo's URL to the activity. setInfo must run before any click, since onClick
 * reads url and info.
 */
package com.solrovia.adirpaparzi.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.activity.UserGalleryActivity;
import com.solrovia.adirpaparzi.entity.ProductInfo;
import com.solrovia.adirpaparzi.entity.UserInfo;
import com.solrovia.adirpaparzi.network.AddRemoveProductDynamicTask;
import com.solrovia.adirpaparzi.network.AddRemoveProductTask;
import com.solrovia.adirpaparzi.utils.GlobalFunc;
import com.solrovia.adirpaparzi.utils.Pair;

/**
 * A row of the user's gallery: the photo, and what the user does with it: select it for the album
 * being proofed, add it to the quick album, mark it for sharing, download it, and order prints or
 * other products of it.
 */
public class UserImageItemView extends LinearLayout implements View.OnClickListener {
    private final ImageView ivPhoto;
    private final ImageView btnSelect;
    private final ImageView btnQuickAlbum;
    private final CheckBox cbShare;
    /**
     * Indexes (folder, file) into the images list; also the key in the sharing set and in a
     * product's images.
     */
    private Pair<Integer, Integer> info;
    private String url;
    /**
     * Row position handed back to the activity when a selection changes.
     */
    private int position;

    public UserImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_user_image_item, this);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        btnSelect = (ImageView) findViewById(R.id.btn_select);
        btnQuickAlbum = (ImageView) findViewById(R.id.btn_quick_album);
        cbShare = (CheckBox) findViewById(R.id.cb_share);
        ((TextView) findViewById(R.id.btn_download)).setText(WZApplication.photographerInfo.txtDownload);
        ((TextView) findViewById(R.id.btn_print)).setText(WZApplication.photographerInfo.txtPrint);
        ((TextView) findViewById(R.id.btn_products)).setText(WZApplication.photographerInfo.txtProducts);
        for (int id : new int[]{R.id.btn_select, R.id.btn_quick_album, R.id.cb_share, R.id.btn_download, R.id.btn_print, R.id.btn_products}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private UserGalleryActivity activity() {
        return (UserGalleryActivity) getContext();
    }

    public void setInfo(Pair<Integer, Integer> info, boolean isPhotographer) {
        this.info = info;
        UserInfo user = WZApplication.userInfo;
        // Which lists are indexed depends on isPhotographer; the selection and sharing state below
        // always come from the user.
        url = (isPhotographer ? WZApplication.photographerInfo.images : user.images).get(info.first).files.get(info.second);
        // The activity is told only after a successful load; a failed load is ignored.
        Picasso.with(getContext()).load(url).placeholder(android.R.color.darker_gray).into(ivPhoto, new Callback() {
            @Override
            public void onSuccess() {
                activity().notifyImageLoaded(url);
            }

            @Override
            public void onError() {
            }
        });
        ProductInfo product = user.ProofingProduct();
        // With no proofing product there is nothing to select for, so the button is hidden;
        // otherwise its alpha shows selection, 1 when in the product and 0.3 when out.
        btnSelect.setVisibility(product == null ? GONE : VISIBLE);
        btnSelect.setAlpha(product != null && product.images.contains(info) ? 1f : 0.3f);
        btnQuickAlbum.setVisibility(user.isFeatureQuickAlbumEnable() ? VISIBLE : GONE);
        // The quick album holds relative paths, not indexes, so membership is checked by
        // relativePath().
        btnQuickAlbum.setAlpha(user.filesInQuickAlbum.contains(relativePath()) ? 1f : 0.3f);
        cbShare.setText(user.txtShareImages);
        cbShare.setChecked(user.sharingImages.contains(info));
        findViewById(R.id.btn_print).setVisibility(user.showStore == 1 ? VISIBLE : GONE);
        findViewById(R.id.btn_products).setVisibility(user.showStore == 1 ? VISIBLE : GONE);
    }

    public void setAddedInfo(boolean isAdded, int position) {
        this.position = position;
    }

    /**
     * The photo's path under the gallery's base URL, e.g. "/dana/Party/01.jpg".
     */
    private String relativePath() {
        // Drops as many leading characters as the encoded base URL has, then decodes and trims, so
        // url must begin with the base URL in its encoded form.
        return GlobalFunc.decodeUrl(url.substring(GlobalFunc.encodeUrl(WZApplication.userInfo.baseUrl).length())).trim();
    }

    @Override
    public void onClick(View v) {
        // The text after the last slash, still URL-encoded as it appears in url.
        String pictureName = url.substring(url.lastIndexOf('/') + 1);
        switch (v.getId()) {
            case R.id.btn_select:
                selectForProduct();
                break;
            case R.id.btn_quick_album:
                addRemoveQuickAlbum();
                break;
            case R.id.cb_share:
                // The box has already toggled when this runs. Unchecking removes the photo, and
                // checking adds it only while the set is below SHARE_LIMIT; at the limit the box
                // is unchecked again.
                if (!cbShare.isChecked()) {
                    WZApplication.userInfo.sharingImages.remove(info);
                } else if (WZApplication.userInfo.sharingImages.size() < UserGalleryActivity.SHARE_LIMIT) {
                    WZApplication.userInfo.sharingImages.add(info);
                } else {
                    cbShare.setChecked(false);
                }
                activity().setupSharingLayout();
                break;
            case R.id.btn_download:
                activity().checkReadStoragePermissionForDownloadImage(url);
                break;
            case R.id.btn_print:
                activity().goToShopPrint(url, pictureName);
                break;
            case R.id.btn_products:
                activity().goToCarosel(url, pictureName);
                break;
        }
    }

    /**
     * The server keeps the selection; the gallery then updates its list and its "x of y".
     */
    private void selectForProduct() {
        final ProductInfo product = WZApplication.userInfo.ProofingProduct();
        // Held in finals so the reply applies to this photo even if the row is rebound to another
        // photo before the reply arrives.
        final Pair<Integer, Integer> selected = info;
        // Decided from current membership: a selected photo is removed, any other photo is added.
        final boolean add = !product.images.contains(selected);
        // substring(1) drops the leading slash of the relative path.
        new AddRemoveProductTask(getContext(), String.valueOf(product.id), relativePath().substring(1), add, false, new AddRemoveProductTask.OnAddRemoveListener() {
            @Override
            public void onResponse(boolean done) {
                // On failure nothing changes locally, so the row keeps matching the server.
                if (!done) {
                    return;
                }
                if (add) {
                    product.images.add(selected);
                } else {
                    product.images.remove(selected);
                }
                activity().setAddedInfo(position, add);
                // The local broadcast carries the action and the indexes, so listeners can update
                // their lists without reloading them.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("AddIntent")
                        .putExtra("AddIntent", "AddIntent")
                        .putExtra("action", add ? "added" : "removed")
                        .putExtra("first", selected.first)
                        .putExtra("second", selected.second)
                        .putExtra("shouldResetTheList", false));
            }
        }).execute();
    }

    private void addRemoveQuickAlbum() {
        final UserInfo user = WZApplication.userInfo;
        final String path = relativePath();
        final String photoUrl = url;
        // Keyed by the relative path, the same key that setInfo checks.
        final boolean add = !user.filesInQuickAlbum.contains(path);
        new AddRemoveProductDynamicTask(getContext(), path, add, false, new AddRemoveProductDynamicTask.OnAddRemoveListener() {
            @Override
            public void onResponse(boolean done) {
                if (!done) {
                    return;
                }
                if (add) {
                    user.filesInQuickAlbum.add(path);
                } else {
                    user.filesInQuickAlbum.remove(path);
                }
                // The count is taken from the set's size, so a duplicate add or a missing remove
                // cannot make it drift.
                user.numberOfImagesQuickAlbum = user.filesInQuickAlbum.size();
                activity().onQuickAlbumAddedRemoved(add, photoUrl, user.filesInQuickAlbum.size());
                // Redraws every row so each row's alpha reflects the changed set.
                activity().userGalleryRvAdapterAdapter.notifyDataSetChanged();
            }
        }).execute();
    }
}
