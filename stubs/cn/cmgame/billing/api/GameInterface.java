package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the China Mobile game-base billing SDK (newer package). No dialog, no SMS: billing
 * answers 2 (fail) and the exit dialog answers cancel, unless a test calls setAnswer(true).
 */
public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object extra);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static boolean yes;

	/** For tests only: true pays (result 1) and confirms exit. */
	public static void setAnswer(boolean answer) {
		yes = answer;
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(yes ? 1 : 2, billingIndex, null);
	}

	public static void exit(Context context, GameExitCallback callback) {
		if (yes) {
			callback.onConfirmExit();
		} else {
			callback.onCancelExit();
		}
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
