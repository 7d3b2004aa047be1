/*
 * Search result row for the conference contact search: a plain item or an "add contact" row, with
 * its keyword and matched identity.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.android.alibaba.ip.runtime.IpChange;

public final class TeleConfSearchObject {
    public static transient volatile IpChange $ipChange;

    public enum ShowType {
        NormalItem,
        AddContactItem;

        public static transient volatile IpChange $ipChange;
    }

    public ShowType showType;
    public String keyword;
    public UserIdentityObject userIdentity;

    /**
     * Only the show type is set here; keyword and userIdentity start null and are filled in by the
     * caller.
     */
    public TeleConfSearchObject(ShowType showType) {
        this.showType = showType;
        this.userIdentity = null;
        this.keyword = null;
    }
}
