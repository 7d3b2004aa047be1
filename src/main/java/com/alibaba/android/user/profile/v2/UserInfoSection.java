package com.alibaba.android.user.profile.v2;

import java.util.List;
import java.util.Map;

/**
 * A block of profile rows that the profile page fills: in one list, or in sections (one per org
 * or department) shown page by page.
 */
public interface UserInfoSection {

    int currentItemCount();

    List<UserInfoItemObject> getCurrentUserInfoItemList();

    void loadData(List<String> titles, List<List<UserInfoItemObject>> contents);

    void loadData(List<UserInfoItemObject> items);

    void loadData(List<UserInfoItemObject> items, long id);

    void loadPage(List<UserInfoItemObject> items, int page);

    void loadPage(List<UserInfoItemObject> items, int page, long id);

    void refresh();

    boolean showPhoneCallGuideTip();

    void setOrgMap(Map<Integer, Long> orgMap);
}
