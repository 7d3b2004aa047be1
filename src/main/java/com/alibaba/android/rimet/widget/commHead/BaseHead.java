/*
 * Base for home-screen head bars: it keeps the host activity, the current tab, the avatar view and
 * one score record, and offers shared navigation actions. A score can arrive from a service call
 * (getMySignXuexiScores), from a local broadcast (the receiver from initBroadcastReceiver) or from
 * the preferences cache (loadScoreFormCache). The first two pass through updateScoreDisplay, which
 * keeps the newest timestamp, stores the score in scoreObject, shows it and writes it back to the
 * cache. inflatePage must run before anything that uses activity, and onDestory undoes the
 * receiver and the pending fetch. Each method first forwards to an AndroidInstantRuntime
 * replacement when one is registered and then returns.
 */
package com.alibaba.android.rimet.widget.commHead;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserScoreChangeObject;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.rimet.biz.ai.AIEntryConfigData;
import com.alibaba.android.rimet.biz.common.FunctionOpenHelper;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.biz.tracker.HomeTracker;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.xuexi.model.LwpNoneParam;
import com.alibaba.android.user.xuexi.model.ScoreModel;
import com.alibaba.android.user.xuexi.serviceinterface.ScoreOuterLwpService;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public abstract class BaseHead extends ThrottleClickListener implements IBaseHead {
    private static transient IpChange $ipChange;
    public static final String TAG  = "BaseHead";
    View headView;
    Activity activity;
    AvatarImageView avatarView;
    View.OnClickListener moreClickListener;
    /**
     * Only the broadcast receiver reads and advances this; starting at 0 lets the first broadcast
     * pass the time check.
     */
    long lastScoreTime = 0;
    /**
     * Shared score record; every update path writes into it and reports an assertion failure when
     * it is null.
     */
    UserScoreChangeObject scoreObject;
    BroadcastReceiver     scoreReceiver;
    HomeTabAdapter.TabType currentPage = HomeTabAdapter.TabType.TAB_NEWS;
    /**
     * Deferred score fetch; onScoreDestory removes it from the main-looper handler so a queued
     * fetch cannot run after teardown.
     */
    protected Runnable mGetScoreRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "28393")) {
                ipChange.ipc$dispatch("28393", new Object[]{this});
                return;
            }
            getMySignXuexiScores();
        }
    };

    protected void assertFail(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29933")) {
            ipChange.ipc$dispatch("29933", new Object[]{this, text});
            return;
        }
        AssertUtil.fail(text);
    }

    /**
     * Opens a debug screen through an implicit intent; if no activity can be started, the
     * exception is logged and swallowed.
     */
    protected void configTestSwitch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29995")) {
            ipChange.ipc$dispatch("29995", new Object[]{this});
            return;
        }
        Intent testIntent = new Intent();
        testIntent.setAction("android.intent.action.xuexi.debug");
        testIntent.addCategory("com.alibaba.android.category.XUEXI");
        try {
            activity.startActivity(testIntent);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "start activity error!");
        }
    }

    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public HomeTabAdapter.TabType getCurrentPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30022")) {
            return (HomeTabAdapter.TabType) ipChange.ipc$dispatch("30022", new Object[]{this});
        }
        return this.currentPage;
    }

    /**
     * Asynchronous fetch of the current score. A successful response first goes through
     * CommonLwpSignHelper.handleSignResponse, and only its handled result is parsed into a
     * ScoreModel and passed to updateScoreDisplay, which applies the timestamp check. A failure is
     * only logged.
     */
    protected void getMySignXuexiScores() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30053")) {
            ipChange.ipc$dispatch("30053", new Object[]{this});
            return;
        }
        LwpNoneParam param = new LwpNoneParam();
        ServiceFactory.get(ScoreOuterLwpService.class).getCurrentScore(param, new RequestCallback<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onLoadSuccess(LwpResponse response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "28454")) {
                    ipChange.ipc$dispatch("28454", new Object[]{this, response});
                    return;
                }
                CommonLwpSignHelper.handleSignResponse(response, new CommonLwpSignHelper.IResponseSignListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onHandled(LwpResponse response) {
                        IpChange myChange = $ipChange;
                        if (AndroidInstantRuntime.support(myChange, "27730")) {
                            myChange.ipc$dispatch("27730", new Object[]{this, response});
                            return;
                        }
                        try {
                            // The response can arrive after the activity has finished, so views
                            // are not touched then.
                            if (!AndTools.isActivityActive(BaseHead.this.activity)) {
                                return;
                            }
                            // A parse error or any other throwable is caught below and printed, so
                            // a bad payload leaves the shown score unchanged.
                            ScoreModel model = JSON.parseObject(response.data, ScoreModel.class);
                            if (model != null) {
                                BaseHead.this.updateScoreDisplay(model.scoreV2, model.time);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
            }

            @Override
            public void onException(String code, String reason, Throwable e) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "28436")) {
                    ipChange.ipc$dispatch("28436", new Object[]{this, code, reason, e});
                    return;
                }
                UserTraceUtil.errorOnce("user_prof", TAG, StringUtils.getAppendString("getSignScore failed,code:", code, "msg:", reason));
            }
        });
    }

    /**
     * Returns the tab's common name for tracking, or null when no tab is set.
     */
    protected String getPageRefer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30085")) {
            return (String) ipChange.ipc$dispatch("30085", new Object[]{this});
        }
        HomeTabAdapter.TabType tabType = this.currentPage;
        return tabType == null ? null : tabType.commonName;
    }

    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public void inflatePage(Activity activity2, HomeTabAdapter.TabType currentPage2, AIEntryConfigData configData, boolean necessaryPermission) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30095")) {
            ipChange.ipc$dispatch("30095", new Object[]{this, activity2, currentPage2, configData, Boolean.valueOf(necessaryPermission)});
            return;
        }
        // The base only keeps the activity; the tab, config data and permission flag are left for
        // subclasses.
        this.activity = activity2;
    }

    protected void initBroadcastReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30125")) {
            ipChange.ipc$dispatch("30125", new Object[]{this});
            return;
        }
        // The null check keeps a second call from registering a second receiver; onScoreDestory
        // clears the field so registration can happen again.
        if (this.scoreReceiver == null) {
            this.scoreReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "28350")) {
                        ipChange.ipc$dispatch("28350", new Object[]{this, context, intent});
                        return;
                    }
                    // Broadcasts that arrive while the activity is not active are dropped rather
                    // than queued.
                    if (AndTools.isActivityActive(BaseHead.this.activity) && intent != null) {
                        String action = intent.getAction();
                        if ("action_update_xuexi_score".equals(action)) {
                            UserScoreChangeObject serializableExtra = (UserScoreChangeObject) intent.getSerializableExtra("xuexi_score");
                            if (serializableExtra != null) {
                                // A missing time counts as 0, so such an update only passes while
                                // lastScoreTime is still 0.
                                long newTime = 0;
                                Long l = serializableExtra.time;
                                if (l != null) {
                                    newTime = l.longValue();
                                }
                                // ignore updates older than the last one applied
                                if (newTime >= BaseHead.this.lastScoreTime) {
                                    BaseHead.this.lastScoreTime = newTime;
                                    BaseHead baseHead = BaseHead.this;
                                    // updateScoreDisplay compares again, this time against
                                    // scoreObject.time, so both timestamps must allow the update.
                                    baseHead.updateScoreDisplay(serializableExtra.score, Long.valueOf(newTime));
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_update_xuexi_score");
            // this.activity must already be set by inflatePage, or getting the manager fails.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.activity);
            localBroadcastManager.registerReceiver(this.scoreReceiver, filter);
        }
    }

    protected void intentMenuContact() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30156")) {
            ipChange.ipc$dispatch("30156", new Object[]{this});
            return;
        }
        HomeTracker.trackSeerTopBarClick("top_ebook_btn");
        // Records the click, then opens a fixed page through the activity's navigator.
        DoraemonTools.getNavigator(this.activity).to("https://qr.dingtalk.com/page/studycontact");
    }

    protected void intentMine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30171")) {
            ipChange.ipc$dispatch("30171", new Object[]{this});
            return;
        }
        // Navigation happens before the two tracking calls, so a failure in navigation skips the
        // tracking.
        MainModuleInterface.getInterfaceImpl().nav2MineTabPage(this.activity);
        HomeTracker.trackSeerTopBarClick("top_my_centre_btn");
        StatisticUtil.recordClickNoPage("uc_personal_center_click");
    }

    protected void intentScan() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30191")) {
            ipChange.ipc$dispatch("30191", new Object[]{this});
            return;
        }
        FunctionOpenHelper.scan(this.activity);
    }

    /**
     * Restores the last score saved by updateCurrentScoreCache under the same key. Unlike
     * updateScoreDisplay, it applies the cached score without any time comparison.
     */
    protected void loadScoreFormCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30202")) {
            ipChange.ipc$dispatch("30202", new Object[]{this});
            return;
        }
        String jsonStr = PreferenceUtils.getUserString("key_sp_xuexi_score");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                UserScoreChangeObject cache = JSON.parseObject(jsonStr, UserScoreChangeObject.class);
                if (cache != null) {
                    updateCurrScoreModel(cache.score, cache.time);
                    updateScoreView(this.scoreObject.score);
                }
            } catch (Exception e) {
                // Any exception here is logged once with the raw cached string, and the display
                // keeps whatever it had.
                UserTraceUtil.errorOnce("user_prof", TAG, StringUtils.getAppendString("jsonParseError:", jsonStr, "msg:", e.getMessage()));
            }
        }
    }

    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public void onDestory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30223")) {
            ipChange.ipc$dispatch("30223", new Object[]{this});
            return;
        }
        onScoreDestory();
    }

    protected void onScoreDestory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30243")) {
            ipChange.ipc$dispatch("30243", new Object[]{this});
            return;
        }
        // The null check makes repeated teardown harmless; the application context is used to
        // reach the same local manager used for registering.
        if (this.scoreReceiver != null) {
            LocalBroadcastManager.getInstance(this.activity.getApplicationContext()).unregisterReceiver(this.scoreReceiver);
            this.scoreReceiver = null;
        }
        MainLooperHandler.instance().removeCallbacks(this.mGetScoreRunnable);
    }

    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public void refreshXuexiScore() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30250")) {
            ipChange.ipc$dispatch("30250", new Object[]{this});
            return;
        }
        // Fetches at once instead of waiting for the deferred runnable.
        getMySignXuexiScores();
    }

    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public void setAvatar(UserProfileExtensionObject extensionObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30267")) {
            ipChange.ipc$dispatch("30267", new Object[]{this, extensionObject});
            return;
        }
        this.avatarView.setAvatar(extensionObject.nick, extensionObject.avatarMediaId);
    }

    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public void setCurrentPage(HomeTabAdapter.TabType currentPage2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30275")) {
            ipChange.ipc$dispatch("30275", new Object[]{this, currentPage2});
            return;
        }
        this.currentPage = currentPage2;
    }

    /**
     * Replaces the title text with an icon: the text is blanked and made transparent, a 5 dp
     * bottom padding is added, and a 54 x 24 dp drawable is set on the left. A null title view is
     * ignored.
     */
    protected void setCustomNaviIcon(Activity activity2, TextView naviTitle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30295")) {
            ipChange.ipc$dispatch("30295", new Object[]{this, activity2, naviTitle});
        } else if (naviTitle != null) {
            naviTitle.setText("");
            Context context = activity2.getApplicationContext();
            naviTitle.setPadding(0, 0, 0, AndTools.dp2px(context, 5.0f));
            naviTitle.setTextColor(ContextUtils.getColor(android.R.color.transparent));
            Drawable drawable = context.getResources().getDrawable(R.drawable.home_tab_nav_icon);
            drawable.setBounds(0, 0, AndTools.dp2px(context, 54.0f), AndTools.dp2px(context, 24.0f));
            naviTitle.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public void setMoreClickListenenr(View.OnClickListener moreClick) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30336")) {
            ipChange.ipc$dispatch("30336", new Object[]{this, moreClick});
            return;
        }
        this.moreClickListener = moreClick;
    }

    /**
     * Overwrites the stored score and time without comparing them; a null time is stored as 0.
     * Callers that need ordering must check first, as updateScoreDisplay does.
     */
    protected void updateCurrScoreModel(String score, Long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30363")) {
            ipChange.ipc$dispatch("30363", new Object[]{this, score, time});
            return;
        }
        if (time == null) {
            time = 0L;
        }
        UserScoreChangeObject userScoreChangeObject = this.scoreObject;
        if (userScoreChangeObject == null) {
            AssertUtil.fail();
            return;
        }
        userScoreChangeObject.time = time;
        this.scoreObject.score = score;
    }

    /**
     * Serialises the whole score record as JSON into the user's preferences; nothing is written
     * while scoreObject is null.
     */
    protected void updateCurrentScoreCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30374")) {
            ipChange.ipc$dispatch("30374", new Object[]{this});
            return;
        }
        UserScoreChangeObject userScoreChangeObject = this.scoreObject;
        if (userScoreChangeObject != null) {
            String toSave = JSON.toJSONString(userScoreChangeObject);
            PreferenceUtils.setUserString("key_sp_xuexi_score", toSave);
        }
    }

    /**
     * Gate for new scores: an update is applied only when its time is at least the stored time,
     * with null counting as 0. With a stored time of 200, an update without a time is dropped and
     * one at 200 is applied. The model is updated before the view and the cache, so the cache
     * always holds the value that was shown.
     */
    protected void updateScoreDisplay(String score, Long time) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30382")) {
            ipChange.ipc$dispatch("30382", new Object[]{this, score, time});
            return;
        }
        if (time == null) {
            time = 0L;
        }
        UserScoreChangeObject userScoreChangeObject = this.scoreObject;
        if (userScoreChangeObject == null) {
            assertFail("");
        } else if (time.longValue() >= userScoreChangeObject.time) {
            updateCurrScoreModel(score, time);
            updateScoreView(score);
            updateCurrentScoreCache();
        }
    }

    /**
     * Does nothing in the base; subclasses render the score here.
     */
    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public void updateScoreView(String score) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30408")) {
            ipChange.ipc$dispatch("30408", new Object[]{this, score});
        }
    }

    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public void exposure() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30008")) {
            ipChange.ipc$dispatch("30008", new Object[]{this});
        }
    }

    /**
     * The base has no view of its own and returns null; subclasses supply it.
     */
    @Override // com.alibaba.android.rimet.widget.commHead.IBaseHead
    public View getHeadView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30041")) {
            return (View) ipChange.ipc$dispatch("30041", new Object[]{this});
        }
        return null;
    }

    /**
     * Subclasses return the layout resource to inflate, chosen by the flag.
     */
    public abstract int getLayoutId(boolean z);
}
