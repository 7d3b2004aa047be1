/*
 * Turns an integer view type into a contact-list view holder. The int is first mapped to a
 * ContactHomePageModel.ItemType, then the matching holder's layout is inflated against the parent
 * and wrapped in that holder. Every ItemType not listed, such as DepartmentOnlyHome or
 * BottomMineInfo, falls through to the invalid holder. The inflation context is the host activity
 * when given, which keeps the activity theme, and otherwise the application.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;

public class ContactViewHolderFactory {
    /**
     * Static and stateless; each call inflates a new view, so the caller decides when holders are
     * created and reused.
     */
    public static ContactBaseViewHolder getMicroViewHolder(final ViewGroup parent, int viewType, Activity hostActivity) {

        // 优先使用activity作为inflate的context，否则使用application
        Context context = hostActivity != null ? hostActivity : DingtalkBase.getInstance().getApplication();
        View rootView;
        ContactBaseViewHolder viewHolder;

        // The switch trusts this conversion; the view type must be the int form of an ItemType for
        // a real holder to be chosen.
        ContactHomePageModel.ItemType itemType = ContactHomePageModel.ItemType.getItemTypeFromInt(viewType);
        switch (itemType) {
            case Contact:
                // attachToRoot is false, so the parent supplies layout params but the view is not
                // added to it; the list adds it when it shows the row.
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
            case None:
                rootView = LayoutInflater.from(context).inflate(NoneOrgViewHolder.getLayoutId(), parent, false);
                viewHolder = new NoneOrgViewHolder(rootView);
                break;
            case OtherOrg:
                rootView = LayoutInflater.from(context).inflate(OtherOrgViewHolder.getLayoutId(), parent, false);
                viewHolder = new OtherOrgViewHolder(rootView);
                break;
            // This factory binds SubDepartment to ContactSubDepartmentViewHolder, while the
            // home-only factory uses the branch variant.
            case SubDepartment:
                rootView = LayoutInflater.from(context).inflate(ContactSubDepartmentViewHolder.getLayoutId(), parent, false);
                viewHolder = new ContactSubDepartmentViewHolder(rootView);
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
            // Catches every remaining type so the method always returns an inflated holder and
            // never null.
            default:
                rootView = LayoutInflater.from(context).inflate(ContactInvalidViewHolder.getLayoutId(), parent, false);
                viewHolder = new ContactInvalidViewHolder(rootView);
                break;
        }
        return viewHolder;
    }
}
