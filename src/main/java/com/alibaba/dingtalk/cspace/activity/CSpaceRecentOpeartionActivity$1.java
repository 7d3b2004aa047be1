/*
 * Pull-to-refresh listener for the recent operations screen: it calls access$14700 on the activity
 * with 1, but drops the refresh while the activity's isLoading flag is set.
 */
package com.alibaba.dingtalk.cspace.activity;

import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;

final class CSpaceRecentOpeartionActivity$1 implements SwipeRefreshLayout.OnRefreshListener {
    final CSpaceRecentOpeartionActivity activity;

    CSpaceRecentOpeartionActivity$1(CSpaceRecentOpeartionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        if (!this.activity.isLoading) {
            CSpaceRecentOpeartionActivity.access$14700(this.activity, 1);
        }
    }
}
