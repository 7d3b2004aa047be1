/*
 * Opens the statistics page for a file from its "more" menu. The handler records the click, checks
 * the params, and then navigates only when a network connection is available.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

/**
 * 查看统计
 */

public class SpaceMenuStatisticHandler extends SpaceMenuHandler {
    @Override
    public void handle(Context context, SpaceMenuParamModel info, Object extra) {
        // The click is recorded before the check, so rejected taps are counted too.
        DoraemonTools.getStatistics().ctrlClicked("space_file_more_viewstat_click");
        if (!checkParamValid(context, info, true)) {
            return;
        }

        DentryModel dentryModel = info.dentryModel;
        // Network state is read through the application instance. When offline, a toast is shown
        // and the handler does not navigate.
        if (AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            SpaceNavigator.navToStatistic(context, dentryModel, info.spaceType, info.orgId);
        } else {
            AndTools.showToast(context.getString(R.string.network_no_connection));
        }
    }
}
