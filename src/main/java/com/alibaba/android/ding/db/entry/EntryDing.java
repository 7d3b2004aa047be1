/*
 * Holds one row of the "tbdinglist" table and converts it to and from in-memory ding objects. The
 * bee table annotations tie each public field to a column. fromObjectDing flattens an ObjectDing
 * into these fields: enums become ints, lists and maps become strings, and which extra fields are
 * copied depends on whether the ding is the user's own, sent or received. toObjectDing rebuilds
 * the shared state, and toObjectDingReceived, toObjectDingSent and toObjectDingMySelf wrap it to
 * add the fields of each kind. reset returns a reused entry to its defaults before it is filled
 * again.
 */
package com.alibaba.android.ding.db.entry;

import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingReceived;
import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import java.util.Collection;
import java.util.List;

import unnamed.DingListUtil;
import unnamed.MediaAuthHelper;
import unnamed.MediaAuthInfo;
import unnamed.DingTaskUtil;
import unnamed.StringListConverter;
import unnamed.ExtensionUtil;

/**
 * Each DBColumn's sort value orders the columns. The values are not contiguous, so a new column
 * needs a sort value not already in use rather than simply the next number.
 */
@DBTable(name = EntryDing.TABLE_NAME)
public class EntryDing extends BaseTableEntry {

    /**
     * Table name shared by the DBTable annotation and by any query code that refers to
     * EntryDing.TABLE_NAME.
     */
    public static final String TABLE_NAME = "tbdinglist";

    public static final String NAME_DING_ID = "dingId";

    public static final String NAME_SENDER_ID = "senderId";

    public static final String NAME_NOTIFICATION_TYPE = "notificationType";

    public static final String NAME_CREATED_AT = "dingCreatedAt";

    public static final String NAME_NOTIFICATION_DEADLINE = "notificationDeadline";

    public static final String NAME_TOTAL_COUNT = "totalCount";

    public static final String NAME_UNCONFIRMED_COUNT = "unConfirmedCount";

    public static final String NAME_DING_STATUS = "dingStatus";

    public static final String NAME_CONFIRMED_TYPE = "confirmedType";

    public static final String NAME_CONFIRMED_DATE = "confirmedDate";

    public static final String NAME_IDENTITY = "identity";

    public static final String NAME_MODIFY_AT = "dingModifyAt";

    public static final String NAME_COMMENT_COUNT = "commentCount";

    public static final String NAME_DING_OPERATION_STATUS = "dingOperationStatus";

    public static final String NAME_ATTACHMENTS = "dingAttachments";

    public static final String NAME_EXTENSION = "dingExtension";

    public static final String NAME_NEW_COMMENT_COUNT = "newCommentCount";

    public static final String NAME_SEND_STATUS = "sendStatus";

    public static final String NAME_DING_SEND_AT = "dingSendAt";

    public static final String NAME_NOTIFY_COMMENT_COUNT = "notifyCommentCount";

    /**
     * The hasDeadline column is still declared and cleared by reset, but no conversion method in
     * this class reads or writes it.
     */
    @Deprecated
    public static final String NAME_DING_HAS_DEADLINE = "hasDeadline";

    public static final String NAME_DING_DEADLINE = "deadline";

    public static final String NAME_DING_FINISH_STATUS = "finishStatus";

    public static final String NAME_DING_SELF_FINISH_STATUS = "selfFinishStatus";

    public static final String NAME_UNCOMPLETED_COUNT = "unCompletedCount";

    public static final String NAME_DING_FOCUS_STATUS = "focusStatus";

    /**
     * Kept private and deprecated; the isTask column it names is cleared by reset but never filled
     * by fromObjectDing or read by toObjectDing.
     */
    @Deprecated
    private static final String NAME_DING_IS_TASK = "isTask";

    public static final String NAME_DING_ONLY_VISIBLE_TO_SENDER = "onlyVisibleToSender";

    public static final String NAME_DING_RECEIVER_UIDS = "receiverUids";

    public static final String NAME_DING_FINISH_TIME = "finishTime";

    public static final String NAME_DING_LATEST_COMMENTS = "latestComments";

    public static final String NAME_DING_BIZE_TYPE = "biz_type";

    public static final String NAME_DING_BIZE_EXTENSION = "biz_extension";

