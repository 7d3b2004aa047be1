package com.alibaba.android.search;

public enum SearchGroupType {
    ALL(0),             // 全量
    CONTACT(1),         // 联系人
    MY_GROUP(2),        // 我的群组
    FUNCTION(3),        // 功能 -- 场景/服务 or 添加好友
    MSG(4),             // 聊天消息
    DING(5),            // 钉一下
    EXTERNAL_CONTACT(6),// 外部联系人
    PUBLIC_GROUP(7),    // 公开群聊
    MAIL(8),            // 邮件
    SPACE(9),           // 云空间
    LIGHT_APP(10),      // 轻应用
    ORG_HOMEPAGE(11),   // 组织团队主页
    ASSURE(12),         // 我的待办
    RECOMMEND(20),      // 推荐
    EXTERNAL_ORG(30),     // 外部组织
    NEW_RETAIL(31),     // 新零售
    DEPT(32),           // 部门
    FAVORITE(33),       // 收藏
    NEWS(60),           // 资讯
    GENERAL(61);        // 综合


    /**
     * Values have gaps (13 to 19 and others; DING and MAIL are 5 and 8, as their tab codes 205 and 208 say). Because valueOf(int) maps numbers back to
     * constants, an existing value must not be reused.
     */
    private int value;

    SearchGroupType(int v) {
        value = v;
    }

    public String getName() {
        return name();
    }

    public int getValue() {
        return value;
    }

    /**
     * This overloads the built-in valueOf(String). Any unlisted value, including the gaps, returns
     * ALL. A new constant needs its own case here, or it comes back as ALL.
     */
    public static SearchGroupType valueOf(int value) {
        switch (value) {
            case 0:
                return ALL;
            case 1:
                return CONTACT;
            case 2:
                return MY_GROUP;
            case 3:
                return FUNCTION;
            case 4:
                return MSG;
            case 5:
                return DING;
            case 6:
                return EXTERNAL_CONTACT;
            case 7:
                return PUBLIC_GROUP;
            case 8:
                return MAIL;
            case 9:
                return SPACE;
            case 10:
                return LIGHT_APP;
            case 11:
                return ORG_HOMEPAGE;
            case 12:
                return ASSURE;
            case 20:
                return RECOMMEND;
            case 30:
                return EXTERNAL_ORG;
            case 31:
                return NEW_RETAIL;
            case 32:
                return DEPT;
            case 33:
                return FAVORITE;
            case 60:
                return NEWS;
            case 61:
                return GENERAL;
            default:
                return ALL;
        }
    }
}
