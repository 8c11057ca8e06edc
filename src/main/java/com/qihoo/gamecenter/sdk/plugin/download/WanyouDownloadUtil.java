/*
 * Static helpers for the single download file: free-space lookup, the file's path, an existence
 * check and two flags that clear each other. The path sits in a cache directory chosen on first
 * use: on external storage when it is mounted, otherwise in the app's cache directory. Both the
 * directory and the full path are kept in static fields for later calls.
 */
package com.qihoo.gamecenter.sdk.plugin.download;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;

import java.io.File;

public class WanyouDownloadUtil extends Activity {
	/**
	 * Last computed download path; getDownloadFilePath rewrites it on every call, and isDownloaded
	 * fills it when it is still null.
	 */
	private static String filePath = null;
	private static boolean mobileAllowed = false;
	private static boolean wifiOnly = false;

	/**
	 * Chosen once per process, so a later change in storage mount state does not move it.
	 */
	private static String cacheDir = null;

	public static long getFreeSpace() {
		long freeSpace = -1L;

		if (isSdCardMounted()) {
			if (isSdCardMounted()) {
				File dir = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(dir.getPath());
				// Casting before multiplying keeps the product in long: 4,096-byte blocks ×
				// 1,000,000 available blocks is 4,096,000,000, which is beyond int range.
				freeSpace = (long) stat.getBlockSize() * stat.getAvailableBlocks();
			}
			return freeSpace;
		}
		// Without mounted external storage, the free space of the data partition is returned
		// instead.
		File dir = Environment.getDataDirectory();
		StatFs stat = new StatFs(dir.getPath());
		freeSpace = (long) stat.getBlockSize() * stat.getAvailableBlocks();
		return freeSpace;
	}
	
	public static String getDownloadFilePath(Context context) {
		String fileName = "http://files.example/t/ceH2";
		// The file name is the text after the last '/' of the fixed source address.
		int index = fileName.lastIndexOf("/");
		fileName = fileName.substring(index + 1);
		StringBuilder path = new StringBuilder();
		if (cacheDir == null) {
			if (isSdCardMounted()) {
				cacheDir = Environment.getExternalStorageDirectory() + File.separator + ".gamecentersdk";
			} else {
				// /data/data/包名/cache 是应用私有的cache目录
				cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath() + File.separator +"gamecentersdk";
			}
		}
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			// mkdir creates only the final directory level.
			dir.mkdir();
		}

		LogUtil.log("WanyouDownloadUtil", new Object[] { "user cache : " + dir });
		
		return filePath = path.append(cacheDir).append(File.separator).append(fileName).toString();
	}

	public static boolean isDownloaded(Context context) {
		String fileName;
		boolean downloaded = false;
		if (filePath == null) {
			fileName = getDownloadFilePath(context);
			filePath = fileName;
		}
		fileName = filePath;
		File file = new File(fileName);
		// Both branches yield whether the file exists, so mobileAllowed does not change the
		// result.
		if (!mobileAllowed) {
			downloaded = file.exists();
		} else if (file.exists()) {
			downloaded = true;
		}
		return downloaded;
	}

	public static boolean isApkDownloaded(Context context) {
		return isDownloaded(context);
	}

	private static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Each setter clears the other flag, so at most one of them is true after either call.
	 */
	public static void setMobileAllowed() {
		mobileAllowed = true;
		wifiOnly = false;
	}

	public static void setWifiOnly() {
		wifiOnly = true;
		mobileAllowed = false;
	}
}
