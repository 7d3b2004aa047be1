/*
 * Binds an Alipay account for red packets once the user ticks a checkbox and re-enters the account
 * password. A click on the bind button opens a non-cancellable password dialog whose confirm
 * button stays disabled until text is entered. The password is checked through AccountInterface.
 * On success, AlipayAuthManager fetches a signed auth string for the current uid, and a background
 * thread runs the Alipay SDK AuthTask with it and posts the result as message 1 to the handler
 * field. onDestroy clears that handler and destroys the WebView; the password result checks
 * isDestroyed(), and the auth thread checks the handler for null before sending.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.WKManager;
import com.alipay.sdk.app.AuthTask;
import com.pnf.dex2jar5;

import java.util.HashMap;
import java.util.Map;

import unnamed.AlarmMessage;
import unnamed.AlarmReporter;
import unnamed.AlipayAuthHandler;
import unnamed.AlipayAuthManager;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.RedPacketsContext;
import unnamed.ResourceIds2;

/**
 * 支付宝确认授权
 *
 */
public class AlipayConfirmActivity extends RedPacketsBaseActivity {

    /**
     * Consent checkbox; the bind flow starts only while it is checked.
     */
    private CheckBox verifyContactCheckBox;
    private Button bindAlipayButton;
    /**
     * Created lazily when the auth info arrives, kept so its timers can be resumed, and destroyed
     * and cleared in onDestroy.
     */
    WebView webView;
    /**
     * Receives the auth result from the worker thread; it is set to null in onDestroy so that a
     * late result is dropped.
     */
    AlipayAuthHandler handler = new AlipayAuthHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.layout.activity_alipay_redpacket_confirm);

        if (mActionBar != null) {
            mActionBar.setTitle(ResourceIds2.string.dt_alipay_redpacket_confirm_actionbar_title);
        }

        verifyContactCheckBox = (CheckBox) findViewById(ResourceIds2.id.cb_alipay_verify_contact);
        bindAlipayButton = (Button) findViewById(ResourceIds2.id.btn_bind_alipay);

        // Starts unchecked, so the user must tick it before binding.
        verifyContactCheckBox.setChecked(false);
        bindAlipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Without the tick, the flow stops at the toast in the else branch.
                if (AlipayConfirmActivity.this.verifyContactCheckBox.isChecked()) {
                    // Avoids showing a dialog for an activity that has already been destroyed.
                    if (!AlipayConfirmActivity.this.isDestroyed()) {
                        // Inflated with a null parent because the view is handed to the dialog
                        // builder rather than attached here.
                        final View view = LayoutInflater.from(AlipayConfirmActivity.this).inflate(ResourceIds2.layout.redpackets_pwd_verify, null);
                        final EditText text = (EditText) view.findViewById(ResourceIds2.id.edt_old_pwd);
                        DialogHelper.Builder builder = new DialogHelper.Builder(AlipayConfirmActivity.this);
                        builder.setTitle(ResourceIds2.string.redpackets_verify_pwd);
                        text.setHint(ResourceIds2.string.redpackets_verify_pwd_hint);

                        builder.setView(view);
                        // A null listener means cancel only closes the dialog.
                        builder.setNegativeButton(AlipayConfirmActivity.this.getString(ResourceIds2.string.cancel), null);
                        builder.setPositiveButton(AlipayConfirmActivity.this.getString(ResourceIds2.string.sure), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                String inputPwd = text.getText().toString();

                                // The progress dialog is shown before the empty check, so the else
                                // branch must dismiss it again.
                                AlipayConfirmActivity.this.showProgressDialog(com.alibaba.android.dingtalkbase.R.string.loading, 0L);
                                // Normally true, because the confirm button is enabled only for
                                // non-empty input.
                                if (!TextUtils.isEmpty(inputPwd)) {
                                    // The callback is wrapped through the EVENTBUTLER artifact's
                                    // newCallback together with this activity; both result paths
                                    // below dismiss the progress dialog first.
                                    AccountInterface.getInstance().verifyPassword(inputPwd, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<Boolean>() {

                                        public final void onDataReceived(Boolean verified) {
                                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                            AlipayConfirmActivity.this.dismissProgressDialog();
                                            // The password check is asynchronous, so the activity
                                            // may have closed in the meantime; in that case the
                                            // result is ignored.
                                            if (!AlipayConfirmActivity.this.isDestroyed()) {
                                                if (verified) {   // 验证成功注册支付宝
                                                    // Captured so that the nested callback and the
                                                    // worker thread refer to the same activity instance.
                                                    final AlipayConfirmActivity activity = AlipayConfirmActivity.this;
                                                    // Receives the signed auth string for the Alipay
                                                    // SDK, which is requested by the call below.
                                                    DataCallback<String> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<String>() {
                                                        public final void onDataReceived(final String authInfo) {
                                                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                            // 确保 WebView 计时器处于运行状态
                                                            if (activity.webView == null) {
                                                                // Any WebView instance gives access to resumeTimers,
                                                                // which acts on every WebView in the process;
                                                                // storing it in the field lets onDestroy destroy it.
                                                                activity.webView = new WebView(activity);
                                                            }
                                                            // Failures here are only printed, so authorization
                                                            // still goes ahead.
                                                            try {
                                                                activity.webView.onResume();
                                                                activity.webView.resumeTimers();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // AuthTask.auth blocks until the Alipay flow
                                                            // returns, so it runs off the main thread and passes
                                                            // its result back through the handler.
                                                            Thread authThread = new Thread(new Runnable() {
                                                                public final void run() {
                                                                    dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                                    AppLogger2.log("redpackets", "auth", "xuexi authRunnable");
                                                                    AuthTask authTask = new AuthTask(activity);
                                                                    String result = authTask.auth(authInfo, true);
                                                                    Message msg = new Message();
                                                                    // The result travels as message code 1, with the raw
                                                                    // result string in obj.
                                                                    msg.what = 1;
                                                                    msg.obj = result;
                                                                    // Read once into a local because onDestroy may set
                                                                    // the field to null; after destroy the result is
                                                                    // discarded.
                                                                    AlipayAuthHandler authHandler = activity.handler;
                                                                    if (authHandler != null) {
                                                                        authHandler.sendMessage(msg);
                                                                    }
                                                                }
                                                            });
                                                            authThread.start();
                                                        }

                                                        public final void onProgress(Object id, int progress) {
                                                        }

                                                        // Shows a resolved message and logs the code; an
                                                        // alarm is raised only while WKManager reports a
                                                        // connection, so failures during a lost connection
                                                        // are not reported.
                                                        public final void onException(final String code, String reason) {
                                                            dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                                            AppContextHolder holder = AppContextHolder.getInstance();
                                                            // 需要处理的错误code
                                                            DisplayUtils.showToast(holder.errorMessageResolver != null ? holder.errorMessageResolver.resolve(code, reason) : reason);
                                                            AppLogger2.log("redpackets", "auth", "xuexi sign failed code : " + code);
                                                            if (WKManager.isConnected()) {
                                                                Map<String, String> params = new HashMap<>();
                                                                params.put("desc", "加签失败（网络正常） " + code + " " + reason);
                                                                AlarmMessage alarm = new AlarmMessage();
                                                                alarm.module = "redpackets";
                                                                alarm.extras = params;
                                                                alarm.code = 1103;
                                                                alarm.summary = "支付宝绑定失败";
                                                                AlarmReporter.getInstance().report(alarm);
                                                            }
                                                        }
                                                    }, DataCallback.class, activity);
                                                    // Starts the chain; the signed auth info for the
                                                    // current uid arrives in the callback above.
                                                    AlipayAuthManager.getInstance().getAuthInfo(RedPacketsContext.getInstance().getUid(), callback);
                                                } else {
                                                    // A false result means a wrong password; the user
                                                    // stays on this screen and can try again.
                                                    new DialogHelper.Builder(AlipayConfirmActivity.this).setPositiveButton(ResourceIds2.string.sure, null).setMessage(AlipayConfirmActivity.this.getString(ResourceIds2.string.redpackets_pwd_error)).show();
                                                }
                                            }
                                        }

                                        public final void onProgress(Object id, int progress) {
                                        }

                                        // A non-empty reason is shown in a dialog; otherwise the
                                        // failure only closes the progress dialog.
                                        public final void onException(String code, String reason) {
                                            AlipayConfirmActivity.this.dismissProgressDialog();
                                            if (!TextUtils.isEmpty(reason)) {
                                                new DialogHelper.Builder(AlipayConfirmActivity.this).setPositiveButton(ResourceIds2.string.sure, null).setMessage(reason).show();
                                            }
                                        }
                                    }, DataCallback.class, AlipayConfirmActivity.this));
                                } else {
                                    AlipayConfirmActivity.this.dismissProgressDialog();
                                }
                            }
                        });
                        // Only the two buttons close the dialog; back presses and outside taps do
                        // not.
                        builder.setCancelable(false);
                        final AlertDialog dialog = builder.create();
                        // Shown before getButton because AlertDialog creates its buttons only on
                        // show; -1 is the positive button, which stays disabled until there is
                        // input.
                        dialog.show();
                        dialog.getButton(-1).setEnabled(false);
                        text.addTextChangedListener(new TextWatcher() {
                            public final void afterTextChanged(Editable editable) {
                                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                                // Enables confirm for any non-empty text, for example a single
                                // character, and disables it again once the field is cleared.
                                if (dialog != null && !TextUtils.isEmpty(text.getText().toString())) {
                                    dialog.getButton(-1).setEnabled(true);
                                } else if (dialog != null) {
                                    dialog.getButton(-1).setEnabled(false);
                                }
                            }

                            public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                            }

                            public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            }
                        });
                    }
                } else {
                    // Reminds the user to tick the consent box; no dialog is opened.
                    DisplayUtils.showToast(ResourceIds2.string.dt_study_please_argument_bind_alipay_item);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onDestroy();
        // Drops any queued auth result and nulls the field, so the worker thread's null check
        // skips sending.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Non-null only if the auth info callback created a WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

}
