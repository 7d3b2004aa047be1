/*
 * Converts wire models for member roles, per-member message statuses, unread members and open ids
 * into the local MemberRole, Member, MessageReceiver and UserImpl objects, and pushes open id and
 * tag pairs into the user cache. Each list converter maps every element through the matching
 * single-item converter, in input order, and hands the result to the callback synchronously on the
 * calling thread. A null or empty input list ends with onSuccess(null) rather than an empty list.
 * The static sProxy exposes three of these conversions through the UserConverterProxy interface.
 * The cache updaters are synchronized on the class, build UserImpl records holding only open id
 * and tag, and pass them to the ModuleCenter user cache through merge or bulkMerge.
 */
package com.alibaba.wukong.im.user;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.UnReadMemberModel;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.OpenIdExObject;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.im.conversation.MemberRole;
import com.alibaba.wukong.im.message.MessageReceiverImpl;
import com.alibaba.wukong.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Convert model to object
 * 
 */
public class UserConverterImpl {
	/**
	 * Shared stateless adapter: each of its three methods forwards its arguments unchanged to the
	 * static method of the same name below.
	 */
	public static final UserConverterProxy sProxy = new UserConverterProxy() {

        @Override
        public void convertMembers(List<MemberRole> memberRoles, boolean needComplete, Callback<List<Member>> callback) {
            UserConverterImpl.convertMembers(memberRoles, needComplete, callback);
        }

        @Override
        public Member toMember(MemberRole memberRole) {
            return UserConverterImpl.toMember(memberRole);
        }

        @Override
        public MemberRole fromMemberRoleModel(String conversationId, MemberRoleModel memberRoleModel) {
            return UserConverterImpl.fromMemberRoleModel(conversationId, memberRoleModel);
        }
    };

    /**
     * Builds the read status from both codes in the model, with READ taking priority. Example: a
     * status equal to READ's type value with reachStatus 2 gives READ, because that test runs
     * first. reachStatus 2 with any other status gives UNREAD. Every other combination, and a null
     * model, gives UNDELIVERED. Both boxed codes are unboxed through Utils.intValue before the
     * comparisons.
     */
    private static Message.ReadStatus toReadStatus(MemberMessageStatusModel memberMessageStatusModel) {
        Message.ReadStatus readStatus = Message.ReadStatus.UNDELIVERED;

        if (memberMessageStatusModel == null) {
            return readStatus;
        }

        int status = Utils.intValue(memberMessageStatusModel.status);
        int reachStatus = Utils.intValue(memberMessageStatusModel.reachStatus);
        if (status == Message.ReadStatus.READ.typeValue()) {
            readStatus = Message.ReadStatus.READ;
        } else if (reachStatus == 2) {
            // reach status 2 is reported as unread
            readStatus = Message.ReadStatus.UNREAD;
        }

        return readStatus;
    }

    /**
     * Convert to user using open id.
     *
     * @param openIdEx open id.
     * @return user.
     */
    private static UserImpl toUser(OpenIdExModel openIdEx) {
        // Produces a user that holds only open id and tag, with every other UserImpl field left at
        // its default.
        if (openIdEx == null) {
            return null;
        }

        UserImpl user = new UserImpl();
        user.mOpenId = Utils.longValue(openIdEx.openId);
        user.mTag = Utils.longValue(openIdEx.tag);
        return user;
    }

