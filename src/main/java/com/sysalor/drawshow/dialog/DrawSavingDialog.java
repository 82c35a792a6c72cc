/*
 * Loading dialog that shows a caller-supplied message and cannot be closed by outside touches, the
 * back key or the menu key, so the code that opened it must dismiss it. Its style is set in
 * onCreate, before the dialog is built.
 */
package com.sysalor.drawshow.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseDialogFragment;

/**
 * 加载动画对话框
 */
public class DrawSavingDialog extends BaseDialogFragment {

    private String message;

    public DrawSavingDialog setMessage(String message) {
        // Call this before the dialog is shown, because initView copies the message into the title
        // view once and later calls leave the shown text unchanged; it returns this for chaining.
        this.message = message;
        return this;
    }


    @BindView(R.id.title)
    TextView textView;
    Unbinder unbinder;

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);
        textView.setText(message);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> handleKeyEvent(dialog, keyCode, event));
    }

    private static boolean handleKeyEvent(DialogInterface dialog,
                                          int keyCode,
                                          KeyEvent event) {
        //防止dialog按返回和菜单时被dismiss
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so back and menu never reach the dialog's dismiss
            // handling.
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_load;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NORMAL;
        int theme = R.style.ReportDialogStyle;
        setStyle(style, theme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
