/*
 * Collects feedback text and a contact email in a MaterialDialog and submits them through
 * ApiClient. show() builds the dialog, keeps the send button disabled until the message has
 * non-blank text, and prefills the email for teacher users. Send calls submit(), which validates
 * the input, starts the request and shows a LoadingDialog that the request callbacks close. With
 * autoDismiss off, the form closes only when the request completes or the user cancels. The
 * context must be a BaseActivity.
 */
package com.sysalor.drawshow.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.util.ClipboardUtils;
import com.sysalor.drawshow.util.UserSession;

public class FeedbackDialog {

    private Context context;

    private EditText feedbackEdit;
    private EditText emailEdit;

    private MaterialDialog dialog;

    /**
     * Kept as a field so the TextWatcher can toggle it as the message changes.
     */
    private View positiveButton;

    private LoadingDialog loadingDialog;

    public FeedbackDialog(Context context) {
        this.context = context;
    }

    private void showLoading(@StringRes int resId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        // The message is set and then refreshed, so a reused loading dialog shows the new text.
        loadingDialog.setMessageRes(resId);
        loadingDialog.refreshMessage();
        loadingDialog.show();
    }


    private void submit() {
        String feedback = feedbackEdit.getText().toString().trim();
        String emial = emailEdit.getText().toString().trim();
        // Blank feedback returns silently; the send button is normally disabled in that case
        // anyway.
        if (feedback.length() <= 0) {
            return;
        }

        // By this point only the email can still be empty; it gets a toast rather than a field
        // error.
        if (TextUtils.isEmpty(emial) || TextUtils.isEmpty(feedback)) {
            Toast.makeText(context, context.getString(R.string.input_no_empty), Toast.LENGTH_LONG).show();
            return;
        }

        // The address is rejected only when both validators refuse it; passing either one is
        // enough.
        if (!ClipboardUtils.isValidEmail(emial) && !ClipboardUtils.isValidAlternateEmail(emial)) {
            Toast.makeText(context, context.getString(R.string.error_invalid_email), Toast.LENGTH_LONG).show();
            return;
        }

        // Feedback is sent with the typed email, which may differ from the account email.
        ApiClient.getInstance().submitFeedback(feedback, emial,
                new ApiSubscriber() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        loadingDialog.dismiss();
                        // Completion closes both the loading dialog and the form.
                        dialog.dismiss();
                    }

                    @Override
                    public void onNext(Object res) {
                        BaseBean bean = (BaseBean) res;
                        super.onNext(bean);

                        // The thank-you message appears only when getSuccess() equals "000"; any
                        // other value shows feedback_fail.
                        Toast.makeText(context, "000".equals(bean.getSuccess()) ? R.string.thank_for_your_suggestion : R.string.feedback_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toast.makeText(context, R.string.feedback_fail, Toast.LENGTH_SHORT).show();
                        // The form stays open on error so the typed text is not lost.
                        loadingDialog.dismiss();
                    }
                });

        showLoading(R.string.edit_4);
    }

    public void show() {
        dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_feedback, false)
                .title(R.string.feedback_title)
                .negativeText(R.string.cancel)
                .positiveText(R.string.send)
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
                        FeedbackDialog.this.dialog.dismiss();
                    }
                })
                .build();

        dialog.setCanceledOnTouchOutside(false);
        positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        // Stays disabled until the TextWatcher sees non-blank message text.
        positiveButton.setEnabled(false);

        View view = dialog.getCustomView();
        feedbackEdit = (EditText) view.findViewById(R.id.edittext_message);
        emailEdit = (EditText) view.findViewById(R.id.edittext_mail);

        UserBean userBean = App.getInstance().getCurrentUser();
        // Only teachers get their account email prefilled, and the prefilled value can still be
        // edited; everyone else types an address.
        if (UserSession.isCurrentUserTeacher()) {
            emailEdit.setText(userBean.getCustInfo().getEmail());
        }
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = s.toString().trim();
                // Because the text is trimmed, spaces alone keep send disabled: "   " trims to
                // length 0.
                positiveButton.setEnabled(msg.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!((BaseActivity) context).isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
