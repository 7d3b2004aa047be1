/*
 * Translates search result kinds and click positions into the integer and string codes that log
 * entries carry. getSearchPositionCode combines an entry code, a SearchTypeCode string and a
 * SearchPositionType number into a SearchPositionCode number. getSearchTabCode and
 * getSearchTypeCode turn a SearchGroupType into a SearchTabCode number or a SearchTypeCode
 * constant. Inputs these methods do not recognise come back as -1 or as the NONE constant rather
 * than as an exception, except that a null group type fails in the switch. Each enum only stores
 * the number or string given to its constructor and returns it from getValue.
 */
package com.alibaba.android.search.utils.log;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.search.SearchGroupType;

public class SearchLogConsts extends BaseSearchLogConsts {

    /**
     * Position codes are grouped in blocks per result kind, with cell, message button, call
     * button, more and tab variants. getSearchPositionCode returns most of them, but
     * HP_CLOUD_MSG_SEARCH, HP_SEARCH_SPECIFY_CATEGORY, HP_SEARCH_MORE and every code from 390
     * upward never come out of it. NONE's -1 equals the value that method returns for unmatched
     * input.
     */
    public enum SearchPositionCode {
        NONE(-1),
        HP_CONTACT_CELL(300),
        HP_CONTACT_MSG_BTN(301),
        HP_CONTACT_CALL_BTN(302),

        HP_EXTERNAL_CONTACT_CELL(305),
        HP_EXTERNAL_CONTACT_MSG_BTN(306),
        HP_EXTERNAL_CONTACT_CALL_BTN(307),

        HP_MY_GROUP_CELL(310),

        HP_PUBLIC_GROUP_CELL(311),

        HP_MSG_CELL(314),

        HP_DING_CELL(317),

        HP_FUNCTION_CELL(320),

        HP_SPACE_CELL(323),

        HP_MAIL_CELL(325),

        HP_LIGHT_APP_CELL(328),

        HP_ORG_HOMEPAGE_CELL(329),

        HP_RECOMMEND_CELL(331),
        HP_RECOMMEND_MSG_BTN(332),
        HP_RECOMMEND_CALL_BTN(333),

        HP_ALL_TAB(336),

        HP_CONTACT_TAB(340),
        HP_CONTACT_MORE(341),

        HP_EXTERNAL_CONTACT_TAB(342),
        HP_EXTERNAL_CONTACT_MORE(343),

        HP_MY_GROUP_TAB(350),
        HP_MY_GROUP_MORE(351),

        HP_PUBLIC_GROUP_TAB(352),
        HP_PUBLIC_GROUP_MORE(353),

        HP_MSG_TAB(360),
        HP_MSG_MORE(361),
        HP_CLOUD_MSG_SEARCH(362),
        HP_SEARCH_SPECIFY_CATEGORY(363),

        HP_DING_TAB(365),
        HP_DING_MORE(366),

        HP_FUNCTION_TAB(370),
        HP_FUNCTION_MORE(371),

        HP_SEARCH_MORE(372),

        HP_SPACE_TAB(375),
        HP_SPACE_MORE(376),
        HP_MAIL_TAB(380),
        HP_MAIL_MORE(381),
        HP_LIGHT_APP_TAB(385),
        HP_LIGHT_APP_MORE(386),
        HP_NET_SEARCH_MOBILE_AND_ID(390),
        HP_RETURN(391),
        HP_FUNCTION_DIRECT(392), // 用户点击工作台直接返回的统计

        HP_SERACH_HISTORY(393), // 搜索历史
        HP_SERACH_HISTORY_CLEAR(394), // 清空搜索历史
        HP_SERACH_FEEDBACK(395), // 搜索反馈
        HP_SERACH_MORE_CATEGORY(396), // 查看更多分类结果
        HP_SEARCH_ORG_SQUARE(397), // 公司主页广场
        HP_RECENT_SEARCH_HISTORY(398), // 最近搜过的

