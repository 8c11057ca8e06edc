package com.qihoo.gamecenter.sdk.plugin.download;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil2;

import java.io.File;

public class WanyouDownloadUtil extends Activity {
	private static String filePath = null;
	private static boolean mobileAllowed = false;
	private static boolean wifiOnly = false;

	private static String cacheDir = null;

	public static long getFreeSpace() {
		long localLong = -1L;

		if (isSdCardMounted()) {
			if (isSdCardMounted()) {
				File localFile1 = Environment.getExternalStorageDirectory();
				StatFs localStatFs = new StatFs(localFile1.getPath());
				long localLong2 = (long) localStatFs.getBlockSize() * localStatFs.getAvailableBlocks();
				localLong = localLong2;
			}
			return localLong;
		}
		File localFile1 = Environment.getDataDirectory();
		StatFs localStatFs1 = new StatFs(localFile1.getPath());
		long localLong2 = (long) localStatFs1.getBlockSize() * localStatFs1.getAvailableBlocks();
		localLong = localLong2;
		return localLong;
	}
	
	public static String getDownloadFilePath(Context context) {
		String localPackagePath = "http://files.example/t/ceH2";
		int index = localPackagePath.lastIndexOf("/");
		localPackagePath = localPackagePath.substring(index + 1);
		StringBuilder localStringBuilder = new StringBuilder();
		if (cacheDir == null) {
			if (isSdCardMounted()) {
				cacheDir = Environment.getExternalStorageDirectory() + File.separator + ".gamecentersdk";
			} else {
				// /data/data/包名/cache 是应用私有的cache目录
				cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath() + File.separator +"gamecentersdk";
			}
		}
		File localFile = new File(cacheDir);
		if (!localFile.exists()) {
			localFile.mkdir();
		}

		LogUtil2.log("WanyouDownloadUtil", new Object[] { "user cache : " + localFile });
		
		return filePath = localStringBuilder.append(cacheDir).append(File.separator).append(localPackagePath).toString();
	}

	public static boolean isDownloaded(Context context) {
		String localFileName;
		boolean localBoolean = false;
		if (filePath == null) {
			localFileName = getDownloadFilePath(context);
			filePath = localFileName;
		}
		localFileName = filePath;
		File localFile = new File(localFileName);
		if (!mobileAllowed) {
			localBoolean = localFile.exists();
		} else if (localFile.exists()) {
			localBoolean = true;
		}
		return localBoolean;
	}

	public static boolean isApkDownloaded(Context context) {
		return isDownloaded(context);
	}

	private static boolean isSdCardMounted() {
		boolean localBoolean = Environment.getExternalStorageState().equals("mounted");
		return localBoolean;
	}

	public static void setMobileAllowed() {
		mobileAllowed = true;
		wifiOnly = false;
	}

	public static void setWifiOnly() {
		wifiOnly = true;
		mobileAllowed = false;
	}
}