    public static final String NAME_DING_BIZE_ID = "biz_id";

    public static final String NAME_DING_RECEIVER_COUNT = "receiver_count";

    public static final String NAME_DING_PARENT_ID = "parent_id";

    public static final String NAME_DING_SUB_TASK_COUNT = "dSubTaskCount";

    public static final String NAME_DING_ROLE = "dRole";

    public static final String NAME_DING_CC_UID_COUNT = "dCCUidCount";

    public static final String NAME_DING_CC_UIDS = "dCCUids";

    public static final String NAME_DING_EXECUTE_COMPLETE_COUNT = "execute_complete_count";

    public static final String NAME_DING_SUB_BIZ_TYPE = "sub_biz_type";

    public static final String NAME_USER_COMMENT_COUNT = "user_comment_count";

    public static final String NAME_DING_CAN_CREATE_SUB_TASK = "d_can_create_sub_task";

    public static final String NAME_DING_TASK_REMIND_TYPE = "task_remind_type";

    public static final String NAME_DING_SELF_FINISH_TIME = "d_self_finish_time";

    public static final String NAME_DING_VERSION = "d_version";

    /**
     * Column names are repeated here as string literals, starting with "_id", which none of this
     * class's constants declare. Renaming a NAME_ constant or adding a column therefore needs a
     * matching edit in this array.
     */
    public static final String[] ALL_COLUMNS = {"_id", "dingId", "senderId", "notificationType", "dingCreatedAt",
            "notificationDeadline", "totalCount", "unConfirmedCount", "dingStatus", "confirmedType", "confirmedDate",
            "identity", "dingModifyAt", "commentCount", "dingOperationStatus", "dingAttachments", "dingExtension",
            "newCommentCount", "sendStatus", "dingSendAt", "notifyCommentCount", "hasDeadline", "deadline",
            "finishStatus", "unCompletedCount", "selfFinishStatus", "focusStatus", "isTask", "onlyVisibleToSender",
            "receiverUids", "finishTime", "latestComments", "biz_type", "biz_extension", "biz_id", "receiver_count",
            "parent_id", "dSubTaskCount", "dRole", "dCCUidCount", "dCCUids", "execute_complete_count", "sub_biz_type",
            "user_comment_count", "d_can_create_sub_task", "task_remind_type", "d_self_finish_time", "d_version"};

    /**
     * Non-null and covered by a unique index, so the table holds at most one row per dingId; a
     * second row with the same id conflicts with the index.
     */
    @DBColumn(name = NAME_DING_ID, sort = 1, nullable = false, uniqueIndexName = "idx_tbdinglist_dingId:1")
    public String dingId;

    /**
     * Copied straight through in both directions without any conversion.
     */
    @DBColumn(name = NAME_SENDER_ID, sort = 2, nullable = false)
    public long senderId;

    /** @see ObjectDing.TypeNotification */
    @DBColumn(name = NAME_NOTIFICATION_TYPE, sort = 3, nullable = false)
    public int notificationType;

    /**
     * Also the fallback for both the modify time and the send time in toObjectDing when either of
     * those columns is 0.
     */
    @DBColumn(name = NAME_CREATED_AT, sort = 4, nullable = false)
    public long dingCreatedAt;

    /**
     * Written only by the own-ding and sent-ding branches of fromObjectDing, and read back only by
     * toObjectDingSent and toObjectDingMySelf.
     */
    @DBColumn(name = NAME_NOTIFICATION_DEADLINE, sort = 5)
    public long notificationDeadline;

    /**
     * Stored one lower than the object's total count: fromObjectDing subtracts 1 and toObjectDing
     * adds 1, so an object total of 5 is stored as 4 and read back as 5.
     */
    @DBColumn(name = NAME_TOTAL_COUNT, sort = 6)
    public int totalCount;

    /**
     * Each branch of fromObjectDing sets this, but a ding that matches none of the three
     * DingTaskUtil checks leaves it unchanged.
     */
    @DBColumn(name = NAME_UNCONFIRMED_COUNT, sort = 7)
    public int unConfirmedCount;

    /**
     * @see ObjectDingSent.StatusDing
     */
    @DBColumn(name = NAME_DING_STATUS, sort = 8)
    public int dingStatus;

