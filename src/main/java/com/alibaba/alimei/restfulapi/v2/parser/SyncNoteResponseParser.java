package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.SyncNoteResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class SyncNoteResponseParser extends TextHttpResponseParser<SyncNoteResult> {

	@Override
	protected SyncNoteResult onHandleResponseData(JsonElement dataElement) {
		SyncNoteResult mSyncResult = null;
		JsonElement updateResultJsonElement = getV2SyncResultFirsrtItemsJsonElement(dataElement);
		if (updateResultJsonElement != null) {
			// The pattern matches an escaped line break in the JSON text, not an escaped backslash
			// followed by n. Each match becomes <br>, and the text is parsed again before mapping to SyncNoteResult.
			String updateResultJson = updateResultJsonElement.toString();
			updateResultJson = updateResultJson.replaceAll("(?<!\\\\)((?:\\\\\\\\)*)\\\\n", "$1<br>");
			JsonParser parser = new JsonParser();
			updateResultJsonElement = parser.parse(updateResultJson);
			mSyncResult = gsonInstance().fromJson(updateResultJsonElement, SyncNoteResult.class);
		}
		return mSyncResult;
	}
}
