/*
 * Deletes, fetches, and sends or updates a group announcement for a conversation id, each through
 * GroupAnnounceIService with the listener wrapped in an RPCRequestHandler. One lazily built
 * instance is shared. Each method returns without calling the listener when cid is empty or
 * ServiceFactory has no service, so callers get no callback in those cases.
 */
package com.alibaba.android.dingtalkim.rpc;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceContentModel;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceModel;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceSendModel;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceSendResult;
import com.alibaba.android.dingtalkim.models.idl.service.GroupAnnounceIService;
import com.selrovel.idl.client.ServiceFactory;

/**
 * 群公告接口
 *
 */
public class AnnounceAPIImpl implements AnnounceAPI {

    private static AnnounceAPIImpl instance;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static AnnounceAPI getInstance() {
        if (null == instance) {
            instance = new AnnounceAPIImpl();
        }
        return instance;
    }

    @Override
    public void deleteGroupAnnounce(String cid, ApiEventListener<Void> listener) {
        // An empty or null cid drops the call silently, before the handler is built.
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        RPCRequestHandler<Void> handler = new RPCRequestHandler<Void>(listener) {

        };
        GroupAnnounceIService service = ServiceFactory.get(GroupAnnounceIService.class);
        if (null == service) {
            return;
        }
        service.deleteGroupAnnounce(cid, handler);
    }

    @Override
    public void getGroupAnnounce(String cid, ApiEventListener<GroupAnnounceModel> listener) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        RPCRequestHandler<GroupAnnounceModel> handler = new RPCRequestHandler<GroupAnnounceModel>(listener) {
        };
        GroupAnnounceIService service = ServiceFactory.get(GroupAnnounceIService.class);
        if (null == service) {
            return;
        }
        service.getGroupAnnounce(cid, handler);
    }

    @Override
    public void sendGroupAnnounce(String cid, String content, ApiEventListener<GroupAnnounceSendResult> listener) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        RPCRequestHandler<GroupAnnounceSendResult> handler = new RPCRequestHandler<GroupAnnounceSendResult>(listener) {
        };
        GroupAnnounceIService service = ServiceFactory.get(GroupAnnounceIService.class);
        if (null == service) {
            return;
        }
        // The request carries only cid and a content model whose text is content and whose
        // contentType is 1; content itself is not checked, so null or empty text is sent as given.
        GroupAnnounceSendModel model = new GroupAnnounceSendModel();
        model.cid = cid;
        GroupAnnounceContentModel contentModel = new GroupAnnounceContentModel();
        contentModel.text = content;
        contentModel.contentType = 1;
        model.contentModel = contentModel;

        service.sendOrUpdateGroupAnnounce(model, handler);
    }
}
