package com.sysalor.drawshow.ui.mvpbase;

import rx.i;

/**
 * Holds the view and every subscription added here. detachView cancels them and clears the view,
 * so getView then returns null.
 */
public class BaseMvpPresenter<V> implements MvpView<V> {
    public V view;
    private rx.g.b subscriptions;

    public void detachView() {
        System.out.println("BaseMvpPresenter.detachView");
        if (subscriptions != null && subscriptions.a()) {
            subscriptions.unsubscribe();
        }
        view = null;
    }

    public void attachView(V view) {
        System.out.println("BaseMvpPresenter.attachView");
        this.view = view;
    }

    @Override
    public void addSubscription(i subscription) {
        // Created on the first subscription.
        if (subscriptions == null) {
            subscriptions = new rx.g.b();
        }
        subscriptions.a(subscription);
    }

    public V getView(){
        return view;
    }
}
