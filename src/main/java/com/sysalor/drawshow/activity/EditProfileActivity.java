/*
 * Shows and edits the signed-in user's profile: nickname, signature, email, password, and the
 * avatar with its decoration. loadProfile fills the fields from the cached user held by App and
 * fetches the remote profile for the images. saveProfile sends the name and signature only when
 * they differ from savedName and savedSignature, which track the last saved values. Logging out
 * clears chat data in Realm, switches the session to guest and opens the login screen. Views are
 * bound in onCreate before any use, and EventBus delivers switch events between onCreate and
 * onDestroy.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ChatDetailBean;
import com.sysalor.drawshow.bean.ChatDetailMsgBean;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.dialog.ChangePasswordDialog;
import com.sysalor.drawshow.dialog.LoadingDialog;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.util.ClipboardUtils;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.view.DecorationHeadView;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    android.support.v7.widget.Toolbar mToolbar;
    @BindView(R.id.fragment_profile_edit_nickname)
    EditText mNameEditText;
    @BindView(R.id.fragment_profile_edit_signature)
    EditText mSignatureEditText;
    @BindView(R.id.fragment_profile_edit_email)
    TextView mEmailTextView;
    @BindView(R.id.fragment_profile_edit_password)
    TextView mPasswordTextView;
    @BindView(R.id.fragment_profile_edit_change_password)
    TextView mChangePasswordTextView;
    @BindView(R.id.headView)
    DecorationHeadView mHeadView;
    @BindView(R.id.textview_log_out)
    TextView mLogOutTextView;
    /**
     * Created lazily by showProgress and reused for both the save and the log-out progress.
     */
    private LoadingDialog loadingDialog;
    /**
     * Last known saved nickname; it starts empty and is set by loadProfile and by each successful
     * save.
     */
    private String savedName = "";
    private String savedSignature = "";

    private void goToMain(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Sends an update only if the name has text and the name or the signature has changed.
     * Otherwise it just shows the success toast, since there is nothing to save.
     */
    private void saveProfile() {
        String currentName = mNameEditText.getText().toString();
        String currentSignature = mSignatureEditText.getText().toString();
        if (ClipboardUtils.hasText(currentName) && (!savedName.equals(currentName) || !savedSignature.equals(currentSignature))) {
            // The null branch falls back to a string resource for the signature.
            ApiClient.getInstance().updateProfile(this, currentName, currentSignature == null ? getResources().getString(R.string.usercenter_2) : currentSignature, new ApiSubscriber<BaseBean>() {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                    // The dialog is dismissed when the request completes or fails; showProgress
                    // opens it after the request is issued.
                    if (!isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onNext(BaseBean listBean) {
                    super.onNext(listBean);
                    ToastUtil.makeText("000".equals(listBean.getSuccess()) ? R.string.save_success : R.string.save_failed).show();
                    // Only a success value of "000" moves the saved values forward, so a failed
                    // save is retried on the next save.
                    if ("000".equals(listBean.getSuccess())) {
                        savedName = currentName;
                        savedSignature = currentSignature;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtil.makeText(getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                    if (!isFinishing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
            if (!isFinishing()) {
                showProgress(R.string.edit_2);
            }
        } else {
            ToastUtil.makeText(getString(R.string.save_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from the cached user, then asks the server for the profile to load the avatar
     * and its decoration.
     */
    public void loadProfile() {
        mNameEditText.clearFocus();

        CustInfoBean custInfo = App.getInstance().getCurrentUser().getCustInfo();
        // For user type "2", the change-password button is disabled and greyed out; for any other
        // type, it is enabled in orange.
        if ("2".equals(custInfo.getUserType())) {
            mChangePasswordTextView.setEnabled(false);
            mChangePasswordTextView.setBackgroundResource(R.drawable.bg_reply_bottom);
            mChangePasswordTextView.setTextColor(getResources().getColor(R.color.text_color_30));
        } else {
            mChangePasswordTextView.setEnabled(true);
            mChangePasswordTextView.setBackgroundResource(R.drawable.bg_orange_button);
            mChangePasswordTextView.setTextColor(Color.WHITE);
        }

        String savedUserName = custInfo.getUserName();
        // Keeps savedName non-null so that the equals checks in saveProfile cannot fail on it.
        savedName = TextUtils.isEmpty(savedUserName) ? "" : savedUserName;
        if (!TextUtils.isEmpty(savedName)) {
            mNameEditText.setText(savedName);
        }

        savedSignature = App.getInstance().getCurrentUser().getCustInfo().getSignature() == null ? "" : App.getInstance().getCurrentUser().getCustInfo().getSignature();
        if (ClipboardUtils.hasText(savedSignature)) {
            mSignatureEditText.setText(savedSignature);
        }


        String email = custInfo.getEmail();
        if (ClipboardUtils.hasText(email)) {
            mEmailTextView.setText(email);
        }

        String password = custInfo.getPassword();
        // The password is shown only if ClipboardUtils.isValidPassword accepts it.
        if (ClipboardUtils.isValidPassword(password)) {
            mPasswordTextView.setText(password);
        }

        ApiClient.getInstance().getUserProfile(this, App.getInstance().getCurrentUser().getCustInfo().getId(), new ApiSubscriber<UserBean>() {

            @Override
            public void onNext(UserBean data) {
                // Builds the avatar URL from the image field and the decoration URL from the
                // pendant field of the fetched profile.
                mHeadView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(data.getCustInfo().getImage()),
                        ResourceUrls.getWorkImageUrl(data.getCustInfo().getPendant()));
            }
        });
    }

    /**
     * Shows the shared loading dialog with the given message, creating it on first use.
     */
    public void showProgress(int resId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setMessageRes(resId);
        loadingDialog.refreshMessage();
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Bound by ButterKnife to the head view, the log-out text and the change-password button; all
     * three share this switch.
     */
    @OnClick({R.id.headView, R.id.textview_log_out, R.id.fragment_profile_edit_change_password})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_profile_edit_change_password:
                if (!isFinishing()) {
                    new ChangePasswordDialog(this).show();
                }
                break;
            case R.id.headView:
                Intent headInfo = new Intent(context, ModifyHeadDecorationActivity.class);
                headInfo.putExtra("prePageName", currentPageName);
                startActivity(headInfo);
                break;
            case R.id.textview_log_out:
                showProgress(R.string.edit_1);
                CustInfoBean custInfo = App.getInstance().getCurrentUser().getCustInfo();
                if ("2".equals(custInfo.getUserType())) {
                    if ("facebook".equals(custInfo.getThirdPartyType())) {
                    }
                }
                if ("2".equals(custInfo.getUserType())) {
                    if ("google".equals(custInfo.getThirdPartyType())) {
                    }
                }
                // Deletes all stored chat messages and chat details in a single Realm transaction
                // before the session becomes a guest.
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                realm.delete(ChatDetailMsgBean.class);
                realm.delete(ChatDetailBean.class);
                realm.commitTransaction();
                realm.close();
                UserSession.loginAsGuest();
                Intent logOutInfo = new Intent(EditProfileActivity.this, LoginActivity.class);
                logOutInfo.putExtra("prePageName", currentPageName);
                startActivity(logOutInfo);
                // The dialog exists here because showProgress ran at the start of this case.
                loadingDialog.dismiss();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStableSystemUi();
        setContentView(R.layout.activity_edit_profile);
        // Must run before any bound field is used; setSupportActionBar and loadProfile below
        // depend on it.
        ButterKnife.bind(this);
        this.currentPageName = getString(R.string.flag_page_editprofile);
        this.layoutId = 1005;
        this.menuEnabled = false;
        // Registered here and unregistered in onDestroy, so onLoginResult receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.mipmap.icon_back);
        // The toolbar's back arrow returns to MainActivity and closes this screen.
        mToolbar.setNavigationOnClickListener((view) -> goToMain(view));
        CollapsingToolbarLayout mToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mToolbarLayout.setTitleEnabled(false);

        loadProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles a switch event on the main thread. When enabled, it posts a refresh event and closes
     * the screen; otherwise it shows a failure toast and stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginResult(ServiceEvents.SwitchEvent event) {
        if (event.enabled) {
            ToastUtil.makeText(R.string.message_user_logging_out).show();
            EventBus.getDefault().post(new ServiceEvents.RefreshEvent());
            if (!this.isFinishing()) {
                loadingDialog.dismiss();
            }
            finish();
        } else {
            ToastUtil.makeText(R.string.send_fail).show();
            if (!this.isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item opens MainActivity, and the save item triggers saveProfile.
        if (id == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (id == R.id.menu_save) {
            saveProfile();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
