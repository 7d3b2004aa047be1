/*
 * Takes JSON messages from a web page bridge, parses them with Gson into model objects and hands
 * the results to the Seer tracker on the UI thread. pageUpdate parses a page-state message, and
 * then on the UI thread dispatchPageEvent picks the loaded or update callback by action and builds
 * page info tagged with the container ID. Any throw is reported through AssertUtil and an alarm.
 * track parses a tracking message, turns its event id into an event through SeerJsEventWrapper,
 * lets the event read the model, and passes it to the tracker. Parsing runs on the caller's
 * thread, and init does nothing.
 */
package com.calteno.open.seer.adapter.js;

import android.content.Context;
import android.text.TextUtils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractEvent;
import com.calteno.open.seer.adapter.event.model.PageDefinition;
import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.adapter.js.model.JsPageUpdateModel;
import com.calteno.open.seer.adapter.js.model.JsTrackModel;
import com.calteno.open.seer.adapter.js.wrapper.SeerJsEventWrapper;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.service.IModule;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.GsonUtil;
import com.calteno.open.seer.util.ThreadPool;
import com.calteno.open.seer.util.UrlUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 只接受 android 上抛的数据，然后由 seer 内部统一处理分发
 */
public class JsTracker implements IJsTracker, IModule {

    public static final String TAG = "JsTracker";

    @Override
    public void init(Context application, SeerConfig config) {

    }

    @Override
    public void pageUpdate(final String containerId,
                           JSONObject msgData) {
        // The model is final so the UI-thread Runnable can capture it. A message that parses to
        // null is dropped with no callback and no alarm.
        final JsPageUpdateModel model = GsonUtil.parse(msgData.toString(), JsPageUpdateModel.class);
        if (model == null) {
            return;
        }

        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatchPageEvent(containerId, model);
                } catch (final Throwable e) {
                    AssertUtil.fail(e);

                    // The alarm is posted through ThreadPool.post rather than sent inline on the
                    // UI thread. A null biz_page becomes "", so an IllegalStateException on such a
                    // page reports " exp:IllegalStateException".
                    ThreadPool.post(new Runnable() {
                        @Override
                        public void run() {
                            String page = model.bizPage;
                            page = (page == null) ? "" : page;
                            Seer.getAlarm().alarm("seer_js_update_error", page + " exp:" + e.getClass().getSimpleName());
                        }
                    });
                }
            }
        });


    }

    @Override
    public void track(String containerId,
                      JSONObject msgData) {
        final JsTrackModel model = GsonUtil.parse(msgData.toString(), JsTrackModel.class);
        if (model == null) {
            return;
        }

        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleTrackEvent(model);
            }
        });
    }

    private void dispatchPageEvent(String containerId,
                                   JsPageUpdateModel model) {
        String action = model.action;
        // Only "page_loaded" and "page_update" act, and any other action is ignored. Both cases
        // build the same page info and differ only in which tracker callback receives it.
        switch (action) {
            case "page_loaded": {
                SeerPageInfo pageInfo = buildPageInfo(model);
                pageInfo.getPageDefinition().setContainerId(containerId);

                Seer.getTracker().onJsPageLoaded(pageInfo);
                break;
            }
            case "page_update": {
                SeerPageInfo pageInfo = buildPageInfo(model);
                pageInfo.getPageDefinition().setContainerId(containerId);

                Seer.getTracker().onJsPageUpdate(pageInfo);
                break;
            }
        }
    }

    /**
     * The page type is always "web_view". read_id from biz_args takes precedence. When it is empty
     * and page_url is non-empty, it is read from the URL query, so biz_args
     * {"page_url":"p?read_id=7"} gives pageUrl "p?read_id=7" and readId "7".
     */
    private SeerPageInfo buildPageInfo(JsPageUpdateModel model) {
        PageDefinition pd = new PageDefinition();
        pd.setBusiness(model.bizType);
        pd.setPage(model.bizPage);
        pd.setPageType("web_view");

        Map<String, Object> customParams = GsonUtil.parseHashMap(model.bizArgs);

        String pageUrl = null;
        String readId = null;
        if (customParams != null) {
            pageUrl = (String) customParams.get("page_url");
            readId = (String) customParams.get("read_id");
            if (!TextUtils.isEmpty(pageUrl)) {
                pd.setPageUrl(pageUrl);

                if (TextUtils.isEmpty(readId)) {
                    // 从 url 上获取 readId 参数
                    readId = UrlUtil.getQueryParameter(pageUrl, "read_id");
                }
            }

            // readId is set whenever biz_args parsed to a map, even if it is still null or empty
            // after the steps above.
            pd.setReadId(readId);
        }

        // The parsed map, which may be null, is passed as the page's custom params through a raw
        // Map cast.
        return SeerPageInfo.create((Map) customParams, pd);
    }

    /**
     * The event class is chosen by eventId, and handleJsModel fills it from the model before it is
     * tracked.
     */
    private void handleTrackEvent(JsTrackModel model) {
        AbstractEvent event = SeerJsEventWrapper.createEvent(model.eventId);
        event.handleJsModel(model);

        Seer.getTracker().track(event);
    }
}
