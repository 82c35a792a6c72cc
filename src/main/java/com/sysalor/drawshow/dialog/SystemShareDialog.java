/*
 * Shows a bottom sheet grid of the installed apps that can receive an image share, and sends the
 * image to the app the user picks. setShareContent stores the image path and share data. show then
 * builds the sheet, queries the apps that handle an image send intent, keeps one entry per package
 * and orders the entries by priority. On a tap, the shared intent is aimed at the chosen activity
 * and started, the share is recorded by share type, and the sheet closes. The caller displays the
 * sheet through getWindow after show returns.
 */
package com.sysalor.drawshow.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.ShareAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.ShareBean;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemShareDialog  {

    private BottomSheetHelper window;
    private BaseActivity activity;

    private String imagePath;
    private PackageManager packageManager;
    /**
     * Built once in show and reused for every grid tap. Each tap sets its component before the
     * intent is started.
     */
    private Intent shareIntent;
    private ShareAdapter adapter;
    private ShareImageBean shareData;


    public SystemShareDialog (final BaseActivity activity) {
        this.activity = activity;

    }

    public BottomSheetHelper getWindow() {
        return window;
    }


    public SystemShareDialog setShareContent(String imagePath,ShareImageBean shareImageBean) {
        this.imagePath = imagePath;
        this.shareData = shareImageBean;
        return this;
    }


    /**
     * Requires setShareContent first: imagePath is read here, and shareData is read on tap.
     */
    public SystemShareDialog show() {
        window = new BottomSheetHelper.Builder(activity)
                .setContentLayout(R.layout.window_share_system)
                .setCancelOnTouchOutside(true)
                .build();
        packageManager = activity.getPackageManager();
        GridView gridView = (GridView) window.getDialog().findViewById(R.id.share_grid);
        Uri uri = FileProvider.getUriForFile(activity, StoragePaths.FILE_PROVIDER_AUTHORITY, new File(imagePath));
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.sysalor.drawshow");
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
        List<ShareBean> list = new ArrayList<>();
        //filter out duplicate packages
        Map map = new HashMap();
        for(int i = 0 ; i < resInfo.size() ; i++) {
            // The first activity found for each package is kept. Later activities from the same
            // package are skipped, so an app with two share targets shows one cell.
            if (!map.containsKey(resInfo.get(i).activityInfo.packageName)) {
                map.put(resInfo.get(i).activityInfo.packageName, 0);
                list.add(new ShareBean(resInfo.get(i)));
            }
        }
        //order by priority
        Collections.sort(list, new Comparator<ShareBean>() {
            @Override
            public int compare(ShareBean shareBean, ShareBean t1) {
                // Sorts by descending priority. For priorities 2 and 5, compare returns 5 - 2 = 3,
                // so the entry with priority 5 comes first. Collections.sort is stable, so entries
                // with equal priority keep their query order.
                return  t1.mPriority - shareBean.mPriority;
            }
        });

        Collections.sort(resInfo, new ResolveInfo.DisplayNameComparator(packageManager));

        adapter = new ShareAdapter(activity,packageManager,list);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ResolveInfo launchable = adapter.getShareBean(i).mResolveInfo;
                LogUtil.logVerbose("launchable",launchable.loadLabel(packageManager).toString());


                ActivityInfo activity = launchable.activityInfo;
                // Builds an explicit component from the picked activity's package and class, so
                // the intent goes straight to that activity with no chooser.
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.setComponent(name);
                SystemShareDialog.this.activity.startActivity(shareIntent);
                if (shareData.getShareType() == 1000) {
                    // For share type 1000 the app's display label is sent as the share channel.
                    // Type 1001 records a work share, and other types are not recorded.
                    ApiClient.getInstance().recordTutorialShare(shareData.getFileId(), launchable.loadLabel(packageManager).toString(), shareData.getFileType());
                } else if (shareData.getShareType() == 1001) {
                    ApiClient.getInstance().recordWorkShare(shareData.getFileId());
                }
                window.dismiss();
            }
        });
        return this;
    }

}
