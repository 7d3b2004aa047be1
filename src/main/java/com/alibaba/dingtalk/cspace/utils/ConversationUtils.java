/*
 * Works out and stores the cloud-space id tied to an IM conversation, checks whether the current
 * user owns a conversation, takes conversation ids apart, and sends space files into chats as
 * custom messages. The three check…Space methods work the same way: they return an id already
 * stored in the conversation extension, and otherwise ask SpaceRPC.generateConversationSpaceId for
 * one and write it back under cSpaceId or newCSpaceIdIM, so later calls can be answered locally.
 * validateConversationSpaceId uses isOrgConversation to choose between the org path and the normal
 * path. Ids of the form a:b are built by genConversationId and split again by getUidFromCid,
 * getAnotherUidFromSingleChat and isFileHelper. sendSpaceMessageToConversation loads the
 * Conversation, adds media thumbnail data to the SpaceDo when the file supports it, and hands the
 * result to sendSpaceDoToConversation.
 */
package com.alibaba.dingtalk.cspace.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConversationUtils {
    /**
     * Every method reads this first. When AndroidInstantRuntime.support accepts it for the
     * method's id string, the call goes to ipc$dispatch with the arguments boxed into an Object
     * array, and the method body below is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Tag that the space-id checks pass to TraceUtils when the remote call fails.
     */
    private static String logTag = "ConversationUtils";

    /**
     * Used for org conversations. A null listener makes the call do nothing. A null model is
     * reported as a data error. An id already cached in the extension is returned without any RPC.
     */
    public static void checkConversationSpace(final OrgConversationModel orgConversationObject, final ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67107")) {
            ipChange.ipc$dispatch("67107", new Object[]{orgConversationObject, listener});
        } else if (listener == null) {
        } else {
            if (orgConversationObject == null) {
                listener.onException("2012", "data error");
                return;
            }
            // Stays null when the model has no extension map, which forces the remote request
            // below.
            String cSpaceId = null;
            if (orgConversationObject.extension != null) {
                cSpaceId = orgConversationObject.extension.get("cSpaceId");
            }
            // TextUtils.isEmpty treats both null and "" as missing, so an empty cached value also
            // leads to a fresh request.
            if (!TextUtils.isEmpty(cSpaceId)) {
                listener.onDataReceived(cSpaceId);
                return;
            }
            // Bridges the Long result of the RPC to the String listener, and stores the id in the
            // local conversation on the way.
            ApiEventListener<Long> apiEventListener = new ApiEventListener<Long>() {
                private static transient IpChange $ipChange;

                public void onProgress(Object data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67024")) {
                        ipChange.ipc$dispatch("67024", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }

                public void onDataReceived(final Long spaceId) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67016")) {
                        ipChange.ipc$dispatch("67016", new Object[]{this, spaceId});
                    } else if (spaceId == null) {
                        listener.onException("2012", "data error");
                    } else {
                        // Looks up the local Conversation by the org model's cid only so the new
                        // id can be written into its extension under cSpaceId.
                        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                            private static transient IpChange $ipChange;

                            public void onProgress(Conversation conversation, int progress) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "67002")) {
                                    ipChange.ipc$dispatch("67002", new Object[]{this, conversation, Integer.valueOf(progress)});
                                }
                            }

                            public void onSuccess(Conversation conversation) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "67006")) {
                                    ipChange.ipc$dispatch("67006", new Object[]{this, conversation});
                                    return;
                                }
                                // If no conversation is found, the id is simply not cached, and
                                // the next call will ask the server again.
                                if (conversation != null) {
                                    HashMap<String, String> extensionMap = new HashMap<>();
                                    extensionMap.put("cSpaceId", String.valueOf(spaceId));
                                    conversation.updateExtensionByKeys(extensionMap);
                                }
                            }

                            public void onException(String code, String reason) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "66997")) {
                                    ipChange.ipc$dispatch("66997", new Object[]{this, code, reason});
                                }
                            }
                        }, orgConversationObject.cid);
                        // The caller gets the id as soon as the lookup is started. Storing it in
                        // the extension happens later in onSuccess, and nothing is reported if the
                        // lookup fails.
                        listener.onDataReceived(String.valueOf(spaceId));
                    }
                }

                // Passes the server's code and reason through unchanged before tracing them, so
                // the caller sees the original error.
                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67022")) {
                        ipChange.ipc$dispatch("67022", new Object[]{this, code, reason});
                        return;
                    }
                    listener.onException(code, reason);
                    TraceUtils.trace("CSpace", ConversationUtils.logTag, CSpaceStatistics.getTraceDescription("checkConversationSpace", code, reason, null));
                }
            };
            // Asks the server for the conversation's space id. The same second argument is used in
            // all three check methods.
            SpaceRPC.getInstance().generateConversationSpaceId(orgConversationObject.cid, 2, apiEventListener);
        }
    }

    /**
     * Unlike the other checks, the extension key depends on the conversation: org conversations
     * use cSpaceId and others use newCSpaceIdIM. Errors use the 10600 and 10607 codes instead of
     * 2012. A null listener makes the call do nothing.
     */
    public static void checkEncryptConversationSpace(final Conversation conv, final int targetType, final ApiEventListener<String> listener) {
        String cSpaceId = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67112")) {
            ipChange.ipc$dispatch("67112", new Object[]{conv, Integer.valueOf(targetType), listener});
        } else if (listener != null) {
            if (conv == null) {
                listener.onException("10600", "data error");
                return;
            }
            // Stays null when the conversation has no extension map. The id is then fetched but
            // not cached, because of the realKey check below.
            String key = null;
            if (conv.extension() != null) {
                if (isOrgConversation(conv)) {
                    key = "cSpaceId";
                    cSpaceId = conv.extension().get("cSpaceId");
                } else {
                    key = "newCSpaceIdIM";
                    cSpaceId = conv.extension().get("newCSpaceIdIM");
                }
            }
            if (!TextUtils.isEmpty(cSpaceId)) {
                listener.onDataReceived(cSpaceId);
                return;
            }
            // Final copy so the anonymous listener can read the key that was chosen.
            final String realKey = key;
            SpaceRPC.getInstance().generateConversationSpaceId(conv.conversationId(), 2, new ApiEventListener<Long>() {
                private static transient IpChange $ipChange;

                public void onProgress(Object data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67048")) {
                        ipChange.ipc$dispatch("67048", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }

                public void onDataReceived(Long spaceId) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67043")) {
                        ipChange.ipc$dispatch("67043", new Object[]{this, spaceId});
                    } else if (spaceId == null) {
                        // A null id from a successful RPC is traced with its own code before the
                        // caller is told.
                        TraceUtils.trace("CSpace", ConversationUtils.logTag, CSpaceStatistics.getTraceDescription("checkEncryptConversationSpace", "10607", "spaceId is null ", null));
                        listener.onException("10607", "data error");
                    } else {
                        // Caches the id only when a key was chosen above. The caller is notified
                        // whether or not the id was cached.
                        if (!TextUtils.isEmpty(realKey)) {
                            HashMap<String, String> extensionMap = new HashMap<>();
                            extensionMap.put(realKey, String.valueOf(spaceId));
                            conv.updateExtensionByKeys(extensionMap);
                        }
                        listener.onDataReceived(String.valueOf(spaceId));
                    }
                }

                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67046")) {
                        ipChange.ipc$dispatch("67046", new Object[]{this, code, reason});
                        return;
                    }
                    // Here the trace is written before the caller is notified, which is the
                    // reverse of the order in the other two checks.
                    TraceUtils.trace("CSpace", ConversationUtils.logTag, CSpaceStatistics.getTraceDescription("checkEncryptConversationSpace", code, reason, null));
                    listener.onException(code, reason);
                }
            });
        }
    }

    /**
     * Always answers through onDataReceived, never onException. An empty cid, a missing current
     * profile, and any failure from the owner lookup all come back as false.
     */
    public static void checkIsConversationOwner(Context context, String orgCid, final ApiEventListener<Boolean> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67115")) {
            ipChange.ipc$dispatch("67115", new Object[]{context, orgCid, listener});
        } else if (listener == null) {
        } else {
            if (TextUtils.isEmpty(orgCid)) {
                listener.onDataReceived(false);
                return;
            }
            // The current user's profile is read once and captured, so later comparisons use the
            // uid as it was at call time.
            final UserProfileExtensionObject profile = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
            if (profile == null) {
                listener.onDataReceived(false);
                return;
            }
            ApiEventListener<Long> listener2 = new ApiEventListener<Long>() {
                private static transient IpChange $ipChange;

                public void onProgress(Object data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66989")) {
                        ipChange.ipc$dispatch("66989", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }

                public void onDataReceived(Long uid) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66983")) {
                        ipChange.ipc$dispatch("66983", new Object[]{this, uid});
                    } else if (profile.uid == ConvertVoUtil.convertLong(uid)) {
                        listener.onDataReceived(true);
                    } else {
                        listener.onDataReceived(false);
                    }
                }

                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "66987")) {
                        ipChange.ipc$dispatch("66987", new Object[]{this, code, reason});
                        return;
                    }
                    // Failure is turned into false and traced under the method name, not under
                    // logTag.
                    listener.onDataReceived(false);
                    TraceUtils.trace("CSpace", "checkIsConversationOwner", CSpaceStatistics.getTraceDescription("checkIsConversationOwner", code, reason, null));
                }
            };
            ApiEventListener<Long> listener3 = listener2;
            // When the context is an Activity, the listener is wrapped by DoraemonTools' event
            // butler with that Activity. Any other context, or null, uses the plain listener.
            if (context != null && (context instanceof Activity)) {
                listener3 = DoraemonTools.getEventButler().newCallback(listener2, ApiEventListener.class, (Activity) context);
            }
            IMInterface.getInterfaceImpl().getConversationOwner(orgCid, listener3);
        }
    }

    /**
     * Path for non-org conversations. It reads and writes only newCSpaceIdIM. Unlike
     * checkConversationSpace, it writes the id into the Conversation it was given, with no lookup,
     * and does so before notifying the caller.
     */
    public static void checkNormalConversationSpace(final Conversation conv, final ApiEventListener<String> listener) {
        String cSpaceId = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67118")) {
            ipChange.ipc$dispatch("67118", new Object[]{conv, listener});
        } else if (listener == null) {
        } else {
            if (conv == null) {
                listener.onException("2012", "data error");
                return;
            }
            if (conv.extension() != null) {
                cSpaceId = conv.extension().get("newCSpaceIdIM");
            }
            if (!TextUtils.isEmpty(cSpaceId)) {
                listener.onDataReceived(cSpaceId);
                return;
            }
            // Only reached when no id is cached. A successful result is stored in conv before the
            // caller hears about it.
            SpaceRPC.getInstance().generateConversationSpaceId(conv.conversationId(), 2, new ApiEventListener<Long>() {
                private static transient IpChange $ipChange;

                public void onProgress(Object data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67034")) {
                        ipChange.ipc$dispatch("67034", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }

                public void onDataReceived(Long spaceId) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67026")) {
                        ipChange.ipc$dispatch("67026", new Object[]{this, spaceId});
                    } else if (spaceId == null) {
                        listener.onException("2012", "data error");
                    } else {
                        HashMap<String, String> extensionMap = new HashMap<>();
                        extensionMap.put("newCSpaceIdIM", String.valueOf(spaceId));
                        conv.updateExtensionByKeys(extensionMap);
                        listener.onDataReceived(String.valueOf(spaceId));
                    }
                }

                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67031")) {
                        ipChange.ipc$dispatch("67031", new Object[]{this, code, reason});
                        return;
                    }
                    listener.onException(code, reason);
                    TraceUtils.trace("CSpace", ConversationUtils.logTag, CSpaceStatistics.getTraceDescription("checkNormalConversationSpace", code, reason, null));
                }
            });
        }
    }

    /**
     * Falls back step by step for an empty conversationId. First it asks SpaceOrgCache for the
     * conversation of the model's space id, then it uses the model's own cid. For example, with ""
     * and a model whose space is not in the cache, the result is model.getCid(). A non-empty
     * input, or a null model, is returned as given.
     */
    public static String fixConversationId(String conversationId, DentryModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67123")) {
            return (String) ipChange.ipc$dispatch("67123", new Object[]{conversationId, model});
        }
        if (TextUtils.isEmpty(conversationId) && model != null) {
            conversationId = SpaceOrgCache.getInstance().getConversationId(model.getSpaceId());
        }
        // Also returns here when the model is null, so an empty input with no model comes back
        // empty.
        if (!TextUtils.isEmpty(conversationId) || model == null) {
            return conversationId;
        }
        return model.getCid();
    }

    /**
     * Puts the smaller uid first, so both users get the same id. For example, (7, 3) and (3, 7)
     * both give "3:7". Equal uids give "n:n".
     */
    public static String genConversationId(long aUid, long bUid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67128")) {
            return (String) ipChange.ipc$dispatch("67128", new Object[]{Long.valueOf(aUid), Long.valueOf(bUid)});
        } else if (aUid < bUid) {
            return StringUtils.getAppendString(Long.toString(aUid), ":", Long.toString(bUid));
        } else {
            return StringUtils.getAppendString(Long.toString(bUid), ":", Long.toString(aUid));
        }
    }

    /**
     * Splits on ':' and returns the part that is not myUid. For "3:7" with myUid "7" the result is
     * "3". An empty cid, or anything that does not split into exactly two parts, gives null.
     */
    public static String getAnotherUidFromSingleChat(String cid, String myUid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67134")) {
            return (String) ipChange.ipc$dispatch("67134", new Object[]{cid, myUid});
        } else if (TextUtils.isEmpty(cid)) {
            return null;
        } else {
            String[] uids = cid.split(":");
            if (uids.length != 2) {
                return null;
            }
            if (TextUtils.equals(uids[0], myUid)) {
                return uids[1];
            }
            // Also the result when myUid matches neither part. For example, "3:7" with myUid "9"
            // gives "3".
            return uids[0];
        }
    }

    /**
     * Returns 0 for a null model. Otherwise the id is read from the model's extension map.
     */
    public static long getConversationOid(OrgConversationModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67138")) {
            return ((Long) ipChange.ipc$dispatch("67138", new Object[]{model})).longValue();
        } else if (model == null) {
            return 0;
        } else {
            return getConversationOidFromExtension(model.extension);
        }
    }

    /**
     * Prefers the "id" key over "orgId" and returns 0 when neither is usable. The long is parsed
     * from the string value.
     */
    public static long getConversationOidFromExtension(Map<String, String> extension) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67145")) {
            return ((Long) ipChange.ipc$dispatch("67145", new Object[]{extension})).longValue();
        } else if (extension == null) {
            return 0;
        } else {
            long cidOid = 0;
            try {
                // When "id" is present but not a number, parsing throws and "orgId" is never
                // tried. For example, {"id":"x","orgId":"55"} gives 0, while {"orgId":"55"} gives
                // 55.
                if (extension.get("id") != null) {
                    cidOid = Long.parseLong(extension.get("id"));
                } else if (extension.get("orgId") != null) {
                    cidOid = Long.parseLong(extension.get("orgId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cidOid;
        }
    }

    /**
     * Builds a colon id from the current user's uid and the constant 21000, ordered by
     * genConversationId. For example, a current uid of 100 gives "100:21000".
     */
    public static String getSpaceConversationId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67146")) {
            return (String) ipChange.ipc$dispatch("67146", new Object[0]);
        }
        return genConversationId(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid(), 21000);
    }

    /**
     * Returns one of three codes. A null conversation gives 3. For type 2 conversations, org ones
     * give 3 and others give 4. Every other type gives 5.
     */
    public static int getSpaceTypeByConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67147")) {
            return ((Integer) ipChange.ipc$dispatch("67147", new Object[]{conversation})).intValue();
        } else if (conversation == null) {
            return 3;
        } else {
            if (conversation.type() == 2) {
                if (isOrgConversation(conversation)) {
                    return 3;
                }
                return 4;
            } else {
                return 5;
            }
        }
    }

    /**
     * Returns the uid in a two-part cid that is not the current user's. For example, "100:200"
     * while logged in as 100 gives 200. An empty cid, a wrong part count, or a part that is not a
     * number gives 0, because parse errors are caught and ignored.
     */
    public static long getUidFromCid(String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67150")) {
            return ((Long) ipChange.ipc$dispatch("67150", new Object[]{cid})).longValue();
        } else if (TextUtils.isEmpty(cid)) {
            return 0;
        } else {
            long uid = 0;
            try {
                String[] uids = cid.split(":");
                if (uids.length == 2) {
                    // Only the first part is compared with the current uid. If it differs, the
                    // first part is returned even when neither part is the current user.
                    if (Long.parseLong(uids[0]) == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                        uid = Long.parseLong(uids[1]);
                    } else {
                        uid = Long.parseLong(uids[0]);
                    }
                }
            } catch (Exception e) {
            }
            return uid;
        }
    }

    /**
     * Reports whether uid equals the uid on one of the orgEmployees entries in the current user's
     * profile. A null uid, a uid of zero or less, or an empty or missing profile list gives false.
     */
    public static boolean isAdmin(Long uid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67152")) {
            return ((Boolean) ipChange.ipc$dispatch("67152", new Object[]{uid})).booleanValue();
        } else if (uid == null) {
            return false;
        } else {
            if (uid.longValue() <= 0) {
                return false;
            }
            UserProfileExtensionObject profile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (profile == null || profile.orgEmployees == null || profile.orgEmployees.size() == 0) {
                return false;
            }
            Iterator it = profile.orgEmployees.iterator();
            while (it.hasNext()) {
                OrgEmployeeObject org = (OrgEmployeeExtensionObject) it.next();
                // A null entry ends the search with false, so entries after it are never checked.
                if (org == null) {
                    return false;
                }
                if (org.uid == uid.longValue()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Delegates to the String overload using the conversation id. A null conversation is false.
     */
    public static boolean isFileHelper(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67154")) {
            return ((Boolean) ipChange.ipc$dispatch("67154", new Object[]{conversation})).booleanValue();
        } else if (conversation == null) {
            return false;
        } else {
            return isFileHelper(conversation.conversationId());
        }
    }

    /**
     * True only when type() is 2. A null conversation is false.
     */
    public static boolean isGroupConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67161")) {
            return ((Boolean) ipChange.ipc$dispatch("67161", new Object[]{conversation})).booleanValue();
        } else if (conversation == null) {
            return false;
        } else {
            if (conversation.type() == 2) {
                return true;
            }
            return false;
        }
    }

    /**
     * Decided by tag(), not type(). Only tag 2 counts, and a null conversation is false.
     */
    public static boolean isOrgConversation(Conversation conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67162")) {
            return ((Boolean) ipChange.ipc$dispatch("67162", new Object[]{conversation})).booleanValue();
        } else if (conversation == null) {
            return false;
        } else {
            if (conversation.tag() == 2) {
                return true;
            }
            return false;
        }
    }

    /**
     * Any non-empty id containing a colon counts, whatever the number of parts.
     */
    public static boolean isSingleChat(String cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67165")) {
            return ((Boolean) ipChange.ipc$dispatch("67165", new Object[]{cid})).booleanValue();
        } else if (TextUtils.isEmpty(cid) || !cid.contains(":")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Package-private last step of sending. A null space or conversation is reported through the
     * listener with the localized send_fail text, or dropped silently if there is no listener.
     * Otherwise the SpaceDo goes out as custom message type 500.
     */
    static void sendSpaceDoToConversation(SpaceDo space, Conversation conversation, ApiEventListener listenter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67170")) {
            ipChange.ipc$dispatch("67170", new Object[]{space, conversation, listenter});
        } else if (space == null || conversation == null) {
            if (listenter != null) {
                listenter.onException("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.send_fail));
            }
        } else {
            IMInterface.SendMessageObject object = new IMInterface.SendMessageObject();
            object.messageType = 500;
            object.messageData = space;
            IMInterface.getInterfaceImpl().sendCustomMessage(conversation, object, listenter);
        }
    }

    /**
     * Sends a space dentry into the chat identified by cid. On success the caller's listener
     * receives the same DentryModel. Every failure is traced with the caller's tag before being
     * passed on, and the listener may be null.
     */
    public static void sendSpaceMessageToConversation(final DentryModel model, final String tag, String cid, final ApiEventListener<DentryModel> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67168")) {
            ipChange.ipc$dispatch("67168", new Object[]{model, tag, cid, listener});
        } else if (model == null) {
            TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("sendMessageToConversation", "20170720", "dentry model is null", null));
            if (listener != null) {
                listener.onException("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.send_fail));
            }
        } else if (TextUtils.isEmpty(cid)) {
            TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("sendMessageToConversation", "20170720", "cid is empty", null));
            if (listener != null) {
                listener.onException("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.send_fail));
            }
        } else {
            // Changes the caller's model: its cid is set before the conversation lookup, so it
            // stays set even when the send fails later.
            model.setCid(cid);
            // The conversation has to be loaded asynchronously first, because sendCustomMessage
            // needs a Conversation object and not its id.
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                public void onProgress(Conversation conversation, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67092")) {
                        ipChange.ipc$dispatch("67092", new Object[]{this, conversation, Integer.valueOf(i)});
                    }
                }

                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67087")) {
                        ipChange.ipc$dispatch("67087", new Object[]{this, code, reason});
                        return;
                    }
                    TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("sendMessageToConversation", code, reason, null));
                    if (listener != null) {
                        listener.onException(code, reason);
                    }
                }

                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67098")) {
                        ipChange.ipc$dispatch("67098", new Object[]{this, conversation});
                    } else if (conversation == null) {
                        TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("sendMessageToConversation", "20170720", "getConversation and result is null", null));
                        if (listener != null) {
                            listener.onException("20170720", DingtalkBase.getInstance().getApplication().getString(R.string.send_fail));
                        }
                    } else {
                        // Final copies for the inner listener. The listener built next replaces
                        // whatever the IM send returns with sentModel, so callers always get the
                        // dentry they passed in.
                        final Conversation targetConversation = conversation;
                        final ApiEventListener callerListener = listener;
                        final DentryModel sentModel = model;
                        // reports the send result back to the caller with the sent dentry
                        ApiEventListener listener = new ApiEventListener() {
                            private static transient IpChange $ipChange;

                            public void onDataReceived(Object o) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "67055")) {
                                    ipChange.ipc$dispatch("67055", new Object[]{this, o});
                                } else if (callerListener != null) {
                                    callerListener.onDataReceived(sentModel);
                                }
                            }

                            public void onProgress(Object object, int progress) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "67061")) {
                                    ipChange.ipc$dispatch("67061", new Object[]{this, object, Integer.valueOf(progress)});
                                }
                            }

                            public void onException(String code, String reason) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "67059")) {
                                    ipChange.ipc$dispatch("67059", new Object[]{this, code, reason});
                                    return;
                                }
                                TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("sendMessageToConversation", code, reason, null));
                                if (callerListener != null) {
                                    callerListener.onException(code, reason);
                                }
                            }
                        };
                        // Files that support neither image nor video bubbles are sent straight
                        // away as a plain SpaceDo, with no media lookup.
                        if (!SpaceInterface.getInterfaceImpl().isSupportImBubbleVideo(model.getExtension()) && !SpaceInterface.getInterfaceImpl().isSupportImBubbleImage(model.getExtension())) {
                            ConversationUtils.sendSpaceDoToConversation(ModelConvertTools.getSpaceDo(model), targetConversation, listener);
                            return;
                        }
                        final ApiEventListener sendListener = listener;
                        final DentryModel mediaModel = model;
                        final Conversation mediaConversation = targetConversation;
                        // For media files, thumbnail and duration data are fetched first and
                        // copied onto a fresh SpaceDo before sending.
                        ApiEventListener<SpaceMediaInfoModel> listener2 = new ApiEventListener<SpaceMediaInfoModel>() {
                            private static transient IpChange $ipChange;

                            public void onDataReceived(final SpaceMediaInfoModel data) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "67070")) {
                                    ipChange.ipc$dispatch("67070", new Object[]{this, data});
                                    return;
                                }
                                // Copies duration, thumbnail id, size, dimensions, auth fields and
                                // rotation from the media info onto the converted dentry.
                                SpaceDo space = ModelConvertTools.getSpaceDo(mediaModel);
                                space.duration = data.duration;
                                space.picUrl = data.thumbnailMediaId;
                                space.picWidth = data.thumbnailWidth;
                                space.picHeight = data.thumbnailHeight;
                                space.picAuthUrl = data.thumbnailAuthMediaId;
                                space.picAuthCode = data.thumbnailAuthCode;
                                space.picSize = data.thumbnailDataSize;
                                space.rotation = data.thumbnailRotation;
                                ConversationUtils.sendSpaceDoToConversation(space, mediaConversation, sendListener);
                            }

                            public void onException(String code, String message) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "67074")) {
                                    ipChange.ipc$dispatch("67074", new Object[]{this, code, message});
                                    return;
                                }
                                // A failed media lookup is traced and then the plain SpaceDo is
                                // sent anyway, so the message still goes out without thumbnail
                                // data.
                                TraceUtils.trace("CSpace", tag, CSpaceStatistics.getTraceDescription("sendSpaceMessageToConversation infoMediaInfo", code, message, null));
                                ConversationUtils.sendSpaceDoToConversation(ModelConvertTools.getSpaceDo(mediaModel), mediaConversation, sendListener);
                            }

                            public void onProgress(Object object, int progress) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "67077")) {
                                    ipChange.ipc$dispatch("67077", new Object[]{this, object, Integer.valueOf(progress)});
                                }
                            }
                        };
                        // The dentry's space id and server id are converted to long with
                        // ConvertVoUtil.toLong for the media info request.
                        SpaceRPC.getInstance().infoMediaInfo(ConvertVoUtil.toLong(model.getSpaceId()), ConvertVoUtil.toLong(model.getServerId()), listener2);
                    }
                }
            }, cid);
        }
    }

    /**
     * Sends org conversations to checkConversationSpace, using an OrgConversationModel that copies
     * the cid, extension and title, and sends all other conversations to
     * checkNormalConversationSpace. A null conversation is reported with code 10600, and a null
     * listener makes the call do nothing.
     */
    public static void validateConversationSpaceId(final Conversation conv, int targetType, ApiEventListener<String> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67173")) {
            ipChange.ipc$dispatch("67173", new Object[]{conv, Integer.valueOf(targetType), listener});
        } else if (listener == null) {
        } else {
            if (conv == null) {
                listener.onException("10600", "data error");
            } else if (isOrgConversation(conv)) {
                OrgConversationModel orgModel = new OrgConversationModel();
                orgModel.cid = conv.conversationId();
                orgModel.extension = conv.extension();
                orgModel.cname = conv.title();
                checkConversationSpace(orgModel, listener);
            } else {
                checkNormalConversationSpace(conv, listener);
            }
        }
    }

    /**
     * Same as the OrgConversationModel overload, but reads the extension from the Conversation. A
     * null conversation gives 0.
     */
    public static long getConversationOid(Conversation conv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67142")) {
            return ((Long) ipChange.ipc$dispatch("67142", new Object[]{conv})).longValue();
        } else if (conv == null) {
            return 0;
        } else {
            return getConversationOidFromExtension(conv.extension());
        }
    }

    /**
     * True only when the id splits on ':' into exactly two parts and either part equals the
     * constant below. Empty ids, and ids with any other number of parts, are false.
     */
    public static boolean isFileHelper(String orgCid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67158")) {
            return ((Boolean) ipChange.ipc$dispatch("67158", new Object[]{orgCid})).booleanValue();
        } else if (TextUtils.isEmpty(orgCid)) {
            return false;
        } else {
            String[] cidSplit = orgCid.split(":");
            if (cidSplit != null && cidSplit.length == 2) {
                for (String uid : cidSplit) {
                    // uid of the file helper account
                    if (uid != null && uid.equals("4248001")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
