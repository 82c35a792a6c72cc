/*
 * Shows a caller-given message in a dialog that touches outside cannot close. setMessage returns
 * the fragment for chaining and must run before initView, which copies the text into the bound
 * title view.
 */
package com.sysalor.drawshow.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseDialogFragment;

public class LoadDialogFragment extends BaseDialogFragment {
    private String message;
    Unbinder unbinder;
    @BindView(R.id.title)
    TextView textView;

    public LoadDialogFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);
        textView.setText(message);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_load;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ReportDialogStyle);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
