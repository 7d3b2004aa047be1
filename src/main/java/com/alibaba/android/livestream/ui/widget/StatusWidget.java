/*
 * showStatus ignores a repeated type, cancels any delayed loading reveal, records the type, and
 * then sets the overlay's children for that case. LOADING_ONLY shows at once if the overlay is
 * already visible, and otherwise waits a configured delay. Each stop case attaches a play listener
 * that reports the stop type it was tapped in. onDestroy cancels a pending loading reveal.
 */
package com.alibaba.android.livestream.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.TransformUtil;

/**
 * 播放器上的状态浮层，具体状态如下
 *     不显示(HIDE)            浮层不可见
 *     loading(LOADING_ONLY)          延迟显示loading
 *     停播(STOP_ONLY)           显示播放按钮
 *     无网停播(STOP_NO_NET)          显示播放按钮和网络异常提示
 *     移动网络停播(STOP_MOBILE_NET)  显示播放按钮和移动网络提示
 *     重连(LOADING_CONNECTING)       显示loading和重试提示
 */
public class StatusWidget extends LinearLayout {

    private ProgressBar loadingProgress;
    private IconFontTextView playButton;
    private TextView statusTips;

    /**
     * Default in milliseconds, replaced in the two-argument constructor by the configured value,
     * which also defaults to 500.
     */
    private long loadingDelay = 500;
    /**
     * Starts as HIDE, so a first showStatus(HIDE) is dropped as a repeat and visibility stays as
     * set in the layout.
     */
    private STATUS_TYPE statusType = STATUS_TYPE.HIDE;
    private StatusActionListener actionListener;

    public enum STATUS_TYPE {HIDE, LOADING_ONLY, STOP_NO_NET, STOP_MOBILE_NET, STOP_ONLY, LOADING_CONNECTING}

    public StatusWidget(Context context) {
        super(context);
    }

    public StatusWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.player_status_widget, this, true);

        loadingProgress = (ProgressBar) findViewById(R.id.group_play_loading_progress);
        loadingProgress.getIndeterminateDrawable().setColorFilter(0xFFE32416,
                PorterDuff.Mode.MULTIPLY);
        playButton = (IconFontTextView) findViewById(R.id.play);
        statusTips = (TextView) findViewById(R.id.status_tips);

        loadingDelay = AguaEntry.getInstance().getDictValue("st_group_live",
                "show_loading_delay", 500);
    }

    public void onDestroy(){
        LogUtils.logD("StatusWidget" ,"onDestroy" );
        // Only the delayed loading post is cancelled. The listener and visibility stay as they
        // are.
        removeCallbacks(showLoadingRunnable );
    }

    public interface StatusActionListener {
        void play(View widget, StatusWidget.STATUS_TYPE statusType);

    }

    public void setStatusActionListener(StatusActionListener listener) {
        actionListener = listener;
    }

    public void showStatus(STATUS_TYPE type) {
        // This return comes before removeCallbacks, so a repeated LOADING_ONLY keeps the first
        // timer rather than restarting it.
        if (type == statusType) {
            return;            // 避免重复设置
        }

        LogUtils.logD("StatusWidget", "showStatus type = " + type);

        // Any new type cancels a pending reveal. For example, LOADING_ONLY then STOP_ONLY within
        // 500 ms means the loading view never appears.
        removeCallbacks(showLoadingRunnable);

        statusType = type;
        switch (type) {
            case LOADING_ONLY:
                // Coming from a visible stop state, loading replaces the button at once. Coming
                // from a hidden overlay, it waits loadingDelay, so short loads never flash the
                // overlay.
                if (getVisibility() == View.VISIBLE) {
                    showLoadingRunnable.run(); // 浮层已可见时立即显示loading
                } else {
                    LogUtils.logD("StatusWidget", "showStatus postDelayed loading");
                    postDelayed(showLoadingRunnable, loadingDelay);
                }
                break;
            case LOADING_CONNECTING:
                // Reconnecting shows the spinner and retry text at once, with no delay.
                playButton.setVisibility(View.GONE);
                statusTips.setVisibility(View.VISIBLE);
                statusTips.setText(TransformUtil.getChar(R.string.st_livestream_retrying));
                this.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);

                break;
            case STOP_ONLY:
                loadingProgress.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                // A new listener is set on each entry, and it reports the stop type it was created
                // for.
                playButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.play(StatusWidget.this, STATUS_TYPE.STOP_ONLY);
                        }
                    }
                });
                statusTips.setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
                break;
            case STOP_MOBILE_NET:
                loadingProgress.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.play(StatusWidget.this, STATUS_TYPE.STOP_MOBILE_NET);
                        }
                    }
                });

                statusTips.setVisibility(View.VISIBLE);
                statusTips.setText(R.string.st_livestream_mobile_network_unwatch_tip);
                this.setVisibility(View.VISIBLE);
                break;
            case STOP_NO_NET:
                loadingProgress.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.play(StatusWidget.this, STATUS_TYPE.STOP_NO_NET);
                        }
                    }
                });
                statusTips.setVisibility(View.VISIBLE);
                statusTips.setText(R.string.st_common_network_exception);
                this.setVisibility(View.VISIBLE);
                break;
            case HIDE:
                // Play button and tips keep their visibility and are hidden only because the whole
                // overlay is gone.
                this.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                break;
        }
    }

    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable runs both directly and through a delayed post. These views are null
            // only on the one-argument constructor, which inflates nothing.
            if (playButton == null || statusTips == null || loadingProgress == null) {
                return;
            }
            LogUtils.logD("StatusWidget", "show loading");
            playButton.setVisibility(GONE);
            statusTips.setVisibility(GONE);
            StatusWidget.this.setVisibility(VISIBLE);
            loadingProgress.setVisibility(VISIBLE);
        }
    };
}
