/*
 * Downloads a zip archive from a URL into a temporary file and unpacks it, either into the storage
 * root or under the teacher lessons directory. It reports start, percent progress and the final
 * result to a DownloadListener. The task takes two arguments: the URL and an optional folder name.
 * doInBackground returns null on success or an error string, and onPostExecute turns that into the
 * success flag. A partial wake lock is acquired in onPreExecute and released in onPostExecute or
 * onCancelled.
 */
package com.sysalor.drawshow.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;

import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TutorialDownloadTask extends AsyncTask<String, Integer, String> {
	
	public interface DownloadListener {
		void onDownloadStart();
		void onDownloadProgress(int progress);
		void onDownloadFinished(boolean success, String extractPath);
	}
	
	private DownloadListener listener;
	private PowerManager.WakeLock wakeLock;
	private Context context;
	/**
	 * Starts as the raw folder-name argument and is rewritten to the resolved extraction path;
	 * onPostExecute passes whatever value it holds, so after an early failure it may still be the
	 * raw name.
	 */
	String extractPath;
	
	public TutorialDownloadTask(Context context, DownloadListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		// The caller must pass at least two arguments; a null or empty second one selects the
		// storage root instead of a lessons folder.
		extractPath = sUrl[1];
		try {
			URL url = new URL(sUrl[0]);
			LogUtil.logDebug("DrawTutor", "开始下载 " + url.toString());

			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "SERVER returned HTTP "
						+ connection.getResponseCode() + " "
						+ connection.getResponseMessage();
			}

			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			// Each run writes to the same tmp.zip in the teacher directory, and FileOutputStream
			// truncates any file already there.
			String tempZipFile = StoragePaths.getTeacherDir() + "tmp.zip";
			output = new FileOutputStream(tempZipFile);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			// Progress is computed on a long total, so total * 100 cannot overflow. Example: with
			// a reported length of 200000, after 25 reads of 4096 bytes (102400 bytes) it
			// publishes 51.
			while ((count = input.read(data)) != -1) {
				// allow canceling
				if (isCancelled()) {
					// A cancelled task returns without unzipping. The finally block still closes
					// the output, and AsyncTask calls onCancelled instead of onPostExecute, so the
					// listener hears nothing.
					input.close();
					return null;
				}
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
			output.close();
			// An interrupt during this pause raises InterruptedException, which the catch below
			// reports as a failure string.
			Thread.sleep(100);
			
			String unzipFolder;
			// With a name such as "lesson7", extractPath becomes lessonsDir + "lesson7/". The
			// archive is unpacked into that folder's parent, which is the lessons directory
			// itself, so the folder exists only if the zip contains it.
			if(TextUtils.isEmpty(extractPath))
			{
				extractPath = StoragePaths.getRootDir();
				LogUtil.logDebug("DrawTutor", "解压到" + extractPath);
				unzipFolder = extractPath;
			}else{
				String lessonsDir = StoragePaths.getTeacherLessonsDir();
				extractPath = lessonsDir + extractPath + "/";
				LogUtil.logDebug("DrawTutor", "解压到" + extractPath);
				// Rejects names that resolve outside the lessons directory, such as "../x". The
				// IOException goes to the catch below and is reported like any other failure.
				if (!isInsideDir(new File(lessonsDir), new File(extractPath))) {
					throw new IOException("Extract path outside lessons directory: " + extractPath);
				}
				unzipFolder = new File(extractPath).getParent();
			}
			StoragePaths.unzipFile(tempZipFile, unzipFolder);
		} catch (Exception e) {
			LogUtil.logWarning("DrawTutor", "下载或解压失败: " + e.getMessage());
			return e.toString();
		} finally {
			// Closing again here covers the early returns and exceptions; a FileOutputStream that
			// is already closed ignores a second close.
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	/**
	 * Compares canonical paths so that ".." and symlinks are resolved. Appending the separator
	 * stops a sibling such as ".../lessons2" from matching ".../lessons". A target equal to the
	 * base gives false, because ".../lessons" does not start with ".../lessons/".
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return target.getCanonicalPath().startsWith(basePath);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// keep the CPU awake during the download
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU running while the screen may turn off; the class name
		// serves as the lock tag.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				getClass().getName());
		// Released in onPostExecute or onCancelled.
		wakeLock.acquire();	
		
		if(listener != null)
			listener.onDownloadStart();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		
		// ignore progress updates if cancelled
		if(isCancelled())
			return;
		
		if(listener != null)
			listener.onDownloadProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// The lock must be released on both exit paths, here and in onCancelled, or it stays held
		// after the task ends.
		wakeLock.release();
		
		if(listener != null)
			listener.onDownloadFinished(result == null, this.extractPath);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancellation releases the lock but does not notify the listener.
		wakeLock.release();
	}
}
