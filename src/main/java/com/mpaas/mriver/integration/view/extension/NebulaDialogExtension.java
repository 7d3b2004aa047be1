/*
 * Supplies one object for three platform hooks: a URL check against configurable regular
 * expressions, a handler for agreement-link clicks, and factories for notice and input dialogs.
 * hasPermission reads the "ta_agreementUrlRegex" config and parses it into a JSON array. It then
 * passes the array through matchRules to match, which tests the URL-decoded string against each
 * string entry. The two createDialog overloads copy the param's texts, colours and cancelable flag
 * into AntUI dialogs and forward button presses and cancel to the listeners the param carries. No
 * state is kept between calls.
 */
package com.mpaas.mriver.integration.view.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.dialog.AgreementConfirmPoint;
import com.alibaba.ariver.app.api.point.dialog.CreateDialogParam;
import com.alibaba.ariver.app.api.point.dialog.CreatePromptParam;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.app.api.point.dialog.PromptPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alipay.mobile.antui.dialog.AUInputDialog;
import com.alipay.mobile.antui.dialog.AUNoticeDialog;

import java.net.URLDecoder;

@Keep
public class NebulaDialogExtension implements AgreementConfirmPoint, DialogPoint, PromptPoint {

    public static final String TAG = "NebulaDialogExtension";

    @Override
    public boolean hasPermission(App app, String s) {
        // The default passed here is null, so without a configured value no matching is attempted
        // and the method returns false.
        String config = RVProxy.get(RVConfigService.class).getConfig("ta_agreementUrlRegex", null);
        if (config != null) {
            JSONArray array = JSONUtils.parseArray(config);
            if (matchRules(s, array)) {
                return true;
            }
        }
        RVLogger.d("hasPermission  check result is false, url=" + s);
        return false;

    }

    /**
     * Lets match run only when there is at least one rule. Despite the parameter name,
     * hasPermission passes the URL here.
     */
    private boolean matchRules(String appId, JSONArray array) {

        if (array == null) {
            return false;
        }

        if (array.size() == 0) {
            return false;
        }

        return match(appId, array);

    }

    /**
     * Decodes the URL once, then tries each entry as a regex against the decoded text and stops at
     * the first hit; for example "%2F" in the input is compared as "/". Non-string entries are
     * skipped. A pattern that throws is logged and the loop moves on. A failure while decoding is
     * logged and leaves the result false.
     */
    private boolean match(String url, JSONArray array) {
        boolean result = false;
        try {
            String decode = URLDecoder.decode(url);
            for (Object o : array) {
                if (o == null || !(o instanceof String)) {
                    continue;
                }
                try {
                    if (PatternUtils.matchRegex((String) o, decode)) {
                        result = true;
                        break;
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }

        return result;
    }

    @Override
    public void onAgreementClick(App app, String s) {
        RVLogger.d("onAgreementClick  check result is false, appId=" + (app != null ? app.getAppId() : "") + " url=" + s);
        Bundle bundle = new Bundle();
        bundle.putString("url", s);
        bundle.putString("startMultApp", "YES");
    }

    @Override
    public Dialog createDialog(Activity activity, final CreateDialogParam param) {
        // The dialog is built but not shown; the caller decides when to show the returned Dialog.
        final AUNoticeDialog dialog = new AUNoticeDialog(activity, param.getTitle(), param.getMessage(), param.getPositiveString(), param.getNegativeString(), param.cancelable);
        dialog.setPositiveTextColor(param.positiveTextColor);
        dialog.setNegativeTextColor(param.negativeTextColor);
        dialog.setPositiveListener(new AUNoticeDialog.OnClickPositiveListener() {

            public void onClick() {
                if (param.positiveListener != null) {
                    // A positive press reports which=0 to the caller's listener and a negative
                    // press reports 1. A listener left null makes that button only dismiss, with
                    // nothing forwarded.
                    param.positiveListener.onClick(dialog, 0);
                }
            }
        });
        dialog.setNegativeListener(new AUNoticeDialog.OnClickNegativeListener() {

            public void onClick() {
                if (param.negativeListener != null) {
                    param.negativeListener.onClick(dialog, 1);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if (param.cancelListener != null) {
                    param.cancelListener.onCancel(dialog);
                }
            }
        });
        return dialog;
    }

    @Override
    public Dialog createDialog(Activity activity, final CreatePromptParam param) {
        final AUInputDialog dialog = new AUInputDialog(activity, param.getTitle(), param.getMessage(), param.getPositiveString(), param.getNegativeString(), param.cancelable);
        dialog.setPositiveTextColor(param.positiveTextColor);
        dialog.setNegativeTextColor(param.negativeTextColor);
        // Unlike the notice variant, this dialog is already visible when returned, because it is
        // shown before the hint and listeners are set.
        dialog.show();
        dialog.getInputContent().setHint(param.getPlaceHolder());
        dialog.setNegativeListener(new AUInputDialog.OnClickNegativeListener() {

            public void onClick() {
                if (param.negativeListener != null) {
                    // In this dialog a negative press reports which=0.
                    param.negativeListener.onClick(dialog, 0);
                }
            }
        });
        dialog.setPositiveListener(new AUInputDialog.OnClickPositiveListener() {

            public void onClick(String text) {
                if (param.positiveListener != null) {
                    // The text passed on is read from the input field at click time, not taken
                    // from this callback's text argument.
                    param.positiveListener.onClick(dialog, dialog.getInputContent().getText().toString());
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialogInterface) {
                if (param.cancelListener != null) {
                    // The AUInputDialog itself, not the dialogInterface argument, goes to the
                    // cancel listener.
                    param.cancelListener.onCancel(dialog);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
