/*
 * Binds one row of the contact home list that shows an organization or department node: the title,
 * an icon-font glyph with its color and size, an optional group entry, an unread indicator and
 * tree connector lines. initViews must run before refresh, because refresh writes straight into
 * the views it looks up. refresh first hides the optional views and clears the click listener, so
 * a reused holder does not keep the previous row's state. Only department components then go
 * through bindDepartment, which draws the tree lines, decides the group entry and sets a click
 * that opens the organization contact screen with a request built from the item.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.Component;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.contact.homepage.DepartmentItem;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.utils.ViewUtil;
import com.alibaba.android.user.widget.LineTreeView;
import com.alibaba.doraemon.navigator.IntentRewriter;

public class ContactSubDepartmentViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {
    // 通讯录二层组织列表展示
    private Context context;

    /**
     * Looked up once in initViews; refresh and bindDepartment use them without null checks, so
     * initViews must have received a non-null view.
     */
    private View componentView;
    private IconFontTextView iconView;
    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView contentText;
    private ImageView contentIndicator;
    private AdsView adsView;
    private View unionFlagView;
    private LineTreeView lineTreeView;

    // 图标字号（dp）
    private final int smallTextSize = 12;
    /**
     * refresh gives the branch glyph smallTextSize and every other glyph this size, so a reused
     * holder never keeps the size of an earlier row.
     */
    private final int largeTextSize = 18;

    public ContactSubDepartmentViewHolder(View view) {
        super(view);
        // Taken from the item view and later used for colors, strings, dp conversion and
        // navigation.
        context = view.getContext();
    }

    public static int getLayoutId() {
        return R.layout.fragment_contact_home_main_org_sub_layout;
    }

    /**
     * Returns null until initViews has run.
     */
    protected IconFontTextView getAvatarFromParent() {
        return iconView;
    }

    @Override
    public void initViews(View view) {
        if (view == null) {
            return;
        }
        componentView = view.findViewById(R.id.rl_component);
        iconView = (IconFontTextView) view.findViewById(R.id.if_icon);
        titleView = (TextView) view.findViewById(R.id.cell_title);
        contentLayout = (LinearLayout) view.findViewById(R.id.rl_cell_content);
        contentText = (TextView) view.findViewById(R.id.cell_content);
        TypefaceManager.setTextViewDefaultFont(titleView);
        TypefaceManager.setTextViewDefaultFont(contentText);
        contentIndicator = (ImageView) view.findViewById(R.id.cell_content_indicator);
        adsView = (AdsView) view.findViewById(R.id.view_ads);
        unionFlagView = view.findViewById(R.id.if_union_flag);
        lineTreeView = (LineTreeView) view.findViewById(R.id.line_tree_view);
    }

    @Override
    public void refresh(ContactHomePageModel homeItem) {
        // A null model or component returns without touching the views, so whatever the holder
        // last showed stays on screen.
        if (homeItem == null || homeItem.getComponent() == null) {
            return;
        }
        final Component component = homeItem.getComponent();
        titleView.setText(component.getName());
        // Resets the content entry, indicator, ads view, union flag, icon visibility and click so
        // that only bindDepartment can turn them back on.
        contentLayout.setVisibility(View.GONE);
        contentIndicator.setVisibility(View.GONE);
        adsView.setVisibility(View.GONE);
        ViewUtil.setViewVisible(unionFlagView, View.GONE);
        iconView.setVisibility(View.VISIBLE);
        componentView.setOnClickListener(null);
        // Without icon info, the glyph and color from an earlier bind are kept, although the icon
        // is still made visible.
        if (component.getIconInfo() != null) {
            iconView.setText(component.getIconInfo().getIconFontResId());
            iconView.setTextColor(context.getResources().getColor(component.getIconInfo().getIconFontColorResId()));
            if (component.getIconInfo().getIconFontResId() == R.string.icon_branch) {
                // 二层组织分支icon较小可单独调整
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
            } else {
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
            }
        }
        // The cast assumes that any component carrying the Department type value is a
        // DepartmentItem; other types keep only the title and icon.
        if (component.getType() == Component.ItemType.Department.getValue()) {
            bindDepartment((DepartmentItem)component);
        }
    }

    private void bindDepartment(DepartmentItem departmentItem) {
        updateTreeLines(departmentItem);
        // The entry is shown only when getGroupCreated is true, and the org setting check below
        // can hide it again.
        boolean canCreateOrgGroup = departmentItem.getGroupCreated();
        if (canCreateOrgGroup) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        ViewUtil.setViewVisible(unionFlagView, View.GONE);

        if (canCreateOrgGroup) {
            // 创建部门群（普通部门群）的入口放在部门后面展示
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            if (layoutParams != null) {
                // Sets 85dp converted to pixels, for example 170 px on a screen with density 2.0;
                // if the layout params are null, the width is left unchanged.
                layoutParams.width = AndTools.dp2px(context, 85f);
            }
            OrganizationSettingsObject organizationSettingsObject = UserEngine.getInstance().getOrganizationSetting(departmentItem.getOrgId());
            // When the org settings report isCcp, the entry is hidden even though getGroupCreated
            // was true; a missing settings object counts as false.
            if (organizationSettingsObject != null && organizationSettingsObject.isCcp) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                // The root department shows the create-org-group title, and any other department
                // shows the department group label.
                contentText.setText(departmentItem.isRootDepartment() ? context.getString(R.string.create_org_group_title) : context.getString(R.string.dt_org_manage_department_group));
            }
            // The text is made visible even when its parent layout was just hidden, so it only
            // shows once the layout is visible.
            ViewUtil.setViewVisible(contentText, View.VISIBLE);
        }
        // Any count above zero shows the indicator; zero or a negative count hides it.
        if (departmentItem.getUnreadCount() > 0) {
            contentIndicator.setVisibility(View.VISIBLE);
        } else {
            contentIndicator.setVisibility(View.GONE);
        }
        // Replaces the null listener set in refresh; the anonymous classes capture departmentItem,
        // so each tap uses the item bound at that time.
        componentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndTools.hideKeyboard(context, v);
                // Each tap clears the first-time flag, not just the first tap.
                PreferenceUtils.setUserBoolean("isFirstTimeContact", false);
                // The statistics event name tells the root-organization tap apart from the tap on
                // a specific department.
                if (departmentItem.isRootDepartment()) {
                    UserTraceUtil.clickStatistics("contact_organization_all_click", "userType=contact");
                } else {
                    UserTraceUtil.clickStatistics("contact_organization_my_click", "userType=contact");
                }
                // 跳转到组织架构
                DoraemonTools.getNavigator(context).to("https://qr.app.example/org_contact.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
                        builder.setInitFragmentKey("OrgContactFragment");
                        builder.setTitle(departmentItem.getOrgName());
                        builder.setNodeName(departmentItem.getOrgName());
                        builder.setDisplayOid(departmentItem.getOrgId());
                        builder.setOrgQuitAction(departmentItem.getOrgOperation());
                        builder.setAuthLevel(departmentItem.getAuthLevel());
                        builder.setShowCrmCustom(false);
                        builder.setCanManageContact(departmentItem.canManage());
                        // A root item passes the user role, while a specific department passes its
                        // department id and tree node in its place.
                        if (departmentItem.isRootDepartment()) {
                            // 企业组织
                            builder.setUserRole(departmentItem.getUserRole());
                        } else {
                            // 具体部门
                            builder.setDepartId(departmentItem.getDepartmentId());
                            builder.setCurrentNode(departmentItem.getNodeItem());
                        }
                        // The screen that opens reads the request under this extra key, so the key
                        // must match there.
                        intent.putExtra("intent_key_contact_choose_request", builder.build());
                        return intent;
                    }
                });
            }
        });
    }

    /**
     * Sets the tree connector lines and icon visibility from the item's icon kind; a null item or
     * a missing line view leaves them as they are.
     */
    private void updateTreeLines(DepartmentItem departmentItem) {
        if (departmentItem == null || null == lineTreeView) {
            return;
        }
        switch (departmentItem.getIconInfo()) {
            // The tree view is shown only for a department id of -1 that has child orgs; otherwise
            // its visibility stays as the previous bind left it.
            case ORG:
                // 企业组织节点
                if (departmentItem.getDepartmentId() == -1L
                        && departmentItem.isHasChildOrg()) {
                    // 显示企业组织节点留白，后面的树线直接画下来
                    lineTreeView.setVisibility(View.VISIBLE);
                    lineTreeView.hideTopMiddle();
                }
                break;
            case DEPT:
                // 部门节点不显示当前节点图标
                iconView.setVisibility(View.INVISIBLE);
                // 具体部门
                lineTreeView.setVisibility(View.VISIBLE);
                // The bottom segment is hidden only for the last org; nothing in this method shows
                // it again for later rows.
                if (departmentItem.isLastOrg()) {
                    // 最后一个节点，下方树线留白去掉
                    lineTreeView.hideBottom();
                }
                break;
            default:
                // Any icon kind other than ORG or DEPT hides the tree lines completely.
                lineTreeView.setVisibility(View.GONE);
                break;
        }
    }
}
