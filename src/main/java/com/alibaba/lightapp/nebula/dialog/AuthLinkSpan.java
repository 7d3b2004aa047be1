/*
 * Makes a stretch of dialog text clickable. A click opens the address in url in a common web view,
 * through the runtime's reverse interface and with the owning dialog's context. The span is drawn
 * in a fixed red color with no underline. url is put into the bundle exactly as it is, so it
 * should be set before the text can be clicked.
 */
package com.alibaba.lightapp.nebula.dialog;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.R;
import com.android.alibaba.ip.runtime.IpChange;

public final class AuthLinkSpan extends ClickableSpan {
    public final MiniAppAuthDialog dialog;
    public static transient volatile IpChange $ipChange;
    public String url;

    public AuthLinkSpan(MiniAppAuthDialog miniAppAuthDialog) {
        this.dialog = miniAppAuthDialog;
    }

    @Override
    public final void onClick(View view) {
        // When a patch object is installed in $ipChange, the call is forwarded to it with this and
        // the arguments, and the local body is skipped; every method in these files follows the
        // same pattern.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", this.url);
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(MiniAppAuthDialog.contextOf(this.dialog), bundle);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("updateDrawState.(Landroid/text/TextPaint;)V", new Object[]{this, textPaint});
        } else if (textPaint != null) {
            textPaint.setColor(MiniAppAuthDialog.contextOf(this.dialog).getResources().getColor(R.color.authorize_common_red));
            textPaint.setUnderlineText(false);
        }
    }
}
