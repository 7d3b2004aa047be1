/*
 * Implements MailUidApi by running each datasource call inside executeInAnAsyncTask and reporting
 * through the caller's callback. Each runnable stores its value in apiResult.result: the queried
 * model, or a VoidResult success after a save. The datasource is fetched from
 * FrameworkDatasourceCenter by class on every call rather than kept in a field.
 */
package com.alibaba.alimei.mail.avatar.api.impl;

import com.alibaba.alimei.framework.api.AbsApiImpl;
import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.InnerRunnable;
import com.alibaba.alimei.framework.datasource.FrameworkDatasourceCenter;
import com.alibaba.alimei.mail.avatar.api.MailUidApi;
import com.alibaba.alimei.mail.avatar.datasource.MailUidDatasource;
import com.alibaba.alimei.mail.avatar.datasource.impl.MailUidDatasourceImpl;
import com.alibaba.alimei.mail.avatar.model.MailUidModel;
import com.pnf.dex2jar5;

import unnamed.ApiCallback;

public class MailUidApiImpl extends AbsApiImpl implements MailUidApi {
    public MailUidApiImpl(String accountName) {
        super(accountName);
    }

    public MailUidApiImpl() {
        super(null);
    }

    @Override
    public void queryUidByEmail(String email, ApiCallback<MailUidModel> callback) {
        executeInAnAsyncTask(new InnerRunnable<MailUidModel>() {
            @Override
            public void handleExecuteResult(ApiResult apiResult) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                // The datasource returns null for an empty email or when no row matches, and that
                // null becomes the result.
                apiResult.result = MailUidApiImpl.getMailUidDatasource().queryUidByEmail(email);
            }
        }, callback);
    }

    @Override
    public void saveUidByEmail(String email, long uid, ApiCallback<ApiCallback.VoidResult> callback) {
        executeInAnAsyncTask(new InnerRunnable<ApiCallback.VoidResult>() {
            @Override
            public void handleExecuteResult(ApiResult apiResult) {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                MailUidApiImpl.getMailUidDatasource().saveUidByEmail(email, uid);
                // Success is set only once saveUidByEmail has returned without throwing.
                apiResult.result = ApiCallback.VoidResult.success();
            }
        }, callback);
    }

    private static MailUidDatasource getMailUidDatasource() {
        return FrameworkDatasourceCenter.getInstance().getDatasourceInstance(MailUidDatasourceImpl.class);
    }
}
