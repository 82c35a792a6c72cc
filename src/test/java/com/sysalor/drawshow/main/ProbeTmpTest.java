package com.sysalor.drawshow.main;

import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.NetworkUtil;
import com.sysalor.drawshow.util.UserStore;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class ProbeTmpTest extends MainSteps {
    @Test
    public void probe() throws Exception {
        Map<String, Object> params = new HashMap<>();
        try {
        params.put("androidId", DeviceInfo.getAndroidId(App.getContext()));
        params.put("mac", DeviceInfo.getWlanMacAddress());
        params.put("imei", DeviceInfo.getDeviceId(App.getContext()));
        params.put("deviceName", DeviceInfo.getDeviceModel());
        params.put("simId", DeviceInfo.getSubscriberId(App.getContext()));
        params.put("androidVer", android.os.Build.VERSION.RELEASE);
        params.put("sdkVer", DeviceInfo.getSdkVersion());
        params.put("lcd", DeviceInfo.getScreenSize());
        params.put("netType", NetworkUtil.getNetType());
        params.put("countryCode", DeviceInfo.getCountry2());
        params.put("custName", "Abc");
        params.put("password", HashUtil.encrypt("secret1"));
        params.put("email", unique("x") + "@example.com");
        params.put("userType", 1);
        params.put("thirdPartyNo", "");
        params.put("thirdPartyType", "");
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        System.out.println("JOBS11 " + params);
            UserBean u = com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getUserRegister(params).toBlocking().first();
            System.out.println("JOBS11 " + u.getSuccess() + " " + u.getCustInfo());
            u.getCustInfo().setUserType("1");
            App.getInstance().setCurrentUser(u);
            UserStore.saveUser(u);
            System.out.println("JOBS11 saved");
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
