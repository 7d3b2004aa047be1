/*
 * Mutable carrier for one batch of contact search results: the matched user identities, the
 * keyword they were found for, the source they came from, and paging state through offset and
 * hasMore. Each accessor first offers the call to the static $ipChange hook when
 * AndroidInstantRuntime.support accepts its key, and otherwise touches the field directly.
 */
package com.alibaba.android.dingtalk.search.base.model;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ContactSearchResultModel {
    /**
     * ContactSource labels where a result came from. Its seven constants include Conversation
     * alongside the contact, alias, friend and recommendation sources. Adding or reordering
     * constants changes their ordinal() values.
     */
    public static enum ContactSource {
        LocalContact,
        OrgContact,
        ExternalContact,
        Alias,
        Friend,
        Recommend,

        Conversation, // 会话联系人结果
    }

    private static transient IpChange $ipChange;
    private boolean                hasMore;
    private int                    offset;
    /**
     * A new result reports LocalContact until setContactSource is called. setContactSource also
     * accepts null, after which the getter returns null.
     */
    private ContactSource          contactSource = ContactSource.LocalContact;
    private String                 keyword;
    /**
     * The list reference is stored and returned as given, with no copy, so a caller's later
     * changes to the list show through the getter.
     */
    private List<UserIdentityObject> userIdentityObjectList;

    /*
     * getter/setter
     */
    public ContactSource getContactSource() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9172")) {
            return (ContactSource) change.ipc$dispatch("9172", new Object[]{this});
        }
        return contactSource;
    }

    public String getKeyword() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9243")) {
            return (String) change.ipc$dispatch("9243", new Object[]{this});
        }
        return keyword;
    }

    public int getOffset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9296")) {
            return (Integer) change.ipc$dispatch("9296", new Object[]{this});
        }
        return offset;
    }

    public List<UserIdentityObject> getUserIdentityObjectList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9356")) {
            // The dispatched object is cast to a raw List, so its element type is not checked
            // here.
            return (List) change.ipc$dispatch("9356", new Object[]{this});
        }
        return userIdentityObjectList;
    }

    /**
     * Returns the flag set by setHasMore, which is false by default.
     */
    public boolean hasMore() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9370")) {
            return (Boolean) change.ipc$dispatch("9370", new Object[]{this});
        }
        return hasMore;
    }

    public void setContactSource(ContactSource contactSource) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9425")) {
            change.ipc$dispatch("9425", new Object[]{this, contactSource});
            return;
        }
        this.contactSource = contactSource;
    }

    public void setHasMore(boolean hasMore) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9488")) {
            change.ipc$dispatch("9488", new Object[]{this, hasMore});
            return;
        }
        this.hasMore = hasMore;
    }

    public void setKeyword(String keyword) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9538")) {
            change.ipc$dispatch("9538", new Object[]{this, keyword});
            return;
        }
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9588")) {
            change.ipc$dispatch("9588", new Object[]{this, offset});
            return;
        }
        this.offset = offset;
    }

    public void setUserIdentityObjectList(List<UserIdentityObject> userIdentityObjectList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9648")) {
            change.ipc$dispatch("9648", new Object[]{this, userIdentityObjectList});
            return;
        }
        this.userIdentityObjectList = userIdentityObjectList;
    }
}
