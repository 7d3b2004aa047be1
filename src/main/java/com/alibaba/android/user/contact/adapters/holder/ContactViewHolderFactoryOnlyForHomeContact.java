/*
 * Builds view holders for the contact home page from an integer view type, following the same
 * steps as ContactViewHolderFactory. It converts the int to a ContactHomePageModel.ItemType,
 * inflates the chosen holder's layout against the parent without attaching it, and wraps the view
 * in the holder. It differs in three places: DepartmentOnlyHome and BottomMineInfo get their own
 * holders, and SubDepartment uses ContactBranchSubDepartmentViewHolder. Any other type gets the
 * invalid holder. The activity is preferred over the application as the inflation context.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;

public class ContactViewHolderFactoryOnlyForHomeContact {
    /**
     * Takes the same arguments as ContactViewHolderFactory.getMicroViewHolder, so an adapter can
     * switch factories without changing its call.
     */
    public static ContactBaseViewHolder getMicroViewHolder(final ViewGroup parent, int viewType, Activity hostActivity) {

        // 优先使用activity作为inflate的context，否则使用application
        Context context = hostActivity != null ? hostActivity : DingtalkBase.getInstance().getApplication();
        View rootView;
        ContactBaseViewHolder viewHolder;

        // An int that does not map to a listed ItemType reaches the default branch below.
        ContactHomePageModel.ItemType itemType = ContactHomePageModel.ItemType.getItemTypeFromInt(viewType);
        switch (itemType) {
            case Contact:
                rootView = LayoutInflater.from(context).inflate(ContactItemViewHolder.getLayoutId(), parent, false);
                viewHolder = new ContactItemViewHolder(rootView);
                break;
            case Header:
                rootView = LayoutInflater.from(context).inflate(ContactHeaderViewHolder.getLayoutId(), parent, false);
                viewHolder = new ContactHeaderViewHolder(rootView);
                break;
            case DataLoading:
                rootView = LayoutInflater.from(context).inflate(DataLoadingViewHolder.getLayoutId(), parent, false);
                viewHolder = new DataLoadingViewHolder(rootView);
                break;
            case Department:
                rootView = LayoutInflater.from(context).inflate(DepartmentViewHolder.getLayoutId(), parent, false);
                viewHolder = new DepartmentViewHolder(rootView);
                break;
            // Only this factory handles DepartmentOnlyHome; the general factory sends it to the
            // invalid holder.
            case DepartmentOnlyHome:
                rootView = LayoutInflater.from(context).inflate(DepartmentOnlyHomeViewHolder.getLayoutId(), parent, false);
                viewHolder = new DepartmentOnlyHomeViewHolder(rootView);
                break;
            case None:
                rootView = LayoutInflater.from(context).inflate(NoneOrgViewHolder.getLayoutId(), parent, false);
                viewHolder = new NoneOrgViewHolder(rootView);
                break;
            case OtherOrg:
                rootView = LayoutInflater.from(context).inflate(OtherOrgViewHolder.getLayoutId(), parent, false);
                viewHolder = new OtherOrgViewHolder(rootView);
                break;
            case SubDepartment:
                // For SubDepartment, the home page uses the branch holder instead of
                // ContactSubDepartmentViewHolder, so changes to one do not reach the other.
                rootView = LayoutInflater.from(context).inflate(ContactBranchSubDepartmentViewHolder.getLayoutId(), parent, false);
                viewHolder = new ContactBranchSubDepartmentViewHolder(rootView);
                break;
            case ContactTitle:
                rootView = LayoutInflater.from(context).inflate(ContactTitleViewHolder.getLayoutId(), parent, false);
                viewHolder = new ContactTitleViewHolder(rootView);
                break;
            case CreateOrg:
                rootView = LayoutInflater.from(context).inflate(CreateOrgViewHolder.getLayoutId(), parent, false);
                viewHolder = new CreateOrgViewHolder(rootView);
                break;
            case F2fGroup:
                rootView = LayoutInflater.from(context).inflate(F2fGroupViewHolder.getLayoutId(), parent, false);
                viewHolder = new F2fGroupViewHolder(rootView);
                break;
            // The bottom row with the user's own info exists only in this factory.
            case BottomMineInfo:
                rootView = LayoutInflater.from(context).inflate(ContactBottomMineInfoViewHolder.getLayoutId(), parent, false);
                viewHolder = new ContactBottomMineInfoViewHolder(rootView);
                break;
            // The default branch keeps the return value non-null for unknown types, because it
            // inflates a placeholder row.
            default:
                rootView = LayoutInflater.from(context).inflate(ContactInvalidViewHolder.getLayoutId(), parent, false);
                viewHolder = new ContactInvalidViewHolder(rootView);
                break;
        }
        return viewHolder;
    }
}
