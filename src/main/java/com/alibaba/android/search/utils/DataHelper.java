/*
 * Builds ContactSearchResultModel objects for contact search from two kinds of server data: a list
 * of string maps, one per person, or an organization node wrapper. Both overloads set keyword and
 * offset, decide the has-more flag and convert each usable record into a UserIdentityObject
 * collected into the model's identity list. The map overload always returns a model and leaves the
 * list unset when there are no results, while the org overload returns null for missing or empty
 * input.
 */
package com.alibaba.android.search.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataHelper {
    private static transient IpChange $ipChange;

    /**
     * Holds only static builders, so no instances are created.
     */
    private DataHelper() {

    }

    public static ContactSearchResultModel createSearchResultModel(String keyword, int offSet, int total, List<Map<String, String>> resultList, ContactSearchResultModel.ContactSource source) {
        if (AndroidInstantRuntime.support($ipChange, "55124")) {
            return (ContactSearchResultModel) $ipChange.ipc$dispatch("55124", new Object[]{keyword, offSet, total, resultList, source});
        }
        ContactSearchResultModel searchResultModel = new ContactSearchResultModel();
        searchResultModel.setKeyword(keyword);
        searchResultModel.setOffset(offSet);
        // hasMore is true only when the list is non-empty and total is at least its size; for
        // example total 50 with 20 results gives true, while an empty list, or total 10 with 20
        // results, gives false.
        boolean hasMore = !(((resultList == null || resultList.isEmpty()) ? true : false) || total < resultList.size());
        searchResultModel.setHasMore(hasMore);
        searchResultModel.setContactSource(source);
        if (resultList != null && !resultList.isEmpty()) {
            ArrayList<UserIdentityObject> identityObjectList = new ArrayList<>();
            // Null maps are skipped, but an empty map still adds a blank UserIdentityObject.
            for (Map<String, String> map : resultList) {
                if(map == null){
                    continue;
                }
                Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
                UserIdentityObject identityObject = new UserIdentityObject();
                while (i.hasNext()) {
                    Map.Entry<String, String> entry = i.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Each recognised key sets one field; unrecognised keys, and depName on
                    // purpose, leave the object unchanged.
                    if ("uid".equals(key)) {
                        // A uid or orgId value that is not a decimal long makes the parse throw
                        // NumberFormatException, which leaves this method so no model is returned.
                        identityObject.uid = ConvertVoUtil.convertLong(Long.valueOf(Long.parseLong(value)));
                    } else if ("nick".equals(key)) {
                        identityObject.nick = value;
                    } else if ("orgId".equals(key)) {
                        identityObject.oid = Long.valueOf(value);
                    } else if ("empName".equals(key)) {
                        identityObject.orgUserName = value;
                    } else if ("orgName".equals(key)) {
                        identityObject.company = value;
                    } else if ("depName".equals(key)) {
                        // 部门名称不处理
                    } else if ("avatar".equals(key)) {
                        identityObject.mediaId = value;
                    }
                }
                identityObjectList.add(identityObject);
            }
            // Set only in this branch, so for null or empty input the identity list is never
            // assigned by this method.
            searchResultModel.setUserIdentityObjectList(identityObjectList);
        }
        return searchResultModel;
    }


    public static ContactSearchResultModel createSearchResultModel(String keyword, int offSet, OrgNodeItemWrapperObject orgNodeItemWrapperObject) {
        if (AndroidInstantRuntime.support($ipChange, "55139")) {
            return (ContactSearchResultModel) $ipChange.ipc$dispatch("55139", new Object[]{keyword, offSet, orgNodeItemWrapperObject});
        }
        // Unlike the map overload, missing data yields null rather than an empty model, so callers
        // must check for null.
        if (orgNodeItemWrapperObject == null) {
            return null;
        }
        List<OrgNodeItemObject> orgNodeItemList = orgNodeItemWrapperObject.orgNodeItemObjectList;
        if (orgNodeItemList == null || orgNodeItemList.size() <= 0) {
            return null;
        }
        ContactSearchResultModel searchResultModel = new ContactSearchResultModel();
        searchResultModel.setKeyword(keyword);
        searchResultModel.setOffset(offSet);
        // hasMore is taken straight from the server wrapper instead of being derived from counts.
        searchResultModel.setHasMore(orgNodeItemWrapperObject.hasMore);
        searchResultModel.setContactSource(ContactSearchResultModel.ContactSource.OrgContact);
        List<OrgNodeItemObject> nodeItemObjectList = orgNodeItemWrapperObject.orgNodeItemObjectList;
        // The node count is only an upper bound, since non-employee and empty nodes are skipped;
        // the list can end up empty while the model is still returned.
        List<UserIdentityObject> identityObjectList = new ArrayList<>(nodeItemObjectList.size());
        UserIdentityObject identityObject = null;
        for (OrgNodeItemObject orgNodeItemObject : nodeItemObjectList) {
            if (orgNodeItemObject == null) {
                continue;
            }
            // Only employee nodes carrying at least a profile or employee object become results.
            if (orgNodeItemObject.nodeType != OrgNodeItemObject.NodeType.EMPLOYEE) {
                continue;
            }
            if (orgNodeItemObject.employeeObject == null && orgNodeItemObject.userProfileObject == null) {
                continue;
            }
            identityObject = new UserIdentityObject();
            boolean hasProfile = orgNodeItemObject.userProfileObject != null;
            boolean hasEmployee = orgNodeItemObject.employeeObject != null;
            // Profile data is applied first and wins for nick, uid and avatar; employee data fills
            // these three only when there is no profile.
            if (hasProfile) {
                UserProfileObject userProfileObject = orgNodeItemObject.userProfileObject;
                identityObject.nick = userProfileObject.nick;
                identityObject.uid = userProfileObject.uid;
                identityObject.mediaId = userProfileObject.avatarMediaId;
                identityObject.email = userProfileObject.email;
            }
            if (hasEmployee) {
                // An empty orgUserName is not copied, so the field keeps its default instead of
                // being set to an empty string.
                if (!TextUtils.isEmpty(orgNodeItemObject.employeeObject.orgUserName)) {
                    identityObject.orgUserName = orgNodeItemObject.employeeObject.orgUserName;
                }
                OrgEmployeeObject employeeObject = orgNodeItemObject.employeeObject;
                identityObject.company = employeeObject.companyName;
                identityObject.title = employeeObject.orgTitle;
                //兼容一下orgEmail字段
                if (!TextUtils.isEmpty(employeeObject.orgAuthEmail)) {
                    identityObject.orgMail = orgNodeItemObject.employeeObject.orgAuthEmail;
                } else if (!TextUtils.isEmpty(orgNodeItemObject.employeeObject.orgEmail)) {
                    identityObject.orgMail = orgNodeItemObject.employeeObject.orgEmail;
                } else if (hasProfile) {
                    identityObject.orgMail = orgNodeItemObject.userProfileObject.orgEmail;
                }
                if (!hasProfile) {
                    //没有个人信息，则使用组织中的
                    identityObject.nick = orgNodeItemObject.employeeObject.orgNickName;
                    identityObject.uid = orgNodeItemObject.employeeObject.uid;
                    identityObject.mediaId = orgNodeItemObject.employeeObject.orgAvatarMediaId;
                }
            }
            identityObjectList.add(identityObject);
        }
        searchResultModel.setUserIdentityObjectList(identityObjectList);
        return searchResultModel;
    }


}
