package com.sysalor.drawshow.fragments;

import android.support.v4.app.Fragment;

import com.sysalor.drawshow.base.SubscriptionHolder;

import rx.i;

/**
 * Subscriptions added during the fragment's life share one container, created on first add and
 * unsubscribed in onDestroy.
 */
public abstract class BaseFragment extends Fragment implements SubscriptionHolder
{
    private rx.g.b subscriptions;

    @Override
    public void addSubscription(i s)
    {
        if (subscriptions == null)
        {
            subscriptions = new rx.g.b();
        }
        subscriptions.a(s);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (subscriptions != null && subscriptions.a())
        {
            subscriptions.unsubscribe();
        }
    }
}
