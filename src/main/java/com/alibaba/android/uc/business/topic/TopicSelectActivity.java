/*
 * Hosts a full-screen topic list for picking one topic and returns the pick to the caller as an
 * activity result. Callers start it through openForResult, which forwards the caller's
 * channel_info and ext_param extras. onCreate parses those into a ChannelItem, hands it to an
 * STSingleChannelWindow, and registers a local broadcast receiver. A selection broadcast then
 * flows through onTopicSelected into setResult and closes the page. onDestroy undoes the
 * registration, notifies the window and clears cached data for the same ChannelItem, so the
 * channelItem, window and selectReceiver fields tie the lifecycle steps together.
 */
package com.alibaba.android.uc.business.topic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.BaseFeedsActivity;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.singlechannel.STSingleChannelWindow;
import com.alibaba.android.uc.business.template.TemplateCleanCacheHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Map;

public class TopicSelectActivity extends BaseFeedsActivity {

    /**
     * When AndroidInstantRuntime.support reports a replacement for a method's key, each method
     * forwards its arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Assigned in createWindowArguments even when parsing fails, so it may be null when onDestroy
     * passes it to TemplateCleanCacheHelper.clear.
     */
    private ChannelItem channelItem;
    /**
     * Stays null if onCreate finished early, which is why onDestroy checks it before use.
     */
    private STSingleChannelWindow window;
    /**
     * Created lazily so registerSelectReceiver registers at most once; it is not cleared after
     * unregistering.
     */
    private BroadcastReceiver selectReceiver;

