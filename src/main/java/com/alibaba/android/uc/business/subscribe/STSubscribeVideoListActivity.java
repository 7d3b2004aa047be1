/*
 * Feeds template activity for the subscribed video page, opened through the route declared below.
 * It keeps the template's layout but hides the top tab container once super.onCreate has run, and
 * it reports media_mid_page as its page name. On every resume it writes tracker page args from the
 * template view model's page id: the id itself as cid and a read id generated from it. On destroy
 * it unregisters the subscription listener, but only when the view model is an
 * STSubscribeVideoListViewModel.
 */
package com.alibaba.android.uc.business.subscribe;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.subscribe.model.STSubscribeVideoListViewModel;
import com.alibaba.android.uc.business.template.STFeedsTemplateActivity;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsBaseTemplateViewModel;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.TrackerHelper;

/**
 * Registers this activity under this path in the Feeds group, so that routing to the path opens
 * it.
 */
@Route(group = "Feeds", path = "/page/subscribe_video_page")
public class STSubscribeVideoListActivity extends STFeedsTemplateActivity {

    private transient static IpChange $ipChange;

    @Override
    public String getPageName() {
        if (AndroidInstantRuntime.support($ipChange, "90062")) {
            return (String) $ipChange.ipc$dispatch("90062", new Object[]{this});
        }
        return "media_mid_page";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "90063")) {
            $ipChange.ipc$dispatch("90063", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it looks up top_tab_container in the view hierarchy,
        // which has to exist by then.
        hideTopTabContainer();
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "90064")) {
            $ipChange.ipc$dispatch("90064", new Object[]{this});
            return;
        }
        super.onDestroy();
        STFeedsBaseTemplateViewModel templateViewModel = mTemplateViewModel;
        // Only the subscribe-video view model holds a subscription listener; other template view
        // models are left alone.
        if (null != templateViewModel && templateViewModel instanceof STSubscribeVideoListViewModel) {
            ((STSubscribeVideoListViewModel) templateViewModel).unregisterSubscriptionListener();
        }
    }

    @Override
    protected void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "90065")) {
            $ipChange.ipc$dispatch("90065", new Object[]{this});
            return;
        }
        super.onResume();
        STFeedsBaseTemplateViewModel templateViewModel = mTemplateViewModel;
        if (null != templateViewModel) {
            // Both args are rebuilt on each resume, so returning to the page gets a read id
            // generated afresh from the current page id.
            TrackerHelper.putPageArgs(this, "cid", templateViewModel.getPageId());
            TrackerHelper.putPageArgs(this, "read_id", ClientEventStat.getInstance()
                    .generateReadId(mTemplateViewModel.getPageId(), true));
        }
    }

    private void hideTopTabContainer() {
        if (AndroidInstantRuntime.support($ipChange, "90066")) {
            $ipChange.ipc$dispatch("90066", new Object[]{this});
            return;
        }
        FrameLayout container = findViewById(R.id.top_tab_container);
        container.setVisibility(View.GONE);
    }
}
