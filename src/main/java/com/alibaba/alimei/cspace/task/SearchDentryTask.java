/*
 * Searches dentries by keyword across one or more spaces, and uses local storage when the server
 * returns nothing. The constructor clamps the paging values and onPreExecute builds the search
 * request. onSyncSuccessExecute converts the server items into results. sendMessage fills results
 * from local storage when the list is empty, then posts it.
 */
package com.alibaba.alimei.cspace.task;

import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.data.Dentry;
import com.alibaba.alimei.restfulapi.v2.request.SyncQueryParam;
import com.alibaba.alimei.restfulapi.v2.response.SyncDentryResult;

import java.util.ArrayList;
import java.util.List;

public class SearchDentryTask extends AbsCspaceTask {

    private String keyword;
    private int offset;
    private int size;
    private List<String> spaceIds;
    /**
     * Starts empty, so sendMessage can check its size even when no server result was converted.
     */
    private List<DentryModel> results = new ArrayList<DentryModel>();

    public SearchDentryTask(String account, List<String> spaceIds, String keyword, int offset, int size) {
        super(account, "cspace_dentry_search", "SearchDentryTask");
        this.keyword = keyword;
        this.spaceIds = spaceIds;
        this.offset = offset;
        this.size = size;
        // A size outside 1 to 10 becomes 10, so 0 and 25 both give 10; a negative offset becomes
        // 0.
        if (size > 10 || size <= 0) {
            this.size = 10;
        }
        if (offset < 0) {
            this.offset = 0;
        }
    }

    @Override
    protected void handleSpaceError(long errorCode, String errorMessage) {
        super.handleSpaceError(errorCode, errorMessage);
        // Every branch, and the fallback, yields DentrySearchError.
        if (errorCode == 13020005L ||
                errorCode == 13020001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySearchError);
        } else if (errorCode == 13024002L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySearchError);
        } else if (errorCode == 13023001L) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySearchError);
        }
        if (throwable == null) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySearchError);
        }
    }


    @Override
    protected boolean onPreExecute() {
        // An empty keyword stops the search before any request is built.
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        syncReqeustData.setDataScope(38);
        // The first space id also fills the request's space field; the full list goes into the
        // query below.
        if (null != spaceIds && spaceIds.size() > 0) {
            syncReqeustData.setSpaceId(spaceIds.get(0));
        }
        syncReqeustData.setScopeId("");
        SyncQueryParam searchQueryParam = new SyncQueryParam();
        searchQueryParam.setCondition(keyword);
        searchQueryParam.setOffset(offset);
        searchQueryParam.setSize(size);
        searchQueryParam.setExcludeFolders(false);
        List<Long> spaceIdLongs = new ArrayList<Long>();
        if (null != spaceIds) {
            for (String id : spaceIds) {
                // Each id must be a decimal number, or Long.parseLong throws
                // NumberFormatException.
                spaceIdLongs.add(Long.parseLong(id));
            }
        }
        searchQueryParam.setSpaceIds(spaceIdLongs);
        syncReqeustData.setQueryParam(searchQueryParam);
        return true;
    }

    @Override
    protected void onSyncSuccessExecute(SyncDentryResult loadDentryResult) {
        super.onSyncSuccessExecute(loadDentryResult);
        if (loadDentryResult != null && loadDentryResult.isSuccess()) {
            List<DentryModel> coreCspaceDentries = new ArrayList<DentryModel>();
            if (loadDentryResult.getItems() != null && loadDentryResult.getItems().size() > 0) {
                for (Dentry dentry : loadDentryResult.getItems()) {
                    // Each model takes its space id from the item itself, because results can span
                    // several spaces.
                    DentryModel dentryModel = new DentryModel(dentry, accountName, dentry.getSpaceId());
                    coreCspaceDentries.add(dentryModel);
                }
            }
            results = coreCspaceDentries;
        } else {
            handleSpaceError(loadDentryResult.getErrorCode(), loadDentryResult.getErrorMessage());
        }
    }

    @Override
    protected void sendMessage() {
        // When the server gave no items, results is filled here from local storage, using the
        // same keyword, offset, size and spaces.
        if (results.size() == 0) {
            results = dentryDatasource.searchDentry(keyword, offset, size, spaceIds);
        }
        // Any non-empty list, local or remote, clears a throwable set by an earlier server error.
        if (results != null && results.size() > 0) {
            throwable = null;
        }
        postMessage(results);
    }
}
