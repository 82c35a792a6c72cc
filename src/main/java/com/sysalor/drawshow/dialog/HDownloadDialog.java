package com.sysalor.drawshow.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseDialogFragment;

public class HDownloadDialog extends BaseDialogFragment {

    @BindView(R.id.ll_ad_container)
    LinearLayout llAdContainer;
    @BindView(R.id.tv_state_download)
    TextView tvStateDownload;
    @BindView(R.id.pb_download)
    ProgressBar pbDownload;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_progress_text)
    TextView tvProgressText;

    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_hd_dowload;
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Both buttons currently just dismiss the dialog.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:

                break;
            case R.id.tv_ok:

                break;
            default:
                // Ids other than the two buttons return without dismissing.
                return;
        }
        dismiss();
    }
}
