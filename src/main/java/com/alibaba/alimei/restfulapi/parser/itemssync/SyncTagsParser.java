/*
 * Turns the data part of a tag sync response into a SyncTagResult. The items element is read by
 * Gson into a nested subclass that adds an items list, and that list is then copied onto the
 * result's tag list. When the response carries no items element, the result is null.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.data.TagItem;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncTagResult;
import com.google.gson.JsonElement;
import com.pnf.dex2jar5;

import java.util.List;

public class SyncTagsParser extends TextHttpResponseParser<SyncTagResult> {

    /**
     * Shared instance for callers that do not need a parser of their own.
     */
    public static SyncTagsParser parser = new SyncTagsParser();

    @Override
    protected SyncTagResult onHandleResponseData(JsonElement data) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        SyncTagResult result = null;
        JsonElement jsonElement = getSyncResultItemsJsonElement(data);
        // With no items element the method returns null, not an empty SyncTagResult.
        if (jsonElement != null) {
            SyncTagResultItems main = gsonInstance().fromJson(jsonElement, SyncTagResultItems.class);
            // Gson fills only the items field, so the list has to be moved into the tag list that
            // users of SyncTagResult read.
            main.setTagList(main.getItems());
            result = (SyncTagResult) main;
        }
        return result;
    }

    /**
     * Exists so Gson can bind the JSON items array to a field; after parsing, its content is
     * exposed through the parent's tag list.
     */
    static class SyncTagResultItems extends SyncTagResult {
        private List<TagItem> items;

        public SyncTagResultItems() {
        }

        public List<TagItem> getItems() {
            return items;
        }

        public void setItems(List<TagItem> items) {
            this.items = items;
        }
    }
}
