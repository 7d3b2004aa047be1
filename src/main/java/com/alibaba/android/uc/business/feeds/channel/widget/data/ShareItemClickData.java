/*
 * Extends the click data with a share picture URL and a view, and converts it both ways with
 * EventParams. buildParams writes a subset of the fields and setValue reads them back, so only the
 * fields present on both sides survive a round trip.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.data;

import android.view.View;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.foundation.utils.event.EventParams;

public class ShareItemClickData extends ItemClickData {
    // 分享专用
    public String sharePicImageUrl;
    public View view;

    public static ShareItemClickData buildFromParams(EventParams params) {
        if (null == params) return null;
        ShareItemClickData data = new ShareItemClickData();
        data.setValue(params);
        return data;
    }

    /**
     * Always returns a params object, which is left empty when data is null. parent, card and
     * channelItem are not written, and origin is written but not read back by setValue.
     */
    public static EventParams buildParams(ShareItemClickData data) {
        EventParams params = EventParams.obtain();
        if (null != data) {
            params.put(EventParamsKey.CardData, data.cardData);
            params.put(EventParamsKey.ChannelId, data.channelId);
            params.put(EventParamsKey.Origin, data.origin);
            params.put(EventParamsKey.Url, data.url);
            params.put(EventParamsKey.Title, data.title);
            params.put(EventParamsKey.Position, data.pos);
            // The share picture URL travels under the PreUrl key, which setValue reads back with
            // an empty-string default.
            params.put(EventParamsKey.PreUrl, data.sharePicImageUrl);
            params.put(EventParamsKey.View, data.view);
        }
        return params;
    }

    @Override
    public void setValue(EventParams params) {
        super.setValue(params);
        sharePicImageUrl = params.get(EventParamsKey.PreUrl, "");
        // Reads the same View entry that super.setValue casts into card, so both fields end up
        // holding one object.
        view = params.get(EventParamsKey.View);
    }
}
