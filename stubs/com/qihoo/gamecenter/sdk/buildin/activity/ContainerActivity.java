/*
 * Stand-in for the SDK host's container activity (the host program that shows the plugin's
 * screens). It builds the screen named by the intent, forwards back, activity results, permission
 * answers, pause, resume and destroy to it, and hands execCallback's result to the caller's callback (a cancel when
 * it closes without one).
 */
package com.qihoo.gamecenter.sdk.buildin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ContainerActivity extends Activity implements ActivityInitInterface {

	public static final String EXTRA_FUNCTION_CODE = "function_code";
	public static final String EXTRA_CALLBACK_ID = "callback_id";
	/** Names the class of the screen to show, instead of the function code's. */
	public static final String EXTRA_SCREEN_CLASS = "screen_class";

	/**
	 * function_code -> class of the screen (a View or a Dialog) or of the flow controller that
	 * handles it, built with (Activity|Context, Intent) or (Activity|Context). One line per code.
	 */
	public static final Map<Integer, String> SCREENS = new HashMap<Integer, String>();
	static {
		SCREENS.put(8, "com.qihoo.gamecenter.sdk.plugin.bbs.view.BBSView");
		SCREENS.put(68, "com.qihoo.gamecenter.sdk.plugin.download.WanyouDownloadFlow");
		SCREENS.put(6, "com.qihoo.gamecenter.paysdk.plugin.register.rapid.RegisterMainLayout");
		SCREENS.put(53, "com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame.UserCardView");
		SCREENS.put(54, "com.qihoo.gamecenter.sdk.plugin.modules.friendlist.invitefriend.InviteFriendView");
		SCREENS.put(10, "com.qihoo.gamecenter.paysdk.plugin.login.view.LoginPageController");
		SCREENS.put(14, "com.qihoo.gamecenter.paysdk.plugin.login.view.LoginPageController");
		SCREENS.put(40, "com.qihoo.gamecenter.sdk.buildin.activity.WebLayerView");
	}

	/** The screen's methods the host calls, by event; the first one the screen has is called. */
	static final String[] BACK = { "onBackPressed", "handleBackPressed", "handleBack", "goBack" };
	static final String[] RESULT = { "onActivityResult", "handleResult", "handleResultCode" };
	static final String[] PERMISSION = { "onRequestPermissionsResult" };
	static final String[] PAUSE = { "onPause", "pauseWebView" };
	static final String[] RESUME = { "onResume", "resumeWebView", "resumePayContainer" };
	static final String[] DESTROY = { "onDestroy", "destroy", "destroyWebView", "pausePayContainer" };
	/** Screens whose back handler answers true for "finish now" rather than "handled". */
	static final String[] FINISH_ON_TRUE = { "com.garvotor.outsdk.pay.view.PayCenter" };

	/** The plugin's own handler of the calls without a screen. */
	static final String DISPATCHER = "com.qihoo.gamecenter.sdk.plugin.DispatcherImpl";

	private Object screen;
	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String name = intent.getStringExtra(EXTRA_SCREEN_CLASS);
		if (name == null) {
			name = SCREENS.get(intent.getIntExtra(EXTRA_FUNCTION_CODE, 0));
		}
		if (name == null) {
			dispatch(this, 1, intent, new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					execCallback(data);
					finish();
				}
			});
			return;
		}
		screen = create(name, new Object[][] { { this, intent }, { this } });
		if (screen instanceof View) {
			setContentView((View) screen);
		} else if (screen instanceof Dialog) {
			((Dialog) screen).show();
		}
	}

	/** The screen shown, or the flow controller. */
	public Object getScreen() {
		return screen;
	}

	@Override
	public void execCallback(String result) {
		answered = true;
		IDispatcherCallback callback = ActivityCallbackManager.removeCallback(getIntent().getIntExtra(EXTRA_CALLBACK_ID, -1));
		if (callback != null) {
			callback.onFinished(result);
		}
	}

	/**
	 * A screen that closes without having answered answers the caller once with a cancel; a host
	 * started for a result leaves that to the screen that started it.
	 */
	@Override
	public void finish() {
		if (!answered && getCallingActivity() == null) {
			execCallback("{\"errno\":-1,\"errmsg\":\"用户取消\"}");
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		Object handled = forward(BACK);
		if (screen != null && java.util.Arrays.asList(FINISH_ON_TRUE).contains(screen.getClass().getName())) {
			handled = Boolean.FALSE.equals(handled);
		}
		if (handled == null || Boolean.FALSE.equals(handled)) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		forward(RESULT, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		forward(PERMISSION, requestCode, permissions, grantResults);
	}

	@Override
	protected void onPause() {
		super.onPause();
		forward(PAUSE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		forward(RESUME);
	}

	@Override
	protected void onDestroy() {
		forward(DESTROY);
		super.onDestroy();
	}

	/**
	 * Calls the first of the screen's own public methods named in names that takes the first n of
	 * args; returns its result (Boolean.TRUE for void), or null when the screen has none.
	 */
	private Object forward(String[] names, Object... args) {
		if (screen == null) {
			return null;
		}
		for (String name : names) {
			for (Method m : screen.getClass().getMethods()) {
				int n = m.getParameterTypes().length;
				// only the plugin's own methods: a WebView's goBack() is no back handler
				if (m.getName().equals(name) && n <= args.length && !m.getDeclaringClass().getName().startsWith("android.")) {
					Object[] used = new Object[n];
					System.arraycopy(args, 0, used, 0, n);
					Object result = invoke(m, screen, used);
					return m.getReturnType() == void.class ? Boolean.TRUE : result;
				}
			}
		}
		return null;
	}

	/** Builds the named class with the first constructor that takes one of the argument lists. */
	static Object create(String className, Object[][] argLists) {
		try {
			Class<?> cls = Class.forName(className);
			for (Object[] args : argLists) {
				for (Constructor<?> c : cls.getDeclaredConstructors()) {
					if (fits(c.getParameterTypes(), args)) {
						c.setAccessible(true);
						return c.newInstance(args);
					}
				}
			}
			throw new IllegalArgumentException("no (Activity, Intent) or (Activity) constructor in " + className);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (!types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Object invoke(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Hands a call without a screen (19 invite, 25 contact search, 20 score upload...) to the
	 * plugin's DispatcherImpl: execute(Activity|Context, int mode, int functionCode, Intent,
	 * IDispatcherCallback). Without it, the callback gets an error answer.
	 */
	public static void dispatch(Context context, int mode, Intent intent, IDispatcherCallback callback) {
		int code = intent.getIntExtra(EXTRA_FUNCTION_CODE, 0);
		try {
			Class<?> cls = Class.forName(DISPATCHER);
			Object dispatcher = cls.getConstructor().newInstance();
			for (Method m : cls.getMethods()) {
				if (m.getName().equals("execute") && m.getParameterTypes().length == 5) {
					invoke(m, dispatcher, context, mode, code, intent, callback);
					return;
				}
			}
		} catch (ReflectiveOperationException e) {
			// no dispatcher in this build
		}
		if (callback != null) {
			callback.onFinished("{\"errno\":-1,\"errmsg\":\"no handler for function_code " + code + "\"}");
		}
	}
}
