/*
 * Shows the tip row that separates recall search results. It keeps the inflated root so
 * `SearchUtils.updateRecallLabelTip` can rewrite the label for the current keyword. An empty
 * keyword or null item leaves the previous label in place.
 */
package com.alibaba.android.search.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.search.R;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.utils.SearchUtils;

public class RecallSearchTipDividerViewHolder extends AbsSearchViewHolder {

    private View rootView;

    public RecallSearchTipDividerViewHolder(Activity activity, int resId) {
        super(activity,  resId);
    }

    @Override
    protected void initView(View convertView) {
        if (convertView == null) {
            return;
        }
        // The whole row is kept because the tip helper works from the root view, not from a single
        // child.
        rootView = convertView;
        this.mDivider = convertView.findViewById(R.id.top_divider);
    }

    @Override
    public void refresh(BaseModel item, AbsListView view) {
        if(item != null && !TextUtils.isEmpty(item.getKeyword())) {
            SearchUtils.updateRecallLabelTip(rootView, "", item.getKeyword());
        }
    }
}
