/*
 * Hosts the real-name form and drives the server exchange that decides whether the form appears.
 * Building the layout hands a Callback to the hidden form, and the form's listener setter at once
 * submits a check request. Callback records the check flag and starts RealNameRegisterTask, which
 * shows a progress view and sends a GET with the account and qid from the launch intent; it then
 * removes the progress view and passes the body to handleResponse. handleResponse stores the
 * server's switch in realNameSwitch, which later decides whether two empty fields may be sent and
 * what the back key does. The activity ends either through a plain finish or through
 * finishWithResult with result 103.
 */
package com.qihoo.gamecenter.paysdk.plugin.register.realname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.gamecenter.paysdk.plugin.StringIds;
import com.qihoo.gamecenter.paysdk.plugin.StringLookup;
import com.qihoo.gamecenter.paysdk.plugin.component.ProgressView;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.utils.LogUtil;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameRegisterMainLayout extends FrameLayout {
    RealNameRegisterView registerView;
    Activity activity;
    Intent intent;
    private ProgressView progressView;
    /**
     * Read from the launch intent's insdk_version extra; it is passed to the form and used as the
     * progress view's title.
     */
    String insdkVersion;
    /**
     * Whether a back press may remove the progress view; showProgress clears it and enableDismiss
     * sets it again after each request, so the back key is swallowed while a request runs.
     */
    boolean dismissAllowed = true;
    /**
     * True when the last response's ret.switch was "1"; while set, handleBack leaves the back key
     * to the caller and the form refuses two empty fields.
     */
    boolean realNameSwitch = false;
    /**
     * Set by Callback.submit before each task and read in both doInBackground and handleResponse:
     * true for the query sent when the form gets its listener, false for submits from the button.
     */
    boolean isCheckRegisterSwitch = false;
    private OperationListener operationListener = new Callback(this);


    public RealNameRegisterMainLayout(Context context, Intent intent) {
        super(context);
        this.activity = (Activity) context;
        this.intent = intent;
        this.insdkVersion = this.intent.getStringExtra("insdk_version");
        this.registerView = new RealNameRegisterView(this.activity, this.insdkVersion);
        // Setting the listener starts the check request right away, so the progress view is added
        // before the form; the form stays GONE until handleResponse shows it.
        this.registerView.setOperationListener(this.operationListener);
        this.registerView.setVisibility(View.GONE);
        addView(this.registerView);
    }

    // Parses the server response: an empty or unreadable response closes the activity, otherwise
    // the switch state decides whether the form is shown, a toast appears or the result is returned.
    static void handleResponse(RealNameRegisterMainLayout layout, String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                // Only a body that is not JSON reaches the outer catch; every JSONException after
                // this point, such as one from getString, lands in the inner catch.
                JSONObject json = new JSONObject(response);
                try {
                    JSONObject ret = json.optJSONObject("ret");
                    // ret is read with opt, so a missing ret gives null here and the resulting
                    // exception is only logged; switch must be present and equal "1" to turn the
                    // switch on.
                    layout.realNameSwitch = ret.getString("switch").equals("1");
                    LogUtil.d("RealNameRegisterMainLayout", "ret data = " + ret);
                    // msg is read on every path, so a ret without msg ends in the inner catch even
                    // where msg is never shown.
                    String msg = ret.getString("msg");
                    LogUtil.d("RealNameRegisterMainLayout",
                            "real name register switcher = " + layout.realNameSwitch + ",isCheckRegisternSwitcher = " + layout.isCheckRegisterSwitch);
                    // Check path: an external caller always gets the form; an internal caller gets
                    // it only when ret.prompt is "1" and otherwise gets result 103 at once.
                    if (layout.isCheckRegisterSwitch) {
                        boolean isInternalInvoke = layout.intent.getBooleanExtra("is_internal_invoke", false);
                        LogUtil.d("RealNameRegisterMainLayout",
                                "setResult, isInternalInvoke = " + isInternalInvoke);
                        if (!isInternalInvoke) {
                            layout.registerView.setVisibility(View.VISIBLE);
                        } else {
                            String prompt = ret.optString("prompt", null);
                            if (prompt != null && prompt.equals("1")) {
                                layout.registerView.setVisibility(View.VISIBLE);
                            } else {
                                layout.finishWithResult();
                            }
                        }
                    } else if ((!TextUtils.isEmpty(ret.getString("code"))
                            ? Integer.parseInt(ret.getString("code")) : -1) == 999) {
                        layout.finishWithResult();
                    } else if (layout.realNameSwitch) {
                        ToastUtil.show(layout.getContext(), msg, 0, 80);
                    } else {
                        layout.finishWithResult();
                    }
                } catch (Exception e) {
                    // Failures here are only logged; the progress view is already gone and the
                    // form keeps its current visibility.
                    LogUtil.e("RealNameRegisterMainLayout", e.getMessage(), e);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                layout.activity.finish();
            }
        } else {
            // An empty, null or unreadable response closes without setting result 103.
            layout.activity.finish();
        }
    }

    static void startRegisterTask(RealNameRegisterMainLayout layout, String name, String idNumber) {
        // execute runs onPreExecute on the calling thread, so the progress view is already added
        // when this returns.
        new RealNameRegisterTask(layout, name, idNumber).execute(new Void[0]);
    }

    final void finishWithResult() {
        Intent data = this.intent;
        // The result data is the same Intent object the activity was started with.
        this.activity.setResult(103, data);
        this.activity.finish();
    }

    static boolean enableDismiss(RealNameRegisterMainLayout layout) {
        layout.dismissAllowed = true;
        return true;
    }

    /**
     * Each call creates and adds a new ProgressView and replaces the reference. With
     * needFullScreen the view gets a translucent grey backdrop at alpha 80 of 255.
     */
    public final void showProgress(String tips, String title, boolean needFullScreen) {
        this.dismissAllowed = false;
        this.progressView = new ProgressView(this.activity, title);
        if (needFullScreen) {
            this.progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
        }
        this.progressView.setViewTips(tips);
        this.progressView.showLoading();
        addView(this.progressView);
    }

    /**
     * Trace: while a request runs, dismissAllowed is false, so dismissProgress returns true and
     * the press is consumed with no change. With no progress view and the switch off, the activity
     * ends with 103 and true is returned. With the switch on, false is returned so the caller
     * applies its own back handling.
     */
    public final boolean handleBack() {
        boolean isBackHandled = true;
        if (!dismissProgress(true)) {
            if (!this.realNameSwitch) {
                finishWithResult();
            } else {
                isBackHandled = false;
            }
        }
        return isBackHandled;
    }

    /**
     * With onBackKeyDown false, as at the end of a task, the view is removed whatever
     * dismissAllowed says. The method returns false only when removal was permitted but no
     * progress view existed; a blocked back press still returns true.
     */
    public final boolean dismissProgress(boolean onBackKeyDown) {
        boolean isHandled = true;
        if (!onBackKeyDown || this.dismissAllowed) {
            if (this.progressView != null) {
                ProgressView dismissView = this.progressView;
                dismissView.hide();
                removeView(this.progressView);
                this.progressView = null;
            } else {
                isHandled = false;
            }
        }
        return isHandled;
    }

    /** The form's sends: the first one (check) only asks for the switch. */
    static class Callback implements OperationListener {
        final RealNameRegisterMainLayout layout;

        Callback(RealNameRegisterMainLayout layout) {
            this.layout = layout;
        }

        public void submit(String name, String idNumber, boolean check) {
            // The flag must be set before the task starts, since doInBackground and handleResponse
            // read it from the layout rather than from the task.
            layout.isCheckRegisterSwitch = check;
            startRegisterTask(layout, name, idNumber);
        }

        /**
         * Reflects the last response; before any response arrives it is false.
         */
        public boolean isInputRequired() {
            return layout.realNameSwitch;
        }
    }

    /** Sends the real-name query or form for the account in the intent, behind the progress view. */
    static class RealNameRegisterTask extends AsyncTask<Void, Void, String> {
        static final String URL = "http://openapi.paysdk.example/internal/real_name_register.json";
        final RealNameRegisterMainLayout layout;
        final String name;
        final String idNumber;

        RealNameRegisterTask(RealNameRegisterMainLayout layout, String name, String idNumber) {
            this.layout = layout;
            this.name = name;
            this.idNumber = idNumber;
        }

        protected void onPreExecute() {
            layout.showProgress(StringLookup.get(StringIds.loading_tip), layout.insdkVersion, false);
        }

        protected String doInBackground(Void... params) {
            // Runs off the UI thread. name and idNumber go out as realname and idcard, and for the
            // check request they are the form's hint strings.
            Uri uri = Uri.parse(URL).buildUpon().appendQueryParameter("account", layout.intent.getStringExtra("login_name"))
                    .appendQueryParameter("qid", layout.intent.getStringExtra("qid")).appendQueryParameter("realname", name)
                    .appendQueryParameter("idcard", idNumber).appendQueryParameter("check", layout.isCheckRegisterSwitch ? "1" : "0").build();
            // Returns the raw body; handleResponse treats a null or empty body alike and closes
            // the activity.
            return HttpServerAgentImpl.getInstance(layout.activity).doGetHttpRespIgnoreLocal(uri.toString(), false);
        }

        protected void onPostExecute(String result) {
            // Back on the UI thread, the progress view is removed and dismissAllowed restored
            // before the body is handled, so any form or toast that follows is not left behind the
            // progress view.
            layout.dismissProgress(false);
            enableDismiss(layout);
            handleResponse(layout, result);
        }
    }
}
