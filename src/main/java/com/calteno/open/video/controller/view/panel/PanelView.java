/*
 * Builds a vertical panel in code on a background made from an alpha resource and a black color.
 * The panel holds a title line, a divider, and a RecyclerView centered in the remaining height
 * between two weighted spacers. The rows come from a PanelAdapter, and setData and setListener
 * pass straight through to it, so data, selection and click handling all live in the adapter. The
 * constructor runs initViews before anything else, and the setters depend on the adapter and title
 * view that initViews creates.
 */
package com.calteno.open.video.controller.view.panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

import java.util.List;

public class PanelView<T extends PanelBean> extends LinearLayout {

    private transient static IpChange $ipChange;

    private RecyclerView recyclerView;

    private PanelAdapter adapter;

    private TextView titleView;

    public PanelView(@NonNull Context context) {
        super(context);
        // The vertical order of the children is the order of the addView calls in initViews.
        setOrientation(VERTICAL);
        initViews();
        setBackgroundColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color));
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "42032")) {
            $ipChange.ipc$dispatch("42032", new Object[]{this});
        } else {
            // Used only for the RecyclerView, whose height wraps its rows.
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            TextView textView = new TextView(getContext());
            this.titleView = textView;
            // The title height is fixed by a dimension resource; the text is centered vertically
            // and indented on the left by the padding set below.
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50)));
            this.titleView.setGravity(Gravity.CENTER_VERTICAL);
            // The unit matches getDimenInt.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.text_size_16));
            this.titleView.setTextColor(ResHelper.getColor(R.color.constant_white));
            this.titleView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0, 0, 0);
            addView(this.titleView);
            // Divider under the title; its height comes from a dimension resource.
            View view = new View(getContext());
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1)));
            view.setBackgroundColor(ResHelper.getColor(R.integer.alpha_20, R.color.common_default_gray50_color));
            addView(view);
            // Weight 1 with a wrapped height lets this spacer and the last one split, equally, the
            // height left over by the title, divider and list, which centers the list vertically.
            LayoutParams layoutParams4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams4.weight = 1.0f;
            addView(new View(getContext()), layoutParams4);
            RecyclerView recyclerView2 = new RecyclerView(getContext());
            this.recyclerView = recyclerView2;
            // LinearLayoutManager lays rows out vertically by default.
            recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
            PanelAdapter panelAdapter = new PanelAdapter(getContext());
            this.adapter = panelAdapter;
            this.recyclerView.setAdapter(panelAdapter);
            addView(this.recyclerView, layoutParams2);
            // The second spacer reuses the same weighted params, so it balances the first one.
            addView(new View(getContext()), layoutParams4);
        }
    }

    public void setData(List<T> list, int i) {
        if (AndroidInstantRuntime.support($ipChange, "42044")) {
            $ipChange.ipc$dispatch("42044", new Object[]{this, list, Integer.valueOf(i)});
            return;
        }
        // The adapter ignores empty lists, so the current rows stay.
        this.adapter.setData(list, i);
    }

    public void setListener(PanelClickListener panelClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "42057")) {
            $ipChange.ipc$dispatch("42057", new Object[]{this, panelClickListener});
            return;
        }
        this.adapter.setPanelListener(panelClickListener);
    }

    public void setTitle(String str) {
        if (AndroidInstantRuntime.support($ipChange, "42067")) {
            $ipChange.ipc$dispatch("42067", new Object[]{this, str});
        } else if (StringUtil.isNotEmpty(str)) {
            // Titles that StringUtil reports as empty leave the current title text in place.
            this.titleView.setText(str);
        }
    }
}
