/*
 * A configurable confirm dialog with an optional title, a message, and OK and cancel buttons.
 * Callers chain the setters to store text, gravity and listeners before the dialog is shown, and
 * initView then copies them into the bound views. Both an explicit dismiss and a user cancel
 * notify one optional OnDismissListener, passing null as the dialog.
 */
package com.sysalor.drawshow.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseDialogFragment;

/**
 * 新的检查对话框
 */
public class NewCheckDialog extends BaseDialogFragment {
    @BindView(R.id.tv_message)
    TextView mMessage;
    @BindView(R.id.tv_ok)
    Button mOk;
    @BindView(R.id.tv_cancel)
    Button mCancel;
    @BindView(R.id.tv_title)
    TextView mTitle;
    Unbinder unbinder;

    private String title;
    private String message;
    private String okText;
    private String cancelText;
    /**
     * Passed straight to setGravity on the message view; stays 0 if setGravity is never called.
     */
    private int gravity;

    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;


    /**
     * Used by the default cancel listener; the view argument is ignored.
     */
    private void dismissFromView(View v) {
        dismiss();
    }

    public NewCheckDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * @param okListener 确定钮的监听
     */
    public NewCheckDialog setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    /**
     * @param message 消息
     */

    public NewCheckDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * @param okButton   确定钮的文本
     * @param okListener 确定钮的监听
     */
    public NewCheckDialog setOkButton(String okButton, View.OnClickListener okListener) {
        // Also replaces any listener from setOkListener; whichever setter runs last wins.
        this.okText = okButton;
        this.okListener = okListener;
        return this;
    }


    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);
        mMessage.setText(message);
        mMessage.setGravity(gravity);
        mTitle.setText(title);
        // A null or empty title hides the title view instead of leaving a blank line.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        // OK gets no built-in dismiss, so okListener must close the dialog itself; a null listener
        // leaves OK with no click action.
        mOk.setOnClickListener(okListener);
        // Without a caller cancel listener, cancel just dismisses. A supplied one replaces that,
        // so it must dismiss on its own if the dialog should close.
        if (cancelListener == null) {
            mCancel.setOnClickListener(v -> {
                dismissFromView(v);
            });
        } else {
            mCancel.setOnClickListener(cancelListener);
        }
        // Null or empty text keeps the button label from the layout.
        if (!TextUtils.isEmpty(okText)) {
            mOk.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mCancel.setText(cancelText);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_check_layout;
    }

    /**
     * @param cancelListener 取消按钮的监听
     */
    public NewCheckDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public NewCheckDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * @param cancelButton 取消按钮的文本
     * @param cancelListener 取消按钮的监听
     */
    public NewCheckDialog setCancelButton(String cancelButton, View.OnClickListener cancelListener) {
        this.cancelText = cancelButton;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    public void dismiss() {
        // The listener runs after the framework dismiss, with null in place of the dialog, so
        // listeners must not use that argument.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside touch reaches here rather than the overridden dismiss(), so the
        // listener is notified here as well.
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
