/*
 * Inflates the bar's layout into this RelativeLayout and wires its two buttons to the hosting
 * screen. The screen must be a BaseActivity, since the click handlers cast getContext() to it.
 * Setters change the title texts, button images and tints, and the badge count, and move the title
 * block between the vertical middle and the bottom.
 */
package com.solrovia.adirpaparzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.adirpaparzi.R;
import com.solrovia.adirpaparzi.activity.BaseActivity;

/**
 * The bar at the top of a screen: title and subtitle, a left and a right button that call the
 * screen's onTopLeftClick and onTopRightClick, and the cart badge.
 */
public class TopNavigationBar extends RelativeLayout {
    public TextView tvTitle;
    public TextView tvSubTitle;
    private final ImageButton btnTopLeft;
    public ImageButton btnTopRight;
    public ImageView ivBackground;
    private final TextView tvBadge;
    private final View layoutTitles;

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this bar, so findViewById below finds
        // them.
        LayoutInflater.from(context).inflate(R.layout.view_top_navigation_bar, this, true);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        btnTopLeft = (ImageButton) findViewById(R.id.btn_top_left);
        btnTopRight = (ImageButton) findViewById(R.id.btn_top_right);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        tvBadge = (TextView) findViewById(R.id.tv_badge);
        layoutTitles = findViewById(R.id.layout_titles);
        // The cast happens on each click, so a bar inflated with a context that is not a
        // BaseActivity fails only when a button is pressed.
        btnTopLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).onTopLeftClick(v);
            }
        });
        btnTopRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getContext()).onTopRightClick(v);
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
        // A null or empty subtitle hides the line, leaving the title on its own.
        tvSubTitle.setVisibility(subTitle == null || subTitle.isEmpty() ? GONE : VISIBLE);
    }

    public void setLeftImage(int resId) {
        setLeftImage(resId, 0);
    }

    public void setRightImage(int resId) {
        setRightImage(resId, 0);
    }

    /**
     * Shows the button with the image; tintColor 0 keeps the image's own colours.
     */
    public void setLeftImage(int resId, int tintColor) {
        setImage(btnTopLeft, resId, tintColor);
    }

    public void setRightImage(int resId, int tintColor) {
        setImage(btnTopRight, resId, tintColor);
    }

    private static void setImage(ImageButton button, int resId, int tintColor) {
        button.setImageResource(resId);
        // Setting an image also shows the button, even if it was hidden before.
        button.setVisibility(VISIBLE);
        if (tintColor == 0) {
            button.clearColorFilter();
        } else {
            button.setColorFilter(tintColor);
        }
    }

    /**
     * Replaces the screen's onTopRightClick.
     */
    public void setOnRightClick(OnClickListener listener) {
        // This overrides the listener set in the constructor, so onTopRightClick is no longer
        // called.
        btnTopRight.setOnClickListener(listener);
    }

    public void setNotificationBadge(int count) {
        tvBadge.setText(String.valueOf(count));
        // Zero or a negative count hides the badge; its text is still updated.
        tvBadge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * The titles sit in the middle of a collapsed bar, at the bottom of an expanded one.
     */
    public void moveTvTitleToMiddle(boolean middle) {
        LayoutParams params = (LayoutParams) layoutTitles.getLayoutParams();
        // Passing 0 removes a rule, so after each call exactly one of the two rules is set.
        params.addRule(CENTER_VERTICAL, middle ? TRUE : 0);
        params.addRule(ALIGN_PARENT_BOTTOM, middle ? 0 : TRUE);
        // Setting the params back makes the next layout pass apply the changed rules.
        layoutTitles.setLayoutParams(params);
    }
}
