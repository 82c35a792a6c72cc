/*
 * Shows a small dimmed popup, inflated from layout_copy, whose copy item puts the text from
 * setText on the clipboard, shows a toast and closes. The window is built once in the constructor,
 * and showAt binds the click handler each time. The handler reads the text field when clicked, so
 * it copies whatever setText stored last.
 */
package com.sysalor.drawshow.popup;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.util.ToastUtil;

/**
 * 点击复制弹出的PopMenu
 */
public class CopyPopupMenu {
    private Context context;
    private CustomPopupWindow popupWindow;
    private String text;

    public CopyPopupMenu(Context context) {
        this.context = context;
        CustomPopupWindow.PopupBuilder builder = new CustomPopupWindow.PopupBuilder(this.context);
        // 0.8f becomes the activity window's alpha while the popup is attached, so the activity
        // shows at 80% opacity.
        popupWindow = builder.setLayoutRes(R.layout.layout_copy)
                .setOutsideTouchable(true)
                .setDimAmount(.8f)
                .build();
    }

    private void bindCopyButton() {
        popupWindow.setItemClickListener(R.id.tv_copy, new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Uses the legacy setText on android.content.ClipboardManager, which is why the
                // deprecation warning is suppressed.
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(text);
                ToastUtil.makeText(context.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });
    }

    public CopyPopupMenu setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
        return this;
    }

    public CopyPopupMenu setText(String text) {
        this.text = text;
        return this;
    }

    public void showAt(View anchor, int xOffset, int yOffset) {
        // Each call replaces the previous listener on the copy view, so repeated shows do not
        // stack handlers.
        this.bindCopyButton();

        try {
            if (!((BaseActivity)context).isFinishing() && popupWindow != null) {
                anchor.post(() -> {
                    // The check is repeated inside the posted task because the activity may start
                    // finishing before the post runs. A context that is not a BaseActivity throws
                    // here, and the catch prints the exception.
                    if (!((BaseActivity)context).isFinishing() && popupWindow != null) {
                        popupWindow.showAsDropDown(anchor, xOffset, yOffset);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
