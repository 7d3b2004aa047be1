package com.alibaba.android.teleconf.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.teleconf.data.TeleConfSearchObject;

import unnamed.KeywordHighlighter;
import unnamed.SysCallHelper;
import unnamed.AppLogger2;

/**
 * Action for every entry of a result's dialog menu, since which is ignored. It places the call
 * like a direct result tap, then clears the input and reports true.
 */
final class MenuClickListener implements DialogInterface.OnClickListener {
    final TeleConfSearchObject searchObject;
    final TeleConfDialPadLayout layout;

    MenuClickListener(TeleConfDialPadLayout teleConfDialPadLayout, TeleConfSearchObject teleConfSearchObject) {
        layout = teleConfDialPadLayout;
        searchObject = teleConfSearchObject;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (!TextUtils.isEmpty(searchObject.b.mobile)) {
            String mobile = KeywordHighlighter.a(searchObject.b.mobile);
            String name = !TextUtils.isEmpty(searchObject.b.alias) ? searchObject.b.alias : searchObject.b.nick;
            if (!TextUtils.isEmpty(mobile)) {
                AppLogger2.a("tele_conf", TeleConfDialPadLayout.TAG, "Create sys call " + mobile);
                // The cast requires layout.context to be an Activity.
                SysCallHelper.a((Activity) layout.context, searchObject.b.uid, name, null, mobile, true);
            }
        }
        layout.clearInput();
        if (layout.showChangedListener != null) {
            layout.showChangedListener.onShowChanged(true);
        }
    }
}
