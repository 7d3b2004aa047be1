/*
 * Represents one search suggestion, filled by fastjson from the "query" field or built from a
 * string, and typed as SUGGEST. Clicking it runs the base click handling and then logs the click
 * twice: once through SearchTracker with position parameters and once through SearchLogManager.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.log.seerlog.SearchTracker;
import com.alibaba.fastjson.annotation.JSONField;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SuggestModel extends BaseModel {

    @JSONField(name = "query")
    public String sugggest;

    public SuggestModel() {
        setModelType(ModelType.SUGGEST);
    }

    public SuggestModel(String suggest) {
        this.sugggest = suggest;
        setModelType(ModelType.SUGGEST);
    }

    /**
     * The tracked keyword falls back to the suggestion text itself through getName when getKeyword
     * is empty; element_pos and the click event both use getClickLogPosition.
     */
    private void markLog() {
        Map<String, String> map = new HashMap<>();
        map.put("module_pos", "0");
        map.put("element_pos", String.valueOf(getClickLogPosition()));
        map.put("module", "top_bar");
        map.put("element", "search_top_bar");
        SearchTracker.trackerClick("search_top_bar",
                "top_bar",
                null,
                SearchTracker.createParams(null, null, StringUtil.isEmptyWithNull(getKeyword()) ? getName() : getKeyword(), "2", sugggest),
                map);
        String api = sugggest;
        SearchLogManager.getInstance().clickEvent(api, SearchContentType.SUGGEST.getType(), getClickLogPosition(), "", getMoudlePos());
    }


    @Override
    public String getName() {
        return sugggest;
    }

    @Override
    public void onClick(Activity activity, View view) {
        // The base click handling runs before the click is logged.
        super.onClick(activity, view);
        markLog();
    }

}
