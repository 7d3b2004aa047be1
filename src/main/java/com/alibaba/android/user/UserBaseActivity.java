/*
 * Base activity for user pages that keeps one Trace per instance. The trace is opened in onCreate
 * under the module name from model() and the class name, and it is closed in onDestroy. The trace
 * helpers build a message with a DDStringBuilder and write it only when the trace exists. Toast
 * and dialog helpers show fixed error strings. The setContentView overrides and the setup methods
 * cache the support action bar so pages can hide it or show it with a back arrow. Methods that
 * begin with an AndroidInstantRuntime.support check pass the call to $ipChange when that check
 * succeeds, and then skip their own body.
 */
package com.alibaba.android.user;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import unnamed.IconFontHelper;

/**
 * Base Activity
 */
public class UserBaseActivity extends DingtalkBaseActivity {
    /**
     * Handler used by the support checks; when a check succeeds for a key, the method passes its
     * receiver and arguments here instead of running.
     */
    private static transient IpChange $ipChange;

    /**
     * Null until onCreate runs its body, which is why each trace helper checks it before writing.
     */
    private Trace trace;

    /** Action-bar icons from the icon font, for the pages' menus. */
    protected IconFontHelper iconFontHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "2193")) {
            $ipChange.ipc$dispatch("2193", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        iconFontHelper = new IconFontHelper(this);

        // Activity life cycle trace
        trace = UserTraceUtil.startTrace(model(), getClass().getName());
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "2262")) {
            $ipChange.ipc$dispatch("2262", new Object[]{this});
            return;
        }
        // Ends the trace before the base teardown, pairing with the start in onCreate; trace is
        // still null here if onCreate was dispatched instead of run.
        UserTraceUtil.endTrace(trace);
        super.onDestroy();
    }

    /**
     * Toast function not implemented error
     */
    public void todoFunctionToast() {
        if (AndroidInstantRuntime.support($ipChange, "2533")) {
            $ipChange.ipc$dispatch("2533", new Object[]{this});
            return;
        }
        AndTools.showToast(R.string.coming_soon);
    }

    /**
     * Toast wrong arguments error
     */
    public void wrongArgumentsToast() {
        if (AndroidInstantRuntime.support($ipChange, "3676")) {
            $ipChange.ipc$dispatch("3676", new Object[]{this});
            return;
        }
        AndTools.showToast(R.string.wrong_arguments);
    }

    /**
     * Show network error info
     */
    public void showNetworkErrorDialog() {
        if (AndroidInstantRuntime.support($ipChange, "2338")) {
            $ipChange.ipc$dispatch("2338", new Object[]{this});
            return;
        }
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        builder.setTitle(R.string.network_error);
        builder.setPositiveButton(R.string.sure, R.color.common_default_gray_color, null);
        builder.setCanceledOnTouchOutside(true);
        builder.show();
    }

    /**
     * Module name
     */
    public String model() {
        if (AndroidInstantRuntime.support($ipChange, "2060")) {
            // Overriding this changes the module name under which onCreate opens the trace.
            return (String) $ipChange.ipc$dispatch("2060", new Object[]{this});
        } else {
            return "user_ct";
        }
    }

    public void traceInfo(Object... objs) {
        if (AndroidInstantRuntime.support($ipChange, "3036")) {
            $ipChange.ipc$dispatch("3036", new Object[]{this, objs});
            return;
        }
        // A null array writes nothing; elements are appended one after another with no separator,
        // so traceInfo("uid=", 42) builds uid=42, and the text is discarded when no trace exists.
        if (objs != null) {
            DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
            for (Object obj : objs) {
                ddsb.append(obj);
            }
            if (trace != null) {
                trace.info(ddsb.toString());
            }
        }
    }

    public void traceException(String processName, String errCode, String errInfo) {
        if (AndroidInstantRuntime.support($ipChange, "2794")) {
            $ipChange.ipc$dispatch("2794", new Object[]{this, processName, errCode, errInfo});
            return;
        }
        DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
        ddsb.append(processName);
        // The parts are joined with no separators, so processName login, errCode 500 and errInfo
        // timeout give loginexp:code:500rsn:timeout.
        ddsb.append("exp:");
        ddsb.append("code:");
        ddsb.append(errCode);
        ddsb.append("rsn:");
        ddsb.append(errInfo);
        if (trace != null) {
            trace.info(ddsb.toString());
        }
    }

    public void traceShare(String k, Object val) {
        if (AndroidInstantRuntime.support($ipChange, "3509")) {
            $ipChange.ipc$dispatch("3509", new Object[]{this, k, val});
            return;
        }
        DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
        // The message has the form pref, k:<k>,val:<val>, for example pref, k:lang,val:en.
        ddsb.append("pref, k:");
        ddsb.append(k);
        ddsb.append(",val:");
        ddsb.append(val);
        if (trace != null) {
            trace.info(ddsb.toString());
        }
    }

    public void traceNull(String varName) {
        if (AndroidInstantRuntime.support($ipChange, "3459")) {
            $ipChange.ipc$dispatch("3459", new Object[]{this, varName});
            return;
        }
        DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
        ddsb.append(varName);
        ddsb.append(" is null");
        if (trace != null) {
            trace.info(ddsb.toString());
        }
    }

    /** The support action bar of the page, kept once the content view is set. */
    protected ActionBar actionBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Read only after super.setContentView, so the cached bar matches the content just set;
        // the same holds for the View overload below.
        actionBar = getSupportActionBar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        actionBar = getSupportActionBar();
    }

    /** Refreshes {@link #actionBar} after a page set its content view by other means. */
    protected void afterContentViewSet() {
        actionBar = getSupportActionBar();
    }

    /** Login and account pages: the window resizes for the keyboard and shows no action bar. */
    protected void setupWindow() {
        // Resize mode lets the keyboard shrink the window so the page's inputs stay visible; the
        // bar is refreshed first because the page may have set its content without these
        // overrides.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        afterContentViewSet();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** Shows the action bar with a back arrow. */
    protected void setupTitleBar() {
        // getSupportActionBar returns null when the theme has no action bar, and in that case
        // nothing is shown.
        afterContentViewSet();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showNetworkUnavailableTip() {
        // Uses the same string as the network-error dialog, shown as a toast with no button, and
        // has no dispatch check.
        AndTools.showToast(R.string.network_error);
    }
}
