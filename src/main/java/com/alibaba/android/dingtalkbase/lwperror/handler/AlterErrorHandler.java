/*
 * Shows an alert dialog for an error, with an optional title, an optional message and up to two
 * buttons. Each button may route a URL through the router that DingtalkBase supplies.
 * ResponseErrorAguaConfig builds it from the first and second entries of a config's actions array.
 */
package com.alibaba.android.dingtalkbase.lwperror.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

public class AlterErrorHandler implements ErrorHandler {
    private String title;
    private String message;
    private String positiveButtonText;
    private String negativeButtonText;
    private String positiveActionUrl;
    private String negativeActionUrl;

    /**
     * Parameter order differs from field order: positive text, positive URL, then negative text,
     * negative URL.
     */
    public AlterErrorHandler(String t, String msg, String positiveButtonText, String positiveActionUrl, String negativeButtonText, String negativeActionUrl) {
        title = t;
        message = msg;
        this.positiveButtonText = positiveButtonText;
        this.positiveActionUrl = positiveActionUrl;
        this.negativeButtonText = negativeButtonText;
        this.negativeActionUrl = negativeActionUrl;
    }

    @Override
    public void handle(final Activity activity) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        // Empty or null parts are left out, so an entry without a title shows only the message.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // A button appears only when its text is non-empty, so one action yields a single positive
        // button.
        if (!TextUtils.isEmpty(positiveButtonText)) {
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no URL or no router registered, the click routes nothing.
                    if (!TextUtils.isEmpty(positiveActionUrl) && DingtalkBase.getInstance().getLWPHandleActionRouter() != null) {
                        DingtalkBase.getInstance().getLWPHandleActionRouter().route(activity, positiveActionUrl);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(negativeButtonText)) {
            builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!TextUtils.isEmpty(negativeActionUrl) && DingtalkBase.getInstance().getLWPHandleActionRouter() != null) {
                        DingtalkBase.getInstance().getLWPHandleActionRouter().route(activity, negativeActionUrl);
                    }
                }
            });
        }
        builder.show(false);
    }
}
