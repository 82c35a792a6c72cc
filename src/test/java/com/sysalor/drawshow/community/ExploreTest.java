package com.sysalor.drawshow.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.MenusConfigBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ExploreTest extends CommunityTestCase {
    static void find(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void explore() throws Exception {
        String a = Content.account(unique("author"));
        Content.work(a, "Cat", "cute");
        Content.work(a, "Dog", "cute");
        Content.tutorial(a, unique("lesson"));
        try {
            java.util.Map<String, Object> ps = new java.util.HashMap<>();
            ps.put("custName", "zz" + System.nanoTime()); ps.put("email", "zz" + System.nanoTime() + "@x.invalid"); ps.put("password", "p");
            System.out.println("XX direct " + com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getUserRegister(ps).toBlocking().first().getSuccess());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        {
            android.content.Context cx = App.getContext();
            System.out.println("XX dev " + com.sysalor.drawshow.util.DeviceInfo.getAndroidId(cx) + "|" + com.sysalor.drawshow.util.DeviceInfo.getWlanMacAddress() + "|" + com.sysalor.drawshow.util.DeviceInfo.getDeviceId(cx) + "|" + com.sysalor.drawshow.util.DeviceInfo.getSubscriberId(cx) + "|" + com.sysalor.drawshow.util.DeviceInfo.getDeviceModel() + "|" + android.os.Build.VERSION.RELEASE + "|" + com.sysalor.drawshow.util.DeviceInfo.getSdkVersion() + "|" + com.sysalor.drawshow.util.DeviceInfo.getScreenSize() + "|" + com.sysalor.drawshow.util.NetworkUtil.getNetType() + "|" + com.sysalor.drawshow.util.DeviceInfo.getCountry2() + "|" + com.sysalor.drawshow.util.DeviceInfo.getVersionCode() + "|" + com.sysalor.drawshow.util.HashUtil.encrypt("secret1"));
        }
        signIn(unique("viewer"));
        String[][] combos = {{"1006","0"},{"1003","1"},{"1001","2"},{"1004","4"}};
        for (String style : new String[]{"4","5","6","7","8","10"}) {
            for (String[] c : combos) {
                MenusConfigBean.MenusBean m = new MenusConfigBean.MenusBean();
                m.setId(c[0]); m.setIsFolder(c[1]); m.setStyleType(style); m.setDisplay(style);
                m.setNewUrl("/mobile/menu/getDataByMenu?"); m.setList(true); m.setName("x");
                try {
                    ActivityController<ListActivity> ctl = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("menusBean", m)).setup();
                    ListActivity act = ctl.get();
                    final List<RecyclerView> rvs = new ArrayList<>();
                    long end = System.currentTimeMillis() + 4000;
                    int n = -1;
                    while (System.currentTimeMillis() < end) {
                        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                        rvs.clear();
                        find(act.getWindow().getDecorView(), rvs);
                        if (!rvs.isEmpty() && rvs.get(0).getAdapter() != null && rvs.get(0).getAdapter().getItemCount() > 0) { n = rvs.get(0).getAdapter().getItemCount(); break; }
                        Thread.sleep(50);
                    }
                    System.out.println("XX style " + style + " type " + c[1] + " -> " + act.currentFragment.getClass().getSimpleName() + " rvs=" + rvs.size() + " items=" + n);
                    ctl.pause().stop().destroy();
                } catch (Throwable t) {
                    System.out.println("XX style " + style + " type " + c[1] + " FAIL " + t);
                    t.printStackTrace(System.out);
                }
            }
        }
    }
}
