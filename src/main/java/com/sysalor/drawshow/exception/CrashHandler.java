/*
 * Records crashes to a text file. The singleton's shared paramsMap is filled by collectDeviceInfo
 * with version entries from PackageManager and with every readable static field of Build.
 * saveCrashInfo2File writes whatever paramsMap holds at that moment, followed by the stack traces
 * and the DeviceInfo summary. uncaughtException calls only saveCrashInfo2File, so the map holds
 * entries only if collectDeviceInfo ran earlier. handleException runs the chain in this order:
 * collect, show a Toast on a worker thread, then write the file.
 */
package com.sysalor.drawshow.exception;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.sysalor.drawshow.activity.SplashActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.TaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Installed as the default uncaught exception handler by init; on a crash it writes a log file,
 * restarts SplashActivity in a new task and then kills the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {


    /**
     * Set by init. It must be assigned before collectDeviceInfo(mContext) or the Toast use it.
     */
    private Context                             mContext;
    //使用HashMap来保存设备信息和crash信息
    private Map<String, String> paramsMap        = new HashMap<>();
    /**
     * Gives the time part of each crash file name. Only saveCrashInfo2File uses it.
     */
    private SimpleDateFormat                    format               = new SimpleDateFormat(
            "yyyy-MM-dd-HH:mm:ss");
    private String TAG                  = getClass().getSimpleName();
    private static          CrashHandler mInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;//系统默认异常处理器。


    /******************************************
     * 创建单例
     *********************************************/
    private CrashHandler() {
    }

    /**
     * 获取单例
     */
    public static synchronized CrashHandler getInstance() {
        // Creation is lazy, and the synchronized method makes concurrent first calls share one
        // instance.
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }


    private void addCustomInfo() {

    }

    /**
     * 自定义错误的提示
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        //1.收集设备参数信息+错误信息
        collectDeviceInfo(mContext);
        //2.添加自定义信息
        addCustomInfo();
        //3.提示用户
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A Toast needs a Looper on a thread that is not the main thread. Looper.loop then
                // blocks this worker thread so the message can show.
                Looper.prepare();
                //使用Toast来提示
                Toast.makeText(mContext, "程序开小差了呢..", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        });
        //保存日志
        saveCrashInfo2File(ex);
        return true;
    }

    /**********
     * 保存错误信息到文件中
     *
     * @return 返回文件名称
     */
    private String saveCrashInfo2File(Throwable ex) {
        // Each map entry becomes a "key=value" line ahead of the stack traces. Entry order follows
        // HashMap and is not fixed.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String key   = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter  writer = new StringWriter();
        PrintWriter   pw     = new PrintWriter(writer);
        Throwable     cause  = ex;
        // Prints the exception and then each cause. ex must be non-null here, because the do block
        // runs before any null check.
        do {//依次打印异常及其cause
            cause.printStackTrace(pw);
            cause = cause.getCause();
        } while (cause != null);
        pw.close();
        String result = writer.toString();
        sb.append(result
                + "\n\n\n软件版本名称:" + DeviceInfo.getVersionName() + " - " + DeviceInfo
                .getVersionCode()
                + "\n\nAndroid系统版本:" + DeviceInfo.getSdkVersion()
                + "\n\n设备型号:" + DeviceInfo.getDeviceModel());
        // Any I/O failure is swallowed and null is returned in place of the file name.
        try {
            long    timestamp = System.currentTimeMillis();
            String  time      = format.format(new Date());
            // The name joins "crash-", the formatted time and the raw millisecond timestamp, so
            // two crashes in the same second still get different names.
            String  fileName  = "crash-" + time + timestamp + ".txt";
            String path = StoragePaths.getRootDir() + "crash/";
            File    dir  = new File(path);
            // Creates the crash folder under the storage root if it is missing, before the stream
            // opens a file inside it.
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(path + fileName);
            fos.write(sb.toString().getBytes());
            fos.close();
            return fileName;
        } catch (Exception e) {
        }
        return null;
    }

    /**********
     * 收集设备参数信息
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager        pm        = ctx.getPackageManager();
            PackageInfo           pi        = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the literal text "null" so the map never
                // holds a null value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                paramsMap.put("versionName", versionName);
                paramsMap.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        //使用反射来收集设备信息.在Build类中包含各种设备信息,
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                paramsMap.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {

            }
        }
    }

    /********
     * 初始化设置默认的异常捕获器
     */
    public void init(Context ctx) {
        mContext = ctx;
        // The previous default handler is kept before this instance replaces it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /********
     * 当系统捕获到异常时会调用此方法
     */
    @Override
    public void uncaughtException(Thread thread, final Throwable ex) {
        //写入崩溃日志 (here, not on a pool thread: the process is killed right below)
        saveCrashInfo2File(ex);

        //重新打开APP
        Intent intent = new Intent(App.getContext(), SplashActivity.class);
        // NEW_TASK is required because the activity is started from the application context and
        // not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext()
                .startActivity(intent);

        //退出当前进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
