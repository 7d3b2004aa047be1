/*
 * Fetches robot market templates, a single robot or a group's robots from the server, and delivers
 * them as display objects to a VideoEncodeCallback. Each method looks up BotIService through
 * ServiceFactory and checks its arguments. It then either reports failure at once through fail or
 * sends the request. The RequestCallback converts the IDL result and passes it on, or forwards the
 * error code and reason. A null callback is accepted everywhere and simply receives nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkim.base.model.BotModel;
import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModel;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.android.dingtalkim.models.idl.service.BotIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads robot data from the server through {@link BotIService} and hands the display models
 * (BotTemplateModelObject, BotModelObject) to the caller's callback. Wire results are converted
 * here, so callers never see the IDL models.
 */
public final class RobotDataManager {

    /**
     * The single shared instance; the class holds no state between calls.
     */
    private static final RobotDataManager INSTANCE = new RobotDataManager();

    private RobotDataManager() {
    }

    public static RobotDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Robot market templates; the callback gets a List of BotTemplateModelObject (never null on
     * success).
     */
    public void listBotTemplates(String cid, final VideoEncodeCallback callback) {
        // With no service registered, the caller is told of the failure and no request is sent.
        BotIService service = ServiceFactory.get(BotIService.class);
        if (service == null) {
            fail(callback);
            return;
        }
        service.listBotTemplates(cid, new RequestCallback<List<BotTemplateModel>>() {
            @Override
            public void onException(String errorCode, String reason, Throwable t) {
                // The throwable is dropped, so the caller gets only the code and reason.
                if (callback != null) {
                    callback.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(List<BotTemplateModel> models) {
                // A fresh list is built even when the server sends none, so success always hands
                // over a list, which may be empty.
                List<BotTemplateModelObject> list = new ArrayList<BotTemplateModelObject>();
                if (models != null) {
                    for (BotTemplateModel model : models) {
                        BotTemplateModelObject object = BotTemplateModelObject.fromIdl(model);
                        // Templates that fromIdl returns as null are left out, so this list can be
                        // shorter than the server's.
                        if (object != null) {
                            list.add(object);
                        }
                    }
                }
                if (callback != null) {
                    callback.onDataReceived(list);
                }
            }
        });
    }

    /**
     * One robot by its robot user id; the callback gets a BotModelObject (null if the server sent
     * none).
     */
    public void getBotInfo(long botUid, final VideoEncodeCallback callback) {
        BotIService service = ServiceFactory.get(BotIService.class);
        // A robot user id of zero or below is refused before any request is made.
        if (botUid <= 0 || service == null) {
            fail(callback);
            return;
        }
        service.getBotByUid(botUid, new RequestCallback<BotModel>() {
            @Override
            public void onException(String errorCode, String reason, Throwable t) {
                if (callback != null) {
                    callback.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(BotModel model) {
                if (callback != null) {
                    // The result of fromIdl is passed on as it is, so the caller must handle a
                    // null robot.
                    callback.onDataReceived(BotModelObject.fromIdl(model));
                }
            }
        });
    }

    /**
     * Robots of the group; the callback gets a List of BotModelObject (never null on success).
     */
    public void getGroupRobots(String cid, final VideoEncodeCallback callback) {
        BotIService service = ServiceFactory.get(BotIService.class);
        // An empty or null conversation id is refused locally, whereas listBotTemplates sends
        // whatever cid it is given.
        if (TextUtils.isEmpty(cid) || service == null) {
            fail(callback);
            return;
        }
        service.listGroupBots(cid, new RequestCallback<List<BotModel>>() {
            @Override
            public void onException(String errorCode, String reason, Throwable t) {
                if (callback != null) {
                    callback.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(List<BotModel> models) {
                List<BotModelObject> list = BotModelObject.fromListIdl(models);
                if (callback != null) {
                    // A null conversion result is replaced by an empty list.
                    callback.onDataReceived(list != null ? list : new ArrayList<BotModelObject>());
                }
            }
        });
    }

    /**
     * Reports a local refusal through onException with an empty code and reason, so the caller's
     * failure path runs just as it does for a server error.
     */
    private static void fail(VideoEncodeCallback callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }
}