    /**
     * Convert remote member to local member.
     *
     * @param memberRoles  remote member.
     * @param needComplete If need complete members
     * @param callback     workable callback.
     */
    public static void convertMembers(List<MemberRole> memberRoles, boolean needComplete, Callback<List<Member>> callback) {
        // Null and empty input are treated alike: the callback receives null, so callers must test
        // for null as well as for an empty list.
        if (memberRoles == null || memberRoles.size() == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        List<Member> members = new ArrayList<Member>();
        for (MemberRole memberRole : memberRoles) {
            // A null MemberRole yields a null element here, so the result has the same size and
            // order as the input.
            members.add(toMember(memberRole));
        }

        if (callback != null) {
            callback.onSuccess(members);
        }
    }

    /**
     * Convert message receiver.
     *
     * @param messageStatuses member messages status.
     * @param callback        workable callback.
     */
    public static void convertMessageReceivers(List<MemberMessageStatusModel> messageStatuses
            , Callback<List<MessageReceiver>> callback) {
        if (messageStatuses == null || messageStatuses.size() == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }

            return;
        }

        List<MessageReceiver> readMember = new ArrayList<MessageReceiver>();
        for (MemberMessageStatusModel mo : messageStatuses) {
            // A model that is null or lacks openIdEx becomes a null element, because
            // toMessageReceiver returns null for it.
            readMember.add(toMessageReceiver(mo));
        }

        if (callback != null) {
            callback.onSuccess(readMember);
        }
    }

