/*
 * Shows a change-password form in a MaterialDialog and sends it through ApiClient. show() builds a
 * fresh dialog and binds the three password fields, and the positive button calls submit().
 * submit() validates the fields locally, fires the request, then shows a shared LoadingDialog that
 * the request callbacks close again. Because autoDismiss is off, the form stays open until the
 * request completes or the user cancels. The context must be a BaseActivity, because it is cast to
 * one to check isFinishing().
 */
package com.sysalor.drawshow.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.util.ClipboardUtils;
import com.sysalor.drawshow.util.EmojiUtils;

public class ChangePasswordDialog {

    private Context context;

    private EditText oldPasswordEdit;

    private EditText newPasswordEdit;

    private EditText confirmPasswordEdit;

    private MaterialDialog dialog;

    /**
     * Created lazily by showLoading and reused across submissions; only its message is refreshed
     * each time.
     */
    private LoadingDialog loadingDialog;

    public ChangePasswordDialog(Context context) {
        this.context = context;
    }

    private void showLoading(@StringRes int resId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setMessageRes(resId);
        loadingDialog.refreshMessage();
        // A window cannot be shown for a finishing activity, so the loading dialog is skipped
        // then, while the request still runs.
        if (!((BaseActivity) context).isFinishing()) {
            loadingDialog.show();
        }
    }

    private void submit() {
        String oldPwd = oldPasswordEdit.getText().toString().trim();
        // Fields are checked in the order old, new, confirm, then whether new and confirm match;
        // the first failure sets an error on that field and returns without sending anything. The
        // old password is not checked for emoji.
        if (oldPwd.length() <= 0 || !ClipboardUtils.isValidPassword(oldPwd)) {
            oldPasswordEdit.setError(context.getString(R.string.password_tip));
            return;
        }

        String newPwd = newPasswordEdit.getText().toString().trim();
        if (newPwd.length() <= 0 || !ClipboardUtils.isValidPassword(newPwd) || EmojiUtils.containsEmoji(newPwd)) {
            newPasswordEdit.setError(context.getString(R.string.password_tip));
            return;
        }
        String confirmPwd = confirmPasswordEdit.getText().toString().trim();
        if (confirmPwd.length() <= 0 || !ClipboardUtils.isValidPassword(confirmPwd) || EmojiUtils.containsEmoji(confirmPwd)) {
            confirmPasswordEdit.setError(context.getString(R.string.password_tip));
            return;
        }

        // Both values have passed the same rules and must now match exactly: "abc123" against
        // "abc124" flags the new-password field, not the confirm field.
        if (!newPwd.equals(confirmPwd)) {
            newPasswordEdit.setError(context.getString(R.string.two_new_password_hint));
            return;
        }
        // The account is identified by the current user's email, so a logged-in user with customer
        // info is required here.
        ApiClient.getInstance().changePassword(App.getInstance().getCurrentUser().getCustInfo().getEmail(),
                oldPwd, newPwd, new ApiSubscriber() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Completion closes both the loading dialog and the form.
                        loadingDialog.dismiss();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(Object res) {
                        BaseBean bean = (BaseBean) res;
                        super.onNext(bean);
                        // Success is reported only when getSuccess() equals "000"; any other value
                        // shows send_fail, and the form still closes in onCompleted.
                        Toast.makeText(context, "000".equals(bean.getSuccess()) ? R.string.password_change_successfull : R.string.send_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
                        // Only the loading dialog is closed on error, leaving the form open with
                        // its input so the user can try again.
                        loadingDialog.dismiss();
                    }
                });
        showLoading(R.string.edit_3);
    }


    public void show() {
        // A new dialog is built on every call, so the field references below always point at the
        // form that is on screen.
        dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_change_password, false)
                .title(R.string.edit_profile_new_password_title)
                .negativeText(R.string.cancel)
                .positiveText(R.string.save)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        submit();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The outer-class qualifier is needed because the callback parameter named
                        // dialog shadows the field.
                        ChangePasswordDialog.this.dialog.dismiss();
                    }
                })
                .build();

        // Outside touches are ignored so a half-filled form is not lost by accident.
        dialog.setCanceledOnTouchOutside(false);
        View view = dialog.getCustomView();
        oldPasswordEdit = (EditText) view.findViewById(R.id.edittext_old_password);
        newPasswordEdit = (EditText) view.findViewById(R.id.edittext_new_password);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.edittext_confirm_password);

        if (!((BaseActivity) context).isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
