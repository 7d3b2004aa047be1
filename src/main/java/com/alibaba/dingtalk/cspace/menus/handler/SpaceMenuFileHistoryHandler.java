/*
 * Records the file history click statistic, then runs checkParamValid; the handler does nothing
 * further with its result, and the statistic is counted even for invalid input.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

public class SpaceMenuFileHistoryHandler extends SpaceMenuHandler {
    @Override
    protected void handle(Context context, SpaceMenuParamModel paramModel, Object extra) {
        DoraemonTools.getStatistics().ctrlClicked("cspace_mobile_file_history");
        checkParamValid(context, paramModel, true);
    }
}
