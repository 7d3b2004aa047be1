/*
 * Reads a project member update response and returns a single ProjectMemberResult. The selected
 * element is mapped to a ProjectMemberResultList and its first item is taken. When nothing is
 * found, an empty ProjectMemberResult is built instead, so this method never returns null.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.ProjectMemberResult;
import com.alibaba.alimei.restfulapi.v2.response.ProjectMemberResultList;
import com.google.gson.JsonElement;

public class ProjectMemberUpdateResponseParser extends TextHttpResponseParser<ProjectMemberResult> {

    @Override
    protected ProjectMemberResult onHandleResponseData(JsonElement dataElement) {
        ProjectMemberResultList mSyncResult = null;
        JsonElement updateResultJsonElement = getV2UpdateResultFirsrtItemsJsonElement(dataElement);
        if (updateResultJsonElement != null) {
            mSyncResult = gsonInstance().fromJson(updateResultJsonElement, ProjectMemberResultList.class);
        }
        ProjectMemberResult projectMemberResult = null;
        // Only index 0 is used; any further items in the list are ignored.
        if (mSyncResult != null && mSyncResult.items != null && mSyncResult.items.size() > 0) {
            projectMemberResult = mSyncResult.items.get(0);
        }
        if (projectMemberResult == null) {
            projectMemberResult = new ProjectMemberResult();
        }
        return projectMemberResult;
    }
}
