/*
 * Reads the folder-modifiability answer from the sync items element that the parent locates. Gson
 * fills a private nested subclass whose items field matches the JSON, and that list is then copied
 * into the public result's modifies property.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.response.data.FolderCanModifyResult;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * 文件夹是否可修改解析
 *
 */
public class FolderCanModifyResponseParser extends TextHttpResponseParser<FolderCanModifyResult> {


    @Override
    protected FolderCanModifyResult onHandleResponseData(JsonElement data) {
        // When the parent helper finds no items element, the method returns null.
        JsonElement syncResultItemsJsonElement = getSyncResultItemsJsonElement(data);
        FolderCanModifyResult queryResult = null;
        if (syncResultItemsJsonElement != null) {
            InnerFolderCanModifyResult rsult = gsonInstance().fromJson(
                syncResultItemsJsonElement, InnerFolderCanModifyResult.class);
            // Gson only filled the nested class's own items field, so the list is copied into the
            // inherited property that callers read.
            rsult.setModifies(rsult.items);
            queryResult = rsult;
        }
        return queryResult;
    }

    /**
     * Subclass used only as a Gson target; its items field takes the JSON array of booleans by
     * field name.
     */
    static class InnerFolderCanModifyResult extends FolderCanModifyResult {

        private List<Boolean> items;

        public List<Boolean> getItems() {
            return items;
        }

        public void setItems(List<Boolean> items) {
            this.items = items;
        }


    }
}
