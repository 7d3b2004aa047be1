package com.alibaba.android.user.idl.services;

import com.alibaba.android.user.idl.models.SecureUidModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * Report接口
 *
 */
@AppName("DD")
public interface ReportIService extends SRemote {

	/**
     * 获取安全ID
     *
     * @param bizId bizId
     */
    public void fetchSecureUid(final long bizId, RequestHandler<SecureUidModel> callback);
}
