/*
 * Models a click on a UI element and adds next-page fields to the element event it extends.
 * Redirect arguments come either from setNextPageBizArgs or from the nextBizArgs JSON of a JS
 * tracking model. Both routes merge into one map, and once that map exists isRedirect returns
 * true.
 */
package com.calteno.open.seer.adapter.event;

import android.text.TextUtils;

import com.calteno.open.seer.adapter.js.model.JsTrackModel;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ClickEvent extends AbstractElementEvent {

    private String nextBizPage;

    private String nextBizType;

    private Map<String, String> nextPageBizArgs;

    @Override
    protected LogCategory defaultLogCategory() {
        return LogCategory.Normal;
    }

    @Override
    public String eventId() {
        return EventConstant.EventId.CLICK;
    }

    public String getNextBizPage() {
        return nextBizPage;
    }

    public String getNextBizType() {
        return nextBizType;
    }

    public Map<String, String> getNextPageBizArgs() {
        return nextPageBizArgs;
    }

    /**
     * Runs the parent handling first, then parses nextBizArgs as JSON into a map. An empty string
     * or a parsed map with no entries leaves the redirect arguments untouched, so a JS payload of
     * {} does not mark the click as a redirect.
     */
    @Override
    public void handleJsModel(JsTrackModel jsTrackModel) {
        super.handleJsModel(jsTrackModel);
        String jsNextBizArgs = jsTrackModel.nextBizArgs;
        if (!TextUtils.isEmpty(jsNextBizArgs)) {
            HashMap<String, String> args = GsonUtil.parseHashMap(jsNextBizArgs);
            if (!CollectionUtil.isEmpty(args)) {
                setNextPageBizArgs(args);
            }
        }
    }

    public boolean isRedirect() {
        return nextPageBizArgs != null;
    }

    public ClickEvent setNextBizPage(String nextBizPage) {
        this.nextBizPage = nextBizPage;
        return this;
    }

    public ClickEvent setNextBizType(String nextBizType) {
        this.nextBizType = nextBizType;
        return this;
    }

    /**
     * The first map is kept by reference and later maps are merged into it. On a key clash the
     * later value wins, and the first caller's map also sees the added entries.
     */
    public ClickEvent setNextPageBizArgs(Map<String, String> nextPageBizArgs) {
        if (this.nextPageBizArgs == null) {
            this.nextPageBizArgs = nextPageBizArgs;
        } else {
            this.nextPageBizArgs.putAll(nextPageBizArgs);
        }
        return this;
    }
}
