/*
 * Renders the search category tabs as a row of views, each showing a name, an optional hit count
 * and a line that marks the selected tab. A shared tabWidth sizes every tab and is computed from
 * the window width and a minimum-width resource. It is recomputed when a non-empty list is set,
 * and through a fold-screen listener when FoldScreenUtil reports a size change. The selected
 * SearchGroupType is matched to each model by comparing its value with the model id, and taps are
 * forwarded to the registered OnItemClickListener with the row position.
 */
package com.alibaba.android.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.GlobalSearchTabModel;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.fold.UpdateViewSizeListener;
import com.calteno.open.foundation.utils.system.SystemInfo;

import java.util.List;

public class GlobalSearchTabAdapter extends ArrayListAdapter<GlobalSearchTabModel> {
    /**
     * Must stay non-null, since getView dereferences it for every row.
     */
    private SearchGroupType selectedTab = SearchGroupType.ALL;
    private Context context;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * An UNSPECIFIED spec with size 0 lets the name measure at its natural width, which the
     * fallback tab width relies on.
     */
    private int measureSpec;
    private int tabWidth;

    public GlobalSearchTabAdapter(Activity context) {
        super(context);
        this.context = context;
        measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Starts from an assumed five tabs so rows have a width before any list arrives; setList
        // replaces this with the real count.
        updateTabWidth(5);
    }

    /**
     * Uses the minimum width unless count tabs at that width fit in the window, and then splits
     * the window evenly. With a 1080 px window, a 150 px minimum and 5 tabs, 750 < 1080 gives 216
     * px. With a 250 px minimum, 1250 is not smaller, so 250 stays and the row is wider than the
     * window. A count of zero or less keeps the previous width.
     */
    private void updateTabWidth(int count) {
        if (count <= 0) {
            return;
        }
        int windowWidth = SystemInfo.INSTANCE.getCurrentWindowWidth(context);
        tabWidth = context.getResources().getDimensionPixelSize(R.dimen.search_tab_min_width);
        if (tabWidth * count < windowWidth) {
            tabWidth = windowWidth / count;
        }
    }

    public SearchGroupType getCurrentSelectedTab() {
        return selectedTab;
    }

    /**
     * Returns the index of the first model whose id equals the type's value. It also returns 0 for
     * null input, an empty list or no match, so that result cannot be told apart from a match on
     * the first tab.
     */
    public int getPosition(SearchGroupType searchGroupType) {
        if (searchGroupType != null && mList != null && !mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                GlobalSearchTabModel tabModel = mList.get(i);
                if (tabModel != null && searchGroupType.getValue() == tabModel.getId()) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TabViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new TabViewHolder();
            Context contextView = context == null ? DingtalkBase.getInstance().getApplication() : context;
            convertView = LayoutInflater.from(contextView).inflate(R.layout.item_global_search_tab, null);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.countTv = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.selecetedView = convertView.findViewById(R.id.selected_line);
            viewHolder.unselecetedView = convertView.findViewById(R.id.unselected_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TabViewHolder) convertView.getTag();
        }

        // Set on every bind because the listener captures this row's position, which changes when
        // a view is recycled; the parent is passed as null and the id as -1.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, position, -1L);
                }
            }
        });

        GlobalSearchTabModel tabModel = mList.get(position);
        // A null model leaves the view as it was inflated or last bound.
        if (tabModel == null) {
            return convertView;
        }

        viewHolder.nameTv.setText(tabModel.getName());
        TypefaceManager.setTextViewDefaultFont(viewHolder.nameTv);
        if (tabModel.getId() == selectedTab.getValue()) {
            viewHolder.selecetedView.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        } else {
            viewHolder.selecetedView.setVisibility(View.INVISIBLE);
            viewHolder.unselecetedView.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(ResHelper.getColor(R.color.ui_common_tab_bar_level2_inactive_bg_color));
        }
        // Measured here so the fallback branch below can read the text's measured width.
        viewHolder.nameTv.measure(measureSpec, measureSpec);

        RelativeLayout tabParentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_tab);
        // A positive width is applied directly. The listener recalculates it from the current list
        // size when FoldScreenUtil invokes it, and writes the result into the layout params it
        // receives.
        if (tabWidth > 0) {
            tabParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(tabWidth,
                    AndTools.dp2px(context, 44.0f)));
            FoldScreenUtil.registerReceiver(getActivity(), tabParentLayout, new UpdateViewSizeListener() {
                @Override
                public void updateViewSize(@NonNull Context context, @NonNull View view,
                                           @NonNull ViewGroup.LayoutParams layoutParams) {
                    if (!CollectionUtil.isEmpty(getList())) {
                        updateTabWidth(getList().size());
                        layoutParams.width = tabWidth;
                    }
                }
            });
        } else {
            // Otherwise the tab hugs its text plus 24 dp of padding, at the same 44 dp height.
            tabParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    (viewHolder.nameTv.getMeasuredWidth() + AndTools.dp2px(context, 24.0f)),
                    AndTools.dp2px(context, 44.0f)));
        }

        // Counts show only on unselected tabs with hits: 7 becomes (7), and anything above 99,
        // such as 150, becomes (99+).
        if (tabModel.getCount() > 0 && tabModel.getId() != selectedTab.getValue()) {
            String count = tabModel.getCount() > 99 ? StringUtils.getAppendString("(", "99+") : StringUtils.getAppendString("(", String.valueOf(tabModel.getCount()));
            viewHolder.countTv.setText(StringUtils.getAppendString(count, ")"));
            viewHolder.countTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.countTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Does not notify, so the caller has to refresh the adapter before the new highlight appears.
     */
    public void setCurrentSelectedTab(SearchGroupType searchGroupType) {
        selectedTab = searchGroupType;
    }

    @Override
    public void setList(List<GlobalSearchTabModel> list) {
        if (list != null && !list.isEmpty()) {
            updateTabWidth(list.size());
        }
        super.setList(list);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public class TabViewHolder {
        public TextView countTv;
        public TextView nameTv;
        public View selecetedView;
        public View unselecetedView;
    }
}
