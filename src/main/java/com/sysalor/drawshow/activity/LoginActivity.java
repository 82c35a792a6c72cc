/*
 * Runs the app's email login, sign-up and password-reset screen, all in one layout whose widgets
 * are shown or hidden according to a State value. Clicks on the shared confirm button are routed
 * by the current state to methods that check the form fields and then call ApiClient. API
 * callbacks turn each outcome into a Message on messageHandler, and msgCallback updates the
 * widgets and may finish the activity. The reset flow needs a fixed order: sending the email code
 * stores sessionId, verifying the code switches to NEW_PASSWORD and records resetEmail, and the
 * reset call uses both and then logs in. EventBus registration, made in onCreate and removed in
 * onDestroy, delivers toast, dismiss and login-switch events to this activity.
 */
package com.sysalor.drawshow.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestOptions;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.SplashAdBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.listener.TextChangeListener;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.ClipboardUtils;
import com.sysalor.drawshow.util.EmojiUtils;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.view.CountDownButton;

import java.util.UUID;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as click listener for every tappable widget wired in initViews, so onClick tells them
 * apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values for Message.what, each handled by one case in msgCallback; they must stay distinct,
     * because two equal values would make the switch treat two outcomes as one.
     */
    private static final int MSG_FINISH = 0;
    private static final int MSG_REGISTER_SUCCESS = 1;
    private static final int MSG_EMAIL_ERROR = 2;
    private static final int MSG_LOGIN_SUCCESS = 3;
    private static final int MSG_TIMEOUT = 4;
    private static final int MSG_VERIFY_SUCCESS = 5;
    private static final int MSG_VERIFY_ERROR = 6;
    private static final int MSG_CODE_SEND_SUCCESS = 7;
    private static final int MSG_FOCUS_EMAIL = 8;
    private static final int MSG_LOGIN_ERROR_PWD = 9;

    private RelativeLayout verificationContainer;
    private ImageView ksImage;
    private View foregroundView;

    private View ksJoinLayout;
    private TextInputLayout emailLayout;
    private EditText nicknameField;
    private EditText emailField;
    private EditText passwordField;
    private Button emailSignUpButton;
    private TextInputLayout passwordLayout;
    private TextInputLayout nickNameLayout;
    private Button signInButton;
    private TextView confirmButton;
    private TextView termsText;
    private View orDivider;
    private View loginLayout;
    private TextView resetPasswordHeader;
    private TextView resetPasswordSubtitle;
    private TextInputLayout verificationInputLayout;
    private EditText verificationField;
    private TextView getVerificationButton;
    private TextInputLayout newPasswordLayout;
    private EditText newPasswordField;
    private View progressLayout;

    /**
     * Session token returned by a successful sendEmailCode call; verifyCode and
     * attemptResetPassword append it to their service names, so it must be set before either runs.
     */
    private String sessionId;

    private int requestCode;
    /**
     * The screen currently shown; setState writes it together with the matching widget
     * visibilities, while setDefaultState writes it without touching them.
     */
    private State state;
    /**
     * Set to true in onCreate and read only by the SIGN_UP branch of setState to choose between
     * showing or removing the join layout.
     */
    private boolean termsAccepted;
    /**
     * Created on the first code request and reused afterwards, so repeated taps restart one
     * countdown instead of stacking several.
     */
    private CountDownButton verificationTimer;
    private TextView forgotPasswordText;
    /**
     * Email captured when the code is verified; the reset request and the login that follows it
     * use this value, not whatever the email field holds later.
     */
    private String resetEmail;
    private Toolbar toolbar;

    /**
     * Marks the state as DEFAULT without calling setState, so every widget keeps its visibility
     * from the layout file except ksImage; it needs initViews to have run, or ksImage is still
     * null.
     */
    private void setDefaultState() {
        state = State.DEFAULT;
        ksImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Back from DEFAULT closes the activity; back from SIGN_UP, LOGIN, RESET_PASSWORD or
     * NEW_PASSWORD returns to the DEFAULT screen.
     */
    private void handleBackState() {
        // Hides the progress overlay first, so leaving a screen while a request is running does
        // not leave the overlay covering the new screen.
        showProgress(false);
        switch (state) {
            case DEFAULT:
                finish();
                break;

            case SIGN_UP:
            case LOGIN:
            case RESET_PASSWORD:
                setState(State.DEFAULT);
                // falls through
            case NEW_PASSWORD:
                setState(State.DEFAULT);

        }
    }

    /**
     * 登录
     */
    private void attemptLogin() {
        // Reset errors.
        setFieldErrorEnabled(emailLayout, null, false);
        setFieldErrorEnabled(passwordLayout, null, false);

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Unlike sign-up, every check runs and shows its error; focusView keeps the last failing
        // field, so when both the password and the email fail, focus goes to the email field.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !ClipboardUtils.isValidPassword(password)) {
            setFieldError(passwordLayout, getString(R.string.password_tip));
            focusView = passwordField;
            cancel = true;
        }
        // An empty password passes the format check above, and is sent to the server as typed
        // unless it contains emoji.
        if (EmojiUtils.containsEmoji(password)) {
            setFieldError(passwordLayout, getString(R.string.password_tip));
            focusView = passwordField;
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            setFieldError(emailLayout, getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!ClipboardUtils.isValidEmail(email)) {
            setFieldError(emailLayout, getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }


        // cancel is set only together with focusView, so focusView is never null here.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt
            requestAuth(1, email, password, "", "", "");
        }
    }

    /**
     * Shows the progress overlay, then sends the login request; the result comes back through the
     * subscriber and is turned into a Handler message, so UI changes happen in msgCallback on the
     * main thread.
     */
    private void requestAuth(int type, String email, String password, String thirdPartyNo, String thirdPartyType, String thirdPartyUserName) {
        showProgress(true);
        ApiClient.getInstance().login(this, type, email, password, thirdPartyNo, thirdPartyType, thirdPartyUserName, new ApiSubscriber() {
            public void handleLoginResult(UserBean result) {
                super.onNext(result);
                // Only the code "000" counts as success; any other code is reported as a wrong
                // password, whatever the server's message says.
                if ("000".equals(result.getSuccess()))
                    postMessage(MSG_LOGIN_SUCCESS, result.getMsg());
                else
                    postMessage(MSG_LOGIN_ERROR_PWD, result.getMsg());

            }
            // Every transport failure is shown as a timeout message, whatever the exception.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                postMessage(MSG_TIMEOUT, getString(R.string.error_request_timed_out));
            }

            @Override
            public void onNext(Object result) {
                // The cast assumes the login call yields a UserBean; any other type would throw a
                // ClassCastException here.
                handleLoginResult((UserBean) result);
            }

        });
    }

    /**
     * Relays unread events to showToast, which moves the toast onto the main thread whichever
     * thread posted the event.
     */
    @Subscribe
    public void OnToastInfo(ServiceEvents.UnreadEvent event) {
        showToast(event);
    }

    /**
     * The checks form one else-if chain, so only the first failing field (nickname, then email,
     * then password) gets an error; for example, with an empty nickname and a bad email only the
     * nickname shows an error.
     */
    public void attemptSignUp() {
        // Store values at the time of the sign up attempt.
        final String nickName = nicknameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a nickname.
        if (TextUtils.isEmpty(nickName)) {
            setFieldError(nickNameLayout, getString(R.string.error_field_required));
            focusView = nicknameField;
            cancel = true;
        }

        // Check for a valid email address.
        else if (TextUtils.isEmpty(email)) {
            setFieldError(emailLayout, getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!ClipboardUtils.isValidEmail(email)) {
            setFieldError(emailLayout, getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        } else if (TextUtils.isEmpty(password)) {
            setFieldError(passwordLayout, getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!ClipboardUtils.isValidPassword(password) || EmojiUtils.containsEmoji(password)) {
            setFieldError(passwordLayout, getString(R.string.password_tip));
            focusView = passwordField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt sign up and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Disables the confirm button so a second tap cannot send a duplicate registration;
            // both the result and the error callback enable it again.
            confirmButton.setEnabled(false);
            registerAccount(nickName, email, password);
        }
    }

    /**
     * Builds the toast inside a Runnable posted to messageHandler, so Toast is created on the main
     * thread.
     */
    public void showToast(final ServiceEvents.UnreadEvent event) {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                // Already read events show nothing; otherwise a string resource id takes
                // precedence over the title, and with neither the runnable returns without a
                // toast.
                if (!event.read) {
                    Toast toast = null;
                    if (event.textRes != 0) {
                        toast = Toast.makeText(LoginActivity.this, event.textRes, Toast.LENGTH_SHORT);
                    } else if (ClipboardUtils.isNotEmpty(event.title)) {
                        toast = Toast.makeText(LoginActivity.this, event.title, Toast.LENGTH_SHORT);
                    } else {
                        return;
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * Sends the registration; "000" posts success, "002" posts the localized already-registered
     * text, and any other code posts the server's own message, all as MSG_EMAIL_ERROR except
     * success.
     */
    private void registerAccount(String nickname, String email, String password) {
        showProgress(true);
        ApiClient.getInstance().registerUser(this, nickname, email, password, new ApiSubscriber() {
            public void handleRegisterResult(UserBean result) {
                super.onNext(result);
                confirmButton.setEnabled(true);
                if ("000".equals(result.getSuccess())) {
                    postMessage(MSG_REGISTER_SUCCESS, getString(R.string.register_success));
                } else if ("002".equals(result.getSuccess())) {
                    postMessage(MSG_EMAIL_ERROR, getString(R.string.email_registered));
                } else {
                    postMessage(MSG_EMAIL_ERROR, result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                confirmButton.setEnabled(true);
                postMessage(MSG_EMAIL_ERROR, getString(R.string.register_error));
            }

            @Override
            public void onNext(Object result) {
                handleRegisterResult((UserBean) result);
            }

        });
    }



    /**
     * Order matters here: initViews must run before setDefaultState, which uses ksImage, and
     * EventBus registration is undone in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_login);
        currentPageName = (getString(R.string.flag_page_login));
        layoutId = 1007;
        menuEnabled = false;
        EventBus.getDefault().register(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(" ");
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.icon_back));
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        // Passes handleResult as the keyboard callback, so immersive mode is applied again
        // whenever the listener reports false.
        addKeyboardListener(this, this::handleResult);
        termsAccepted = true;
        loadSplashImage();
        initViews();
        setDefaultState();
    }

    /**
     * Checks only the email field, then starts the countdown and requests a code through
     * requestVerificationCode.
     */
    public void requestVerification() {
        // Store values at the time of the request.
        String email = emailField.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            setFieldError(emailLayout, getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!ClipboardUtils.isValidEmail(email)) {
            setFieldError(emailLayout, getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            requestVerificationCode(email);
        }
    }

    /**
     * Both password fields are trimmed before checking, so leading and trailing spaces are never
     * part of the new password; each failed check shows one error and returns at once.
     */
    public void attemptResetPassword() {

        String password = passwordField.getText().toString().trim();
        if (password.length() <= 0 || !ClipboardUtils.isValidPassword(password)) {
            setFieldError(passwordLayout, getString(R.string.password_tip));
            return;
        }
        if (EmojiUtils.containsEmoji(password)) {
            setFieldError(passwordLayout, getString(R.string.password_tip));
            return;
        }
        String newPassword = newPasswordField.getText().toString().trim();
        if (newPassword.length() <= 0 || !ClipboardUtils.isValidPassword(newPassword)) {
            setFieldError(newPasswordLayout, getString(R.string.password_tip));
            return;
        }
        // The second field only has to match; the first field's value is the one sent to the
        // server.
        if (!password.equals(newPassword)) {
            setFieldError(newPasswordLayout, getString(R.string.two_new_password_hint));
            return;
        }
        showProgress(true);
        // Routes the call through the server session that sent the code, for example sessionId
        // "abc" gives "resetPassword;jsessionid=abc"; if no code was sent yet, Java string
        // concatenation yields the text "null" here.
        String serviceName = "resetPassword" + ";jsessionid=" + sessionId;
        ApiClient.getInstance().resetPassword(serviceName, verificationField.getText().toString(), resetEmail, password, new ApiSubscriber() {
            public void handleResetResult(BaseBean result) {
                // The toast shows for every reply, success or not; only "000" goes on to switch
                // screens and log in.
                ToastUtil.makeText("000".equals(result.getSuccess()) ? R.string.password_change_successfull : R.string.reset_password_fail, Toast.LENGTH_SHORT).show();
                if ("000".equals(result.getSuccess())) {
                    showProgress(false);
                    // setState(LOGIN) fills the email and password fields from saved preferences,
                    // so the fields are overwritten right after it with resetEmail and empty
                    // passwords.
                    setState(State.LOGIN);
                    emailField.setText(resetEmail);
                    passwordField.setText("");
                    newPasswordField.setText("");
                    // Logs in at once with the password just set, captured from the local variable
                    // because the password field has just been cleared.
                    requestAuth(1, resetEmail, password, "", "", "");
                }
            }

            // Hides the overlay when the stream completes, which covers a non-"000" reply where
            // the result handler leaves it visible.
            @Override
            public void onCompleted() {
                showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                showProgress(false);
                Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object result) {
                handleResetResult((BaseBean)result);
            }

        });
    }

    /**
     * Shows the cached login image, then asks the server for the current one so that the cached
     * file is updated for later visits; the download does not change the image already shown.
     */
    private void loadSplashImage() {
        splashImage = (ImageView) findViewById(R.id.image_sign_up);
        foregroundView = findViewById(R.id.foregroud);
        // A random UUID signature gives every load a new Glide cache key, so the image is read
        // from the file each time instead of from Glide's cache, which could hold an older
        // download.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.splash_login)
                .signature(new com.bumptech.glide.signature.ObjectKey(UUID.randomUUID().toString()));
        // Uses the placeholder image until the file loads, first loads a half-size thumbnail, and
        // fades into the full image over 2000 ms.
        GlideApp
                .with(this)
                .load(StoragePaths.getSplashDir() + "login.l")
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
                        .withCrossFade(new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(2000).setCrossFadeEnabled(true))).apply(options).thumbnail(0.5F)
                .into(splashImage);

        // fetch guide image info
        ApiClient.getInstance().fetchGuideImage(new ApiSubscriber() {
            public void handleSplashAd(SplashAdBean result) {
                if ("000".equals(result.getSuccess())) {
                    // A successful reply with a URL overwrites login.l; an empty URL or a failed
                    // reply deletes it, so later loads show only the placeholder.
                    if (!TextUtils.isEmpty(result.getUrl()))
                        ApiClient.getInstance().downloadToFile(result.getUrl(), "login.l", new ApiSubscriber<ResponseBody>());
                    else
                        FileUtils.deletePath(StoragePaths.getSplashDir() + "login.l");
                } else
                    FileUtils.deletePath(StoragePaths.getSplashDir() + "login.l");
            }

            @Override
            public void onNext(Object result) {
                handleSplashAd((SplashAdBean) result);
            }

        });
    }

    /**
     * 验证码
     */
    private void verifyCode(String email, String code) {
        // Uses the sessionId stored by requestVerificationCode, so the code is checked within the
        // session that sent it.
        showProgress(true);
        String serviceName = "newVerifyVerificationCode" + ";jsessionid=" + sessionId;
        ApiClient.getInstance().verifyEmailCode(this, serviceName, code, email, new ApiSubscriber() {
            public void handleVerifyResult(BaseBean result) {
                super.onNext(result);
                // On "000" the success path switches to NEW_PASSWORD in msgCallback; any other
                // code posts the code-error text as MSG_VERIFY_ERROR.
                postMessage("000".equals(result.getSuccess()) ? MSG_VERIFY_SUCCESS : MSG_VERIFY_ERROR,
                        getString("000".equals(result.getSuccess()) ? R.string.send_success : R.string.code_error));
                showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                showProgress(false);
                postMessage(MSG_VERIFY_ERROR, getString(R.string.send_fail));
            }

            @Override
            public void onNext(Object result) {
                handleVerifyResult((BaseBean) result);
            }

        });
    }

    /**
     * Starts the 60000 ms countdown, which ticks every 1000 ms, on the get-code button before the
     * request is sent, so the button changes at once.
     */
    private void requestVerificationCode(String email) {
        if (verificationTimer == null)
            verificationTimer = new CountDownButton(this, 60000L, 1000L, getVerificationButton);
        verificationTimer.setFinishedText(getString(R.string.resend_verification));
        verificationTimer.setRunningText(getResources().getString(R.string.action_recover_again));
        // Texts are set on every call, so they apply even to a timer reused from an earlier
        // request.
        verificationTimer.start();
        ApiClient.getInstance().sendEmailCode(this, email, new ApiSubscriber() {
            public void handleVerificationSent(BaseBean result) {
                super.onNext(result);
                if ("000".equals(result.getSuccess())) {
                    // Stores the session only on "000"; for any other code nothing is posted and
                    // the countdown keeps running.
                    sessionId = result.getSessionId();
                    postMessage(MSG_CODE_SEND_SUCCESS, getString(R.string.success_verification_code));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Cancels the countdown and calls onFinish straight away, so after a failed
                // request the button does not wait the full 60 seconds.
                verificationTimer.cancel();
                verificationTimer.onFinish();
            }

            @Override
            public void onNext(Object result) {
                handleVerificationSent((BaseBean) result);
            }

        });
    }

    /**
     * 验证码获取判断
     */
    public void attemptVerifyCode() {
        // Store values at the time of the verification attempt.
        String email = emailField.getText().toString();
        // Both the email and the code are checked and both can show errors; the code is checked
        // last, so it takes focus when both fail.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            setFieldError(emailLayout, getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!ClipboardUtils.isValidEmail(email)) {
            setFieldError(emailLayout, getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        String verificationCode = verificationField.getText().toString();

        if (TextUtils.isEmpty(verificationCode)) {
            setFieldError(verificationInputLayout, getString(R.string.error_field_required));
            focusView = verificationField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the first form field with an error.
            focusView.requestFocus();
        } else {
            verifyCode(email, verificationCode);
        }
    }

    /**
     * The switch has only a default branch, so after the super call every result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (this.requestCode) {
            default:
                return;
        }
    }

    /**
     * The system back key and the toolbar arrow both go through handleBackState.
     */
    @Override
    public void onBackPressed() {
        handleBackState();
    }

    /**
     * Routes taps by view id; the confirm button is shared, so what it does depends on the current
     * state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_auth_sign_up_root_email:
                setState(State.SIGN_UP);
                break;

            // DEFAULT has no case, so a confirm tap in that state does nothing.
            case R.id.fragment_auth_sign_up_confirm:
                switch (state) {
                    case SIGN_UP:
                        attemptSignUp();
                        break;

                    case LOGIN:
                        attemptLogin();
                        break;

                    case RESET_PASSWORD:
                        attemptVerifyCode();
                        break;

                    case NEW_PASSWORD:
                        attemptResetPassword();
                        break;
                }
                break;

            case R.id.tv_sign_in:
                setState(State.LOGIN);
                break;

            case R.id.fragment_auth_log_in_forgotten_pwd:
                setState(State.RESET_PASSWORD);
                break;

            case R.id.textview_get_verification:
                requestVerification();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters before super so no EventBus event reaches an activity that is being destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Schedules MSG_FINISH 500 ms later, so it is handled after any message already in the queue.
     */
    @Subscribe
    public void onUserInfoModify(ServiceEvents.DismissEvent event) {
        messageHandler.sendEmptyMessageDelayed(MSG_FINISH, 500);
    }



    /**
     * Wraps info as Message.obj; msgCallback casts it back to a String or CharSequence.
     */
    private void postMessage(int msgId, String info) {
        messageHandler.obtainMessage(msgId, info).sendToTarget();
    }

    /**
     * Turns the error area on before setting the text, so the message is shown even if the layout
     * had errors disabled.
     */
    private void setFieldError(TextInputLayout layout, CharSequence error) {
        layout.setErrorEnabled(true);
        layout.setError(error);
    }


    /**
     * Called with null and false to clear a field's error and remove its error area.
     */
    private void setFieldErrorEnabled(TextInputLayout layout, CharSequence error, boolean enabled) {
        layout.setErrorEnabled(enabled);
        layout.setError(error);
    }

    /**
     * Besides showing or hiding the overlay, it gives the overlay a click listener that does
     * nothing, so taps on it are consumed and do not reach the form beneath while it is visible.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        progressLayout.setVisibility((show ? View.VISIBLE : View.GONE));
        progressLayout.setOnClickListener(v -> ignoreClick(v));
    }

    /**
     * Any edit to the field clears its layout's error, so an error stays only until the user
     * changes that field.
     */
    private void bindErrorClear(EditText text, TextInputLayout layout) {
        text.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                setFieldErrorEnabled(layout, null, false);
            }
        });
    }

    private static void ignoreClick(View v) {
    }

    /**
     * Each case sets every widget the screen needs, so the result does not depend on which state
     * came before; ksImage is changed only by SIGN_UP and LOGIN.
     */
    private void setState(State toState) {
        state = toState;
        switch (state) {
            case DEFAULT:
                emailField.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.GONE);
                nicknameField.setVisibility(View.GONE);
                termsText.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                resetPasswordHeader.setVisibility(View.GONE);
                forgotPasswordText.setVisibility(View.GONE);
                orDivider.setVisibility(View.GONE);

                verificationContainer.setVisibility(View.GONE);
                newPasswordField.setVisibility(View.GONE);
                newPasswordLayout.setVisibility(View.GONE);
                ksJoinLayout.setVisibility(View.VISIBLE);
                emailSignUpButton.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.VISIBLE);
                // Restores the normal password hint, which NEW_PASSWORD replaces.
                passwordLayout.setHint(getString(R.string.edit_profile_password));
                break;
            case SIGN_UP:
                // With termsAccepted true, as set in onCreate, ksImage becomes invisible but keeps
                // its space, and the join layout is shown.
                ksImage.setVisibility(termsAccepted ? View.INVISIBLE : View.GONE);
                ksJoinLayout.setVisibility(termsAccepted ? View.VISIBLE : View.GONE);
                confirmButton.setBackgroundResource(R.drawable.bg_login_register);
                emailSignUpButton.setVisibility(View.GONE);
                resetPasswordHeader.setVisibility(View.GONE);
                forgotPasswordText.setVisibility(View.GONE);
                orDivider.setVisibility(View.GONE);

                verificationContainer.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                emailField.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.VISIBLE);
                nickNameLayout.setVisibility(View.VISIBLE);
                newPasswordField.setVisibility(View.GONE);
                newPasswordLayout.setVisibility(View.GONE);
                nicknameField.setVisibility(View.VISIBLE);
                termsText.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                confirmButton.setText(R.string.social_auth_button);
                break;

            case LOGIN:
                ksImage.setVisibility(View.INVISIBLE);
                ksJoinLayout.setVisibility(View.GONE);
                confirmButton.setBackgroundResource(R.drawable.bg_login_sign_in);
                emailSignUpButton.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.GONE);
                nicknameField.setVisibility(View.GONE);
                termsText.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                resetPasswordHeader.setVisibility(View.GONE);
                verificationContainer.setVisibility(View.GONE);
                newPasswordField.setVisibility(View.GONE);
                newPasswordLayout.setVisibility(View.GONE);
                orDivider.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
                emailField.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                forgotPasswordText.setVisibility(View.VISIBLE);

                confirmButton.setText(R.string.social_auth_log_in);
                // Prefills both fields from preferences "mail" and "pwd", using an empty string
                // when either key is missing.
                emailField.setText(PreferenceUtil.getString(context, "mail", ""));
                passwordField.setText(PreferenceUtil.getString(context, "pwd", ""));
                break;

            case RESET_PASSWORD:
                ksJoinLayout.setVisibility(View.GONE);
                emailSignUpButton.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.GONE);
                nicknameField.setVisibility(View.GONE);
                termsText.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                orDivider.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                passwordField.setVisibility(View.GONE);
                forgotPasswordText.setVisibility(View.GONE);
                newPasswordField.setVisibility(View.GONE);
                newPasswordLayout.setVisibility(View.GONE);

                // Shows the code row, with the get-code button, and the email field; the confirm
                // tap then runs attemptVerifyCode.
                verificationContainer.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.VISIBLE);
                emailField.setVisibility(View.VISIBLE);
                resetPasswordSubtitle.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);

                confirmButton.setText(R.string.password_forgotten_reset_btn);
                break;

            case NEW_PASSWORD:
                ksJoinLayout.setVisibility(View.GONE);
                emailSignUpButton.setVisibility(View.GONE);
                nickNameLayout.setVisibility(View.GONE);
                nicknameField.setVisibility(View.GONE);
                termsText.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                orDivider.setVisibility(View.GONE);

                passwordLayout.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.VISIBLE);
                passwordField.setText("");
                forgotPasswordText.setVisibility(View.GONE);
                verificationContainer.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                emailField.setVisibility(View.GONE);
                resetPasswordSubtitle.setVisibility(View.GONE);

                newPasswordField.setVisibility(View.VISIBLE);
                newPasswordField.setText("");
                newPasswordLayout.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);

                // The password field is reused for the first new-password entry, so only its hint
                // changes and the second field is shown beside it.
                passwordLayout.setHint(getString(R.string.new_password_hint));
                confirmButton.setText(R.string.login_4);
                break;
        }
    }

    /**
     * Looks up every widget and wires click listeners; it must run before setState or
     * setDefaultState, which use these fields.
     */
    private void initViews() {
        ksImage = (ImageView) findViewById(R.id.image_ks);
        ksJoinLayout = findViewById(R.id.auth_layout_join_ks);

        // email
        emailSignUpButton = (Button) findViewById(R.id.fragment_auth_sign_up_root_email);
        emailSignUpButton.setOnClickListener(this);

        emailLayout = (TextInputLayout) findViewById(R.id.email_inputLayout);
        emailField = (EditText) findViewById(R.id.fragment_auth_field_email);

        passwordLayout = (TextInputLayout) findViewById(R.id.password_inputLayout);
        passwordField = (EditText) findViewById(R.id.fragment_auth_field_password);

        nickNameLayout = (TextInputLayout) findViewById(R.id.nickNameInputLayout);
        nicknameField = (EditText) findViewById(R.id.fragment_auth_sign_up_email_field_nickname);

        termsText = (TextView) findViewById(R.id.fragment_auth_sign_up_terms);
        confirmButton = (TextView) findViewById(R.id.fragment_auth_sign_up_confirm);
        confirmButton.setOnClickListener(this);

        signInButton = (Button) findViewById(R.id.tv_sign_in);
        signInButton.setOnClickListener(this);
        loginLayout = findViewById(R.id.fragment_auth_sign_up_layout_login);
        orDivider = findViewById(R.id.auth_layout_or_divider);

        forgotPasswordText = (TextView) findViewById(R.id.fragment_auth_log_in_forgotten_pwd);
        forgotPasswordText.setOnClickListener(this);
        forgotPasswordText.getPaint().setUnderlineText(true);

        resetPasswordHeader = (TextView) findViewById(R.id.reset_password_header);
        resetPasswordHeader.setOnClickListener(this);
        resetPasswordSubtitle = (TextView) findViewById(R.id.reset_password_header);

        verificationContainer = (RelativeLayout) findViewById(R.id.rl_verification);
        verificationInputLayout = (TextInputLayout) findViewById(R.id.verificationInputLayout);
        verificationField = (EditText) findViewById(R.id.edittext_verification);
        getVerificationButton = (TextView) findViewById(R.id.textview_get_verification);

        getVerificationButton.setOnClickListener(this);

        newPasswordLayout = (TextInputLayout) findViewById(R.id.newPasswordInputLayout);
        newPasswordField = (EditText) findViewById(R.id.edittext_new_password);

        progressLayout = findViewById(R.id.framlayout_progress);

        // Adds a clear-on-edit listener to each of the five input fields.
        bindErrorClear(passwordField, passwordLayout);
        bindErrorClear(emailField, emailLayout);
        bindErrorClear(nicknameField, nickNameLayout);
        bindErrorClear(verificationField, verificationInputLayout);
        bindErrorClear(newPasswordField, newPasswordLayout);
    }

    /**
     * Keyboard callback; only a false state triggers enableImmersiveMode, and newHeight is not
     * read.
     */
    private void handleResult(boolean newState, int newHeight) {
        if (!newState) {
            enableImmersiveMode();
        }
    }

    /**
     * Toolbar arrow handler, routed through onBackPressed so it follows the same state rules as
     * the back key.
     */
    private void onNavigationClick(View v) {
        onBackPressed();
    }

    /**
     * Acts only when the current user's type is "2"; both branches show the login-success toast,
     * and only an enabled event also schedules MSG_FINISH 500 ms later.
     */
    @Subscribe
    public void onLoginResult(ServiceEvents.SwitchEvent event) {
        if ("2".equals(App.getInstance().getCurrentUser().getCustInfo().getUserType())) {
            if (event.enabled) {
                ToastUtil.makeText(getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                messageHandler.sendEmptyMessageDelayed(MSG_FINISH, 500);
            } else {
                ToastUtil.makeText(getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The five screens of the form; setState maps each to widget visibilities and onClick maps
     * each to its confirm action.
     */
    enum State {
        DEFAULT, SIGN_UP, LOGIN, RESET_PASSWORD, NEW_PASSWORD
    }

    /**
     * Runs on the looper of the thread that created messageHandler, the main thread for an
     * activity, so widget updates here are on the UI thread.
     */
    private Handler.Callback msgCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true for every message, known or not, stops the Handler from also calling
            // its own handleMessage.
            switch (msg.what) {
                case MSG_CODE_SEND_SUCCESS:
                    verificationField.requestFocus();
                    ToastUtil.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_EMAIL_ERROR:
                    showProgress(false);
                    setFieldError(emailLayout, (String) msg.obj);
                    emailField.requestFocus();
                    ToastUtil.makeText((CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                // Posts a RefreshEvent so other EventBus subscribers can reload, then finishes the
                // screen through a MSG_FINISH sent 500 ms later.
                case MSG_LOGIN_SUCCESS:
                    showProgress(false);
                    EventBus.getDefault().post(new ServiceEvents.RefreshEvent());
                    ToastUtil.makeText(getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    messageHandler.sendEmptyMessageDelayed(MSG_FINISH, 500);
                    break;

                case MSG_LOGIN_ERROR_PWD:
                    showProgress(false);
                    passwordField.requestFocus();
                    setFieldError(passwordLayout, getString(R.string.error_incorrect_password));
                    break;

                case MSG_TIMEOUT:
                    showProgress(false);
                    ToastUtil.makeText(getString(R.string.error_request_timed_out), Toast.LENGTH_SHORT).show();
                    break;

                case MSG_REGISTER_SUCCESS:
                    showProgress(false);
                    ToastUtil.makeText(getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                    messageHandler.sendEmptyMessageDelayed(MSG_FINISH, 500);
                    break;

                // Always sets RESULT_OK, but closes the activity only when UserSession reports the
                // current user as a teacher.
                case MSG_FINISH:
                    setResult(RESULT_OK);
                    if (UserSession.isCurrentUserTeacher()) {
                        finish();
                    }
                    break;

                case MSG_VERIFY_SUCCESS:
                    setState(State.NEW_PASSWORD);
                    // Reads the email at the moment verification succeeds, so edits to the field
                    // after this do not change which account the reset targets.
                    if (null != emailField) {
                        resetEmail = emailField.getText().toString();
                    }
                    break;

                case MSG_VERIFY_ERROR:
                    showProgress(false);
                    ToastUtil.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case MSG_FOCUS_EMAIL:
                    emailField.requestFocus();
                    ToastUtil.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }
    };

    /**
     * Declared after msgCallback on purpose: Java runs field initializers in textual order, so
     * declared earlier the Handler would receive a null callback.
     */
    private Handler messageHandler = new Handler(msgCallback);
    /**
     * Assigned in loadSplashImage and used as the Glide target for the login image.
     */
    private ImageView splashImage;

}
