/*
 * Groups child components under one node whose unread count is the sum of its children's counts,
 * and keeps a per-user expanded or collapsed flag in user preferences. initExpand builds the
 * preference key and loads the flag, and setExpand writes the flag back under that same key, so
 * the key set by the most recent initExpand decides where the value is read and stored. The
 * constructor calls initExpand with an empty string, so mPrefKey is never null. A later initExpand
 * call with another string switches to a new key and reloads the flag from it.
 */
package com.alibaba.android.user.contact.homepage;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class Composite extends Component {
    private static transient IpChange $ipChange;
    private boolean mIsExpand;
    private List<Component> mComponents = new ArrayList<>();
    private String mPrefKey;

    public void initExpand(String orgStr) {
        // When the runtime reports support for this method, the call goes to the dispatcher and
        // the local body is skipped; every method in these files starts with this check.
        if (AndroidInstantRuntime.support($ipChange, "52198")) {
            $ipChange.ipc$dispatch("52198", new Object[]{this, orgStr});
            return;
        }
        // The key joins the current user's id, a fixed marker and orgStr, so each user and each
        // orgStr gets its own stored flag.
        mPrefKey = StringUtils.getAppendString(String.valueOf(UserEngine.getInstance().getCurrentUid()), "_pref_key_contact_expand_", orgStr);
        // With nothing stored yet the default is true, so a group shows expanded until someone
        // collapses it.
        mIsExpand = PreferenceUtils.getUserBoolean(mPrefKey, true);
    }

    public Composite() {
        initExpand("");
    }

    public synchronized void addChild(Component component) {
        if (AndroidInstantRuntime.support($ipChange, "52172")) {
            $ipChange.ipc$dispatch("52172", new Object[]{this, component});
        } else {
            mComponents.add(component);
        }
    }

    public synchronized void removeChild(Component component) {
        if (AndroidInstantRuntime.support($ipChange, "52251")) {
            $ipChange.ipc$dispatch("52251", new Object[]{this, component});
        } else {
            // List.remove(Object) removes only the first equal element and does nothing if the
            // component is absent.
            mComponents.remove(component);
        }
    }

    public Component getChild(int childAtPosition) {
        if (AndroidInstantRuntime.support($ipChange, "52177")) {
            return (Component) $ipChange.ipc$dispatch("52177", new Object[]{this, Integer.valueOf(childAtPosition)});
        }
        // Throws IndexOutOfBoundsException unless 0 <= childAtPosition < getChildCount().
        return mComponents.get(childAtPosition);
    }

    @Override
    public int getUnreadCount() {
        if (AndroidInstantRuntime.support($ipChange, "52195")) {
            return ((Integer) $ipChange.ipc$dispatch("52195", new Object[]{this})).intValue();
        }
        // Nested composites add up their own children through this same method, so the total
        // covers the whole subtree. Children reporting 2 and 3 give 5, and an empty composite
        // gives 0.
        int sum = 0;
        for (Component component : mComponents) {
            sum += component.getUnreadCount();
        }
        return sum;
    }

    public int getChildCount() {
        if (AndroidInstantRuntime.support($ipChange, "52184")) {
            return ((Integer) $ipChange.ipc$dispatch("52184", new Object[]{this})).intValue();
        }
        return mComponents.size();
    }

    public List<Component> getChildren() {
        if (AndroidInstantRuntime.support($ipChange, "52191")) {
            return (List) $ipChange.ipc$dispatch("52191", new Object[]{this});
        }
        // This is the live list, not a copy, so changes made through it alter this composite
        // directly.
        return mComponents;
    }

    public boolean isExpand() {
        if (AndroidInstantRuntime.support($ipChange, "52249")) {
            return ((Boolean) $ipChange.ipc$dispatch("52249", new Object[]{this})).booleanValue();
        }
        return this.mIsExpand;
    }

    public void setExpand(boolean isExpand) {
        if (AndroidInstantRuntime.support($ipChange, "52255")) {
            $ipChange.ipc$dispatch("52255", new Object[]{this, Boolean.valueOf(isExpand)});
            return;
        }
        this.mIsExpand = isExpand;
        // Written at once under the current key, so the value survives a new instance that calls
        // initExpand with the same orgStr.
        PreferenceUtils.setUserBoolean(this.mPrefKey, isExpand);
    }
}
