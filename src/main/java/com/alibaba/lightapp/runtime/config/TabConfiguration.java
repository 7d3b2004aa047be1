/*
 * Immutable-from-outside Serializable value describing a tab bar: border width and colours, text
 * colours, background colour, the per-tab WebViewModel list, the selected index, a group id and a
 * pop-parent flag. Fields are written only by the nested Builder, whose chainable setters collect
 * values and whose create() makes a fresh instance and copies every field into it through applyTo.
 * The getters return fields unchanged, so unset colours and the group id are null and unset ints
 * are 0. The tab list is handed over by reference, not copied, so configurations built from one
 * builder share a single list with it.
 */
package com.alibaba.lightapp.runtime.config;

import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabConfiguration implements Serializable {
    private static transient /* synthetic */ IpChange $ipChange;
    private String borderNormalColor;
    private String borderSelectedColor;
    private int borderWidth;
    private String groupId;
    private boolean isPopParentFrame;
    private int selectedTabIndex;
    private String tabBgColor;
    /**
     * Non-null when built by Builder, since the builder's list starts as an empty ArrayList and is
     * assigned as is.
     */
    private List<WebViewModel> tabItemInfos;
    private String textNormalColor;
    private String textSelectedColor;

    public static class Builder {
        private static transient /* synthetic */ IpChange $ipChange;
        private String borderNormalColor;
        private String borderSelectedColor;
        private int borderWidth;
        private String groupId;
        private boolean popParentFrame;
        private int selectedTabIndex;
        private String tabBgColor;
        /**
         * Owned by the builder and passed by reference to every configuration it creates, so
         * refilling it later also changes those earlier configurations.
         */
        private List<WebViewModel> tabItemInfos = new ArrayList<>();
        private String textNormalColor;
        private String textSelectedColor;

        private void applyTo(TabConfiguration tabConfiguration) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55856")) {
                ipChange.ipc$dispatch("55856", new Object[]{this, tabConfiguration});
                return;
            }
            tabConfiguration.borderWidth = this.borderWidth;
            tabConfiguration.borderNormalColor = this.borderNormalColor;
            tabConfiguration.borderSelectedColor = this.borderSelectedColor;
            tabConfiguration.textNormalColor = this.textNormalColor;
            tabConfiguration.textSelectedColor = this.textSelectedColor;
            tabConfiguration.tabBgColor = this.tabBgColor;
            // Reference assignment: after create(), a later setTabItemInfos on the same builder
            // clears and refills the list that this configuration already returns.
            tabConfiguration.tabItemInfos = this.tabItemInfos;
            tabConfiguration.isPopParentFrame = this.popParentFrame;
            tabConfiguration.selectedTabIndex = this.selectedTabIndex;
            tabConfiguration.groupId = this.groupId;
        }

        public TabConfiguration create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55863")) {
                return (TabConfiguration) ipChange.ipc$dispatch("55863", new Object[]{this});
            }
            // create() can be called more than once. Each call returns a new object with a
            // snapshot of the scalar fields, but all of them share the one tab list.
            TabConfiguration tabConfiguration = new TabConfiguration();
            applyTo(tabConfiguration);
            return tabConfiguration;
        }

        /**
         * Despite the "is" prefix this is a setter; the value lands in popParentFrame and applyTo
         * copies it into isPopParentFrame.
         */
        public Builder isPopParentFrame(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55869")) {
                return (Builder) ipChange.ipc$dispatch("55869", new Object[]{this, Boolean.valueOf(z)});
            }
            this.popParentFrame = z;
            return this;
        }

        public Builder setBorderNormalColor(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55874")) {
                return (Builder) ipChange.ipc$dispatch("55874", new Object[]{this, str});
            }
            this.borderNormalColor = str;
            return this;
        }

        public Builder setBorderSelectedColor(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55882")) {
                return (Builder) ipChange.ipc$dispatch("55882", new Object[]{this, str});
            }
            this.borderSelectedColor = str;
            return this;
        }

        public Builder setBorderWidth(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55886")) {
                return (Builder) ipChange.ipc$dispatch("55886", new Object[]{this, Integer.valueOf(i)});
            }
            this.borderWidth = i;
            return this;
        }

        public Builder setGroupId(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55895")) {
                return (Builder) ipChange.ipc$dispatch("55895", new Object[]{this, str});
            }
            this.groupId = str;
            return this;
        }

        /**
         * Stored without a range check against the tab count; 5 with three tabs is kept as 5, and
         * an unset index is 0.
         */
        public Builder setSelectedIndex(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55900")) {
                return (Builder) ipChange.ipc$dispatch("55900", new Object[]{this, Integer.valueOf(i)});
            }
            this.selectedTabIndex = i;
            return this;
        }

        public Builder setTabBgColor(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55908")) {
                return (Builder) ipChange.ipc$dispatch("55908", new Object[]{this, str});
            }
            this.tabBgColor = str;
            return this;
        }

        public Builder setTabItemInfos(List<WebViewModel> list) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55916")) {
                return (Builder) ipChange.ipc$dispatch("55916", new Object[]{this, list});
            }
            // A null or empty list is ignored and the earlier entries stay, so setting [a, b] and
            // then [] still builds with [a, b]. Otherwise the entries are copied into the
            // builder's own list, and later changes to the caller's list do not reach it.
            if (list != null && list.size() > 0) {
                this.tabItemInfos.clear();
                this.tabItemInfos.addAll(list);
            }
            return this;
        }

        public Builder setTextNormalColor(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55921")) {
                return (Builder) ipChange.ipc$dispatch("55921", new Object[]{this, str});
            }
            this.textNormalColor = str;
            return this;
        }

        public Builder setTextSelectedColor(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "55925")) {
                return (Builder) ipChange.ipc$dispatch("55925", new Object[]{this, str});
            }
            this.textSelectedColor = str;
            return this;
        }
    }

    public String getBorderNormalColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55947")) {
            return (String) ipChange.ipc$dispatch("55947", new Object[]{this});
        }
        // Null unless the builder set it; the same holds for every String getter here.
        return this.borderNormalColor;
    }

    public String getBorderSelectedColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55954")) {
            return (String) ipChange.ipc$dispatch("55954", new Object[]{this});
        }
        return this.borderSelectedColor;
    }

    public int getBorderWidth() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55961")) {
            return ((Integer) ipChange.ipc$dispatch("55961", new Object[]{this})).intValue();
        }
        // 0 when the builder never set a width.
        return this.borderWidth;
    }

    public String getGroupId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55965")) {
            return (String) ipChange.ipc$dispatch("55965", new Object[]{this});
        }
        return this.groupId;
    }

    public int getSelectedTabIndex() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55973")) {
            return ((Integer) ipChange.ipc$dispatch("55973", new Object[]{this})).intValue();
        }
        return this.selectedTabIndex;
    }

    public String getTabBgColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55977")) {
            return (String) ipChange.ipc$dispatch("55977", new Object[]{this});
        }
        return this.tabBgColor;
    }

    public List<WebViewModel> getTabItemInfos() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55982")) {
            return (List) ipChange.ipc$dispatch("55982", new Object[]{this});
        }
        // Returns the live list; changes made through it are seen by the builder and by every
        // configuration sharing the list.
        return this.tabItemInfos;
    }

    public String getTextNormalColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55989")) {
            return (String) ipChange.ipc$dispatch("55989", new Object[]{this});
        }
        return this.textNormalColor;
    }

    public String getTextSelectedColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55995")) {
            return (String) ipChange.ipc$dispatch("55995", new Object[]{this});
        }
        return this.textSelectedColor;
    }

    public boolean isPopParentFrame() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56002")) {
            return ((Boolean) ipChange.ipc$dispatch("56002", new Object[]{this})).booleanValue();
        }
        // Carries the value given to Builder.isPopParentFrame and is false when it was never
        // called.
        return this.isPopParentFrame;
    }
}
