/*
 * Wraps a ListView bound to a SingleSelectAdapter inside a LinearLayout, so callers hand in a
 * collection of SelectItem rows and read back the selected payload. The constructor chain inflates
 * the layout, binds the adapter and then attaches the inflated root. After that, the row list, the
 * selected value and the listener all live on the adapter, and this view only forwards to it.
 */
package com.alibaba.android.ding.widget.select;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pnf.dex2jar8;

import java.io.Serializable;
import java.util.Collection;

import unnamed.AppResources;
import unnamed.SingleSelectAdapter;
import unnamed.IconResources;

public class SingleSelectedView extends LinearLayout {

    private ListView             listView;
    private SingleSelectAdapter  adapter;

    public SingleSelectedView(Context context) {
        this(context, null);
    }

    public SingleSelectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSelectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflated with a null parent, so layout params on the XML root are ignored; addView below
        // attaches it with this LinearLayout's default params instead.
        View rootView = LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_select_single_mode, null);
        listView = (ListView) rootView.findViewById(IconResources.id.list_view);
        adapter = new SingleSelectAdapter(getContext());
        listView.setAdapter(adapter);
        addView(rootView);
    }

    public void setDataList(Collection<SelectItem> dataList) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // The list is cleared first, so a null or empty argument leaves no rows instead of keeping
        // old ones. The adapter's list is changed in place, and notifyDataSetChanged redraws it.
        adapter.dataList.clear();
        if (dataList != null && !dataList.isEmpty()) {
            adapter.dataList.addAll(dataList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the adapter's field directly, so it returns whatever the adapter holds as the
     * selection at that moment.
     */
    public Serializable getSelectedData() {
        return adapter.selectedData;
    }

    public void setSelectedData(Serializable selectedData) {
        adapter.setSelectedData(selectedData);
    }

    public void setOnItemSelectedListener(SingleSelectAdapter.OnItemSelectedListener listener) {
        adapter.onItemSelectedListener = listener;
    }

    /**
     * Plain row model with public mutable fields that callers fill in before passing rows to
     * setDataList.
     */
    public static final class SelectItem {
        /**
         * 标题
         */
        public String title;

        /**
         * 是否被选中
         */
        public boolean checked;

        /**
         * 是否有效(可选)
         */
        public boolean enabled;

        /**
         * 是否可见
         */
        public boolean visible;

        /**
         * 位置
         */
        public int position;

        /**
         * 附件数据(不参与逻辑处理)
         */
        public Serializable data;
    }
}
