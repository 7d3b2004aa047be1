package unnamed;

import com.calteno.open.feeds.model.api.service.article.IContainerItemDataCallback;

/**
 * Shared behaviour of IContainerItemDataCallback.customProcessResponse: by default the feeds
 * model merges a container's items into the channel data itself, and the callback only hears the
 * result.
 */
public final class ContainerItemDefaults {

    private ContainerItemDefaults() {
    }

    public static boolean customProcessResponse(IContainerItemDataCallback callback) {
        return false;
    }
}
