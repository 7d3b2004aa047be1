package unnamed;

import android.content.Context;

import com.taobao.weex.WXSDKInstance;

/**
 * A Weex instance that is one part of a mini app: it carries the app id and its client id and
 * hears the app's messages through the message hub.
 */
public class WindmillWXInstance extends WXSDKInstance {
    public final String appId;
    public final String clientId;
    private LoadCallbacks.MessageListener messageListener;

    public WindmillWXInstance(Context context, String appId, String clientId) {
        super(context);
        this.appId = appId;
        this.clientId = clientId;
    }

    public void setMessageListener(LoadCallbacks.MessageListener listener) {
        this.messageListener = listener;
        if (listener != null) {
            MessageHub.getInstance().register(appId, clientId, listener);
        } else {
            MessageHub.getInstance().unregister(appId, clientId);
        }
    }

    public LoadCallbacks.MessageListener getMessageListener() {
        return messageListener;
    }

    @Override
    public void destroy() {
        setMessageListener(null);
        super.destroy();
    }
}
