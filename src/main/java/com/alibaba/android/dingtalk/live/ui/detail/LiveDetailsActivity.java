/*
 * Shows detailed statistics for one live session: duration, message and praise counts above a
 * two-tab pager of viewer lists. onCreate reads the cid and live uuid, optionally titles the
 * toolbar from the intent, and finishes if either id is empty. It then wires a TabLayout to a
 * ViewPager whose adapter builds two LiveDetailsFragment pages, and requests the statistics. On
 * success the callback fills the counters, retitles the toolbar and notifies the adapter, so the
 * tab titles are rebuilt with counts.
 */
package com.alibaba.android.dingtalk.live.ui.detail;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.taobao.taolive.sdk.utils.DingTalkUtils;

import unnamed.CallbackProxy;
import unnamed.ColorResolver;
import unnamed.IntentUtils;
import unnamed.LiveService;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.StringUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LiveDetailsActivity extends DingtalkBaseActivity {
    /**
     * Cached so getItem returns the same instance each time a page is requested.
     */
    private LiveDetailsFragment viewersFragment;
    private LiveDetailsFragment notViewersFragment;
    LiveDetailsPagerAdapter pagerAdapter;
    TextView durationView;
    /**
     * Null until the fetch succeeds; getPageTitle reads it to add counts.
     */
    LiveStatisticsObject statistics;
    TextView messageCountView;
    TextView praiseCountView;
    private String cid;
    private String liveUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean valid = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_details);

        cid = IntentUtils.getString(getIntent(), "cid");
        liveUuid = IntentUtils.getString(getIntent(), "intent_extra_live_uuid");
        // The intent title shows only until statistics arrive, after which the statistics title
        // replaces it.
        if (mToolbar != null) {
            String title = IntentUtils.getString(getIntent(), "title");
            if (!TextUtils.isEmpty(title)) {
                mToolbar.setTitle(title);
            }
        }
        // Both ids are passed to the fetch and, through the copied extras, to each fragment, so an
        // empty one ends the screen.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(liveUuid)) {
            LogUtils.log("live", null,
                    StringUtils.join("LiveDetailsActivity params incorrect, cid=", cid, ", uuid=", liveUuid));
            valid = false;
        }

        if (!valid) {
            finish();
            return;
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout.setTabTextColors(ColorResolver.getColorStateList(this, R.color.selector_replay_tab));
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new LiveDetailsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        durationView = (TextView) findViewById(R.id.tv_duration);
        messageCountView = (TextView) findViewById(R.id.tv_message_count);
        praiseCountView = (TextView) findViewById(R.id.tv_praise_count);
        Callback<LiveStatisticsObject> callback = CallbackProxy.getInstance().newCallback(new Callback<LiveStatisticsObject>() {

            @Override
            public void onSuccess(LiveStatisticsObject obj) {
                // A null result is ignored, leaving the counters empty and the tabs without
                // counts.
                if (obj != null) {
                    statistics = obj;

                    durationView.setText(DingTalkUtils.parseAppointmentTime(obj.duration));
                    messageCountView.setText(String.valueOf(obj.messageCount));
                    praiseCountView.setText(String.valueOf(obj.praiseCount));
                    if (mToolbar != null) {
                        mToolbar.setTitle(obj.title);
                    }

                    // Makes the pager and its tabs re-read getPageTitle now that statistics is
                    // set.
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onException(String errCode, String errMsg) {
                // Failure is only logged; the viewer lists still load on their own.
                LogUtils.log("live", null, StringUtils.join("getLiveStatistics failed, code=", errCode, ", reason=", errMsg));
            }

            @Override
            public void onProgress(LiveStatisticsObject liveStatisticsObject, int i) {
            }
        }, Callback.class, this);

        LiveService.getInstance().fetchStatistics(cid, liveUuid, callback);
    }

    final class LiveDetailsPagerAdapter extends FragmentPagerAdapter {
        private LiveDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LiveDetailsFragment fragment;
            // Each page gets a copy of all intent extras, which carry the cid and uuid, plus a
            // viewer stat: 1 for page 0 and 2 for the other page. LiveDetailsFragment reads these
            // in its onCreate.
            if (position == 0) {
                if (viewersFragment == null) {
                    viewersFragment = new LiveDetailsFragment();
                    Bundle args1 = new Bundle();
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        args1.putAll(getIntent().getExtras());
                    }
                    args1.putInt("intent_extra_viewer_stat", 1);
                    viewersFragment.setArguments(args1);
                }
                fragment = viewersFragment;
            } else {
                if (notViewersFragment == null) {
                    notViewersFragment = new LiveDetailsFragment();
                    Bundle args2 = new Bundle();
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        args2.putAll(getIntent().getExtras());
                    }
                    args2.putInt("intent_extra_viewer_stat", 2);
                    notViewersFragment.setArguments(args2);
                }
                fragment = notViewersFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two branches of getItem.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            String title = position == 0 ? getString(R.string.dt_live_viewer) : getString(R.string.dt_live_not_viewer);
            builder.append(title);
            if (statistics != null) {
                // Page 0 counts allViewCount and the other page counts unViewAllCount, clamped at
                // zero. For example, 12 gives the title followed by "(12)", and -1 gives "(0)".
                int count = Math.max(0, position == 0 ? statistics.allViewCount : statistics.unViewAllCount);
                builder.append("(");
                builder.append(count);
                builder.append(")");
            }

            return builder.toString();
        }
    }
}
