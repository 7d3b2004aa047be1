/*
 * Shows the user's name and certificate number, asks for a ticked agreement checkbox, and reports
 * the choice through a local broadcast on ACTION_FACE_VERIFY_AUTH. onCreate reads both values from
 * the launching intent, initView binds views and click handlers, and setupAgreementText turns the
 * two agreement names in a template string into links that open a web view. Start with the box
 * ticked broadcasts true and finishes; back press and the home-up item broadcast false. Receivers
 * read the outcome from KEY_FACE_VERIFY_AUTH_RESULT.
 */
package com.alibaba.lightapp.faceverify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class FaceVerifyFirstAuthActivity extends DingtalkBaseActivity {
    private static transient IpChange $ipChange;

    /**
     * Keys shared with the launcher and the listener: the name and certificate number come in on
     * the launch intent, and the Boolean result goes out in the broadcast.
     */
    public static final String ACTION_FACE_VERIFY_AUTH = "action_face_verify_auth";
    public static final String KEY_FACE_VERIFY_AUTH_NAME = "key_face_verify_auth_name";
    public static final String KEY_FACE_VERIFY_AUTH_CER_NO = "key_face_verify_auth_cer_no";
    public static final String KEY_FACE_VERIFY_AUTH_RESULT = "key_face_verify_selected_result";

    /**
     * Filled in onCreate from the intent; null when the extra is absent or there is no intent.
     */
    private String userName;
    private String certNo;
    /**
     * Assigned in initView and read by setupAgreementText and the start button handler.
     */
    private TextView agreementText;
    private CheckBox agreementCheckBox;

    private void initView() {
        IpChange ipChange = $ipChange;
        // When support reports a handler for this key, the call is handed to ipc$dispatch and the
        // body below is skipped; the same guard opens every method in this class.
        if (AndroidInstantRuntime.support(ipChange, "27454")) {
            ipChange.ipc$dispatch("27454", new Object[]{this});
            return;
        }
        ((TextView) findViewById(R.id.tv_auth_name)).setText(this.userName);
        ((TextView) findViewById(R.id.tv_auth_cer_no)).setText(this.certNo);
        this.agreementText = (TextView) findViewById(R.id.auth_agreement);
        this.agreementCheckBox = (CheckBox) findViewById(R.id.face_verify_agreement_checkbox);
        // A tap anywhere on the container flips the checkbox, so its state can change without
        // touching the box itself.
        findViewById(R.id.checkbox_container).setOnClickListener(new android.view.View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(android.view.View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27228")) {
                    ipChange.ipc$dispatch("27228", new Object[]{this, view});
                    return;
                }
                agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
            }
        });
        findViewById(R.id.btn_start_face_verify).setOnClickListener(new android.view.View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(android.view.View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27252")) {
                    ipChange.ipc$dispatch("27252", new Object[]{this, view});
                    return;
                }
                // An unticked box only shows a reminder toast; nothing is broadcast and the screen
                // stays open.
                if (!agreementCheckBox.isChecked()) {
                    AndTools.showToast(R.string.st_face_verify_auth_agreement_agree_tip);
                    return;
                }
                // Result true goes through LocalBroadcastManager, so only receivers registered
                // with it in this process see it; finish then closes the screen without sending
                // the false broadcast.
                Intent intent = new Intent(ACTION_FACE_VERIFY_AUTH);
                intent.putExtra(KEY_FACE_VERIFY_AUTH_RESULT, true);
                LocalBroadcastManager.getInstance(FaceVerifyFirstAuthActivity.this).sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * getCurrentEnv returning 0 selects the first base address and any other value the second; the
     * current time in milliseconds is appended as a timestamp parameter, so the address changes
     * from call to call.
     */
    private String getUserAgreementUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27296")) {
            return (String) ipChange.ipc$dispatch("27296", new Object[]{this});
        }

        StringBuilder urlBuilder = new StringBuilder();
        if (EnvironmentUtil.getCurrentEnv() == 0) {
            urlBuilder.append("https://im-pages-pre.example/im-page-groups/test/face-auth-agreement/index.html?showmenu=false");
        } else {
            urlBuilder.append("https://im-pages.example/im-page-groups/face-auth-agreement/index.html?showmenu=false");
        }
        urlBuilder.append("&timestamp=").append(System.currentTimeMillis());
        return urlBuilder.toString();
    }

    /**
     * Built the same way as getUserAgreementUrl, but for the face recognition agreement page.
     */
    private String getFaceCertifyUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27307")) {
            return (String) ipChange.ipc$dispatch("27307", new Object[]{this});
        }

        StringBuilder urlBuilder = new StringBuilder();
        if (EnvironmentUtil.getCurrentEnv() == 0) {
            urlBuilder.append("https://im-pages-pre.example/im-page-groups/test/face-certify/index.html?showmenu=false");
        } else {
            urlBuilder.append("https://im-pages.example/im-page-groups/face-certify/index.html?showmenu=false");
        }
        urlBuilder.append("&timestamp=").append(System.currentTimeMillis());
        return urlBuilder.toString();
    }

    /**
     * Attaches a click handler from startIndex up to startIndex plus the name length, then returns
     * a new red color span that the caller sets over the same range; a name of length 6 at index
     * 10 covers characters 10 to 15.
     */
    private ForegroundColorSpan createLinkSpan(SpannableString span, int startIndex, String protocolName, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27440")) {
            return (ForegroundColorSpan) ipChange.ipc$dispatch("27440", new Object[]{this, span, Integer.valueOf(startIndex), protocolName, url});
        }
        span.setSpan(new ClickableSpan() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(android.view.View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27202")) {
                    ipChange.ipc$dispatch("27202", new Object[]{this, view});
                    return;
                }
                try {
                    // Opens the url captured when the span was built, so its timestamp dates from
                    // setup, not from the click; any exception from navigation is printed and
                    // swallowed.
                    WebViewInterface.getInterfaceImpl().nav2WebView(FaceVerifyFirstAuthActivity.this, url, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27209")) {
                    ipChange.ipc$dispatch("27209", new Object[]{this, ds});
                    return;
                }
                // Keeps the default link drawing but removes the underline; the red color comes
                // from the separate color span.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, startIndex, startIndex + protocolName.length(), 0);
        return new ForegroundColorSpan(getResources().getColor(R.color.common_default_red_color));
    }

    /**
     * Broadcasts result false on the same action so a listener can tell a cancel from a confirm;
     * it does not finish the activity itself.
     */
    private void sendCancelBroadcast() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27523")) {
            ipChange.ipc$dispatch("27523", new Object[]{this});
            return;
        }
        Intent intent = new Intent(ACTION_FACE_VERIFY_AUTH);
        intent.putExtra(KEY_FACE_VERIFY_AUTH_RESULT, false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setupAgreementText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27530")) {
            ipChange.ipc$dispatch("27530", new Object[]{this});
            return;
        }

        String agreementTemplate = getString(R.string.st_face_verify_first_agreement);
        String userAgreement = getString(R.string.st_user_permission_protocol);
        String faceCertifyAgreement = getString(R.string.st_face_recogniztion_func_protocol);
        SpannableString spannable = new SpannableString(agreementTemplate);

        // indexOf finds only the first occurrence; -1 means the template lacks the name and that
        // link is skipped without error.
        int userAgreementIndex = agreementTemplate.indexOf(userAgreement);
        if (userAgreementIndex >= 0) {
            spannable.setSpan(createLinkSpan(spannable, userAgreementIndex, userAgreement, getUserAgreementUrl()),
                    userAgreementIndex, userAgreementIndex + userAgreement.length(), 0);
        }

        int faceCertifyIndex = agreementTemplate.indexOf(faceCertifyAgreement);
        if (faceCertifyIndex >= 0) {
            spannable.setSpan(createLinkSpan(spannable, faceCertifyIndex, faceCertifyAgreement, getFaceCertifyUrl()),
                    faceCertifyIndex, faceCertifyIndex + faceCertifyAgreement.length(), 0);
        }

        // LinkMovementMethod routes taps to the clickable spans, and the transparent highlight
        // hides the press color on the link text.
        agreementText.setText(spannable, TextView.BufferType.SPANNABLE);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(getContext().getResources().getColor(R.color.transparent));
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27463")) {
            ipChange.ipc$dispatch("27463", new Object[]{this});
            return;
        }
        // The cancel broadcast goes out before the default back handling runs.
        sendCancelBroadcast();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27471")) {
            ipChange.ipc$dispatch("27471", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify_first_auth);
        mActionBar.setTitle(R.string.dt_login_facebox_title);
        // Without an intent, userName and certNo stay null.
        if (getIntent() != null) {
            userName = getIntent().getStringExtra(KEY_FACE_VERIFY_AUTH_NAME);
            certNo = getIntent().getStringExtra(KEY_FACE_VERIFY_AUTH_CER_NO);
        }
        // initView assigns agreementText, which setupAgreementText dereferences, so swapping these
        // two calls throws NullPointerException.
        initView();
        setupAgreementText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27488")) {
            return (Boolean) ipChange.ipc$dispatch("27488", new Object[]{this, item});
        }
        // Only the home-up item sends the cancel broadcast; the superclass result is returned for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            sendCancelBroadcast();
        }
        return super.onOptionsItemSelected(item);
    }
}
