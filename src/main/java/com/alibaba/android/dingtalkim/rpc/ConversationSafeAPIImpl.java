/*
 * Fetches the messages shown when a conversation is first entered. The caller's object is
 * converted to its IDL model and sent through ConversationSafeIService, and each returned
 * BaseMessageModel is turned into a Message bound to the caller's conversation. Bad input is
 * reported to the listener with code "0" and the localized unknown-error text, while a missing
 * service ends the call with no callback.
 */
package com.alibaba.android.dingtalkim.rpc;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.FirstEnterConversationObject;
import com.alibaba.android.dingtalkim.models.idl.FirstEnterConversationModel;
import com.alibaba.android.dingtalkim.models.idl.service.ConversationSafeIService;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.message.MessageConverter;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * IM会话安全API Impl
 *
 * @see ConversationSafeAPI
 */
public class ConversationSafeAPIImpl implements ConversationSafeAPI {

    /**
     * Null-safe: with no listener, the error is simply skipped.
     */
    private void reportError(ApiEventListener listener, String code, String msg){
        if(listener == null)
            return;

        listener.onException(code, msg);
    }

    @Override
    public void getFirstEnterConversationMsgs(final FirstEnterConversationObject object, ApiEventListener<List<Message>> listener) {
        if(object == null){
            reportError(listener, "0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        FirstEnterConversationModel model = FirstEnterConversationObject.toIdl(object);
        // Conversion can yield null or a model without a cid; both count as bad input, like a null
        // object.
        if(model == null || TextUtils.isEmpty(model.cid)){
            reportError(listener, "0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        RPCRequsetHandlerExt<List<BaseMessageModel>, List<Message>> handler = new RPCRequsetHandlerExt<List<BaseMessageModel>, List<Message>>(listener) {
            @Override
            public List<Message> convertDo(List<BaseMessageModel> result) {
                // A null result is passed on as null, not as an empty list.
                if(result == null)
                    return null;
                List<Message> list = new ArrayList<Message>(result.size());
                for(BaseMessageModel baseMessageModel : result){
                    if(baseMessageModel == null)
                        continue;

                    // Every returned message gets a fresh local id from IMUtils.seqId before
                    // conversion, overwriting any id it arrived with.
                    baseMessageModel.messageId = IMUtils.seqId();
                    MessageModel messageModel = new MessageModel();
                    messageModel.baseMessage = baseMessageModel;
                    // The base model is wrapped in a MessageModel because the converter takes that
                    // type. Messages that fail to convert are dropped, so three models with one
                    // null and one failed conversion yield a list of one.
                    Message msg = MessageConverter.getMessageFromModel(messageModel, 0L, object.conversation);
                    if(msg != null){
                        list.add(msg);
                    }
                }
                return list;
            }
        };
        ConversationSafeIService conversationSafeIService = ServiceFactory.get(ConversationSafeIService.class);
        if(conversationSafeIService != null){
            conversationSafeIService.getFirstEnterConversationMsgs(model, handler);
        }
    }
    
}
