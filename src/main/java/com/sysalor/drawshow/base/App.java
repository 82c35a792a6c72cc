package com.sysalor.drawshow.base;

import android.app.Application;
import android.content.Context;

import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.chat.ChatMigration;
import com.sysalor.drawshow.exception.CrashHandler;
import com.sysalor.drawshow.storage.StoragePaths;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {

    /**
     * Server base for the API and for downloaded files, taken from the system property
     * "drawshow.server" (default http://localhost:8080/). It always ends with "/".
     */
    public static String apiBaseUrl = readServerUrl();
    public static String sourceBaseUrl = apiBaseUrl;

    public static boolean isLogEnabled = false;
    // true for the China build: CN share targets, links and watermark.
    public static boolean isChinaVersion = false;
    // Sent as appType with the requests.
    public static int sessionCounter = 0;

    private static App instance;

    private UserBean currentUser = createGuest();

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.getInstance().init(this);
        // Schema 1 is the one ChatMigration builds from an empty version 0.
        Realm.init(this);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new ChatMigration().getMigration())
                .build();
        Realm.setDefaultConfiguration(config);
        StoragePaths.init();
    }

    /**
     * Never null: with nobody signed in this is a guest whose id is "0".
     */
    public UserBean getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserBean user) {
        currentUser = user != null ? user : createGuest();
    }

    private static UserBean createGuest() {
        CustInfoBean custInfo = new CustInfoBean();
        custInfo.setId("0");
        UserBean guest = new UserBean();
        guest.setCustInfo(custInfo);
        return guest;
    }

    private static String readServerUrl() {
        String url = System.getProperty("drawshow.server", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }
}
