/*
 * Deletes a batch of dentries. In onPreExecute, dirty entries are removed only locally and never
 * sent; the rest become delete items keyed by server id, or by path when there is none.
 * onBooleanSuccessExecute pairs each result item with the next non-dirty dentry, deletes successes
 * from the datasource, updates the parent folder's modified time and notifies listeners.
 * handleSpaceError maps server codes to delete errors, and sendMessage posts the list with the
 * first dentry's parent path.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.request.dentry.DentryDeleteItem;
import com.alibaba.alimei.restfulapi.v2.response.DentryBooleanResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryBooleanResultItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeleteDentryTask extends AbsCspaceTask {
	
	/**
	 * Entries with id 0 may be swapped for their database copy in onPreExecute; result pairing
	 * depends on that final content.
	 */
	private List<DentryModel> dentries;
	/**
	 * Rebuilt in each phase: first the local-only deletions, then the ones the server confirmed.
	 */
	private List<DentryModel> deletedDentries;
	private String parentPath;
	
	private boolean physical;
	
	public DeleteDentryTask(String accountName, List<DentryModel> dentries, boolean physical) {
		super(accountName, "cspace_dentry_delete", "DeleteDentryTask");
		this.dentries = dentries;
		this.physical = physical;
	}

	@Override
	protected void handleSpaceError(long errorCode, String errorMessage) {
		// The listed codes override whatever super set. For any other code, throwable keeps
		// super's value, or becomes DentryDeleteBusinessError if super left it null.
		super.handleSpaceError(errorCode, errorMessage);
		
		if (errorCode == 13020003L 
				|| errorCode == 13020000L
				|| errorCode == 13020001L
				) {
			throwable = AlimeiSdkException.buildSdkException(SDKError.DentryDeleteBusinessError);
		} else if (errorCode == 13023000L) { // 删除时, 源文件不存在
		    throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
		}
		if (throwable == null) {
		    throwable = AlimeiSdkException.buildSdkException(SDKError.DentryDeleteBusinessError);
		}
	}
	
	@Override
	protected boolean onPreExecute() {
		if (dentries != null && dentries.size() > 0) {
			List<DentryDeleteItem> requestItems = new ArrayList<DentryDeleteItem>();
			updateRequestData.setSpaceId(dentries.get(0).getSpaceId());
			parentPath = dentries.get(0).getParentPath();
			deletedDentries = new ArrayList<DentryModel>();
			int index = 0;
			for (DentryModel model : dentries) {
				// An id of 0 triggers a lookup by space and path. If nothing is found, the passed
				// model is kept as is.
				if (model.getId() == 0) {
					DentryModel dbModel = dentryDatasource.getDentryModel(accountName, model.getSpaceId(), model.getPath());
					if (dbModel != null) {
						model = dbModel;
						// The list is replaced in place so the dirty check in
						// onBooleanSuccessExecute sees the same entries skipped here.
						dentries.set(index, dbModel);
					}
				}
				
				// Dirty entries are deleted locally and left out of the request, so the result has
				// no items for them.
				if (model.isDirty()) {
					dentryDatasource.delete(model.getId());
					deletedDentries.add(model);
				} else {
					DentryDeleteItem item = new DentryDeleteItem();
					item.setAction(5);
					item.setPath(TextUtils.isEmpty(model.getServerId()) ? model.getPath() : model.getServerId());
					item.setPhysical(physical);
					requestItems.add(item);
				}
				index ++;
			}
			updateRequestData.setItems(requestItems);
			
			if (deletedDentries.size() > 0) {
				// Listeners hear about local-only deletions right away, before any server reply.
				dentryDatasource.notifyDataChanged(deletedDentries, 5);
			}
		}
		return true;
	}
	
	@Override
	protected void onBooleanSuccessExecute(DentryBooleanResult result) {
		super.onBooleanSuccessExecute(result);
		
		if (result == null || result.getItems() == null) {
			return;
		}
		
		deletedDentries = new ArrayList<DentryModel>();
		int index = 0;
		
		for (DentryBooleanResultItem item : result.getItems()) {
			// Skips dirty entries to keep the pairing aligned. For example, with dentries [dirty
			// A, B, C] and two result items, the first maps to B and the second to C.
			while (index < dentries.size() && dentries.get(index).isDirty()) {
				index ++;
			}
			if (item.isSuccess()) {
				dentryDatasource.delete(dentries.get(index).getId());
				deletedDentries.add(dentries.get(index));
			}
			index ++;
		}
		
		// Only the first deleted entry's parent is updated, so the batch is expected to share one
		// folder.
		if (deletedDentries.size() > 0) {
			// 修改父文件夹时间戳
			notifyParentChanged(deletedDentries.get(0));
		}
		
		// Runs even when nothing was deleted, so listeners may get an empty list.
		dentryDatasource.notifyDataChanged(deletedDentries, 5);
	}
	
	private void notifyParentChanged(DentryModel item) {
		String spaceId = item.getSpaceId();
		DentryModel parent = dentryDatasource.getDentryModel(accountName, spaceId, item.getParentPath());
		if (parent != null) {
			// The parent takes the current clock time, since a deletion has no child modified time
			// to copy.
			parent.setModifiedTime(new Date().getTime());
			dentryDatasource.saveOrUpdate(accountName, parent);
			List<DentryModel> dentries = new ArrayList<DentryModel>(1);
			dentries.add(parent);
			dentryDatasource.notifyDataChanged(dentries, 1);
		}
	}
	
	@Override
	protected void sendMessage() {
		// parentPath comes from the first dentry, and it is null if the batch was null or empty.
		postMessage(dentries, dentries, parentPath, parentPath);
	}

}
