package com.alibaba.alimei.restfulapi.v2.parser;

import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.v2.data.Todo;
import com.alibaba.alimei.restfulapi.v2.response.TodoUpdateResults;
import com.google.gson.JsonElement;

public class UpdateTodoResponseParser extends TextHttpResponseParser<TodoUpdateResults> {

	private Todo mOldTodo;

	public UpdateTodoResponseParser(Todo oldTodo) {
		mOldTodo = oldTodo;
	}

	@Override
	protected TodoUpdateResults onHandleResponseData(JsonElement dataElement) {
		TodoUpdateResults mSyncResult = null;
		JsonElement updateResultJsonElement = getV2UpdateResultFirsrtItemsJsonElement(dataElement);
		if (updateResultJsonElement != null) {
			mSyncResult = gsonInstance().fromJson(updateResultJsonElement, TodoUpdateResults.class);
			mSyncResult.setOldTodo(mOldTodo);
		}
		return mSyncResult;
	}
}
