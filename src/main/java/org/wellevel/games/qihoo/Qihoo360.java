/*
 * Bridges a native game layer to the Matrix SDK's login, contact, invite, friend-rank and
 * score-upload functions through static methods over shared static state. Login runs as a chain:
 * onGotAuthorizationCode exchanges the code for a token, mTokenInfoListener stores it and requests
 * user info, and mQihooUserInfoListener stores the user, reports to native and starts an
 * add-friend task. init must be called first, because every method dereferences mActivity. Results
 * go back to native through QihooCallBack, posted on the GL thread, while dialogs, toasts and SDK
 * activities are posted on the UI thread.
 */
package org.wellevel.games.qihoo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.wellevel.games.ConnectChecker;
import org.wellevel.games.qihoo.appserver.AddFriendListener;
import org.wellevel.games.qihoo.appserver.AddFriendTask;
import org.wellevel.games.qihoo.appserver.InviteSmsTextListener;
import org.wellevel.games.qihoo.appserver.InviteSmsTextTask;
import org.wellevel.games.qihoo.appserver.QihooUserInfo;
import org.wellevel.games.qihoo.appserver.QihooUserInfoListener;
import org.wellevel.games.qihoo.appserver.QihooUserInfoTask;
import org.wellevel.games.qihoo.appserver.TokenInfo;
import org.wellevel.games.qihoo.appserver.TokenInfoListener;
import org.wellevel.games.qihoo.appserver.TokenInfoTask;
import org.wellevel.games.qihoo.common.SdkUserBase;
import org.wellevel.games.qihoo.utils.ProgressUtil;

public class Qihoo360 {

	private static final String TAG = "Qihoo360";
	/**
	 * Copied into the rank intent's screen_orientation extra.
	 */
	private static final boolean mIsLandScape = false; // 是否为横屏
	private static final boolean mIsTransparent = true;
	/**
	 * Set only by init with a non-null activity.
	 */
	public static Cocos2dxActivity mActivity = null;
	public static String mAppSecret = null;
	/**
	 * Default invite text, kept until getSmsText gets a reply with errno 0 and status 1.
	 */
	public static String SMS_MSG =  "三消游戏弱爆了有木有！极难游戏2社交版360全球独家首发！下载更有Pad赠送！懂的入： http://map.m.360.cn/t/fjf"; // 默认邀请文本
	private static ProgressDialog mProgress = null; // 操作进行时显示的进度条
	/**
	 * Second login step: a token with a non-empty access token is stored and the user-info request
	 * starts; a null token or empty access token dismisses the progress dialog and reports failed
	 * login.
	 */
	public static final TokenInfoListener mTokenInfoListener = new TokenInfoListener() {
		@Override
		public void onGotTokenInfo(TokenInfo tokenInfo) {
			if (tokenInfo != null
					&& !TextUtils.isEmpty(tokenInfo.getAccessToken())) {
				mTokenInfo = tokenInfo;
				QihooUserInfoTask.doRequest(mActivity,
						mTokenInfo.getAccessToken(),
						Matrix.getAppKey(mActivity), mQihooUserInfoListener);
			} else {
				ProgressUtil.dismiss(mProgress);
				doSdkLoginCallback(false);
			}
		}
	};

	// 游戏登录AccessToken
	static TokenInfo mTokenInfo = null;

	/**
	 * Set only after user info passes isValid; contact fetch and rank display both depend on it.
	 */
	private static QihooUserInfo mQihooUserInfo = null;
	/**
	 * Final login step: the progress dialog is dismissed either way, and on valid info native
	 * hears of success before the add-friend task starts with the stored token.
	 */
	public static final QihooUserInfoListener mQihooUserInfoListener = new QihooUserInfoListener() {
		@Override
		public void onGotUserInfo(QihooUserInfo userInfo) {
			ProgressUtil.dismiss(mProgress);
			if (userInfo != null && userInfo.isValid()) {
				mQihooUserInfo = userInfo;
				doSdkLoginCallback(true);
				AddFriendTask.doAddFriendTask(mActivity,
						mTokenInfo.getAccessToken(), false,
						mAddFriendListener);
			} else {
				doSdkLoginCallback(false);
			}
		}
	};

	/**
	 * The add-friend result string is ignored.
	 */
	public static final AddFriendListener mAddFriendListener = new AddFriendListener() {
		@Override
		public void onAddFriendTaskResult(String res) {
		}
	};

	public static void init(Cocos2dxActivity activity) {
		if (activity != null) {
			mActivity = activity;
			// Matrix.init runs on the UI thread, and getSmsText runs only from its completion
			// callback, so the invite-text refresh always follows SDK initialisation.
			Runnable initRunnable = new Runnable() {
				@Override
				public void run() {
					Matrix.init(mActivity, false,
							new IDispatcherCallback() {
								@Override
								public void onFinished(String data) {
									getSmsText(); // 从联运后台拉取最新的邀请文本
								}
							});
				}
			};
			mActivity.runOnUiThread(initRunnable);
		}
	}

