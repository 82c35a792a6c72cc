/*
 * Shows a VIP status message in a styled dialog fragment. initView binds the three views, reads an
 * int type from the arguments, and chooses the message text and cancel-icon visibility for that
 * type. It then gives the same click listener to both the OK text and the cancel icon. Callers
 * must set arguments containing "type" and call setOnClickListener before the view is created,
 * because both are read only there.
 */
package com.sysalor.drawshow.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseDialogFragment;
import com.sysalor.drawshow.view.NoCrashImageView;

public class VipPromptDialog extends BaseDialogFragment {

    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;

    @BindView(R.id.vip_tip_content)
    TextView vipTipContent;     //VIP状态提示

    @BindView(R.id.vip_ok)
    TextView vipOk;   //确定按钮

    @BindView(R.id.vip_cancel)
    NoCrashImageView vipCancel;   //取消按钮


    /**
     * Shared by both buttons, so the listener has to tell them apart by the id of the clicked
     * view.
     */
    private View.OnClickListener clickListener;
    private int type; //类型， 即对话框的状态

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);

        Bundle args = getArguments();
        // getArguments() must be non-null; a missing "type" key reads as 0, which matches no case.
        type = args.getInt("type");

        //根据类型设置提示文案及取消按钮的显示
        switch (type) {
            // Types 1, 2, 3, 7 and 8 show the cancel icon, while 4, 5 and 6 hide it and offer only
            // OK.
            case 1:
                vipCancel.setVisibility(View.VISIBLE);
                vipTipContent.setText(R.string.vip_login_tip);
                break;
            case 2:
                vipCancel.setVisibility(View.VISIBLE);
                vipTipContent.setText(R.string.vip_gift_login_tip);
                break;
            case 3:
                vipCancel.setVisibility(View.VISIBLE);
                vipTipContent.setText(R.string.vip_one_step_left_open);
                break;
            case 4:
                vipCancel.setVisibility(View.GONE);
                vipTipContent.setText(R.string.vip_open_success);
                break;
            case 5:
                vipCancel.setVisibility(View.GONE);
                vipTipContent.setText(R.string.vip_renew_success);
                break;
            case 6:
                vipCancel.setVisibility(View.GONE);
                vipTipContent.setText(R.string.vip_gift_success);
                break;
            case 7:
                vipCancel.setVisibility(View.VISIBLE);
                vipTipContent.setText(R.string.vip_one_step_left_gift);
                break;
            case 8:
                vipCancel.setVisibility(View.VISIBLE);
                vipTipContent.setText(R.string.vip_one_step_left_renew);
                break;
            default:
                // Unknown types keep the layout's default text and visibility.
                break;
        }
        // The listener is read only at this point, so setting one afterwards does not reach the
        // buttons, and a null listener leaves them without actions.
        vipOk.setOnClickListener(clickListener);
        vipCancel.setOnClickListener(clickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vip_prompt_dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so that it takes effect.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view fields once the view is gone.
        unbinder.unbind();
    }


    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

}
