/*
 * Base class for dialog wrappers. Subclasses supply buildDialog and initViews, and createDialog
 * calls them in that order and registers the controller as the dismiss listener. show() and
 * dismiss() guard against a dialog that has not been created. Rx subscriptions added through
 * addSubscription are collected and unsubscribed when the dialog is dismissed.
 */
package com.sysalor.drawshow.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import com.sysalor.drawshow.base.SubscriptionHolder;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 *
 * @param <V>    Dialog
 */
public abstract class DialogController<V extends Dialog> implements Dialog.OnDismissListener,SubscriptionHolder {
    /**
     * Null until createDialog runs.
     */
    public V dialog;

    private CompositeSubscription subscriptions;

    protected abstract void initViews();
    protected abstract V buildDialog();

    public DialogController() {
    }

    public void createDialog() {
        // buildDialog runs first so that initViews can find the views it created; a subclass that
        // sets its own dismiss listener on the dialog would replace this controller's listener.
        dialog = buildDialog();
        dialog.setOnDismissListener(this);
        initViews();
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            // clear() unsubscribes the current subscriptions but keeps the composite usable, so
            // anything added after this dismiss still runs.
            subscriptions.clear();
        }
    }

    @Override
    public void addSubscription(Subscription s) {
        // Created lazily on first use, so a dialog with no subscriptions never allocates one.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(s);
    }

}
