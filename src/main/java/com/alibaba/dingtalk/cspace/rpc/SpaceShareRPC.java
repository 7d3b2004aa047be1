/*
 * Wraps the conversation and organization conversation services in static methods. Each method
 * fetches its service from ServiceFactory, issues one asynchronous request and adapts the
 * RequestCallback to the caller's ApiEventListener. Results go to onDataReceived, and failures go
 * to onException with the error code and reason, while the Throwable is dropped. A null listener
 * is allowed and simply receives nothing. The two organization queries also write a trace on
 * failure and report each outcome to CSpaceMonitorUtil. Both use fileType 3 to select link type 1
 * and send link type 2 for any other value.
 */
package com.alibaba.dingtalk.cspace.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationPageBaseResultModel;
import com.alibaba.dingtalk.cspace.idl.service.DpOrgService;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.seer.CSpaceMonitorUtil;
import com.alibaba.wukong.idl.im.client.IDLConversationService;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

/**
 * 协作相关（协作空间）
 *
 */
public class SpaceShareRPC {
    private static transient IpChange $ipChange;

    /**
     * These are public operation codes, one per shared folder action, spaced 100 apart so each is
     * distinct.
     */
    public static final int SHARE_FOLDER_CREATE = 100;
    public static final int SHARE_FOLDER_LIST = 200;
    public static final int SHARE_FOLDER_DELETE = 300;
    public static final int SHARE_FOLDER_QUIT = 400;
    public static final int SHARE_FOLDER_RENAME = 500;
    public static final int SHARE_FOLDER_ADD_MEMBER = 600;
    public static final int SHARE_FOLDER_DELETE_MEMBER = 700;

