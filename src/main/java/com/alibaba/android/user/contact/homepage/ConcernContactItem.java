/*
 * Wraps a user profile as a component of the Concern type. The constructor picks two strings from
 * the profile's alias and nick fields: the display name prefers alias, and the nickname prefers
 * nick. getAvatar and getUid read the profile on each call.
 */
package com.alibaba.android.user.contact.homepage;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ConcernContactItem extends Component {
    private static transient IpChange $ipChange;
    private UserProfileObject mContact;
    private String mNick;

    public ConcernContactItem(UserProfileObject obj) {
        this.mContact = obj;
        UserProfileObject userProfileObject = this.mContact;
        // A null profile leaves both the name and mNick unset. getAvatar then returns null, and
        // getUid throws NullPointerException because it dereferences the profile.
        if (userProfileObject != null) {
            // Alias wins for the display name. With alias "Bob" and nick "Robert", the name is
            // "Bob" and getNick returns "Robert". If both are empty, no name is set.
            if (!TextUtils.isEmpty(userProfileObject.alias)) {
                setName(this.mContact.alias);
            } else if (!TextUtils.isEmpty(this.mContact.nick)) {
                setName(this.mContact.nick);
            }
            this.mNick = this.mContact.nick;
            // Falls back to alias when nick is empty. With nick "" and alias "Bob", getNick
            // returns "Bob".
            if (TextUtils.isEmpty(this.mNick)) {
                this.mNick = this.mContact.alias;
            }
        }
    }

    public String getAvatar() {
        if (AndroidInstantRuntime.support($ipChange, "52263")) {
            return (String) $ipChange.ipc$dispatch("52263", new Object[]{this});
        }
        UserProfileObject userProfileObject = this.mContact;
        if (userProfileObject != null) {
            return userProfileObject.avatarMediaId;
        }
        return null;
    }

    public long getUid() {
        if (AndroidInstantRuntime.support($ipChange, "52276")) {
            return ((Long) $ipChange.ipc$dispatch("52276", new Object[]{this})).longValue();
        }
        return this.mContact.uid;
    }

    public String getNick() {
        if (AndroidInstantRuntime.support($ipChange, "52266")) {
            return (String) $ipChange.ipc$dispatch("52266", new Object[]{this});
        }
        return this.mNick;
    }

    @Override
    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "52268")) {
            return ((Integer) $ipChange.ipc$dispatch("52268", new Object[]{this})).intValue();
        }
        return Component.ItemType.Concern.getValue();
    }
}
