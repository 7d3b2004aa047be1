/*
 * Holds one page of a department listing: the department being listed (parent), its
 * sub-departments, its members, the total count and whether more pages remain. Callers fill it
 * through the setters, and the size getters treat a list that was never set as empty. The object
 * is passed between components as a Parcelable, so writeToParcel and the private Parcel
 * constructor must handle the fields in the same order. The nested department and member models
 * are written and read by their own Parcelable code.
 */
package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.ArrayList;
import java.util.List;

public class DepartmentGroupModel extends AbsBaseModel {

    private int total;

    private boolean hasMore = false;

    private DepartmentModel parent;

    private List<DepartmentModel> departments;

    private List<DepartmentMemberModel> members;

    /**
     * pageSize is not written to the parcel, so a copy rebuilt from a Parcel always has the
     * default of 20.
     */
    private int pageSize = 20;

    public DepartmentGroupModel() {

    }

    public DepartmentModel getParent() {
        return parent;
    }

    public void setParent(DepartmentModel parent) {
        this.parent = parent;
    }

    public void setDepartments(List<DepartmentModel> departments) {
        this.departments = departments;
    }

    public List<DepartmentModel> getDepartments() {
        return departments;
    }

    /**
     * Returns 0 instead of failing when no department list has been set.
     */
    public int getDepartmentSize() {
        return departments == null ? 0 : departments.size();
    }

    public List<DepartmentMemberModel> getMembers() {
        return members;
    }

    public void setMembers(List<DepartmentMemberModel> members) {
        this.members = members;
    }

    public int getMemberSize() {
        return members == null ? 0 : members.size();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public String toString() {
        return "DepartmentGroupModel [hasMore=" + hasMore + ", total=" + total + ", parent=" + parent
                + ", departments=" + departments + ", members=" + members + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        // hasMore goes into the parcel as an int through the base-model helper, and the
        // constructor turns it back into a boolean with getBooleanValue.
        dest.writeInt(getIntValue(hasMore));
        dest.writeParcelable(parent, flags);
        dest.writeList(departments);
        dest.writeList(members);
    }

    public static final Parcelable.Creator<DepartmentGroupModel> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new DepartmentGroupModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new DepartmentGroupModel[size];
        }
    };

    /**
     * The lists are created before readList fills them, so a group rebuilt from a Parcel never
     * holds null department or member lists.
     */
    private DepartmentGroupModel(Parcel in) {
        total = in.readInt();
        hasMore = getBooleanValue(in.readInt());
        parent = in.readParcelable(DepartmentModel.class.getClassLoader());
        departments = new ArrayList<DepartmentModel>();
        in.readList(departments, DepartmentModel.class.getClassLoader());
        members = new ArrayList<DepartmentMemberModel>();
        in.readList(members, DepartmentMemberModel.class.getClassLoader());
    }

}
