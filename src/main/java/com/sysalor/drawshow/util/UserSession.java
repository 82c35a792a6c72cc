/*
 * Manages the signed-in user: restoring it at startup, classifying it as a teacher, and logging in
 * through ApiClient. Login results are not returned; they are posted on the default EventBus as a
 * SwitchEvent, true only when the server's success code is "000", so callers must subscribe to
 * learn the outcome. initUserSession falls back to a guest login, which goes through the same
 * login path and events.
 */
package com.sysalor.drawshow.util;

import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.service.ServiceEvents.SwitchEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.greenrobot.eventbus.EventBus;

public class UserSession {

    /**
     * Restores the stored user as current, which may be null. Teachers also fetch VIP info and
     * register the FCM token. Any exception there is swallowed so startup goes on. With no stored
     * user, loginAsGuest runs instead.
     */
    public static void initUserSession() {
        UserBean user = UserStore.loadUser();
        // The user is set before the teacher check because isCurrentUserTeacher reads it from App,
        // not from the local variable.
        App.getInstance().setCurrentUser(user);
        if (user != null) {
            try {
                if (isCurrentUserTeacher()) {
                    ApiClient.getInstance().getVipInfo(user.getCustInfo().getId());
                    // The token arrives asynchronously; uploadFcmToken runs only on success, so a
                    // failed token fetch sends nothing.
                    FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(UserSession::uploadFcmToken);
                }
            } catch (Exception e) {
            }
        } else {
            loginAsGuest();
        }
    }

    private static void uploadFcmToken(InstanceIdResult instanceIdResult) {
        String token = instanceIdResult.getToken();
        LogUtil.logDebug("fcmToken", "token received");
        ApiClient.getInstance().pushToken(token, "firebase");
    }

    /**
     * Applies the same rule as isTeacher, user type "1" or "2", to App's current user; a missing
     * user or customer info raises an exception that is caught, giving false.
     */
    public static boolean isCurrentUserTeacher() {
        try {
            UserBean currentUser = App.getInstance().getCurrentUser();
            CustInfoBean custInfo = currentUser.getCustInfo();
            if ("1".equals(custInfo.getUserType()) || "2".equals(custInfo.getUserType())) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static void likeTutorial(int id) {
        ApiClient.getInstance().likeTutorial(id);
    }

    public static void likeWork(int id) {
        ApiClient.getInstance().likeWork(id);
    }

    public static void login(int loginType, String email, String password, String thirdPartyNo, String thirdPartyType, String thirdPartyUserName) {
        // The password is hashed with HashUtil before the call, so the value as entered is not
        // passed to ApiClient.
        password = HashUtil.hashKey(password);
        ApiClient.getInstance().login(null, loginType, email, password,
                thirdPartyNo, thirdPartyType, thirdPartyUserName, new ApiSubscriber<UserBean>() {
                    @Override
                    public void onNext(UserBean data) {
                        if ("000".equals(data.getSuccess())) {
                            EventBus.getDefault().post(new SwitchEvent(true));
                        } else {
                            EventBus.getDefault().post(new SwitchEvent(false));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new SwitchEvent(false));
                    }
                });
    }

    /**
     * Null-safe variant for any given user: a null user or null customer info gives false.
     */
    public static boolean isTeacher(UserBean userBean) {
        if (userBean == null) {
            return false;
        }
        if (userBean.getCustInfo() == null) {
            return false;
        }
        String userType = userBean.getCustInfo().getUserType();
        return "1".equals(userType) || "2".equals(userType);
    }

    public static void loginAsGuest() {
        // Sends loginType 0 and empty strings for every other field; the empty password still goes
        // through hashing.
        login(0, "", "", "", "", "");
    }
}
