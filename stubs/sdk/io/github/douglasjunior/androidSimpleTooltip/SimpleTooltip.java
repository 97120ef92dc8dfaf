package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the simple tooltip library (served by no registry that this build uses): a popup
 * with the text and colours given, over its anchor view; a tap dismisses it and tells the dismiss
 * listener.
 */
public class SimpleTooltip {

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    private final Builder builder;
    private final PopupWindow popup;

    private SimpleTooltip(final Builder builder) {
        this.builder = builder;
        TextView content = new TextView(builder.context);
        content.setText(builder.text);
        content.setTextColor(builder.textColor);
        content.setBackgroundColor(builder.backgroundColor);
        content.setPadding(24, 16, 24, 16);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (builder.onDismissListener != null) {
                    builder.onDismissListener.onDismiss(SimpleTooltip.this);
                }
            }
        });
    }

    public void show() {
        // The popup is placed by gravity within the anchor's window, so with the default TOP it
        // sits at the window's top centre; the library instead places it beside the anchor view.
        popup.showAtLocation(builder.anchorView, builder.gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int backgroundColor;
        private int textColor;
        private CharSequence text;
        private int gravity = Gravity.TOP;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * The stand-in draws no arrow.
         */
        public Builder arrowColor(int arrowColor) {
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * The stand-in shows the popup without animation.
         */
        public Builder animated(boolean animated) {
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public SimpleTooltip build() {
            // Unlike the library's build, this one does no checks and sets no defaults: the
            // library throws when the anchor view is missing and gives unset colours its own,
            // while here they stay 0.
            return new SimpleTooltip(this);
        }
    }
}
