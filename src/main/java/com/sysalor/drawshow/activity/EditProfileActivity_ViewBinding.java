/*
 * Binds EditProfileActivity's view fields to the views in its layout, and routes clicks on the
 * head view, the log-out text and the change-password button to the activity's onClick. The
 * constructor looks up each required view by id and casts it to its field's type. It keeps the
 * three clickable views so that unbind can detach their listeners. unbind must be called at most
 * once.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.DecorationHeadView;

public class EditProfileActivity_ViewBinding implements Unbinder {
    private EditProfileActivity target;

    /**
     * Kept only so that unbind can remove its click listener.
     */
    private View changePasswordView;

    private View headClickView;

    private View logOutView;

    @UiThread
    public EditProfileActivity_ViewBinding(EditProfileActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails if the id is missing from the layout; the string names the field
        // in that error.
        target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.fragment_profile_edit_nickname, "field 'mNameEditText'", EditText.class);
        target.mEmailTextView = Utils.findRequiredViewAsType(source, R.id.fragment_profile_edit_email, "field 'mEmailTextView'", TextView.class);
        target.mPasswordTextView = Utils.findRequiredViewAsType(source, R.id.fragment_profile_edit_password, "field 'mPasswordTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fragment_profile_edit_change_password, "field 'mChangePasswordTextView' and method 'onClick'");
        target.mChangePasswordTextView = Utils.castView(view, R.id.fragment_profile_edit_change_password, "field 'mChangePasswordTextView'", TextView.class);
        changePasswordView = view;
        // ButterKnife's debouncing listener drops a click that follows another too quickly, then
        // forwards to the activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.headView, "field 'mHeadView' and method 'onClick'");
        target.mHeadView = Utils.castView(view, R.id.headView, "field 'mHeadView'", DecorationHeadView.class);
        headClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.textview_log_out, "field 'mLogOutTextView' and method 'onClick'");
        target.mLogOutTextView = Utils.castView(view, R.id.textview_log_out, "field 'mLogOutTextView'", TextView.class);
        logOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mSignatureEditText = Utils.findRequiredViewAsType(source, R.id.fragment_profile_edit_signature, "field 'mSignatureEditText'", EditText.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditProfileActivity target = this.target;

        // A second unbind throws, because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mNameEditText = null;
        target.mEmailTextView = null;
        target.mPasswordTextView = null;
        target.mChangePasswordTextView = null;
        target.mHeadView = null;
        target.mLogOutTextView = null;
        target.mSignatureEditText = null;
        target.mToolbar = null;

        // Detaches the listeners so that the views no longer route clicks to the activity.
        changePasswordView.setOnClickListener(null);
        changePasswordView = null;
        headClickView.setOnClickListener(null);
        headClickView = null;
        logOutView.setOnClickListener(null);
        logOutView = null;
    }
}