	// 从联运后台拉取最新邀请文本
	public static void getSmsText() {
		// Replaces SMS_MSG only for a reply such as {"errno":0,"data":{"status":1,"text":"..."}};
		// a null reply, non-JSON text, a non-zero errno or another status leaves the current text
		// in place. optInt yields 0 for a missing key, so a reply without errno counts as success.
		InviteSmsTextTask.doRequest(mActivity, Matrix.getAppKey(mActivity),
				new InviteSmsTextListener() {
					@Override
					public void onInviteSmsTextResult(String res) {
						if (res != null) {
							try {
								JSONObject textJson = new JSONObject(res);
								int errNo = textJson.optInt("errno");
								if (errNo == 0) {
									JSONObject dataObj = textJson
											.optJSONObject("data");
									int status = dataObj.optInt("status");
									if (status == 1) { // 取最新的邀请文本
										try {
											SMS_MSG = new String(dataObj
													.optString("text")
													.getBytes("UTF-8"), "UTF-8");
											Log.d(TAG, SMS_MSG);
										} catch (UnsupportedEncodingException e) {
										}
									}
								}
							} catch (JSONException e) {
							}
						}
					}
				});
	}

	public static void destroy() {
		Matrix.destroy(mActivity);
	}

	/**
	 * 执行自动登录
	 */
	public static void doSdkCheckAutoLogin() {
		Log.d(TAG, "doSdkCheckAutoLogin");
		SdkUserBase.doSdkCheckAutoLogin();
	}

	/**
	 * 执行登录
	 */
	public static void doSdkLogin(String appSecret) {
		Log.d(TAG, "doSdkLogin");

		// Stored before login starts; nothing in this file reads it.
		mAppSecret = appSecret;

		SdkUserBase.doSdkLogin(false, true, null);
	}

	/**
	 * 获取通讯录
	 */
	public static void doSdkGetContactContent() {
		Log.d(TAG, "doSdkGetContactContent");
		// Needs both the token and the user from a finished login; otherwise it only logs.
		if (mQihooUserInfo != null && mTokenInfo != null) {
			SdkUserBase.doSdkGetContactContent(mQihooUserInfo, mTokenInfo,
					false);
		} else
			Log.d(TAG, "登入尚未完成");
	}

