package com.sysalor.drawshow.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.PreferenceUtil;

/**
 * How to use flood fill. Shown each time the tool is chosen until OK stores "use_filling_tips".
 */
public class UseFillingTipsDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.use_filling_tips)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        PreferenceUtil.putBoolean(getActivity(), "use_filling_tips", true))
                .create();
    }
}
