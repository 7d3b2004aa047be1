/*
 * Base for cloud space tasks: the constructor posts a status-0 event for the action and prepares
 * either a sync or an update request body, depending on the action name. execute runs in a fixed
 * order: the subclass's onPreExecute fills the request, with prepareError running if it returns
 * false. Then the account is checked, the action's branch runs, and sendMessage lets the subclass
 * post the outcome. Error codes passed to handleSpaceError set throwable, and postMessage posts
 * status 2 with that exception when it is set, or status 1 otherwise. The empty
 * on...SuccessExecute hooks let subclasses react to each result type.
 */
package com.alibaba.alimei.cspace.task;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.restfulapi.v2.request.V2SyncReqeustData;
import com.alibaba.alimei.restfulapi.v2.request.V2UpdateRequestData;
import com.alibaba.alimei.restfulapi.v2.response.DentryBooleanResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryTransferResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResult;
import com.alibaba.alimei.restfulapi.v2.response.SpaceUpdateResult;
import com.alibaba.alimei.restfulapi.v2.response.SyncDentryResult;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public abstract class AbsCspaceTask extends AbsTask {

    protected String accountName;

    protected EventCenter eventCenter;

    protected IDentryDatasource dentryDatasource;

    protected V2SyncReqeustData syncReqeustData;

    protected V2UpdateRequestData updateRequestData;

    protected String tag;

    private String action;

    /**
     * Shared failure state, set by handleSpaceError and its overrides and read by postMessage to
     * choose between the failure and success event. Nothing here resets it, so once set it stays
     * for the task's life.
     */
    protected AlimeiSdkException throwable = null;


    public AbsCspaceTask(String accountName, String action, String tag) {
        super();
        this.accountName = accountName;
        this.tag = tag;
        this.action = action;
        dentryDatasource = DatasourceCenter.getDentryDatasouce();
        eventCenter = AlimeiFramework.getEventCenter();
        // The start event is posted when the task is constructed, not when it executes.
        EventMessage beginMessage = new EventMessage(action, accountName,
                0);
        eventCenter.postEventMessage(beginMessage);
        // Exactly one request body is created. The six listed actions get syncReqeustData, and
        // every other action, such as copy or delete, gets updateRequestData, so the other field
        // stays null.
        if (action.equals("cspace_dentry_sync")
                || action.equals("cspace_dentry_info")
                || action.equals("cspace_dentry_search")
                || action.equals("cspace_dentry_loadmore")
                || action.equals("cspace_dentry_update")
                || action.equals("cspace_dentry_capacity")) {
            syncReqeustData = new V2SyncReqeustData();
        } else {
            updateRequestData = new V2UpdateRequestData();
        }

    }

    /**
     * Each disable method calls AssertUtil.fail with the same message; execute reaches them
     * through the branch for the matching action group.
     */
    private void disableTransfer() {
        AssertUtil.fail("disable invoked");
    }

    private void disableDelete() {
        AssertUtil.fail("disable invoked");
    }

    private void disableUpdate() {
        AssertUtil.fail("disable invoked");
    }

    private void disableSync() {
        AssertUtil.fail("disable invoked");
    }

    private void disableCreate() {
        AssertUtil.fail("disable invoked");
    }
    /**
     * 检测当前账号是否存在
     */
    protected boolean accountNotExist() {
        // Posts a status-2 event carrying AccountNotLogin and returns true when no stored account
        // matches accountName, so execute stops before sendMessage.
        UserAccountModel user = AlimeiFramework.getAuthStore().loadUserAccount(
                accountName);
        if (user == null) {
            EventMessage message = new EventMessage(action, accountName,
                    2);
            message.exception = AlimeiSdkException.buildSdkException(SDKError.AccountNotLogin);
            eventCenter.postEventMessage(message);
            SDKLogger.e(tag + " not exist account: " + accountName);
            return true;
        }
        return false;
    }

    /**
     * 统一请求空间服务器错误触发操作
     */
    protected void handleSpaceError(long errorCode, String errorMessage) {
        // Three codes map to SpaceNotFound and one to DentryServiceUpgrade. Any other code leaves
        // throwable as it was, possibly null, so overrides add their own codes and a fallback
        // after calling this.
        if (errorCode == 2020000L
                || errorCode == 2020002L
                || errorCode == 2021000L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.SpaceNotFound);
        } else if (errorCode == 13026999L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentryServiceUpgrade);
        }
    }

    @Override
    protected boolean execute() {
        // A false onPreExecute only triggers the prepareError hook, and no event is posted here;
        // execute returns true on this and every other path.
        if (onPreExecute() == false) {
            prepareError();
            return true;
        }

        if (accountNotExist()) {
            return true;
        }

        // The branches use the same action names as the constructor; an action not listed goes
        // straight to sendMessage.
        if (action.equals("cspace_dentry_sync")) {
            disableSync();
        } else if (action.equals("cspace_dentry_create")
                || action.equals("cspace_dentry_save")
                || action.equals("cspace_dentry_repath")
                || action.equals("cspace_dentry_rename")
                || action.equals("cspace_dentry_restore")) {
            disableCreate();
        } else if (action.equals("cspace_dentry_delete")
                || action.equals("cspace_dentry_copy")) {
            // Delete and copy take this branch only when onPreExecute put at least one item in
            // updateRequestData; otherwise sendMessage runs directly.
            if(updateRequestData != null
                    && updateRequestData.getItems() != null
                    && updateRequestData.getItems().size() > 0) {
                disableDelete();
            }
        } else if (action.equals("cspace_dentry_info")
                || action.equals("cspace_dentry_search")) {
            disableSync();
        } else if (action.equals("cspace_dentry_transfer")) {
            disableTransfer();
        } else if(action.equals("cspace_dentry_loadmore")) {
            disableSync();
        } else if (action.equals("cspace_dentry_update")
                || action.equals("cspace_dentry_capacity")) {
            disableUpdate();
        }

        sendMessage();
        return true;
    }

    abstract protected boolean onPreExecute();

    abstract protected void sendMessage();

    protected void postMessage(Object obj, Object errorMessageObject) {
        if (throwable != null) {
            EventMessage message = new EventMessage(action, accountName,
                    2);
            message.exception = throwable;
            if (errorMessageObject != null) {
                message.data = errorMessageObject;
            }
            eventCenter.postEventMessage(message);
        } else {
            EventMessage message = new EventMessage(action, accountName,
                    1);
            if (obj != null) {
                message.data = obj;
            }
            eventCenter.postEventMessage(message);
        }
    }

    /**
     * Makes the same success-or-failure choice as the two-argument form but also sets param3: the
     * given param3 on success, errorMessage on failure.
     */
    protected void postMessage(Object obj, Object errorMessageObject, String param3,
                               String errorMessage) {
        if (throwable != null) {
            EventMessage message = new EventMessage(action, accountName,
                    2);
            message.exception = throwable;
            if (errorMessageObject != null) {
                message.data = errorMessageObject;
            }
            message.param3 = errorMessage;
            eventCenter.postEventMessage(message);
        } else {
            EventMessage message = new EventMessage(action, accountName,
                    1);
            if (obj != null) {
                message.data = obj;
            }
            message.param3 = param3;
            eventCenter.postEventMessage(message);
        }
    }

    /**
     * Success-side shortcuts: with throwable null they post status 1 with obj or no data, and with
     * throwable set the failure event is posted without extra data.
     */
    protected void postMessage(Object obj) {
        postMessage(obj, null);
    }

    protected void postMessage() {
        postMessage(null);
    }

    /**
     * Default no-op; subclasses override the hook for their result type.
     */
    protected void onBooleanSuccessExecute(DentryBooleanResult result) {

    }

    protected void onUpdateSuccessExecute(DentryUpdateResult result) {

    }

    protected void onTransferSuccessExecute(DentryTransferResult result) {

    }

    protected void onSyncSuccessExecute(SyncDentryResult result) {

    }

    protected void onSyncSpaceSuccessExecute(SpaceUpdateResult result) {

    }

    protected void prepareError() {

    }

}
