/*
 * Holds the attached view and every Rx subscription a presenter registers. The container is
 * created on the first addSubscription. detachView unsubscribes them all and clears the view, so
 * getView returns null after detaching.
 */
package com.sysalor.drawshow.ui.mvpbase;

import rx.Subscription;

public class BaseMvpPresenter<V> implements MvpView<V> {
    public V view;
    private rx.subscriptions.CompositeSubscription subscriptions;

    public void detachView() {
        System.out.println("BaseMvpPresenter.detachView");
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
        view = null;
    }

    public void attachView(V view) {
        System.out.println("BaseMvpPresenter.attachView");
        this.view = view;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new rx.subscriptions.CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public V getView(){
        return view;
    }
}
