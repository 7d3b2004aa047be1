/*
 * Runs the school circle home page on the feeds template screen, adding a watermark, tab-click
 * tracking and tracker arguments on top of the template's setup. It reads the tab layout and view
 * model fields it inherits from the template activity.
 */
package com.alibaba.android.uc.business.circle.home;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.circle.home.viewmodel.STFeedsSchoolCircleViewModel;
import com.alibaba.android.uc.business.circle.util.TrackerUtils;
import com.alibaba.android.uc.business.template.STFeedsTemplateActivity;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbTabLayout;
import com.alibaba.android.uc.utils.WatermarkUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.innermodel.circle.CircleTab;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.List;

@Route(group = "Feeds", path = "/page/circles_home")
public class STFeedsSchoolCircleActivity extends STFeedsTemplateActivity {


    @Override
    protected String getPageName() {
        return "circle_school_home_page";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the lookups below, which read views and fields provided by the template
        // activity.
        super.onCreate(savedInstanceState);
        // The container's background is cleared before the watermark is attached to that same
        // view.
        findViewById(R.id.feeds_coord_container).setBackground(null);
        WatermarkUtils.attachWatermark(findViewById(R.id.feeds_coord_container));
        mTabLayout.setOnItemClickListener(new STTvbTabLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tab tracking applies only when the template holds a school circle view model,
                // since only that type exposes a tab list.
                if (!(mTemplateViewModel instanceof STFeedsSchoolCircleViewModel)) {
                    return;
                }
                List<CircleTab> tabs = ((STFeedsSchoolCircleViewModel) mTemplateViewModel).getCircleTabs();
                // Guards against an empty or short tab list: with three tabs, a click at position
                // 3 meets position >= size and returns without tracking.
                if (CollectionUtil.isEmpty(tabs) || position >= tabs.size()) {
                    return;
                }
                TrackerUtils.trackSchoolTabClick(mTemplateViewModel.getPageId(), tabs.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        // The business type and circle id are set again on every resume, not only once in
        // onCreate.
        super.onResume();
        TrackerHelper.putBizType(this, "circle");
        //内部圈子id
        TrackerHelper.putPageArgs(this, "circle_id", mTemplateViewModel.getPageId());
    }
}
