/*
 * Confirmation screen for a scanned login QR code. onCreate reads the code, type and display texts
 * from the intent, picks the tip text by type, and wires the buttons. The login button leads to
 * loginWithToken. For type 1 that call uses bindOA with a security token and an access token; for
 * any other type it uses bind with only the code. Type 1 with isXuexiOA set and a loginType extra
 * other than "1" first gets an access token from TrustManage. A local broadcast carrying
 * "softkey_access_token" can also start loginWithToken. The receiver for that broadcast is
 * registered in onCreate and removed in onDestroy.
 */
package com.alibaba.android.user.qrcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.QrcodeAPIImpl;
import com.alibaba.android.user.login.trust.TrustManage;
import com.alibaba.android.user.utils.SafeUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

/**
 * 网页登录确认页面
 */
public class WebLoginActivity extends UserBaseActivity {
    /**
     * 1、二维码是OA的
     * 2、ipad登录
     * 其他、网页登录
     */
    private int loginType;
    private String qrcode;
    private String loginTypeExtra;//登录类型，为"1"时不走信任登录，直接登录
    /**
     * Only read when loginType is 1, where it selects the TrustManage path.
     */
    private boolean isXuexiOA;
    private Button loginButton;
    private TextView tipView;
    private TextView cancelLoginView;
    private ImageView infoImageView;
    /**
     * Created in onCreate; its callback is set again on every login tap, before doMokey.
     */
    private TrustManage trustManage;

    /**
     * Kept so onDestroy can unregister it; null once unregistered.
     */
    private BroadcastReceiver softkeyReceiver;

    /**
     * Shows the loading dialog, then sends the request. The listener is passed through EventButler
     * newCallback with this activity before the API gets it.
     */
    private void loginWithToken(String token) {
        showLoadingDialog();
        ApiEventListener listener = new ApiEventListener<Void>() {
            @Override
            public void onException(String code, String reason) {
                // The click handler disabled the button, so it is enabled again here to allow a
                // retry. A blank reason ends the call after the loading dialog is closed, with no
                // message shown.
                loginButton.setEnabled(true);
                dismissLoadingDialog();
                if (StringUtils.isBlank(reason)) {
                    return;
                }
                if (!isDestroyed() && !isDestroyed()) {
                    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(
                            WebLoginActivity.this);
                    builder.setMessage(reason).setPositiveButton(R.string.sure, null);
                    builder.show();
                }
            }

            @Override
            public void onProgress(Object object, int progress) {

            }

            @Override
            public void onDataReceived(Void aVoid) {
                // On success the screen closes, and the button stays disabled.
                dismissLoadingDialog();
                finish();
            }
        };

        // Type 1 sends the token, which may be empty, and loginTypeExtra, and also records a
        // statistics click.
        if (loginType == 1) {// OA的二维码
            DoraemonTools.getStatistics().ctrlClicked("org_management_setting_scan");
            QrcodeAPIImpl.getInstance().bindOA(qrcode, SafeUtil.getSecurityToken(getApplicationContext()), token, loginTypeExtra, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener, ApiEventListener.class, this));
        } else {// 网页和IPAD的二维码
            // Web and other types send only the code; the token argument is not used on this path.
            QrcodeAPIImpl.getInstance().bind(qrcode, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener, ApiEventListener.class, this));
        }
    }

    private void registerSoftkeyReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.alrebex.SOFTKEY_DOWNGRADE_NOTICE");

        softkeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // 接收到广播后先判断是否在前台
                    if (AndTools.isActivityActive(WebLoginActivity.this)) {
                        String accessToken = intent.getStringExtra("softkey_access_token");
                        if (!TextUtils.isEmpty(accessToken)) {
                            loginWithToken(accessToken);
                        }
                    }
                }
            }
        };
        // Registered on the application's LocalBroadcastManager, so only in-process local
        // broadcasts reach it; onDestroy unregisters it through the same instance.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(softkeyReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_login);
        loginButton = (Button) findViewById(R.id.btn_login);
        cancelLoginView = (TextView) findViewById(R.id.tv_login_cancel);
        tipView = (TextView) findViewById(R.id.tv_login_tip);
        infoImageView = (ImageView) findViewById(R.id.iv_web_login_info);
        // These defaults last only without an intent; a missing extra yields null, which the
        // TextUtils.isEmpty checks below treat like "".
        String title = "";
        String desc = "";
        if (null != getIntent()) {
            qrcode = getIntent().getStringExtra("qrcode");
            title = getIntent().getStringExtra("title");
            desc = getIntent().getStringExtra("desc");
            // A missing type defaults to 0, which falls through to the web login tip.
            loginType = getIntent().getIntExtra("type", 0);
            isXuexiOA = getIntent().getBooleanExtra("isXuexiOA", false);
            loginTypeExtra = getIntent().getStringExtra("loginType");
        }

        // Type 1 shows the title on the button only when non-empty, and shows desc or else the
        // default tip.
        if (loginType == 1) {
            if (!TextUtils.isEmpty(title)) {
                loginButton.setText(title);
            }
            if (!TextUtils.isEmpty(desc)) {
                tipView.setText(desc);
            } else {
                tipView.setText(R.string.oalogin_tip);
            }
        } else if (loginType == 2) {
            tipView.setText(getString(R.string.dt_ipad_login_tip));
            infoImageView.setBackgroundResource(R.drawable.ipad_login_info);
        } else {
            tipView.setText(R.string.weblogin_tip);
        }

        trustManage = new TrustManage(this);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before disabling, so with no network the button stays
                // usable.
                if (!AndTools.isNetworkAvailable(WebLoginActivity.this)) {
                    showNetworkErrorDialog();
                    return;
                }
                // Disabled to block repeat taps until onException or the trust onFailed enables it
                // again.
                loginButton.setEnabled(false);
                if (loginType == 1) {//OA扫码登录
                    // A null loginTypeExtra also counts as not "1", so it takes the trust path.
                    if (isXuexiOA && !"1".equals(loginTypeExtra)) {//信任登录
                        trustManage.setOnAuthCallback(new TrustManage.OnAuthCallback() {
                            @Override
                            public void onFailed(String errorCode, String reason) {
                                loginButton.setEnabled(true);
                                // Error code 1990 falls back to a login with an empty token; any
                                // other code only re-enables the button.
                                if ("1990".equals(errorCode)) {
                                    loginWithToken("");
                                }
                            }

                            @Override
                            public void onSuccess(String accessToken) {
                                loginWithToken(accessToken);
                            }
                        });
                        // Runs after setOnAuthCallback so that the result reaches the callback
                        // registered just above.
                        trustManage.doMokey(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
                    } else {//普通登录
                        loginWithToken("");
                    }
                } else {
                    loginWithToken("");
                }
            }
        });
        cancelLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerSoftkeyReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset mean the receiver is unregistered at most once.
        if (softkeyReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(softkeyReceiver);
            softkeyReceiver = null;
        }
    }
}
