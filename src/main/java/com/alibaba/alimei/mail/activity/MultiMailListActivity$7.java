/*
 * Resets the filter menu icon's text to the icon_act_open string whenever the filter popup window
 * is dismissed.
 */
package com.alibaba.alimei.mail.activity;

import com.pnf.dex2jar5;

import unnamed.AppResources;
import unnamed.PopupWindowHelper;

final class MultiMailListActivity$7 extends PopupWindowHelper.DismissListener {
    final /* synthetic */ MultiMailListActivity activity;

    MultiMailListActivity$7(MultiMailListActivity this$0) {
        activity = this$0;
    }

    @Override
    public final void onDismiss() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        activity.filterMenuIcon.setText(AppResources.StringRes2.icon_act_open);
    }
}
