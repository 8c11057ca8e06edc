package com.qihoo.gamecenter.paysdk.storage;

import android.content.Context;

import java.io.File;

/** Where the plugin keeps its files. */
public class StoragePath {

	/** The plugin's root directory, ending in a separator. */
	public static String getPluginRoot(Context context) {
		// E.g. "<files dir>/plugin/", so callers append file names directly. The directory is not
		// created here.
		return context.getFilesDir().getAbsolutePath() + File.separator + "plugin" + File.separator;
	}
}