        // 全部tab 搜索结果智能联想
        HP_SEARCH_MORE_EXTERNAL_CONTACT(400), // 更多联系人结果
        HP_SEARCH_MORE_LIGHT_APP(401), // 更多轻应用结果
        HP_SEARCH_MORE_ORG_HOMEPAGE(402), // 更多公司主页结果
        HP_SEARCH_MORE_FAVORITE(403), // 更多应用收藏夹结果
        ;

        /**
         * Fixed at construction; getValue exposes these numbers, not the ordinals, so reordering
         * constants does not change logged codes.
         */
        private int value;

        SearchPositionCode(int type) {
            this.value = type;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Numbers 1 to 3 for local, server and hybrid sources, exposed only through getValue.
     */
    public enum SearchSource {
        SOURCE_LOCAL(1),
        SOURCE_SERVER(2),
        SOURCE_HYBRID(3);

        private int value;

        SearchSource(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Its numbers 1 to 5 are the positionType ints that getSearchPositionCode compares against.
     * PROFILE_BTN selects the *_MSG_BTN codes, and any other int matches no branch and yields -1.
     */
    public enum SearchPositionType {
        /**
         * like HP_CELL
         */
        CELL(1),
        /**
         * like HP_CONTACT_MSG_BTN
         */
        PROFILE_BTN(2),
        /**
         * like HP_CONTACT_CALL_BTN
         */
        CALL_BTN(3),
        /**
         * like HP_MORE
         */
        MORE(4),
        /**
         * like HP_TAB
         */
        TAB(5),;

        private int value;

        SearchPositionType(int type) {
            value = type;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Resolves a click position in two levels: the typeCode string picks a result group by string
     * equality with SearchTypeCode values, then positionType picks the code inside that group.
     * Every combination a group does not list drops out of the if chain to the final -1. Example:
     * HP entry, typeCode "605" (ORG_CONTACT) and positionType 2 (PROFILE_BTN) land in the contact
     * group and return 301.
     */
    public static int getSearchPositionCode(int entryCode, String typeCode, int positionType) {
        // Codes exist only for the SearchEntryCode.HP entry, so any other entry returns -1 before
        // typeCode is examined.
        int homepage = SearchEntryCode.HP.getValue();
        if (entryCode != homepage) {
            return -1;
        }
        // 搜索结果
        // 热门推荐
        if (SearchTypeCode.RECOMMEND.getValue().equals(typeCode) || SearchTypeCode.RECOMMEND_CONTACT
                .getValue().equals(typeCode) || SearchTypeCode.RECOMMEND_GROUP.getValue().equals
                (typeCode) || SearchTypeCode.CLICKED_CONTACT.getValue().equals(typeCode) ||
                SearchTypeCode.CLICKED_GROUP.getValue().equals(typeCode)) {
            // Recommend and clicked-item types have cell and button codes only, so MORE and TAB
            // positions here fall through to -1.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_RECOMMEND_CELL.getValue();
            } else if ((positionType == SearchPositionType.PROFILE_BTN.getValue())) {
                return SearchPositionCode.HP_RECOMMEND_MSG_BTN.getValue();
            } else if ((positionType == SearchPositionType.CALL_BTN.getValue())) {
                return SearchPositionCode.HP_RECOMMEND_CALL_BTN.getValue();
            }
        }
        // 联系人
        else if (SearchTypeCode.CONTACT.getValue().equals(typeCode) || SearchTypeCode.ALIAS
                .getValue().equals(typeCode) || SearchTypeCode.COMMON_CONTACT.getValue().equals
                (typeCode) || SearchTypeCode.FRIEND.getValue().equals(typeCode) || SearchTypeCode
                .LOCAL_CONTACT.getValue().equals(typeCode) || SearchTypeCode.ORG_CONTACT
                .getValue().equals
                        (typeCode)) {
            // Six contact-like type codes share one set of contact codes, so the logged position
            // cannot tell an alias match from a friend match.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_CONTACT_CELL.getValue();
            } else if ((positionType == SearchPositionType.PROFILE_BTN.getValue())) {
                return SearchPositionCode.HP_CONTACT_MSG_BTN.getValue();
            } else if ((positionType == SearchPositionType.CALL_BTN.getValue())) {
                return SearchPositionCode.HP_CONTACT_CALL_BTN.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_CONTACT_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_CONTACT_TAB.getValue();
            }
        }
        // 外部联系人
        else if (SearchTypeCode.EXTERNAL_CONTACT.getValue().equals(typeCode)) {
            // External contacts get their own codes, 305 to 307 and 342 to 343, instead of sharing
            // the contact codes.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_EXTERNAL_CONTACT_CELL.getValue();
            } else if ((positionType == SearchPositionType.PROFILE_BTN.getValue())) {
                return SearchPositionCode.HP_EXTERNAL_CONTACT_MSG_BTN.getValue();
            } else if ((positionType == SearchPositionType.CALL_BTN.getValue())) {
                return SearchPositionCode.HP_EXTERNAL_CONTACT_CALL_BTN.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_EXTERNAL_CONTACT_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_EXTERNAL_CONTACT_TAB.getValue();
            }
        }
        // 我的群聊
        else if (SearchTypeCode.MY_GROUP.getValue().equals(typeCode) || SearchTypeCode
                .MY_GROUP_LOCAL.getValue().equals(typeCode) || SearchTypeCode.MY_GROUP_SERVER
                .getValue().equals
                        (typeCode)) {
            // The group, message, DING, function, mail, space and light-app branches list only
            // CELL, MORE and TAB, so button positions for them return -1.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_MY_GROUP_CELL.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_MY_GROUP_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_MY_GROUP_TAB.getValue();
            }
        }

        // 公共群聊
        else if (SearchTypeCode.PUBLIC_GROUP.getValue().equals(typeCode)) {
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_PUBLIC_GROUP_CELL.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_PUBLIC_GROUP_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_PUBLIC_GROUP_TAB.getValue();
            }
        }

        // 消息
        else if (SearchTypeCode.MSG.getValue().equals(typeCode) || SearchTypeCode
                .MSG_MERGED_LOCAL.getValue().equals(typeCode) || SearchTypeCode
                .MSG_MERGED_SERVER.getValue().equals(typeCode)
                || SearchTypeCode.MSG_UNMERGED_LOCAL.getValue().equals(typeCode)
                || SearchTypeCode.MSG_UNMERGED_SERVER.getValue().equals(typeCode)) {
            // Local, server, merged and unmerged message variants all collapse into the same three
            // message codes.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_MSG_CELL.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_MSG_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_MSG_TAB.getValue();
            }
        }

