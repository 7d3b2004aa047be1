/*
 * Contract for an update check whose result reaches the caller as an AppGrayModel through a
 * listener.
 */
package com.alibaba.android.rimet.biz.idl.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.update.idl.models.AppGrayModel;

public interface ILwpUpdateService {

    void checkLwpUpdate(ApiEventListener<AppGrayModel> apiEventListener);
}
