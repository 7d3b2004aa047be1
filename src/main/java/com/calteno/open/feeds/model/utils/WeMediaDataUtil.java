/*
 * Turns a JSON array of author objects, found under a caller-given key, into a list of
 * WeMediaAuthor, each filled by its own parseFrom.
 */
package com.calteno.open.feeds.model.utils;

import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自媒体数据处理类
 */
public class WeMediaDataUtil {

    /**
     * 自媒体列表解析
     */
    public static List<WeMediaAuthor> parseList(JSONObject rootObject, String authorsKey) {
        JSONArray array = rootObject.optJSONArray(authorsKey);
        if (array != null && array.length() > 0) {
            List<WeMediaAuthor> list = new ArrayList<>();
            WeMediaAuthor author;
            JSONObject json;
            for (int i = 0; i < array.length(); i++) {
                author = new WeMediaAuthor();
                json = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so an array like [{…}, 5, {…}]
                // gives two authors.
                if (json != null) {
                    author.parseFrom(json);
                    list.add(author);
                }
            }
            return list;
        }
        // A missing key, a non-array value or an empty array returns null, not an empty list.
        return null;
    }

}
