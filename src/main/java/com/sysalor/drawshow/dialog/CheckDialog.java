/*
 * Wraps a MaterialDialog built on a custom confirm layout. The constructor builds the dialog and
 * wires the cancel text to dismiss it. setTitle and setName fill labels from string resources, and
 * setOkListener attaches the caller's action to the OK text.
 */
package com.sysalor.drawshow.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sysalor.drawshow.R;

public class CheckDialog {

    private MaterialDialog dialog;

    public CheckDialog(Context context) {
        dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.layout_check_dialog, false)
                .build();
        dialog.getCustomView()
                .findViewById(R.id.tv_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Looks the view up in the custom layout on each call; the id must exist there and refer to a
     * TextView.
     */
    private void setTextOfView(int viewId, int textRes) {
        TextView tv = (TextView) dialog.getCustomView()
                .findViewById(viewId);
        tv.setText(textRes);
    }

    public CheckDialog setTitle(int textRes) {
        setTextOfView(R.id.title, textRes);
        return this;
    }

    public CheckDialog setName(int textRes) {
        setTextOfView(R.id.tv_name, textRes);
        return this;
    }

    public void show() {
        // show() and dismiss() act only when the visibility would actually change.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The OK listener does not dismiss the dialog, so the caller must call dismiss() if wanted;
     * calling this again replaces the previous listener.
     */
    public void setOkListener(View.OnClickListener okListener) {
        dialog.getCustomView()
                .findViewById(R.id.tv_ok)
                .setOnClickListener(okListener);
    }
}
