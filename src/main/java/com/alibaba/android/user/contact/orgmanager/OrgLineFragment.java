/*
 * A fragment that shows a line chart of org trend items. onCreateView gives the chart the screen
 * width and the drawables for selected and unselected points. onActivityCreated then gives it a
 * fresh list of seven default-constructed OrgTrendItemObject entries. That order matters because
 * onActivityCreated uses lineChart, which onCreateView assigns.
 */
package com.alibaba.android.user.contact.orgmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.user.contact.view.LineChartView;
import com.alibaba.android.user.model.OrgTrendItemObject;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.ResourceIds4;

public class OrgLineFragment extends DingtalkBaseFragment {

    private LineChartView lineChart;
    private List<OrgTrendItemObject> trendItems;

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.fragment_org_line;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // rootView must already be inflated by the base class's onCreateView for this lookup to
        // work.
        this.lineChart = (LineChartView) rootView.findViewById(ResourceIds4.id.line);
        this.lineChart.setScreenWidth(DisplayUtils.getScreenWidth(getActivity()));
        this.lineChart.setSelectDrawable(ResourceIds4.drawable.line_score_selected);
        this.lineChart.setUnselectDrawable(ResourceIds4.drawable.line_score_unselected);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // The list is rebuilt on each onActivityCreated call, so any earlier entries are replaced.
        this.trendItems = new ArrayList<>();
        // Seven placeholder entries for the chart
        for (int i = 0; i < 7; i++) {
            OrgTrendItemObject orgTrendItemObject = new OrgTrendItemObject();
            this.trendItems.add(orgTrendItemObject);
        }
        // The chart gets this list instance, with entries that hold only the default values of
        // OrgTrendItemObject.
        this.lineChart.setList(trendItems);
    }
}
