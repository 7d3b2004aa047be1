/*
 * Looks up a group's robot count and limit through BotIService and converts the IDL answer into a
 * GroupRobotInfo for the DataCallback. Errors pass through with their code and reason.
 */
package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkim.base.model.GroupRobotInfo;
import com.alibaba.android.dingtalkim.models.idl.service.BotIService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * A group's robot count and its limit, from the server through {@link BotIService}; the callback
 * gets a GroupRobotInfo.
 */
public final class GroupRobotRepository {

    private GroupRobotRepository() {
    }

    public static void getGroupRobotInfo(String cid, Context context, final DataCallback callback) {
        BotIService service = ServiceFactory.get(BotIService.class);
        // Without the service the callback fails at once and no request is sent.
        if (service == null) {
            callback.onException("", "");
            return;
        }
        service.getGroupBotInfo(cid, new RequestCallback<GroupBotInfoModel>() {
            @Override
            public void onException(String errorCode, String reason, Throwable t) {
                callback.onException(errorCode, reason);
            }

            @Override
            public void onLoadSuccess(GroupBotInfoModel model) {
                // Missing counts become 0; for example, groupBotCount 3 with no limit gives
                // GroupRobotInfo(3, 0). A null model reaches the callback as null data, not as an
                // error.
                callback.onDataReceived(model == null ? null : new GroupRobotInfo(
                        ValueUtils.valueOrDefault(model.groupBotCount, 0), ValueUtils.valueOrDefault(model.limitBotCount, 0)));
            }
        });
    }
}
