/*
 * Adds two more values to the base home page row model: a NewFriendUnreadObject and a ViewObject.
 * Each is held as a plain field that is set and read through its own accessor pair, with no
 * derivation or checks.
 */
package com.alibaba.android.user.contact.homepage;

import com.alibaba.android.dingtalk.userbase.model.NewFriendUnreadObject;
import com.alibaba.android.dingtalkbase.widgets.views.ads.ViewObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContactHeaderHomePageModel extends ContactHomePageModel {
    private static transient IpChange $ipChange;
    private NewFriendUnreadObject mNewFriendUnreadObject;
    private ViewObject mViewObjectNewFriend;

    public NewFriendUnreadObject getNewFriendUnreadObject() {
        if (AndroidInstantRuntime.support($ipChange, "52290")) {
            return (NewFriendUnreadObject) $ipChange.ipc$dispatch("52290", new Object[]{this});
        }
        return this.mNewFriendUnreadObject;
    }

    public void setNewFriendUnreadObject(NewFriendUnreadObject newFriendUnreadObject) {
        if (AndroidInstantRuntime.support($ipChange, "52299")) {
            $ipChange.ipc$dispatch("52299", new Object[]{this, newFriendUnreadObject});
        } else {
            // Stored as given, and null is accepted. The getter returns null until this is called.
            this.mNewFriendUnreadObject = newFriendUnreadObject;
        }
    }

    public ViewObject getViewObjectNewFriend() {
        if (AndroidInstantRuntime.support($ipChange, "52296")) {
            return (ViewObject) $ipChange.ipc$dispatch("52296", new Object[]{this});
        }
        return this.mViewObjectNewFriend;
    }

    public void setViewObjectNewFriend(ViewObject viewObject) {
        if (AndroidInstantRuntime.support($ipChange, "52301")) {
            $ipChange.ipc$dispatch("52301", new Object[]{this, viewObject});
        } else {
            // Stored as given, with no copy, so later changes to the object show through
            // getViewObjectNewFriend.
            this.mViewObjectNewFriend = viewObject;
        }
    }
}
