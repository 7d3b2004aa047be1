/*
 * Base for the link-mic dialogs: it holds the LinkMicListener that subclasses notify and makes
 * outside taps cancel. After showing, it pins the window to the screen bottom at full width, with
 * a transparent background and no dimming. show and dismiss catch any Throwable from the platform
 * call and log it to the live channel instead of letting it propagate.
 */
package com.alibaba.android.dingtalk.live.ui.linkmic.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar8;

import unnamed.LinkMicListener;
import unnamed.StringUtils;
import unnamed.LogUtils;

public abstract class LinkMicDialog extends DDDialog {
    public LinkMicListener listener;

    /**
     * Package-private, so only dialogs in this package can extend it.
     */
    LinkMicDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        try {
            super.show();
        } catch (Throwable e) {
            LogUtils.log("live", null, StringUtils.concat(new String[]{"LinkMicDialog show failed, error", e.getMessage()}));
        }

        // The window layout runs after super.show even when that call threw, and is applied again
        // on every show.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.0f);
            window.setAttributes(attributes);
        }
    }

    @Override
    public void dismiss() {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        try {
            super.dismiss();
        } catch (Throwable e) {
            LogUtils.log("live", null, StringUtils.concat(new String[]{"LinkMicDialog dismiss failed, error", e.getMessage()}));
        }
    }
}
