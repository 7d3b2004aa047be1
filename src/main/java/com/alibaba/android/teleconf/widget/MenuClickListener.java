/*
 * Handles a click in the dial pad's call menu by placing a system phone call to the chosen search
 * result's contact, then resetting the pad. The which argument is not read, so every menu item
 * acts the same. The layout's context is cast to Activity for the call, and the layout's input and
 * results are cleared afterwards, followed by a true show-changed notice.
 */
package com.alibaba.android.teleconf.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.teleconf.data.TeleConfSearchObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import unnamed.KeywordHighlighter;
import unnamed.AppLogger2;

final class MenuClickListener implements DialogInterface.OnClickListener {
    final TeleConfSearchObject searchObject;
    final TeleConfDialPadLayout layout;

    MenuClickListener(TeleConfDialPadLayout teleConfDialPadLayout, TeleConfSearchObject teleConfSearchObject) {
        layout = teleConfDialPadLayout;
        searchObject = teleConfSearchObject;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (!TextUtils.isEmpty(searchObject.userIdentity.mobile)) {
            String mobile = KeywordHighlighter.removeHighlight(searchObject.userIdentity.mobile);
            String name = !TextUtils.isEmpty(searchObject.userIdentity.alias) ? searchObject.userIdentity.alias : searchObject.userIdentity.nick;
            // The mobile is checked again after highlight markup is stripped, and no call is made
            // if nothing remains.
            if (!TextUtils.isEmpty(mobile)) {
                AppLogger2.info("tele_conf", TeleConfDialPadLayout.TAG, "Create sys call " + mobile);
                TelConfInterface.getInterfaceImpl().createSystemPhoneCall((Activity) layout.context, searchObject.userIdentity.uid, name, mobile);
            }
        }
        layout.clearInput();
        if (layout.showChangedListener != null) {
            layout.showChangedListener.onShowChanged(true);
        }
    }
}
