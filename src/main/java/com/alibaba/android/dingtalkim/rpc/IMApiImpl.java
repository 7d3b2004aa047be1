/*
 * Forwards a mixed set of group, organization and message operations to IMIService, one remote
 * call per method, and shares one lazily created instance. Each method wraps the listener in an
 * RPCRequsetHandlerExt whose convertDo returns the server result unchanged, except
 * recommendGroupType, which turns the IDL model into a GroupTagOrgIdsObject. Only
 * getOrgInviteInfoByQrcode checks its input and reports a failure to the listener; most methods
 * skip the call silently when ServiceFactory returns no service.
 */
package com.alibaba.android.dingtalkim.rpc;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.GroupTagOrgIdsObject;
import com.alibaba.android.dingtalkim.models.idl.DefaultGroupIconsModel;
import com.alibaba.android.dingtalkim.models.idl.GroupTagOrgIdsModel;
import com.alibaba.android.dingtalkim.models.idl.service.IMIService;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

/**
 * 杂七杂八的接口
 *
 */
public class IMApiImpl implements IIMAPI {

    /**
     * Null-safe error path, used only by the qrcode check.
     */
    private void reportError(ApiEventListener listener, String code, String msg) {
        if (listener == null) {
            return;
        }
        listener.onException(code, msg);
    }

    /**
     * Synchronized on the class, so concurrent first calls create one instance; the field it sets
     * is declared just below.
     */
    public static synchronized IIMAPI getInstance() {
        if (instance == null) {
            instance = new IMApiImpl();
        }
        return instance;
    }

    private static IMApiImpl instance = null;

    /**
     * 将成员加入群
     * @param cid 群
     * @param uid 成员
     * @param listener 结果
     */
    @Override
    public void addGroupMember(String cid, long uid, ApiEventListener<Void> listener) {
        // convertDo is an identity step for Void, since there is no payload to map.
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(listener) {
            @Override
            public Void convertDo(Void result) {
                return result;
            }
        };
        // cid and uid are sent as given, with no empty-cid check here.
        ServiceFactory.get(IMIService.class).addGroupMember(cid, uid, handler);
    }

    /**
     * 创建部门群
     * @param listener 结果
     */
    @Override
    public void createDeptGroup(final long uid, final long chatId, final boolean approveRequired, final ApiEventListener<String> listener) {
        // The handler reads none of the final parameters; the String result is passed through
        // unchanged.
        RPCRequsetHandlerExt<String, String> handler = new RPCRequsetHandlerExt<String, String>(listener) {

            @Override
            public String convertDo(String result) {
                return result;
            }
        };
        IMIService imIService = ServiceFactory.get(IMIService.class);
        if (null != imIService) {
            // With no IMIService registered, nothing is sent and the listener gets no callback.
            imIService.createDeptGroup(uid, chatId, approveRequired, handler);
        }
    }
    /**
     * 解散部门群
     * @param listener 结果
     */
    @Override
    public void disbandDeptGroup(long orgId, long deptId, ApiEventListener<Void> listener) {
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(listener) {
            @Override
            public Void convertDo(Void result) {
                return result;
            }
        };
        // orgId and deptId go straight to the service with no range check.
        ServiceFactory.get(IMIService.class).disbandDeptGroup(orgId, deptId, handler);
    }

    /**
     * 获取默认群图标
     * @param orgId 组织id
     * @param listener 结果
     */
    @Override
    public void getDefaultGroupIcons(final long orgId, final ApiEventListener<DefaultGroupIconsModel> listener) {
        RPCRequsetHandlerExt<DefaultGroupIconsModel, DefaultGroupIconsModel> handler = new RPCRequsetHandlerExt<DefaultGroupIconsModel, DefaultGroupIconsModel>(listener) {

            @Override
            public DefaultGroupIconsModel convertDo(DefaultGroupIconsModel result) {
                return result;
            }
        };
        IMIService imIService = ServiceFactory.get(IMIService.class);
        if (null != imIService) {
            imIService.getDefaultGroupIcons(orgId, handler);
        }
    }

    /**
     * 通过qrcode获取组织的信息
     * @param qrcode 二维码
     * @param listener 结果
     */
    @Override
    public void getOrgInviteInfoByQrcode(String qrcode, final ApiEventListener<String> listener) {
        // An empty or null qrcode is reported as code "0" with the localized unknown-error text,
        // before any handler is built.
        if (TextUtils.isEmpty(qrcode)) {
            reportError(listener, "0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        RPCRequsetHandlerExt<String, String> handler = new RPCRequsetHandlerExt<String, String>(listener) {
            @Override
            public String convertDo(String result) {
                return result;
            }
        };
        IMIService imIService = ServiceFactory.get(IMIService.class);
        if (null != imIService) {
            // The qrcode is sent to the V2 service method, and the returned String reaches the
            // handler unconverted.
            imIService.getOrgInviteInfoByQrcodeV2(qrcode, handler);
        }
    }

    /**
     * 撤回云盘消息
     * @param messageId 消息id
     * @param listener 结果
     */
    @Override
    public void recallMsg(long messageId, final ApiEventListener listener) {
        // The listener is declared as a raw ApiEventListener, so the Void handler accepts a
        // listener of any type.
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(listener) {

            @Override
            public Void convertDo(Void result) {
                return result;
            }
        };
        IMIService imIService = ServiceFactory.get(IMIService.class);
        if (null != imIService) {
            // messageId is passed to recallYunpanMsg unchanged.
            imIService.recallYunpanMsg(messageId, handler);
        }
    }

    /**
     * 群模板推荐
     * @param tagOrgIds 参数
     * @param listener 结果
     */
    @Override
    public void recommendGroupType(final List<Long> tagOrgIds, final ApiEventListener<GroupTagOrgIdsObject> listener) {
        RPCRequsetHandlerExt<GroupTagOrgIdsModel, GroupTagOrgIdsObject> handler = new RPCRequsetHandlerExt<GroupTagOrgIdsModel, GroupTagOrgIdsObject>(listener) {
            @Override
            public GroupTagOrgIdsObject convertDo(GroupTagOrgIdsModel result) {
                // The only method here that maps its result, turning the GroupTagOrgIdsModel into
                // the app-side object; tagOrgIds is sent as given, even when null or empty.
                return GroupTagOrgIdsObject.fromModelIDL(result);
            }
        };
        IMIService imIService = ServiceFactory.get(IMIService.class);
        if (null != imIService) {
            imIService.recommendGroupType(tagOrgIds, handler);
        }
    }

    /**
     * 屏蔽云盘消息
     * @param messageId 消息id
     * @param listener 结果
     */
    @Override
    public void shieldYunpanMsg(long messageId, final ApiEventListener listener) {
        RPCRequsetHandlerExt<Void, Void> handler = new RPCRequsetHandlerExt<Void, Void>(listener) {
            @Override
            public Void convertDo(Void result) {
                return result;
            }
        };
        IMIService imIService = ServiceFactory.get(IMIService.class);
        if (null != imIService) {
            // Mirrors recallMsg, with the same Void handler and raw listener, but calls
            // shieldYunpanMsg.
            imIService.shieldYunpanMsg(messageId, handler);
        }
    }
}
