/*
 * Shows a dialog that cannot be cancelled by back or outside taps, whose text links to two
 * agreement pages, and reports the user's answer through a Listener. onCreate calls initViews,
 * which inflates the layout, wires both buttons to this object's onClick, builds the linked text
 * in setupProtocolText and sizes the window to its content. onClick sends each button to a handler
 * that dismisses the dialog and then calls onConfirm or onCancel. show displays the dialog only
 * while the owning activity is alive.
 */
package com.alibaba.lightapp.faceverify.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class FaceVerifyServiceDialog extends Dialog implements View.OnClickListener {
    private static transient IpChange $ipChange;

    public static final String TAG = "FaceVerifyServiceDialog";

    /**
     * Owner used for string lookup, web navigation and the liveness check in show.
     */
    private final Activity activity;
    /**
     * Must be non-null, since both button handlers call it without a check.
     */
    private Listener listener;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * One of these is called per button press, after the dialog has been dismissed.
     */
    public interface Listener {
        void onConfirm();
        void onCancel();
    }

    /**
     * The style resource passed to super sets the dialog theme; views are created only later, when
     * onCreate runs initViews.
     */
    public FaceVerifyServiceDialog(@NonNull Activity activity, Listener listener) {
        super(activity, R.style.face_certify_privacy_dialog);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Picks the base address by whether getCurrentEnv returns 0 and appends the current time in
     * milliseconds as a timestamp; the link opens the address built when the text was set up.
     */
    private String getUserAgreementUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27628")) {
            return (String) ipChange.ipc$dispatch("27628", new Object[]{this});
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
     * Built the same way, for the face recognition agreement page.
     */
    private String getFaceCertifyUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27638")) {
            return (String) ipChange.ipc$dispatch("27638", new Object[]{this});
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
     * Registers a click span over the protocol name and returns a red color span for the caller to
     * place over the same characters, so each link carries two spans.
     */
    private ForegroundColorSpan createLinkSpan(SpannableString span, int startIndex, String protocolName, String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27644")) {
            return (ForegroundColorSpan) ipChange.ipc$dispatch("27644", new Object[]{this, span, Integer.valueOf(startIndex), protocolName, url});
        }
        span.setSpan(new ClickableSpan() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View widget) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27585")) {
                    ipChange.ipc$dispatch("27585", new Object[]{this, widget});
                    return;
                }
                try {
                    // Navigates with the owning activity rather than the dialog context; a failure
                    // is printed and the dialog stays open.
                    WebViewInterface.getInterfaceImpl().nav2WebView(activity, url, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "27596")) {
                    ipChange.ipc$dispatch("27596", new Object[]{this, ds});
                    return;
                }
                // Default link styling minus the underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, startIndex, startIndex + protocolName.length(), 0);
        return new ForegroundColorSpan(ResHelper.getColor(R.color.common_default_red_color));
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27651")) {
            ipChange.ipc$dispatch("27651", new Object[]{this});
            return;
        }
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.dialog_face_verify_privacy);
        // Back key and outside taps cannot close the dialog, so the answer comes from the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        // Both buttons share this object as listener; onClick tells them apart by identity.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        confirmButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Runs after contentView is assigned, since setupProtocolText writes into it.
        setupProtocolText();
        adjustWindowHeight();
    }

    private void onCancelClicked() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27657")) {
            ipChange.ipc$dispatch("27657", new Object[]{this});
            return;
        }
        // The dialog is dismissed before the listener runs, the same order as for confirm.
        dismiss();
        listener.onCancel();
    }

    private void onConfirmClicked() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27727")) {
            ipChange.ipc$dispatch("27727", new Object[]{this});
            return;
        }
        dismiss();
        listener.onConfirm();
    }

    private void setupProtocolText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27738")) {
            ipChange.ipc$dispatch("27738", new Object[]{this});
            return;
        }

        // The content must contain each protocol name verbatim; a missing name is found at -1 and
        // left unlinked, and only its first occurrence becomes a link.
        String content = activity.getString(R.string.st_ceritfy_proctocl_declaration_content);
        String userAgreement = ResHelper.getString(R.string.st_user_permission_protocol);
        String faceCertifyAgreement = ResHelper.getString(R.string.st_face_recogniztion_func_protocol);
        SpannableString spannable = new SpannableString(content);

        // For example, a name of length 8 starting at index 12 gets its click and color spans over
        // characters 12 through 19.
        int userAgreementIndex = content.indexOf(userAgreement);
        if (userAgreementIndex >= 0) {
            spannable.setSpan(createLinkSpan(spannable, userAgreementIndex, userAgreement, getUserAgreementUrl()),
                    userAgreementIndex, userAgreementIndex + userAgreement.length(), 0);
        }

        int faceCertifyIndex = content.indexOf(faceCertifyAgreement);
        if (faceCertifyIndex >= 0) {
            spannable.setSpan(createLinkSpan(spannable, faceCertifyIndex, faceCertifyAgreement, getFaceCertifyUrl()),
                    faceCertifyIndex, faceCertifyIndex + faceCertifyAgreement.length(), 0);
        }

        // LinkMovementMethod lets the clickable spans receive taps; the transparent highlight
        // hides the press color.
        contentView.setText(spannable, TextView.BufferType.SPANNABLE);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(getContext().getResources().getColor(R.color.transparent));
    }

    private void adjustWindowHeight() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27744")) {
            ipChange.ipc$dispatch("27744", new Object[]{this});
            return;
        }
        // Both the window and its attributes are checked for null; WRAP_CONTENT makes the window
        // only as tall as its content.
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (layoutParams != null) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27723")) {
            ipChange.ipc$dispatch("27723", new Object[]{this, view});
            return;
        }
        // Views other than the two buttons are ignored.
        if (view == cancelButton) {
            onCancelClicked();
        } else if (view == confirmButton) {
            onConfirmClicked();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As in every method here, a handler registered for this key replaces the body.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27732")) {
            ipChange.ipc$dispatch("27732", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27812")) {
            ipChange.ipc$dispatch("27812", new Object[]{this});
            return;
        }
        try {
            // Showing is skipped silently when the activity is null, destroyed or finishing, and
            // then neither listener method is called.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                super.show();
            }
        } catch (WindowManager.BadTokenException e) {
            TraceUtilsV2.imError("FaceVerify",
                    TOCTrackerMsgBean.builder().setMsg("show FaceVerifyServiceDialog err:" + e.getMessage()).build());
        }
    }
}
