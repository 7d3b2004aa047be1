/*
 * Sub-department row that also draws a tree connector: initViews adds the connector views on top
 * of the parent's binding, and four setters choose which connector pieces show and whether the
 * parent's avatar shows. The setters assume initViews found all three views.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.view.View;

import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.utils.ViewUtil;

public class ContactBranchSubDepartmentViewHolder extends ContactSubDepartmentViewHolder {

    private View branchTopCell, branchView, branchLineDown;

    public ContactBranchSubDepartmentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews(View contentView) {
        // Parent views are bound first; the down line is looked up inside the branch view, so
        // branchView must be found before it.
        super.initViews(contentView);
        if (contentView != null) {
            branchView = contentView.findViewById(R.id.v_branch);
            branchTopCell = contentView.findViewById(R.id.v_branch_top_cell);
            branchLineDown = branchView.findViewById(R.id.v_branch_line_down);
        }
    }

    /**
     * 设置分支不存在
     */
    public void setBranchGone() {
        // Pieces are hidden with INVISIBLE rather than GONE, so the row keeps its layout space
        // whichever setter runs.
        branchTopCell.setVisibility(View.INVISIBLE);
        branchView.setVisibility(View.INVISIBLE);
        branchLineDown.setVisibility(View.INVISIBLE);
        ViewUtil.setViewVisible(getAvatarFromParent(), View.VISIBLE);

    }

    /**
     * 设置最后一项
     */
    public void setBranchLastDept() {
        branchTopCell.setVisibility(View.INVISIBLE);
        branchView.setVisibility(View.VISIBLE);
        branchLineDown.setVisibility(View.INVISIBLE);
        ViewUtil.setViewVisible(getAvatarFromParent(), View.INVISIBLE);
    }

    /**
     * 设置中间项
     */
    public void setBranchMiddleDept() {
        // Middle and last rows both show the branch and hide the avatar; they differ only in the
        // down line, which continues the connector past a middle row.
        branchTopCell.setVisibility(View.INVISIBLE);
        branchView.setVisibility(View.VISIBLE);
        branchLineDown.setVisibility(View.VISIBLE);
        ViewUtil.setViewVisible(getAvatarFromParent(), View.INVISIBLE);
    }

    /**
     * 设置branch为第一项
     */
    public void setBranchTop() {
        branchTopCell.setVisibility(View.VISIBLE);
        branchView.setVisibility(View.INVISIBLE);
        branchLineDown.setVisibility(View.INVISIBLE);
        ViewUtil.setViewVisible(getAvatarFromParent(), View.VISIBLE);
    }

    @Override
    public void refresh(ContactHomePageModel homePageModel) {
        super.refresh(homePageModel);
    }

    public static int getLayoutId() {
        return R.layout.fragment_contact_home_main_org_sub_branch_layout;
    }
}
