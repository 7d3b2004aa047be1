package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkim.base.model.BotModel;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.models.idl.service.BotIService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Manages one group robot by its robot id through {@link BotIService}: loads it, starts or stops
 * it, renames it or changes its icon, renews its webhook and removes it. Results go to the
 * caller's callback: a BotModelObject for fetchBot, the new webhook URL for resetBot, and null for
 * the others.
 */
public final class BotManager {

    private static final BotManager INSTANCE = new BotManager();

    private BotManager() {
    }

    public static BotManager getInstance() {
        return INSTANCE;
    }

    public void fetchBot(long botId, final VideoEncodeCallback callback) {
        BotIService service = service(botId, callback);
        if (service != null) {
            service.getBotById(botId, new Forward<BotModel>(callback) {
                @Override
                public void onLoadSuccess(BotModel model) {
                    deliver(BotModelObject.fromIdl(model));
                }
            });
        }
    }

    public void startBot(long botId, VideoEncodeCallback callback) {
        BotIService service = service(botId, callback);
        if (service != null) {
            service.startBot(botId, new Forward<Void>(callback));
        }
    }

    public void stopBot(long botId, VideoEncodeCallback callback) {
        BotIService service = service(botId, callback);
        if (service != null) {
            service.stopBot(botId, new Forward<Void>(callback));
        }
    }

    /** Sends the new name and icon; a null value leaves that field unchanged on the server. */
    public void updateBotSetting(long botId, String name, String icon, VideoEncodeCallback callback) {
        BotIService service = service(botId, callback);
        if (service != null) {
            UpdateBotModel model = new UpdateBotModel();
            model.robotId = botId;
            model.name = name;
            model.icon = icon;
            service.updateBot(model, new Forward<Void>(callback));
        }
    }

    /** Renews the webhook token; the callback gets the new webhook URL. */
    public void resetBot(long botId, VideoEncodeCallback callback) {
        BotIService service = service(botId, callback);
        if (service != null) {
            service.resetBotWebhook(botId, new Forward<String>(callback));
        }
    }

    public void removeBot(long botId, VideoEncodeCallback callback) {
        BotIService service = service(botId, callback);
        if (service != null) {
            service.removeBot(botId, new Forward<Void>(callback));
        }
    }

    /** The service, or null after failing the callback when the id or the service is missing. */
    private static BotIService service(long botId, VideoEncodeCallback callback) {
        BotIService service = botId > 0 ? ServiceFactory.get(BotIService.class) : null;
        if (service == null && callback != null) {
            callback.onException("", "");
        }
        return service;
    }

    /** Hands the server's answer to the callback unchanged; subclasses convert it first. */
    private static class Forward<T> extends RequestCallback<T> {
        private final VideoEncodeCallback callback;

        Forward(VideoEncodeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onException(String errorCode, String reason, Throwable t) {
            if (callback != null) {
                callback.onException(errorCode, reason);
            }
        }

        @Override
        public void onLoadSuccess(T data) {
            deliver(data);
        }

        @SuppressWarnings("unchecked")
        final void deliver(Object data) {
            if (callback != null) {
                callback.onDataReceived(data);
            }
        }
    }
}
