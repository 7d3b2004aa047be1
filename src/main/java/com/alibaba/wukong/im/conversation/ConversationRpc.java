/*
 * Wraps conversation operations as asynchronous remote calls. Most are sent through
 * IDLConversationService; typing events go through TypingService. Every public method follows one
 * pattern. It first checks its arguments, and on bad input it reports code 101002 to the callback
 * and returns before any request is built. Otherwise it makes an RPCRequestHandler that wraps the
 * caller's callback, whose convertDo maps the wire model to the client-side type. It then logs the
 * action under the handler's mid in most methods, and passes the handler to the service proxy from
 * ServiceFactory. A few handlers also update shared local state on success: the conversation
 * cache, the category cache, the group nick store and the SyncService update flag.
 */
package com.alibaba.wukong.im.conversation;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.base.RPCRequestFilter;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.alibaba.wukong.idl.im.client.IDLConversationService;
import com.alibaba.wukong.idl.im.models.AddMembersModel;
import com.alibaba.wukong.idl.im.models.AutomaticIconModel;
import com.alibaba.wukong.idl.im.models.CategoryModel;
import com.alibaba.wukong.idl.im.models.CodeModel;
import com.alibaba.wukong.idl.im.models.ConversationCardModel;
import com.alibaba.wukong.idl.im.models.ConversationExtModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.CreateConversationModel;
import com.alibaba.wukong.idl.im.models.CustomIconModel;
import com.alibaba.wukong.idl.im.models.GroupNickModel;
import com.alibaba.wukong.idl.im.models.GroupValidationInfoModel;
import com.alibaba.wukong.idl.im.models.IconOptionModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.UpdateRoleModel;
import com.alibaba.wukong.idl.im.models.UpdateAtAllTypeModel;
import com.alibaba.wukong.idl.im.models.UpdateShowHistoryTypeModel;
import com.alibaba.wukong.idl.im.models.UserBanModel;
import com.alibaba.wukong.idl.im.models.VerifyModel;
import com.alibaba.wukong.idl.typing.client.TypingService;
import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.alibaba.wukong.im.CodeInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationCard;
import com.alibaba.wukong.im.GroupIconObject;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.UpdateBanWordsBlacklistObject;
import com.alibaba.wukong.im.UpdateBanWordsTypeObject;
import com.alibaba.wukong.im.UpdateBanWordsWhitelistObject;
import com.alibaba.wukong.im.UserBanObject;
import com.alibaba.wukong.im.base.CodeInfoImpl;
import com.alibaba.wukong.im.base.IMUtils;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.groupnick.GroupNickServiceImpl;
import com.alibaba.wukong.im.user.UserConverter;
import com.alibaba.wukong.im.utils.MapUtils;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps no instance state; each call builds its own handler and request objects. Calls therefore
 * share nothing through this object, only through the global singletons that listMembers and
 * listNewestExt update.
 */
public class ConversationRpc {

    /**
     * Shared reply for an empty conversation id, used by most of the cid-based methods below. The
     * callback is called directly, so it must not be null.
     */
    private void reportEmptyConversationId(Callback<?> callback) {
        callback.onException("101002", "101002 conversation id is empty");
    }

