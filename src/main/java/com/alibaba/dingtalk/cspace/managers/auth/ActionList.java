/*
 * Collects distinct, non-empty action names through chained addAction calls, skipping any whose
 * flag is false; getActions returns the live list.
 */
package com.alibaba.dingtalk.cspace.managers.auth;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionList {
    private final List<String> actions = new ArrayList<>();

    private ActionList() {
    }

    static ActionList create() {
        return new ActionList();
    }

    static List<String> emptyList() {
        return new ArrayList<>(0);
    }

    /**
     * Duplicates are found by a linear search; it returns this for chaining.
     */
    ActionList addAction(String action, boolean isValidate) {
        if (!TextUtils.isEmpty(action) && !actions.contains(action) && isValidate) {
            actions.add(action);
        }
        return this;
    }

    List<String> getActions() {
        return this.actions;
    }
}