        // DING
        else if (SearchTypeCode.DING.getValue().equals(typeCode)) {
            // Only DING "640" itself reaches here; DING_CONTENT and DING_ATTACH fall to the
            // catch-all branch.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_DING_CELL.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_DING_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_DING_TAB.getValue();
            }
        }

        // 功能大全 && 微应用
        else if (SearchTypeCode.FUNCTION.getValue().equals(typeCode) || SearchTypeCode
                .MICRO_TEMPLATE.getValue().equals(typeCode)) {
            // MICRO_TEMPLATE is logged with the function codes; for example "651" with CELL gives
            // 320.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_FUNCTION_CELL.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_FUNCTION_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_FUNCTION_TAB.getValue();
            }
        }

        // 邮箱
        else if (SearchTypeCode.MAIL.getValue().equals(typeCode)) {
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_MAIL_CELL.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_MAIL_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_MAIL_TAB.getValue();
            }
        }

        // 知识库
        else if (SearchTypeCode.SPACE.getValue().equals(typeCode)) {
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_SPACE_CELL.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_SPACE_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_SPACE_TAB.getValue();
            }
        }

        // 轻应用
        else if (SearchTypeCode.LIGHT_APP.getValue().equals(typeCode)) {
            // Only LIGHT_APP "670" matches here; MINI_APP "671" falls to the catch-all branch.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_LIGHT_APP_CELL.getValue();
            } else if ((positionType == SearchPositionType.MORE.getValue())) {
                return SearchPositionCode.HP_LIGHT_APP_MORE.getValue();
            } else if ((positionType == SearchPositionType.TAB.getValue())) {
                return SearchPositionCode.HP_LIGHT_APP_TAB.getValue();
            }
        }

        // 公司主页
        else if (SearchTypeCode.ORG_HOMEPAGE.getValue().equals(typeCode)) {
            // Org homepages only have a cell code, 329; MORE and TAB positions for them return -1.
            if ((positionType == SearchPositionType.CELL.getValue())) {
                return SearchPositionCode.HP_ORG_HOMEPAGE_CELL.getValue();
            }
        } else {
            // 是否全部的Tab
            if (positionType == SearchPositionType.TAB.getValue()) {
                return SearchPositionCode.HP_ALL_TAB.getValue();
            }
        }
        // Shared fall-through both for unmatched positions inside a matched group and for non-TAB
        // positions in the catch-all branch.
        return -1;
    }

    /**
     * Tab numbers 200 to 216. getSearchTabCode never produces DING, MAIL, SEARCH_MORE or MINI_APP,
     * since no case maps to them.
     */
    public enum SearchTabCode {
        NONE(-1),
        ALL(200),
        CONTACT(201),
        MY_GROUP(202),
        MSG(203),
        FUNCTION(204),
        DING(205),
        EXTERNAL_CONTACT(206),
        PUBLIC_GROUP(207),

        MAIL(208),
        SPACE(209),
        LIGHT_APP(210),
        ORG_HOMEPAGE(211),
        SEARCH_MORE(212),
        NEW_RETAIL(213),
        DEPT(214),
        MINI_APP(215),
        FAVORITE(216),
        ;

        private int value;

        SearchTabCode(int searchTabCode) {
            this.value = searchTabCode;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Maps each listed group to the same-named tab and returns its number; for example SPACE gives
     * 209. Any other group gives -1 through NONE. A null groupType throws NullPointerException, as
     * switching on a null enum does.
     */
    public static int getSearchTabCode(SearchGroupType groupType) {
        SearchTabCode searchTabCode;
        switch (groupType) {
            case CONTACT:
                searchTabCode = SearchTabCode.CONTACT;
                break;
            case MY_GROUP:
                searchTabCode = SearchTabCode.MY_GROUP;
                break;
            case FUNCTION:
                searchTabCode = SearchTabCode.FUNCTION;
                break;
            case MSG:
                searchTabCode = SearchTabCode.MSG;
                break;
            case EXTERNAL_CONTACT:
                searchTabCode = SearchTabCode.EXTERNAL_CONTACT;
                break;
            case PUBLIC_GROUP:
                searchTabCode = SearchTabCode.PUBLIC_GROUP;
                break;
            case SPACE:
                searchTabCode = SearchTabCode.SPACE;
                break;
            case LIGHT_APP:
                searchTabCode = SearchTabCode.LIGHT_APP;
                break;
            case ORG_HOMEPAGE:
                searchTabCode = SearchTabCode.ORG_HOMEPAGE;
                break;
            case NEW_RETAIL:
                searchTabCode = SearchTabCode.NEW_RETAIL;
                break;
            case DEPT:
                searchTabCode = SearchTabCode.DEPT;
                break;
            case FAVORITE:
                searchTabCode = SearchTabCode.FAVORITE;
                break;
            case ALL:
                searchTabCode = SearchTabCode.ALL;
                break;
            // Any group without its own case above lands here and is logged as -1.
            default:
                searchTabCode = SearchTabCode.NONE;
                break;
        }
        return searchTabCode.getValue();
    }

    /**
     * String codes matched with equals in getSearchPositionCode, so the exact text matters. Codes
     * that no branch there names, such as NEWS "60", DING_CONTENT, MINI_APP, DEPT and FAVORITE,
     * reach only its catch-all branch.
     */
    public enum SearchTypeCode {
        NONE("-1"),
        CONTACT("600"),
        ALIAS("601"),
        COMMON_CONTACT("602"),
        FRIEND("603"),
        LOCAL_CONTACT("604"),
        ORG_CONTACT("605"),
        EXTERNAL_CONTACT("606"),
        NON_RELATION_O2O("607"),
        FRIEND_ORG_NAME("608"),

        MY_GROUP("610"),
        MY_GROUP_LOCAL("611"),
        MY_GROUP_SERVER("612"),

        PUBLIC_GROUP("620"),

        MSG("630"),
        MSG_MERGED_LOCAL("631"),
        MSG_MERGED_SERVER("632"),
        MSG_UNMERGED_LOCAL("633"),
        MSG_UNMERGED_SERVER("634"),

        DING("640"),
        DING_CONTENT("641"),
        DING_ATTACH("642"),

        FUNCTION("650"),

        MICRO_TEMPLATE("651"),

        SPACE("660"),

        MAIL("665"),

        LIGHT_APP("670"),

        MINI_APP("671"),

        RECOMMEND("680"),
        RECOMMEND_CONTACT("681"),
        RECOMMEND_GROUP("682"),

        CLICKED_CONTACT("685"),
        CLICKED_GROUP("686"),

        ORG_HOMEPAGE("690"),

        SEARCH_MARKET_ACTIVITY("696"),

        NEW_RETAIL_MEMBER("697"),

        DEPT("698"),

        FAVORITE("699"),

        NEWS("60"),
        ;

        private String value;

        SearchTypeCode(String typeCode) {
            this.value = typeCode;
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * Returns the constant itself rather than its string, so callers read the code through
     * getValue. Unlike getSearchTabCode it has no ALL case, so ALL and every unlisted group give
     * NONE, whose "-1" then matches no group in getSearchPositionCode. A null groupType throws
     * NullPointerException.
     */
    public static SearchTypeCode getSearchTypeCode(SearchGroupType groupType) {
        SearchTypeCode searchTypeCode;
        switch (groupType) {
            case CONTACT:
                searchTypeCode = SearchTypeCode.CONTACT;
                break;
            case MY_GROUP:
                searchTypeCode = SearchTypeCode.MY_GROUP;
                break;
            case FUNCTION:
                searchTypeCode = SearchTypeCode.FUNCTION;
                break;
            case MSG:
                searchTypeCode = SearchTypeCode.MSG;
                break;
            case EXTERNAL_CONTACT:
                searchTypeCode = SearchTypeCode.EXTERNAL_CONTACT;
                break;
            case PUBLIC_GROUP:
                searchTypeCode = SearchTypeCode.PUBLIC_GROUP;
                break;
            case SPACE:
                searchTypeCode = SearchTypeCode.SPACE;
                break;
            case LIGHT_APP:
                searchTypeCode = SearchTypeCode.LIGHT_APP;
                break;
            case ORG_HOMEPAGE:
                searchTypeCode = SearchTypeCode.ORG_HOMEPAGE;
                break;
            case NEW_RETAIL:
                // This is the only case whose target name differs from the group: NEW_RETAIL maps
                // to NEW_RETAIL_MEMBER, "697".
                searchTypeCode = SearchTypeCode.NEW_RETAIL_MEMBER;
                break;
            case DEPT:
                searchTypeCode = SearchTypeCode.DEPT;
                break;
            case FAVORITE:
                searchTypeCode = SearchTypeCode.FAVORITE;
                break;
            default:
                searchTypeCode = SearchTypeCode.NONE;
                break;
        }
        return searchTypeCode;
    }

}
