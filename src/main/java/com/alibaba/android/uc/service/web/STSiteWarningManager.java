/*
 * Decides whether a URL counts as external and shows a warning dialog before opening it.
 * isShowExternalDialog combines a remote on/off switch read through AguaEntry with a host and
 * scheme check. Both showNormalDialog overloads share one dialog field, so only one warning is
 * open at a time.
 */
package com.alibaba.android.uc.service.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.eason.JsonField;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class STSiteWarningManager {
    /**
     * The strings are resolved once, when the class loads, and every dialog reuses them.
     */
    private static final String titleText = ResHelper.getString(R.string.st_feeds_outsideurl_tips_title);
    private static final String commentText = ResHelper.getString(R.string.st_feeds_outsideurl_tips_comment);
    private static final String continueText = ResHelper.getString(R.string.st_feeds_outsideurl_tips_continue);
    private static final String cancelText = ResHelper.getString(R.string.st_feeds_outsideurl_tips_cancel);

    /**
     * Non-null while a warning is showing; the dismiss wrappers reset it to null.
     */
    private AlertDialog dialog;
    public boolean isCanFinish = true;

    // The app's own hosts and schemes are not treated as external
    private static boolean isExternalUrl(String url) {
        final String host = URLUtil.getHostFromUrl(url);
        // A leading dot is required, so "a.learning-site.example" matches but the bare
        // "learning-site.example" host does not.
        if (host.endsWith(".learning-site.example") || host.endsWith(".learning-cdn.example")) {
            return false;
        }
        String scheme = URLUtil.getSchemaFromUrl(url);
        return !TextUtils.equals(scheme, "dingtalk") && !TextUtils.equals(scheme, "dtxuexi");
    }

    public boolean isCongfigEnable() {
        LinkConfig config = AguaEntry.getInstance().getValue("external_link_configs", LinkConfig.class);
        // A missing config, or a config without the field, leaves enable at 0, so only an explicit
        // 1 turns the dialog on.
        return config != null && config.enable == 1;
    }

    public boolean isShowExternalDialog(String url){
        // Both the remote switch and the URL check must pass; isThirdParty applies the URL check
        // alone.
        return isCongfigEnable() && isExternalUrl(url);
    }

    public boolean isThirdParty(String url) {
        return isExternalUrl(url);
    }

    public void setCanFinish(boolean canFinish){
        isCanFinish = canFinish;
    }

    public void showNormalDialog(Context context, DialogInterface.OnClickListener listener, final DialogInterface.OnDismissListener dismissListener) {
        // A second call while a dialog is open does nothing, and neither of its listeners is
        // registered.
        if (dialog == null) {
            AlertDialog.Builder builder = new DDAlertDialog.Builder(context);
            // A back press or outside tap dismisses the dialog without calling the click listener,
            // but the dismiss wrapper still runs.
            builder.setCancelable(true);
            builder.setTitle(titleText);
            builder.setMessage(commentText);
            builder.setPositiveButton(continueText, listener);
            // One listener serves both buttons; it tells them apart by the which argument
            // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
            builder.setNegativeButton(cancelText, listener);

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss(dialogInterface);
                    // The caller's listener runs first, and the field is cleared after it, so a
                    // later call can show a new dialog.
                    dialog = null;
                }
            });

            dialog = builder.create();
            dialog.show();
        }
    }

    public void showNormalDialog(Context context, DialogInterface.OnClickListener Listener, final DialogInterface.OnClickListener gotoHomeListener, final DialogInterface.OnDismissListener dismissListener) {
        if (dialog == null) {
            AlertDialog.Builder builder = new DDAlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setTitle(titleText);
            builder.setMessage(commentText);
            builder.setPositiveButton(continueText, Listener);
            // Unlike the other overload, cancel goes to a separate listener, while continue keeps
            // the first one.
            builder.setNegativeButton(cancelText, gotoHomeListener);

            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dismissListener.onDismiss(dialogInterface);
                    dialog = null;
                }
            });

            dialog = builder.create();
            dialog.show();
        }
    }

    public static class LinkConfig {
        /**
         * Maps the JSON key "enable_dialog" to this field.
         */
        @JsonField(name = "enable_dialog")
        public int enable = 0;
    }
}