    /** @see ObjectDing.ConfirmationStatus */
    @DBColumn(name = NAME_CONFIRMED_TYPE, sort = 9)
    public int confirmedType;

    /**
     * Copied from the object only by the own-ding and received-ding branches, and restored by
     * toObjectDingReceived and toObjectDingMySelf.
     */
    @DBColumn(name = NAME_CONFIRMED_DATE, sort = 10)
    public long confirmedDate;

    /**
     * Holds the int value of ObjectDing.Identity; it is turned back into the enum with
     * Identity.valueOf.
     */
    @DBColumn(name = NAME_IDENTITY, sort = 11, nullable = false)
    public int identity;

    /**
     * A stored 0 means no modify time; toObjectDing then uses dingCreatedAt instead.
     */
    @DBColumn(name = NAME_MODIFY_AT, sort = 12)
    public long dingModifyAt;

    /**
     * 评论数
     */
    @DBColumn(name = NAME_COMMENT_COUNT, sort = 13)
    public long commentCount;

    /**
     * 操作状态，取值见ObjectDing.DingOperationStatus
     */
    @DBColumn(name = NAME_DING_OPERATION_STATUS, sort = 14, defaultValue = "0")
    public int dingOperationStatus;

    /**
     * 序列化后的附件列表
     */
    @DBColumn(name = NAME_ATTACHMENTS, sort = 15)
    public String attachments;

    /**
     * 钉钉业务扩展字段
     */
    @DBColumn(name = NAME_EXTENSION, sort = 16)
    public String extension;

    /**
     * Copied both ways unchanged; unlike most fields, reset does not touch it.
     */
    @DBColumn(name = NAME_NEW_COMMENT_COUNT, sort = 17)
    public long newCommentCount;

    /**
     * 发送状态
     */
    @DBColumn(name = NAME_SEND_STATUS, sort = 18)
    public int sendStatus;

    /**
     * 发送时间
     */
    @DBColumn(name = NAME_DING_SEND_AT, sort = 19)
    public long dingSendAt;

    /**
     * Default 0 also applies to rows written before this column had a value.
     */
    @DBColumn(name = NAME_NOTIFY_COMMENT_COUNT, sort = 20, defaultValue = "0")
    public long notifyCommentCount;

    /**
     * 是否有截止时间
     */
    @Deprecated
    @DBColumn(name = NAME_DING_HAS_DEADLINE, sort = 21, defaultValue = "0")
    public boolean hasDeadline;

    /**
     * 截止时间
     */
    @DBColumn(name = NAME_DING_DEADLINE, sort = 22)
    public long deadline;

    /**
     * 完成状态
     * {@link ObjectDing.FinishStatus#fromValue(int)}
     */
    @DBColumn(name = NAME_DING_FINISH_STATUS, sort = 23)
    public int finishStatus;

    /**
     * 任务未完成数
     */
    @DBColumn(name = NAME_UNCOMPLETED_COUNT, sort = 24)
    public int unCompletedCount;

    /**
     * 自己是否完成该钉
     * {@link ObjectDing.FinishStatus#fromValue(int)}
     */
    @DBColumn(name = NAME_DING_SELF_FINISH_STATUS, sort = 25)
    public int selfFinishStatus;

    /**
     * 是否关注默认不关注
     */
    @DBColumn(name = NAME_DING_FOCUS_STATUS, sort = 26)
    public boolean focusStatus;

    /**
     * 是否是任务钉
     */
    @Deprecated
    @DBColumn(name = NAME_DING_IS_TASK, sort = 27)
    public boolean isTask;

    /**
     * 该钉是否只对发布者可见
     */
    @DBColumn(name = NAME_DING_ONLY_VISIBLE_TO_SENDER, sort = 28)
    public boolean onlyVisibleToSender;

    /**
     * 被指定处理人的uid
     */
    @DBColumn(name = NAME_DING_RECEIVER_UIDS, sort = 29)
    public String receiverUids;

    /**
     * 钉完成的实际时间
     */
    @DBColumn(name = NAME_DING_FINISH_TIME, sort = 30)
    public long finishTime;

    /**
     * 最新的评论
     */
    @DBColumn(name = NAME_DING_LATEST_COMMENTS, sort = 31)
    public String latestComments;

