/*
 * A view contract whose implementor also holds subscriptions, as BaseMvpPresenter does.
 */
package com.sysalor.drawshow.ui.mvpbase;

import com.sysalor.drawshow.base.SubscriptionHolder;

public interface MvpView<V> extends SubscriptionHolder {

}
