/*
 * Builds a ListView menu in code and attaches it to the activity's content frame on the first
 * toggle. Each opening rebuilds the entries from WZApplication.userInfo, pairing every title in
 * mMenuAdapter with a Runnable in actions at the same position. A click hides the menu and runs
 * the matching Runnable, which either broadcasts "AllPhotos" locally or starts an activity.
 * folderIndex and productIndex are copied from a UserGalleryActivity when the menu opens, and they
 * decide which row is highlighted.
 */
package com.solrovia.adirpaparzi.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.WZApplication;
import com.solrovia.adirpaparzi.activity.AddGuestActivity;
import com.solrovia.adirpaparzi.activity.BaseActivity;
import com.solrovia.adirpaparzi.activity.UserGalleryActivity;

import java.util.ArrayList;

/**
 * The side menu that the top bar's left button opens over the screen: all photos, the user's
 * folders and products, which open the gallery on them (folderIndex or productIndex marks the one
 * shown), and adding a guest.
 */
public class SlideMenu extends ListView implements AdapterView.OnItemClickListener {
    /**
     * -1 means no folder or product is shown; with both at -1 the all-photos row is highlighted.
     */
    public int folderIndex = -1;
    public int productIndex = -1;
    public ArrayAdapter<String> mMenuAdapter;
    private final BaseActivity activity;
    /**
     * Kept index-for-index with mMenuAdapter by add(), so onItemClick can run
     * actions.get(position).
     */
    private final ArrayList<Runnable> actions = new ArrayList<>();

    public SlideMenu(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.WHITE);
        mMenuAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Rows are recycled, so the background is set on every call, not only on the
                // highlighted row.
                row.setBackgroundColor(position == shownPosition() ? Color.parseColor("#DDEBFA") : Color.TRANSPARENT);
                return row;
            }
        };
        setAdapter(mMenuAdapter);
        setOnItemClickListener(this);
    }

    /**
     * Shows the menu over the left of the screen, or hides it.
     */
    public void toggle() {
        // The first call attaches the menu and hides it, so the visibility check below then opens
        // it.
        if (getParent() == null) {
            // 260 dp in pixels, e.g. 780 px at density 3.
            int width = (int) (260 * getResources().getDisplayMetrics().density);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                    new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
            setVisibility(GONE);
        }
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return;
        }
        // The menu opens below the top bar, so the bar's button can close it again.
        View topBar = activity.findViewById(R.id.top_nav_bar);
        ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = topBar == null ? 0 : topBar.getBottom();
        if (activity instanceof UserGalleryActivity) {
            folderIndex = ((UserGalleryActivity) activity).getFolderIndex();
            productIndex = ((UserGalleryActivity) activity).getProductIndex();
        }
        // Both lists are cleared together so titles and actions stay aligned when they are
        // rebuilt.
        mMenuAdapter.clear();
        actions.clear();
        add(WZApplication.userInfo.txtAllPhotos, new Runnable() {
            @Override
            public void run() {
                folderIndex = -1;
                productIndex = -1;
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("AllPhotos"));
            }
        });
        // Row order is all photos, then one row per folder, then one per product, then add guest;
        // shownPosition depends on this order.
        for (int i = 0; i < WZApplication.userInfo.images.size(); i++) {
            addGallery(WZApplication.userInfo.images.get(i).title, "FolderIndex", i);
        }
        for (int i = 0; i < WZApplication.userInfo.products.size(); i++) {
            addGallery(WZApplication.userInfo.products.get(i).name, "ProductIndex", i);
        }
        add(WZApplication.photographerInfo.txtaddguest, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, AddGuestActivity.class));
            }
        });
        setVisibility(VISIBLE);
        bringToFront();
    }

    private int shownPosition() {
        if (productIndex >= 0) {
            // E.g. with 3 folders and productIndex 1: 1 + 3 + 1 = 5, which is the second product
            // row.
            return 1 + WZApplication.userInfo.images.size() + productIndex;
        }
        // A folderIndex of -1 gives row 0 through -1 + 1, and one not below the folder count also
        // gives row 0.
        return folderIndex < WZApplication.userInfo.images.size() ? folderIndex + 1 : 0;
    }

    private void addGallery(String title, final String extra, final int index) {
        add(title, new Runnable() {
            @Override
            public void run() {
                // CLEAR_TOP closes the screens above a UserGalleryActivity already in the task
                // instead of stacking a new one over them.
                activity.startActivity(new Intent(activity, UserGalleryActivity.class).putExtra(extra, index)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    private void add(String title, Runnable action) {
        mMenuAdapter.add(title);
        actions.add(action);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hidden before the action runs, so the menu is already closed when a new screen starts or
        // the broadcast is handled.
        setVisibility(GONE);
        actions.get(position).run();
    }
}
