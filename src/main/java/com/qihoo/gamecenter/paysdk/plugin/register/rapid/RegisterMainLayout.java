/*
 * Hosts the account registration screen: a title bar above a page for registering by name and
 * password, or, when no name was passed in and phone registration is available, an SMS page shown
 * first with the name page hidden. The pages report user actions through one OperationHandler,
 * which switches pages, shows or clears a red tip under a field, opens the real-name step, hands a
 * finished account back to the host activity or finishes it. A register request runs on a
 * background thread behind a ProgressView: by name it makes one passport request, otherwise it
 * sends an SMS and polls a status URL for up to 30 seconds. Either way the result map reaches the
 * caller's listener on the UI thread, after the progress view is removed.
 */
package com.qihoo.gamecenter.paysdk.plugin.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.config.SdkConfig;
import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.component.ProgressView;
import com.qihoo.gamecenter.paysdk.plugin.register.realname.RealNameRegisterMainLayout;
import com.qihoo.gamecenter.paysdk.plugin.register.util.PasswordChecker;
import com.qihoo.gamecenter.paysdk.plugin.res.ThemeHelper;
import com.qihoo.gamecenter.paysdk.plugin.util.DensityUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.DeviceInfoUtil;
import com.qihoo.gamecenter.paysdk.plugin.util.Logger;
import com.qihoo.gamecenter.plugin.common.GarvoTorMd5Util;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgent;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.quc.QucIntfUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMainLayout extends FrameLayout {
	/**
	 * Set from the argument of dismissProgress, so showProgress(…, true) makes it true;
	 * hideProgress(false) removes the progress view only while it is true.
	 */
	private boolean keepProgress = true;
	/**
	 * Read from the "screen_orientation" extra, which defaults to false when absent.
	 */
	boolean landscape;
	private RegisterTitleBar titleBar;
	private LinearLayout contentLayout;
	private LinearLayout.LayoutParams nameLayoutParams;
	/**
	 * Initialized before the constructor body runs, so the title bar and the pages can be given it
	 * there.
	 */
	private OperationListener operationListener = new OperationHandler(this);
	ProgressView progressView;
	
	/**
	 * Holds at most one tip; removeTipView detaches it and resets the field to null.
	 */
	View tipView;
	View namePage;
	/**
	 * Stays null unless the SMS page was built in the constructor.
	 */
	View smsPage;
	Activity activity;
	String insdkVersion;
	
	private Intent intent;
	/**
	 * Saved by openRealName and used again when result 103 comes back, because onActivityResult
	 * gets only the codes and the returned intent.
	 */
	private List realNameAccount;
	public RegisterMainLayout(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		this.intent =intent;
		insdkVersion = intent.getStringExtra("insdk_version");
		this.landscape = intent.getBooleanExtra(
				"screen_orientation", false);
		
		this.setBackgroundDrawable(ThemeHelper.getInstance(this.activity).getDrawable(
				-2080374753));
		//最外层容器
		{
			contentLayout = new LinearLayout(this.activity);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			// The column wraps its content and is centred in the frame.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			this.addView(contentLayout, params);
				titleBar = new RegisterTitleBar(this.activity, insdkVersion);
				titleBar.setOperationListener(operationListener);
				contentLayout.addView(titleBar, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			{

				// This read defaults to true, while the landscape field reads the same key with a
				// default of false.
				boolean isLandScreen =this.intent.getExtras().getBoolean("screen_orientation", true);
				RegisterName name = new RegisterName(this.activity, insdkVersion, isLandScreen);
				nameLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				contentLayout.addView(name, nameLayoutParams);
				name.setOperationListener(operationListener);
				//将用户名传过来
				String accountStr = this.intent.getStringExtra("register_name");
				// A name passed in prefills the name page and also blocks the SMS-first branch
				// below.
				if (!TextUtils.isEmpty(accountStr)) {
					name.setAccount(accountStr);
				}
				namePage = name;
				// With a ready SIM and no name given, registration by an SMS from the phone comes first.
				if (TextUtils.isEmpty(accountStr) && DensityUtil.isPhoneRegisterAvailable(activity)) {
					RegisterSMS sms = new RegisterSMS(activity, insdkVersion, false);
					sms.setOperationListener(operationListener);
					contentLayout.addView(sms, nameLayoutParams);
					// The name page is hidden but stays in the column, so "to_name_register" can
					// show it again.
					name.setVisibility(GONE);
					smsPage = sms;
				}
			}
		}
	}

	/**
	 * Yields a JSON string shaped like a polling answer with regist_errno 9999, the code the
	 * polling loop treats as still pending; it returns null if building the JSON throws.
	 */
	private static String buildFailResult(String randCode) {
		String result = null;

		JSONObject json = new JSONObject();
		try {
			json.put("isRegisterSucc", "no");
			json.put("mobile_phone_number", "");
			json.put("rand_code", randCode);
			json.put("regist_errno", 9999);
			result = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 请求注册URL判断是否注册成功
	 * 将注册结果转化成相同的json数据出来
	 * @param account
	 * @param password
	 * @param uc
	 * @param sc
	 * @return key 为 result 的 value 是工程内注册成功后返回的json数据
	 * http_error_code 为 0 表示取得结果，为 1 表示请求失败
	 */
	final Map registerByName(String account, String password,String uc, String sc) {
	       // The map always carries "http_error_code", either "0" or "1"; "result" holds JSON text
	       // only when that code is "0", and "error_md5" is present on every path except errno 0.
	       String regUrl = null;
	        Activity context=activity;
	        Map answer=new HashMap();
	        // An empty account or password sends no request and falls through to the failure
	        // branch with code "1".
	        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
	            regUrl = null;
	        } else {
	            boolean isEmail = Pattern
	                    .matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$", account);
	            int type;

	            if (isEmail) {
	                type = 1;
	            } else {
	                type = 4;
	            }

	            HashMap args = new HashMap();
	            args.put("account", account);
	            args.put("type", String.valueOf(type));
	            args.put("pwdmethod", "1");
	            // The password goes out as a lowercase MD5 hex string; the plain password is added
	            // only to the returned JSON.
	            args.put("password", GarvoTorMd5Util.md5LowerCase(password));
	            args.put("fields", "qid,username,loginemail");
	            args.put("head_type", "m");
	            args.put("mid", PasswordChecker.getMid(context));

	            // sc and uc are sent only when both are non-empty.
	            if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
	                    args.put("sc", sc);
	                    args.put("uc", uc);
	            }
	            args.put("method", "CommonAccount.register");
	            regUrl = QucIntfUtil.getPassortUrl(args, SdkConfig.getPassportConfig(context));
	            Logger.debug("TRACE_ACCOUNT", "getRegisterUrl built");
	        }

	        Logger.debug("RegisterMainLayout", "nameRegister----regUrl=" + (regUrl == null ? "null" : "built"));

	        if (regUrl == null) {
	        	answer.put("error_md5", "md5 failure");
	            answer.put("http_error_code", String.valueOf(1));
	        } else {
	        	
	            HttpServerAgent agency = HttpServerAgentImpl.getInstance(activity);
	            // A single blocking GET, so this method must run off the UI thread, as onRegister
	            // arranges.
	            String ret = agency.doGetHttpRespIgnoreLocal(regUrl, false);
	            if (TextUtils.isEmpty(ret)) {
	            	answer.put("error_md5", "md5 failure");
	                answer.put("http_error_code", String.valueOf(1));
	            } else {
	                try {
	                    JSONObject data = new JSONObject(ret);
	                    Logger.debug("RegisterMainLayout", "nameRegister----HttpServerAgent="
	                            + data);
	                    int errno = data.getInt("errno");
	                    // On errno 0 the plain password is written into the nested "data" object,
	                    // so data.toString() carries it in "result".
	                    if (errno == 0) {
	                            JSONObject userJObject = data.getJSONObject("data");
	                            userJObject.put("password", password);
	                        answer.put("result", data.toString());
	                        answer.put("http_error_code", String.valueOf(0));
	                        
	                    }
	                    else{
	                    	answer.put("error_md5", "md5 failure");
	                    	// The listed errnos count as an answer from the server: code "0" with
	                    	// the raw response as "result", so the caller sees the server's errno.
	                    	// For example, 1037 gives "0" and the response, while 42 gives only
	                    	// "1".
	                    	switch (errno) {
	                        case 213:
	                        case 215:
	                        case 225:
	                        case 231:
	                        case 232:
	                        case 1030:
	                        case 1033:
	                        case 1034:
	                        case 1035:
	                        case 1037:
	                        case 1060:
	                        case 1070:
	                        case 1250:
	                        case 1251:
	                        case 1252:
	                        case 5010:
	                        case 5011:
	                        	 answer.put("http_error_code", String.valueOf(0));
								answer.put("result", ret.toString());
	                            break;
	                        default:
	                            answer.put("http_error_code", String.valueOf(1));
	                        	break;
	                    }
	                    
	                    }
	                    
	                } catch (Exception e) {
	                	answer.put("error_md5", "md5 failure");
	                    //http错误代码传1
	                    answer.put("http_error_code", String.valueOf(1));
	                	e.printStackTrace();
	                }
	            }
	        }

		return answer;
	}

	/**
	 * 发送注册短信并轮询注册结果
	 * @param pwMD5
	 * @param rand
	 * @return
	 */
	final Map pollRegisterResult( String pwMD5,
			String rand) {
		// On every return path the map holds a single "result" key with JSON text.
		Map map=new HashMap();
		String sms = buildSmsContent(pwMD5, rand);

		try {
			// 发送短信
			android.telephony.SmsManager smsm = android.telephony.SmsManager
					.getDefault();
			// Any exception while sending the SMS returns a failure result at once, without
			// polling.
			smsm.sendTextMessage("10690000000", null, sms, null, null);
			Logger.debug("RegisterMainLayout","SMS sent");
		} catch (Exception e) {
			e.printStackTrace();
			// with no SMS sent there is no registration to wait for
			map.put("result", buildFailResult(rand));
			return map;
		}

		// 轮询注册结果
		String url = "http://openapi.paysdk.example"
				+ "/internal/check_is_mobile_register_succ.json" + "?"
				+ "rand_code" + "=" + rand;
		HttpServerAgent agency = HttpServerAgentImpl.getInstance(activity);

		long now;
		// 最多轮询30秒
		for (long start = now = System.currentTimeMillis(); now - start < (1000l * 30); now = System
				.currentTimeMillis()) {
				String ret = agency.doGetHttpRespIgnoreLocal(url, false);
				// An empty response ends polling at once with a failure result instead of
				// retrying.
				if (TextUtils.isEmpty(ret)) {
					map.put("result", RegisterMainLayout.buildFailResult(rand));
					return map;
				}
				try {
					JSONObject jobj = new JSONObject(ret);
					JSONObject data = jobj.getJSONObject("ret");

					// 9999 means still pending; any other value, success or error, ends the poll
					// with the server's data.
					int errno = data.getInt("regist_errno");

					if (errno != 9999) {
						//将密码保存至返回结果
						data.put("mobile_password", pwMD5);
						map.put("result", data.toString());
						Logger.debug("RegisterMainLayout", "轮询返回：" + errno);
						return map;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			try {
				// An interrupt is only logged, and the loop keeps running until its 30-second
				// limit.
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
			// 轮询等待结果超时
			map.put("result", buildFailResult(rand));
		return map;
	}

	/**
	 * 累加 view 相对于本布局的位置偏移
	 */
	static void addOffsetInLayout(RegisterMainLayout layout, View view, int[] offset) {
		// Adds to the given offset, so the caller starts from a zeroed array. Each ancestor below
		// the layout adds its own position minus its scroll; for example, a view at top 20 inside
		// a parent at top 100 that is scrolled by 30 ends at 20 + 100 - 30 = 90.
		offset[0] += view.getLeft();
		offset[1] += view.getTop();
		View parentView;
		for (ViewParent parent = view.getParent(); parent instanceof View && parent != layout; parent = parentView.getParent()) {
			parentView = (View) parent;
			offset[0] += parentView.getLeft() - parentView.getScrollX();
			offset[1] += parentView.getTop() - parentView.getScrollY();
		}
	}

	static void showTipView(RegisterMainLayout layout, String tip, View anchor) {
		// The old tip goes at once, and the new one is posted to the anchor's queue so that its
		// size and position are known when the tip is placed.
		if (layout.tipView != null) {
			layout.removeTipView();
		}
		anchor.post(new TipViewTask(layout, anchor, tip));
	}

	static void showProgress(RegisterMainLayout layout, String tips, String insdkVersion, boolean keep) {
		// Removes any current progress view and stores keep in keepProgress, so the layout has at
		// most one ProgressView.
		layout.dismissProgress(keep);
		layout.progressView = new ProgressView(layout.activity, insdkVersion);
		layout.progressView.setViewTips(tips);
		layout.progressView.show();
		// Added as the last child, so the progress view draws above the content.
		layout.addView(layout.progressView);
	}

	/**
	 * 生成注册短信内容
	 * @param pwMD5
	 * @param randCode
	 * @return
	 */
	private String buildSmsContent(final String pwMD5, final String randCode) {

		String deviceInfo = DeviceInfoUtil.getDeviceInfo(getContext(), intent);
		// Joins three fields with "##": the encoded password MD5 in lowercase, the random code and
		// the device info.
		String sms = String.format("%s##%s##%s", DensityUtil.encode(pwMD5).toLowerCase(), randCode,
				deviceInfo);

		try {
			// Reinterprets the UTF-8 bytes of the content as GB2312 text; if that charset is
			// unsupported, the content is kept as it was.
			sms = new String(sms.getBytes("UTF-8"), "GB2312");
			Logger.debug("RegisterMainLayout","转码 -> UTF-8 -> GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sms;
	}

	final void removeTipView() {
		if (tipView != null) {
			this.removeView(tipView);
			tipView = null;
		}
	}

	final void dismissProgress(boolean force) {
		// The flag is stored even when no progress view exists.
		keepProgress = force;
		if (progressView != null) {
			progressView.hide();
			removeView(progressView);
			progressView = null;
		}
	}

	/**
	 * 隐藏progress对话框
	 * 
	 * @param force
	 *            true则强制隐藏， false在保持原先的情况
	 */
	private void hideProgress(boolean force) {
		if (force || this.keepProgress)
			dismissProgress(true);
	}

	static void forceHideProgress(RegisterMainLayout layout) {
		layout.hideProgress(true);
	}

	public final boolean handleBackPressed() {
		// The back press is consumed only while a progress view is showing, and it is then removed
		// only if keepProgress is true; otherwise the press is still reported as handled.
		boolean processed = (progressView != null) ? progressView.isShowing()
				: false;
		if (processed) {
			hideProgress(false);
		}
		return processed;
	}

	/**
	 * Hands the new account (name, password, login type, qid) back to the screen that opened
	 * registration (request 102): the host's function code 10 with these login extras (the
	 * real-name check, internal) answers it in this screen's place.
	 */
	final void handBack(List account) {
		// A copy of the original intent, with all its extras, is aimed at this same activity
		// class; the list must hold at least four String elements.
		Intent data = new Intent(intent).setClass(activity, activity.getClass());
		data.putExtra("login_name", (String) account.get(0)).putExtra("login_pwd", (String) account.get(1))
				.putExtra("login_type", (String) account.get(2)).putExtra("qid", (String) account.get(3));
		data.putExtra("function_code", 10).putExtra("is_internal_invoke", true);
		// FORWARD_RESULT passes the new activity's result to this activity's caller, and this
		// activity then finishes and leaves the stack.
		activity.startActivity(data.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
		activity.finish();
	}

	/**
	 * Opens the real-name step for the new account (name, password, login type, qid) through the
	 * host; its result 103 hands the account back as handBack does.
	 */
	final void openRealName(List account) {
		realNameAccount = account;
		Intent data = new Intent(intent).setClass(activity, activity.getClass());
		data.putExtra("screen_class", RealNameRegisterMainLayout.class.getName());
		data.putExtra("login_name", (String) account.get(0)).putExtra("qid", (String) account.get(3))
				.putExtra("is_internal_invoke", true);
		// Started for result 103, which onActivityResult checks for.
		activity.startActivityForResult(data, 103);
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 103; any other result, for example a cancel, leaves this screen
		// unchanged.
		if (requestCode == 103 && resultCode == 103) {
			handBack(realNameAccount);
		}
	}

	/** The pages' operations; the register request runs off the UI thread behind the progress view. */
	static class OperationHandler implements OperationListener {
		final RegisterMainLayout layout;

		OperationHandler(RegisterMainLayout layout) {
			this.layout = layout;
		}

		public void onOperation(String op, Object arg) {
			if ("to_show_tips".equals(op)) {
				// For tips, arg is a Pair of the tip text and the anchor view.
				showTipView(layout, (String) ((Pair) arg).first, (View) ((Pair) arg).second);
			} else if ("to_hide_tips".equals(op)) {
				layout.removeTipView();
			} else if ("to_name_register".equals(op)) {
				layout.smsPage.setVisibility(GONE);
				layout.namePage.setVisibility(VISIBLE);
			} else if ("to_real_name_register".equals(op)) {
				layout.openRealName((List) arg);
			} else if (arg instanceof List) {
				layout.handBack((List) arg);
			} else {
				layout.activity.finish();
			}
		}

		public void onRegister(final String name, final String pwd, final String code, final String token,
				final RegisterResultListener cb) {
			// Shows the progress view with keep set to true, so a back press can dismiss it while
			// the request runs.
			showProgress(layout, StringLookup.getString(StringIds.reg_account_process), layout.insdkVersion, true);
			new Thread() {
				public void run() {
					// A null name picks the SMS path with a random 8-digit code from 10000000 to
					// 99999999; for example, nextInt returning 5 gives "10000005".
					final Map result = name != null ? layout.registerByName(name, pwd, code, token)
							: layout.pollRegisterResult(GarvoTorMd5Util.md5LowerCase(pwd), String.valueOf(10000000 + new Random().nextInt(90000000)));
					// The listener is called on the UI thread, after the progress view is forcibly
					// removed.
					layout.activity.runOnUiThread(new Runnable() {
						public void run() {
							forceHideProgress(layout);
							cb.onRegisterResult(result);
						}
					});
				}
			}.start();
		}
	}

	/** Puts the red tip just under its row. */
	static class TipViewTask implements Runnable {
		final RegisterMainLayout layout;
		final View anchor;
		final String tip;

		TipViewTask(RegisterMainLayout layout, View anchor, String tip) {
			this.layout = layout;
			this.anchor = anchor;
			this.tip = tip;
		}

		public void run() {
			TextView view = new TextView(layout.activity);
			view.setText(tip);
			view.setTextColor(Color.parseColor("#e46052"));
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			ThemeHelper.getInstance(layout.activity).setBackground(view, -2080374701);
			int[] offset = new int[2];
			// The offset is measured from the anchor up to this layout, so the tip can be placed
			// with FrameLayout margins.
			addOffsetInLayout(layout, anchor, offset);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = offset[0];
			// Adding the anchor's height puts the tip just under the field.
			params.topMargin = offset[1] + anchor.getHeight();
			// Removing again here keeps a single tip when several tasks were posted before any of
			// them ran.
			layout.removeTipView();
			layout.addView(view, params);
			layout.tipView = view;
		}
	}
}
