/*
 * Defines the fixed codes used by the old search statistics: search type codes as strings, and
 * click position, result source and entry page codes as ints. Each enum receives its code through
 * its constructor, keeps it in a private field and returns it from getValue. Codes within one enum
 * are distinct.
 */
package com.alibaba.android.search.old;

public class OldSearchLogConsts {
    /**
     * Codes are grouped by tens per result category, with sub-kinds in the units digit; for
     * example 110 is the group category and 111 and 112 its local and remote parts.
     */
    public enum SearchTypeCode {
        CONTACT("100"),         // 组织联系人
        ALIAS("101"),           // 备注
        COMMON_CONTACT("102"),  // 常联系人
        FRIEND("103"),          // 好友
        LOCAL_CONTACT("104"),   // 旧版通讯录本地联系人
        ORG_CONTACT("105"),     // 旧版通讯录组织人员联系人
        EXTERNAL_CONTACT("106"),// 新版通讯录外部联系人
        MY_GROUP("110"),        // 我的群组
        MY_GROUP_LOCAL("111"),  // 我的群组本地
        MY_GROUP_SERVER("112"), // 我的群组远端
        PUBLIC_GROUP("120"),    // 公开群
        CHAT_MSG("130"),        // 聊天记录
        DING("140"),            // 钉一下
        FUNC("150"),            // 应用
        SPACE("160"),           // 工作圈
        MAIL("170"),            // 邮件
        LIGHT_APP("180"),       // 轻应用
        MOST_SEARCHED("190"),   // 常搜联系人群组
        MOST_SEARCHED_CONTACT("191"),// 常联系人
        MOST_SEARCHED_GROUP("192");// 常联系群

        /**
         * The string code is set once here, and getValue returns it unchanged.
         */
        SearchTypeCode(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * The part of a result item that was tapped; codes start at 1, not at the ordinal 0.
     */
    public enum SearchPositionType {
        CELL(1),        // cell
        PROFILE_BTN(2), // 更多资料按钮
        CALL_BTN(3),    // 打电话按钮
        MORE(4);        // 更多按钮

        SearchPositionType(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes 1 to 3 tell whether results came from local data, the server or both.
     */
    public enum SearchSource {
        SOURCE_LOCAL(1),   // 本地
        SOURCE_SERVER(2),  // 远端
        SOURCE_HYBRID(3);  // 混合

        SearchSource(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * The home page is 210 and each of its "more" pages follows in order up to 221.
     */
    public enum SearchEntryCode {
        HP(210),                                // 入口首页
        HP_MORE_CONTACTS(211),                  // 更多联系人
        HP_MORE_EXTERNAL_CONTACTS(212),         // 更多外部联系人
        HP_MORE_MY_GROUP(213),                  // 更多我的群组
        HP_MORE_PUBLIC_GROUP(214),              // 更多公开群
        HP_MORE_CHAT_MSG(215),                  // 更多聊天记录
        HP_MORE_CHAT_MSG_PER_CONV(216),         // 更多聊天记录（单个）
        HP_MORE_DING(217),                      // 更多钉一下
        HP_MORE_FUNC(218),                      // 更多应用
        HP_MORE_SPACE(219),                     // 更多工作圈
        HP_MORE_CMAIL(220),                     // 更多邮件
        HP_MORE_OA(221);                        // 更多OA

        SearchEntryCode(int value) {
            this.value = value;
        }

        private int value;

        /**
         * Send this value rather than ordinal(): HP has ordinal 0 but code 210.
         */
        public int getValue() {
            return value;
        }
    }
}
