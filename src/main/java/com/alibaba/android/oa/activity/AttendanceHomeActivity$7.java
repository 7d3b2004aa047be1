/*
 * Click handler for the organization settings button that AttendanceHomeActivity$9 shows to bosses
 * and master admins; it navigates to the settings page through the Navigator artifact. The intent
 * rewriter runs at navigation time and copies the org id and the boss, master-admin and
 * subscription flags as extras, so any values that bossSettingReceiver changed earlier are the
 * ones sent.
 */
package com.alibaba.android.oa.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar6;

final class AttendanceHomeActivity$7 implements View.OnClickListener {
    final AttendanceHomeActivity activity;

    AttendanceHomeActivity$7(AttendanceHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this.activity)
                .to("https://qr.dingtalk.com/calendar/boss_setting.html",
                        new IntentRewriter() {
                            @Override
                            public final Intent onIntentRewrite(Intent intent) {
                                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                                intent.putExtra("org_id", AttendanceHomeActivity$7.this.activity.orgId);
                                intent.putExtra("is_boss", AttendanceHomeActivity$7.this.activity.isBoss);
                                intent.putExtra("is_master_admin", AttendanceHomeActivity$7.this.activity.isMasterAdmin);
                                intent.putExtra("is_subscribe", AttendanceHomeActivity$7.this.activity.isSubscribe);
                                return intent;
                            }
                        });
    }
}
