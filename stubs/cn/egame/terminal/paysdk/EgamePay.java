package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the China Telecom Egame pay SDK. No SMS, no dialog: pay answers payFailed (-1) and
 * exit answers cancel, unless a test calls setAnswer(true).
 */
public class EgamePay {

	private static boolean yes;

	/** For tests only: true pays and confirms exit. */
	public static void setAnswer(boolean answer) {
		yes = answer;
	}

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (yes) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}

	public static void pay(Activity activity, String alias, EgamePayListener listener) {
		if (yes) {
			listener.paySuccess(alias);
		} else {
			listener.payFailed(alias, -1);
		}
	}

	public static void exit(Activity activity, EgameExitListener listener) {
		if (yes) {
			listener.exit();
		} else {
			listener.cancel();
		}
	}

	public static void moreGame(Activity activity) {
	}
}
