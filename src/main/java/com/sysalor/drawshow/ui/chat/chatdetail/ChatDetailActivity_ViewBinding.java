/*
 * Binds ChatDetailActivity's views and click handlers to a layout root. The constructor finds each
 * required view by id, stores it in the activity's fields and hooks the send button and the unread
 * badge to onViewClicked through debounced listeners. It keeps both views so unbind can remove
 * their listeners. unbind clears every field and may run once only.
 */
package com.sysalor.drawshow.ui.chat.chatdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoCrashImageView;

public class ChatDetailActivity_ViewBinding implements Unbinder {
    private ChatDetailActivity target;

    private View sendView;
    private View chatCountView;

    @UiThread
    public ChatDetailActivity_ViewBinding(final ChatDetailActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mInput = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'mInput'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mReview = Utils.findRequiredViewAsType(source, R.id.review, "field 'mReview'", EditText.class);
        // A required lookup fails at once if the id is not in the layout; the message text names
        // the field and method.
        View sendView = Utils.findRequiredView(source, R.id.send, "field 'mSend' and method 'onViewClicked'");
        target.mSend = Utils.castView(sendView, R.id.send, "field 'mSend'", NoCrashImageView.class);
        this.sendView = sendView;
        // The debounced listener ignores repeat taps in quick succession before handing the click
        // to the activity.
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View chatCountView = Utils.findRequiredView(source, R.id.tv_chat_count, "field 'mChatCount' and method 'onViewClicked'");
        target.mChatCount = Utils.castView(chatCountView, R.id.tv_chat_count, "field 'mChatCount'", TextView.class);
        this.chatCountView = chatCountView;
        chatCountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatDetailActivity target = this.target;
        // A second unbind throws, since target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mInput = null;
        target.mRecyclerView = null;
        target.mReview = null;
        target.mSend = null;
        target.mChatCount = null;

        // Listeners are removed so the views no longer reference the activity.
        sendView.setOnClickListener(null);
        sendView = null;
        chatCountView.setOnClickListener(null);
        chatCountView = null;
    }
}
