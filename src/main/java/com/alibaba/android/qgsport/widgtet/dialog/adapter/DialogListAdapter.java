/*
 * Binds each ActionBean to an item row, setting its title text and toggling the row's divider by
 * the entry's type.
 */
package com.alibaba.android.qgsport.widgtet.dialog.adapter;

import android.content.Context;
import android.view.View;

import com.alibaba.android.qgsport.R;
import com.alibaba.android.qgsport.step.bean.ActionBean;
import com.alibaba.android.qgsport.widgtet.recycler.BaseViewHolder;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;

import java.util.List;

public class DialogListAdapter extends CommonAdapter<ActionBean> {

	public DialogListAdapter(Context context, int layoutId, List<ActionBean> lists) {
		super(context, layoutId, lists);
	}

	@Override
	public void convert(BaseViewHolder holder, int position) {
		ActionBean actionBean = getCurrentDatas().get(position);

		// A null entry skips binding, so the row keeps whatever text and divider state it already
		// had.
		if (actionBean != null) {
			holder.setSysTypefaceText(R.id.dialog_text, actionBean.getTitle());
			View line = holder.getView(R.id.dialog_divider);
			// Divider is shown only above the cancel entry (type 4)
			if (actionBean.getType() == 4) {
				line.setVisibility(View.VISIBLE);
			}else{
				line.setVisibility(View.GONE);
			}
		}
	}
}
