/*
 * Runs as a framework task. execute first checks that a document was given and that the account is
 * signed in, and posts a failure at once if not. Otherwise it calls the dentry RPC service and
 * returns without waiting. The callback then posts the outcome on the shared event center under
 * ACTION, so listeners hear of early failures, server or network errors and successes through the
 * same action.
 */
package com.alibaba.alimei.cspace.task;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.PreviewDocUrlResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.v2.service.RpcDentryService;

/**
 * Asks the server for the online preview address of a cloud-drive document. The outcome is posted
 * on "cspace_preview_doc": status 1 with the address as data, or status 2 with the error.
 */
public class PreviewDocTask extends AbsTask {

    public static final String ACTION = "cspace_preview_doc";

    private final String accountName;
    private final DentryModel dentryModel;

    public PreviewDocTask(String accountName, DentryModel dentryModel) {
        this.accountName = accountName;
        this.dentryModel = dentryModel;
    }

    @Override
    protected boolean execute() {
        final EventCenter eventCenter = AlimeiFramework.getEventCenter();
        // Built with status 0 and the document as data. It is posted only on the early-failure
        // path, where its status is first set to 2.
        final EventMessage message = new EventMessage(ACTION, accountName, 0);
        message.data = dentryModel;
        // A missing document is checked first. When both the document and the account are missing,
        // the error is DentryPreviewDocError, not AccountNotLogin.
        if (dentryModel == null || AlimeiFramework.getAuthStore().loadUserAccount(accountName) == null) {
            message.status = 2;
            message.exception = AlimeiSdkException.buildSdkException(
                    dentryModel == null ? SDKError.DentryPreviewDocError : SDKError.AccountNotLogin);
            eventCenter.postEventMessage(message);
            // Returns true even on failure, because the failure is reported through the event and
            // not through the return value.
            return true;
        }
        RpcDentryService service = AlimeiResfulApi.getDentryService(accountName, false);
        // Sends the local id as decimal text, the server id, the fixed source "cspace", the space
        // id and the name.
        service.previewDoc(String.valueOf(dentryModel.getId()), dentryModel.getServerId(), "cspace",
                dentryModel.getSpaceId(), dentryModel.getName(), new RpcCallback<PreviewDocUrlResult>() {
                    @Override
                    public void onSuccess(PreviewDocUrlResult result) {
                        EventMessage done = new EventMessage(ACTION, accountName, 1);
                        // A reply counts as success only when its status equals STATUS_OK and it
                        // has content. In that case the content's src, the preview address,
                        // becomes the data.
                        if (result != null && PreviewDocUrlResult.STATUS_OK.equals(result.getStatus())
                                && result.getContent() != null) {
                            done.data = result.getContent().getSrc();
                        } else {
                            // Otherwise the message drops to status 2, and param3 keeps the
                            // server's status (null when the result itself is null) so a listener
                            // can tell the cases apart.
                            done.status = 2;
                            done.param3 = result != null ? result.getStatus() : null;
                            done.exception = AlimeiSdkException.buildSdkException(SDKError.DentryPreviewDocError);
                        }
                        eventCenter.postEventMessage(done);
                    }

                    @Override
                    public void onPostExecute(PreviewDocUrlResult result) {
                    }

                    @Override
                    public void onServiceException(ServiceException exception) {
                        // Server and network failures wrap the thrown exception itself rather than
                        // a fixed SDK error. Unlike the early failure, these messages carry no
                        // document as data.
                        EventMessage failed = new EventMessage(ACTION, accountName, 2);
                        failed.exception = AlimeiSdkException.buildSdkException(exception);
                        eventCenter.postEventMessage(failed);
                    }

                    @Override
                    public void onNetworkException(NetworkException exception) {
                        EventMessage failed = new EventMessage(ACTION, accountName, 2);
                        failed.exception = AlimeiSdkException.buildSdkException(exception);
                        eventCenter.postEventMessage(failed);
                    }
                });
        // Returns right after sending the request. The preview address or the error arrives later
        // through the callback.
        return true;
    }
}
