/*
 * Fetches groups similar to a set of member ids: the id list goes to GroupRecommendationService,
 * and the returned ConversationModels are built into Conversations through the IM engine's
 * ConversationService. A null or empty id list, or a missing service, is reported to the listener
 * as code "0" with the localized unknown-error text. One instance is shared through double-checked
 * locking.
 */
package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.idl.service.GroupRecommendationService;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 群推荐 Impl
 *
 * @see GroupRecommendationApi
 */
public class GroupRecommendationApiImpl implements GroupRecommendationApi {

    /**
     * Volatile, so a thread that sees it non-null outside the lock also sees a fully built
     * instance.
     */
    private volatile static GroupRecommendationApiImpl instance = null;

    private void reportError(ApiEventListener listener, String code, String msg){
        if(listener != null){
            listener.onException(code, msg);
        }
    }

    public static GroupRecommendationApi getInstance(){
        if(instance == null){
            synchronized (GroupRecommendationApiImpl.class){
                if(instance == null){
                    instance = new GroupRecommendationApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void getSimilarGroups(List<Long> uids, ApiEventListener<List<Conversation>> listener) {
        // Checked before the service lookup, so an empty list never reaches the server.
        if(uids == null || uids.isEmpty()){
            reportError(listener, "0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }

        GroupRecommendationService service = ServiceFactory.get(GroupRecommendationService.class);
        if(service == null){
            reportError(listener, "0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }

        service.getSimilarGroups(uids, new RPCRequsetHandlerExt<List<ConversationModel>, List<Conversation>>(listener){
            @Override
            public List<Conversation> convertDo(List<ConversationModel> result) {
                // Null and empty results both come back as null, not as an empty list.
                if(result == null || result.isEmpty()){
                    return null;
                }
                // This local service shadows the outer request service; it builds the Conversation
                // objects, and any model it cannot build is left out.
                ConversationService service = IMEngine.getIMService(ConversationService.class);
                List<Conversation> list = new ArrayList<Conversation>();
                for(ConversationModel model : result){
                    Conversation conversation = service.buildConversation(model);
                    if(conversation != null){
                        list.add(conversation);
                    }
                }
                return list;
            }
        });
    }
}
