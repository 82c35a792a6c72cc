/*
 * Builds a bottom-sheet dialog from a vertical stack of views. The nested Builder collects a
 * content layout or a custom view, tappable text items and a cancel option. build() then assembles
 * them into one LinearLayout, which becomes the content of a BottomSheetDialog owned by a new
 * BottomSheetHelper. After that the helper only shows, dismisses or exposes that dialog. The
 * content layout and the custom view replace each other, items keep the order they were added in,
 * and a title header, when present, always goes above everything else.
 */
package com.sysalor.drawshow.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetHelper {
    /**
     * Created in the constructor and never reassigned, so it is non-null for the helper's whole
     * lifetime; build() configures it through getDialog().
     */
    private BottomSheetDialog dialog;

    public BottomSheetHelper(Context context) {
        dialog = new BottomSheetDialog(context);
    }

    public void show() {
        // The isShowing check makes repeated show() calls harmless instead of re-showing a sheet
        // that is already open.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public BottomSheetDialog getDialog() {
        return dialog;
    }

    /**
     * Setters return the builder for chaining, except setDismissListener, which returns void and
     * must be called as its own statement.
     */
    public static class Builder {
        private Context context;
        private boolean cancelOnTouchOutside = true;

        private String title;

        // custom layout for content view
        private int contentLayoutId;

        // custom layout for item view
        @LayoutRes
        private int itemLayoutId;

        // items to be displayed in the content view
        private List<View> items = new ArrayList<>();

        private DialogInterface.OnDismissListener dismissListener;

        private View customView;

        public Builder(Context context) {
            this.context = context;
        }

        public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        /**
         * set custom content layout
         *
         * @param contentLayoutId
         * @return
         */
        public Builder setContentLayout(@LayoutRes int contentLayoutId) {
            // Clearing customView keeps the two content sources exclusive, so whichever of
            // setContentLayout or setCustomView is called last wins.
            this.customView = null;
            this.contentLayoutId = contentLayoutId;
            return this;
        }

        /**
         * set custom view
         * @param customView
         * @return
         */
        public Builder setCustomView(View customView) {
            // Resetting contentLayoutId to 0 is what makes the layout branch in build() skip,
            // since build() treats 0 as no layout.
            this.customView = customView;
            this.contentLayoutId = 0;
            return this;
        }

        /**
         * add a string item to content view
         *
         * @param resId
         * @param onClickListener
         * @return
         */
        public Builder addItem(@StringRes int resId, View.OnClickListener onClickListener) {
            // The row is inflated immediately, falling back to detail_item_view when itemLayoutId
            // is 0; the layout must contain a TextView with id item, or the lookup and cast on the
            // next line fail.
            View itemView = LayoutInflater.from(context).inflate((itemLayoutId == 0) ? R.layout.detail_item_view : itemLayoutId, null);
            ((TextView) itemView.findViewById(R.id.item)).setText(resId);
            itemView.setOnClickListener(onClickListener);
            items.add(itemView);
            return this;
        }

        /**
         * add a string item to content view
         *
         * @param text
         * @param onClickListener
         * @return
         */
        public Builder addItem(String text, View.OnClickListener onClickListener) {
            // Same as the resource variant but takes literal text; rows from both variants share
            // one list in call order.
            View itemView = LayoutInflater.from(context).inflate((itemLayoutId == 0) ? R.layout.detail_item_view : itemLayoutId, null);
            ((TextView) itemView.findViewById(R.id.item)).setText(text);
            itemView.setOnClickListener(onClickListener);
            items.add(itemView);
            return this;
        }

        /**
         * dialog will be cancel when touching outside if true, otherwise will not cancel
         * @param cancelOnTouchOutside
         * @return
         */
        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        public BottomSheetHelper build() {
            BottomSheetHelper helper = new BottomSheetHelper(context);
            LinearLayout contentView = new LinearLayout(context);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setGravity(Gravity.CENTER);
            // Pads 10dp at the top and bottom, converted to pixels for the current screen density.
            contentView.setPadding(0, BitmapUtils.dpToPx(context, 10f), 0, BitmapUtils.dpToPx(context, 10f));
            contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // add the custom content view if exists
            if (contentLayoutId != 0) {
                contentView.addView(LayoutInflater.from(context).inflate(contentLayoutId, null));
            }
            if (customView != null) {
                contentView.addView(customView);
            }

            // add the items to the content view if items available
            if (items != null && items.size() > 0) {
                // Items follow any custom content: for example, setCustomView(v), addItem(a),
                // addItem(b) gives v, a, b from top to bottom.
                for (View itemView : items) {
                    contentView.addView(itemView);
                }
            }

            // build the dialog content view head if has title
            if (!TextUtils.isEmpty(title)) {
                View head = LayoutInflater.from(context).inflate(R.layout.detail_item_head, null);
                TextView titleView = (TextView) head.findViewById(R.id.title);
                titleView.setText(title);
                contentView.addView(head, 0);
            }
            helper.getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
            helper.getDialog().setContentView(contentView);
            // A null listener is accepted and simply means there is no dismiss callback.
            helper.getDialog().setOnDismissListener(dismissListener);
            return helper;
        }
    }
}
