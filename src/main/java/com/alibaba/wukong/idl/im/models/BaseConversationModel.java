/*
 * Holds the base attributes of a conversation: identity, title and icon, counts and limits, flags
 * stored as Integer codes, timestamps, two string maps, a member id list and three nested models.
 * A Marshal reader fills it by calling decode once per field it reads, passing the field's number
 * as what; the if-else chain maps numbers 1 to 34 onto the fields in @FieldId order. Fields the
 * reader never reaches stay null, so callers must null-check every boxed value before unboxing it.
 * No field is derived from another; the class only stores what it is given.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

/**
 * 会话基础数据
 */
public final class BaseConversationModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String conversationId;

    /**
     * 会话类型
     */
    @FieldId(2)
    public Integer type;

    /**
     * memberCount and memberLimit (id 16) are independent Integers; nothing here checks that the
     * count stays within the limit.
     */
    @FieldId(3)
    public Integer memberCount;

    @FieldId(4)
    public String title;

    @FieldId(5)
    public String icon;

    /**
     * 会话扩展
     */
    @FieldId(6)
    public Map<String, String> extension;

    @FieldId(7)
    public Long createAt;

    /**
     * 成员内私有extension
     */
    @FieldId(8)
    public Map<String, String> memberExtension;

    /**
     * 是否免打扰
     */
    @FieldId(9)
    public Integer notificationOff;

    /**
     * tag and sort are plain Longs stored as decoded; no ordering is applied in this class.
     */
    @FieldId(10)
    public Long tag;

    @FieldId(11)
    public Long sort;

    /**
     * 会话状态
     */
    @FieldId(12)
    public Integer status;

    /**
     * 会话的通知声音
     */
    @FieldId(13)
    public String notificationSound;

    /**
     * 会话的权限模式
     */
    @FieldId(14)
    public Integer authority;

    /**
     * 群主
     */
    @FieldId(15)
    public Long ownerId;

    @FieldId(16)
    public Integer memberLimit;

    /**
     * 超级群组标识
     */
    @FieldId(17)
    public Integer superGroup;

    @FieldId(18)
    public Integer unreadPoint;

    /**
     * parentId and nodeType are decoded independently; decode does not check that they agree.
     */
    @FieldId(19)
    public String parentId;

    @FieldId(20)
    public Integer nodeType;

    /**
     * 是否处于激活状态
     */
    @FieldId(21)
    public Integer active;

    /**
     * 是否唯一会话
     */
    @FieldId(22)
    public Integer unique;

    /**
     * 会话成员
     */
    @FieldId(23)
    public List<Long> openIds;

    /**
     * 群验证信息
     */
    @FieldId(24)
    public GroupValidationInfoModel groupValidationInfo;

    /**
     * 群/讨论组聊天记录是否展示类型
     */
    @FieldId(25)
    public Integer showHistoryType;

    /**
     * 会话头像选项
     */
    @FieldId(26)
    public IconOptionModel iconOption;

    /**
     * 屏蔽词白名单模式类型
     */
    @FieldId(27)
    public Integer banWordsType;

    /**
     * 是否在屏蔽词白名单内
     */
    @FieldId(28)
    public Integer inBanWhite;

    /**
     * 是否在屏蔽词黑名单内
     */
    @FieldId(29)
    public Integer inBanBlack;

    /**
     * 屏蔽词修改时间
     */
    @FieldId(30)
    public Long banWordsTime;

    /**
     * Nested model built separately and passed in whole; decode keeps the reference it receives.
     */
    @FieldId(31)
    public SearchableModel searchableModel;

    @FieldId(32)
    public Integer atAllType;

    /**
     * lastMsgCreateAt is separate from createAt (id 7); each is set only by its own id.
     */
    @FieldId(33)
    public Long lastMsgCreateAt;

    /**
     * Highest field id in use; a new field would take 35 and needs a matching branch at the end of
     * decode.
     */
    @FieldId(34)
    public Long categoryId;

    public BaseConversationModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1262")) {
            change.ipc$dispatch("1262", new Object[]{this, what, obj});
            return;
        }
        // Branches are tested in order, so id 34 goes through 34 comparisons before it is stored;
        // an id of 0, a negative id or one above 34 matches nothing and is dropped.
        if(what == 1) {
            this.conversationId = (String) obj;
        } else if(what == 2) {
            this.type = (Integer) obj;
        } else if(what == 3) {
            this.memberCount = (Integer) obj;
        } else if(what == 4) {
            this.title = (String) obj;
        } else if(what == 5) {
            this.icon = (String) obj;
        } else if(what == 6) {
            this.extension = (Map<String, String>) obj;
        } else if(what == 7) {
            this.createAt = (Long) obj;
        } else if(what == 8) {
            this.memberExtension = (Map<String, String>) obj;
        } else if(what == 9) {
            this.notificationOff = (Integer) obj;
        } else if(what == 10) {
            this.tag = (Long) obj;
        } else if(what == 11) {
            this.sort = (Long) obj;
        } else if(what == 12) {
            this.status = (Integer) obj;
        } else if(what == 13) {
            this.notificationSound = (String) obj;
        } else if(what == 14) {
            this.authority = (Integer) obj;
        } else if(what == 15) {
            this.ownerId = (Long) obj;
        } else if(what == 16) {
            this.memberLimit = (Integer) obj;
        } else if(what == 17) {
            this.superGroup = (Integer) obj;
        } else if(what == 18) {
            this.unreadPoint = (Integer) obj;
        } else if(what == 19) {
            this.parentId = (String) obj;
        } else if(what == 20) {
            this.nodeType = (Integer) obj;
        } else if(what == 21) {
            this.active = (Integer) obj;
        } else if(what == 22) {
            this.unique = (Integer) obj;
        } else if(what == 23) {
            // Unchecked cast: a list whose elements are not Long is stored without error and fails
            // only when read.
            this.openIds = (List<Long>) obj;
        } else if(what == 24) {
            // Nested models such as this one and iconOption are stored by reference, not copied.
            this.groupValidationInfo = (GroupValidationInfoModel) obj;
        } else if(what == 25) {
            this.showHistoryType = (Integer) obj;
        } else if(what == 26) {
            this.iconOption = (IconOptionModel) obj;
        } else if(what == 27) {
            this.banWordsType = (Integer) obj;
        } else if(what == 28) {
            this.inBanWhite = (Integer) obj;
        } else if(what == 29) {
            this.inBanBlack = (Integer) obj;
        } else if(what == 30) {
            this.banWordsTime = (Long) obj;
        } else if(what == 31) {
            this.searchableModel = (SearchableModel) obj;
        } else if(what == 32) {
            this.atAllType = (Integer) obj;
        } else if(what == 33) {
            this.lastMsgCreateAt = (Long) obj;
        } else if(what == 34) {
            this.categoryId = (Long) obj;
        }
    }
}