    /**
     * 业务端定义的业务类型
     */
    @DBColumn(name = NAME_DING_BIZE_TYPE, sort = 32)
    public int bizType;

    /**
     * 业务自己定义的扩展字段
     */
    @DBColumn(name = NAME_DING_BIZE_EXTENSION, sort = 33)
    public String bizExtension;

    /**
     * 业务ID
     */
    @DBColumn(name = NAME_DING_BIZE_ID, sort = 35)
    public long bizId;

    /**
     * 钉的接收人数量
     */
    @DBColumn(name = NAME_DING_RECEIVER_COUNT, sort = 36)
    public int receiverCount;

    /**
     * 父钉ID
     */
    @DBColumn(name = NAME_DING_PARENT_ID, sort = 37)
    public long parentId;

    /**
     * 子钉的数量
     */
    @DBColumn(name = NAME_DING_SUB_TASK_COUNT, sort = 38)
    public int subTaskCount;

    /**
     * 表示自己对于该钉的角色
     */
    @DBColumn(name = NAME_DING_ROLE, sort = 39)
    public int role;

    /**
     * 抄送人或群成员的数量
     */
    @DBColumn(name = NAME_DING_CC_UID_COUNT, sort = 40)
    public int ccUidCount;

    /**
     * 抄送人或群聊的成员的uid列表
     */
    @DBColumn(name = NAME_DING_CC_UIDS, sort = 41)
    public String ccUids;

    /**
     * 执行人完成数
     */
    @DBColumn(name = NAME_DING_EXECUTE_COMPLETE_COUNT, sort = 42)
    public int executeCompletedCount;

    /**
     * 业务子类型
     */
    @DBColumn(name = NAME_DING_SUB_BIZ_TYPE, sort = 43)
    public int subBizType;

    /**
     * 用户自己的评论数
     */
    @DBColumn(name = NAME_USER_COMMENT_COUNT, sort = 44)
    public long userCommentCount;

    /**
     * 自己能否新建子钉，大于0表示可以
     */
    @DBColumn(name = NAME_DING_CAN_CREATE_SUB_TASK, sort = 45)
    public int canCreateSubTask;

    /**
     * 自己钉完成时间
     */
    @DBColumn(name = NAME_DING_SELF_FINISH_TIME, sort = 46)
    public long selfFinishTime;

    /**
     * Copied both ways unchanged, alongside the other task fields.
     */
    @DBColumn(name = NAME_DING_VERSION, sort = 47)
    public long version;

    /**
     * Stores the remind type derived from the notification type. toObjectDing maps it back, and
     * that result replaces the type read from notificationType.
     */
    @DBColumn(name = NAME_DING_TASK_REMIND_TYPE, sort = 48)
    public int taskRemindType;

    /**
     * Returns the entry to the state a freshly filled row would start from, so a reused instance
     * does not carry values from an earlier ding. Call it before fromObjectDing, because that
     * method leaves some fields unchanged depending on the ding's kind.
     */
    public void reset() {
        dingId = null;
        senderId = 0L;
        notificationType = 0;
        dingCreatedAt = 0L;
        notificationDeadline = 0L;
        totalCount = 0;
        receiverCount = 0;
        unConfirmedCount = 0;
        dingStatus = 0;
        confirmedType = 0;
        confirmedDate = 0L;
        identity = 0;
        dingModifyAt = 0L;
        commentCount = 0L;
        dingOperationStatus = 0;
        attachments = null;
        dingSendAt = 0L;
        notifyCommentCount = 0L;
        hasDeadline = false;
        deadline = 0L;
        // The two finish status fields reset to 1 rather than 0, unlike the other int fields.
        finishStatus = 1;
        unCompletedCount = 0;
        selfFinishStatus = 1;
        focusStatus = false;
        isTask = false;
        onlyVisibleToSender = false;
        receiverUids = null;
        finishTime = 0L;
        latestComments = null;
        bizType = 0;
        bizExtension = null;
        bizId = 0L;
        parentId = 0L;
        subTaskCount = 0;
        role = 0;
        ccUidCount = 0;
        ccUids = null;
        executeCompletedCount = 0;
        subBizType = 0;
        userCommentCount = 0L;
        canCreateSubTask = 0;
        // The remind type defaults to the APP enum's value instead of 0, so a reset entry maps
        // back to that enum's notification type in toObjectDing.
        taskRemindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue();
        selfFinishTime = 0L;
        version = 0L;
    }

