/*
 * Holds one menu entry (an optional id, a display title and the action run on tap) together with a
 * Builder. The constructor is private, so the Builder is the only way to make one. The Builder
 * allocates its item up front, and create returns that same instance, so setters called after
 * create still change the returned object.
 */
package com.alibaba.lightapp.runtime.uc.menu;

import com.alibaba.lightapp.runtime.uc.menu.action.IWebMenuAction;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WebMenuItem
{
    private static transient IpChange $ipChange;
    public String id;
    public String title;
    public IWebMenuAction action;

    @Override
    public String toString() {
        final IpChange $ipChange = WebMenuItem.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "75887")) {
            return (String)$ipChange.ipc$dispatch("75887", new Object[] { this });
        }
        // Prints the action's simple class name rather than its toString, and prints null when no
        // action is set. For example, a copy item titled Copy with no id gives
        // WebMenuItem{id='null', title='Copy', action=WebMenuCopyAction}.
        return "WebMenuItem{id='" + this.id + '\'' + ", title='" + this.title + '\'' + ", action=" + ((this.action == null) ? "null" : this.action.getClass().getSimpleName()) + '}';
    }

    private WebMenuItem() {
    }

    public static class Builder
    {
        private static transient IpChange $ipChange;
        private final WebMenuItem item = new WebMenuItem();

        /**
         * The title is the only value set here; id and action stay null unless their setters are
         * called.
         */
        public Builder(final String s) {
            this.item.title = s;
        }

        public WebMenuItem create() {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "75879")) {
                return (WebMenuItem)$ipChange.ipc$dispatch("75879", new Object[] { this });
            }
            return this.item;
        }

        public Builder setAction(final IWebMenuAction action) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "75881")) {
                return (Builder)$ipChange.ipc$dispatch("75881", new Object[] { this, action });
            }
            this.item.action = action;
            return this;
        }

        /**
         * WebMenuDynamicAction sends this id to the page as menu_id.
         */
        public Builder setId(final String id) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "75883")) {
                return (Builder)$ipChange.ipc$dispatch("75883", new Object[] { this, id });
            }
            this.item.id = id;
            return this;
        }
    }
}
