package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.SyncTodoResult;
import com.google.gson.JsonElement;

public class SyncTodoResponseParser extends TextHttpResponseParser<SyncTodoResult> {
	/**
	 * Same shape as the other sync parsers: no first item means a null SyncTodoResult.
	 */
	@Override
	protected SyncTodoResult onHandleResponseData(JsonElement dataElement) {
		SyncTodoResult mSyncResult = null;
		JsonElement updateResultJsonElement = getV2SyncResultFirsrtItemsJsonElement(dataElement);
		if (updateResultJsonElement != null) {
			mSyncResult = gsonInstance().fromJson(updateResultJsonElement, SyncTodoResult.class);
		}
		return mSyncResult;
	}
}
