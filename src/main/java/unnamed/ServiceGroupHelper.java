/*
 * Fetches the recommended answers for one message in a service group and reshapes them for the
 * screen. getRecommendAnswer makes the service-group RPC call through a request handler. Its
 * listener turns each returned answer model into an answer detail with its id and content, then
 * wraps the details in one answer object for the caller's callback.
 */
package unnamed;

import com.alibaba.android.dingtalkim.chat.svcgrp.idl.RecommendAnswerListModel;
import com.alibaba.android.dingtalkim.chat.svcgrp.idl.RecommendAnswerModel;
import com.alibaba.android.dingtalkim.chat.svcgrp.idl.ServiceGroupIService;
import com.alibaba.android.dingtalkim.chat.svcgrp.object.AnswerDetailObject;
import com.alibaba.android.dingtalkim.chat.svcgrp.object.AnswerObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

/** Service groups: the answers the server recommends for a customer's message. */
public final class ServiceGroupHelper {

    /**
     * Created eagerly; the class holds no state, so every caller shares this one instance.
     */
    private static final ServiceGroupHelper INSTANCE = new ServiceGroupHelper();

    private ServiceGroupHelper() {
    }

    public static ServiceGroupHelper getInstance() {
        return INSTANCE;
    }

    public void getRecommendAnswer(long orgId, String cid, long messageId, final DataCallback<AnswerObject> callback) {
        ServiceFactory.get(ServiceGroupIService.class).getRecommendAnswer(orgId, cid, messageId,
                new RPCRequestHandler<RecommendAnswerListModel>(new ApiEventListener<RecommendAnswerListModel>() {
                    @Override
                    public void onException(String code, String reason) {
                        // With a null callback, errors and data are both dropped.
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }

                    @Override
                    public void onDataReceived(RecommendAnswerListModel model) {
                        if (callback == null) {
                            return;
                        }
                        // A null model is passed on as null, not as an empty answer object, so the
                        // callback must tell the two apart.
                        if (model == null) {
                            callback.onDataReceived(null);
                            return;
                        }
                        List<AnswerDetailObject> answers = new ArrayList<>();
                        if (model.answers != null) {
                            for (RecommendAnswerModel answer : model.answers) {
                                // A missing answer id becomes 0, so every detail has a numeric id;
                                // content is passed through even when null.
                                answers.add(new AnswerDetailObject(answer.answerId == null ? 0L : answer.answerId,
                                        answer.content));
                            }
                        }
                        AnswerObject result = new AnswerObject();
                        result.setAnswerDetailList(answers);
                        callback.onDataReceived(result);
                    }
                }) {
                });
    }
}
