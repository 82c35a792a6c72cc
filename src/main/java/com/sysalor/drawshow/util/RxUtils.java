/*
 * Subscribes RxJava 1 observables with the work on the io scheduler and the callbacks on the
 * Android main thread. Each variant turns errors into a null item through onErrorReturn, so the
 * subscriber gets onNext(null) and then onCompleted instead of onError, and must handle null. The
 * holder variants add the Subscription to a SubscriptionHolder, and the network-checked variants
 * skip subscribing when offline.
 */
package com.sysalor.drawshow.util;

import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.SubscriptionHolder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxUtils {

    public static <T> void subscribeWithHolder(SubscriptionHolder subscriptionHolder,
                                               Observable<T> observable,
                                               Subscriber<? super T> subscriber) {
        // subscribeOn moves the upstream work to io, and observeOn moves delivery, including the
        // substituted null, to the main thread.
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, T>() {
                    @Override
                    public T call(Throwable throwable) {
                        return null;
                    }
                })
                .subscribe(subscriber);
        // A null holder still subscribes; the subscription is just not recorded anywhere.
        if (null != subscriptionHolder) {
            subscriptionHolder.addSubscription(subscription);
        }

    }

    public static <T> void subscribeIfNetworkAvailable(Observable<T> observable,
                                                       Subscriber<T> subscriber) {
        // When offline, nothing is subscribed and subscriber gets no callback at all. Errors are
        // handled as in subscribeWithHolder.
        if(NetworkUtil.isNetworkAvailable(App.getContext())){
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(new Func1<Throwable, T>() {
                        @Override
                        public T call(Throwable throwable) {
                            return null;
                        }
                    })
                    .subscribe(subscriber);
        }

    }

    public static <T> void subscribeIfNetworkAvailable(SubscriptionHolder subscriptionHolder,
                                                       Observable<T> observable,
                                                       Subscriber<T> subscriber) {
        // Offline, nothing is subscribed and nothing is added to the holder; online, it behaves
        // exactly like subscribeWithHolder.
        if(NetworkUtil.isNetworkAvailable(App.getContext())){
            subscribeWithHolder(subscriptionHolder, observable, subscriber);
        }
    }

    public static <T> void subscribeAsync(Observable<T> observable,
                                          Subscriber<T> subscriber) {
        // Same chain with no network check and no holder; the returned Subscription is discarded,
        // so the caller cannot unsubscribe.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(new Func1<Throwable, T>() {
                    @Override
                    public T call(Throwable throwable) {
                        return null;
                    }
                })
                .subscribe(subscriber);

    }
}
