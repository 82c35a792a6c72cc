/*
 * Shows the outcome of a submission as an image and text, and reports closing to an optional
 * OnDismissListener. setResultCode and setDismissListener are chained before showing. initView
 * switches to the failure image and text when the code is "001" and otherwise keeps the layout's
 * defaults. The back icon, dismiss and user cancel each call the listener, passing null as the
 * dialog.
 */
package com.sysalor.drawshow.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseDialogFragment;

/**
 * 提交结果对话框
 */
public class SubmitResultDialog extends BaseDialogFragment {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.ImageView)
    ImageView imageView;
    @BindView(R.id.tv_upload)
    TextView textView;

    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Must be set before initView, where calling equals on a null value throws.
     */
    private String resultCode;

    private Unbinder unbinder;

    public SubmitResultDialog setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public SubmitResultDialog setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    @Override
    protected void initView() {

        unbinder = ButterKnife.bind(this, contentView);
        // Only this exact string changes the views; any other code leaves them as inflated.
        if (resultCode.equals("001")) {
            imageView.setImageResource(R.mipmap.submit_fail);
            textView.setText(R.string.upload_text25);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_submit_upload_dialog;
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on an explicit dismiss, including the back icon; a user cancel goes through
        // onCancel instead.
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Goes through the overridden dismiss, so the listener is notified.
                dismiss();
                break;
        }
    }
}
