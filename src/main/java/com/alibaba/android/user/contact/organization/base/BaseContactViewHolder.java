/*
 * Base for contact list cells: a subclass supplies the layout id, child-view setup, binding and
 * click handling, while this class inflates the view and holds per-row context passed in through
 * setters. A caller creates the holder, gives it the adapter with initAdapter, and calls
 * initControl to fetch the selection control from the hosting activity. It then sets the choose
 * type, count, source and the current, previous and last models before binding. The OrgType
 * ordinals are the integer type codes that BaseViewHolderFactory turns into concrete holders.
 */
package com.alibaba.android.user.contact.organization.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.IChooseControl;

/**
 * 适配器child view
 * 
 */
public abstract class BaseContactViewHolder<T> {

    protected Activity mActivity;
    protected int      mChooseType;
    /**
     * Stays null unless initControl runs while the holder's activity is a BaseContactActivity.
     */
    protected IChooseControl mChooseControl;
    protected int      totalCount;
    protected T        currModel;
    protected T        lastModel;
    protected  T        preModel;
    protected boolean  nextTypeSame;
    protected BaseContactAdapter mAdapter;
    protected int mSource;

    public BaseContactViewHolder(Activity activity) {
        this.mActivity = activity;
    }

    // 返回view
    public View createView() {
        // Inflating with a null root attaches the view to no parent, so the layout root's own
        // params are not applied against one. initChildView then runs on the fresh view before it
        // is returned.
        View v = mActivity.getLayoutInflater().inflate(getItemLayoutId(), null);
        initChildView(v);
        return v;
    }

    //控制类
    public abstract Class getControlClass();

    /**
     * cell的layout id
     */
    public abstract int getItemLayoutId();

    /**
     * 获得数量
     */
    public int getCount() {
        return totalCount;
    }

    /**
     * 初始化子view
     */
    public abstract void initChildView(View view);

    /**
     * 处理viewHolder
     * 
     * @param t
     */
    public abstract void handlerViewHolder(T t, int position, ViewGroup parent);

    /**
     * view被点击
     * 
     * @param t
     * @param position
     */
    public abstract void onViewClick(T t, int position);

    /**
     * 初始化适配器
     * 
     * @param mAdapter
     */
    public void initAdapter(BaseContactAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * init control
     */
    public void initControl() {
        // With any other activity type, mChooseControl keeps its previous value, which may be
        // null.
        if(mActivity instanceof  BaseContactActivity){
            BaseContactActivity activity = (BaseContactActivity) mActivity;
            mChooseControl = activity.getControl(getControlClass());
        }
    }

    /**
     * 设置选择类型
     * 
     * @param mChooseType
     */
    public void setChooseType(int mChooseType) {
        this.mChooseType = mChooseType;
    }

    /**
     * 设置可以显示的数量
     */
    public void setCount(int count) {
        totalCount = count;
    }

    public void setCurrModel(T currModel) {
        this.currModel = currModel;
    }

    public void setLastModel(T lastModel) {
        this.lastModel = lastModel;
    }

    public void setNextTypeSame(boolean flag) {
        nextTypeSame = flag;
    }

    public void setPreModel(T preModel) {
        this.preModel = preModel;
    }

    public void setSource(int mSource) {
        this.mSource = mSource;
    }

    public enum OrgType {
        /**
         * Ordinals are the type codes, so inserting or reordering constants changes which holder
         * each stored code selects; for example EMPLOYEE is 1 and LABEL is 13.
         */
        DEPT, EMPLOYEE, MULTIPLE_EMPLOYEE, MULTIPLE_DEPT_EMPLOYEE, MULTIPLE_DEPT, SINGLE_EMPLOYEE, SINGLE_DEPT, EDITOR_EMPLOYEE,FRIEND,MULTI_FRIEND,COMMON_CONTACT,MULTI_COMMON_CONTACT,EDIT_EMPLOYEE,LABEL
    }
}
