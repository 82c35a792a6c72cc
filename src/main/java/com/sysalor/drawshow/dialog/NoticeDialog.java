/*
 * Shows one notice message passed in the fragment arguments, and marks it read when OK is tapped.
 * initView reads the MessageInfoBean stored under "noticeMessage" and shows its body in a
 * scrollable text view. onClick sends the read mark through ApiClient and then closes the dialog
 * without waiting for the request.
 */
package com.sysalor.drawshow.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseDialogFragment;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.NoticeBean;

public class NoticeDialog extends BaseDialogFragment {

    @BindView(R.id.tv_message)
    TextView mMessage;
    @BindView(R.id.ok)
    TextView mOk;
    private NoticeBean.MessageInfoBean message;
    Unbinder unbinder;


    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);
        // Lets a long body scroll inside the text view.
        mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Arguments holding a MessageInfoBean under this key must be set before the dialog is
        // shown.
        message = (NoticeBean.MessageInfoBean) getArguments().getSerializable("noticeMessage");
        mMessage.setText(message.getBody());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notice_dialog;
    }

    @OnClick(R.id.ok)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // The hosting activity must be a SubscriptionHolder, or this cast throws. The
                // request carries the current user's customer id and the message id.
                ApiClient.getInstance().markMessagesRead((SubscriptionHolder) getActivity(), App.getInstance().getCurrentUser().getCustInfo().getId(), message.getId());
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
