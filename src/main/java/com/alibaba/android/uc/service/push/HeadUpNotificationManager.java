/*
 * Shows a pushed notice as a heads-up popup on the current foreground activity. showNotification
 * trims the text and picks a view type from bizType. It wires a presenter and shows the view in a
 * DDPopupWindow placed at the top of the activity's content area, or over a visible authentication
 * dialog when the configuration allows it. A new view dismisses the views already tracked in
 * activeViews. Its own dismissal untracks it and detaches its popup, full-screen receiver and
 * layout listener. Any activity stopping, or a flip in the decor view's orientation, dismisses
 * shown views.
 */
package com.alibaba.android.uc.service.push;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDPopupWindow;
import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.push.config.PushConfigManager;
import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.uc.service.push.view.AbsHeadUpNotificationView;
import com.alibaba.android.uc.service.push.view.HeadUpNotificationContract;
import com.alibaba.android.uc.service.push.view.HeadUpNotificationPresenter;
import com.alibaba.android.uc.service.push.view.HeadUpNotificationView;
import com.alibaba.android.uc.service.push.view.RichTextNotificationView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompatAdapter;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.SystemUtil;

import java.util.ArrayList;

/**
 * Push广播支持全局悬浮，controller
 */

public class HeadUpNotificationManager implements INotificationManager {
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully
     * constructed instance.
     */
    private static volatile HeadUpNotificationManager instance;

    private LifecycleMonitor lifecycleMonitor;

    /**
     * Filled by each view's show listener and emptied by its dismiss listener.
     */
    private ArrayList<HeadUpNotificationContract.View> activeViews = new ArrayList<>();

