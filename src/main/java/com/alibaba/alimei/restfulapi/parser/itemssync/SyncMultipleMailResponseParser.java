/*
 * Parses a response covering several folders at once: the data element maps to
 * SyncMultipleMailResultItems, and each entry of its folder list becomes one SyncMailResult in the
 * returned array, in the same order. A missing folder list gives a null array.
 */
package com.alibaba.alimei.restfulapi.parser.itemssync;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResult;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMailResultItems;
import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncMultipleMailResultItems;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * 同时同步多封邮件
 */
public class SyncMultipleMailResponseParser extends TextHttpResponseParser<SyncMailResult[]> {


	@Override
	protected SyncMailResult[] onHandleResponseData(JsonElement data) {
		
		// Maps the whole data element; the folder list comes from the folders member of this
		// object.
		SyncMultipleMailResultItems r = gsonInstance().fromJson(data, SyncMultipleMailResultItems.class);
		List<SyncMailResultItems> folders = r.getFolders();
		SyncMailResult[] result;
		if (folders == null) {
			result = null;
		} else {
			int size = folders.size();
			// Array length equals the folder count, e.g. two folders give an array of two with
			// indexes 0 and 1.
			result = new SyncMailResult[folders.size()];
			for (int i =0 ; i < size; ++i) {
				SyncMailResultItems rs = folders.get(i);
				// Each folder object is itself the SyncMailResult; no copy is made.
				result[i] = rs;
				// The folder's parsed items are copied into mails, the property callers read.
				result[i].setMails(rs.getItems());
			}
		}
		return result;
	
	}
}
