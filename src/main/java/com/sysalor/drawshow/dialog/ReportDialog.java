/*
 * Builds and submits a content report. The report combines the chosen reason's label, a free-text
 * message and a contact email, along with whichever target ids were set. show builds the dialog
 * and wires listeners that enable the send button. Send runs submitReport, which can log an
 * analytics event, checks the inputs, posts the report and shows a loading dialog. The report
 * dialog closes only when the request completes or the user cancels, because buttons do not
 * auto-dismiss.
 */
package com.sysalor.drawshow.dialog;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDButton;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ClipboardUtils;
import com.sysalor.drawshow.util.UserSession;

/**
 * Report form with a reason radio group, a message and a contact email. Call the setters before
 * show(), because submitReport reads the stored ids.
 */
public class ReportDialog {

    private Context context;
    private MaterialDialog dialog;
    private String commentId;
    private String tutorialId;
    private EditText messageInput;
    private MDButton positiveButton;
    private MDButton negativeButton;
    private EditText emailInput;
    private RadioGroup reasonGroup;
    private RadioButton reasonRadio1;
    private RadioButton reasonRadio2;
    private RadioButton reasonRadio3;
    private RadioButton reasonRadio4;
    private RadioButton reasonRadio5;
    private RadioButton reasonRadio6;
    private RadioButton reasonRadio7;
    /**
     * The id of the checked reason button. It starts at 0, which matches no reason id, until the
     * user picks one.
     */
    private int checkedId;
    /**
     * The label of the checked reason plus two trailing spaces, used as the prefix of the sent
     * message.
     */
    private String reasonText;
    private String workCommentId;
    private String workId;
    private String chatId;

    /**
     * Created on first use and reused for each later submit.
     */
    private LoadingDialog loadingDialog;
    /**
     * Selects which analytics event submitReport logs for selectedItem: 0, 1 or 2. Any other value
     * logs nothing.
     */
    private int reportType;
    private WorkBean.ListBean selectedItem;
    private int itemIndex;

    public ReportDialog(Context context) {
        this.context = context;
    }

