package unnamed;

import com.calteno.open.feeds.model.api.service.channel.IChannelInfoDataCallback;

/**
 * Shared behaviour of IChannelInfoDataCallback.onBeforeRequestEmit for callbacks that track no
 * request in flight: the channel-info request goes out with nothing to prepare.
 */
public final class ChannelInfoDefaults {

    private ChannelInfoDefaults() {
    }

    public static void onBeforeRequestEmit(IChannelInfoDataCallback callback) {
        // Nothing to mark before the request.
    }
}
