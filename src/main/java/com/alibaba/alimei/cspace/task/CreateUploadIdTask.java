/*
 * Asks the attachment service for an upload id of a given size for one dentry, and reports the
 * outcome as events under a single event id. A status-0 message is posted first. Later the same
 * message object is reused: status 2 with the dentry id as data on failure, or status 1 with a
 * DentryModel carrying the id and upload id on success. The callback stores the upload id in the
 * dentry datasource and records exceptions in fields. The outcome check after createUploadId reads
 * those fields, so it depends on the callback having run before that call returns.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.db.datasource.DatasourceCenter;
import com.alibaba.alimei.cspace.db.datasource.IDentryDatasource;
import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.eventcenter.EventCenter;
import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.utils.SDKLogger;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.AttachmentUploadIdResult;
import com.alibaba.alimei.restfulapi.service.RpcCallback;

public class CreateUploadIdTask extends AbsTask {
	
	/**
	 * A size of zero is rejected before any request is made.
	 */
	private long size;
	private long dentryId;
	private String account;
	
	/**
	 * Set only by the network and service exception callbacks; it becomes the failure message's
	 * exception.
	 */
	private AlimeiSdkException error = null;
	private String uploadId;
	
	public CreateUploadIdTask(String account, long dentryId, long size) {
		this.account = account;
		this.dentryId = dentryId;
		this.size = size;
	}
    
    @Override
    protected String getTaskName() {
        return "CreateUploadIdTask";
    }

	@Override
	protected boolean execute() {
		String eventId = "cspace_dentry_create_upload_id";
		// This single message is mutated and posted again for each later state, so listeners see
		// the same event id with changing status.
		EventMessage msg = new EventMessage(eventId, account, 0);
		
		EventCenter eventCenter = AlimeiFramework.getEventCenter();
		eventCenter.postEventMessage(msg);

        // An unknown account ends the task with an AccountNotLogin failure, and no request is
        // made.
        if (AlimeiFramework.getAuthStore().loadUserAccount(account) == null) {
        	msg.status = 2;
        	msg.exception = AlimeiSdkException.buildSdkException(SDKError.AccountNotLogin);
        	msg.data = dentryId;
        	eventCenter.postEventMessage(msg);
        	SDKLogger.e("not exist account: " + account);
			return true;
		}
		if (size == 0) {
			msg.status = 2;
			msg.exception = AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
			msg.data = dentryId;
			eventCenter.postEventMessage(msg);
			return true;
		}
		final IDentryDatasource datasource = DatasourceCenter.getDentryDatasouce();
		
		AlimeiResfulApi.getAttachmentService(account, false).createUploadId(size, new RpcCallback<AttachmentUploadIdResult>() {
			@Override
			public void onPostExecute(AttachmentUploadIdResult result) {

			}

			@Override
			public void onSuccess(AttachmentUploadIdResult result) {
				if (result != null) {
                    // Codes 18 and 3 call onAccessTokenInvalid, and 15 calls onAccessTokenExpired,
                    // each with 4000 and the account. Processing still continues to the upload-id
                    // check below.
                    if (result.getCode() == 18 || result.getCode() == 3) {
                        AuthLifecycleListener listener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                        if (listener != null) {
                            listener.onAccessTokenInvalid(4000, account);
                        }
                    } else if (result.getCode() == 15) {
                        AuthLifecycleListener listener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                        if (listener != null) {
                            listener.onAccessTokenExpired(4000, account);
                        }
                    }
                
				}
					
				// The id is saved only when non-empty. A result without an id leaves uploadId
				// null, which the outcome check then treats as a failure.
				if (result != null && !TextUtils.isEmpty(result.getUploadid())) {
					uploadId = result.getUploadid();
					datasource.updateUploadId(dentryId, uploadId);
				}
			}

			@Override
			public void onNetworkException(NetworkException exception) {
				error = AlimeiSdkException.buildSdkException(exception);
				SDKLogger.d("create upload size=" + size + " id = " + dentryId + " error--->>", exception);
			}

			@Override
			public void onServiceException(ServiceException exception) {
				error = AlimeiSdkException.buildSdkException(exception);
				SDKLogger.d("create upload size=" + size + " id = " + dentryId + " error--->>", exception);
			}
			
		});
		
		// Success needs both no exception and a non-empty upload id. A result that simply lacks an
		// id posts status 2 with a null exception.
		if (error == null && !TextUtils.isEmpty(uploadId)) {
			msg.status = 1;
			DentryModel dentry = new DentryModel();
			dentry.setId(dentryId);
			dentry.setUploadId(uploadId);
			msg.data = dentry;
			eventCenter.postEventMessage(msg);
		} else {
			msg.status = 2;
			msg.exception = error;
			msg.data = dentryId;
			eventCenter.postEventMessage(msg);
		}
		// Returns true on every path; failures are reported only through the posted message.
		return true;
	}

}
