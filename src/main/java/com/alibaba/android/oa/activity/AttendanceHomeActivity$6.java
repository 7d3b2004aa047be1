/*
 * Click handler for the help icon. It opens the help web page with the options menu and bottom
 * buttons turned off. On a first visit, which onCreate detected from a per-user preference, it
 * also swaps the highlighted icon for the normal one and stores false under that preference, so
 * later visits start with the normal icon.
 */
package com.alibaba.android.oa.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.pnf.dex2jar6;

import unnamed.AppContextHolder;
import unnamed.PreferenceHelper;
import unnamed.R;

final class AttendanceHomeActivity$6 implements View.OnClickListener {
    final AttendanceHomeActivity activity;
    final boolean firstTime;
    final ImageView helpIcon;

    AttendanceHomeActivity$6(AttendanceHomeActivity activity, boolean z, ImageView imageView) {
        this.activity = activity;
        this.firstTime = z;
        this.helpIcon = imageView;
    }

    @Override
    public final void onClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://help.example/market/miniappexp.php?lwfrom=20150828102949399&type=calendar");
        bundle.putBoolean("show_options_menu", false);
        bundle.putBoolean("show_bottom_botton", false);
        MainModuleInterface.getInstance().openWebPage(this.activity, bundle);
        // firstTime is fixed when the listener is built, so every click on this screen instance
        // writes the same false value again.
        if (this.firstTime) {
            this.helpIcon.setImageResource(R.drawable.attendance_detail_help);
            PreferenceHelper.putBoolean(this.activity,
                    "user_first_in_attentace" + AppContextHolder
                            .getInstance().getAccount().getCurrentUid(), false);
        }
    }
}
