package com.alibaba.android.uc.business.filter.component;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.uc.business.filter.model.FeedFilterListViewModel;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.RuleGroupInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.SelectorInfo;
import com.calteno.open.foundation.Foundation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STFilterPanelComponentFragmentTest {

    /** The panel with its own view model, as the template page would hand it. */
    public static class Panel extends STFilterPanelComponentFragment {
        final FeedFilterListViewModel model = new FeedFilterListViewModel();

        @Override
        protected FeedFilterListViewModel getViewModel() {
            return model;
        }
    }

    // closing after a confirm rejected for a start time later than the end time resets the items
    @Test
    public void closeAfterRejectedConfirmResets() {
        // the time-limit tip is a toast, which needs the base library's application
        Foundation.initWithoutPrivacy(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Panel panel = new Panel();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        RuleGroupInfo time = new RuleGroupInfo();
        time.groupType = 9;
        time.selectorStartTime = 1700;
        time.selectorEndTime = 1600;
        SelectorInfo selector = new SelectorInfo();
        selector.ruleGroupInfos = Collections.singletonList(time);
        panel.onDataInit(selector);

        panel.getView().findViewById(R.id.feed_filter_panel_confirm).performClick();
        panel.getView().findViewById(R.id.feed_filter_panel_close).performClick();
        assertEquals(Boolean.TRUE, panel.model.getCloseEvent().getValue());
    }
}
