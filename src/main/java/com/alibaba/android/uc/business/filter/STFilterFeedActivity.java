/*
 * Feeds template activity registered under a router path for the filter result page. It hides the
 * top tab container during creation and, on each resume, attaches page tracking arguments taken
 * from the template view model.
 */
package com.alibaba.android.uc.business.filter;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.template.STFeedsTemplateActivity;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.seer.adapter.TrackerHelper;

@Route(group = "Feeds", path = "/page/secondary_selector_page")
public class STFilterFeedActivity extends STFeedsTemplateActivity {

    private void hideTopTab() {
        FrameLayout llTopTabContainer = findViewById(R.id.top_tab_container);
        llTopTabContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate has completed the template's own setup.
        hideTopTab();
    }

    @Override
    protected String getPageName() {
        return "filter_search_result_page";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the view model is null, no tracking arguments are set. The read id is generated from
        // the same page id that is sent as cid.
        if (mTemplateViewModel != null) {
            TrackerHelper.putPageArgs(this, "cid", mTemplateViewModel.getPageId());
            TrackerHelper.putPageArgs(this, "read_id",
                    ClientEventStat.getInstance().generateReadId(mTemplateViewModel.getPageId(), true));
        }
    }
}