    /**
     * Reuses one LoadingDialog, updating its text before each show.
     */
    private void showLoading(int messageRes) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setMessageRes(messageRes);
        loadingDialog.refreshMessage();
        loadingDialog.show();
    }

    private void onCancelClick(MaterialDialog dialog, DialogAction which) {
        // Because autoDismiss is off, cancel has to close the dialog explicitly.
        this.dialog.dismiss();
    }

    private void submitReport() {

        // Logging runs only when selectedItem is set. It happens before validation, so it runs
        // even if the checks below stop the submit.
        if (selectedItem != null) {
            switch (reportType) {
                case 0:
                    EventLogger.getInstance(context).logFollowClickReport(selectedItem.getId(), selectedItem.getName(), itemIndex
                            + "");
                    break;
                case 1:
                    EventLogger.getInstance(context).logDetailClickReport(selectedItem.getId(), selectedItem.getName());
                    break;
                case 2:
                    EventLogger.getInstance(context).logDetailLargeReport(selectedItem.getId(), selectedItem.getName());
                    break;
                default:
                    break;
            }
        }
        // The send button starts disabled, and only the reason listener and the message watcher
        // enable it, so a reason has been picked and reasonText is set. For example, a reason
        // labelled Spam with a typed message of " hi " gives "Spam  hi". The two-space suffix
        // keeps the message non-empty even when the text field is blank.
        String message = reasonText + messageInput.getText().toString().trim();
        if (message.length() <= 0) {
            return;
        }
        String email = emailInput.getText().toString().trim();
        // An empty email shows report_8 and stops the submit.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(message)) {
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(context, R.string.report_8, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(message) && checkedId == R.id.rb7) {
                Toast.makeText(context, R.string.report_9, Toast.LENGTH_LONG).show();
            }
            return;
        } else if (!ClipboardUtils.isValidEmail(email) && !ClipboardUtils.isValidAccount(email)) {
            Toast.makeText(context, R.string.error_invalid_email, Toast.LENGTH_LONG).show();
            return;
        }

        // All five target ids are sent as stored. Any that were never set stay null.
        ApiClient.getInstance().submitReport(commentId, tutorialId, workId, workCommentId, chatId, email, message, new ApiSubscriber<BaseBean>() {
            public void showResult(BaseBean bean) {
                // A success code of "000" shows the report-sent tip. Any other code shows the
                // failure message.
                Toast.makeText(context, "000".equals(bean.getSuccess()) ? R.string.report_tips : R.string.feedback_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(context, R.string.feedback_fail, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onCompleted() {
                loadingDialog.dismiss();
                // The report dialog closes only here, after the request completes. An error shows
                // a toast and closes only the loading dialog, which leaves the form open for
                // another try.
                dialog.dismiss();
            }

            @Override
            public void onNext(BaseBean bean) {
                showResult(bean);
            }
        });

        // Shown after the request is started, with the edit_4 string as its text.
        showLoading(R.string.edit_4);
    }

    private void onSubmitClick(MaterialDialog dialog, DialogAction which) {
        submitReport();
    }

    public ReportDialog setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    /**
     * Builds a new dialog on each call, so the view references are replaced each time. The form
     * state (the checked reason, reasonText and the target ids) carries over between calls.
     */
    public void show() {

        dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_report, false)
                .title(R.string.report)
                .negativeText(R.string.cancel)
                .positiveText(R.string.send)
                .autoDismiss(false)
                .onPositive(this::onSubmitClick)
                .onNegative(this::onCancelClick)
                .build();

        dialog.setCanceledOnTouchOutside(false);

        positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        negativeButton = dialog.getActionButton(DialogAction.NEGATIVE);
        // Starts disabled. It is enabled only once a reason is checked.
        positiveButton.setEnabled(false);

        View contentView = dialog.getCustomView();

        messageInput = (EditText) contentView.findViewById(R.id.edittext_message);
        emailInput = (EditText) contentView.findViewById(R.id.edittext_mail);
        UserBean user = App.getInstance().getCurrentUser();
        // For a teacher account the email field is filled from the current user's customer info.
        if(UserSession.isCurrentUserTeacher()){
            emailInput.setText(user.getCustInfo().getEmail());
        }

        reasonGroup = (RadioGroup) contentView.findViewById(R.id.rg);
        reasonRadio1 = (RadioButton) contentView.findViewById(R.id.rb1);
        reasonRadio2 = (RadioButton) contentView.findViewById(R.id.rb2);
        reasonRadio3 = (RadioButton) contentView.findViewById(R.id.rb3);
        reasonRadio4 = (RadioButton) contentView.findViewById(R.id.rb4);
        reasonRadio5 = (RadioButton) contentView.findViewById(R.id.rb5);
        reasonRadio6 = (RadioButton) contentView.findViewById(R.id.rb6);
        reasonRadio7 = (RadioButton) contentView.findViewById(R.id.rb7);

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The field is updated before the button check and the switch below, and the text
                // watcher reads it too.
                ReportDialog.this.checkedId = checkedId;

                // The last reason requires a message. This check uses the trimmed text
                // currently in the message field.
                positiveButton.setEnabled(ReportDialog.this.checkedId != R.id.rb7 || messageInput.getText().toString().trim().length() > 0);

                switch (checkedId) {
                    case R.id.rb1:
                        // The trailing two spaces separate the reason label from the user's
                        // message when the two are joined in submitReport.
                        reasonText = reasonRadio1.getText().toString().trim() + "  ";
                        break;
                    case R.id.rb2:
                        reasonText = reasonRadio2.getText().toString().trim() + "  ";
                        break;
                    case R.id.rb3:
                        reasonText = reasonRadio3.getText().toString().trim() + "  ";
                        break;
                    case R.id.rb4:
                        reasonText = reasonRadio4.getText().toString().trim() + "  ";
                        break;
                    case R.id.rb5:
                        reasonText = reasonRadio5.getText().toString().trim() + "  ";
                        break;
                    case R.id.rb6:
                        reasonText = reasonRadio6.getText().toString().trim() + "  ";
                        break;
                    case R.id.rb7:
                        reasonText = reasonRadio7.getText().toString().trim() + "  ";
                        break;
                    default:
                        break;
                }
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The text only controls the button when the last reason is checked. For other
                // reasons the button stays as the reason listener left it.
                if (checkedId != R.id.rb7) {
                    return;
                }

                positiveButton.setEnabled(s.toString().trim().length() > 0);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The context must be a BaseActivity or this cast throws. Nothing is shown while the
        // activity is finishing.
        BaseActivity activity = (BaseActivity) context;
        if (!activity.isFinishing() && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public ReportDialog setTutorialId(String tutorialId) {
        this.tutorialId = tutorialId;
        return this;
    }

    public ReportDialog setWorkCommentId(String workCommentId) {
        this.workCommentId = workCommentId;
        return this;
    }

    public ReportDialog setWorkId(String workId) {
        this.workId = workId;
        return this;
    }

    public ReportDialog setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }
}
