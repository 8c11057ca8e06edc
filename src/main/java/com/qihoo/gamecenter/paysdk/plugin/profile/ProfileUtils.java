package com.qihoo.gamecenter.paysdk.plugin.profile;

import android.content.Context;
import android.net.Uri;

import com.qihoo.gamecenter.paysdk.plugin.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Files of the profile picture screen. */
public class ProfileUtils {

	/** The asset copied to a file of the same name under the cache directory. */
	public static File getAssetFile(Context context, String name) {
		// The file is returned even when the copy fails, so it may be absent or hold only part of
		// the asset.
		File file = new File(context.getCacheDir(), name);
		try {
			copy(context.getAssets().open(name), file);
		} catch (Exception e) {
			Logger.error("ProfileUtils", "no asset " + name + ": " + e);
		}
		return file;
	}

	/** A picked picture (file or content uri) copied to a file under the cache directory; its path. */
	public static String saveUri(Context context, Uri uri) {
		// Every pick writes the same file name, so only the last picked picture is kept.
		File file = new File(context.getCacheDir(), "picked_head.jpg");
		try {
			copy(context.getContentResolver().openInputStream(uri), file);
		} catch (Exception e) {
			Logger.error("ProfileUtils", "cannot read " + uri + ": " + e);
		}
		return file.getAbsolutePath();
	}

	private static void copy(InputStream in, File to) throws java.io.IOException {
		to.getParentFile().mkdirs();
		// Closes the stream it was given as well as the output file.
		try (InputStream from = in; OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			for (int n; (n = from.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
	}
}
