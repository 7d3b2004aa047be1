/*
 * Turns an integer view type into a new cell holder. It compares the type with the ordinal of each
 * BaseContactViewHolder.OrgType constant in turn and constructs the matching subclass with the
 * given activity. The returned holder has only its activity set; adapter, control, choose type and
 * per-row models come later through the setters on BaseContactViewHolder.
 */
package com.alibaba.android.user.contact.organization.base;

import android.app.Activity;

import com.alibaba.android.user.contact.organization.commoncontact.CommonContactViewHolder;
import com.alibaba.android.user.contact.organization.commoncontact.MultiCommonViewHolder;
import com.alibaba.android.user.contact.organization.friendcontact.FriendViewHolder;
import com.alibaba.android.user.contact.organization.friendcontact.MultiFriendViewHolder;
import com.alibaba.android.user.contact.organization.member.ManageEmployViewHolder;
import com.alibaba.android.user.contact.organization.orgcontact.DeptViewHolder;
import com.alibaba.android.user.contact.organization.orgcontact.EmployeeViewHolder;
import com.alibaba.android.user.contact.organization.orgcontact.LabelViewHolder;
import com.alibaba.android.user.contact.organization.orgcontact.MultipleDeptEmployeeViewHolder;
import com.alibaba.android.user.contact.organization.orgcontact.MultipleDeptViewHolder;
import com.alibaba.android.user.contact.organization.orgcontact.MultipleEmployeeViewHolder;
import com.alibaba.android.user.contact.organization.orgcontact.SingleDeptViewHolder;
import com.alibaba.android.user.contact.organization.orgcontact.SingleEmployeeViewHolder;

public class BaseViewHolderFactory {

    /**
     * Codes follow OrgType declaration order, so type 0 gives a DeptViewHolder, 1 an
     * EmployeeViewHolder, 8 a FriendViewHolder and 13 a LabelViewHolder. Each call builds a fresh
     * instance; nothing is cached or shared between calls, so two rows asking for the same type
     * get separate holders.
     */
    public static BaseContactViewHolder createViewHolder(int type,Activity activity,BaseContactAdapter adapter){
        if(type == BaseContactViewHolder.OrgType.EMPLOYEE.ordinal()){
            return new EmployeeViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.DEPT.ordinal()){
            return new DeptViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.SINGLE_EMPLOYEE.ordinal()){
            return new SingleEmployeeViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.SINGLE_DEPT.ordinal()){
            return new SingleDeptViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.MULTIPLE_EMPLOYEE.ordinal()) {
            return new MultipleEmployeeViewHolder(activity);
        }else if(type== BaseContactViewHolder.OrgType.MULTIPLE_DEPT_EMPLOYEE.ordinal() ){
            return new MultipleDeptEmployeeViewHolder(activity);
        }else if(type== BaseContactViewHolder.OrgType.MULTIPLE_DEPT.ordinal() ){
            return new MultipleDeptViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.EDITOR_EMPLOYEE.ordinal()){
            return new DeptViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.FRIEND.ordinal()){
            return new FriendViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.MULTI_FRIEND.ordinal()){
            return new MultiFriendViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.COMMON_CONTACT.ordinal()){
            return new CommonContactViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.MULTI_COMMON_CONTACT.ordinal()){
            return new MultiCommonViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.EDIT_EMPLOYEE.ordinal()){
            return new ManageEmployViewHolder(activity);
        }else if(type == BaseContactViewHolder.OrgType.LABEL.ordinal()){
            return new LabelViewHolder(activity);
        }
        // Any code outside the OrgType ordinals, such as -1 or 14, falls through every branch and
        // yields null, so callers have to check the result before calling createView or any other
        // method on it.
        return null;
    }
}
