/*
 * Loads a conversation's members and their profiles asynchronously, then reports them once through
 * the supplied callback. The chain is: fetch() loads the conversation, fetchMembers lists its
 * member uids, and dispatchBatches cuts the uids into groups. Each group then goes to either
 * fetchEmployeeBatch (organization conversations) or fetchUserProfileBatch (all others), one
 * request at a time. Each step's callback starts the next step, and every failure ends at
 * notifyException. The fetcher shares conversation, orgId, batchIndex and memberProfiles across
 * these callbacks, so one instance can run only one fetch.
 */
package com.alibaba.android.dingtalkim.impls;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.ConversationMembersInfo;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.models.ConversationUserProfileObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ConversationMembersFetcher {
    private static transient IpChange $ipChange;

    /**
     * Set by the getConversation success callback; fetchMembers, the name lookups and
     * notifySuccess all read it afterwards, so none of them may run before that callback.
     */
    Conversation conversation;
    /**
     * Chooses the batch path in dispatchBatches. It is true only when the conversation's tag()
     * equals 2.
     */
    private boolean isOrgConversation;
    /**
     * Stays at the default 0 for non-organization conversations and when
     * ConversationUtils.getConversationOid throws NumberFormatException, and is then passed as-is
     * to the employee lookup.
     */
    private long orgId;

    private final int batchSize = 500;
    /**
     * Position of the batch currently being requested. The batch methods read it instead of a
     * parameter, and it only grows, by one after each completed batch.
     */
    int batchIndex = 0;

    private String conversationId;
    private Callback<ConversationMembersInfo> callback;
    /**
     * Collects the converted profiles of every finished batch in request order. notifySuccess
     * turns them into the final result.
     */
    ArrayList<ConversationUserProfileObject> memberProfiles = new ArrayList<>();

    /**
     * Set on the first fetch() call, even if that call fails at once, so every later call is
     * refused.
     */
    private boolean fetchStarted;
    private long ownerId;

    /**
     * Only stores the conversation id and callback; nothing is requested until fetch() is called.
     */
    public ConversationMembersFetcher(String cid, Callback<ConversationMembersInfo> callback, Bundle args) {
        this.conversationId = cid;
        this.callback = callback;
    }

    private void fetchConversation() {
        final IpChange ipChange = $ipChange;
        // When the runtime reports a replacement for this method id, the call is forwarded there
        // with this and the arguments, and the local body is skipped. Every method and callback
        // below opens with the same check under its own id.
        if (AndroidInstantRuntime.support(ipChange, "67848")) {
            ipChange.ipc$dispatch("67848", new Object[]{this});
        } else {
            // Asynchronous lookup by the stored id. The result arrives in onSuccess or
            // onException, and onProgress has no effect beyond the forwarding check.
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.wukong.Callback
                public void onException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67763")) {
                        ipChange.ipc$dispatch("67763", new Object[]{this, code, reason});
                        return;
                    }
                    TraceUtils.trace("im", null, StringUtils.getAppendString("MembersFetcher getConversation exception,code:", code, ",reason:", reason));
                    ConversationMembersFetcher.this.notifyException(code, reason);
                }

                @Override // com.alibaba.wukong.Callback
                public void onSuccess(Conversation conversation) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67768")) {
                        ipChange.ipc$dispatch("67768", new Object[]{this, conversation});
                        return;
                    }
                    ConversationMembersFetcher.this.conversation = conversation;
                    // A successful call may still yield null; it is reported as the generic
                    // unknown_error so the caller's callback always hears back.
                    if (ConversationMembersFetcher.this.conversation == null) {
                        TraceUtils.trace("im", null, "MembersFetcher getConversation is null");
                        ConversationMembersFetcher.this.notifyException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                        return;
                    }
                    ConversationMembersFetcher conversationMembersFetcher = ConversationMembersFetcher.this;
                    // ownerId is recorded here; the organization flag is decided from tag() before
                    // any member request is made.
                    conversationMembersFetcher.ownerId = conversationMembersFetcher.conversation.getOwnerId();
                    ConversationMembersFetcher.this.isOrgConversation = conversation.tag() == 2;
                    if (ConversationMembersFetcher.this.isOrgConversation) {
                        // A failed organization id parse is only logged, and the fetch goes on
                        // with orgId left at its current value.
                        try {
                            ConversationMembersFetcher.this.orgId = ConversationUtils.getConversationOid(conversation);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            TraceUtils.trace("im", null, StringUtils.getAppendString("MembersFetcher orgId exception:", e.toString()));
                        }
                    }
                    // Members can only be listed after this point, because fetchMembers reads
                    // conversation.conversationId().
                    ConversationMembersFetcher.this.fetchMembers();
                }

                @Override // com.alibaba.wukong.Callback
                public void onProgress(Conversation data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "67765")) {
                        ipChange.ipc$dispatch("67765", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            }, this.conversationId);
        }
    }

    private void fetchEmployeeBatch(final List<List<Long>> uidBatches) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67851")) {
            ipChange.ipc$dispatch("67851", new Object[]{this, uidBatches});
            return;
        }
        // amount is fixed when this batch starts and decides in onDataReceived whether this was
        // the last batch.
        final int amount = uidBatches.size();
        final List<Long> uids = new ArrayList<>();
        // The HashSet drops duplicate uids within the batch before the request; the order of uids
        // sent is then the set's iteration order.
        uids.addAll(new HashSet(uidBatches.get(this.batchIndex)));
        ApiEventListener<List<UserEmployeeInfoModel>> listener = new ApiEventListener<List<UserEmployeeInfoModel>>() {
            private static transient IpChange $ipChange;

            public void onException(String errCode, String errMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67798")) {
                    ipChange.ipc$dispatch("67798", new Object[]{this, errCode, errMsg});
                    return;
                }
                TraceUtils.trace("im", null, StringUtils.getAppendString("MembersFetcher getUserEmployeeInfoBatches exception,code:", errCode, ",reason:", errMsg));
                ConversationMembersFetcher.this.notifyException(errCode, errMsg);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
            public void onDataReceived(List<UserEmployeeInfoModel> userEmployeeInfoModels) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67794")) {
                    ipChange.ipc$dispatch("67794", new Object[]{this, userEmployeeInfoModels});
                } else if (userEmployeeInfoModels != null) {
                    ArrayList<ConversationUserProfileObject> datas = new ArrayList<>();
                    for (UserEmployeeInfoModel model : userEmployeeInfoModels) {
                        if (!(model == null || model.userProfileModel == null)) {
                            // Models lacking a userProfileModel are skipped. Each kept model is
                            // converted with the organization id and then given a display name
                            // from the name cache.
                            ConversationUserProfileObject user = ConversationUserProfileObject.getFromEmploy(ConversationMembersFetcher.this.orgId, model, false);
                            // The name scheme comes from the conversation's MEMBER category, so
                            // the cached name can differ from the profile name.
                            NameWrapper wrapper = NameInterface.getInterfaceImpl().getNameToShowFromCache(ConversationMembersFetcher.this.conversation.conversationId(), ConversationMembersFetcher.this.orgId, model.userProfileModel.uid, ConversationUtils.getNameScheme(ConversationMembersFetcher.this.conversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.MEMBER));
                            // Only a wrapper that exists replaces the profile's name and pinyin;
                            // otherwise the converted values stay.
                            if (wrapper != null && wrapper.exist()) {
                                user.mName = wrapper.getName();
                                user.mNamePinyin = wrapper.getPinyin();
                            }
                            if (user != null) {
                                datas.add(user);
                            }
                        }
                    }
                    ConversationMembersFetcher.this.memberProfiles.addAll(datas);
                    // With 3 batches, amount is 3 and success is reported when batchIndex is 2.
                    // Earlier batches advance the index and request the next one from inside this
                    // callback.
                    if (ConversationMembersFetcher.this.batchIndex == amount - 1) {
                        ConversationMembersFetcher.this.notifySuccess();
                        return;
                    }
                    ConversationMembersFetcher.this.batchIndex++;
                    ConversationMembersFetcher.this.fetchEmployeeBatch(uidBatches);
                }
            }

            public void onProgress(Object data, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67802")) {
                    ipChange.ipc$dispatch("67802", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        };
        // The two true flags are passed through to the contact interface unchanged.
        ContactInterface.getInterfaceImpl().getUserEmployeeInfos(uids, this.orgId, true, true, listener);
    }

    final void fetchUserProfileBatch(final List<List<Long>> uidBatches) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67854")) {
            ipChange.ipc$dispatch("67854", new Object[]{this, uidBatches});
            return;
        }
        final int amount = uidBatches.size();
        final List<Long> uids = new ArrayList<>();
        // Guards the shared index before get(); an out-of-range value, for example 3 with 3
        // batches, ends the fetch with unknown_error instead of throwing.
        if (this.batchIndex >= uidBatches.size() || this.batchIndex < 0) {
            TraceUtils.trace("im", null, StringUtils.getAppendString("MembersFetcher getUserProfileBatches index exception,index=", String.valueOf(this.batchIndex), ",size:", String.valueOf(uidBatches.size())));
            notifyException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
            return;
        }
        // Duplicates are removed as in the employee path. The same deduplicated list is reused
        // later as the uids for the group nickname request.
        uids.addAll(new HashSet(uidBatches.get(this.batchIndex)));
        ContactInterface.getInterfaceImpl().getUserProfileList(true, uids, new ApiEventListener<List<UserProfileObject>>() {
            private static transient IpChange $ipChange;

            public void onException(String errCode, String errMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67832")) {
                    ipChange.ipc$dispatch("67832", new Object[]{this, errCode, errMsg});
                    return;
                }
                TraceUtils.trace("im", null, StringUtils.getAppendString("MembersFetcher getUserProfileList exception,code:", errCode, ",reason:", errMsg));
                ConversationMembersFetcher.this.notifyException(errCode, errMsg);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
            public void onDataReceived(List<UserProfileObject> profileObjects) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67829")) {
                    ipChange.ipc$dispatch("67829", new Object[]{this, profileObjects});
                    return;
                }
                final ArrayList<ConversationUserProfileObject> infoObjs = new ArrayList<>();
                // A null profile list still goes on to the nickname request, with infoObjs empty.
                if (profileObjects != null) {
                    for (UserProfileObject userProfileObject : profileObjects) {
                        ConversationUserProfileObject user = ConversationUserProfileObject.getFromUserProfile(userProfileObject, false);
                        if (user != null) {
                            infoObjs.add(user);
                        }
                    }
                }
                // Group nicknames are asked for by conversation id and this batch's uids. The
                // batch only counts as done once this second call answers.
                IMEngine.getIMService(GroupNickService.class).getGroupNick(ConversationMembersFetcher.this.conversation.conversationId(), uids, new Callback<List<GroupNickObject>>() {
                    private static transient IpChange $ipChange;

                    public void onException(String code, String reason) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "67811")) {
                            ipChange.ipc$dispatch("67811", new Object[]{this, code, reason});
                            return;
                        }
                        TraceUtils.trace("im", null, StringUtils.getAppendString("MembersFetcher getGroupNick exception,code:", code, ",reason:", reason));
                        ConversationMembersFetcher.this.notifyException(code, reason);
                    }

                    @Override // com.alibaba.wukong.Callback
                    public void onSuccess(List<GroupNickObject> groupNickObjects) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "67819")) {
                            ipChange.ipc$dispatch("67819", new Object[]{this, groupNickObjects});
                            return;
                        }
                        // Without nicknames, the profiles are kept as converted.
                        if (!(groupNickObjects == null || groupNickObjects.isEmpty())) {
                            for (ConversationUserProfileObject obj : infoObjs) {
                                for (GroupNickObject nickObj : groupNickObjects) {
                                    // A profile takes the first nickname whose open id equals its
                                    // uid, and the inner loop then stops, so a later nickname with
                                    // the same id is ignored.
                                    if (obj.mUserProfile.uid == nickObj.getOpenId()) {
                                        obj.modifyFromGroupNickObject(nickObj);
                                        break;
                                    }
                                }
                            }
                        }
                        // Passing the list through a HashSet collapses entries that
                        // ConversationUserProfileObject's equals treats as equal. It also loses
                        // the server's order within this batch.
                        HashSet hashSet = new HashSet(infoObjs);
                        ConversationMembersFetcher.this.memberProfiles.addAll(hashSet);
                        // The same last-batch test as the employee path. Otherwise the index
                        // advances and this method runs again for the next batch, which repeats
                        // its range check.
                        if (ConversationMembersFetcher.this.batchIndex == amount - 1) {
                            ConversationMembersFetcher.this.notifySuccess();
                            return;
                        }
                        ConversationMembersFetcher.this.batchIndex++;
                        ConversationMembersFetcher.this.fetchUserProfileBatch(uidBatches);
                    }

                    @Override // com.alibaba.wukong.Callback
                    public void onProgress(List<GroupNickObject> data, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "67814")) {
                            ipChange.ipc$dispatch("67814", new Object[]{this, data, Integer.valueOf(progress)});
                        }
                    }
                });
            }

            public void onProgress(Object data, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67835")) {
                    ipChange.ipc$dispatch("67835", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        });
    }

    // Splits the uids into batches of at most 500 and fetches them one batch after another
    private void dispatchBatches(ArrayList<Long> uids) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67857")) {
            ipChange.ipc$dispatch("67857", new Object[]{this, uids});
            return;
        }
        // Each group is at most 500 uids long, and the fetchers send one group per request.
        List<List<Long>> lists = new ArrayList<>();
        int amount = uids.size();
        if (amount > 500) {
            // This is a ceiling division. For 1201 uids, 1201 / 500 is 2 with a remainder of 1, so
            // 3 groups are made; for exactly 1000 uids, 2 are made.
            int amount2 = amount % 500 == 0 ? amount / 500 : (amount / 500) + 1;
            for (int i = 0; i < amount2; i++) {
                int fromIndex = i * 500;
                int toIndex = (i * 500) + 500;
                // Clamps the last group. With 1201 uids the third group runs from 1000 to 1201
                // instead of to 1500.
                if (toIndex > amount) {
                    toIndex = amount;
                }
                // subList returns views of uids rather than copies, so uids must not be
                // structurally changed while the batches run.
                lists.add(uids.subList(fromIndex, toIndex));
            }
        } else {
            // With 500 uids or fewer, the whole list is one group and the single request is also
            // the last.
            lists.add(uids);
        }
        // batchIndex is not reset here, so the path starts at whatever index the instance holds,
        // which is 0 on its only allowed run.
        if (this.isOrgConversation) {
            fetchEmployeeBatch(lists);
        } else {
            fetchUserProfileBatch(lists);
        }
    }

    private void fetchMembers() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67861")) {
            ipChange.ipc$dispatch("67861", new Object[]{this});
            return;
        }
        Callback<List<Member>> listener = new Callback<List<Member>>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.wukong.Callback
            public void onException(String code, String reason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67777")) {
                    ipChange.ipc$dispatch("67777", new Object[]{this, code, reason});
                    return;
                }
                TraceUtils.trace("im", null, StringUtils.getAppendString("MembersFetcher listMembers exception,code:", code, ",reason:", reason));
                ConversationMembersFetcher.this.notifyException(code, reason);
            }

            @Override // com.alibaba.wukong.Callback
            public void onSuccess(List<Member> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67785")) {
                    ipChange.ipc$dispatch("67785", new Object[]{this, list});
                } else if (list == null || list.isEmpty()) {
                    TraceUtils.trace("im", null, "MembersFetcher listMembers null");
                    ConversationMembersFetcher.this.notifyException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                } else {
                    ArrayList<Long> uids = new ArrayList<>();
                    for (Member member : list) {
                        // Members with no user or with open id 0 are left out. For example, three
                        // members with ids 7, 0 and 9 yield uids 7 and 9.
                        if (!(member == null || member.user() == null || member.user().openId() == 0)) {
                            uids.add(Long.valueOf(member.user().openId()));
                        }
                    }
                    // If every member was filtered out, there is nothing to batch, so the fetch
                    // fails here.
                    if (uids.isEmpty()) {
                        TraceUtils.trace("im", null, "MembersFetcher listMembers uids empty");
                        ConversationMembersFetcher.this.notifyException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                        return;
                    }
                    ConversationMembersFetcher.this.dispatchBatches(uids);
                }
            }

            @Override // com.alibaba.wukong.Callback
            public void onProgress(List<Member> data, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "67781")) {
                    ipChange.ipc$dispatch("67781", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        };
        // Asks for all members in one call, starting at offset 0 with the largest count the code
        // passes.
        IMEngine.getIMService(ConversationService.class).listMembers(listener, this.conversation.conversationId(), 0, Integer.MAX_VALUE - 1);
    }

    final void notifyException(String code, String reason) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67864")) {
            ipChange.ipc$dispatch("67864", new Object[]{this, code, reason});
        } else if (this.callback != null) {
            this.callback.onException(code, reason);
        }
    }

    final void notifySuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67868")) {
            ipChange.ipc$dispatch("67868", new Object[]{this});
        } else if (this.callback != null) {
            // The result pairs the loaded conversation with the identity list built from every
            // collected batch's profiles.
            ConversationMembersInfo membersInfo = new ConversationMembersInfo();
            membersInfo.mConversation = this.conversation;
            membersInfo.mUserIdentityObjectList = ConversationUserProfileObject.getUserIdentifyList(this.memberProfiles);
            this.callback.onSuccess(membersInfo);
        }
    }

    public void fetch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67845")) {
            ipChange.ipc$dispatch("67845", new Object[]{this});
        } else if (!this.fetchStarted) {
            this.fetchStarted = true;
            // An empty or null conversation id fails right away, and because fetchStarted is
            // already true, the instance cannot be retried.
            if (TextUtils.isEmpty(this.conversationId)) {
                TraceUtils.trace("im", null, "MembersFetcher getConversation cid null");
                notifyException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
                return;
            }
            fetchConversation();
        } else {
            // A second fetch() on the same instance gets unknown_error, since the shared index and
            // collected profiles are never reset.
            TraceUtils.trace("im", null, "MembersFetcher reuse");
            notifyException("0", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error));
        }
    }
}
