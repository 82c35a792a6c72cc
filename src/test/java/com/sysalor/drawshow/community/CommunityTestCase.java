package com.sysalor.drawshow.community;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;

/** Signs in through the app's own registration. */
public abstract class CommunityTestCase extends AppTestCase {

    /** A unique name for this run. */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** Registers name with the app and waits until it is the current user; returns its id. */
    protected static String signIn(String name) throws Exception {
        ApiClient.getInstance().registerUser(null, name, name + "@test.invalid", "secret1", new ApiSubscriber<UserBean>());
        waitUntil("registration", () -> !"0".equals(me()));
        return me();
    }

    protected static String me() {
        return App.getInstance().getCurrentUser().getCustInfo().getId();
    }
}
