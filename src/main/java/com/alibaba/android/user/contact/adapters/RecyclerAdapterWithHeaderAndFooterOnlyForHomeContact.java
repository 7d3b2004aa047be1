/*
 * Binds home contact rows with holders from ContactViewHolderFactoryOnlyForHomeContact, using the
 * activity from the parent adapter. After the parent's binding, sub-department holders get a
 * branch-line style from their position, then refresh from their model. The branch style is
 * applied only when hasBranch is set.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.user.contact.adapters.holder.ContactBranchSubDepartmentViewHolder;
import com.alibaba.android.user.contact.adapters.holder.ContactViewHolderFactoryOnlyForHomeContact;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;

import java.util.List;

public class RecyclerAdapterWithHeaderAndFooterOnlyForHomeContact extends
    RecyclerAdapterWithHeaderAndFooter {
    /**
     * When false, onBind skips branch styling, and sub-department holders are only refreshed.
     */
    private boolean hasBranch = false;
    /**
     * Adapter position of the first branch row.
     */
    private int branchOffset = 1;
    private int branchCount = 0;

    public RecyclerAdapterWithHeaderAndFooterOnlyForHomeContact(
        List<ContactHomePageModel> commonEntityModels, Activity activity) {
        super(commonEntityModels, activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return ContactViewHolderFactoryOnlyForHomeContact.getMicroViewHolder(parent, viewType,
            this.getActivityFromParent());
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position,
                       ContactHomePageModel commonEntityModel) {
        super.onBind(holder, position, commonEntityModel);
        if (this.hasBranch) {
            if (holder instanceof ContactBranchSubDepartmentViewHolder) {
                ContactBranchSubDepartmentViewHolder contactBranchHolder
                    = (ContactBranchSubDepartmentViewHolder) holder;
                if (branchCount == 0) {
                    contactBranchHolder.setBranchGone();
                } else if (branchCount > 0) {
                    // Styles positions branchOffset through branchCount + branchOffset inclusive.
                    // For example, offset 1 and count 3 gives top at 1, middle at 2 and 3, last at
                    // 4, and hidden elsewhere.
                    int branchMin = branchOffset;
                    int branchMax = branchCount + branchOffset;
                    if (position == branchMin) {
                        contactBranchHolder.setBranchTop();
                    } else if (position > branchMin && position < branchMax) {
                        contactBranchHolder.setBranchMiddleDept();
                    } else if (position == branchMax) {
                        contactBranchHolder.setBranchLastDept();
                    } else {
                        contactBranchHolder.setBranchGone();
                    }
                }
            }
        }
        // Runs whether or not hasBranch is set, so sub-department rows always show their current
        // model.
        if (holder instanceof ContactBranchSubDepartmentViewHolder) {
            ContactBranchSubDepartmentViewHolder contactSubDepartmentViewHolder
                = (ContactBranchSubDepartmentViewHolder) holder;
            contactSubDepartmentViewHolder.refresh(commonEntityModel);
        }
    }
}
