/*
 * Shows a tappable tip for poor or lost network, and delays showing or hiding it so short status
 * flickers never reach the screen. Each status change cancels the pending show or hide post, posts
 * a new one with a delay read from configuration, and stores the status. A switch in
 * configuration, on by default, ignores a "good" callback while the device still reports no
 * connection. Tapping the tip opens a bottom dialog on the hosting activity.
 */
package com.alibaba.android.livestream.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.ui.bottom.NetworkBottomDialog;
import com.alibaba.android.livestream.utils.LogUtils;

public class LiveNetworkStatusView extends FrameLayout {

    private final View networkBadView;
    /**
     * Starts at 0, which is none of the handled codes 1, 2 or 3, so the first call with any of
     * them counts as a change.
     */
    private int networkStatus = 0; // 上次的网络状态
    private NetworkBottomDialog networkBottomDialog;

    /**
     * Both runnables are kept as fields so removeCallbacks can cancel a pending post by identity.
     */
    private final Runnable showTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (networkBadView != null) {
                networkBadView.setVisibility(View.VISIBLE);
            }
        }
    };

    private final Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (networkBadView != null) {
                networkBadView.setVisibility(View.GONE);
            }
        }
    };

    public LiveNetworkStatusView(Context context) {
        this(context, null);
    }

    public LiveNetworkStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("InflateParams")
    public LiveNetworkStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_live_network_bad_view, this, true);
        networkBadView = findViewById(R.id.ll_network_bad);
        networkBadView.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                showNetworkBottomDialog();
            }
        });
    }

    private void showNetworkBottomDialog() {
        // This stops a second dialog from stacking on one that is still showing. Once it is
        // dismissed, the next tap builds a new instance.
        if (networkBottomDialog != null && networkBottomDialog.isResumed()) {
            LogUtils.logW("LiveNetworkStatusView", "showNetworkBottomDialog but mNetworkBottomDialog is showing");
            return;
        }

        Context context = getContext();
        // When the view's context is not a FragmentActivity, a tap does nothing.
        if (context instanceof FragmentActivity) {
            LogUtils.logD("LiveNetworkStatusView", "showNetworkBottomDialog");
            networkBottomDialog = new NetworkBottomDialog();
            networkBottomDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                    networkBottomDialog.getTag());
        }
    }

    public void setNetWorkStatus(int status) {
        LogUtils.logD("LiveNetworkStatusView", "setNetWorkStatus status = " + status +
                " lastNetWorkStatus = " + networkStatus);
        if (AguaEntry.getInstance().getDictValue("st_group_live",
                "network_fix_disconnected_callback", Boolean.TRUE)) {
            // Returning here also skips the assignment at the end, so the stored status stays 3
            // and the next "good" callback is checked again.
            if (networkStatus == 3 && status == 1) {
                // 上次是断网状态，本次回调变成网络好
                boolean isNetConnected = AndTools.isNetworkConnected(getContext());
                if (!isNetConnected) {
                    // 本次网络状态仍然是没网状态，那么仍然显示断网的样式
                    LogUtils.logW("LiveNetworkStatusView", "setNetWorkStatus status is well but network not connected");
                    return;
                }
            }
        }

        // A repeated status leaves the pending post alone. For example, two status-2 calls one
        // second apart still show the tip 5000 ms after the first call.
        if (networkStatus != status) {
            // 如果网络状态改变了，不管是断网、网络差修复到网络好，网络好改为网络差，网络好改为断网等等，先把消息队列里的切换状态的消息给删除
            if (networkBadView != null) {
                // Cancelling both runnables means only the latest change can fire. For example,
                // status 2 followed by status 1 within 5000 ms drops the show, posts a hide for
                // 2000 ms, and the tip never appears.
                networkBadView.removeCallbacks(showTipRunnable);
                networkBadView.removeCallbacks(hideTipRunnable);
                // Any other code, such as 0, only cancels the pending posts and leaves the current
                // visibility as it is.
                if (status == 1) {
                    // 发生了回调，网络状态为好，需要隐藏网络差、断网的提示
                    long wellHideDelayed = AguaEntry.getInstance().getDictValue("st_group_live",
                            "network_well_tip_delayed", 2000L);
                    networkBadView.postDelayed(hideTipRunnable, wellHideDelayed);
                } else if (status == 2) {
                    // 发生了回调，网络状态为网络差，延迟显示网络差的提示
                    long badShowDelayed = AguaEntry.getInstance().getDictValue("st_group_live",
                            "network_bad_tip_delayed", 5000L);
                    networkBadView.postDelayed(showTipRunnable, badShowDelayed);
                } else if (status == 3) {
                    // 网络断开，延迟显示断网的提示
                    long disconnectedShowDelayed = AguaEntry.getInstance().getDictValue("st_group_live",
                            "network_disconnected_tip_delayed", 2000L);
                    networkBadView.postDelayed(showTipRunnable, disconnectedShowDelayed);
                }
            }
        }

        networkStatus = status;
    }

}