    /**
     * The result comes back to the caller under request code 0, with the chosen TagInfo in the
     * "selected_topic" extra.
     */
    public static void openForResult(@NonNull Activity activity, boolean needsAutoComplete) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90368")) {
            ipChange.ipc$dispatch("90368", new Object[]{activity, Boolean.valueOf(needsAutoComplete)});
            return;
        }
        Intent i = new Intent(activity, TopicSelectActivity.class);
        i.setAction("android.intent.action.VIEW");
        i.addCategory("com.alibaba.android.category.XUEXI");
        i.putExtra("select_for_auto_complete", needsAutoComplete);

        // Without a caller intent nothing is copied, and parseChannelItem in the new activity will
        // then reject the missing channel_info and close the page.
        Intent source = activity.getIntent();
        if (source != null) {
            i.putExtra("channel_info", source.getSerializableExtra("channel_info"));
            i.putExtra("ext_param", source.getSerializableExtra("ext_param"));
        }
        activity.startActivityForResult(i, 0);
    }

    /**
     * Returns null when the channel cannot be parsed, which tells onCreate to finish immediately.
     */
    @Nullable
    private Bundle createWindowArguments() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90358")) {
            return (Bundle) ipChange.ipc$dispatch("90358", new Object[]{this});
        }
        ChannelItem parseChannelItem = parseChannelItem();
        this.channelItem = parseChannelItem;
        if (parseChannelItem == null) {
            return null;
        }
        Bundle fetchMsgExtra = new Bundle();
        // Title, pull-to-refresh and the default list loading style are all turned off for the
        // embedded list.
        fetchMsgExtra.putBoolean("need_title", false);
        fetchMsgExtra.putBoolean("pull_to_refresh_enabled", false);
        fetchMsgExtra.putBoolean("use_default_list_loading_style", false);
        fetchMsgExtra.putSerializable("channel_item", this.channelItem);
        // The window reads its settings from the nested "extra_bundle" entry rather than from the
        // top level.
        Bundle bundle = new Bundle();
        bundle.putBundle("extra_bundle", fetchMsgExtra);
        return bundle;
    }

    /**
     * For channel_info {cid: "123", reco_channel: "2"} this yields id 123 and reco_channel 2 with
     * the topic channel type; the -1 defaults passed to NumberUtil fall below zero, so a value
     * resolving to them is rejected.
     */
    @Nullable
    private ChannelItem parseChannelItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90359")) {
            return (ChannelItem) ipChange.ipc$dispatch("90359", new Object[]{this});
        }
        // instanceof is also false for a missing extra, so null and non-map values share this
        // error path.
        if (!(getIntent().getSerializableExtra("channel_info") instanceof Map)) {
            STFeedsTraceUtils.error("TopicSelectActivity", TOCTrackerMsgBean.builder().setMsg("need channel_info!").build());
            return null;
        }
        Map<String, String> channelInfo = (Map) getIntent().getSerializableExtra("channel_info");
        ChannelItem channelItem2 = new ChannelItem();
        channelItem2.id = NumberUtil.toLong(channelInfo.get("cid"), -1L);
        channelItem2.localInfo.channelType = STFeedsChannelType.TOPIC_CHANNEL;
        channelItem2.reco_channel = NumberUtil.toInt(channelInfo.get("reco_channel"), -1);
        // Zero is accepted for both fields; only negative values fail.
        if (channelItem2.id < 0 || channelItem2.reco_channel < 0) {
            STFeedsTraceUtils.error("TopicSelectActivity", TOCTrackerMsgBean.builder().setMsg("channel_info illegal\uff1aid=" + channelItem2.id + "reco_channel=" + channelItem2.reco_channel + "!").build());
            return null;
        }
        // ext_param is optional; when it is absent or not a map, paramMap is left as ChannelItem
        // initialises it.
        if (getIntent().getSerializableExtra("ext_param") instanceof Map) {
            channelItem2.paramMap = (Map) getIntent().getSerializableExtra("ext_param");
        }
        return channelItem2;
    }

    /**
     * Every failure path only logs, so the activity stays open without a result.
     */
    private void onTopicSelected(@Nullable TagInfo selected) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90360")) {
            ipChange.ipc$dispatch("90360", new Object[]{this, selected});
        } else if (selected == null) {
            STFeedsTraceUtils.error("TopicSelectActivity", TOCTrackerMsgBean.builder().setMsg("selected null!").build());
        } else if (!getIntent().hasExtra("select_for_auto_complete")) {
            STFeedsTraceUtils.error("TopicSelectActivity", TOCTrackerMsgBean.builder().setMsg("needs declare for auto complete or not!").build());
        } else {
            // The pre-token flag is the inverse of the extra: a page opened with
            // select_for_auto_complete true returns a TagInfo with needPreToken false, and opened
            // with false it returns true.
            boolean needsAutoComplete = !getIntent().getBooleanExtra("select_for_auto_complete", true);
            TagInfo resultInfo = TagInfo.builder().setId(selected.getId()).setText(selected.getText()).setNeedPreToken(needsAutoComplete).build();
            Intent result = new Intent();
            result.putExtra("selected_topic", resultInfo);
            // -1 is Activity.RESULT_OK; the result is set before onBackPressed so it is already in
            // place when the activity closes.
            setResult(-1, result);
            onBackPressed();
        }
    }

    /**
     * Relies on addWindowToContainer having created the window first.
     */
    private void showWindowLoading() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90362")) {
            ipChange.ipc$dispatch("90362", new Object[]{this});
            return;
        }
        this.window.onWindowStateChange((byte) 1);
        this.window.showLoading();
    }

    /**
     * The window is configured for full screen with swipe disabled before it receives its
     * arguments and is attached.
     */
    private void addWindowToContainer(Bundle arguments) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90363")) {
            ipChange.ipc$dispatch("90363", new Object[]{this, arguments});
            return;
        }
        this.window = new STSingleChannelWindow(this);
        this.window.setFullScreen(true);
        this.window.setEnableSwipeGesture(false);
        this.window.onCreateBundle(arguments);
        FrameLayout afl = (FrameLayout) findViewById(R.id.root_container);
        // The top 48dp of the container stays uncovered,
        // which is 144px at density 3.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = ResHelper.dpToPxI(48.0f);
        afl.addView(this.window, lp);
    }

    /**
     * Selections arrive only through the in-process LocalBroadcastManager with action
     * "action_topic_list_selected".
     */
    private void registerSelectReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90369")) {
            ipChange.ipc$dispatch("90369", new Object[]{this});
        } else if (this.selectReceiver == null) {
            this.selectReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90357")) {
                        ipChange.ipc$dispatch("90357", new Object[]{this, context, intent});
                    } else {
                        // A null intent or missing extra becomes a null topic, which
                        // onTopicSelected logs as an error.
                        TopicSelectActivity.this.onTopicSelected(intent == null ? null : (TagInfo) intent.getParcelableExtra("selected_topic"));
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_topic_list_selected");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.selectReceiver, filter);
        }
    }

    private void unregisterSelectReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90370")) {
            ipChange.ipc$dispatch("90370", new Object[]{this});
        } else if (this.selectReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.selectReceiver);
        }
    }

    /**
     * Any configuration change delivered to this callback closes the page instead of relaying it
     * out.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90364")) {
            ipChange.ipc$dispatch("90364", new Object[]{this, newConfig});
            return;
        }
        super.onConfigurationChanged(newConfig);
        finish();
    }

    /**
     * Same value as TopicTracker.BIZ_PAGE_TOPIC_SELECT.
     */
    @Override
    protected String getPageName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90361")) {
            return (String) ipChange.ipc$dispatch("90361", new Object[]{this});
        }
        return "topic_mid_page";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90365")) {
            ipChange.ipc$dispatch("90365", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_select);
        setImmersiveStatusBarBackgroundColor(-1);
        Bundle arguments = createWindowArguments();
        if (arguments == null) {
            finish();
            return;
        }
        registerSelectReceiver();
        // The window must exist before showWindowLoading runs on the next step.
        addWindowToContainer(arguments);
        showWindowLoading();
        findViewById(R.id.my_back).setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90356")) {
                    ipChange.ipc$dispatch("90356", new Object[]{this, v});
                    return;
                }
                TopicSelectActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90366")) {
            ipChange.ipc$dispatch("90366", new Object[]{this});
            return;
        }
        super.onDestroy();
        unregisterSelectReceiver();
        AbsWindow absWindow = this.window;
        if (absWindow != null) {
            absWindow.onWindowStateChange((byte) 9);
        }
        TemplateCleanCacheHelper.clear(this.channelItem);
    }

    @Override
    protected void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90367")) {
            ipChange.ipc$dispatch("90367", new Object[]{this});
            return;
        }
        super.onResume();
        Services.get(IAudioFloatingService.class).show();
    }
}
