package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.data.TodoCategory;
import com.alibaba.alimei.restfulapi.v2.response.TodoCategoryUpdateResults;
import com.google.gson.JsonElement;

public class UpdateTodoCategoryResponseParser extends TextHttpResponseParser<TodoCategoryUpdateResults> {
	private TodoCategory oldTodoCategory;

	public UpdateTodoCategoryResponseParser(TodoCategory todoCategory) {
		this.oldTodoCategory = todoCategory;
	}

	@Override
	protected TodoCategoryUpdateResults onHandleResponseData(JsonElement dataElement) {
		TodoCategoryUpdateResults mSyncResult = null;
		JsonElement updateResultJsonElement = getV2UpdateResultFirsrtItemsJsonElement(dataElement);
		if (updateResultJsonElement != null) {
			mSyncResult = gsonInstance().fromJson(updateResultJsonElement, TodoCategoryUpdateResults.class);
			// The category is attached only when an element was found; with no element the result
			// is null and the stored category is not passed on.
			mSyncResult.setOldTodoCategory(oldTodoCategory);
		}
		return mSyncResult;
	}
}
