/*
 * Decides what to show when a micro app page opens. It reads the cached app info for the
 * activity's url and fetches the app statement for the main corp. It then either plays the timed
 * loading page or goes straight to the announcement dialog. The activity field must be set before
 * run is called, since run reads its url.
 */
package com.alibaba.lightapp.runtime.activity;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.helper.ClientContainerHelper;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;

public class CommonWebViewActivity$2 implements Runnable {

    CommonWebViewActivity activity;

    @Override
    public void run() {
        RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(activity.url);
        if (tempMicroAppInfo == null){
            return;
        }
        String loadKey = tempMicroAppInfo.agentId;
        int type = 0;
        // The agent id is preferred, with type 0. Only when it is empty does the app id serve as
        // the key, with type 2. When both are empty nothing is shown.
        if (TextUtils.isEmpty(loadKey)){
            loadKey = tempMicroAppInfo.appId;
            type = 2;
        }
        if (TextUtils.isEmpty(loadKey)) {
            return;
        } else {
            String corpId = ClientContainerHelper.getMainCorpId();
            AppStatementModel model = ClientContainerHelper.getAppStatement(corpId, loadKey, type);
            // The loading page is used only when the statement asks for it and the expiry check
            // passes. Every other case, including a null model, goes to showAnnounceDialog, which
            // itself ignores null models.
            if (model != null && model.showLoading
                    && ClientContainerHelper.checkLoadingExpire(corpId, loadKey, type)) {
                activity.showLoadingPage(tempMicroAppInfo, corpId, loadKey, type, model);
            } else {
                activity.showAnnounceDialog(model, corpId, loadKey, type);
            }
        }
    }
}
