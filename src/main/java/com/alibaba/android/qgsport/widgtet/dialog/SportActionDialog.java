/*
 * Shows a bottom sheet of ActionBean entries in a RecyclerView, using a list passed in through the
 * fragment arguments. newInstance stores the list under BaseDialog.parms, onCreate reads it back
 * into mDatas, and convertView, called later from BaseDialog.onCreateView, hands that same list to
 * a DialogListAdapter. A tap dismisses the dialog, passes the tapped entry to showAction and then
 * forwards the click to the listener set on BaseDialog.
 */
package com.alibaba.android.qgsport.widgtet.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.step.bean.ActionBean;
import com.alibaba.android.qgsport.widgtet.dialog.adapter.DialogListAdapter;
import com.alibaba.android.qgsport.widgtet.dialog.base.BaseDialog;
import com.alibaba.android.qgsport.widgtet.dialog.base.ViewHolder;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.alibaba.android.qgsport.widgtet.recycler.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class SportActionDialog extends BaseDialog {

	private RecyclerView mRecyclerView;
	private DialogListAdapter mAdapter;
	/**
	 * Filled in onCreate, before convertView runs, and stays null when the fragment has no
	 * arguments; both the adapter and the click handler read this one list.
	 */
	private ArrayList<ActionBean> mDatas;

	@Override
	public int setUpLayoutId() {
		return R.layout.dialog_bottom_sheet;
	}

	@Override
	public void convertView(ViewHolder holder, final BaseDialog baseDialog) {
		mRecyclerView = (RecyclerView) holder.getView(R.id.dialog_recyclerview);
		mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
		mAdapter = new DialogListAdapter(getActivity(), R.layout.item_dialog, mDatas);
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				baseDialog.dismiss();
				// The adapter position indexes mDatas directly because the adapter was built on
				// this same list, so a tap on the third row picks mDatas.get(2).
				showAction(mDatas.get(position));

				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(view, holder, position);
				}
			}
		});
	}

	// Reads the action type; no action is handled here yet
	private void showAction(ActionBean actionBean){
		actionBean.getType();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle == null) {
			return;
		}
		mDatas = bundle.getParcelableArrayList(parms);
	}

	public static SportActionDialog newInstance(ArrayList<ActionBean> parms){
		Bundle bn = new Bundle();
		bn.putParcelableArrayList(BaseDialog.parms,parms);
		SportActionDialog js = new SportActionDialog();
		js.setArguments(bn);
		return js;
	}

	/**
	 * Builds the default menu of settings, help, share and cancel, titled from string resources,
	 * with types 1 to 4 in that order; DialogListAdapter shows its divider only for type 4, the
	 * cancel entry.
	 */
	public static ArrayList<ActionBean> createBottomShowList() {
		ArrayList<ActionBean> list = new ArrayList<>();
		list.add(new ActionBean(ResHelper.getString(R.string.sport_dialog_setting),"", 1));
		list.add(new ActionBean(ResHelper.getString(R.string.sport_dialog_help),"", 2));
		list.add(new ActionBean(ResHelper.getString(R.string.sport_dialog_share),"", 3));
		list.add(new ActionBean(ResHelper.getString(R.string.sport_dialog_cancel),"", 4));

		return list;
	}
}
