/*
 * Modal prompt that cannot be dismissed by touching outside it, by the back key or by the menu
 * key. The way out it offers is the OK button, which finishes the hosting activity.
 */
package com.sysalor.drawshow.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseDialogFragment;

public class CanvasInvalidPromptDialog extends BaseDialogFragment {

    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    Unbinder unbinder;


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_draw_canvas_invalid_prompt;
    }

    @Override
    protected void initView() {
        getDialog().setCanceledOnTouchOutside(false);

        // Returning true for back and menu consumes those keys before the dialog's default
        // handling; other keys return false and behave normally.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            //防止dialog按返回和菜单时被dismiss
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            }
            return false;
        });

        unbinder = ButterKnife.bind(this, contentView);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick({R.id.tv_prompt, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_prompt:
                // Taps on the prompt text are bound but do nothing.
                break;
            case R.id.tv_ok:
                getActivity().finish();
                break;
        }
    }

}
