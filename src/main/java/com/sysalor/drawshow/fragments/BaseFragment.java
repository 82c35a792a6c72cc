/*
 * Gives each fragment one CompositeSubscription. addSubscription collects Rx subscriptions, and
 * onDestroy unsubscribes all of them, so pending streams stop delivering to a destroyed fragment.
 */
package com.sysalor.drawshow.fragments;

import android.support.v4.app.Fragment;

import com.sysalor.drawshow.base.SubscriptionHolder;

import rx.Subscription;

public abstract class BaseFragment extends Fragment implements SubscriptionHolder
{
    private rx.subscriptions.CompositeSubscription subscriptions;

    @Override
    public void addSubscription(Subscription s)
    {
        // Created on the first add only.
        if (subscriptions == null)
        {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(s);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Skips the call when nothing was ever added.
        if (subscriptions != null && subscriptions.hasSubscriptions())
        {
            subscriptions.unsubscribe();
        }
    }
}
