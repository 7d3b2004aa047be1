/*
 * Sends a space file into a chat from the file list or the preview page. The handler first records
 * a click statistic, then checks the params. If the file is a video or image that can show as a
 * chat bubble but has no authorised thumbnail URL, it fetches the media info first, under a
 * loading dialog. That info is copied onto the DentryModel before the chat-send screen opens. If
 * the fetch fails or returns nothing, the file is still sent, just without the thumbnail data, so
 * every path ends in sendToChat.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.MimeUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;

import java.util.ArrayList;

public class SpaceMenuSendHandler extends SpaceMenuHandler {
    /**
     * Tag used in the trace logs written when the media-info fetch fails.
     */
    public static final String TAG = "SpaceMenuSendHandler";

    @Override
    public void handle(Context context, SpaceMenuParamModel info, Object extra) {
        if (info == null) {
            return;
        }
        // The tag picks the statistic key: 2 records a file-list click and 1 records a
        // preview-page click. Any other value records nothing. The click is counted even when the
        // check below fails.
        int pageTag = info.pageTag;
        if (pageTag == 2) {
            DoraemonTools.getStatistics().ctrlClicked("space_filelist_sendtocontact_click");
        } else if (pageTag == 1) {
            DoraemonTools.getStatistics().ctrlClicked("space_previewpage_sendtocontact_click");
        }

        if (!checkParamValid(context, info, true)) {
            return;
        }

        final DentryModel dentryModel = info.dentryModel;
        // The video and image branches use the same conditions apart from the extension test. Both
        // need an empty authPicUrl, a non-empty spaceId and an id above 0. For example, an image
        // that already has an authPicUrl skips the fetch and goes straight to sendToChat.
        if (MimeUtils.isSupportImBubbleVideo(dentryModel.getExtension())
                && TextUtils.isEmpty(dentryModel.getAuthPicUrl())
                && !TextUtils.isEmpty(dentryModel.getSpaceId()) && dentryModel.getId() > 0) {
            loadMediaInfo(context, info, dentryModel);
            return;
        } else if (MimeUtils.isSupportImBubbleImage(dentryModel.getExtension())
                && TextUtils.isEmpty(dentryModel.getAuthPicUrl())
                && !TextUtils.isEmpty(dentryModel.getSpaceId()) && dentryModel.getId() > 0) {
            loadMediaInfo(context, info, dentryModel);
            return;
        }
        sendToChat(context, info, dentryModel);
    }

    /**
     * Shows a loading dialog, then asks SpaceRPC for the file's media info. Each callback path
     * dismisses the dialog and then calls sendToChat, so the send is delayed but not dropped.
     */
    private void loadMediaInfo(final Context context,
                               final SpaceMenuParamModel info,
                               final DentryModel dentryModel) {
        final DDProgressDialog progressDialog = DDProgressDialog.show(context, null, context.getString(R.string.loading_tip), true, false);
        // The spaceId and serverId strings are converted to longs for the RPC. The server id is
        // used here, not the local id checked above.
        SpaceRPC.getInstance().infoMediaInfo(ConvertVoUtil.toLong(dentryModel.getSpaceId()), ConvertVoUtil.toLong(dentryModel.getServerId()), new ApiEventListener<SpaceMediaInfoModel>() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                // The dialog is dismissed first, so it is gone whichever way the callback ends.
                progressDialog.dismiss();
                TraceUtils.trace("CSpace", TAG,
                        StringUtils.getAppendString(
                                "infoMediaInfo spaceId: ", dentryModel.getSpaceId(),
                                ", fileId: ", dentryModel.getServerId(),
                                ", errorCode: ", errorCode,
                                ", errorMsg: ", errorMsg
                        ));
                // On failure the error is traced and the file is sent anyway, with no thumbnail
                // fields.
                sendToChat(context, info, dentryModel);
            }

            @Override
            public void onDataReceived(SpaceMediaInfoModel resultModel) {
                progressDialog.dismiss();
                // A null result is treated like a failure: it is traced and the file is sent
                // without media data.
                if (null == resultModel) {
                    TraceUtils.trace("CSpace", TAG,
                            StringUtils.getAppendString(
                                    "infoMediaInfo spaceId: ", dentryModel.getSpaceId(),
                                    ", fileId: ", dentryModel.getServerId(),
                                    ", result is null"
                            ));
                    sendToChat(context, info, dentryModel);
                } else {
                    // These setters change the same DentryModel object held in info.dentryModel,
                    // so the caller's model keeps the duration and thumbnail fields. The thumbnail
                    // media ids fill picUrl and authPicUrl, so a later send of this model no
                    // longer meets the fetch condition.
                    dentryModel.setDuration(resultModel.duration);
                    dentryModel.setPicUrl(resultModel.thumbnailMediaId);
                    dentryModel.setPicWidth(resultModel.thumbnailWidth);
                    dentryModel.setPicHeight(resultModel.thumbnailHeight);
                    dentryModel.setAuthPicUrl(resultModel.thumbnailAuthMediaId);
                    dentryModel.setAuthPicCode(resultModel.thumbnailAuthCode);
                    dentryModel.setPicSize(resultModel.thumbnailDataSize);
                    dentryModel.setPicRotation(resultModel.thumbnailRotation);
                    sendToChat(context, info, dentryModel);
                }
            }
        });
    }

    /**
     * msgId is parsed to a long. A null or non-numeric value, such as "" or "abc", throws
     * NumberFormatException and leaves 0, while "12345" gives 12345.
     */
    private void sendToChat(Context context, SpaceMenuParamModel info, DentryModel dentryModel) {
        long conversationMsgId = 0;
        try {
            conversationMsgId = Long.parseLong(info.msgId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The send-chat screen takes a list, so the single file is wrapped in a one-element list.
        ArrayList<DentryModel> models = new ArrayList<>(1);
        models.add(dentryModel);
        // orgId is looked up from the file's spaceId, not read from info.orgId.
        long orgId = SpaceNavigator.getOrgIdBySpaceId(dentryModel.getSpaceId());
        SpaceNavigator.navToSendChat(context, orgId, models, info.src, "space_detail_send_contact_success", info.conversationId, conversationMsgId);
    }
}