    /**
     * Hides the given conversations in one request. A null or an empty list is rejected with a
     * message that carries only the code. On success the callback receives null, since there is no
     * payload.
     */
    public void hides(final List<String> cids, final Callback<Void> callback) {
        if (cids == null || cids.isEmpty()) {
            callback.onException(
                    "101002",
                    "101002"
            );
            return;
        }

        // Void in and Void out: the server returns nothing, so convertDo has nothing to map and
        // hands null onward.
        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void v) {
                return null;
            }
        };

        // Logs the action under the handler's mid before the request is sent, so the log entry
        // comes ahead of any reply for that mid.
        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] hides", handler.getMid());
        // The service proxy is fetched from ServiceFactory on each call rather than held in a
        // field.
        ServiceFactory.get(IDLConversationService.class).hides(cids, handler);
    }

    /**
     * Sends the same remote hides call as hides above, with the same empty-list guard. Only the
     * wording of the error message and the trace label differ.
     */
    public void hideCids(final List<String> cids, final Callback<Void> callback) {
        if (cids == null || cids.isEmpty()) {
            callback.onException(
                    "101002",
                    "101002 hide conversations must not empty");
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void v) {
                return null;
            }
        };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] hideCids", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).hides(cids, handler);
    }

    /**
     * Lists group conversations page by page. maxCreatedAt is boxed and passed through unchecked,
     * so null reaches the service as is. count must be at least 1; a count of 0 or -5 is rejected
     * before any request.
     */
    public void listGroup(final Long maxCreatedAt, final int count,
                   final Callback<List<ConversationImpl>> callback) {
        if (count <= 0) {
            callback.onException(
                    "101002",
                    "101002 count must > 0");
            return;
        }

        RPCRequestHandler<List<ConversationModel>, List<ConversationImpl>> handler =
                new RPCRequestHandler<List<ConversationModel>, List<ConversationImpl>>(callback) {
                    // Only delegates to the base handler, which leaves failure handling unchanged.
                    @Override
                    public void onException(String code, String message) {
                        super.onException(code, message);
                    }

                    @Override
                    public List<ConversationImpl> convertDo(List<ConversationModel> objects) {
                        // A null reply yields an empty list rather than null, so callers can
                        // iterate without a null check.
                        List<ConversationImpl> ret = new ArrayList<ConversationImpl>();
                        if (objects == null) {
                            return ret;
                        }
                        for (ConversationModel conversationModel : objects) {
                            // Each model is built against the current user's uid. Models that
                            // fromConversationModel turns into null are dropped, so a reply of 10
                            // models can produce fewer than 10 conversations.
                            ConversationImpl conversationImpl = ConversationImpl.fromConversationModel(
                                    conversationModel, IMContext.getInstance().getUid());
                            if (conversationImpl != null) {
                                ret.add(conversationImpl);
                            }
                        }
                        return ret;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] listGroup", handler.getMid());
        ServiceFactory.get(IDLConversationService.class)
                .listGroup(maxCreatedAt, count, handler);
    }

    /**
     * Fetches one conversation by id through the getByIdUnlimited remote variant. An empty or null
     * cid is rejected locally.
     */
    public void getById(final String cid, final Callback<ConversationImpl> callback) {
        if (TextUtils.isEmpty(cid)) {
            callback.onException(
                    "101002",
                    "101002 conversation id is empty");
            return;
        }

        RPCRequestHandler<ConversationModel, ConversationImpl> handler =
                new RPCRequestHandler<ConversationModel, ConversationImpl>(callback) {
            @Override
            public void onException(String code, String message) {
                super.onException(code, message);
            }

            @Override
            public ConversationImpl convertDo(ConversationModel conversationModel) {
                // The converted conversation goes to the callback as is, which includes null if
                // the model could not be converted.
                return ConversationImpl.fromConversationModel(
                        conversationModel, IMContext.getInstance().getUid());
            }
        };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] getConv", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).getByIdUnlimited(cid, handler);
    }

    /**
     * Fetches several conversations in one request. A null or empty id list is rejected with a
     * code-only message.
     */
    public void getByIds(final List<String> cids, final Callback<List<ConversationImpl>> callback) {
        if (cids == null || cids.isEmpty()) {
            callback.onException(
                    "101002",
                    "101002");
            return;
        }

        RPCRequestHandler<List<ConversationModel>, List<ConversationImpl>> handler =
                new RPCRequestHandler<List<ConversationModel>, List<ConversationImpl>>(callback) {
        @Override
        public List<ConversationImpl> convertDo(List<ConversationModel> models) {
            // Unlike listGroup, a null reply is passed on as null rather than as an empty list.
            if (models == null) {
                return null;
            }

            // Capacity is sized to the reply, but the list can end up shorter because models that
            // fail to convert are skipped.
            List<ConversationImpl> conversationImpls = new ArrayList<ConversationImpl>(models.size());
            for (ConversationModel model : models) {
                ConversationImpl impl = ConversationImpl.fromConversationModel(
                        model, IMContext.getInstance().getUid());
                if (impl != null) {
                    conversationImpls.add(impl);
                }
            }
            return conversationImpls;
        }
    };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] getConvs", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).getByIds(cids, handler);
    }

    /**
     * Asks the server to generate an automatic group icon from the given member open ids. On
     * success the callback receives the media id of the generated icon.
     */
    public void genGroupIcon(final List<Long> openIds, final Callback<String> callback) {
        if (openIds == null || openIds.isEmpty()) {
            callback.onException(
                    "101002",
                    "101002 openIds is empty");
            return;
        }

        RPCRequestHandler<AutomaticIconModel, String> handler =
                new RPCRequestHandler<AutomaticIconModel, String>(callback) {
        @Override
        public String convertDo(AutomaticIconModel model) {
            // A null model gives a null media id instead of an exception.
            return model != null ? model.automaticIconMediaId : null;
        }
    };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] genGroupIcon", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).genAutomaticIcon(openIds, handler);
    }

    /**
     * Fetches the icon option of each listed conversation. Conversion happens in a local handler
     * class.
     */
    public void getGroupIcons(final List<String> cids, final Callback<List<GroupIconObject>> callback) {
        if (cids == null || cids.isEmpty()) {
            callback.onException(
                    "101002",
                    "101002 conversationIds is empty");
            return;
        }

        // A named local class does the same job as the anonymous handlers elsewhere. Its convertDo
        // turns the server's map keyed by conversation id into a list.
        class GetGroupIconHandler extends RPCRequestHandler<Map<String, IconOptionModel>, List<GroupIconObject>> {

            private GetGroupIconHandler(Callback<List<GroupIconObject>> callback) {
                super(callback);
            }

            @Override
            public List<GroupIconObject> convertDo(Map<String, IconOptionModel> objects) {
                // A null map yields null rather than an empty list. Otherwise each entry with a
                // non-null value becomes one GroupIconObject built from its key and value. The
                // order follows the map's iteration order, not the order of cids.
                List<GroupIconObject> groupIconObjects = null;
                if (objects != null) {
                    groupIconObjects = new ArrayList<GroupIconObject>();
                    for (Map.Entry<String, IconOptionModel> iconOptionEntry : objects.entrySet()) {
                        if (iconOptionEntry != null && iconOptionEntry.getValue() != null) {
                            groupIconObjects.add(
                                    GroupIconObject.fromIconOption(iconOptionEntry.getKey(), iconOptionEntry.getValue()));
                        }
                    }
                }
                return groupIconObjects;
            }
        }

        GetGroupIconHandler handler = new GetGroupIconHandler(callback);
        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] getGroupIcons",
                handler.getMid());
        ServiceFactory.get(IDLConversationService.class).getIcon(cids, handler);
    }

    /**
     * Adds members to a conversation. The optional SendMessageModel describes the notice sent with
     * the change.
     */
    public void addMembers(final String cid, final List<Long> openIds, final SendMessageModel model,
                    final Callback<List<Long>> callback) {
        // The cid is checked before openIds. An empty cid together with an empty list therefore
        // reports the conversation id message.
        if (TextUtils.isEmpty(cid)) {
            callback.onException(
                    "101002",
                    "101002 conversation id is empty");
            return;
        }

        if (openIds == null || openIds.size() == 0) {
            callback.onException(
                    "101002",
                    "101002 openid is empty");
            return;
        }

        // Writes the cid into the caller's message model, which changes that object. The stamp is
        // applied before the request, so the notice is addressed to the same conversation that is
        // being changed.
        if (model != null) {
            model.conversationId = cid;
        }

        RPCRequestHandler<List<Long>, List<Long>> handler =
                new RPCRequestHandler<List<Long>, List<Long>>(callback) {
                    // Passes the server's list of open ids through unchanged.
                    @Override
                    public List<Long> convertDo(List<Long> longs) {
                        return longs;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] addMember", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).addMembers(cid, openIds, model, handler);
    }

    /**
     * Adds members from a prepared AddMembersModel. Only a null model is rejected; its fields are
     * sent without local checks.
     */
    public void addMembersV2(final AddMembersModel model, final Callback<List<Long>> callback) {
        if (model == null) {
            callback.onException(
                    "101002",
                    "101002 addMembersModel is empty");
            return;
        }

        RPCRequestHandler<List<Long>, List<Long>> handler =
                new RPCRequestHandler<List<Long>, List<Long>>(callback) {
                    @Override
                    public List<Long> convertDo(List<Long> longs) {
                        return longs;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] addMemberV2", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).addMembersV2(model, handler);
    }

    /**
     * Removes members from a conversation. blocking is a boxed Boolean and is passed through
     * unchecked, so null reaches the service.
     */
    public void removeMembers(final String cid,
                       final List<Long> openIds,
                       final Boolean blocking,
                       final SendMessageModel model,
                       final Callback<List<Long>> callback) {
        if (TextUtils.isEmpty(cid)) {
            callback.onException(
                    "101002",
                    "101002 conversation id is empty");
            return;
        }

        if (openIds == null || openIds.size() == 0) {
            callback.onException(
                    "101002",
                    "101002 openid is empty");
            return;
        }

        // The same cid stamping as addMembers: it changes the caller's model before sending.
        if (model != null) {
            model.conversationId = cid;
        }

        RPCRequestHandler<List<Long>, List<Long>> handler =
                new RPCRequestHandler<List<Long>, List<Long>>(callback) {
                    @Override
                    public List<Long> convertDo(List<Long> longs) {
                        return longs;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] removeMember", handler.getMid());
        ServiceFactory.get(IDLConversationService.class)
                .removeMembers(cid, openIds, blocking, model, handler);
    }

    /**
     * Creates a conversation. The server answers only with the new cid, and the rest of the
     * ConversationImpl is built locally from the request model.
     */
    public void create(final CreateConversationModel model, final SendMessageModel sendModel,
                final Callback<ConversationImpl> callback) {
        if (model == null) {
            callback.onException(
                    "101002",
                    "101002 model is null");
            return;
        }

        // This guard also protects convertDo, which reads model.openIds.size() for the member
        // count.
        if (model.openIds == null || model.openIds.size() == 0) {
            callback.onException(
                    "101002",
                    "101002 openid is empty");
            return;
        }

        RPCRequestHandler<String, ConversationImpl> handler =
                new RPCRequestHandler<String, ConversationImpl>(callback) {
                    // Records a failure statistic for the handler's url after the base handler has
                    // processed the error.
                    @Override
                    public void onException(String code, String message) {
                        super.onException(code, message);
                        StatisticsTools.commitRateFailure(getUrl(), code, "");
                    }

                    @Override
                    public ConversationImpl convertDo(String mCid) {
                        // Success is counted as soon as conversion starts, before the local
                        // conversation is assembled.
                        StatisticsTools.commitRateSuccess(getUrl());
                        ConversationImpl conversationImpl = new ConversationImpl();
                        conversationImpl.mCid = mCid;
                        // The member count is the listed ids plus one: a request with 3 openIds
                        // gives a total of 4.
                        conversationImpl.mTotalMemberCount = model.openIds.size() + 1;

                        // Only an explicit type of 1 maps to type 1. A null type, 2, 3 or any
                        // other value becomes type 2.
                        if (model.type != null
                                && model.type.intValue() == 1) {
                            conversationImpl.mConversationType = 1;
                        } else {
                            conversationImpl.mConversationType = 2;
                        }

                        conversationImpl.mTitle = model.title;
                        conversationImpl.mIcon = model.icon;
                        // Creation and last-modify times come from the local clock rather than the
                        // server, and they are set to the same instant.
                        conversationImpl.mCreateAt = IMUtils.currentTime();
                        conversationImpl.mLastModify = conversationImpl.mCreateAt;
                        // the caller who creates the conversation owns it
                        conversationImpl.mOwnerId = IMContext.getInstance().getUid();
                        conversationImpl.mTag = Utils.longValue(model.tag);
                        // The extension map is copied into a ConcurrentHashMap through MapUtils
                        // before it is stored on the conversation.
                        conversationImpl.mExtension = MapUtils.convert2ConcurrentHashMap(model.extension);

                        // Without an icon option, the group icon fields stay at their defaults.
                        if (model.iconOption != null) {
                            conversationImpl.mGroupIconType = Utils.intValue(model.iconOption.type);
                            // For the AUTOMATIC type, the automatic icon's media id and tag are
                            // taken. Any other type value falls to the custom branch, which takes
                            // only the custom media id and leaves the tag unset.
                            if (conversationImpl.mGroupIconType == Conversation.GroupIconType.AUTOMATIC.typeValue()) {
                                if (model.iconOption.automaticIcon != null) {
                                    conversationImpl.mGroupIcon =
                                            model.iconOption.automaticIcon.automaticIconMediaId;
                                    conversationImpl.mGroupIconTag = Utils.longValue(
                                            model.iconOption.automaticIcon.automaticIconTag);
                                }
                            } else {
                                if (model.iconOption.customIcon != null) {
                                    conversationImpl.mGroupIcon =
                                            model.iconOption.customIcon.customIconMediaId;
                                }
                            }
                        }
                        // showHistoryType is copied from the request through Utils.intValue.
                        conversationImpl.mShowHistoryType = Utils.intValue(model.showHistoryType);
                        return conversationImpl;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] createConv", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).create(model, sendModel, handler);
    }

    /**
     * Lists a conversation's members, filtered by role and capped at maxCount. The messages use
     * the PARAMETER_ERR wording but keep code 101002.
     */
    public void listMembers(final String cid, final int role, final int maxCount, final Callback<List<Member>> callback) {
        if (TextUtils.isEmpty(cid)) {
            callback.onException(
                    "101002",
                    "PARAMETER_ERR conversation id is empty");
            return;
        }

        if (maxCount <= 0) {
            callback.onException(
                    "101002",
                    "PARAMETER_ERR count must > 0");
            return;
        }

        RPCRequestHandler<List<MemberRoleModel>, List<Member>> handler =
                new RPCRequestHandler<List<MemberRoleModel>, List<Member>>(callback) {

                    @Override
                    public void onException(String code, String message) {
                        super.onException(code, message);
                    }

                    @Override
                    public void onSuccess(List<MemberRoleModel> members) {
                        List<MemberRole> memberRoles = new ArrayList<MemberRole>();
                        List<GroupNickObject> groupNickObjects = new ArrayList<GroupNickObject>();
                        if (members != null && !members.isEmpty()) {
                            for (MemberRoleModel member : members) {
                                // Members that UserConverter cannot convert are skipped. They
                                // contribute neither a role nor a group nick.
                                MemberRole memberRole = UserConverter.fromMemberRoleModel(cid, member);
                                if (memberRole == null) {
                                    continue;
                                }
                                memberRoles.add(memberRole);
                                GroupNickObject groupNickObject = memberRole.mGroupNickObject;
                                if (groupNickObject != null) {
                                    groupNickObjects.add(groupNickObject);
                                }
                            }
                            // The member cache is replaced only for an unfiltered role 0 listing
                            // with a cap of at least 3000. For example, role 0 with maxCount 5000
                            // updates the cache, while role 0 with maxCount 100 or role 2 with
                            // 5000 does not. An empty reply never updates it.
                            if (role == 0 && maxCount >= 3000) {
                                ModuleCenterV1.getInstance().getConversationCache().updateMembers(cid, memberRoles);
                            }
                        }
                        // Local group nicks are refreshed on every success, even when the list is
                        // empty.
                        GroupNickServiceImpl.getInstance().updateLocalGroupNicks(groupNickObjects, null, false);
                        // Hands the member roles to UserConverter, which delivers the final Member
                        // list to the caller's callback.
                        UserConverter.convertMembers(memberRoles, true, callback);
                    }

                    @Override
                    public List<Member> convertDo(List<MemberRoleModel> objects) {
                        return null;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] listMember", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).listMembers(cid, role,
                maxCount, handler);
    }

    /**
     * Pins or unpins a conversation. The Long returned by the server is passed to the callback
     * unchanged.
     */
    public void setTop(final String cid, final boolean istop, final Callback<Long> callback) {
        if (TextUtils.isEmpty(cid)) {
            callback.onException(
                    "101002",
                    "101002");
            return;
        }

        RPCRequestHandler<Long, Long> handler =
                new RPCRequestHandler<Long, Long>(callback) {
                    @Override
                    public Long convertDo(Long result) {
                        return result;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] setTop", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).setTop(cid, istop, handler);
    }

    /**
     * Lists the bans in one conversation. The null-or-empty check has the same effect as
     * TextUtils.isEmpty for this string.
     */
    public void listUserBanModel(final String cid, final Callback<List<UserBanObject>> callback) {
        if (cid == null || cid.isEmpty()) {
            callback.onException(
                    "101002",
                    "101002 conversationIds is empty");
            return;
        }

        class UserBanModelHandler extends RPCRequestHandler<List<UserBanModel>, List<UserBanObject>> {

            private UserBanModelHandler(Callback<List<UserBanObject>> callback) {
                super(callback);
            }

            @Override
            public List<UserBanObject> convertDo(List<UserBanModel> userBanModels) {
                // A null reply yields null. Otherwise each non-null ban model is wrapped in a
                // UserBanObject.
                List<UserBanObject> userBanObjects = null;
                if (userBanModels != null) {
                    userBanObjects = new ArrayList<UserBanObject>();
                    for (UserBanModel model : userBanModels) {
                        if (model != null) {
                            userBanObjects.add(new UserBanObject(model));
                        }
                    }
                }
                return userBanObjects;
            }
        }

        UserBanModelHandler handler = new UserBanModelHandler(callback);
        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] listUserBanModel",
                handler.getMid());
        ServiceFactory.get(IDLConversationService.class).listUserBanModel(cid, handler);
    }

    /**
     * Sends a typing indicator through TypingService rather than the conversation service. command
     * and type are dereferenced without checks, so both must be non-null.
     */
    public void sendTypingEvent(final String conversationId,
                         Conversation.TypingCommand command,
                         Conversation.TypingType type,
                         final Callback<Void> callback) {
        if (TextUtils.isEmpty(conversationId)) {
            reportEmptyConversationId(callback);
            return;
        }

        BaseRequestHandler<Void> requestHandler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void result) {
                        return null;
                    }
                };

        // The model carries the enum type values, not the enum objects.
        TypingModel typingModel = new TypingModel();
        typingModel.command = command.typeValue();
        typingModel.type = type.typeValue();
        typingModel.conversationId = conversationId;

        // A filter with a 2000 ms timeout is attached to the handler before sending.
        RPCRequestFilter timeoutFilter = new RPCRequestFilter();
        long timeout = 2000L;
        timeoutFilter.setTimeout(timeout);
        requestHandler.addBeforeFiler(timeoutFilter);

        TypingService typingService = ServiceFactory.get(TypingService.class);
        typingService.send(typingModel, requestHandler);
    }

    /**
     * Sets the role of members of cid; the messages (may be empty) tell the group of the change.
     */
    public void updateRole(final String cid, final List<Long> openIds, final int role,
                           final List<SendMessageModel> models, final Callback<Void> callback) {
        // Only the cid and the openIds are checked here.
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }
        if (openIds == null || openIds.isEmpty()) {
            callback.onException("101002", "101002 openid is empty");
            return;
        }
        // The request model carries the cid, the targets, the role and the notice messages
        // together in one object.
        UpdateRoleModel model = new UpdateRoleModel();
        model.conversationId = cid;
        model.openIds = openIds;
        model.role = role;
        model.sendMessageModels = models;
        // models must not be null, because the loop walks it directly. Each message is stamped
        // with the cid, changing the caller's objects.
        for (SendMessageModel m : models) {
            m.conversationId = cid;
        }
        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };
        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateRole", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateRole(model, handler);
    }

    /**
     * Renames a conversation. The title itself is not checked, so an empty or null title is sent
     * as given.
     */
    public void updateTitle(final String cid, final String title, final SendMessageModel model, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        // Stamps the optional notice with the cid before sending, as the member methods do.
        if (model != null) model.conversationId = cid;

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateTitle", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateTitle(cid, title, model, handler);
    }

    /**
     * Fetches the newest conversations, together with any category data sent in the same reply.
     */
    public void listNewestExt(int count, final Callback<List<ConversationImpl>> callback) {
        if (count <= 0) {
            callback.onException(
                    "101002",
                    "PARAMETER_ERR count must > 0");
            return;
        }

        RPCRequestHandler<ConversationExtModel, List<ConversationImpl>> handler =
                new RPCRequestHandler<ConversationExtModel, List<ConversationImpl>>(callback) {

                    @Override
                    public void onException(String code, String message) {
                        super.onException(code, message);
                        StatisticsTools.commitRateFailure(getUrl(), code, "");
                    }

                    @Override
                    public void onSuccess(ConversationExtModel result) {
                        super.onSuccess(result);
                        SyncService.getInstance().setUpdateFlag(false);
                    }

                    @Override
                    public List<ConversationImpl> convertDo(ConversationExtModel conversationExtModel) {
                        List<ConversationImpl> ret = new ArrayList<ConversationImpl>();
                        if (conversationExtModel != null) {
                            // hasMore is only logged, and it is not passed to the callback.
                            TraceUtil.infoOnce("[TAG] ConvRpc", "[RPC] listNewestExt hasMore :" + conversationExtModel.hasMore);
                            List<ConversationModel> conversations = conversationExtModel.conversations;
                            if (conversations != null) {
                                for (ConversationModel conversation : conversations) {
                                    // Conversations that fail to convert are dropped, as in
                                    // listGroup.
                                    ConversationImpl conversationImpl = ConversationImpl.fromConversationModel(conversation, IMContext.getInstance().getUid());
                                    if (conversationImpl != null) {
                                        ret.add(conversationImpl);
                                    }
                                }
                            }

                            // Categories are a side result. They go into the category cache and do
                            // not reach the callback.
                            List<CategoryModel> categories = conversationExtModel.categories;
                            if (categories != null && !categories.isEmpty()) {
                                List<CategoryObject> cl = new ArrayList<CategoryObject>();
                                for (CategoryModel categoryModel : conversationExtModel.categories) {
                                    CategoryObject categoryObject = CategoryObject.fromIDL(categoryModel);
                                    if (categoryObject != null) {
                                        cl.add(categoryObject);
                                    }
                                }
                                TraceUtil.infoOnce("[TAG] ConvRpc", "[RPC] listNewestExt category size " + cl.size());
                                // Only non-null category objects are inserted, and the logged size
                                // counts those objects.
                                ModuleCenter.getInstance().getCategoryCache().batchInsert(cl);
                            } else {
                                TraceUtil.infoOnce("[TAG] ConvRpc", "[RPC] listNewestExt category null");
                            }
                        }
                        return ret;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] listNewestExt " + count, handler.getMid());

        // Both values come from SyncService at call time. For example, a min create time of 1200
        // with the flag cleared takes V2, while 0, or any value with the flag set, takes V1.
        long minCreateTime = SyncService.getInstance().getSyncMinCreateTime();
        boolean updateFlag = SyncService.getInstance().getUpdateFlag();
        // V2 only with a known min create time and a cleared update flag, otherwise V1
        if (minCreateTime > 0 && !updateFlag) {
            TraceUtil.infoOnce("[TAG] ConvRpc", "[RPC] listNewestExt V2 minCreateTime=" + minCreateTime);
            // V2 also sends the min create time, so the server can limit the reply by creation
            // time.
            ServiceFactory.get(IDLConversationService.class).listNewestExtV2(minCreateTime, count, handler);
        } else {
            TraceUtil.infoOnce("[TAG] ConvRpc", "[RPC] listNewestExt V1," + minCreateTime + ", updateFlag:" + updateFlag);
            ServiceFactory.get(IDLConversationService.class).listNewestExt(count, handler);
        }
    }

    /**
     * Fetches the group nicknames of one conversation through the listRoles remote call, ordered
     * by sortOpenIds. This method writes no trace log.
     */
    public void listGroupNicks(final String cid, List<Long> sortOpenIds,
                        final Callback<List<GroupNickObject>> callback) {
        // The guard reports an error only when a callback is present.
        if (TextUtils.isEmpty(cid) && null != callback) {
            callback.onException("101002", "PARAMETER_ERR cid invalidate");
            return;
        }

        RPCRequestHandler<List<MemberRoleModel>, List<GroupNickObject>> handler =
                new RPCRequestHandler<List<MemberRoleModel>, List<GroupNickObject>>(callback) {
                    @Override
                    public List<GroupNickObject> convertDo(List<MemberRoleModel> result) {
                        List<GroupNickObject> list = new ArrayList<GroupNickObject>();
                        if (null != result) {
                            for (MemberRoleModel model : result) {
                                // Only models that carry both an openIdEx and a groupNickModel
                                // produce an entry; the others are skipped.
                                if (null != model && model.openIdEx != null && model.groupNickModel != null) {
                                    GroupNickObject obj = new GroupNickObject();
                                    // Every entry is tagged with the requested cid, since the
                                    // models themselves are not read for it.
                                    obj.setConversationId(cid);
                                    obj.setOpenId(Utils.longValue(model.openIdEx.openId));
                                    obj.setGroupNick(model.groupNickModel.groupNick);
                                    obj.setTag(Utils.intValue(model.groupNickModel.tag));
                                    list.add(obj);
                                }
                            }
                        }
                        return list;
                    }
                };

        ServiceFactory.get(IDLConversationService.class).listRoles(cid, sortOpenIds, handler);
    }

    /**
     * Sets the current user's nickname in one conversation. The reply holds only the nick and its
     * tag.
     */
    public void updateGroupNick(final String cid, String nickname,
                         final Callback<GroupNickObject> callback) {
        if (TextUtils.isEmpty(cid) && null != callback) {
            callback.onException("101002", "PARAMETER_ERR cid invalidate");
            return;
        }

        RPCRequestHandler<GroupNickModel, GroupNickObject> handler =
                new RPCRequestHandler<GroupNickModel, GroupNickObject>(callback) {
                    @Override
                    public GroupNickObject convertDo(GroupNickModel result) {
                        if (result == null) {
                            return null;
                        }
                        GroupNickObject ret = new GroupNickObject();
                        // The cid and the owner come from the call and the current uid, because
                        // the server reply does not supply them.
                        ret.setConversationId(cid);
                        ret.setOpenId(IMContext.getInstance().getUid());
                        ret.setGroupNick(result.groupNick);
                        ret.setTag(Utils.intValue(result.tag));
                        return ret;
                    }
                };

        ServiceFactory.get(IDLConversationService.class).updateGroupNick(cid, nickname, handler);
    }

    /**
     * Fetches the share code for a conversation. An empty cid is rejected with a code-only
     * message.
     */
    public void getCode(final String cid, final Callback<CodeInfo> callback) {
        if (TextUtils.isEmpty(cid)) {
            callback.onException(
                    "101002",
                    "101002");
            return;
        }

        RPCRequestHandler<CodeModel, CodeInfo> handler =
                new RPCRequestHandler<CodeModel, CodeInfo>(callback) {
                    @Override
                    public CodeInfo convertDo(CodeModel code) {
                        // A null reply is passed on as null.
                        if (code == null) {
                            return null;
                        }
                        // The code, expiry, links and expiry labels are copied field by field into
                        // a CodeInfoImpl.
                        CodeInfoImpl codeInfoObject = new CodeInfoImpl();
                        codeInfoObject.mCode = code.code;
                        codeInfoObject.mExpires = code.expires;
                        codeInfoObject.mShortLink = code.shortLink;
                        codeInfoObject.mOriginalLink = code.originLink;
                        codeInfoObject.mLinkExpirationDateLabel = code.linkExpirationDateLabel;
                        codeInfoObject.mQrCodeExpirationDateLabel = code.qrCodeExpirationDateLabel;
                        return codeInfoObject;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] getCode", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).getCode(cid, handler);
    }

    /**
     * Resolves a share code into a conversation card. The card is built for the current user's
     * uid.
     */
    public void verifyCode(final String code, final Callback<ConversationCard> callback) {
        if (TextUtils.isEmpty(code)) {
            callback.onException(
                    "101002",
                    "101002");
            return;
        }

        RPCRequestHandler<ConversationCardModel, ConversationCard> handler =
                new RPCRequestHandler<ConversationCardModel, ConversationCard>(callback) {
                    @Override
                    public ConversationCard convertDo(ConversationCardModel result) {
                        return ConversationCardImpl.fromConversationCardModel(result, IMContext.getInstance().getUid());
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] verifyCode", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).verifyCode(code, handler);
    }

    /**
     * A null callback ends the call silently, with no request sent.
     */
    public void verifyCodeV2(final VerifyModel verifyModel, final Callback<ConversationCard> callback) {
        if (null == callback) {
            return;
        }

        // Requires a model with a non-empty code and a non-null origin. Any one of them missing
        // gives the same code-only error.
        if (verifyModel == null || TextUtils.isEmpty(verifyModel.code) || null == verifyModel.origin) {
            callback.onException(
                    "101002",
                    "101002");
            return;
        }

        RPCRequestHandler<ConversationCardModel, ConversationCard> handler =
                new RPCRequestHandler<ConversationCardModel, ConversationCard>(callback) {
                    @Override
                    public ConversationCard convertDo(ConversationCardModel result) {
                        return ConversationCardImpl.fromConversationCardModel(result, IMContext.getInstance().getUid());
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] verifyCodeV2", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).verifyCodeV2(verifyModel, handler);
    }

    /**
     * Sets a conversation's icon. Both the cid and the media id must be non-empty, and they are
     * checked in that order.
     */
    public void updateIcon(final String cid, final String iconMediaId,
                    final SendMessageModel model, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        if (TextUtils.isEmpty(iconMediaId)) {
            callback.onException(
                    "101002",
                    "101002 icon is empty");
            return;
        }

        if (model != null) {
            model.conversationId = cid;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateIcon", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateIcon(cid, iconMediaId, model, handler);
    }

    /**
     * Sets the tag of a conversation. Any long value is sent as given, without a range check.
     */
    public void updateTag(final String cid, final long tag, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateConvTag", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateTag(cid, tag, handler);
    }

    /**
     * Sends the whole extension map for a conversation. The map is not checked, so null or empty
     * reaches the service.
     */
    public void updateExtension(final String cid, final Map<String, String> extension, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateConvExt", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateExtension(cid, extension, handler);
    }

    /**
     * Has the same argument rules and handler as updateExtension, but sends the map through the
     * updateExtByKeys remote call instead.
     */
    public void updateExtByKeys(final String cid, final Map<String, String> extension, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateExtByKeys", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateExtByKeys(cid, extension, handler);
    }

    /**
     * Updates a member-level extension for the current user only.
     */
    public void updateMemberExtension(String cid, Map<String, String> extension, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        // The target list always holds exactly one id, the current uid, so no other member's
        // extension can be changed through this method.
        List<Long> openIds = new ArrayList<Long>(1);
        openIds.add(IMContext.getInstance().getUid());

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateConvPriExt", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateMemberExtension(cid, openIds, extension, handler);
    }

    /**
     * Leaves a conversation through the quitSilent remote call. desync is passed through
     * unchecked, and no trace is logged.
     */
    public void quitSilent(final String cid, final Boolean desync, final SendMessageModel model, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        // The cid is stamped into the optional notice before sending.
        if (model != null) {
            model.conversationId = cid;
        }

        ServiceFactory.get(IDLConversationService.class).quitSilent(cid, desync, model, handler);
    }

    /**
     * Changes the group icon option. The server's returned option is converted into a
     * GroupIconObject for this cid.
     */
    public void updateGroupIcon(final String cid,
                         int iconType,
                         String mediaId,
                         SendMessageModel sendMessageModel,
                         final Callback<GroupIconObject> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        if (sendMessageModel != null) {
            sendMessageModel.conversationId = cid;
        }

        RPCRequestHandler<IconOptionModel, GroupIconObject> handler =
                new RPCRequestHandler<IconOptionModel, GroupIconObject>(callback) {
                    @Override
                    public GroupIconObject convertDo(IconOptionModel iconOptionModel) {
                        return GroupIconObject.fromIconOption(cid, iconOptionModel);
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateIcon", handler.getMid());
        // Whatever iconType is given, the option carries only a custom icon holding mediaId. No
        // automatic icon part is built.
        IconOptionModel iconOptionModel = new IconOptionModel();
        iconOptionModel.type = iconType;
        CustomIconModel customIconModel = new CustomIconModel();
        customIconModel.customIconMediaId = mediaId;
        iconOptionModel.customIcon = customIconModel;
        ServiceFactory.get(IDLConversationService.class).updateIconOption(cid, iconOptionModel, sendMessageModel, handler);
    }

    /**
     * Changes how joins are validated. Only the type field of the validation info is set before
     * sending.
     */
    public void updateJoinValidationType(final String cid, int type, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        GroupValidationInfoModel groupValidationInfoModel = new GroupValidationInfoModel();
        groupValidationInfoModel.type = type;
        ServiceFactory.get(IDLConversationService.class).updateGroupValidationInfo(cid, groupValidationInfoModel, handler);
    }

    /**
     * Sends the authority value for a conversation through updateAuthority. The int is passed
     * without a range check.
     */
    public void updateAuthority(final String cid, int authority, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        ServiceFactory.get(IDLConversationService.class).updateAuthority(cid, authority, handler);
    }

    /**
     * Sets one status value on a list of conversations in one request. A null or empty list is
     * rejected with a code-only message.
     */
    public void updateStatus(final List<String> cid, int status, final Callback<Void> callback) {
        if (cid == null || cid.isEmpty()) {
            callback.onException(
                    "101002",
                    "101002"
            );
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void v) {
                return null;
            }
        };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateStatus", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateStatus(cid, status, handler);
    }

    /**
     * Updates the ban-words whitelist. Only a null object is rejected, and toModel runs after that
     * check, just before sending.
     */
    public void updateBanWordsWhitelist(final UpdateBanWordsWhitelistObject updateBanWordsWhitelistObject, final Callback<Void> callback) {
        if (updateBanWordsWhitelistObject == null) {
            callback.onException(
                    "101002",
                    "101002 updateBanWordsWhitelistObject is empty");
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                // The result is of type Void, so returning it is the same as returning null.
                return result;
            }
        };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateBanWordsWhitelist", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateBanWordsWhitelist(updateBanWordsWhitelistObject.toModel(), handler);
    }

    /**
     * Updates the ban-words blacklist, with the same null check and conversion as the whitelist
     * call.
     */
    public void updateBanWordsBlacklist(final UpdateBanWordsBlacklistObject updateBanWordsBlacklistObject, final Callback<Void> callback) {
        if (updateBanWordsBlacklistObject == null) {
            callback.onException(
                    "101002",
                    "101002 updateBanWordsBlacklistObject is empty");
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                return result;
            }
        };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateBanWordsBlacklist", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateBanWordsBlacklist(updateBanWordsBlacklistObject.toModel(), handler);
    }

    /**
     * Sets the ban-words type, with the same null check and conversion as the whitelist call.
     */
    public void updateBanWordsType(final UpdateBanWordsTypeObject updateBanWordsTypeObject, final Callback<Void> callback) {
        if (updateBanWordsTypeObject == null) {
            callback.onException(
                    "101002",
                    "101002 updateBanWordsTypeObject is empty");
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                return result;
            }
        };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateBanWordsType", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateBanWordsType(updateBanWordsTypeObject.toModel(), handler);
    }

    /**
     * Sets the notification-off value for one conversation. This method writes its empty-cid
     * message inline but with the same wording as reportEmptyConversationId.
     */
    public void updateNotificationOff(final String cid, int notificationOff, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            callback.onException(
                    "101002",
                    "101002 conversation id is empty");
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                return null;
            }
        };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] notifyOff", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateNotificationOff(cid, notificationOff, handler);
    }

    /**
     * Clears a conversation through the clear remote call. No trace is logged.
     */
    public void clearConversation(final String cid,  final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                return null;
            }
        };

        ServiceFactory.get(IDLConversationService.class).clear(cid, handler);
    }

    /**
     * Disbands a conversation. Only the cid is checked, and no trace is logged.
     */
    public void disband(final String cid, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                return null;
            }
        };

        ServiceFactory.get(IDLConversationService.class).disband(cid, handler);
    }

    /**
     * Transfers ownership to uid. The uid is not checked, and the optional notice is stamped with
     * the cid before sending.
     */
    public void updateOwner(final String cid, final SendMessageModel model, final long uid, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler = new RPCRequestHandler<Void, Void>(callback) {
            @Override
            public Void convertDo(Void result) {
                return null;
            }
        };

        if (model != null) {
            model.conversationId = cid;
        }
        ServiceFactory.get(IDLConversationService.class).updateOwner(cid, uid, model, handler);
    }

    /**
     * Sets who may see history. The cid and the type are wrapped in an UpdateShowHistoryTypeModel.
     */
    public void updateShowHistoryType(final String cid, final int showHistoryType, final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }

        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateIcon", handler.getMid());

        UpdateShowHistoryTypeModel updateShowHistoryTypeModel = new UpdateShowHistoryTypeModel();
        updateShowHistoryTypeModel.conversationId = cid;
        updateShowHistoryTypeModel.showHistoryType = showHistoryType;
        ServiceFactory.get(IDLConversationService.class).updateShowHistoryType(updateShowHistoryTypeModel, handler);
    }

    /**
     * Sets the at-all type. The request model is built before the handler, but it is only sent
     * after the cid check has passed.
     */
    public void updateAtAllType(final String cid, final int atAllType , final Callback<Void> callback) {
        if (TextUtils.isEmpty(cid)) {
            reportEmptyConversationId(callback);
            return;
        }
        UpdateAtAllTypeModel updateAtAllTypeModel = new UpdateAtAllTypeModel();
        updateAtAllTypeModel.conversationId = cid;
        updateAtAllTypeModel.atAllType = atAllType;
        RPCRequestHandler<Void, Void> handler =
                new RPCRequestHandler<Void, Void>(callback) {
                    @Override
                    public Void convertDo(Void v) {
                        return null;
                    }
                };

        TraceUtil.bridgeTo("[TAG] ConvRpc", "[RPC] updateSearchable", handler.getMid());
        ServiceFactory.get(IDLConversationService.class).updateAtAllType(updateAtAllTypeModel, handler);
    }

}
