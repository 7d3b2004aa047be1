/*
 * Base list adapter for contact rows in which each row kind has its own view holder. getView asks
 * the subclass for the row's OrgType, whose ordinal is the view type. It creates a holder through
 * BaseViewHolderFactory when no view is recycled and keeps the holder in the view's tag. Before
 * binding, it passes the holder the count, optional neighbour models and whether the next row has
 * the same type. The three isNeed hooks let subclasses opt in to neighbour models.
 */
package com.alibaba.android.user.contact.organization.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.uidic.cells.CheckableCell;
import com.alibaba.android.user.R;
import com.alibaba.android.user.views.ArrayListAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseContactAdapter<T> extends ArrayListAdapter<T> {
	private static transient /* synthetic */ IpChange $ipChange;
	protected Activity mActivity;
	/**
	 * Copied into each holder only when its view is created.
	 */
	protected int mChooseType;
	protected int mSource;
	//is:组织架构 tab type
	public String mFragmentType;

	public BaseContactAdapter(Activity activity, int chooseType) {
		super(activity);
		mActivity = activity;
		mChooseType = chooseType;
	}

	@Override
	public int getItemViewType(int position) {
		if (AndroidInstantRuntime.support($ipChange, "53297")) {
			return ((Integer) $ipChange.ipc$dispatch("53297", new Object[]{this, position}))
					.intValue();
		}
		// The ordinal lies in 0 to OrgType.values().length - 1, which matches getViewTypeCount.
		return getContactItemViewType(position).ordinal();
	}

	public abstract BaseContactViewHolder.OrgType getContactItemViewType(int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (AndroidInstantRuntime.support($ipChange, "53304")) {
			return (View)$ipChange.ipc$dispatch("53304", new Object[]{this, Integer.valueOf(position), convertView, parent});
		}
		View view = convertView;
		final BaseContactViewHolder holder;
		final T item;
		int type = getItemViewType(position);
		// The last row gets -1. With 3 rows, position 2 has no next row, so nextType is -1.
		int nextType = position < getCount() - 1 ? getItemViewType(position + 1) : -1;
		// chooseType and source are set only when a view is first created. A recycled view
		// keeps those values from its creation; the count is refreshed on every bind.
		if (view == null) {
			holder = BaseViewHolderFactory.createViewHolder(type, mActivity, this);
			view = holder.createView();
			holder.setChooseType(mChooseType);
			holder.setSource(mSource);
			holder.initControl();
			holder.initAdapter(this);
			view.setTag(holder);
		} else {
			holder = (BaseContactViewHolder) view.getTag();
		}
		holder.setCount(getCount());
		// Neighbour models are set when the hook asks for it; a missing neighbour is set to null,
		// so a recycled holder does not keep a model from its previous position.
		if(isNeedPreModel()){
			holder.setPreModel(position > 0 ? mList.get(position - 1) : null);
		}
		if(isNeedCurrModel() && position >= 0){
			holder.setCurrModel(mList.get(position));
		}
		if(isNeedLastModel()){
			holder.setLastModel((position + 1) < mList.size() ? mList.get(position + 1) : null);
		}
		// True when the next row has this row's type or there is no next row, so the last row
		// counts as followed by its own kind.
		holder.setNextTypeSame(type == nextType || nextType == -1 ? true : false);
		item = mList.get(position);
		// A null item is not bound and gets no click listener.
		if (item != null) {
			holder.handlerViewHolder(item, position, parent);
			// 没有 checkable cell 时才设置点击事件
			if((CheckableCell) view.findViewById(R.id.checkable_cell) == null){
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AndroidInstantRuntime.support($ipChange, "53279")) {
							$ipChange.ipc$dispatch("53279", new Object[]{this, v});
							return;
						}
						holder.onViewClick(item, position);
					}
				});
			}
		}
		return view;
	}

	/**
	 * 当前baseadapter 是否需要获取前一个model
	 */
	public boolean isNeedPreModel(){
		if (AndroidInstantRuntime.support($ipChange, "53322")) {
			return ((Boolean) $ipChange.ipc$dispatch("53322", new Object[]{this}));
		}
		// Default false, so getView skips setPreModel; the other two hooks also default to false.
		return false;
	}

	/**
	 * 当前baseadapter 是否需要获取当前model
	 */
	public boolean isNeedCurrModel(){
		if (AndroidInstantRuntime.support($ipChange, "53316")) {
			return ((Boolean) $ipChange.ipc$dispatch("53316", new Object[]{this}));
		}
		return false;
	}

	/**
	 * 当前baseadapter 是否需要获取后一个model
	 */
	public boolean isNeedLastModel(){
		if (AndroidInstantRuntime.support($ipChange, "53320")) {
			return ((Boolean) $ipChange.ipc$dispatch("53320", new Object[]{this}));
		}
		return false;
	}

	@Override
	public int getViewTypeCount() {
		if (AndroidInstantRuntime.support($ipChange, "53314")) {
			return ((Integer) $ipChange.ipc$dispatch("53314", new Object[]{this}))
					.intValue();
		}
		// One view type per OrgType constant, matching the ordinals used by getItemViewType.
		return BaseContactViewHolder.OrgType.values().length;
	}

	public void setFragmentType(String fragmentType){
		if (AndroidInstantRuntime.support($ipChange, "53324")) {
			$ipChange.ipc$dispatch("53324", new Object[]{this, fragmentType});
			return;
		}
		mFragmentType = fragmentType;
	}

	/**
	 * Also sets the source that each newly created holder receives through setSource.
	 */
	public BaseContactAdapter(Activity activity, int chooseType, int source) {
		this(activity, chooseType);
		mSource = source;
	}
}
