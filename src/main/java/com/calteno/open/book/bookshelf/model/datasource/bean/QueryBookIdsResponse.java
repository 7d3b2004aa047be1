/*
 * Reads the "itemIds" array of a JSON object into a list of id strings. build is the only factory,
 * and a missing or empty array gives an empty list.
 */
package com.calteno.open.book.bookshelf.model.datasource.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryBookIdsResponse {

    public static final String ITEM_IDS = "itemIds";

    private QueryBookIdsResponse() {
    }

    /**
     * Elements are taken with optString. A null or empty array yields an immutable empty list,
     * which is copied into items, so items itself stays mutable.
     */
    private static List<String> parseIds(JSONArray ids) {
        if (ids != null && ids.length() > 0) {
            List<String> result = new ArrayList<>(ids.length());
            for (int index = 0; index < ids.length(); index++) {
                result.add(ids.optString(index));
            }
            return result;
        } else {
            return Collections.emptyList();
        }
    }

    private final List<String> items = new ArrayList<>();

    public static QueryBookIdsResponse build(JSONObject obj) {
        QueryBookIdsResponse response = new QueryBookIdsResponse();

        JSONArray ids = obj.optJSONArray(ITEM_IDS);
        response.items.addAll(parseIds(ids));

        return response;
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this response.
     */
    public List<String> getItems() {
        return items;
    }

}
