package com.sysalor.drawshow.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;

import java.util.concurrent.atomic.AtomicReference;

/** Registers users through the app's own registration call; the last one registered is the current user. */
final class Accounts {
    private Accounts() {
    }

    /** Registers a new user with a unique name and e-mail and returns its id. */
    static String register(String name) throws Exception {
        String unique = name + System.nanoTime();
        AtomicReference<UserBean> result = new AtomicReference<>();
        ApiClient.getInstance().registerUser(null, unique, unique + "@example.com", "secret1", new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean userBean) {
                result.set(userBean);
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("registration timed out");
            }
            Thread.sleep(20);
        }
        return App.getInstance().getCurrentUser().getCustInfo().getId();
    }
}
