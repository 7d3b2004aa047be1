/*
 * A person record whose getRecentUserName builds one display label, preferring the organization
 * name and adding a differing nickname in parentheses.
 */
package com.alibaba.dingtalk.cspace.functions.recent.data;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;

public class SpaceRecentOperator {
    public long   operatorId;
    public String name;
    public String nickName;
    public String avatarMediaId;
    public long   orgId;
    public String orgUserName;
    public String orgUserNick;

    /**
     * With an organization name present, the organization nickname wins over the plain nickname;
     * e.g. orgUserName "Li", empty orgUserNick and nickName "Lee" give "Li(Lee)". Without one, an
     * empty name or nickname returns name as is, which may itself be empty or null.
     */
    public final String getRecentUserName() {
        if (!TextUtils.isEmpty(orgUserName)) {

            if (TextUtils.isEmpty(orgUserNick)) {
                if (!TextUtils.isEmpty(nickName) && !nickName.equals(orgUserName)) {
                    return StringUtils.getAppendString(orgUserName, "(", nickName, ")");
                }

                return orgUserName;
            }
            if (orgUserName.equals(orgUserNick)) {
                return orgUserName;
            }

            return StringUtils.getAppendString(orgUserName, "(", orgUserNick, ")");
        }

        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(name)) {
            return name;
        }

        if (nickName.equals(name)) {
            return nickName;
        }

        return StringUtils.getAppendString(name, "(", nickName, ")");
    }
}
