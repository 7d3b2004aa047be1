package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * One call of a bridge method from a mini app page: where it came from (screen and page url) and
 * how its result goes back to the page.
 */
public abstract class BridgeCallback {

    private final Context context;
    private final String url;

    protected BridgeCallback(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** The screen the calling page runs in. */
    public Context getContext() {
        return context;
    }

    /** The mini app container of the call, or null outside a mini app. */
    public Object getContainer() {
        return context instanceof WMLContainer ? context : null;
    }

    /** The url of the calling page. */
    public String getUrl() {
        return url;
    }

    public abstract void success(Object result);

    public abstract void fail(Object result);

    /** Sends an event to the calling page. */
    public abstract void sendEvent(String event, Map<String, Object> data);

    /** Fails the call with a message. */
    public void error(String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("errorMessage", message);
        fail(result);
    }
}
