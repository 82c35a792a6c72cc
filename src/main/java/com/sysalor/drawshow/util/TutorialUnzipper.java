/*
 * Installs the bundled z.zip asset into the teacher lessons folder on a TaskExecutor thread, once
 * per app version. It compares the lite_version stored in that folder's properties with the app's
 * version code. If the stored version is equal or newer, nothing is done; if it is older, the
 * asset is unpacked and the new version written back. The optional PanelListener is called on that
 * background thread: onVisibilityChanged(false) when skipping, onClose before unpacking, and
 * onVisibilityChanged(true) after the version is saved.
 */
package com.sysalor.drawshow.util;

import android.content.Context;

import com.sysalor.drawshow.callback.PanelListener;
import com.sysalor.drawshow.storage.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class TutorialUnzipper {
	private Context context;
	private PanelListener callback = null;

	public TutorialUnzipper(Context context) {
		this(context, null);
	}

	public TutorialUnzipper(Context context, PanelListener callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * 解压教程
	 */
	public void unzipTutorial() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// StoragePaths.init() is tried once when the directory is missing. If it is still
				// null, the task ends without calling back.
				if (StoragePaths.getTeacherDir() == null){
					StoragePaths.init();
				}
				if (StoragePaths.getTeacherDir() == null) {
					LogUtil.logVerbose("DrawTutor", "teacher目录创建失败！");
					return;
				}
				String sdPath = StoragePaths.getTeacherDir() + "lessons/";
				Properties props = StoragePaths.loadProperties(sdPath);
				if (props == null) {
					props = new Properties();
				}
				// A missing properties file or key yields -1, so a folder never unpacked counts as
				// out of date.
				int liteVersion = Integer.parseInt(props.getProperty("lite_version", "-1"));
				int appVersion = DeviceInfo.getVersionCode();
				if (liteVersion == appVersion) {
					LogUtil.logDebug("DrawTutor", String.format("版本都是%d,无需解压", appVersion));
					if (callback != null) {
						callback.onVisibilityChanged(false);
					}
					return;
				}

				if (liteVersion > appVersion) {//如果lite文件夹版本比app版本高
					LogUtil.logDebug("DrawTutor", String.format("文件夹版本%d高于app版本%d, 无需解压", liteVersion, appVersion));
					if (callback != null) {
						callback.onVisibilityChanged(false);
					}
					return;
				}

				// For stored versions of 8 or below, including the -1 default, the whole lessons
				// folder is deleted first. For newer stored versions, such as 10 against app 12,
				// the existing files stay and unzipAsset writes into the same folder.
				if (liteVersion <= 8) {
					FileUtils.deletePath(sdPath);
				}

				LogUtil.logDebug("DrawTutor", String.format("文件夹版本%d低于app版本%d, 追加app内部的资源", liteVersion, appVersion));
				if (callback != null) {
					callback.onClose();
				}

				try {
					long start_millis = System.currentTimeMillis();
					//解压到指定路径
					StoragePaths.unzipAsset(context, "z.zip", sdPath, true, callback);
					//记录版本号
					props.put("lite_version", String.valueOf(appVersion));

					// The version is saved only after unzipAsset returns, so an exception while
					// unpacking keeps the old value and the next call tries again.
					FileOutputStream fos = new FileOutputStream(StoragePaths.getInfoPropertiesPath(sdPath));
					try {
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						// bos.close() flushes the buffer into fos before the finally block closes
						// fos.
						props.store(bos, "Information about this folder");
						bos.close();
					} finally {
						fos.close();
					}

					if (callback != null) {
						callback.onVisibilityChanged(true);
					}
				} catch (Exception e) {
					LogUtil.logVerbose("DrawTutor", "解压异常：" + e);
				}
			}
		});
	}
}
