package com.sysalor.drawshow.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.PreferenceUtil;

/**
 * Shown before the first photo is taken or picked as a tracing material. It can only be closed
 * with OK, which stores "material_trace" so it is not shown again; the dismiss listener then
 * carries on with the photo.
 */
public class TraceWarnDialog extends DialogFragment {

    private Runnable dismissListener;

    public void setDismissListener(Runnable dismissListener) {
        this.dismissListener = dismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.trace_warn_tip)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        PreferenceUtil.putBoolean(getActivity(), "material_trace", true))
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }
}
