/*
 * Base class for search result rows: a subclass is built with an Activity and a layout resource
 * id, createView inflates that layout and passes it to the subclass's initView to find child
 * views, and refresh later binds a BaseModel into them. The text helpers show highlighted text, or
 * hide the view when the string is null or empty. The owner feeds in per-row state through the
 * setters: the collapsed-state map, position, tab code and divider visibility.
 */
package com.alibaba.android.search.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.widgets.ExpandableTextView;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.util.Map;

public abstract class AbsSearchViewHolder {

    private int mLayoutId;
    protected Activity mContext;
    protected Map<Object, Boolean> mCollapsedStatus;
    protected View      mDivider;
    protected int       mPosition;
    /**
     * Starts as the NONE tab code until setSearchTabCode is called; subclasses copy it into the
     * click logs they commit.
     */
    protected int mSearchTabCode = SearchLogConsts.SearchTabCode.NONE.getValue();

    public AbsSearchViewHolder(Activity context, int resId) {
        mContext = context;
        mLayoutId = resId;
    }

    protected abstract void initView(View convertView);

    public abstract void refresh(BaseModel model, AbsListView listView);

    /**
     * Returns null when the holder has no Activity; otherwise it inflates without a parent and
     * then calls initView, so subclass view fields exist only after this call.
     */
    public View createView() {
        if (mContext == null) {
            return null;
        }
        View view = mContext.getLayoutInflater().inflate(getLayoutId(), null);
        initView(view);
        return view;
    }

    protected int getLayoutId() {
        return mLayoutId;
    }

    public void setCollapsedStatus(Map<Object, Boolean> collapsedStatus) {
        mCollapsedStatus = collapsedStatus;
    }

    /**
     * Passes the shared mCollapsedStatus map and targetId to the widget so that collapse state is
     * kept per item; an empty string hides the view.
     */
    protected void setExpandableTextView(ExpandableTextView view, String s, Object targetId) {
        if (!TextUtils.isEmpty(s)) {
            view.setVisibility(View.VISIBLE);
            view.setText(HighlightUtil.summaryHighlightedString(mContext, s), mCollapsedStatus, targetId);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void setText(ExpandableTextView view, String s) {
        if (!TextUtils.isEmpty(s)) {
            view.setVisibility(View.VISIBLE);
            view.setText(HighlightUtil.summaryHighlightedString(mContext, s));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void setText(TextView view, String s) {
        if (!TextUtils.isEmpty(s)) {
            view.setVisibility(View.VISIBLE);
            view.setText(HighlightUtil.summaryHighlightedString(mContext, s));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * mDivider is assigned by subclasses in initView, so before that this call does nothing.
     */
    public void setDividerVisibility(int visibility) {
        if (null != mDivider) {
            mDivider.setVisibility(visibility);
        }
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setSearchTabCode(int searchTabCode) {
        mSearchTabCode = searchTabCode;
    }
}
