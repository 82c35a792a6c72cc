/*
 * Collects a short text label and hands it to a caller-supplied StringCallback. initView binds the
 * views through ButterKnife and limits input with a ClipboardUtils filter plus a 15-character cap.
 * onViewClicked handles both buttons, and the label reaches a caller only if
 * setOnLabelAddedCompleteListener was called before OK is tapped. The binding made in initView is
 * released in onDestroyView.
 */
package com.sysalor.drawshow.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseDialogFragment;
import com.sysalor.drawshow.callback.StringCallback;
import com.sysalor.drawshow.util.ClipboardUtils;
import com.sysalor.drawshow.util.ToastUtil;

public class LabelAdditionDialog extends BaseDialogFragment {

    @BindView(R.id.btn_cancel)
    Button tvCancel;
    @BindView(R.id.btn_ok)
    Button tvOk;
    @BindView(R.id.et_label)
    EditText etLabel;

    Unbinder unbinder;

    /**
     * Receives the trimmed label. While null, a valid OK tap only closes the dialog.
     */
    private StringCallback labelAddedListener;

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);
        // Filters run in array order: the ClipboardUtils filter first, then the 15-character cap,
        // so typed or pasted text past 15 characters is cut off.
        etLabel.setFilters(new InputFilter[]{ClipboardUtils.getInputFilter(),new InputFilter.LengthFilter(15)});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_label_addition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel only breaks, so it reaches the dismiss() after the switch.
                break;
            case R.id.btn_ok:
                String label = etLabel.getText().toString().trim();
                // Whitespace-only input such as "  " trims to empty, so a toast is shown and the
                // return skips dismiss, keeping the dialog open.
                if (TextUtils.isEmpty(label)) {
                    ToastUtil.makeText(R.string.input_no_empty).show();
                    return;
                } else {
                    if (labelAddedListener != null) {
                        labelAddedListener.onResult(label);
                    }
                }
                break;
            default:
                // Any other id returns without dismissing.
                return;
        }
        dismiss();
    }

    public void setOnLabelAddedCompleteListener(StringCallback listener) {
        labelAddedListener = listener;
    }

}
