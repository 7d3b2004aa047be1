/*
 * Shows a banner in the chat history that switches among four looks through setState: a prompt
 * with a tappable action, a loading spinner, a load-more prompt, and a greyed end message. Taps on
 * the whole banner and on the action text both go to the one OnBannerClickListener, but only while
 * the current state leaves them clickable. setChatConfig can override the action text colour from
 * a resource id, and each setState(DEFAULT) applies that colour again.
 */
package com.alibaba.android.dingtalkim.llmchat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.ChatConfig;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class HistoryBannerView extends LinearLayout {

    public enum State {
        DEFAULT,
        LOADING,
        LOAD_MORE,
        NO_MORE
    }

    private TextView bannerText;
    /**
     * Captured from the inflated layout so that setState can restore the banner text colour after
     * NO_MORE greys it.
     */
    private ColorStateList defaultBannerTextColors;
    private TextView actionText;
    private ProgressBar loadingProgressBar;
    private OnBannerClickListener bannerClickListener;
    private ChatConfig chatConfig;

    public HistoryBannerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HistoryBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HistoryBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated views become children of this view, and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_history_banner, this, true);
        bannerText = findViewById(R.id.tv_banner_text);
        defaultBannerTextColors = bannerText.getTextColors();
        bannerText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        actionText = findViewById(R.id.tv_banner_action);
        actionText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        loadingProgressBar = findViewById(R.id.pb_loading);

        // 整个banner父容器点击
        setOnClickListener(this::onParentClicked);

        // 初始状态
        setState(State.DEFAULT);
    }

    private void onParentClicked(View v) {
        // 整个banner父容器点击事件
        if (bannerClickListener != null) {
            bannerClickListener.onBannerClicked();
        }
    }

    /**
     * This handler is registered only in the DEFAULT case. As a clickable child, the action text
     * takes its own taps, so this method forwards them to the same callback as the parent.
     */
    private void onActionClicked(View v) {
        // tvBannerAction点击事件，与父容器点击效果相同
        if (bannerClickListener != null) {
            bannerClickListener.onBannerClicked();
        }
    }

    // 设置配置
    public void setChatConfig(ChatConfig config) {
        this.chatConfig = config;
        // A null config or a zero resource id leaves the current colour. A later setState(DEFAULT)
        // applies the configured colour again.
        if (chatConfig != null && actionText != null) {
            int textColor = chatConfig.getHistoryBannerTextColorResId();
            if (textColor != 0) {
                actionText.setTextColor(ContextCompat.getColor(getContext(), textColor));
            }
        }
    }

    // 设置点击监听器
    public void setOnBannerClickListener(OnBannerClickListener listener) {
        // Passing null means clicks reach no one, since both click handlers check for it.
        this.bannerClickListener = listener;
    }

    // 设置状态
    public void setState(State state) {
        // A null state throws here. The banner text colour is reset before each case, and only
        // NO_MORE greys it.
        bannerText.setTextColor(defaultBannerTextColors);
        switch (state) {
            case DEFAULT:
                bannerText.setText("以上为历史消息");
                actionText.setText("查看");
                actionText.setVisibility(View.VISIBLE);
                // The built-in colour is set first, and the config colour replaces it when the
                // config gives a nonzero resource id.
                actionText.setTextColor(0xFF2EB5FA);
                if (chatConfig != null && chatConfig.getHistoryBannerTextColorResId() != 0) {
                    actionText.setTextColor(ContextCompat.getColor(getContext(), chatConfig.getHistoryBannerTextColorResId()));
                }
                actionText.setClickable(true);
                setClickable(true);

                // 为actionText设置点击监听器
                actionText.setOnClickListener(this::onActionClicked);
                loadingProgressBar.setVisibility(View.GONE);
                break;
            case LOADING:
                bannerText.setText("加载中");
                actionText.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                // Not clickable, so taps on the banner during loading don't reach onParentClicked.
                // setOnClickListener in initView made the banner clickable, and DEFAULT and
                // LOAD_MORE restore that.
                setClickable(false);
                break;
            case LOAD_MORE:
                bannerText.setText("加载更多历史消息");
                actionText.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.GONE);
                // With the action text gone, the whole banner is the only tap target here.
                setClickable(true);
                break;
            case NO_MORE:
                bannerText.setText("没有更多历史消息了");
                actionText.setVisibility(View.GONE);
                loadingProgressBar.setVisibility(View.GONE);
                bannerText.setTextColor(0xFF999999);
                // As in LOADING, the banner ignores taps here, and the grey stays until the next
                // setState resets it.
                setClickable(false);
                break;

        }
    }

    /**
     * One callback serves both the banner and the action text, so listeners can't tell which one
     * was tapped.
     */
    public interface OnBannerClickListener {
        void onBannerClicked();
    }
}
