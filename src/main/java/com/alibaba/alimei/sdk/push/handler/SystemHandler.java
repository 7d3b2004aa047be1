/*
 * Handles system push messages. Of the type codes it checks, only "100" does work: it uploads an
 * archived log zip through the attachment service's feedback call on a normal-priority worker. The
 * other listed codes and any unknown code are ignored. getSystemHandler hands out a lazily created
 * shared instance.
 */
package com.alibaba.alimei.sdk.push.handler;

import android.content.Context;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.itemsupdate.FeedbackUploadResult;
import com.alibaba.alimei.restfulapi.service.RpcAttachmentService;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.sdk.push.data.SystemData;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.pnf.dex2jar5;

import java.io.File;

import unnamed.LogArchiver;
import unnamed.ErrorLogger;
import unnamed.AccountProvider;
import unnamed.TaskExecutor;

/**
 * 更新信息处理
 */
public class SystemHandler implements PushHandler<SystemData> {

    /**
     * Creates the shared instance on the first call and returns the same one afterwards.
     */
    public static SystemHandler getSystemHandler() {
        if (sInstance == null) {
            sInstance = new SystemHandler();
        }

        return sInstance;
    }

    /**
     * type类型定义 100 日志上传
     */
    @Override
    public void handlePushResult(Context context, String email, SystemData data) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // The comparisons use "100".equals(type) and so on, so a null type falls through every
        // branch; data itself must be non-null.
        String type = data.getType();
        if ("100".equals(type)) {
            handleLogUpdate();
        } else if ("400".equals(type)) {
            // do nothing
        } else if ("200".equals(type)) {
            // do nothing
        } else if ("web".equals(type)) {
            // do nothing
        } else if ("300".equals(type)) {
            // do nothing
        }
    }

    /**
     * 继续上传日志文件
     */
    private void handleLogUpdate() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // The file check and the upload run on a worker thread, so this method returns without
        // waiting for them.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                dex2jar5.mark(dex2jar5.check() ? 1 : 0);
                // The zip must already exist at the archiver's path; nothing here creates it, so a
                // missing file only logs an error.
                String logPath = LogArchiver.getZipPath();
                File zipFile = new File(logPath);

                if (zipFile.exists() && zipFile.isFile()) {
                    // Only onSuccess reacts. Network errors, service errors and post-execute are
                    // ignored, so those failures leave no log here.
                    RpcCallback<FeedbackUploadResult> callback = new RpcCallback<FeedbackUploadResult>() {

                        @Override
                        public void onNetworkException(NetworkException arg0) {

                        }

                        @Override
                        public void onPostExecute(FeedbackUploadResult arg0) {

                        }

                        @Override
                        public void onServiceException(ServiceException arg0) {

                        }

                        @Override
                        public void onSuccess(FeedbackUploadResult result) {
                            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
                            // A result code of 200 counts as success; any other code is logged as
                            // a failure.
                            if (result.getResultCode() == 200) {
                                ErrorLogger.log("feedback success");
                            } else {
                                ErrorLogger.log("feedback fail");
                            }
                        }
                    };
                    // The upload goes out under the default account name, not the account the push
                    // arrived for.
                    RpcAttachmentService attService = AlimeiResfulApi.getAttachmentService(
                        AccountProvider.getAccountApi().getDefaultAccountName(), false);
                    attService.feedback("Server push upload", zipFile.getAbsolutePath(), callback);
                } else {
                    ErrorLogger.error("zip file not exists, cannot feedback");
                }
            }
        };
        TaskExecutor.Worker thread = TaskExecutor.getInstance(ThreadPriority.NORMAL);
        thread.execute(runnable);
    }

    /**
     * Holds the instance that getSystemHandler creates lazily.
     */
    private static SystemHandler sInstance = null;
}
