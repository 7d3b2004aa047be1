/*
 * Opens the online-edit statistic page for a space file. It passes the space id, file server id,
 * conversation id and SpaceDo through OnlineEditStatisticArgs to SpaceInterface.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspacebase.space.OnlineEditStatisticArgs;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;

/**
 * Handler for online editor's statistic.
 */
public class SpaceMenuOnlineEditStatisticHandler extends SpaceMenuHandler {

    @Override
    protected void handle(Context context, SpaceMenuParamModel paramModel, Object extra) {
        // A validation failure returns before args is built, so no page opens.
        if (!checkParamValid(context, paramModel, true)) {
            return;
        }
        OnlineEditStatisticArgs args = new OnlineEditStatisticArgs();
        DentryModel model = paramModel.dentryModel;
        args.spaceId = model.getSpaceId();
        args.fileId = model.getServerId();
        args.convId = paramModel.conversationId;
        args.spaceDo = ModelConvertTools.getSpaceDo(model);
        // An empty conversation id from the menu parameters is replaced by the conversation id
        // that SpaceOrgCache maps to the file's space id.
        if(TextUtils.isEmpty(args.convId)) {
            args.convId = SpaceOrgCache.getInstance().getConversationId(args.spaceId);
        }
        SpaceInterface.getInterfaceImpl().navToOnlineEditStatistic(context, args);
    }
}
