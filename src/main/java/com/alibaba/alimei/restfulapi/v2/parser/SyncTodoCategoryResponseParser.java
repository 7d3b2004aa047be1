package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.SyncTodoCategoryResult;
import com.google.gson.JsonElement;

public class SyncTodoCategoryResponseParser extends TextHttpResponseParser<SyncTodoCategoryResult> {
	/**
	 * Maps the first sync item straight to the result type. A null element leaves the result null.
	 */
	@Override
	protected SyncTodoCategoryResult onHandleResponseData(JsonElement dataElement) {
		SyncTodoCategoryResult mSyncResult = null;
		JsonElement updateResultJsonElement = getV2SyncResultFirsrtItemsJsonElement(dataElement);
		if (updateResultJsonElement != null) {
			mSyncResult = gsonInstance().fromJson(updateResultJsonElement, SyncTodoCategoryResult.class);
		}
		return mSyncResult;
	}
}
