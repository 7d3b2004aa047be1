/*
 * Finds the sync items element, lets Gson fill an InnerSyncRecentedContactResult from it, and
 * copies its items list into the recented-contacts property so callers read it through
 * SyncRecentedContactResult.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.data.contact.InnerSyncRecentedContactResult;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncRecentedContactResult;
import com.google.gson.JsonElement;

/**
 * 联系人的同步结果解析
 * 
 */
public class SyncRecentedContactResponseParser extends TextHttpResponseParser<SyncRecentedContactResult> {

	@Override
	protected SyncRecentedContactResult onHandleResponseData(JsonElement data) {

		// When the helper finds no items element, the method returns null.
		JsonElement syncResultItemsJsonElement = getSyncResultItemsJsonElement(data);

		SyncRecentedContactResult syncsult = null;
		if (syncResultItemsJsonElement != null) {
			InnerSyncRecentedContactResult rsult = gsonInstance().fromJson(syncResultItemsJsonElement,
					InnerSyncRecentedContactResult.class);
			// The copy is needed because Gson fills only the inner items field, not the property
			// callers read.
			rsult.setRecentedContacts(rsult.items);
			syncsult = rsult;
		}
		return syncsult;
	}
}
