/*
 * A bottom-anchored reply sheet with an input capped at 500 characters, a send icon and a paste
 * card. initView binds the views, asks for the soft keyboard and wires listeners: the send icon
 * turns red once the text reaches 5 characters, a long press on the input reveals the paste card,
 * and tapping that card appends the clipboard text. The caller supplies the send action through
 * setOnClickListener and reads the input with getReviewText. onStart stretches the window to full
 * width at the bottom and resizes it for the keyboard.
 */
package com.sysalor.drawshow.dialog;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseDialogFragment;
import com.sysalor.drawshow.view.NoBlockedImageView;

public class ReplyDialogFragment extends BaseDialogFragment {

    @BindView(R.id.review)
    EditText mReview;
    @BindView(R.id.send)
    NoBlockedImageView mSend;
    @BindView(R.id.paste)
    CardView mPaste;
    @BindView(R.id.tv_copy)
    TextView mCopy;

    /**
     * Copied onto mSend only in initView, so it must be set before the view is created; setting it
     * later does not reach a shown dialog.
     */
    private View.OnClickListener clickListener;
    Unbinder unbinder;


    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this, contentView);

        // showKeyboard defers its work with post, so focus is requested after the view is
        // attached.
        showKeyboard();

        if (mReview != null) {
            mReview.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        }

        if (mSend != null) {
            mSend.setOnClickListener(clickListener);
        }

        if (mReview != null) {
            mReview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A null event, as from an IME action button, returns false so default
                    // handling runs; a key event is reported as handled only for Enter.
                    if (event == null) return false;
                    return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });
        }

        if (mReview != null && mSend != null) {
            mReview.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the icon changes with length: "abcd" (4) shows grey and "abcde" (5)
                    // red. This code does not block the send click.
                    if (s.length() >= 5) {
                        // The views can be nulled by unbind while the listener is still attached.
                        if (mSend == null) return;
                        mSend.setImageResource(R.mipmap.icon_send_red);
                    } else {
                        if (mSend == null) return;
                        mSend.setImageResource(R.mipmap.icon_send_grey);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any text change hides the paste card, including the append done by the paste
                    // click.
                    mPaste.setVisibility(View.INVISIBLE);
                }
            });
        }

        if (mCopy != null) {
            mCopy.setText(getString(R.string.paste));
        }
        if (mReview != null) {
            mReview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the EditText's own long-press
                    // handling does not run and the paste card shows instead.
                    if (mPaste != null)
                        mPaste.setVisibility(View.VISIBLE);
                    return true;
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.window_reply_new;
    }

    public void showKeyboard() {
        if (mReview != null) {
            // The Runnable runs after the current message, when the view can take focus. The inner
            // null check covers an unbind that happens before it runs.
            mReview.post(new Runnable() {
                @Override
                public void run() {
                    if (mReview != null) {
                        mReview.setFocusable(true);
                        mReview.setFocusableInTouchMode(true);
                        mReview.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) mReview.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mReview, 0);
                    }
                }
            });
        }
    }


    public String getReviewText() {
        if (mReview != null) {
            // Leading and trailing whitespace is dropped; before binding or after unbind the
            // result is an empty string.
            return mReview.getText().toString().trim();
        }
        return "";
    }


    @SuppressLint("SetTextI18n")
    @OnClick(R.id.paste)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paste:
                ClipboardManager clipboardManager = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Does nothing when the clipboard holds no clip.
                if (clipboardManager.hasPrimaryClip()) {
                    if (mReview != null) {
                        if (mPaste == null) return;
                        // Appends at the end of the existing text, not at the cursor. setText also
                        // fires the TextWatcher, which hides the card as well.
                        mReview.setText(mReview.getText().toString() + clipboardManager.getText());
                        mPaste.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the input stays above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The attributes are read, edited and written back; the edits take effect through this
        // call.
        getDialog().getWindow().setAttributes(layoutParams);
    }


    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
