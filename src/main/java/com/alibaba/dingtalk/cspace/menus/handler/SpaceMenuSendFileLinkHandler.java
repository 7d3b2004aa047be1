/*
 * Lets a user send a link to a space file to receivers they pick, but only for public-area spaces
 * and for cooperation spaces whose access control is off. All three public entry points end in
 * sendFileLink: the menu handler passes its param model, one overload takes a DentryModel
 * directly, and the id-based overload first loads the entry from the server. Only the id-based
 * overload passes a listener. It routes its own validation and load errors to that listener on the
 * main thread, or to a toast when the listener is null.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.data.CsDentryLoader;
import com.alibaba.dingtalk.cspace.managers.SpaceLinkManager;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.model.CsDentry;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;

/**
 * 发送文件链接
 */

public class SpaceMenuSendFileLinkHandler extends SpaceMenuHandler {

    /**
     * Rejects a null or non-Activity context and a null model before anything else, because the
     * sender below needs an Activity. Every rejection goes through
     * CSpaceUtils.callbackErrorOrToast with the given listener, which may be null.
     */
    private void sendFileLink(Context context, DentryModel dentryModel, long orgId, boolean isAdmin, ApiEventListener<Void> listener) {
        if (null == context || !(context instanceof Activity) || dentryModel == null) {
            CSpaceUtils.callbackErrorOrToast("null param", CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), listener);
            return;
        }
        // The entry stores its space type in the server's form, so it is converted into a
        // CSpaceType value before the checks below.
        int spaceType = CSpaceType.getSpaceTypeFromNetType(dentryModel.getSpaceTypeBelong());
        // Any space type other than public area or cooperation stops here with an error.
        if (!CSpaceType.isPublicArea(spaceType) && !CSpaceType.isCooperation(spaceType)) {
            CSpaceUtils.callbackErrorOrToast("invalid spaceType, only for PublicArea and Cooperation space", CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), listener);
            return;
        }

        // 仅当公共区或未启用权限控制的协作空间时才发送链接
        if (CSpaceType.isPublicArea(spaceType)
                || !SpaceAclUtil.getInstance().aclEnableForSpace(dentryModel.getSpaceId())) {
            // The cast depends on the instanceof check at the top. orgId comes from the caller and
            // is not re-derived here.
            SpaceLinkManager.SpaceLinkSender sender = new SpaceLinkManager.SpaceLinkSender((Activity) context, dentryModel, orgId);
            sender.setSendListener(listener);
            // The sender runs the receiver picker and the send, and reports the result to the
            // listener set on the line above.
            sender.chooseReceiverAndSendFileLink();
        } else {
            CSpaceUtils.callbackErrorOrToast("acl enabled for cooperation space", CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), listener);
        }
    }

    @Override
    protected void handle(Context context, SpaceMenuParamModel info, Object extra) {
        // Stops if the base-class check rejects the context or param model.
        if (!checkParamValid(context, info, true)) {
            return;
        }
        // A context that is not a DingtalkBaseActivity makes the menu action do nothing, with no
        // error shown.
        if (context instanceof DingtalkBaseActivity) {
            sendFileLink(context, info.dentryModel, info.orgId, info.isAdmin, null);
        }
    }

    /**
     * Overload for callers that already hold the DentryModel. It passes no listener.
     */
    public void handle(Context context, DentryModel dentryModel, long orgId, boolean isAdmin) {
        sendFileLink(context, dentryModel, orgId, isAdmin, null);
    }

    /**
     * Overload that starts from ids. A null or non-Activity context, or an empty spaceId or
     * dentryId, is reported before any load starts.
     */
    public void handle(final Context context, final String spaceId, String dentryId, final ApiEventListener<Void> listener) {
        if (null == context || !(context instanceof Activity) || TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(dentryId)) {
            if (listener != null) {
                CSpaceUtils.callbackErrorOnMainThread("null param", CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), listener);
            } else {
                AndTools.showToast(R.string.dt_cspace_invalid_param_tip);
            }
            return;
        }
        // Builds a load request that includes space info and turns the cache off, so the space
        // type and ACL checks run on data fresh from the server. The listener is wrapped by
        // DoraemonTools.newCallback together with the Activity.
        CsDentryLoader.loadDentry(CsDentryLoader.Request.create().setSpaceId(spaceId).setDentryId(dentryId).setWithSpaceInfo(true).setUseCache(false), DoraemonTools.newCallback(new ApiEventListener<CsDentry>() {
            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                // Load errors go to the caller's listener on the main thread, or become an error
                // toast when no listener was given.
                if (listener != null) {
                    CSpaceUtils.callbackErrorOnMainThread(errorCode, errorMsg, listener);
                } else {
                    AndTools.showErrorToast(errorCode, errorMsg);
                }
            }

            @Override
            public void onDataReceived(CsDentry resultModel) {
                // A null result, or one without a DentryModel, is passed to onException so it
                // follows the same error path.
                if (null == resultModel || null == resultModel.getDentryModel()) {
                    onException("null result", CSpaceUtils.getString(R.string.dt_cspace_invalid_result_tip));
                } else {
                    // The admin flag is worked out from the cached admin data for this spaceId.
                    // orgId is taken from the loaded model rather than from the caller.
                    boolean isAdmin = resultModel.checkAdmin(SpaceOrgCache.getInstance().getAdmin(spaceId));
                    DentryModel model = resultModel.getDentryModel();
                    sendFileLink(context, model, model.getOrgId(), isAdmin, listener);
                }
            }
        }, ApiEventListener.class, (Activity) context));
    }
}