    /**
     * Fills the given object in place from the columns. The three wrapper methods call it first
     * and then add the fields specific to their kind of ding.
     */
    public void toObjectDing(ObjectDing objectDing) {
        objectDing.setDingId(dingId);
        objectDing.setSenderId(senderId);
        // Provisional: this value is replaced at the end of the method by the type derived from
        // taskRemindType.
        objectDing.setTypeNotification(ObjectDing.TypeNotification.valueOf(notificationType));
        objectDing.setCreatedAt(dingCreatedAt);
        // Example: with dingModifyAt 0 and dingCreatedAt 1000, the modify time becomes 1000; any
        // non-zero value is used as is.
        objectDing.setModifyAt(dingModifyAt == 0 ? dingCreatedAt : dingModifyAt);
        //客户端显示钉内容的时间取钉的发送时间，为0时取创建时间
        objectDing.setSendAt(dingSendAt == 0 ? dingCreatedAt : dingSendAt);
        objectDing.setSendStatus(ObjectDing.SendStatus.valueOf(sendStatus));
        objectDing.setIdentity(ObjectDing.Identity.valueOf(identity));
        // Undoes the minus one applied in fromObjectDing; a stored 0 becomes a total of 1.
        objectDing.setTotalCount(totalCount + 1);
        objectDing.setReceiverCount(receiverCount);
        objectDing.setCommentCount(commentCount);
        objectDing.setNewCommentCount(newCommentCount);
        objectDing.setOperationStatus(ObjectDing.DingOperationStatus.valueOf(dingOperationStatus));
        // The extension must be parsed before the attachment loop below, because that loop runs
        // only when objectDing.getExtension() is non-null and passes it to MediaAuthHelper.
        objectDing.setExtension(ExtensionUtil.parse(extension));
        List<DingAttachmentObject> attachmentObjects = DingListUtil.parseAttachments(attachments);
        // Only the first list element becomes the single attachment. If that element is null, no
        // attachment is set, even when later elements exist.
        if (attachmentObjects != null && !attachmentObjects.isEmpty() && attachmentObjects.get(0) != null) {
            objectDing.setAttachment(attachmentObjects.get(0));
        }
        // For each attachment without an authMediaId, looks up auth info by its mediaId in the
        // parsed extension. A found result always sets authMediaId, but sets authCode only when
        // the attachment has none, so an existing code is kept.
        if (attachmentObjects != null && !attachmentObjects.isEmpty() && objectDing.getExtension() != null) {
            for (DingAttachmentObject attachmentObject : attachmentObjects) {
                if (attachmentObject != null && TextUtils.isEmpty(attachmentObject.authMediaId)) {
                    MediaAuthInfo authInfo = MediaAuthHelper.getAuthInfo(attachmentObject.mediaId, objectDing.getExtension());
                    if (authInfo != null) {
                        attachmentObject.authMediaId = authInfo.authMediaId;
                        if(TextUtils.isEmpty(attachmentObject.authCode)) {
                            attachmentObject.authCode = authInfo.authCode;
                        }
                    }
                }
            }
        }
        objectDing.setNotifyCommentCount(notifyCommentCount);
        // Boxes the primitive deadline for the setter; a stored 0 is passed as 0, not null.
        objectDing.setDeadline(Long.valueOf(deadline));
        // The same two int columns feed both the FinishStatus enums here and the raw task setters
        // below. fromObjectDing reads back the raw task values for task dings and the enums for
        // all others.
        objectDing.setFinishStatus(ObjectDing.FinishStatus.fromValue(finishStatus));
        objectDing.setSelfFinishStatus(ObjectDing.FinishStatus.fromValue(selfFinishStatus));
        objectDing.setFocusStatus(focusStatus);
        objectDing.setOnlyVisibleToSender(onlyVisibleToSender);
        objectDing.setReceiverUids(DingListUtil.parseUids(receiverUids));
        objectDing.setLatestComments(DingListUtil.parseLatestComments(latestComments));
        objectDing.bizType = bizType;
        objectDing.setTaskSelfFinishStatus(selfFinishStatus);
        objectDing.setTaskFinishStatus(finishStatus);
        objectDing.setBizExtension(StringListConverter.parse(bizExtension));
        objectDing.bizId = bizId;
        // Called once bizType, bizExtension and bizId are all set on the object, so it runs with
        // the business fields from this row.
        objectDing.updateBizInfo();
        objectDing.parentId = parentId;
        objectDing.setSubTaskCount(subTaskCount);
        objectDing.setRoleStatus(ObjectDing.RoleStatus.fromValue(role));
        objectDing.ccUidCount = ccUidCount;
        objectDing.setCcUids(DingListUtil.parseUids(ccUids));
        objectDing.setExecuteCompletedCount(executeCompletedCount);
        objectDing.subBizType = subBizType;
        objectDing.setUserCommentCount(userCommentCount);
        // Any positive value means true: 2 gives true, while 0 or a negative value gives false.
        // fromObjectDing writes only 1 or 0.
        objectDing.canCreateSubTask = canCreateSubTask > 0;
        objectDing.finishTime = finishTime;
        // Overrides the type set from notificationType earlier, so the returned type follows the
        // taskRemindType column. This is the inverse of the toRemindTypeValue call in
        // fromObjectDing.
        objectDing.setTypeNotification(DingTaskUtil.toTypeNotification(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.fromValue(taskRemindType)));
        objectDing.selfFinishTime = selfFinishTime;
        objectDing.version = version;
    }

