/*
 * Older RPC interface for the same gray-release check, whose handler receives an already decoded
 * AppGrayModel. LwpUpdateService uses it when the newer service is not enabled.
 */
package com.alibaba.android.update.idl.service;

import com.alibaba.android.update.idl.models.AppGrayModel;
import com.alibaba.android.update.idl.models.AppGrayRequestModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface UserIService extends SRemote {
	/**
	 * <b>功能：</b>应用灰度逻辑
	 */
	public void appGray(final AppGrayRequestModel modelRequest, final RequestHandler<AppGrayModel> handler);

}
