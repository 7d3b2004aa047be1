/*
 * Handles the dentry info answer requested by SpaceInfoListener and, on success, opens the
 * send-to-chat screen with that one dentry. Both outcomes dismiss the loading dialog on the
 * listener's context, which must be a DingtalkBaseActivity for the cast to hold. Values from the
 * listener's SpaceDo fill gaps in the answer, and the listener's Bundle supplies the send source,
 * statistic key, message and origin flag.
 */
package com.alibaba.dingtalk.cspace.impl;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

class SpaceInfoCallback implements ApiEventListener<DentryModel> {
    private static transient IpChange $ipChange;
    final SpaceInfoListener outer ;


    SpaceInfoCallback(SpaceInfoListener outer){
        this.outer = outer;
    }

    @Override
    public void onException(String errorCode, String errorMsg) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57455")) {$ipChange.ipc$dispatch("57455",new Object[]{this, errorCode, errorMsg});return;}
        ((DingtalkBaseActivity)outer.context).dismissLoadingDialog();
        // One specific error code gets the cspace_file_not_exist string as the toast text, with
        // errorMsg in the first argument where other errors pass the code.
        if ("13023000".equals(errorCode)) {
            AndTools.showErrorToast(errorMsg, outer.context.getString(R.string.cspace_file_not_exist));
        } else {
            AndTools.showErrorToast(errorCode, errorMsg);
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57457")) {$ipChange.ipc$dispatch("57457",new Object[]{this, data, progress});return;}

    }

    @Override
    public void onDataReceived(DentryModel result) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange,"57451")) {$ipChange.ipc$dispatch("57451",new Object[]{this, result});return;}
        // Returns before touching the dialog when the listener has no context; onException does
        // not make this check.
        if(outer.context == null){
            return;
        }

        String sendFrom = null;
        String statisticKey = null;
        Message message = null;
        String fromFlag = null;

        ((DingtalkBaseActivity)outer.context).dismissLoadingDialog();
        if (null != result) {
            ArrayList<DentryModel> dentryModels = new ArrayList<>();
            result.setPrivateTag(outer.spaceDo.privateTag);
            // 兼容文件夹没有当前大小
            if (FileUtils.isDentryFolder(result)
                    && result.getSize() <= 0
                    && FileUtils.isSpaceDoFolder(outer.spaceDo)) {
                result.setSize(outer.spaceDo.fileSize);
            }
            dentryModels.add(result);
            // Without a bundle, all four extras stay null and null is passed as the bundle too;
            // message is read only when its key is present.
            if(outer.bundle != null){
                sendFrom = outer.bundle.getString("space_transfer_src");
                statisticKey = outer.bundle.getString("space_statistic_key");
                if(outer.bundle.containsKey("message")){
                    message = (Message) outer.bundle.getSerializable("message");
                }
                fromFlag = outer.bundle.getString("im_navigator_from");
            }
            // The conversation id given to navToSendChat is the SpaceDo's orgId converted by
            // Utils.toLong.
            long conversationId = Utils.toLong(outer.spaceDo.orgId);
            SpaceNavigator.navToSendChat(outer.context, conversationId, dentryModels, null, sendFrom, statisticKey, message, fromFlag,outer.bundle);
        } else {
            AndTools.showErrorToast("2012","data error");
        }
    }
}
