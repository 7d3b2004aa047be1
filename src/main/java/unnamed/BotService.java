/*
 * Both calls follow one pattern: they fail the callback at once when the request object is null or
 * the service cannot be obtained; otherwise they convert the request to its IDL model, call the
 * service and convert the answer back before calling onDataReceived. Server errors pass on their
 * code and reason unchanged, and the Throwable is dropped.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkim.base.model.BotModel;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.CreateBotModel;
import com.alibaba.android.dingtalkim.base.model.CreateBotObject;
import com.alibaba.android.dingtalkim.base.model.GetWeatherBotPageObject;
import com.alibaba.android.dingtalkim.base.model.WeatherBotPageObject;
import com.alibaba.android.dingtalkim.models.idl.service.BotIService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * Robot calls of the add-robot page through {@link BotIService}: creating a robot in a group from
 * a market template (the callback gets its BotModelObject) and loading the weather robot's region
 * page (a WeatherBotPageObject).
 */
public final class BotService {

    /**
     * A single instance with no state, so it can be shared by any caller.
     */
    private static final BotService INSTANCE = new BotService();

    private BotService() {
    }

    public static BotService getInstance() {
        return INSTANCE;
    }

    public void createBot(CreateBotObject object, final DataCallback callback) {
        BotIService service = ServiceFactory.get(BotIService.class);
        // The callback must not be null, since it is called without a check; this early failure
        // uses blank code and reason.
        if (object == null || service == null) {
            callback.onException("", "");
            return;
        }
        // The answer is converted with BotModelObject.fromIdl before it reaches the callback, so
        // the page never sees the IDL model.
        service.createBot(CreateBotModel.fromCreateBotObject(object), new RequestCallback<BotModel>() {
            @Override
            public void onException(String errorCode, String reason, Throwable t) {
                callback.onException(errorCode, reason);
            }

            @Override
            public void onLoadSuccess(BotModel model) {
                callback.onDataReceived(BotModelObject.fromIdl(model));
            }
        });
    }

    public void getWeatherBotPage(GetWeatherBotPageObject object, final DataCallback callback) {
        BotIService service = ServiceFactory.get(BotIService.class);
        if (object == null || service == null) {
            callback.onException("", "");
            return;
        }
        // Same flow as createBot: the request is converted by the object itself, and the answer
        // becomes a WeatherBotPageObject.
        service.getWeatherBotPage(object.toIdlModel(), new RequestCallback<WeatherBotPageModel>() {
            @Override
            public void onException(String errorCode, String reason, Throwable t) {
                callback.onException(errorCode, reason);
            }

            @Override
            public void onLoadSuccess(WeatherBotPageModel model) {
                callback.onDataReceived(WeatherBotPageObject.fromIdl(model));
            }
        });
    }
}
