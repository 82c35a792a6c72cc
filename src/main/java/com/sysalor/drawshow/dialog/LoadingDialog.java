/*
 * Wraps a MaterialDialog with a custom loading layout. The message text is stored first and is
 * written to the layout's title view only when refreshMessage is called. show and dismiss check
 * the dialog's current state, so calling either one twice does nothing more.
 */
package com.sysalor.drawshow.dialog;

import android.content.Context;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;

public class LoadingDialog {

    private MaterialDialog dialog;
    private Context context;
    private String message;

    public LoadingDialog(Context context) {
        this.context = context;

        dialog = new MaterialDialog.Builder(this.context)
                .customView(R.layout.dialog_load, false)
                .build();
        // Touches outside the dialog do not close it. Only dismiss does.
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Only stores the text. Call refreshMessage to show it.
     */
    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void refreshMessage() {
        // Assumes the custom layout contains a TextView with id title.
        TextView msg = (TextView) dialog.getCustomView().findViewById(R.id.title);
        msg.setText(message);
    }

    public void setMessageRes(int res) {
        this.message = context.getString(res);
    }

    public void show() {
        // The context must be a BaseActivity or this cast throws. The dialog is not shown while
        // the activity is finishing.
        BaseActivity activity = (BaseActivity) context;
        if (!activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
