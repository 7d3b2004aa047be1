/*
 * Represents one page of book items with a paging cursor (lastId), a more-pages flag and a success
 * flag. It can be built from a server JSON object, from a local list, or as an empty or failed
 * result. Each book in the JSON is parsed by GsonUtil into a BookItem and wrapped in a
 * BookItemWrapper.
 */
package com.calteno.open.book.bookshelf.model.datasource.bean;

import com.calteno.open.book.bookshelf.model.bean.BookItem;
import com.calteno.open.book.bookshelf.model.bean.BookItemWrapper;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBooksResponse {

    private final List<BookItemWrapper> items = new ArrayList<>();

    private long lastId;

    private boolean hasMore;

    /**
     * Defaults to true, so every factory except fail() reports success.
     */
    private boolean success = true;

    private QueryBooksResponse() {
    }

    /**
     * Reads "book_list", "has_more" and "last_id"; a missing flag or id falls back to false and 0
     * through optBoolean and optLong.
     */
    public static QueryBooksResponse build(JSONObject jsonObject) {
        QueryBooksResponse queryBooksResponse = new QueryBooksResponse();

        JSONArray itemsArr = jsonObject.optJSONArray("book_list");
        if (itemsArr != null && itemsArr.length() > 0) {
            for (int itemIndex = 0; itemIndex < itemsArr.length(); itemIndex++) {
                // Each array element is turned back into its JSON text and then parsed into a
                // BookItem.
                BookItem bookItem = GsonUtil.parse(itemsArr.optString(itemIndex), BookItem.class);
                queryBooksResponse.items.add(new BookItemWrapper(bookItem));
            }
        }

        queryBooksResponse.hasMore = jsonObject.optBoolean("has_more");
        queryBooksResponse.lastId = jsonObject.optLong("last_id");

        return queryBooksResponse;
    }

    /**
     * The cursor comes from the last element's book id; e.g. ids 3, 7, 9 give lastId 9. For a null
     * or empty list it stays 0.
     */
    public static QueryBooksResponse buildLocal(List<BookItemWrapper> list, boolean hasMore) {
        QueryBooksResponse queryBooksResponse = new QueryBooksResponse();

        if (!CollectionUtil.isEmpty(list)) {
            queryBooksResponse.items.addAll(list);
            queryBooksResponse.lastId = list.get(list.size() - 1).getBookItem().getId();
        }
        queryBooksResponse.hasMore = hasMore;

        return queryBooksResponse;
    }

    public static QueryBooksResponse empty() {
        QueryBooksResponse queryBooksResponse = new QueryBooksResponse();
        queryBooksResponse.success = true;
        queryBooksResponse.hasMore = false;
        return queryBooksResponse;
    }

    /**
     * hasMore and lastId keep their defaults of false and 0, and items is empty.
     */
    public static QueryBooksResponse fail() {
        QueryBooksResponse queryBooksResponse = new QueryBooksResponse();
        queryBooksResponse.success = false;
        return queryBooksResponse;
    }

    /**
     * The internal mutable list is returned directly.
     */
    public List<BookItemWrapper> getItems() {
        return items;
    }

    public long getLastId() {
        return lastId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isSuccess() {
        return success;
    }

}
