/*
 * Reads a project update response and returns the first ProjectResult from the mapped
 * ProjectResultList.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.ProjectResult;
import com.alibaba.alimei.restfulapi.v2.response.ProjectResultList;
import com.google.gson.JsonElement;

public class ProjectUpdateResponseParser extends TextHttpResponseParser<ProjectResult> {

    @Override
    protected ProjectResult onHandleResponseData(JsonElement dataElement) {
        // The element is mapped as a list type, even though only one project is returned.
        ProjectResultList mSyncResult = null;
        JsonElement updateResultJsonElement = getV2UpdateResultFirsrtItemsJsonElement(dataElement);
        if (updateResultJsonElement != null) {
            mSyncResult = gsonInstance().fromJson(updateResultJsonElement, ProjectResultList.class);
        }
        ProjectResult projectResult = null;
        // Unlike the project member parser, this one builds no empty fallback: a missing element,
        // a null items list or an empty list all return null.
        if (mSyncResult != null && mSyncResult.items != null && mSyncResult.items.size() > 0) {
            projectResult = mSyncResult.items.get(0);
        }
        return projectResult;
    }
}
