/*
 * Single entry point for the update check; the model or a failure is handed to the given listener.
 */
package com.alibaba.android.update.idl.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.update.idl.models.AppGrayModel;

public interface ILwpUpdateService {

    /**
     * 检查更新
     */
    void checkLwpUpdate(ApiEventListener<AppGrayModel> eventListener);

}
