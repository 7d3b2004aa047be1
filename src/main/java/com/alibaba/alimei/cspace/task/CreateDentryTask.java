/*
 * Creates dentries in a space in one of two modes, fixed by the constructor used. In create mode a
 * batch of local DentryModels is sent with their temp URLs; in save mode a single item pointing at
 * a download URL is sent. onPreExecute fills the inherited updateRequestData for the chosen mode.
 * onUpdateSuccessExecute then walks the result items, writes each success to the dentry
 * datasource, and sends each failure through handleSpaceError, which maps the server code to an
 * SDKError stored in throwable. Create mode matches result items to dentries by position, so it
 * relies on the server answering in request order.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.request.dentry.DentryCreateItem;
import com.alibaba.alimei.restfulapi.v2.request.dentry.DentryCreateItemExtend;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResult;
import com.alibaba.alimei.restfulapi.v2.response.DentryUpdateResultItem;

import java.util.ArrayList;
import java.util.List;

public class CreateDentryTask extends AbsCspaceTask {
	
	/**
	 * In create mode this is the caller's list, and successful entries are replaced in place by
	 * server models. In save mode it starts null and is rebuilt from the result, so it holds only
	 * the successes.
	 */
	private List<DentryModel> dentries;
	
	/**
	 * Chooses the request builder, the fallback error in buildDentryError, and the result branch
	 * in onUpdateSuccessExecute.
	 */
	private boolean saveMode;
	
	/**
	 * Save mode gets this from the constructor. Create mode copies it from the first dentry, and
	 * later uses it to build result models and look up parents.
	 */
	private String spaceId;
	private String path;
	private String downloadUrl;
	private boolean autoRename, overWrite;
	
	/**
	 * Only the first dentry's space id goes into the request, so the batch is expected to share
	 * one space.
	 */
	public CreateDentryTask(String accountName, List<DentryModel> dentries) {
		super(accountName, "cspace_dentry_create", "CreateDentryTask");
		this.dentries = dentries;
		saveMode = false;
	}
	
	public CreateDentryTask(String accountName, String spaceId, String path, String downloadUrl, boolean rename, boolean overWrite) {
        super(accountName, "cspace_dentry_save", "CreateDentryTask");
        saveMode = true;
        
        this.spaceId = spaceId;
        this.path = path;
        this.downloadUrl = downloadUrl;
        autoRename = rename;
        this.overWrite = overWrite;
    }
	
	/**
	 * Uses the create-mode fallback: any unmapped code becomes DentryCreateBusinessError.
	 */
	public static AlimeiSdkException buildDentryError(long errorCode, String errorMessage) {
	    return buildDentryError(errorCode, errorMessage, false);
	}
	
	/**
	 * Checks are tried in order and the first match wins. For example, 13023003 gives DentryExist,
	 * while an unlisted code such as 1 falls through to DentrySaveError in save mode or
	 * DentryCreateBusinessError otherwise. The five 1302xxxx codes in the second group map to that
	 * same fallback.
	 */
	private static AlimeiSdkException buildDentryError(long errorCode, String errorMessage, boolean saveMode) {
	    if (errorCode == 2020000L 
                || errorCode == 2020002L
                || errorCode == 2021000L) {
	        return AlimeiSdkException.buildSdkException(SDKError.SpaceNotFound);
	    }
	    
	    if (errorCode == 13020003L
                || errorCode == 13020005L
                || errorCode == 13020000L
                || errorCode == 13020001L
                || errorCode == 13023009L) {
	        return AlimeiSdkException.buildSdkException(saveMode ? SDKError.DentrySaveError : SDKError.DentryCreateBusinessError);
	    }
	    if (errorCode == 13024002L) {
	        return AlimeiSdkException.buildSdkException(SDKError.DentryNameTooLong);
	    }
	    if (errorCode == 13023001L) {
	        return AlimeiSdkException.buildSdkException(SDKError.DentryNameIllegal);
	    }
	    if (errorCode == 13024000L) {
	        return AlimeiSdkException.buildSdkException(SDKError.DentryParentDirNotFound);
	    }
	    if (errorCode == 13023003L || errorCode == 13023004L) {
	        return AlimeiSdkException.buildSdkException(SDKError.DentryExist);
	    }
	    if (errorCode == 13026000L) {
	        return AlimeiSdkException.buildSdkException(SDKError.DentrySpaceFull);
	    }
	    if (errorCode == 13023006L) {
	        return AlimeiSdkException.buildSdkException(SDKError.DentryTempUrlNotFound);
	    }
	    if (errorCode == 13023000L) {
	        return AlimeiSdkException.buildSdkException(SDKError.DentrySourceNotFound);
	    }
	    if (errorCode == 13026999L) {
	        return AlimeiSdkException.buildSdkException(SDKError.DentryServiceUpgrade);
	    }
	    return AlimeiSdkException.buildSdkException(saveMode ? SDKError.DentrySaveError : SDKError.DentryCreateBusinessError);
	}
	
	@Override
	protected void handleSpaceError(long errorCode, String errorMessage) {
		// The final assignment always overwrites throwable, so after several failed items the task
		// keeps only the last failure's mapped error.
		super.handleSpaceError(errorCode, errorMessage);
		
		// invalid temp url: reset the upload progress so the file is uploaded again
		if (errorCode == 13023006L) {
		    // dentries is null in save mode, so the reset only happens in create mode, and it
		    // clears every dentry in the batch, not just the failed one.
		    if (dentries != null) {
	            for (DentryModel model : dentries) {
	                model.setUploadedSize(0L);
	                model.setTempUrl(null);
	                dentryDatasource.updateUploadedSizeAndUrl(model.getId(), 0L, null);
	            }
		    }
		}
		throwable = buildDentryError(errorCode, errorMessage, saveMode);
	}
	
	@Override
	protected boolean onPreExecute() {
	    if (!saveMode) {
	        buildCreateRequest();
	    } else {
	        buildSaveRequest();
	    }
		// Always returns true, even when a null or empty batch left updateRequestData unset.
		return true;
	}
	
	private void buildCreateRequest() {
	    if (dentries != null && dentries.size() > 0) {
            List<DentryCreateItem> requestItems = new ArrayList<DentryCreateItem>();
            // The space id is taken from the first dentry only.
            spaceId = dentries.get(0).getSpaceId();
            updateRequestData.setSpaceId(spaceId);
            for (DentryModel model : dentries) {
                DentryCreateItem item = createDentryCreateItem(model);
                requestItems.add(item);
            }
            updateRequestData.setItems(requestItems);
        }
	}
	
	/**
	 * Public and static so other code can build the same item from a model. An extend block is
	 * attached only when the model's extend text is non-empty.
	 */
	public static DentryCreateItem createDentryCreateItem(DentryModel model) {
	    DentryCreateItem item = new DentryCreateItem();
        item.setAction(1);
        item.setTempUrl(model.getTempUrl());
        item.setPath(model.getPath());
        item.setAutoRename(model.isAutoRename());
        item.setOverWrite(model.isOverWrite());
        if (!TextUtils.isEmpty(model.getExtend())) {
            DentryCreateItemExtend extend = new DentryCreateItemExtend();
            extend.setMessage(model.getExtend());
            item.setExtend(extend);
        }
	
	    return item;
	}
	
	/**
	 * Always sends exactly one item, using the download URL from the constructor instead of a temp
	 * URL.
	 */
	private void buildSaveRequest() {
	    List<DentryCreateItem> requestItems = new ArrayList<DentryCreateItem>();
	    updateRequestData.setSpaceId(spaceId);
	    DentryCreateItem item = new DentryCreateItem();
        item.setAction(1);
        item.setPath(path);
        item.setDownloadUrl(downloadUrl);
        item.setAutoRename(autoRename);
        item.setOverWrite(overWrite);
        requestItems.add(item);
        
        updateRequestData.setItems(requestItems);
	}
	
	@Override
	protected void onUpdateSuccessExecute(DentryUpdateResult result) {
		super.onUpdateSuccessExecute(result);
		
		// A null result or item list returns without touching dentries, so sendMessage posts
		// whatever the list held before.
		if (result == null || result.getItems() == null) {
			return;
		}
		
		// index ties the nth result item to the nth dentry. A result with more items than dentries
		// would make the get calls go out of range.
		int index = 0;
		if (!saveMode) {
		    boolean notifyFolder = false;
		    for (DentryUpdateResultItem item : result.getItems()) {
		        if (item.isSuccess()) {
		            // The server value becomes the new model. Copying the local id onto it makes
		            // saveOrUpdate target the existing record, and the caller's list then holds
		            // the server version.
		            DentryModel model = new DentryModel(item.getValue(), accountName, spaceId);
		            if ("folder".equals(model.getType())) {
		                notifyFolder = true;
		            }
		            model.setId(dentries.get(index).getId());
		            model.setDirty(false);
		            dentryDatasource.saveOrUpdate(accountName, model);
		            dentries.set(index, model);
		            refreshParentDentry(model);
		        } else {
		            // A failed folder is removed locally; a failed file entry is left in the
		            // datasource.
		            DentryModel model = dentries.get(index);
		            if (model != null && "folder".equals(model.getType())) {
		                dentryDatasource.delete(model.getId());
		            }
		            handleSpaceError(item.getErrorCode(), item.getErrorMessage());
		        }
		        index ++;
		    }
		    // Sends one notification for the whole list, and only if at least one folder was
		    // created.
		    if (notifyFolder) {
		        dentryDatasource.notifyDataChanged(dentries, 1);
		    }
		} else {
		    dentries = new ArrayList<DentryModel>();
		    for (DentryUpdateResultItem item : result.getItems()) {
		        if (item.isSuccess()) {
		            DentryModel model = new DentryModel(item.getValue(), accountName, spaceId);
		            dentries.add(model);
		        } else {
		            handleSpaceError(item.getErrorCode(), item.getErrorMessage());
		        }
		        
		    }
		    // Inserts and notifies only when at least one save succeeded.
		    if (dentries.size() > 0) {
		        dentryDatasource.insertDentrys(accountName, dentries);
                dentryDatasource.notifyDataChanged(dentries, 4);
		    }
		}
	}
	
	/**
	 * 刷新父文件夹
	 * @param dentry
	 */
	private void refreshParentDentry(DentryModel dentry) {
		// The parent is found by the child's parent path in the same space, and it takes the
		// child's modified time rather than the current clock.
		DentryModel parent = dentryDatasource.getDentryModel(accountName, spaceId, dentry.getParentPath());
		if (parent != null) {
			parent.setModifiedTime(dentry.getModifiedTime());
			dentryDatasource.saveOrUpdate(accountName, parent);
			
			List<DentryModel> models = new ArrayList<DentryModel>(1);
			models.add(parent);
			dentryDatasource.notifyDataChanged(models, 1);
		}
	}
	
	@Override
	protected void sendMessage() {
		// path is only assigned by the save-mode constructor, so create mode posts null there.
		postMessage(dentries, dentries, path, path);
	}

}
