package com.sysalor.drawshow.base;

import rx.Subscription;

/**
 * Owner of Rx subscriptions: what is added here is unsubscribed when the owner goes away.
 */
public interface SubscriptionHolder {
    void addSubscription(Subscription s);
}
