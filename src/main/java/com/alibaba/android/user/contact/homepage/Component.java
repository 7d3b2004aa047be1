/*
 * Base entry for the contacts homepage list. It holds a type code, a display name, an icon
 * descriptor and two organization flags, and it is Serializable. The nested enums give fixed int
 * codes for group kinds and item kinds, plus icon-font and color resource pairs. Subclasses such
 * as CommonContactItem override getType instead of using mType.
 */
package com.alibaba.android.user.contact.homepage;

import com.alibaba.android.user.R;

import java.io.Serializable;

public class Component implements Serializable {
    /**
     * Returned by getType only when a subclass does not override it.
     */
    protected int mType;
    protected String mName;
    protected IconInfo mIconInfo;
    private boolean mHasChildOrg = false;
    private boolean mIsLastOrg = false;//是否是最后一个组织

    public IconInfo getIconInfo() {
        return mIconInfo;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    /**
     * Returns 0 here for every entry unless a subclass overrides it.
     */
    public int getUnreadCount(){
        return 0;
    }

    public boolean isHasChildOrg() {
        return mHasChildOrg;
    }

    public boolean isLastOrg() {
        return mIsLastOrg;
    }

    public void setHasChildOrg(boolean hasChildOrg) {
        this.mHasChildOrg = hasChildOrg;
    }

    public void setIconInfo(IconInfo iconInfo) {
        this.mIconInfo = iconInfo;
    }

    public void setLastOrg(boolean lastOrg) {
        this.mIsLastOrg = lastOrg;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        // The two organization flags are not included in this text.
        return "Component{" +
            "mType=" + mType +
            ", mName='" + mName + '\'' +
            ", mIconInfo=" + mIconInfo +
            '}';
    }

    public enum GroupType {
        /**
         * The codes are declared explicitly and read through getValue. GroupType.Concern and
         * ItemType.Concern are both 2, but they belong to separate enums.
         */
        Organization(0), Common(1), Concern(2), CreateOrg(3);//Common-常用，Concern-特别关注，CreateOrg-新建组织
        private int mValue;

        GroupType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum ItemType {
        /**
         * The codes run 0 to 8 in declaration order. For example, Contact maps to 1, which
         * CommonContactItem.getType returns.
         */
        Department(0), Contact(1), Concern(2), Device(3), MicroApp(4), AlphaDevice(5), ShowByLabel(6), OrgHomePage(7),OrgMember(8);//OrgHomePage 组织首页，OrgMember 组织成员

        private int mValue;

        ItemType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum IconInfo {
        /**
         * Each constant pairs an icon-font string resource with a color resource. DEPT and
         * EMPLOYEE share the same pair, and several constants share the orange color.
         */
        COMMON(R.string.icon_branch, R.color.ui_common_level1_line_bg_color),
        ORG(R.string.icon_Y_Structure, R.color.contact_default_orange_color),
        DEPT(R.string.icon_briefcase, R.color.contact_default_orange_color),
        EMPLOYEE(R.string.icon_briefcase, R.color.contact_default_orange_color),
        DEVICE(R.string.icon_list_smart_device, R.color.contact_device_icon_color),
        ORG_SQUARE(R.string.icon_homepage, R.color.contact_square_icon_color),
        ORG_MEMBER(R.string.icon_member, R.color.ui_common_orange_icon_bg_color),
        PARENT_DEPT(R.string.icon_Y_higher, R.color.contact_default_orange_color),
        CHILDREN_ORG(R.string.icon_Y_lower, R.color.contact_default_orange_color),
        ;

        private int mIconFontResId;
        private int mIconFontColorResId;

        IconInfo(int iconFontResId, int iconFontColorResId) {
            mIconFontResId = iconFontResId;
            mIconFontColorResId = iconFontColorResId;
        }

        public int getIconFontColorResId() {
            return mIconFontColorResId;
        }

        public int getIconFontResId() {
            return mIconFontResId;
        }
    }
}
