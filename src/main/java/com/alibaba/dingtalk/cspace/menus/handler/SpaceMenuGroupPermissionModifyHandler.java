/*
 * Opens the read-only choose page for a group's space, only after validation passes and when an
 * org conversation model is present. A click statistic is recorded first, and the space id is
 * converted to long with ConvertVoUtil.toLong.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

public class SpaceMenuGroupPermissionModifyHandler extends SpaceMenuHandler {
    @Override
    protected void handle(Context context, SpaceMenuParamModel paramModel, Object extra) {
        if (!checkParamValid(context, paramModel, true)) {
            return;
        }
        if(paramModel.orgConvModel == null) {
            return;
        }
        DoraemonTools.getStatistics().ctrlClicked("space_orgfile_chatfile_setting_click");
        SpaceNavigator.navToReadOnlyChoosePage(context, paramModel.orgConvModel, paramModel.orgId, ConvertVoUtil.toLong(paramModel.dentryModel.getSpaceId()));
    }
}
