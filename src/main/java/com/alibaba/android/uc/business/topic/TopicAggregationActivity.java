/*
 * A topic aggregation page, reached through a router path, that reuses the feeds template
 * activity. It widens the top tab bar to full width and shows its divider line. Tab clicks are
 * tracked with the page id and the clicked tab, and on each resume the page id and a fixed content
 * type are set as page arguments for tracking.
 */
package com.alibaba.android.uc.business.topic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.template.STFeedsTemplateActivity;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbTabLayout;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.innermodel.container.ContainerTab;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.List;

@Route(group = "Feeds", path = "/page/topic_page")
public class TopicAggregationActivity extends STFeedsTemplateActivity {

    /**
     * Widens both the container and the tab layout to MATCH_PARENT, since a full-width tab layout
     * inside a narrower container would stay narrow.
     */
    private void setTabLayoutFullWidth() {
        FrameLayout frameLayout = findViewById(R.id.top_tab_container);

        ViewGroup.LayoutParams frameLayoutLayoutParams = frameLayout.getLayoutParams();
        frameLayoutLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(frameLayoutLayoutParams);

        frameLayout.findViewById(R.id.top_tab_line).setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams tabLayoutLayoutParams = mTabLayout.getLayoutParams();
        tabLayoutLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mTabLayout.setLayoutParams(tabLayoutLayoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it looks up views and uses mTabLayout, which must
        // exist by then.
        setTabLayoutFullWidth();
        mTabLayout.setOnItemClickListener(new STTvbTabLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tracking needs this view model type for its tab list; with any other model the
                // click is ignored.
                if (!(mTemplateViewModel instanceof TopicAggregationViewModel)) {
                    return;
                }

                List<ContainerTab> tabs = ((TopicAggregationViewModel) mTemplateViewModel).getTabs();
                // Skips tracking when the list is empty or the position lies beyond it, for
                // example position 3 with only 3 tabs.
                if (CollectionUtil.isEmpty(tabs) || position >= tabs.size()) {
                    return;
                }

                TopicTracker.trackTopicTabClick(mTemplateViewModel.getPageId(), tabs.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so tracked page arguments carry the current page id.
        TrackerHelper.putPageArgs(this, "content_id", mTemplateViewModel.getPageId());
        TrackerHelper.putPageArgs(this, "content_type", "5036");
    }

    @Override
    protected String getPageName() {
        return "topic_page_list";
    }
}
