package cn.emagsoftware.gamebilling.api;

import android.app.Activity;

/**
 * Stand-in for the China Mobile game-base billing SDK (older package). No dialog, no SMS: billing
 * answers fail and the exit dialog answers cancel, unless a test calls setAnswer(true).
 */
public class GameInterface {

	public interface BillingCallback {
		void onBillingSuccess(String billingIndex);

		void onUserOperCancel(String billingIndex);

		void onBillingFail(String billingIndex);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static boolean yes;

	/** For tests only: true pays and confirms exit. */
	public static void setAnswer(boolean answer) {
		yes = answer;
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Activity activity, boolean useSms, boolean isRepeated, String billingIndex,
			BillingCallback callback) {
		if (yes) {
			callback.onBillingSuccess(billingIndex);
		} else {
			callback.onBillingFail(billingIndex);
		}
	}

	public static void exit(Activity activity, GameExitCallback callback) {
		if (yes) {
			callback.onConfirmExit();
		} else {
			callback.onCancelExit();
		}
	}

	public static void viewMoreGames(Activity activity) {
	}

	public static boolean isMusicEnabled() {
		return true;
	}
}
