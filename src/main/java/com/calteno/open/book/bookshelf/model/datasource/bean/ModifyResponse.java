/*
 * Turns a JSON modify result into two id lists, read from the "fail" and "success" arrays. build
 * is the only way to create an instance, and callers get read-only views of both lists.
 */
package com.calteno.open.book.bookshelf.model.datasource.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifyResponse {
    private final List<String> failIds = new ArrayList<>();
    private final List<String> successIds = new ArrayList<>();

    private ModifyResponse() {
    }

    /**
     * Each element is read with optString, so a non-string element is stored as its string form. A
     * null or zero-length array returns an immutable empty list, which is only copied into the
     * fields by addAll.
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

    public static ModifyResponse build(JSONObject jsonObject) {
        ModifyResponse modifyResponse = new ModifyResponse();
        JSONArray fail = jsonObject.optJSONArray("fail");
        modifyResponse.failIds.addAll(parseIds(fail));

        JSONArray success = jsonObject.optJSONArray("success");
        modifyResponse.successIds.addAll(parseIds(success));

        return modifyResponse;
    }

    public List<String> getFailIds() {
        return Collections.unmodifiableList(failIds);
    }

    public List<String> getSuccessIds() {
        return Collections.unmodifiableList(successIds);
    }

    /**
     * True when at least one id succeeded, even if others failed; e.g. success ["a"] with fail
     * ["b"] gives true.
     */
    public boolean isModified() {
        return !successIds.isEmpty();
    }
}
