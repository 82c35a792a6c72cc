/*
 * Runs StoragePaths.init on IntentService's worker thread each time an intent is started, and logs
 * its creation, its completion of the work and its destruction.
 */
package com.sysalor.drawshow.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.LogUtil;

public class DrawService extends IntentService {

    public DrawService() {
        super("DrawService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logDebug("Service服务", "开启");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("Service服务", "销毁");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // IntentService runs this off the main thread and stops the service once the queue of
        // intents is empty.
        StoragePaths.init();
        LogUtil.logDebug("Service服务", "耗时工作完成");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


}