    /**
     * The callback is never unregistered. Whichever activity stops, every shown heads-up view is
     * dismissed.
     */
    private HeadUpNotificationManager() {
        lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompatAdapter() {
            @Override
            public void onActivityStopped(Activity activity) {
                dismissAllViews();
            }
        });
    }

    /**
     * Skips null entries and views that no longer report being shown.
     */
    private void dismissAllViews() {
        for (HeadUpNotificationContract.View view : activeViews) {
            if (view != null && view.isShow()) {
                view.dismiss();
            }
        }
    }

    /**
     * 获取正在显示的认证dialog的fragment
     */
    private Fragment findAuthenticationDialog(FragmentManager fragmentManager) {
        // A null manager gives null. A tagged fragment that exists but is not visible also counts
        // as absent, so the decor view stays the anchor.
        if (fragmentManager == null) {
            return null;
        }

        Fragment fragment = fragmentManager.findFragmentByTag(Constants.PUSH_AUTHENTICATION_DIALOG);
        if (fragment != null && fragment.isVisible()) {
            return fragment;
        }
        return null;
    }

    /**
     * Returns [x, y] of the content view on screen, or [0, 0] when the activity has no content
     * view. showNotification uses y as the popup's vertical offset.
     */
    private int[] getContentLocationOnScreen(Activity activity) {
        // 获取setContentView，而不是DecorView中的标题栏高度
        View contentView = activity.findViewById(android.R.id.content);
        int[] outLocation = new int[2];
        if (contentView == null) {
            return outLocation;
        }

        contentView.getLocationOnScreen(outLocation);
        return outLocation;
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists, and
     * the second check stops two threads from both constructing one.
     */
    public static HeadUpNotificationManager getInstance() {
        if (instance == null) {
            synchronized (HeadUpNotificationManager.class) {
                if (instance == null) {
                    instance = new HeadUpNotificationManager();
                }
            }
        }

        return instance;
    }

    /**
     * Registers only when the activity has an ST context with a broadcast hub. Otherwise
     * full-screen changes are not tracked, and the padding chosen at show time stays.
     */
    private void registerFullScreenReceiver(final Activity activity, final IEventReceiver receiver) {
        STActivityContext stActivityContext = STAppContext.instance().getActivityContext(activity);

        if (stActivityContext != null && BroadcastHub.get(stActivityContext) != null) {
            BroadcastHub.get(stActivityContext).register(receiver, BroadcastEventId.ApplicationId.ON_FULL_SCREEN_MODE_CHANGE);
        }
    }

    /**
     * System full-screen gets the wider side padding and a top offset. Otherwise a smaller side
     * padding and no top offset apply. This runs again on each full-screen change event while the
     * popup is shown.
     */
    private void applyHeadUpPadding(final Activity activity, final View contentView) {
        int leftAndRightPadding = 0;
        int topOffset = 0;
        if (SystemUtil.isSystemFullScreen(activity)) {
            leftAndRightPadding = activity.getResources().getDimensionPixelOffset(R.dimen.st_headup_paading_left);
            topOffset = activity.getResources().getDimensionPixelOffset(R.dimen.dp10);
        } else {
            leftAndRightPadding = activity.getResources().getDimensionPixelOffset(R.dimen.dp6);
            topOffset = 0;
        }

        contentView.setPadding(leftAndRightPadding, topOffset, leftAndRightPadding, 0);
    }

    private void unregisterFullScreenReceiver(final Activity activity, final IEventReceiver receiver) {
        STActivityContext stActivityContext = STAppContext.instance().getActivityContext(activity);

        if (stActivityContext != null && BroadcastHub.get(stActivityContext) != null) {
            BroadcastHub.get(activity).unregister(receiver, BroadcastEventId.ApplicationId.ON_FULL_SCREEN_MODE_CHANGE);
        }
    }

    @Override
    public void showNotification(final NoticeData data) {
        // Text is trimmed in place on the caller's NoticeData, so whitespace-only text counts as
        // empty in the check below.
        if (data.title != null) {
            data.title = data.title.trim();
        }

        if (data.alert != null) {
            data.alert = data.alert.trim();
        }

        // Nothing is shown when both title and alert are null or empty. One non-empty field is
        // enough.
        if (TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.alert)) {
            return;
        }

        // The popup, its padding, the receiver and the layout listener all attach to this activity
        // and its window.
        final Activity activity = lifecycleMonitor.getForegroundTopActivity();
        View decorView = activity.getWindow().getDecorView();
        View parentView = decorView;
        // Only when the config allows it and the activity supports fragments does a visible
        // authentication dialog's view become the popup anchor instead of the decor view.
        if (PushConfigManager.getInstance().getPushConfig().allowShowInDialog &&
                activity instanceof FragmentActivity) {
            Fragment headUpFragment = findAuthenticationDialog(((FragmentActivity)activity).getSupportFragmentManager());
            if (headUpFragment != null) {
                parentView = headUpFragment.getView();
            }
        }

        // Orientation comes from the decor view's current size: 1920x1080 is landscape, and equal
        // sides count as portrait.
        boolean isLandscape = decorView.getWidth() > decorView.getHeight();

        final AbsHeadUpNotificationView headUpView;

        String bizType = data.bizType;
        // The live subscription biz type gets a rich text view with the live icon. Every other
        // type gets the plain heads-up view.
        switch (bizType) {
            case "biz/xuexi_live_sub":
                headUpView = new RichTextNotificationView(activity, R.drawable.notification_live, isLandscape);
                break;

            default:
                headUpView = new HeadUpNotificationView(activity, isLandscape);
                break;
        }

        final boolean landscapeOrientation = isLandscape;

        // Dismisses the popup when the decor view's shape turns against the orientation captured
        // at show time, for example a popup shown in landscape that is then laid out taller than
        // wide. It then removes itself.
        final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {

                if (ContextUtils.isActivityActive(activity) && headUpView != null && headUpView.isShow()) {
                    View parentView = activity.getWindow().getDecorView();

                    if (landscapeOrientation && parentView.getHeight() > parentView.getWidth()) {
                        headUpView.dismiss();
                        parentView.removeOnLayoutChangeListener(this);
                    } else if (!landscapeOrientation && parentView.getWidth() > parentView.getHeight()) {
                        headUpView.dismiss();
                        parentView.removeOnLayoutChangeListener(this);
                    }
                }
            }
        };
        decorView.addOnLayoutChangeListener(layoutListener);


        // The presenter is built around the view and given the data, then handed back to the view,
        // so each holds the other.
        final HeadUpNotificationContract.Presenter headUpPresenter = new HeadUpNotificationPresenter(headUpView);
        headUpPresenter.initData(data);
        headUpView.setPresenter(headUpPresenter);

        applyHeadUpPadding(activity, headUpView.getContentView());

        // Portrait uses full width at the top left. Landscape centers the popup and uses the
        // smaller of 60% of the screen's long side and the anchor width: a 2400x1080 screen gives
        // 1440 px, capped by a narrower anchor.
        int popupWindowWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int gravity = Gravity.LEFT | Gravity.TOP;
        if (isLandscape) {
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            int maxDimension = Math.max(SystemInfo.INSTANCE.getScreenWidth(activity),
                SystemInfo.INSTANCE.getScreenHeight(activity));
            int maxWidth = (int)(maxDimension *0.6f);

            // 横屏取屏幕长边的60%
            popupWindowWidth = Math.min(maxWidth, parentView.getWidth());
        }

        final DDPopupWindow popupWindow = new DDPopupWindow(activity);
        popupWindow.setContentView(headUpView.getContentView());
        popupWindow.setWidth(popupWindowWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Transparent, so only the content view's own drawing shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The y offset starts the popup where the activity's content area begins, rather than at
        // the top of the window.
        int contentTop = getContentLocationOnScreen(activity)[1];
        popupWindow.showAtLocation(parentView, gravity, 0, contentTop);


        // Applies the padding again whenever this activity broadcasts a full-screen mode change
        // while the popup is up.
        final IEventReceiver receiver = new IEventReceiver() {
            @Override
            public void onReceiveEvent(int eventId, Message msg) {
                if (eventId == BroadcastEventId.ApplicationId.ON_FULL_SCREEN_MODE_CHANGE) {
                    applyHeadUpPadding(activity, headUpView.getContentView());
                }
            }
        };

        registerFullScreenReceiver(activity, receiver);

        // Single teardown point: untracks the view, closes the popup, and detaches the receiver
        // and layout listener so that none outlives this notification.
        headUpView.setOnDismissListener(new HeadUpNotificationContract.OnDismissListener() {
            @Override
            public void onDismiss(HeadUpNotificationContract.View view) {
                activeViews.remove(view);
                popupWindow.dismiss();
                unregisterFullScreenReceiver(activity, receiver);
                activity.getWindow().getDecorView().removeOnLayoutChangeListener(layoutListener);
            }
        });
        // The new view replaces any shown ones: each tracked view is dismissed before this one is
        // added.
        headUpView.setOnShowListener(new HeadUpNotificationContract.OnShowListener() {
            @Override
            public void onShow(HeadUpNotificationContract.View view) {
                if (!activeViews.isEmpty()) {
                    for (HeadUpNotificationContract.View activeView : activeViews) {
                        activeView.dismiss();
                    }
                }

                activeViews.add(view);

            }
        });
    }
}
