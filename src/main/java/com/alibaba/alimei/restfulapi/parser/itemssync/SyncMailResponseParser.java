/*
 * Finds the sync items element, lets Gson build a SyncMailResultItems from it and copies its items
 * into the mails property, so the result is read through SyncMailResult.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResultItems;
import com.google.gson.JsonElement;

/**
 * 邮件同步解析解析类
 * 
 */
public class SyncMailResponseParser extends TextHttpResponseParser<SyncMailResult> {

	@Override
	protected SyncMailResult onHandleResponseData(JsonElement data) {

		JsonElement syncResultItemsJsonElement = getSyncResultItemsJsonElement(data);

		SyncMailResult syncsult = null;
		if (syncResultItemsJsonElement != null) {
			// A null items element skips parsing and the method returns null.
			SyncMailResultItems rsult = gsonInstance().fromJson(syncResultItemsJsonElement,
					SyncMailResultItems.class);
			// Gson fills only the items field; callers read mails, so the list is copied across.
			rsult.setMails(rsult.items);
			syncsult = rsult;
		}
		return syncsult;
	}
}
