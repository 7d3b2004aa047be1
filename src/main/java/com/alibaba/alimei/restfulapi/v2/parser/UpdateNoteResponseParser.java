/*
 * Maps the update-result element of a note update response to NoteUpdateResults as one object,
 * without taking a first item. It returns null when the base helper finds no element.
 */
package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.response.NoteUpdateResults;
import com.google.gson.JsonElement;

public class UpdateNoteResponseParser extends TextHttpResponseParser<NoteUpdateResults> {

	@Override
	protected NoteUpdateResults onHandleResponseData(JsonElement dataElement) {
		NoteUpdateResults mSyncResult = null;
		JsonElement updateResultJsonElement = getV2UpdateResultFirsrtItemsJsonElement(dataElement);
		if (updateResultJsonElement != null) {
			mSyncResult = gsonInstance().fromJson(updateResultJsonElement, NoteUpdateResults.class);
		}
		return mSyncResult;
	}
}