    /**
     * 查询协作信息
     */
    public static void getConversationById(String uuid, final ApiEventListener<ConversationModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64609")) {
            ipChange.ipc$dispatch("64609", new Object[]{uuid, listener});
            return;
        }
        // Each anonymous callback has its own $ipChange field and dispatch key, checked before the
        // listener is touched. A dispatched call skips the forwarding below. Here the result from
        // getByIdUnlimited is passed through unchanged, null included.
        ServiceFactory.get(IDLConversationService.class).getByIdUnlimited(uuid, new RequestCallback<ConversationModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64528")) {
                    ipChange.ipc$dispatch("64528", new Object[]{this, errorCode, reason, exception});
                    return;
                }
                if (listener != null) {
                    listener.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(ConversationModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64532")) {
                    ipChange.ipc$dispatch("64532", new Object[]{this, result});
                    return;
                }

                if (listener != null) {
                    listener.onDataReceived(result);
                }
            }
        });
    }

    /**
     * 根据企业Id获取协作圈列表
     */
    public static void getConversationsByOrg(long orgId, int fileType, final ApiEventListener<List<DpOrgConversationModel>> listener) {
        IpChange ipChange = $ipChange;
        boolean flag = AndroidInstantRuntime.support(ipChange, "64616");
        // linkType starts at 2 and becomes 1 only when fileType is 3: fileType 3 sends 1, and
        // fileType 1 sends 2. The default is assigned before the dispatch check, which returns
        // without using it.
        int linkType = 2;
        if (flag) {
            ipChange.ipc$dispatch("64616", new Object[]{Long.valueOf(orgId), Integer.valueOf(fileType), listener});
            return;
        }
        if (fileType == 3) {
            linkType = 1;
        }
        // The fixed arguments 0 and 100 are sent here. getConversationsByOrgPageSupport takes
        // these values from the caller as pageNo and pageSize instead.
        ServiceFactory.get(DpOrgService.class).getOrgConversations(orgId, 0, 100, linkType, new RequestCallback<DpOrgConversationPageBaseResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64576")) {
                    ipChange.ipc$dispatch("64576", new Object[]{this, errorCode, reason, exception});
                    return;
                }

                // On failure the order is trace, then listener, then monitor. An exception thrown
                // by the listener would therefore skip failOrgConversations.
                TraceUtils.trace("CSpace", "SpaceShareRPC", CSpaceStatistics.getTraceDescription("getConversationsByOrg", errorCode, reason, exception));
                if (listener != null) {
                    listener.onException(errorCode, reason);
                }
                CSpaceMonitorUtil.failOrgConversations(errorCode);
            }

            @Override
            public void onLoadSuccess(DpOrgConversationPageBaseResultModel result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64582")) {
                    ipChange.ipc$dispatch("64582", new Object[]{this, result});
                    return;
                }

                // Only result.data.content is unwrapped. If the result, its data or its content is
                // null, the listener receives null rather than an empty list, and
                // successOrgConversations is still reported.
                List<DpOrgConversationModel> models = null;
                if (result != null && result.data != null && result.data.content != null) {
                    models = result.data.content;
                }

                if (listener != null) {
                    listener.onDataReceived(models);
                }
                CSpaceMonitorUtil.successOrgConversations();
            }
        });

    }

    /**
     * 根据企业Id获取协作圈列表， 支持分页
     */
    public static void getConversationsByOrgPageSupport(long orgId, int fileType, int pageNo, int pageSize, final ApiEventListener<DpOrgConversationPageBaseResultModel> listener) {
        IpChange ipChange = $ipChange;
        boolean flag = AndroidInstantRuntime.support(ipChange, "64621");
        int linkType = 2;
        if (flag) {
            ipChange.ipc$dispatch("64621", new Object[]{Long.valueOf(orgId), Integer.valueOf(fileType), Integer.valueOf(pageNo), Integer.valueOf(pageSize), listener});
            return;
        }
        if (fileType == 3) {
            linkType = 1;
        }
        // The link type rule matches getConversationsByOrg. pageNo and pageSize pass through
        // unchecked. The whole page result, not just its content list, goes to the listener, which
        // leaves the null checks on data and content to the caller.
        ServiceFactory.get(DpOrgService.class).getOrgConversations(orgId, pageNo, pageSize, linkType,
                new RequestCallback<DpOrgConversationPageBaseResultModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(String errorCode, String reason, Throwable exception) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "64593")) {
                            ipChange.ipc$dispatch("64593", new Object[]{this, errorCode, reason, exception});
                            return;
                        }
                        // Failure handling matches getConversationsByOrg and makes the same
                        // failOrgConversations report, with this method's name in the trace text.
                        TraceUtils.trace("CSpace", "SpaceShareRPC", CSpaceStatistics.getTraceDescription("getConversationsByOrgPageSupport", errorCode, reason, exception));
                        if (listener != null) {
                            listener.onException(errorCode, reason);
                        }
                        CSpaceMonitorUtil.failOrgConversations(errorCode);
                    }

                    @Override
                    public void onLoadSuccess(DpOrgConversationPageBaseResultModel result) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "64599")) {
                            ipChange.ipc$dispatch("64599", new Object[]{this, result});
                            return;
                        }

                        if (listener != null) {
                            listener.onDataReceived(result);
                        }
                        CSpaceMonitorUtil.successOrgConversations();
                    }
                });

    }

    /**
     * 通过协作圈的ConversationUuid，获取协作圈的成员信息
     */
    public static void listMembers(String conversationId, final ApiEventListener<List<MemberRoleModel>> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64632")) {
            ipChange.ipc$dispatch("64632", new Object[]{conversationId, listener});
            return;
        }

        // The two int arguments are 0 and Integer.MAX_VALUE - 1, the widest span passed, so the
        // members come back from one request with no paging loop.
        ServiceFactory.get(IDLConversationService.class).listMembers(conversationId, 0, Integer.MAX_VALUE - 1, new RequestCallback<List<MemberRoleModel>>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64543")) {
                    ipChange.ipc$dispatch("64543", new Object[]{this, errorCode, reason, exception});
                    return;
                }

                if (listener != null) {
                    listener.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(List<MemberRoleModel> result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64549")) {
                    ipChange.ipc$dispatch("64549", new Object[]{this, result});
                    return;
                }

                if (listener != null) {
                    listener.onDataReceived(result);
                }
            }
        });
    }

    /**
     * 对协作圈进行重命名操作。
     */
    public static void modifyFolderName(final String conversationUuid, final String displayName, final ApiEventListener<Void> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64635")) {
            ipChange.ipc$dispatch("64635", new Object[]{conversationUuid, displayName, listener});
            return;
        }
        // The null message argument is cast to SendMessageModel so the call binds to the
        // updateTitle signature taking that type. On success the listener's Void result can only
        // be null.
        ServiceFactory.get(IDLConversationService.class).updateTitle(conversationUuid, displayName, (com.alibaba.wukong.idl.im.models.SendMessageModel) null, new RequestCallback<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason, Throwable exception) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64557")) {
                    ipChange.ipc$dispatch("64557", new Object[]{this, errorCode, reason, exception});
                    return;
                }
                if (listener != null) {
                    listener.onException(errorCode, reason);
                }
            }

            @Override
            public void onLoadSuccess(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "64563")) {
                    ipChange.ipc$dispatch("64563", new Object[]{this, result});
                    return;
                }

                if (listener != null) {
                    listener.onDataReceived(result);
                }
            }
        });
    }

}
