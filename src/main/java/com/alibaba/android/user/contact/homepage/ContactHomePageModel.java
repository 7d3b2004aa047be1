/*
 * Describes one row of the contact home page list. An ItemType tags the kind of row. The other
 * fields carry the data such a row may use: a single component, a composite, an organization
 * count, a section title and a common contact model. Each field is a plain value set and read
 * through its own accessors, and none has a default except orgCount, which starts at 0. ItemType
 * gives each kind a fixed integer, and getItemTypeFromInt turns such an integer back into its
 * constant.
 */
package com.alibaba.android.user.contact.homepage;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class ContactHomePageModel implements Serializable {
    private static transient IpChange $ipChange;
    private CommonContactModel commonContactModel;
    private Component component;
    private Composite composite;
    /**
     * Null until setItemType is called, and getItemTypeFromInt never supplies it automatically.
     */
    private ItemType itemType;
    private int orgCount;
    private String sectionTitle;

    /**
     * Declaration order does not follow the values: OrgHomePage (8) is declared before OtherOrg
     * (3). As a result, ordinal() differs from getValue(), and getValue() is the integer to store
     * or compare.
     */
    public enum ItemType {
        INVALID(-1),
        Department(0),
        Contact(1),
        SubDepartment(2),
        OrgHomePage(8),
        OtherOrg(3),
        ContactTitle(4),
        Header(5),
        CreateOrg(6),
        None(7),
        DataLoading(9),
        BottomMineInfo(10),
        DepartmentOnlyHome(11),
        F2fGroup(12);
        
        /**
         * Set once by the constructor and never changed afterwards.
         */
        private int mValue;

        public int getValue() {
            return this.mValue;
        }

        private ItemType(int value) {
            this.mValue = value;
        }

        /**
         * Matches the value one branch at a time. For example, 8 returns OrgHomePage and 12
         * returns F2fGroup. Any value outside 0 to 12, such as -1 or 13, returns INVALID, so a new
         * constant also needs its own branch here.
         */
        public static ItemType getItemTypeFromInt(int value) {
            // INVALID is returned only when no branch below matches.
            ItemType result = INVALID;
            if (value == 0) {
                return Department;
            }
            if (value == 1) {
                return Contact;
            }
            if (value == 2) {
                return SubDepartment;
            }
            if (value == 3) {
                return OtherOrg;
            }
            if (value == 4) {
                return ContactTitle;
            }
            if (value == 5) {
                return Header;
            }
            if (value == 6) {
                return CreateOrg;
            }
            if (value == 7) {
                return None;
            }
            if (value == 8) {
                return OrgHomePage;
            }
            if (value == 9) {
                return DataLoading;
            }
            if (value == 10) {
                return BottomMineInfo;
            }
            if (value == 11) {
                return DepartmentOnlyHome;
            }
            if (value == 12) {
                return F2fGroup;
            }
            return result;
        }
    }

    public CommonContactModel getCommonContactModel() {
        if (AndroidInstantRuntime.support($ipChange, "52633")) {
            return (CommonContactModel) $ipChange.ipc$dispatch("52633", new Object[]{this});
        }
        return this.commonContactModel;
    }

    public Component getComponent() {
        if (AndroidInstantRuntime.support($ipChange, "52637")) {
            return (Component) $ipChange.ipc$dispatch("52637", new Object[]{this});
        }
        return this.component;
    }

    public Composite getComposite() {
        if (AndroidInstantRuntime.support($ipChange, "52642")) {
            return (Composite) $ipChange.ipc$dispatch("52642", new Object[]{this});
        }
        return this.composite;
    }

    public ItemType getItemType() {
        if (AndroidInstantRuntime.support($ipChange, "52648")) {
            return (ItemType) $ipChange.ipc$dispatch("52648", new Object[]{this});
        }
        return this.itemType;
    }

    public int getOrgCount() {
        if (AndroidInstantRuntime.support($ipChange, "52654")) {
            return ((Integer) $ipChange.ipc$dispatch("52654", new Object[]{this})).intValue();
        }
        return this.orgCount;
    }

    public String getSectionTitle() {
        if (AndroidInstantRuntime.support($ipChange, "52656")) {
            return (String) $ipChange.ipc$dispatch("52656", new Object[]{this});
        }
        return this.sectionTitle;
    }

    public void setCommonContactModel(CommonContactModel commonContactModel) {
        if (AndroidInstantRuntime.support($ipChange, "52662")) {
            $ipChange.ipc$dispatch("52662", new Object[]{this, commonContactModel});
        } else {
            this.commonContactModel = commonContactModel;
        }
    }

    /**
     * Sets only the single component field read by getComponent, and leaves composite unchanged.
     */
    public void setComponents(Component component) {
        if (AndroidInstantRuntime.support($ipChange, "52666")) {
            $ipChange.ipc$dispatch("52666", new Object[]{this, component});
        } else {
            this.component = component;
        }
    }

    public void setComposite(Composite composite) {
        if (AndroidInstantRuntime.support($ipChange, "52670")) {
            $ipChange.ipc$dispatch("52670", new Object[]{this, composite});
        } else {
            // Kept separately from component, so a row may hold either field, both or neither.
            this.composite = composite;
        }
    }

    public void setItemType(ItemType itemType) {
        if (AndroidInstantRuntime.support($ipChange, "52674")) {
            $ipChange.ipc$dispatch("52674", new Object[]{this, itemType});
        } else {
            this.itemType = itemType;
        }
    }

    public void setOrgCount(int orgCount) {
        if (AndroidInstantRuntime.support($ipChange, "52676")) {
            $ipChange.ipc$dispatch("52676", new Object[]{this, Integer.valueOf(orgCount)});
        } else {
            this.orgCount = orgCount;
        }
    }

    public void setSectionTitle(String sectionTitle) {
        if (AndroidInstantRuntime.support($ipChange, "52683")) {
            $ipChange.ipc$dispatch("52683", new Object[]{this, sectionTitle});
        } else {
            this.sectionTitle = sectionTitle;
        }
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "52688")) {
            return (String) $ipChange.ipc$dispatch("52688", new Object[]{this});
        }
        // Embeds the composite and component through their own toString, and prints null for any
        // field that has not been set.
        return "ContactHomePageModel{composite=" + this.composite + ", component=" + this.component + ", orgCount=" + this.orgCount + ", sectionTitle='" + this.sectionTitle + "', commonContactModel=" + this.commonContactModel + ", itemType=" + this.itemType + '}';
    }
}