    /**
     * Received view: shared fields plus the unconfirmed count and this user's confirmation status
     * and date.
     */
    public ObjectDingReceived toObjectDingReceived() {
        ObjectDingReceived objectDing = new ObjectDingReceived();
        toObjectDing(objectDing);
        objectDing.setUnconfirmedCount(unConfirmedCount);
        objectDing.setConfirmationStatus(ObjectDing.ConfirmationStatus.valueOf(confirmedType));
        objectDing.setConfirmedDate(confirmedDate);
        return objectDing;
    }

    /**
     * Sent view: shared fields plus the unconfirmed count, the notification deadline and the ding
     * status. Confirmation fields are not copied.
     */
    public ObjectDingSent toObjectDingSent() {
        ObjectDingSent objectDing = new ObjectDingSent();
        toObjectDing(objectDing);
        objectDing.setUnconfirmedCount(unConfirmedCount);
        objectDing.notificationDeadline.set(notificationDeadline, false);
        objectDing.statusDing.set(ObjectDingSent.StatusDing.valueOf(dingStatus), false);
        return objectDing;
    }

    /**
     * Own ding: a sent object that also carries the confirmation status and date. These are the
     * same fields the own-ding branch of fromObjectDing writes.
     */
    public ObjectDingSent toObjectDingMySelf() {
        ObjectDingSent objectDing = new ObjectDingSent();
        toObjectDing(objectDing);
        objectDing.setUnconfirmedCount(unConfirmedCount);
        objectDing.notificationDeadline.set(notificationDeadline, false);
        objectDing.statusDing.set(ObjectDingSent.StatusDing.valueOf(dingStatus), false);
        objectDing.setConfirmationStatus(ObjectDing.ConfirmationStatus.valueOf(confirmedType));
        objectDing.setConfirmedDate(confirmedDate);
        return objectDing;
    }

