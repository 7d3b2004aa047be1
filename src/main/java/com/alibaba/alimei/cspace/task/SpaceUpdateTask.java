/*
 * Queries space capacity or sends a space update for a list of space ids, with the byDomain flag
 * choosing between the two. The flag picks the event name passed to the base task and is also sent
 * in the query. onPreExecute builds the sync request from the ids, onSyncSpaceSuccessExecute keeps
 * the returned items, and sendMessage posts them. An unsuccessful or empty response ends in a
 * DentrySpaceUpdateError.
 */
package com.alibaba.alimei.cspace.task;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.restfulapi.v2.data.SpaceUpdateInfo;
import com.alibaba.alimei.restfulapi.v2.request.SyncQueryParam;
import com.alibaba.alimei.restfulapi.v2.response.SpaceUpdateResult;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 空间容量同步/空间容量查询
 */

public class SpaceUpdateTask extends AbsCspaceTask {

    private List<String> spaceIds;
    private boolean byDomain;
    private List<SpaceUpdateInfo> items;

    public SpaceUpdateTask(String accountName, List<String> spaceIds, boolean byDomain) {
        // When byDomain is true the event is "cspace_dentry_capacity"; when false it is
        // "cspace_dentry_update".
        super(accountName, byDomain ? "cspace_dentry_capacity" : "cspace_dentry_update", "SpaceUpdateTask");
        this.spaceIds = spaceIds;
        this.byDomain = byDomain;
    }

    @Override
    protected void handleSpaceError(long errorCode, String msg) {
        super.handleSpaceError(errorCode, msg);
        if (errorCode == 1020000) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySpaceUpdateError);
        }
        if (throwable == null) {
            throwable = AlimeiSdkException.buildSdkException(SDKError.DentrySpaceUpdateError);
        }
    }

    @Override
    protected boolean onPreExecute() {
        // Returning false stops preparation before any request data is set.
        if (spaceIds == null || spaceIds.size() == 0) {
            return false;
        }
        syncReqeustData.setDataScope(3);
        syncReqeustData.setScopeId("");
        SyncQueryParam param = new SyncQueryParam();
        List<Long> ids = new ArrayList<>();
        if (spaceIds != null) {
            for (String id : spaceIds) {
                // Each id must be a decimal number, because Long.parseLong throws
                // NumberFormatException on any other string, such as "abc".
                ids.add(Long.parseLong(id));
            }
        }
        param.setSpaceIds(ids);
        param.setByDomain(byDomain);
        syncReqeustData.setQueryParam(param);
        return true;
    }

    @Override
    protected void onSyncSpaceSuccessExecute(SpaceUpdateResult result) {
        super.onSyncSpaceSuccessExecute(result);
        // A successful response that carries zero items is also treated as an error, so items
        // stays unset.
        if (result != null && result.isSuccess() && result.getItems() != null && result.getItems().size() > 0) {
            items = result.getItems();

        } else {
            handleSpaceError(result.getErrorCode(), result.getErrorMessage());
        }


    }

    @Override
    protected void sendMessage() {
        // items is still null here when the response went through the error branch.
        postMessage(items, items);
    }

}