	/**
	 * 执行列表邀请
	 * 
	 * @param data
	 *            ：朋友列表的json字符串
	 */
	public static void doSdkInviteFriend(final String data) {
		// With no connection a dialog is shown, and both cancelling it and pressing the button
		// send the no-internet callback on the GL thread, so native gets an answer whichever way
		// the dialog closes.
		if (!ConnectChecker.isInternetWorking()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
					alertDialog.setTitle("网络连接失败");
					alertDialog.setMessage("网络连接失败，请检查网络是否连接正常！");
					alertDialog.setCancelable(true);
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							mActivity.runOnGLThread(new Runnable() {
								@Override
								public void run() {
									QihooCallBack.doSdkInviteFriendCallbackNoInternet();
								}
							});
						}
					});
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mActivity.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											QihooCallBack
													.doSdkInviteFriendCallbackNoInternet();
										}
									});
								}
							});
					alertDialog.show();
				}
			});

		} else {
			Log.d(TAG, "doSdkInviteFriend data: " + data);
			SdkUserBase.doSdkInviteFriend(data, false, mTokenInfo);
		}
	}

	/**
	 * 执行自动登录回調
	 * 
	 * @param autologin
	 */
	public static void doSdkCheckAutoLoginCallBack(final boolean autologin) {
		Log.d(TAG, "doSdkCheckAutoLoginCallBack autologin: " + autologin);
		// Native callbacks are posted with runOnGLThread so they run on the game's GL thread, not
		// on the SDK or UI thread that reports the result.
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				QihooCallBack.doSdkCheckAutoLoginCallBack(autologin);
			}
		});
	}

	/**
	 * 登录回调
	 * 
	 * @param isLogin
	 *            是否登入成功
	 */
	public static void doSdkLoginCallback(final boolean isLogin) {
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "doSdkLoginCallback isLogin: " + isLogin);
				QihooCallBack.doSdkLoginCallback(isLogin);
			}
		});
	}

	/**
	 * 将通讯录数据传回native层，无数据时传空列表
	 * 
	 * @param data
	 */
	public static void doSdkGetContactContentCallBack(String data) {
		Log.d(TAG, "doSdkGetContactContentCallBack data: " + data);
		// Starts true, so unparseable JSON and a missing or null "data" key both lead to the
		// empty-list reply. For example, {"errno":0} becomes {"data":[],"errmsg":"ok","errno":0}.
		boolean noData = true;
		try {
			JSONObject json = new JSONObject(data);
			noData = json.isNull("data");
		} catch (JSONException e) {

		}

		final String reply = noData ? "{\"data\":[],\"errmsg\":\"ok\",\"errno\":0}"
				: data;
		mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				QihooCallBack.doSdkGetContactContentCallBack(reply);
			}
		});
	}

	/**
	 * 
	 * @param data
	 *            邀請數據
	 * @param status
	 *            邀請狀態
	 */
	public static void doSdkInviteFriendCallback(final String data, final int status) {
		Log.d(TAG, "doSdkInviteFriendCallback data: " + data + " status: " + status);
		// Passes data and status through unchanged, with a fixed invite text as the message.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QihooCallBack.doSdkInviteFriendCallback(data, status,
						"三消游戏弱爆了有木有！极难游戏2社交版360全球独家首发！下载更有Pad赠送！懂的入： http://map.m.360.cn/t/fjf");
			}
		});

	}

	public static void doSdkDisplayGameFriendRank() {

		// Snapshots the shared state, so the login check and the intent both use the values seen
		// at call time.
		final QihooUserInfo usrInfo = mQihooUserInfo;
		final TokenInfo token = mTokenInfo;
		final boolean bLandScape = mIsLandScape;

		// When not logged in, checkLoginInfo shows a toast and no activity is opened.
		if (checkLoginInfo(usrInfo) == true) {
			final Intent intent = getDisplayGameRankIntent(token, bLandScape);
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Matrix.invokeActivity(mActivity, intent,
							new IDispatcherCallback() {
								@Override
								public void onFinished(String data) {
									Log.d(TAG, "getDisplayGameRankIntent onFinished");
								}
							});
				}
			});
		}
	}

	public static void doSdkUploadScore(final int score) {
		boolean haveInternet = ConnectChecker.isInternetWorking();
		final TokenInfo tInfo = mTokenInfo;
		// Uploads only with both a connection and a token; otherwise it only logs which one is
		// missing, checking the connection first.
		if (haveInternet && tInfo != null) {
			Runnable uploadRunnable = new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("function_code", 20);
					intent.putExtra("app_key", Matrix.getAppKey(mActivity));
					intent.putExtra("access_token", mTokenInfo.getAccessToken());
					// The score is sent as a string extra, so 1500 becomes "1500".
					intent.putExtra("score", String.valueOf(score));
					Log.d("Qihoo", "doSdkUploadScore(java) score:" + score);
					Matrix.execute(mActivity, intent,
							new IDispatcherCallback() {
								@Override
								public void onFinished(String data) {
									Log.d(TAG, "doSdkUploadScore onFinished");
								}
							});
				}
			};
			mActivity.runOnUiThread(uploadRunnable);
		} else {
			if (!haveInternet) {
				Log.d(TAG, "No Internet.");
			} else if (tInfo == null) {
				Log.d(TAG, "TokenInfo NULL.");
			}

		}
	}

	/**
	 * Returns true only for non-null, valid user info. The toast is posted to the UI thread
	 * because callers may be on another thread.
	 */
	private static boolean checkLoginInfo(QihooUserInfo usrInfo) {
		boolean bRet = false;
		if (usrInfo != null && usrInfo.isValid()) {
			bRet = true;
		} else {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "需要登录才能执行此操作",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		return bRet;
	}

	/**
	 * Builds the intent passed to Matrix.invokeActivity. token must be non-null, since its access
	 * token is read directly.
	 */
	private static Intent getDisplayGameRankIntent(TokenInfo token,
			boolean bLandScape) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 53);
		intent.putExtra("app_key", Matrix.getAppKey(mActivity));
		intent.putExtra("access_token", token.getAccessToken());
		intent.putExtra("screen_orientation", bLandScape);
		intent.putExtra("insdk_version", Matrix.getVersion(mActivity));
		intent.putExtra("app_name", "史上最牛的游戏2");
		return intent;
	}

	/**
	 * Entry point of the login chain: a non-empty code is exchanged for a token, with
	 * mTokenInfoListener receiving the result, while a null or empty code reports failed login at
	 * once.
	 */
	public static void onGotAuthorizationCode(String authorizationCode) {
		if (!TextUtils.isEmpty(authorizationCode)) {
			TokenInfoTask.doRequest(mActivity, authorizationCode,
					Matrix.getAppKey(mActivity), mTokenInfoListener);
		} else { // code失败
			doSdkLoginCallback(false);
		}
	}

}
