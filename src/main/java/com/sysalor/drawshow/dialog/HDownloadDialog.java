/*
 * Download progress dialog with cancel and OK buttons. Callers push percentages with
 * updateProgress and receive the user's choice through EnterClickListener. The last value is
 * stored in a field, and showProgress writes it to the bar, to the percent label and to the OK
 * button's enabled state. That happens on each update while views are bound, and once in initView.
 */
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

    private EnterClickListener enterClickListener;
    private int progress;

    public interface EnterClickListener {
        void onConfirm();

        void onCancel();
    }

    public void setOnEnterClickListener(EnterClickListener listener) {
        enterClickListener = listener;
    }

    /**
     * progress is 0..100. It is kept until the views exist, because a download can report before
     * the dialog is laid out. OK is enabled only at 100.
     */
    public void updateProgress(int progress) {
        this.progress = progress;
        // pbDownload is null before binding and again after unbind, so updates in those windows
        // are only stored, and they are shown at the next initView.
        if (pbDownload != null) {
            showProgress();
        }
    }

    private void showProgress() {
        pbDownload.setProgress(progress);
        tvProgressText.setText(progress + "%");
        // Example: 99 keeps OK disabled and 100 enables it; values above 100 also enable it.
        tvOk.setEnabled(progress >= 100);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_hd_dowload;
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);
        showProgress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each button goes to the EnterClickListener, if one is set, and then dismisses the dialog.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (enterClickListener != null) {
                    enterClickListener.onCancel();
                }
                break;
            case R.id.tv_ok:
                if (enterClickListener != null) {
                    enterClickListener.onConfirm();
                }
                break;
            default:
                // Ids other than the two buttons neither notify the listener nor dismiss the
                // dialog.
                return;
        }
        // The dialog closes even when no listener is set.
        dismiss();
    }
}
