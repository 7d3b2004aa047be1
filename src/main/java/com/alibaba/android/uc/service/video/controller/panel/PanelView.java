/*
 * Builds a translucent vertical panel: a title bar, a thin divider, and a PanelAdapter list
 * centred between two equal-weight spacers. It implements ISlideControlPanel by passing items, the
 * selected index and click listeners straight to the adapter, so selection clamping and click
 * reporting follow PanelAdapter's rules. The adapter is created once during construction and kept
 * for the panel's lifetime.
 */
package com.alibaba.android.uc.service.video.controller.panel;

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
import com.calteno.open.video.controller.view.panel.ISlideControlPanel;
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;

import java.util.List;

public class PanelView<T extends PanelBean> extends LinearLayout implements ISlideControlPanel<T> {
    private static transient IpChange $ipChange;
    /**
     * Created in initViews and never replaced; every data and listener setter goes through it, so
     * initViews must have run first.
     */
    private PanelAdapter panelAdapter;
    private RecyclerView recyclerView;
    private TextView titleView;

    public PanelView(@NonNull Context context) {
        super(context);
        // Orientation 1 is LinearLayout.VERTICAL, so children stack top to bottom in the order
        // initViews adds them.
        setOrientation(1);
        initViews();
        // The background colour is built from an alpha resource and a black colour resource.
        setBackgroundColor(ResHelper.getColor(R.integer.alpha_75, R.color.common_default_black_color));
    }

    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "97605")) {
            $ipChange.ipc$dispatch("97605", new Object[]{this});
            return;
        }
        TextView textView = new TextView(getContext());
        this.titleView = textView;
        // The title bar spans the full width with a fixed height from a dimension resource.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50)));
        // With only left padding, the title sits vertically centred at the
        // left edge.
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.text_size_16));
        this.titleView.setTextColor(ResHelper.getColor(R.color.constant_white));
        // Only left padding is set, in pixels, so the text starts inset from the left edge.
        this.titleView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0, 0, 0);
        addView(this.titleView);
        // A one-dimen-high divider line in translucent gray separates the title from the list.
        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1)));
        view.setBackgroundColor(ResHelper.getColor(R.integer.alpha_20, R.color.common_default_gray50_color));
        addView(view);
        View view2 = new View(getContext());
        // This one LayoutParams, with weight 1, is used by both the spacer above the list and the
        // spacer below it, so leftover height is split evenly between them and the list sits in
        // the middle.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        addView(view2, layoutParams);
        RecyclerView recyclerView2 = new RecyclerView(getContext());
        this.recyclerView = recyclerView2;
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext()));
        PanelAdapter panelAdapter2 = new PanelAdapter(getContext());
        this.panelAdapter = panelAdapter2;
        this.recyclerView.setAdapter(panelAdapter2);
        // The list wraps its content, so the two weighted spacers receive the remaining height.
        addView(this.recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(new View(getContext()), layoutParams);
    }

    public void setData(List<T> list, int i) {
        if (AndroidInstantRuntime.support($ipChange, "97607")) {
            $ipChange.ipc$dispatch("97607", new Object[]{this, list, Integer.valueOf(i)});
            return;
        }
        // Any out-of-range index is clamped to 0 by the adapter, and an empty list leaves the
        // current rows in place.
        this.panelAdapter.setData(list, i);
    }

    public void setItemClickListener(PanelClickListener panelClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "97608")) {
            $ipChange.ipc$dispatch("97608", new Object[]{this, panelClickListener});
            return;
        }
        // Has the same effect as setListener; whichever of the two is called last sets the
        // listener.
        this.panelAdapter.setPanelListener(panelClickListener);
    }

    public void setListener(PanelClickListener panelClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "97611")) {
            $ipChange.ipc$dispatch("97611", new Object[]{this, panelClickListener});
            return;
        }
        this.panelAdapter.setPanelListener(panelClickListener);
    }

    public void setPanelData(List<T> list, int i) {
        if (AndroidInstantRuntime.support($ipChange, "97612")) {
            $ipChange.ipc$dispatch("97612", new Object[]{this, list, Integer.valueOf(i)});
            return;
        }
        // Same as calling setData directly.
        setData(list, i);
    }

    public void setTitle(String str) {
        if (AndroidInstantRuntime.support($ipChange, "97614")) {
            $ipChange.ipc$dispatch("97614", new Object[]{this, str});
        } else if (StringUtil.isNotEmpty(str)) {
            this.titleView.setText(str);
        }
    }

    public View getView() {
        // The panel is its own view, ready for the caller to attach.
        return AndroidInstantRuntime.support($ipChange, "97604") ? (View) $ipChange.ipc$dispatch("97604", new Object[]{this}) : this;
    }

    public void setContainerLayoutWidth(int i) {
        if (AndroidInstantRuntime.support($ipChange, "97606")) {
            $ipChange.ipc$dispatch("97606", new Object[]{this, Integer.valueOf(i)});
        }
    }

    public void setItemCountsInRow(int i) {
        if (AndroidInstantRuntime.support($ipChange, "97609")) {
            $ipChange.ipc$dispatch("97609", new Object[]{this, Integer.valueOf(i)});
        }
    }

    public void setLayoutWidth(int i) {
        if (AndroidInstantRuntime.support($ipChange, "97610")) {
            $ipChange.ipc$dispatch("97610", new Object[]{this, Integer.valueOf(i)});
        }
    }

    public void setSubTitle(String str) {
        if (AndroidInstantRuntime.support($ipChange, "97613")) {
            $ipChange.ipc$dispatch("97613", new Object[]{this, str});
        }
    }
}
