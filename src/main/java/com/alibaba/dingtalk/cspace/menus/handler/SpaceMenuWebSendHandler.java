/*
 * Sends a file from the web version to a chat. The message id is parsed with 0 as the fallback,
 * the file is wrapped in a one-element list, and the send-chat overload is chosen by whether orgId
 * is 0.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;

import java.util.ArrayList;

/**
 * 网页版发送到会话
 */

public class SpaceMenuWebSendHandler extends SpaceMenuHandler {
    @Override
    public void handle(Context context, SpaceMenuParamModel model, Object extra) {
        if (!checkParamValid(context, model, true)) {
            return;
        }
        DentryModel dentryModel = model.dentryModel;
        // A null or non-numeric msgId throws NumberFormatException and leaves msgId at 0. For
        // example, "42" gives 42.
        long msgId = 0;
        try {
            msgId = Long.parseLong(model.msgId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ArrayList<DentryModel> models = new ArrayList<>(1);
        models.add(dentryModel);
        long orgId = model.orgId;
        // An orgId of 0 calls the overload without an org argument. Any other value is passed
        // through to the org-specific overload.
        if (0 == orgId) {
            SpaceNavigator.navToSendChat(context, models, model.src, "space_detail_send_contact_success", model.conversationId, msgId);
        } else {
            SpaceNavigator.navToSendChat(context, orgId, models, model.src, "space_detail_send_contact_success", model.conversationId, msgId);
        }
    }

}
