/*
 * Lists where a contact search hit can come from and turns a source into a search-log type code.
 * Only NonRelationO2O, Friend, OrgNameSearch and CommonContact get their own code. Every other
 * source, such as LocalContact or Employee, gets the NONE code.
 */
package com.alibaba.android.search;

import com.alibaba.android.search.utils.log.SearchLogConsts;

public enum  ContactSource {
    LocalContact,   // 本地联系人
    Friend,         // 友邻关系人
    CommonContact,  // 常用联系人
    UserProfile,    // 昵称、mobile精确匹配
    Employee,       // 组织架构员工信息
    Alias,          // 别名
    Recommend,      // 推荐
    NonRelationO2O, // 非友邻关系单聊
    OrgNameSearch;  // 官方联系人

    /**
     * A null source throws NullPointerException, because the switch dereferences the enum before
     * matching.
     */
    public static String getSearchLogType(ContactSource source) {
        switch (source) {
            case NonRelationO2O:
                return SearchLogConsts.SearchTypeCode.NON_RELATION_O2O.getValue();
            case Friend:
                return SearchLogConsts.SearchTypeCode.FRIEND.getValue();
            case OrgNameSearch:
                return SearchLogConsts.SearchTypeCode.FRIEND_ORG_NAME.getValue();
            case CommonContact:
                return SearchLogConsts.SearchTypeCode.COMMON_CONTACT.getValue();
            default:
                return SearchLogConsts.SearchTypeCode.NONE.getValue();
        }
    }

}
