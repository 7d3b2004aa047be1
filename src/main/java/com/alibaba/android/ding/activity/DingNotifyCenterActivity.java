/*
 * An activity that shows two pages in a pager with a tab strip: page 0 for unread dings and page 1
 * for comment reminders. It reads the selected page and both counts from the launching intent. It
 * hands the counts and two count listeners to the pager adapter, and the fragments report changes
 * back through those listeners. Each count change and each page selection updates the tab badges
 * and the action-bar "all read" button. A click on that button opens a confirm dialog, runs a
 * DingService task on the service's executor and, on success, sends a broadcast named after the
 * page.
 */
package com.alibaba.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ding.fragment.DingCommentRemindFragment;
import com.alibaba.android.ding.fragment.DingUnReadFragment;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.JKViewPager;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.wukong.Callback;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.BroadcastHelper;
import unnamed.CallbackProxy2;
import unnamed.ColorResolver;
import unnamed.DingNotifyFragments;
import unnamed.DingNotifyPagerAdapter;
import unnamed.DingService;
import unnamed.DingService$80;
import unnamed.DingService$81;
import unnamed.Dimens;
import unnamed.FeatureSwitch;
import unnamed.IntentUtils;
import unnamed.TrackingUtil;

public class DingNotifyCenterActivity extends DingtalkBaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private JKViewPager viewPager;
    private DingNotifyPagerAdapter pagerAdapter;
    private DingNotifyFragments notifyFragments;
    /**
     * Current page index, changed by the page-change listener. Only 0 selects the unread branch,
     * and any other value is handled as the comment page by both the button state and the click
     * handler.
     */
    int showIndex;
    /**
     * Cached counts that decide whether the "all read" button is enabled. They start from the
     * intent extras and are then overwritten by the listeners below.
     */
    private int unreadCount;
    private int commentRemindCount;
    private TextView allReadView;
    private View actionView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Given to the adapter in onCreate. It stores the new unread count, refreshes the button and
     * sets badge 0, passing the count as both badge arguments.
     */
    private UnreadCountListener unreadCountListener = new UnreadCountListener() {
        @Override
        public final void onCountChanged(int i) {
            DingNotifyCenterActivity.this.unreadCount = i;
            DingNotifyCenterActivity.this.updateAllReadButton();
            DingNotifyCenterActivity.this.tabStrip.setTabBadge(0, i, i);
        }
    };
    /**
     * Same sequence as the unread listener, but it stores the comment reminder count and sets the
     * badge on tab 1.
     */
    private CommentCountListener commentCountListener = new CommentCountListener() {
        @Override
        public final void onCountChanged(int i) {
            DingNotifyCenterActivity.this.commentRemindCount = i;
            DingNotifyCenterActivity.this.updateAllReadButton();
            DingNotifyCenterActivity.this.tabStrip.setTabBadge(1, i, i);
        }
    };

    public interface UnreadCountListener {
        void onCountChanged(int i);
    }

    public interface CommentCountListener {
        void onCountChanged(int i);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(AppResources.layout.ding_activity_ding_notify_center);
        setTitle(AppResources.string.dt_ding_notifycenter_titile);
        // Each extra falls back to 0 when absent, so a bare intent opens page 0 with both counts
        // at zero and the button disabled.
        this.showIndex = IntentUtils.getIntExtra(getIntent(), "show_ding_index", 0);
        this.unreadCount = IntentUtils.getIntExtra(getIntent(), "intent_key_ding_unread_num", 0);
        this.commentRemindCount = IntentUtils.getIntExtra(getIntent(), "intent_key_ding_comment_remind_num", 0);
        this.viewPager = (JKViewPager) findViewById(AppResources.id.view_pager);
        this.tabStrip = (PagerSlidingTabStrip) findViewById(AppResources.id.indicator);
        // Inflated without a parent because it is installed as a menu item's action view in
        // onCreateOptionsMenu. That method relies on actionView already being assigned here.
        View inflate = LayoutInflater.from(this).inflate(AppResources.layout.actbar_textview, null);
        this.allReadView = (TextView) inflate.findViewById(AppResources.id.tv_ok);
        this.allReadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Chooses the branch from showIndex at click time, so the dialog and task follow
                // whichever page is visible when the button is pressed.
                if (DingNotifyCenterActivity.this.showIndex == 0) {
                    final CustomDialog customDialog = new CustomDialog(DingNotifyCenterActivity.this);
                    // The dialog can't be dismissed by back or an outside touch, so only its two
                    // buttons close it.
                    customDialog.cancelable = false;
                    customDialog.cancelOnTouchOutside = false;
                    customDialog.title = DingNotifyCenterActivity.this.getString(AppResources.string.dt_ding_allread_alert_title);
                    customDialog.positiveText = DingNotifyCenterActivity.this.getString(AppResources.string.sure);
                    customDialog.negativeText = DingNotifyCenterActivity.this.getString(AppResources.string.cancel);
                    customDialog.positiveListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            TrackingUtil.track("ding_notification_list_readall");
                            // The loading dialog is shown before the async task starts; both
                            // onSuccess and onException dismiss it.
                            DingNotifyCenterActivity.this.showLoadingDialog();
                            DingService dingService = DingService.getInstance();
                            // The anonymous callback is wrapped by CallbackProxy2 together with
                            // this activity, and the wrapped result is what the task receives.
                            Callback callback = CallbackProxy2.wrap(new Callback() {
                                @Override
                                public final void onProgress(Object obj, int i) {
                                }

                                @Override
                                public final void onSuccess(Object obj) {
                                    DingNotifyCenterActivity.this.dismissLoadingDialog();
                                    DingNotifyCenterActivity dingNotifyCenterActivity = DingNotifyCenterActivity.this;
                                    if (dingNotifyCenterActivity != null) {
                                        // Fires the all-dings broadcast only after the service
                                        // reports success, so receivers see it only when the task
                                        // completed.
                                        BroadcastHelper.getInstance(dingNotifyCenterActivity).sendBroadcast(new Intent("com.workapp.ding.confirm.all_ding"));
                                    }
                                }

                                @Override
                                public final void onException(String str, String str2) {
                                    DingNotifyCenterActivity.this.dismissLoadingDialog();
                                    ActivityUtils.showError(str, str2);
                                }
                            }, Callback.class, DingNotifyCenterActivity.this);
                            // Submits DingService$80 to the service executor, so the work runs off
                            // this click handler. The confirm dialog is dismissed right after
                            // submission, before any callback arrives.
                            dingService.executor.execute(new DingService$80(dingService, callback));
                            customDialog.dismiss();
                        }
                    };
                    customDialog.negativeListener = new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            customDialog.dismiss();
                        }
                    };
                    customDialog.show();
                    return;
                }
                final CustomDialog customDialog2 = new CustomDialog(DingNotifyCenterActivity.this);
                customDialog2.cancelable = false;
                customDialog2.cancelOnTouchOutside = false;
                customDialog2.title = DingNotifyCenterActivity.this.getString(AppResources.string.dt_ding_comment_allread_alert_title);
                customDialog2.positiveText = DingNotifyCenterActivity.this.getString(AppResources.string.sure);
                customDialog2.negativeText = DingNotifyCenterActivity.this.getString(AppResources.string.cancel);
                customDialog2.positiveListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        TrackingUtil.track("ding_notification_comment_list_readall");
                        // In this branch the confirm dialog is dismissed before the loading dialog
                        // appears and before DingService$81 is submitted.
                        customDialog2.dismiss();
                        DingNotifyCenterActivity.this.showLoadingDialog();
                        DingService dingService = DingService.getInstance();
                        Callback callback = CallbackProxy2.wrap(new Callback() {
                            @Override
                            public final void onProgress(Object obj, int i) {
                            }

                            @Override
                            public final void onSuccess(Object obj) {
                                DingNotifyCenterActivity.this.dismissLoadingDialog();
                                DingNotifyCenterActivity dingNotifyCenterActivity = DingNotifyCenterActivity.this;
                                if (dingNotifyCenterActivity != null) {
                                    BroadcastHelper.getInstance(dingNotifyCenterActivity).sendBroadcast(new Intent("com.workapp.ding.confirm.all_comment"));
                                }
                            }

                            @Override
                            public final void onException(String str, String str2) {
                                DingNotifyCenterActivity.this.dismissLoadingDialog();
                                ActivityUtils.showError(str, str2);
                            }
                        }, Callback.class, DingNotifyCenterActivity.this);
                        dingService.executor.execute(new DingService$81(dingService, callback));
                    }
                };
                customDialog2.negativeListener = new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        customDialog2.dismiss();
                    }
                };
                customDialog2.show();
            }
        });
        this.actionView = inflate;
        // Sets the same initial state that updateAllReadButton computes. For example, page 0 with
        // an unread count of 3 enables the button, while page 1 with a comment count of 0 disables
        // it.
        if (this.showIndex == 0) {
            this.actionView.setVisibility(View.VISIBLE);
            this.allReadView.setText(AppResources.string.dt_ding_all_read);
            this.allReadView.setEnabled(this.unreadCount > 0);
        } else {
            FeatureSwitch.isCommentRemindEnabled();
            this.actionView.setVisibility(View.VISIBLE);
            this.allReadView.setText(AppResources.string.dt_ding_all_read);
            this.allReadView.setEnabled(this.commentRemindCount > 0);
        }
        this.viewPager.setPageMargin(Dimens.dividerSize);
        this.viewPager.setPageMarginDrawable(ColorResolver.getDrawable(this, AppResources.drawable.default_divider));
        // With a limit of 1, the page next to the current one stays created, so both of the two
        // pages stay loaded.
        this.viewPager.setOffscreenPageLimit(1);
        FeatureSwitch.isCommentRemindEnabled();
        // The adapter receives the initial counts and both listeners, which are how the fragments
        // push later count changes back into this activity.
        this.pagerAdapter = new DingNotifyPagerAdapter(this, getSupportFragmentManager(), this.unreadCount, this.commentRemindCount, this.unreadCountListener, this.commentCountListener);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabStrip.setViewPager(this.viewPager);
        // Pager and strip are both moved to showIndex so the visible page and the highlighted tab
        // agree from the start.
        this.viewPager.setCurrentItem(this.showIndex);
        this.tabStrip.setCurrentItem(this.showIndex);
        // Only onPageSelected matters here. It records the new index and recomputes the button so
        // its enabled state reflects the count of the newly shown page.
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }

            @Override
            public final void onPageSelected(int i) {
                DingNotifyCenterActivity.this.showIndex = i;
                DingNotifyCenterActivity.this.updateAllReadButton();
            }
        };
        // The listener is registered on the tab strip, not directly on the pager.
        this.tabStrip.setOnPageChangeListener(this.pageChangeListener);
        // Seeds both badges from the intent counts, since the listeners only fire once a fragment
        // reports a change.
        this.tabStrip.setTabBadge(0, this.unreadCount, this.unreadCount);
        this.tabStrip.setTabBadge(1, this.commentRemindCount, this.commentRemindCount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume, the unread fragment's presenter refreshes only when that fragment is
        // user-visible and its presenter exists. A created comment fragment triggers the static
        // DingCommentRemindFragment.reset().
        if (this.pagerAdapter != null) {
            DingNotifyPagerAdapter dingNotifyFragments = this.pagerAdapter;
            if (dingNotifyFragments.unReadFragment != null) {
                DingUnReadFragment dingUnReadFragment = dingNotifyFragments.unReadFragment;
                if (dingUnReadFragment.getUserVisibleHint() && dingUnReadFragment.presenter != null) {
                    dingUnReadFragment.presenter.refresh();
                }
            }
            if (dingNotifyFragments.commentRemindFragment != null) {
                DingCommentRemindFragment.reset();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Fragments reachable through notifyFragments and through the adapter each get onDestroy
        // called when non-null, all before super.onDestroy runs.
        if (this.notifyFragments != null) {
            DingNotifyFragments dingNotifyFragments = this.notifyFragments;
            if (dingNotifyFragments.unReadFragment != null) {
                dingNotifyFragments.unReadFragment.onDestroy();
            }
            if (dingNotifyFragments.commentRemindFragment != null) {
                dingNotifyFragments.commentRemindFragment.onDestroy();
            }
        }
        if (this.pagerAdapter != null) {
            DingNotifyPagerAdapter dingNotifyPagerAdapter = this.pagerAdapter;
            if (dingNotifyPagerAdapter.unReadFragment != null) {
                dingNotifyPagerAdapter.unReadFragment.onDestroy();
            }
            if (dingNotifyPagerAdapter.commentRemindFragment != null) {
                dingNotifyPagerAdapter.commentRemindFragment.onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean z = true;
        // A match on this fixed item id finishes the activity and reports the event as handled.
        // Every other item goes to the superclass, whose return value is passed back.
        if (menuItem.getItemId() == 16908332) {
            finish();
        } else {
            z = super.onOptionsItemSelected(menuItem);
        }
        return z;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item with id 1 whose action view is the inflated "all read" layout, so clicks
        // reach allReadView's listener instead of onOptionsItemSelected.
        MenuItem add = menu.add(0, 1, 0, getString(AppResources.string.sure));
        add.setActionView(this.actionView);
        add.setShowAsAction(2);
        return super.onCreateOptionsMenu(menu);
    }

    /** Enables the "all read" action only when the current tab has unread items. */
    final void updateAllReadButton() {
        // Both branches make the action view visible and set the same text. Only the count checked
        // differs: unreadCount on page 0 and commentRemindCount otherwise. For example, showIndex
        // 1 with commentRemindCount 2 enables the button, and the same page with 0 disables it.
        boolean z = true;
        if (this.showIndex == 0) {
            this.actionView.setVisibility(View.VISIBLE);
            this.allReadView.setText(AppResources.string.dt_ding_all_read);
            TextView textView = this.allReadView;
            if (this.unreadCount <= 0) {
                z = false;
            }
            textView.setEnabled(z);
            return;
        }
        FeatureSwitch.isCommentRemindEnabled();
        this.actionView.setVisibility(View.VISIBLE);
        this.allReadView.setText(AppResources.string.dt_ding_all_read);
        TextView textView2 = this.allReadView;
        if (this.commentRemindCount <= 0) {
            z = false;
        }
        textView2.setEnabled(z);
    }
}