    /**
     * Overwrites the columns from the object. Requires non-null values from getTypeNotification,
     * getIdentity, getSendStatus, getOperationStatus and getRoleStatus, because getValue is called
     * on each of them.
     */
    public void fromObjectDing(ObjectDing objectDing) {
        dingId = objectDing.getDingId();
        senderId = objectDing.getSenderId();
        notificationType = objectDing.getTypeNotification().getValue();
        dingCreatedAt = objectDing.getCreatedAt();
        identity = objectDing.getIdentity().getValue();
        dingModifyAt = objectDing.getModifyAt();
        dingSendAt = objectDing.getSendAt();
        sendStatus = objectDing.getSendStatus().getValue();
        // Inverse of the plus one in toObjectDing; an object total of 1 is stored as 0.
        totalCount = objectDing.getTotalCount() - 1;
        receiverCount = objectDing.getReceiverCount();
        commentCount = objectDing.getCommentCount();
        newCommentCount = objectDing.getNewCommentCount();
        dingOperationStatus = objectDing.getOperationStatus().getValue();
        // The raw Collection cast lets the attachment list pass to attachmentsToString whatever
        // its declared element type.
        attachments = DingListUtil.attachmentsToString((Collection) objectDing.getAttachments());
        extension = ExtensionUtil.stringify(objectDing.getExtension());
        notifyCommentCount = objectDing.getNotifyCommentCount();
        // The checks run in order, and only the first that matches applies. The own-ding and
        // sent-ding branches cast to ObjectDingSent, so those dings must be that subclass. Only
        // the own-ding branch writes unCompletedCount, and it copies the unconfirmed count into
        // it. Fields a branch skips (a received ding skips notificationDeadline and dingStatus)
        // keep their earlier values.
        if (DingTaskUtil.isMySelfDing(objectDing)) {
            unConfirmedCount = objectDing.getUnconfirmedCount();
            unCompletedCount = objectDing.getUnconfirmedCount();
            notificationDeadline = ((ObjectDingSent) objectDing).notificationDeadline.get();
            dingStatus = ((ObjectDingSent) objectDing).statusDing.get().getValue();
            confirmedType = objectDing.getConfirmationStatus().getValue();
            confirmedDate = objectDing.getConfirmedDate();
        } else if (DingTaskUtil.isSentDing(objectDing)) {
            unConfirmedCount = objectDing.getUnconfirmedCount();
            notificationDeadline = ((ObjectDingSent) objectDing).notificationDeadline.get();
            dingStatus = ((ObjectDingSent) objectDing).statusDing.get().getValue();
        } else if (DingTaskUtil.isReceivedDing(objectDing)) {
            unConfirmedCount = objectDing.getUnconfirmedCount();
            confirmedType = objectDing.getConfirmationStatus().getValue();
            confirmedDate = objectDing.getConfirmedDate();
        }
        deadline = objectDing.getDeadline();
        // Task dings store the raw task finish status. Other dings store the enum's value, and a
        // null enum is stored as FinishStatus.UNFINISHED's value.
        finishStatus = DingTaskUtil.isTaskDing(objectDing) ? objectDing.getTaskFinishStatus()
                : objectDing.getFinishStatus() == null ? ObjectDing.FinishStatus.UNFINISHED.getValue()
                : objectDing.getFinishStatus().getValue();
        // Same rule as finishStatus, applied to this user's own finish status.
        selfFinishStatus = DingTaskUtil.isTaskDing(objectDing) ? objectDing.getTaskSelfFinishStatus()
                : objectDing.getSelfFinishStatus() == null ? ObjectDing.FinishStatus.UNFINISHED.getValue()
                : objectDing.getSelfFinishStatus().getValue();
        focusStatus = objectDing.getFocusStatus();
        // Comes from DingTaskUtil rather than from a getter, so the stored flag is whatever that
        // check decides for this object.
        onlyVisibleToSender = DingTaskUtil.isOnlyVisibleToSender(objectDing);
        receiverUids = DingListUtil.uidsToString(objectDing.getReceiverUids());
        latestComments = DingListUtil.latestCommentsToString(objectDing.getLatestComments());
        bizType = objectDing.bizType;
        bizExtension = StringListConverter.stringify(objectDing.bizExtension);
        bizId = objectDing.bizId;
        parentId = objectDing.parentId;
        subTaskCount = objectDing.getSubTaskCount();
        role = objectDing.getRoleStatus().getValue();
        ccUidCount = objectDing.ccUidCount;
        ccUids = DingListUtil.uidsToString(objectDing.getCcUids());
        executeCompletedCount = objectDing.getExecuteCompletedCount();
        subBizType = objectDing.subBizType;
        userCommentCount = objectDing.getUserCommentCount();
        // Boolean stored as 1 or 0; toObjectDing treats any positive value as true.
        canCreateSubTask = objectDing.canCreateSubTask ? 1 : 0;
        finishTime = objectDing.finishTime;
        // Derived from the same notification type stored raw in notificationType. On reading, this
        // column wins over that one.
        taskRemindType = DingTaskUtil.toRemindTypeValue(objectDing.getTypeNotification());
        selfFinishTime = objectDing.selfFinishTime;
        version = objectDing.version;
    }

}
