/*
 * Relays page-drag and tab-change events from an event bus to a title view, so the title follows
 * paging. processCommand picks the event id, unboxes the integer parameters that event carries and
 * calls the matching title view callback; it returns false on every path.
 */
package com.alibaba.android.uc.business.webmedia.detail.handler;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.STChannelTitleView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;

/**
 * 自媒体详情 title
 */
public class TitleLayerHandler implements IHandler {

    /**
     * Title view that receives the callbacks. When it is null, the handler ignores every event.
     */
    private STChannelTitleView titleView;

    public TitleLayerHandler(STChannelTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public boolean processCommand(int eventId, EventParams params, EventParams colletor) {
        // Without a title view there is nothing to update, so the event is dropped.
        if (titleView == null) return false;
        int pageWidth;
        int newTabIndex;
        int oldTabIndex;
        // Ids 212 and 215 carry the page width, and 215 also carries the x offset in pixels. Ids
        // 214 and 213 carry the new and old tab indexes. Any other id is skipped. The casts unbox
        // Integer values, so a parameter that holds another type throws.
        switch (eventId) {
            case 212:
                pageWidth = (int) params.get(EventParamsKey.PageWidth);
                titleView.onPageBeginDragged(pageWidth);
                break;
            case 215:
                pageWidth = (int) params.get(EventParamsKey.PageWidth);
                int pageOffsetPixels = (int) params.get(EventParamsKey.CoordinateX);
                titleView.onPageSliding(pageWidth, pageOffsetPixels);
                break;
            case 214:
                newTabIndex = (int) params.get(EventParamsKey.NewTab);
                oldTabIndex = (int) params.get(EventParamsKey.OldTab);
                titleView.onTabChangeStart(newTabIndex, oldTabIndex);
                break;
            case 213:
                newTabIndex = (int) params.get(EventParamsKey.NewTab);
                oldTabIndex = (int) params.get(EventParamsKey.OldTab);
                titleView.onTabChangeStop(newTabIndex, oldTabIndex);
                break;
        }
        // False is returned even after a callback has run.
        return false;
    }
}
