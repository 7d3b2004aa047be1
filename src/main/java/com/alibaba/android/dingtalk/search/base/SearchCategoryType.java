/*
 * Lists the search result categories, each with a fixed int equal to its ordinal from 0 to 12, and
 * maps ints back to constants.
 */
package com.alibaba.android.dingtalk.search.base;

public enum SearchCategoryType {
    /*** 别名*/
    Alias(0),
    /** 工作联系人 */
    CommonContact(1),
    /** 外部联系人 */
    Friend(2),
    /** 手机通讯录 */
    LocalContact(3),
    /** 组织机构 */
    OrgContact(4),
    /** 消息 */
    ChatMsg(5),
    /** 会话 */
    Group(6),
    /** ding */
    Ding(7),
    /** mail */
    Mail(8),
    /** 共享空间 */
    Space(9),
    /** 轻应用 */
    LightApp(10),
    /** 功能 */
    Function(11),
    /** 所有通讯录成员 */
    AllContact(12)
    ;

    /**
     * Fixed per constant, so ints that are stored or passed around keep their meaning if the
     * constants are reordered.
     */
    private int mValue;

    private SearchCategoryType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Maps 0 to 12 to their constants; any other int, such as -1 or 13, falls through to
     * AllContact. An unknown value therefore never throws or returns null, but valueOf(12) and
     * valueOf(99) give the same result.
     */
    public static SearchCategoryType valueOf(int value) {
        switch (value) {
            case 0:
                return Alias;
            case 1:
                return CommonContact;
            case 2:
                return Friend;
            case 3:
                return LocalContact;
            case 4:
                return OrgContact;
            case 5:
                return ChatMsg;
            case 6:
                return Group;
            case 7:
                return Ding;
            case 8:
                return Mail;
            case 9:
                return Space;
            case 10:
                return LightApp;
            case 11:
                return Function;
            case 12:
                return AllContact;
            default:
                return AllContact;
        }
    }
}
