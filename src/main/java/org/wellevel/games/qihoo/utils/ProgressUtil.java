package org.wellevel.games.qihoo.utils;

import android.app.ProgressDialog;

public class ProgressUtil {

	/** Closes the dialog if there is one and it is showing. */
	public static void dismiss(ProgressDialog progress) {
		// Null or hidden dialogs are skipped, so a second call does nothing.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}
}