    /**
     * Convert message receiver
     *
     * @param unReadMembers memebers who has not receive or read the message.
     * @param callback      workable callback.
     */
    public static void convertUnreadMembers(List<UnReadMemberModel> unReadMembers
            , Callback<List<MessageReceiver>> callback) {
        if (unReadMembers == null || unReadMembers.size() == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        List<MessageReceiver> unreadMember = new ArrayList<MessageReceiver>();
        for (UnReadMemberModel mo : unReadMembers) {
            // Entries that are null or lack openIdEx become null elements, keeping the result
            // aligned with the input.
            unreadMember.add(toUnreadMember(mo));
        }

        if (callback != null) {
            callback.onSuccess(unreadMember);
        }
    }

    /**
     * Convert {@link com.alibaba.wukong.idl.im.models.MemberRoleModel} to {@link com.alibaba.wukong.im.conversation.MemberRole}
     *
     * @param conversationId conversation id.
     * @param memberRoleModel  remote member.
     * @return the input memberRoleModel converted to MemberRole
     */
    public static MemberRole fromMemberRoleModel(String conversationId, MemberRoleModel memberRoleModel) {
        // openIdEx is required because both the open id and the tag come from it; without it no
        // MemberRole is built.
        if (memberRoleModel == null || memberRoleModel.openIdEx == null) {
            return null;
        }

        MemberRole memberRole = new MemberRole();
        memberRole.mOpenId = Utils.longValue(memberRoleModel.openIdEx.openId);
        memberRole.mTag = Utils.longValue(memberRoleModel.openIdEx.tag);
        memberRole.mRole = Utils.intValue(memberRoleModel.role);
        // The group nick object is built only when the model carries one, so mGroupNickObject
        // otherwise stays unset. It takes its open id from openIdEx but its tag from the group
        // nick model.
        if (memberRoleModel.groupNickModel != null) {
            GroupNickObject groupNickObject = new GroupNickObject();
            groupNickObject.setConversationId(conversationId);
            groupNickObject.setOpenId(memberRoleModel.openIdEx.openId);
            groupNickObject.setTag(memberRoleModel.groupNickModel.tag);
            groupNickObject.setGroupNick(memberRoleModel.groupNickModel.groupNick);

            memberRole.mGroupNickObject = groupNickObject;
        }

        return memberRole;
    }

    /**
     * Convert MemberRole to Member object.
     *
     * @param memberRole memberRole
     * @return the input memberRole converted to Member
     */
    public static Member toMember(MemberRole memberRole) {
        if (memberRole == null) {
            return null;
        }

        // Builds a Member from the role's open id and tag in a fresh UserImpl, and maps the
        // numeric role through Member.RoleType.fromValue. The group nick object is not carried
        // over to the Member.
        MemberImpl member = new MemberImpl();
        UserImpl user = new UserImpl();
        user.mOpenId = memberRole.mOpenId;
        user.mTag = memberRole.mTag;
        member.mUser = user;
        member.mRoleType = Member.RoleType.fromValue(memberRole.mRole);

        return member;
    }

    /**
     * Convert to {@link com.alibaba.wukong.im.MessageReceiver} using remote member.
     *
     * @param model member status for one message.
     * @return message receiver.
     */
    public static MessageReceiver toMessageReceiver(MemberMessageStatusModel model) {
        if (model == null
                || model.openIdEx == null) {
            return null;
        }

        MessageReceiverImpl messageReceiver = new MessageReceiverImpl();
        messageReceiver.mUser = toUser(model.openIdEx);
        // The status is derived from the same model through toReadStatus, which combines its
        // status and reachStatus codes.
        messageReceiver.mStatus = toReadStatus(model);

        return messageReceiver;
    }

    /**
     * Convert to unread member
     *
     * @param unReadMember The member who has not read the message.
     * @return unread memebr
     */
    public static MessageReceiver toUnreadMember(UnReadMemberModel unReadMember) {
        if (unReadMember == null
                || unReadMember.openIdEx == null) {
            return null;
        }

        MessageReceiverImpl messageReceiver = new MessageReceiverImpl();
        messageReceiver.mUser = toUser(unReadMember.openIdEx);
        // Unlike toMessageReceiver, the status is mapped straight from the model's single status
        // code through ReadStatus.fromValue, with no reachStatus handling.
        messageReceiver.mStatus = Message.ReadStatus.fromValue(Utils.intValue(unReadMember.status));

        return messageReceiver;
    }

    /**
     * Update a user in the user cache.
     *
     * @param openId The user will be updated.
     * @param tag    Tag of the user.
     */
    public static synchronized void updateUser(long openId, long tag) {
        // An open id of 0 is treated as no user and leaves the cache untouched. Every other id is
        // merged with its tag as a minimal record.
        if (openId == 0L) {
            return;
        }

        UserImpl user = new UserImpl();
        user.mOpenId = openId;
        user.mTag = tag;

        ModuleCenter.getInstance().getUserCache().merge(user);
    }

    /**
     * Update users in the user cache.
     *
     * @param openIdTags openIdTags.
     */
    public static synchronized void updateUsers(Map<Long, Long> openIdTags) {
        if (openIdTags == null || openIdTags.isEmpty()) {
            return;
        }

        Set<Map.Entry<Long, Long>> entrySet = openIdTags.entrySet();
        ArrayList<UserImpl> users = new ArrayList<UserImpl>();
        for (Map.Entry<Long, Long> entry : entrySet) {
            // Entries whose open id is 0 are skipped. The remaining pairs become minimal user
            // records, and the whole batch is merged in one bulkMerge call.
            if (entry == null || entry.getKey() == 0) {
                continue;
            }

            UserImpl user = new UserImpl();
            user.mOpenId = entry.getKey();
            user.mTag = Utils.longValue(entry.getValue());

            users.add(user);
        }

        ModuleCenter.getInstance().getUserCache().bulkMerge(users);
    }

    /**
     * Update users in the user cache.
     *
     * @param openIdsEx openIdsEx.
     */
    public static synchronized void updateUsers(Collection<OpenIdExModel> openIdsEx) {
        if (openIdsEx == null || openIdsEx.isEmpty()) {
            return;
        }

        // post event
        UserEventPoster.onChanged(OpenIdExObject.fromIdlList(new ArrayList<OpenIdExModel>(openIdsEx)));

        // cache
        ArrayList<UserImpl> users = new ArrayList<UserImpl>();
        // The change event above is posted for the whole collection before this loop drops null
        // entries and entries without an open id, and before the cache merge runs.
        for (OpenIdExModel openIdEx : openIdsEx) {
            if (openIdEx == null || openIdEx.openId == null) {
                continue;
            }

            UserImpl user = new UserImpl();
            // The open id unboxes directly because null ids were filtered out above, while a
            // missing tag goes through Utils.longValue.
            user.mOpenId = openIdEx.openId;
            user.mTag = Utils.longValue(openIdEx.tag);

            users.add(user);
        }

        ModuleCenter.getInstance().getUserCache().bulkMerge(users);
    }
}
