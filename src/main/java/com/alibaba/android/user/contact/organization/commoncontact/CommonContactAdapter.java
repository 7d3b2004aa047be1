/*
 * Feeds an expandable list whose group headers are organizations or a common-contacts group, and
 * whose child rows are branch rows (departments, labels, devices, members, micro apps) or contact
 * rows. Groups live in composites, filled through addGroup, setList or removeGroup, and the list
 * reads them back by position through getGroup and getChild. getGroupView draws each header, and
 * getChildView picks a row renderer from the child's type: getBranchView for branch kinds and
 * getContactChildView for contacts. Contact rows are drawn by a nested ContactAdapter, built
 * lazily from one group's children and cached together with that group. Taps on department and
 * label rows go through openOrgFragment to the IFragmentSwitch given at construction.
 */
package com.alibaba.android.user.contact.organization.commoncontact;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.uidic.cells.C3I1ImageCell;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.dingtalkbase.widgets.ViewHolder;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.CommonContactItem;
import com.alibaba.android.user.contact.homepage.Component;
import com.alibaba.android.user.contact.homepage.Composite;
import com.alibaba.android.user.contact.homepage.DepartmentItem;
import com.alibaba.android.user.contact.homepage.OrganizationGroup;
import com.alibaba.android.user.contact.homepage.ShowByLabelItem;
import com.alibaba.android.user.contact.organization.base.BaseContactAdapter;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.alibaba.android.user.contact.organization.base.IFragmentSwitch;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class CommonContactAdapter extends BaseExpandableListAdapter {
    /**
     * Patch dispatch hook: every method first asks AndroidInstantRuntime whether it supports the
     * method's key with this field, and if so forwards its arguments to the field, returns that
     * result and skips the body below.
     */
    private transient static com.android.alibaba.ip.runtime.IpChange $ipChange;
    /**
     * Groups in display order; a group position is simply an index into this list, so every
     * position-based getter depends on it.
     */
    private List<Composite> composites;
    private Activity activity;
    private IFragmentSwitch fragmentSwitch;
    /**
     * Selection mode handed to every ContactAdapter built here; it decides whether contact rows
     * use the single or the multi contact cell.
     */
    private int contactChooseType;
    /**
     * Cached renderer for contact rows; null until the first contact row is drawn, and reset to
     * null by clear and setList so it is rebuilt from current data.
     */
    private ContactAdapter contactAdapter;
    /**
     * Group the cached contactAdapter was built from; getContactChildView compares it by identity
     * (!=), not by equals, to decide on a rebuild.
     */
    private Composite contactGroup;

    /**
     * Starts with an empty group list; nothing is shown until addGroup or setList supplies groups.
     */
    public CommonContactAdapter(Activity act, IFragmentSwitch fragmentSwitch, int chooseType) {
        activity = act;
        composites = new ArrayList<>();
        this.fragmentSwitch = fragmentSwitch;
        this.contactChooseType = chooseType;
    }

    /**
     * Appends one group at the end; null is ignored. No refresh is triggered, so the caller must
     * call notifyDataSetChanged afterwards.
     */
    public void addGroup(Composite c) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "53959")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            instantRuntime.ipc$dispatch("53959", new Object[]{this, c});
            return;
        }
        if (c != null) {
            composites.add(c);
        }
    }

    /**
     * Unlike addGroup, removeGroup and setList, this refreshes the list itself, after also
     * dropping the cached contact renderer.
     */
    public void clear() {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "53986")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            instantRuntime.ipc$dispatch("53986", new Object[]{this});
            return;
        }
        composites.clear();
        contactAdapter = null;
        notifyDataSetChanged();
    }

    @Override
    public Component getChild(int groupPosition, int childPosition) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54003")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return (Component) instantRuntime.ipc$dispatch("54003", new Object[]{this, groupPosition, childPosition});
        }
        // No bounds check here: a group position outside composites makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return composites.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54011")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Long) instantRuntime.ipc$dispatch("54011", new Object[]{this, groupPosition, childPosition})).longValue();
        }
        // Ids are just positions, so they change whenever rows move; this matches hasStableIds
        // returning false.
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54020")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Integer) instantRuntime.ipc$dispatch("54020", new Object[]{this, groupPosition, childPosition})).intValue();
        }
        // The list widget requires each returned type to lie between 0 and getChildTypeCount() -
        // 1, since it uses the value to pick a pool of recycled views.
        return getChild(groupPosition, childPosition).getType();
    }

    @Override
    public int getChildTypeCount() {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54027")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Integer) instantRuntime.ipc$dispatch("54027", new Object[]{this})).intValue();
        }
        // One view type per ItemType constant, so adding a constant to that enum grows the
        // recycling pools without any change here.
        return Component.ItemType.values().length;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54031")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return (View) instantRuntime.ipc$dispatch("54031", new Object[]{this, groupPosition, childPosition, Boolean.valueOf(isLastChild), convertView, parent});
        }
        // If the type matches none of the branches below, the recycled view passed in, possibly
        // null, is returned unchanged.
        View convert = convertView;
        Component component = getChild(groupPosition, childPosition);
        int type = component.getType();
        // Department, MicroApp, AlphaDevice, ShowByLabel and OrgMember children all share
        // getBranchView; only Contact children take the separate contact renderer.
        if (Component.ItemType.Department.getValue() == type) {
            // open next fragment
            convert = getBranchView(isLastChild, childPosition, convertView, component, parent);
        } else if (Component.ItemType.MicroApp.getValue() == type) {

            convert = getBranchView(isLastChild, childPosition, convertView, component, parent);
        } else if (Component.ItemType.Contact.getValue() == type) {
            // Contact
            convert = getContactChildView(groupPosition, childPosition, convertView, parent);
        } else if (Component.ItemType.AlphaDevice.getValue() == type) {
            convert = getBranchView(isLastChild, childPosition, convertView, component, parent);
        } else if (Component.ItemType.ShowByLabel.getValue() == type) {
            convert = getBranchView(isLastChild, childPosition, convertView, component, parent);
        } else if (Component.ItemType.OrgMember.getValue() == type) {
            convert = getBranchView(isLastChild, childPosition, convertView, component, parent);
        }
        return convert;
    }

    /**
     * Draws one branch row in layout_component: a branch icon font, 12 dp in size, tinted with the
     * level-1 line color, then the component name as title. A click is bound only for
     * DepartmentItem and ShowByLabelItem; other branch kinds get no listener here.
     */
    private View getBranchView(boolean isLastChild, int childPosition, View convertView, Component component, ViewGroup parent) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54047")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return (View) instantRuntime.ipc$dispatch("54047", new Object[]{this, Boolean.valueOf(isLastChild), Integer.valueOf(childPosition), convertView, component, parent});
        }
        ViewHolder holder = obtainViewHolder(R.layout.layout_component, childPosition, convertView, parent);
        C3I1ImageCell cell = (C3I1ImageCell) holder.getView(R.id.cell_sub_node);

        String fontValue = activity.getString(R.string.icon_branch);
        IconFontDrawable fontDrawable = new IconFontDrawable(fontValue, activity.getResources().getColor(R.color.ui_common_level1_line_bg_color));
        // AndTools.dp2px turns the 12 dp icon size into pixels for this activity's display.
        int size = AndTools.dp2px(activity, 12F);
        fontDrawable.setSize(size);

        cell.setLeftImage(fontDrawable);
        cell.setTitle(component.getName());
        // Resets the title's side drawables on this reused cell.
        cell.setTitleDrawables(0, 0);

        if (component instanceof DepartmentItem) {
            bindDepartmentClick(cell, (DepartmentItem) component);
        } else if (component instanceof ShowByLabelItem) {
            ShowByLabelItem itemLabel = (ShowByLabelItem) component;
            bindRootLabelClick(cell, itemLabel.getOrgId(), itemLabel.getOrgName());
        }
        return holder.getConvertView();
    }

    /**
     * Returns one contact row by delegating to the cached ContactAdapter, so contact cells look
     * the same as in other contact lists built on BaseContactAdapter.
     */
    private View getContactChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "53992")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return (View) instantRuntime.ipc$dispatch("53992", new Object[]{this, groupPosition, childPosition, convertView, parent});
        }
        // The contact adapter is built from the group whose contact row is drawn, and is rebuilt
        // when a row of another group is drawn or the groups are replaced.
        if (contactAdapter == null || contactGroup != this.getGroup(groupPosition)) {
            List<Component> children = this.getGroup(groupPosition).getChildren();
            // An empty or missing child list returns a null view, and leaves any earlier cache in
            // place.
            if (children == null || children.isEmpty()) {
                return null;
            }
            List<CommonContactObject> contactList = new ArrayList<>(children.size());
            for (Component t : children) {
                // Each child of a group that has a contact row must be a CommonContactItem; any
                // other child kind in that group throws ClassCastException here.
                contactList.add(((CommonContactItem) t).mContact);
            }
            contactAdapter = new ContactAdapter(activity, contactChooseType);
            contactAdapter.setList(contactList);
            // Stored only after the list is built, so a failed cast leaves the old cache and group
            // pairing intact.
            contactGroup = this.getGroup(groupPosition);
        }
        // contactList keeps the children's order, so childPosition indexes it directly; for
        // example child 2 of a three-contact group is drawn from contactList.get(2).
        return contactAdapter.getView(childPosition, convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54041")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Integer) instantRuntime.ipc$dispatch("54041", new Object[]{this, groupPosition})).intValue();
        }
        // Delegates to the group itself; throws for a position outside composites, like getChild.
        return composites.get(groupPosition).getChildCount();
    }

    @Override
    public Composite getGroup(int groupPosition) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54058")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return (Composite) instantRuntime.ipc$dispatch("54058", new Object[]{this, groupPosition});
        }
        // Returns the stored instance itself, which is what makes the identity check in
        // getContactChildView work.
        return composites.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54063")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Integer) instantRuntime.ipc$dispatch("54063", new Object[]{this})).intValue();
        }
        return composites.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54069")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Long) instantRuntime.ipc$dispatch("54069", new Object[]{this, groupPosition})).longValue();
        }
        // Positional ids again, consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54073")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Integer) instantRuntime.ipc$dispatch("54073", new Object[]{this, groupPosition})).intValue();
        }
        // Same range rule as getChildType: the group's type must fall between 0 and
        // getGroupTypeCount() - 1.
        return getGroup(groupPosition).getType();
    }

    @Override
    public int getGroupTypeCount() {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54078")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Integer) instantRuntime.ipc$dispatch("54078", new Object[]{this})).intValue();
        }
        return Component.GroupType.values().length;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54083")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return (View) instantRuntime.ipc$dispatch("54083", new Object[]{this, groupPosition, Boolean.valueOf(isExpanded), convertView, parent});
        }
        // Every header uses layout_org_component_select: name in the title with the createFZTEYS
        // typeface, and the auth label made visible. The left icon depends on the group type, and
        // the right arrow image on isExpanded.
        Component component = getGroup(groupPosition);
        int type = component.getType();

        ViewHolder viewHolder = obtainViewHolder(R.layout.layout_org_component_select, groupPosition, convertView, parent);
        viewHolder.setVisible(R.id.view_org_auth, true);
        TypefaceManager.setTextViewDefaultFont((TextView) viewHolder.getView(R.id.view_org_auth));
        viewHolder.setText(R.id.cell_title, component.getName());
        TextView tvTitle = (TextView) viewHolder.getView(R.id.cell_title);

        // createFZTEYS may return null; the title then keeps the typeface it already has.
        Typeface typeface = TypeFaceUtil.createFZTEYS(activity);
        if (typeface != null && tvTitle != null) {
            tvTitle.setTypeface(typeface);
        }
        viewHolder.setCompoundDrawables(R.id.cell_title, 0, 0);

        // Organization headers show an avatar filled by bindOrganizationView. Common headers
        // instead show an icon-font glyph in the warning text color. Any other group type leaves
        // both views as the recycled view had them.
        if (Component.GroupType.Organization.getValue() == type) {
            //组织
            viewHolder.setVisible(R.id.cell_left_avatar, true);
            viewHolder.setVisible(R.id.cell_left_if_icon, false);
            // The cast means this adapter must be attached to an AbsListView, such as
            // ExpandableListView; the list is passed on to the image loading in setImageDrawable.
            bindOrganizationView((OrganizationGroup) component, viewHolder, (AbsListView) parent);
        } else if (Component.GroupType.Common.getValue() == type) {
            viewHolder.setVisible(R.id.cell_left_avatar, false);
            viewHolder.setVisible(R.id.cell_left_if_icon, true);
            if (viewHolder.getView(R.id.cell_left_if_icon) instanceof IconFontTextView) {
                ((IconFontTextView) viewHolder.getView(R.id.cell_left_if_icon)).setText(R.string.icon_phoneperson_fill);
                ((IconFontTextView) viewHolder.getView(R.id.cell_left_if_icon)).setTextColor(activity.getResources().getColor(R.color.ui_common_warming_text_color));
            }
        }

        // The arrow image follows the expanded state passed in by the list, so it is reset on
        // every bind of a recycled header.
        if (isExpanded) {
            viewHolder.setBackgroundResource(R.id.cell_right_image, R.drawable.icon_tree_expand);
        } else {
            viewHolder.setBackgroundResource(R.id.cell_right_image, R.drawable.icon_tree_collapse);
        }
        return viewHolder.getConvertView();
    }

    @Override
    public boolean hasStableIds() {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54109")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Boolean) instantRuntime.ipc$dispatch("54109", new Object[]{this})).booleanValue();
        }
        // False, because ids are positions and change whenever groups are added, removed or
        // replaced.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54113")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return ((Boolean) instantRuntime.ipc$dispatch("54113", new Object[]{this, groupPosition, childPosition})).booleanValue();
        }
        // Child rows are never selectable through the list itself; taps reach the rows only
        // through the click listeners set in getBranchView and the contact cells.
        return false;
    }

    /**
     * Removes the first group equal to c (List.remove uses equals); null is ignored. It neither
     * refreshes the list nor clears the contact cache.
     */
    public void removeGroup(Composite c) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54120")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            instantRuntime.ipc$dispatch("54120", new Object[]{this, c});
            return;
        }
        if (c != null) {
            composites.remove(c);
        }
    }

    /**
     * Copies the given groups into this adapter's own list, so later changes to the caller's list
     * don't affect it; null leaves the adapter empty. The cache is dropped, but the caller must
     * still call notifyDataSetChanged.
     */
    public void setList(List<Composite> composites) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54123")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            instantRuntime.ipc$dispatch("54123", new Object[]{this, composites});
            return;
        }
        if (this.composites != null) {
            this.composites.clear();
        } else {
            this.composites = new ArrayList<>();
        }
        if (composites != null) {
            this.composites.addAll(composites);
        }
        contactAdapter = null;
    }

    /**
     * Single point where rows and headers get their ViewHolder, passing activity, recycled view,
     * parent, layout id and position to ViewHolder.get.
     */
    private ViewHolder obtainViewHolder(int layoutId, int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54095")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return (ViewHolder) instantRuntime.ipc$dispatch("54095", new Object[]{this, Integer.valueOf(layoutId), Integer.valueOf(position), convertView, parent});
        }
        return ViewHolder.get(activity, convertView, parent, layoutId, position);
    }

    /**
     * Fills an organization header: the logo goes into the avatar with a default placeholder
     * chosen by isCcpOrg, then the auth label gets its text, color and background from
     * isCcpOrgAuth. Returns the holder's convert view, which getGroupView does not use.
     */
    private View bindOrganizationView(final OrganizationGroup component, ViewHolder holder, AbsListView listView) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "53972")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            return (View) instantRuntime.ipc$dispatch("53972", new Object[]{this, component, holder, listView});
        }
        View convert;

        //设置组织Logo
        if (UserEngine.getInstance().isCcpOrg(component.getOrgObject())) {
            holder.setImageDrawable(R.id.cell_left_avatar, R.drawable.icon_contact_ccp_default, component.getOrgLogo(), 1, listView);
        } else {
            holder.setImageDrawable(R.id.cell_left_avatar, R.drawable.icon_contact_default, component.getOrgLogo(), 1, listView);
        }

        //设置认证标签
        OrgEmployeeExtensionObject orgObject = component.getOrgObject();
        // The auth label is rewritten in both branches, so a recycled header never keeps the
        // previous organization's certification state.
        if (UserEngine.getInstance().isCcpOrgAuth(orgObject)) {
            ((TextView) holder.getView(R.id.view_org_auth)).setText(activity.getString(R.string.st_approval_certify_tag));
            ((TextView) holder.getView(R.id.view_org_auth)).setTextColor(activity.getResources().getColor(R.color.contact_default_orange_color));
            ((TextView) holder.getView(R.id.view_org_auth)).setBackground(activity.getResources().getDrawable(R.drawable.contact_org_certify_auth_bg));
        } else {
            ((TextView) holder.getView(R.id.view_org_auth)).setText(activity.getString(R.string.dt_orgnization_auth_level_unauth));
            ((TextView) holder.getView(R.id.view_org_auth)).setTextColor(activity.getResources().getColor(R.color.color_E32416));
            ((TextView) holder.getView(R.id.view_org_auth)).setBackground(activity.getResources().getDrawable(R.drawable.contact_org_certify_unauth_bg));
        }


        convert = holder.getConvertView();
        return convert;
    }

    /**
     * The listener captures the department: on tap it hides the keyboard and clears the
     * "isFirstTimeContact" user flag. It then logs an "all" click for a root department or a "my"
     * click otherwise, and opens OrgContactFragment with the department's org name, id and node
     * item.
     */
    private void bindDepartmentClick(C3I1ImageCell cell, final DepartmentItem component) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "53967")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            instantRuntime.ipc$dispatch("53967", new Object[]{this, cell, component});
            return;
        }
        cell.setOnClickListener(new View.OnClickListener() {
            private transient static com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "53917")) {
                    com.android.alibaba.ip.runtime.IpChange instantRuntime = $ipChange;
                    instantRuntime.ipc$dispatch("53917", new Object[]{this, v});
                    return;
                }
                AndTools.hideKeyboard(activity, v);
                PreferenceUtils.setUserBoolean("isFirstTimeContact", false);
                if (component.isRootDepartment()) {
                    UserTraceUtil.clickStatistics("contact_organization_all_click", "userType=contact");
                } else {
                    UserTraceUtil.clickStatistics("contact_organization_my_click", "userType=contact");
                }
                openOrgFragment("OrgContactFragment", component.getOrgName(), component.getOrgId(), component.getNodeItem());
            }
        });
    }

    /**
     * A null cell or an orgId of 0 binds nothing, so such a label row keeps whatever listener it
     * already has. Otherwise the tap opens OrgContactFragment with a root-label node built from
     * orgId by OrgNodeItemUtils.
     */
    private void bindRootLabelClick(C3I1ImageCell cell, long orgId, String orgName) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "53977")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            instantRuntime.ipc$dispatch("53977", new Object[]{this, cell, Long.valueOf(orgId), orgName});
            return;
        }
        if (cell == null || orgId == 0) {
            return;
        }
        cell.setOnClickListener(new View.OnClickListener() {
            private transient static com.android.alibaba.ip.runtime.IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "53904")) {
                    com.android.alibaba.ip.runtime.IpChange instantRuntime = $ipChange;
                    instantRuntime.ipc$dispatch("53904", new Object[]{this, v});
                    return;
                }
                AndTools.hideKeyboard(activity, v);
                openOrgFragment("OrgContactFragment", orgName, orgId, OrgNodeItemUtils.createRootLabelObject(orgId));
            }
        });
    }

    /**
     * Every navigation from this adapter ends here; with no IFragmentSwitch the tap has no effect.
     */
    private void openOrgFragment(String tag, String orgName, long orgId, OrgNodeItemObject nodeItem) {
        if (AndroidInstantRuntime.support(CommonContactAdapter.$ipChange, "54135")) {
            com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.$ipChange;
            instantRuntime.ipc$dispatch("54135", new Object[]{this, tag, orgName, Long.valueOf(orgId), nodeItem});
            return;
        }
        if (fragmentSwitch != null) {
            fragmentSwitch.switchFragment(tag, orgName, orgId, nodeItem);
        }
    }

    /**
     * Renders contact rows of a group through the shared contact list cells. Its item list is set
     * in getContactChildView.
     */
    public class ContactAdapter extends BaseContactAdapter<CommonContactObject> {
        private transient static com.android.alibaba.ip.runtime.IpChange $ipChange;

        /**
         * chooseType goes to BaseContactAdapter, and getContactItemViewType reads it back as
         * mChooseType.
         */
        public ContactAdapter(Activity activity, int chooseType) {
            super(activity, chooseType);
        }

        @Override
        public BaseContactViewHolder.OrgType getContactItemViewType(int position) {
            if (AndroidInstantRuntime.support(CommonContactAdapter.ContactAdapter.$ipChange, "53928")) {
                com.android.alibaba.ip.runtime.IpChange instantRuntime = CommonContactAdapter.ContactAdapter.$ipChange;
                return (BaseContactViewHolder.OrgType) instantRuntime.ipc$dispatch("53928", new Object[]{this, Integer.valueOf(position)});
            }
            // choose types 1 and 2 show the single-select item
            if (mChooseType == 1
                    || mChooseType == 2) {
                return BaseContactViewHolder.OrgType.COMMON_CONTACT;
            } else {
                return BaseContactViewHolder.OrgType.MULTI_COMMON_CONTACT;
            }
        }
    }
}
