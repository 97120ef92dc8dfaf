/*
 * Animates a bar's height and a content view's top margin together. Both move from the values
 * captured when the animation is built to the given end values, and the background view is set to
 * the bar's height on each frame.
 */
package com.solrovia.adirpaparzi.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a bar to a height, with its background, while the content under it moves to a
 * top margin.
 */
public class ResizeAnimation extends Animation {
    private final View target;
    private final View content;
    private final View background;
    private final int startHeight;
    private final int endHeight;
    private final int startMargin;
    private final int endMargin;

    public ResizeAnimation(View target, int endHeight, View content, int endMargin, View background) {
        this.target = target;
        this.content = content;
        this.background = background;
        // Start values are read here, so the bar must already be laid out; before layout
        // getHeight() is 0 and the bar would grow from nothing.
        this.startHeight = target.getHeight();
        this.endHeight = endHeight;
        this.startMargin = ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin;
        this.endMargin = endMargin;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // E.g. going from 200 to 56 px, at interpolatedTime 0.5 the height is 200 + (-144 * 0.5) =
        // 128.
        int height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
        target.getLayoutParams().height = height;
        background.getLayoutParams().height = height;
        ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin =
                (int) (startMargin + (endMargin - startMargin) * interpolatedTime);
        target.requestLayout();
        content.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
