package unnamed;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;

/**
 * Shared behaviour of IChannelArticleDataCallback.onChannelHoverDataCallback for the callbacks
 * that show no hover bar: the hover item that came with a channel page is not used, so nothing is
 * kept or shown for it.
 */
public final class ChannelHoverDefaults {

    private ChannelHoverDefaults() {
    }

    public static void onChannelHoverDataCallback(IChannelArticleDataCallback callback,
                                                  ChannelArticleRequestParam param, ArticleItem hoverItem) {
        // Only windows with a hover bar (the channel window, templates, subscriptions) override
        // this; for the others the hover item is deliberately dropped.
    }
}
