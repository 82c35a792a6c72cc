/*
 * Builds a vertical popup menu for a chat message from one shared item layout. Callers add copy,
 * report, delete or retract items in the order they should appear, call buildPopup to wrap the
 * layout in a CustomPopupWindow, then call showAt. Copy and report act on the message stored by
 * setChatMsg, which must be set before either item is clicked. Delete and retract call the
 * listener the caller supplies. showAt does nothing until buildPopup has created the window.
 */
package com.sysalor.drawshow.popup;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.ChatDetailMsgBean;
import com.sysalor.drawshow.dialog.ReportDialog;
import com.sysalor.drawshow.ui.mvpbase.BaseActivity;
import com.sysalor.drawshow.util.AppUtils;
import com.sysalor.drawshow.util.ToastUtil;

/**
 * 聊天Item菜单封装类
 */
public class ChatPopupMenu {
    private CustomPopupWindow popupWindow;
    private LinearLayout menuLayout;
    private Context context;
    private ChatDetailMsgBean chatMsg;

    public ChatPopupMenu(Context context) {
        this.context = context;
        // Every add method appends to this one layout, so the order of the add calls is the order
        // on screen.
        menuLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.setLayoutParams(params);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The popup is dismissed first, then the report dialog opens for the stored message's chat id;
     * chatMsg must be non-null here.
     */
    private void onReportClicked(View v) {
        dismissPopup();
        new ReportDialog(
                context).setChatId(chatMsg.getChatId()).show();
    }

    /**
     * Copies the stored message text to the clipboard, confirms with a toast, then closes the
     * menu.
     */
    private void onCopyClicked(View v) {
        AppUtils.copyToClipboard(chatMsg.getChatContent());
        ToastUtil.makeText(R.string.copied).show();
        dismissPopup();
    }

    public ChatPopupMenu setChatMsg(ChatDetailMsgBean chatMsg) {
        this.chatMsg = chatMsg;
        return this;
    }

    public void addCopyItem() {
        // Inflating with a null parent drops the layout_* attributes of the item's root; addView
        // then applies default LinearLayout params.
        View menuItemView = LayoutInflater.from(context).inflate(R.layout.chat_item_popup_window, null);
        TextView tvCopy = (TextView) menuItemView.findViewById(R.id.tv_item);
        tvCopy.setText(R.string.copy);
        tvCopy.setOnClickListener(this::onCopyClicked);
        menuLayout.addView(menuItemView);
    }

    public void setBackground(@DrawableRes int backgroundRes) {
        menuLayout.setBackgroundResource(backgroundRes);

    }

    public void showAt(View anchor, int offsetX, int offsetY) {
        // The context must be a BaseActivity or the cast throws. Posting to the anchor delays
        // showing until the anchor's queue runs the task; the finishing check is made only before
        // posting.
        if (!((BaseActivity)context).isFinishing() && getPopupWindow() != null) {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAsDropDown(anchor, offsetX, offsetY);
                }
            });
        }
    }

    public void addReportItem() {
        View menuItemView = LayoutInflater.from(context).inflate(R.layout.chat_item_popup_window, null);
        TextView tvReport = (TextView) menuItemView.findViewById(R.id.tv_item);
        tvReport.setText(R.string.report);
        tvReport.setOnClickListener(this::onReportClicked);
        menuLayout.addView(menuItemView);
    }

    public void buildPopup() {
        // PopupParams applies this value as the activity window's alpha, so 1.0f leaves the window
        // fully opaque. Build measures menuLayout once, so it should be called after all items are
        // added.
        popupWindow = new CustomPopupWindow.PopupBuilder(context)
                .setContentView(menuLayout)
                .setDimAmount(1.0f)
                .setOutsideTouchable(true)
                .build();
    }

    public CustomPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void deleteChat(View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View menuItemView = inflater.inflate(R.layout.chat_item_popup_window, null);
        TextView tvDel = (TextView) menuItemView.findViewById(R.id.tv_item);
        tvDel.setText(R.string.delete);
        tvDel.setOnClickListener(listener);
        menuLayout.addView(menuItemView);
    }

    public void dismissPopup() {
        // Does nothing if the window was never built or is already hidden.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public void retractChat(View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View menuItemView = inflater.inflate(R.layout.chat_item_popup_window, null);
        TextView tvRetract = (TextView) menuItemView.findViewById(R.id.tv_item);
        tvRetract.setText(R.string.retract);
        tvRetract.setOnClickListener(listener);
        menuLayout.addView(menuItemView);
    }

}
