/*
 * Defines SearchEntryCode, a set of int codes for search entry points, with a lookup from an int
 * back to a constant.
 */
package com.alibaba.android.dingtalk.search.base;

public class BaseSearchLogConsts {

    /**
     * 入口编码，数字不能重复
     */
    public enum SearchEntryCode {
        NONE(-1),
        /**
         * 工作台
         */
        HP(101),
        /**
         * 联系人选择器
         */
        CONTACT_PICKER(105),
        /**
         * 联系人选择器 搜索
         */
        CONTACT_PICKER_SEARCH(106),
        /**
         * 联系人选择器 联系人
         */
        CONTACT_PICKER_FRIENDS(107),
        /**
         * 联系人选择器 本地通讯录
         */
        CONTACT_PICKER_LOCAL_CONTACTS(108),
        /**
         * 组织架构
         */
        ORG_HP(145),

        /**
         * 搜索特定category面板
         */
        SEARCH_SPECIFY_CATEGORY(148),
        /**
         * 消息内搜索
         */
        CONVERSATION_SEARCH(151),
        /**
         * 电话搜索
         */
        TELE_SEARCH(153),

        /**
         * 支持单发/群发的会话搜索入口
         */
        QUERY_SEARCH(154),

        /**
         * 迷你应用列表页面（end搜索入口）
         */
        MINI_APP_LIST(161),

        /**
         * 新零售成员搜索
         */
        NEW_RETAIL_MEMBER(213);

        /**
         * Codes have to stay unique because the int lookup below picks one constant per number.
         */
        private int value;

        private SearchEntryCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The lookup knows only four codes: 101, 145, 161 and 213. Every other int, including
         * codes of existing constants such as 105 or 154, returns NONE, so
         * valueOf(CONTACT_PICKER.getValue()) gives NONE rather than CONTACT_PICKER. As an int
         * overload, it sits beside the enum's built-in valueOf(String).
         */
        public static SearchEntryCode valueOf(int value) {
            switch (value) {
                case 101:
                    return HP;
                case 145:
                    return ORG_HP;
                case 161:
                    return MINI_APP_LIST;
                case 213:
                    return NEW_RETAIL_MEMBER;
                default:
                    return NONE;
            }
        }
    }
}
