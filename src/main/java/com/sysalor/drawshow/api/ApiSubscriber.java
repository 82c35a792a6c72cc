package com.sysalor.drawshow.api;

import rx.Subscriber;

/**
 * Subscriber for API calls that ignores every signal it is not told to handle, so callers
 * override only onNext, onError or onCompleted as they need.
 */
public class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
