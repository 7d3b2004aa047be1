/*
 * Shows a welcome card that fetches a welcome payload over the RPC service and renders its
 * introduction, icon, tip text and a list of suggested questions. loadWelcomeData asks
 * chatWelcome2 for data, which parses the JSON "data" object with Gson and reports back through an
 * ApiEventListener. On success the callback shows the card, sizes the introduction font, loads the
 * icon and rebuilds the suggestion rows through bindWelcomeSuggestions. configureWithWelcomeData
 * takes a similar route for a result the caller already holds. The refresh row spins an icon,
 * reloads and notifies the host, and resetRefreshIconOnAnimationEnd stops the spin when loading
 * succeeds or reports an exception.
 */
package com.alibaba.android.dingtalkim.llmchat.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.ChatConfig;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeResult;
import com.alibaba.android.dingtalkim.llmchat.model.WelcomeSource;
import com.alibaba.android.dingtalkim.llmchat.service.AppAssistantService;
import com.alibaba.android.dingtalkim.views.FlexibleStyleLayout;
import com.alibaba.android.dingtalkim.views.GradientTextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.List;

import org.json.JSONObject;

/**
 * 欢迎卡片视图
 * 
 * 功能：
 * 1. 显示欢迎介绍语
 * 2. 显示图标
 * 3. 显示推荐问题列表
 * 4. 支持刷新按钮
 */
public class WelcomeCardView extends ConstraintLayout {

    private static final String TAG = "WelcomeCardView";

    /**
     * Supplies the request source and the card styling; while it is null, loadWelcomeData falls
     * back to the source "app".
     */
    private ChatConfig chatConfig;

    // UI 组件 - 卡片
    private FlexibleStyleLayout cardLayout;
    
    // UI 组件
    private GradientTextView introductionView;
    private ImageView iconView;
    private TextView tipView;
    private LinearLayout suggestionsContainer;
    private ImageView refreshIcon;

    // 点击监听器
    private OnSuggestionClickListener suggestionClickListener;
    private OnRefreshListener refreshListener;
    private OnSuggestionExposureListener suggestionExposureListener;
    /**
     * When true, bindWelcomeSuggestions skips exposure reports; loadWelcomeData sets it back to
     * false before each bind, so a suppression set by the host only holds for binds from
     * configureWithWelcomeData.
     */
    private boolean suppressExposure = false;

    /**
     * Told once per non-null suggestion query each time the suggestions are bound while exposure
     * is not suppressed.
     */
    public interface OnSuggestionExposureListener {
        void onSuggestionExposure(String query);
    }

    /**
     * Receives the query of a tapped suggestion; this view always passes "recommend" as the
     * source.
     */
    public interface OnSuggestionClickListener {
        void onSuggestionClick(String source, String query);
    }
    
    /**
     * Fired after a refresh tap has started the spin and issued the reload request.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public WelcomeCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public WelcomeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WelcomeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Inflates the welcome layout into this view, caches the child views, applies system typefaces
     * and wires the refresh row. hide() runs first, so the card stays GONE until data arrives and
     * show() is called.
     */
    private void init() {
        // 默认隐藏，获取到数据后再显示
        LLMChatLogger.i(TAG, "init | WelcomeCardView initializing");
        hide();
        inflate(getContext(), R.layout.llm_chat_welcome, this);
        cardLayout = findViewById(R.id.fsl_welcome_card);

        introductionView = findViewById(R.id.tv_welcome_introduction);
        introductionView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));

        iconView = findViewById(R.id.iv_welcome_icon);
        tipView = findViewById(R.id.tv_welcome_tip);
        tipView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        suggestionsContainer = findViewById(R.id.suggestions_container);

        refreshIcon = findViewById(R.id.iv_refresh);
        TextView refreshText = findViewById(R.id.tv_refresh);
        refreshText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        bindRefreshButton();

        if (autoLoad) {
            loadWelcomeData();
        }
    }

    /**
     * Renders a result without a network request. Unlike the load callback, an empty introduction
     * or a null recoQuestionResult leaves the current text and suggestions as they were,
     * suppressExposure is not reset, and the refresh spin is not stopped.
     */
    public void configureWithWelcomeData(WelcomeResult welcomeResult) {
        LLMChatLogger.i(TAG, "configureWithWelcomeData | welcomeResult=" + (welcomeResult != null ? "not null" : "null"));
        
        if (welcomeResult == null) {
            LLMChatLogger.e(TAG, "configureWithWelcomeData | welcomeResult is null");
            return;
        }

        show();

        // 设置介绍语
        String introduction = welcomeResult.getIntroduction();
        LLMChatLogger.i(TAG, "configureWithWelcomeData | introduction=" + introduction);
        if (!TextUtils.isEmpty(introduction) && introductionView != null) {
            updateIntroductionFontSize(introduction);
        }

        // 设置图标
        String iconUrl = welcomeResult.getIcon();
        LLMChatLogger.i(TAG, "configureWithWelcomeData | iconUrl=" + iconUrl);
        if (!TextUtils.isEmpty(iconUrl) && iconView != null) {
            ImageKnife.with(getContext()).url(iconUrl).into(iconView);
        }

        // 设置推荐问题
        WelcomeResult.RecoQuestionResult recoQuestionResult = welcomeResult.getRecoQuestionResult();
        // The tip is set even when desc is null, which shows empty text.
        if (recoQuestionResult != null) {
            String desc = recoQuestionResult.getDesc();
            List<WelcomeResult.RecoQuestion> recoQuestions = recoQuestionResult.getRecoQuestion();
            LLMChatLogger.i(TAG, "configureWithWelcomeData | recoQuestionResult | desc=" + desc + ", questionCount=" + (recoQuestions != null ? recoQuestions.size() : 0));
            if (tipView != null) {
                tipView.setText(desc);
            }
            bindWelcomeSuggestions(suggestionsContainer, recoQuestions);
        }
    }


    /**
     * 根据推荐问题数据动态设置建议项
     *
     * @param parent       LinearLayout 容器
     * @param recoQuestions 从接口返回的 recoQuestion
     */
    private void bindWelcomeSuggestions(LinearLayout parent, List<WelcomeResult.RecoQuestion> recoQuestions) {
        LLMChatLogger.i(TAG, "bindWelcomeSuggestions | parent=" + (parent != null ? "not null" : "null") + ", recoQuestions=" + (recoQuestions != null ? recoQuestions.size() : "null"));
        
        if (parent == null) {
            LLMChatLogger.e(TAG, "bindWelcomeSuggestions | parent is null");
            return;
        }

        // 清空旧内容
        parent.removeAllViews();

        // Old rows are already removed at this point, so an empty or null list leaves the
        // container empty and reports no exposure.
        if (CollectionUtil.isEmpty(recoQuestions)) {
            LLMChatLogger.i(TAG, "bindWelcomeSuggestions | recoQuestions is empty");
            return;
        }

        // 遍历添加子项
        for (WelcomeResult.RecoQuestion item : recoQuestions) {
            // Null entries get no row; an entry with a null query still gets a row with empty
            // text, but it is left out of exposure reporting below.
            if (item == null) {
                continue;
            }
            String text = item.getQuery();
            // Passing the parent with attachToRoot false gives the row layout params from the
            // container, while addView below controls when and in what order it is attached.
            View child = LayoutInflater.from(getContext()).inflate(
                    R.layout.llm_chat_welcome_item,
                    parent,
                    false
            );

            // Captured per item, so each row's click reports its own query.
            final String queryText = text;
            child.setOnClickListener(v -> onSuggestionItemClicked(queryText, v));

            TextView tvWelcomeItem = child.findViewById(R.id.tv_welcome_item);
            tvWelcomeItem.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            tvWelcomeItem.setText(text);

            parent.addView(child);
        }

        // Exposure is reported only after every row is added, once per non-null query and in list
        // order; with three questions the listener gets three calls.
        if (suggestionExposureListener != null && !suppressExposure) {
            for (WelcomeResult.RecoQuestion item : recoQuestions) {
                if (item != null && item.getQuery() != null) {
                    suggestionExposureListener.onSuggestionExposure(item.getQuery());
                }
            }
        }
    }

    /**
     * Turns the raw JSON reply into one listener call: onDataReceived for a parsed "data" object,
     * or onException with a code and message. A null error in onError produces no call at all.
     */
    private void chatWelcome2(@NonNull String source, @NonNull final ApiEventListener<WelcomeResult> listener) {
        LLMChatLogger.i(TAG, "chatWelcome | source=" + source);
        
        AppAssistantService assistantService = LwpServiceProxy.get(AppAssistantService.class);
        // A missing service is reported through onException with code "-1" instead of being
        // thrown, so callers only need the listener paths.
        if (assistantService == null) {
            LLMChatLogger.e(TAG, "chatWelcome | AppAssistantService is null");
            listener.onException("-1", "AppAssistantService is null");
            return;
        }

        // The source string is sent in the nested source.from field of the request.
        WelcomeSource welcomeSource = new WelcomeSource();
        welcomeSource.source.from = source;

        assistantService.chatWelcome(welcomeSource, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                LLMChatLogger.i(TAG, "chatWelcome | onResponse received");
                
                // onDataReceived is only called when a "data" object parses. A missing result,
                // missing data or a parse exception is logged and reported through onException.
                if (null != response && null != response.getResult()) {
                    JSONObject obj = response.getResult();
                    if (null == obj) {
                        LLMChatLogger.e(TAG, "chatWelcome | response result is null");
                        listener.onException(null, "response result is null");
                        return;
                    }
                    // Only the "data" child is parsed; other keys of the reply are ignored.
                    JSONObject data = obj.optJSONObject("data");
                    if (null == data) {
                        LLMChatLogger.e(TAG, "chatWelcome | response data is null, obj=" + obj);
                        listener.onException(null, "response data is null");
                        return;
                    }
                    try {
                        // A parse exception is caught and reported with a null code, so it never
                        // reaches the RPC callback.
                        WelcomeResult welcomeResult = GsonUtil.instance().fromJson(data.toString(), WelcomeResult.class);
                        LLMChatLogger.i(TAG, "chatWelcome | parse success | introduction=" + (welcomeResult != null ? welcomeResult.getIntroduction() : "null"));
                        listener.onDataReceived(welcomeResult);
                    } catch (Exception e) {
                        LLMChatLogger.e(TAG, "chatWelcome | Welcome result parse error", e);
                        listener.onException(null, "Welcome result parse error");
                    }

                } else {
                    LLMChatLogger.e(TAG, "chatWelcome | response is null or result is null");
                    listener.onException(null, "response is null or result is null");
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                LLMChatLogger.e(TAG, "chatWelcome | onError | code=" + (error != null ? error.getErrorCode() : "unknown") + ", msg=" + (error != null ? error.getMessage() : "unknown"));
                
                // A null error is logged and dropped, so the listener receives no callback for it.
                if (null == error) {
                    return;
                }

                listener.onException(error.getErrorCode(), error.getMessage());
            }
        });
    }

    /**
     * 绑定刷新按钮
     */
    private void bindRefreshButton() {
        LinearLayout refreshLayout = findViewById(R.id.ll_refresh);

        // One full turn around the icon's centre every 500 ms, repeating without end at constant
        // speed; this single animation object is reused by every refresh tap.
        RotateAnimation animation = new RotateAnimation(
                0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());

        // 点击后刷新欢迎语并通知外部
        refreshLayout.setOnClickListener(v -> onRefreshClicked(animation, v));
    }

    /**
     * 推荐问题项点击回调
     */
    private void onSuggestionItemClicked(String queryText, View view) {
        // Does nothing when no click listener is set; the row remains clickable either way.
        if (suggestionClickListener != null) {
            suggestionClickListener.onSuggestionClick("recommend", queryText);
        }
    }

    private void onRefreshClicked(RotateAnimation animation, View v) {
        // An attached animation means a refresh is already running, so further taps are ignored
        // until resetRefreshIconOnAnimationEnd clears it.
        if (refreshIcon == null || refreshIcon.getAnimation() != null) {
            return;
        }

        refreshIcon.startAnimation(animation);

        // The request is issued before the external listener runs, so the host is notified after
        // loading has started.
        loadWelcomeData();

        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 根据行数更新字体大小（兼容版本）
     * 布局完成后根据 TextView 实际行数设置字号
     */
    private void updateFontSizeFallback() {
        // Runs from the post in updateIntroductionFontSize, after layout, so getLineCount reflects
        // the real wrap at the 20sp already set; two or more lines drop the size to 18sp, one line
        // keeps 20sp.
        int lineCount = introductionView.getLineCount();
        LLMChatLogger.i(TAG, "updateFontSizeByLineCount(fallback) | lineCount=" + lineCount);

        if (lineCount >= 2) {
            introductionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        }
    }

    /**
     * 重置刷新按钮动画
     */
    private void resetRefreshIconOnAnimationEnd() {
        // Called from both load callbacks; if nothing is spinning there is nothing to stop.
        if (refreshIcon == null || refreshIcon.getAnimation() == null) {
            return;
        }

        // The spin is not cut mid-turn: the repeat callback fires when the current 500 ms turn
        // completes and clears the animation there, and onAnimationEnd covers an animation that
        // ends instead.
        refreshIcon.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearRefreshAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                clearRefreshAnimation();
            }

            private void clearRefreshAnimation() {
                refreshIcon.clearAnimation();
                refreshIcon.setRotation(0);
            }
        });
    }

    /**
     * 根据介绍语行数更新字体大小
     * 使用 StaticLayout 在布局前预估文本行数
     * 在 API 23+ 使用新 API，之前版本使用废弃 API
     * @param introduction 介绍语文本
     */
    private void updateIntroductionFontSize(String introduction) {
        if (introductionView == null || TextUtils.isEmpty(introduction)) {
            return;
        }

        // 获取 TextView 的可用宽度
        int availableWidth = introductionView.getWidth() - introductionView.getPaddingLeft() - introductionView.getPaddingRight();

        // 如果宽度为 0（布局未完成），使用 post 延迟执行
        if (availableWidth <= 0) {
            // Before the first layout the width is 0, so the text is shown at the 20sp default and
            // the posted updateFontSizeFallback corrects the size once the real line count is
            // known.
            introductionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            introductionView.setText(introduction);
            introductionView.post(this::updateFontSizeFallback);
            return;
        }

        // 创建与 TextView 相同的 Paint
        TextPaint textPaint = new TextPaint(introductionView.getPaint());
        // The copy keeps the TextView's typeface and other paint settings but measures at 20sp
        // converted to pixels, without changing the view's own paint.
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                20.0f,
                getResources().getDisplayMetrics()
        ));

        int lineCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23+ 使用新 API
            StaticLayout staticLayout = StaticLayout.Builder.obtain(
                    introduction, 0, introduction.length(), textPaint, availableWidth)
                    .build();
            lineCount = staticLayout.getLineCount();
        } else {
            // API 23 以下使用废弃 API
            StaticLayout staticLayout = new StaticLayout(
                    introduction, textPaint, availableWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            lineCount = staticLayout.getLineCount();
        }

        LLMChatLogger.i(TAG, "updateFontSizeByLineCount | predictedLineCount=" + lineCount);

        // 根据预估行数设置字号
        if (lineCount >= 2) {
            // Example: with 300 px of content width, an introduction measuring 450 px at 20sp
            // wraps to two lines and is set at 18sp; it is not measured again at 18sp, so it may
            // still take two lines.
            introductionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        } else {
            introductionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        }

        // 设置文本
        introductionView.setText(introduction);
    }

    /**
     * Only switches VISIBLE to GONE; an INVISIBLE card is left as it is.
     */
    public void hide() {
        LLMChatLogger.i(TAG, "hide | WelcomeCardView hiding");
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Makes the card VISIBLE from either GONE or INVISIBLE, and does nothing if it is already
     * visible.
     */
    public void show() {
        LLMChatLogger.i(TAG, "show | WelcomeCardView showing");
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点击监听器
     */
    public void setOnSuggestionClickListener(OnSuggestionClickListener listener) {
        this.suggestionClickListener = listener;
    }
    
    /**
     * 设置监听器
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnSuggestionExposureListener(OnSuggestionExposureListener listener) {
        this.suggestionExposureListener = listener;
    }

    public void setSuppressExposure(boolean suppressExposure) {
        this.suppressExposure = suppressExposure;
    }

    /**
     * 外部触发刷新数据
     */
    public void reloadWelcomeData() {
        LLMChatLogger.i(TAG, "reloadWelcomeData | triggered manually");
        loadWelcomeData();
    }
    
    /**
     * 加载欢迎语数据
     */
    public void loadWelcomeData() {
        // The source is read at call time, so a config set after this call only affects later
        // loads.
        String source = (chatConfig != null && chatConfig.getSource() != null) ? chatConfig.getSource() : "app";
        LLMChatLogger.i(TAG, "loadWelcomeData | source=" + source + ", chatConfig=" + (chatConfig != null ? "not null" : "null"));
        
        chatWelcome2(source, new ApiEventListener<WelcomeResult>() {
            @Override
            public void onDataReceived(WelcomeResult welcomeResult) {
                LLMChatLogger.i(TAG, "loadWelcomeData | onDataReceived | welcomeResult=" + (welcomeResult != null ? "not null" : "null"));
                
                if (null == welcomeResult) {
                    LLMChatLogger.e(TAG, "loadWelcomeData | welcomeResult is null");
                    return;
                }

                show();

                // 设置介绍语
                String introduction = welcomeResult.getIntroduction();
                LLMChatLogger.i(TAG, "loadWelcomeData | introduction=" + introduction);
                if (introductionView != null) {
                    // Called even for an empty or null introduction, in which case
                    // updateIntroductionFontSize returns early and the previous text stays.
                    updateIntroductionFontSize(introduction);
                } else {
                    LLMChatLogger.e(TAG, "loadWelcomeData | tvWelcomeIntroduction is null");
                }

                // 设置图标
                String iconUrl = welcomeResult.getIcon();
                LLMChatLogger.i(TAG, "loadWelcomeData | iconUrl=" + iconUrl);
                if (!TextUtils.isEmpty(iconUrl) && iconView != null) {
                    ImageKnife.with(getContext()).url(iconUrl).into(iconView);
                } else if (TextUtils.isEmpty(iconUrl)) {
                    LLMChatLogger.i(TAG, "loadWelcomeData | iconUrl is empty");
                } else {
                    LLMChatLogger.e(TAG, "loadWelcomeData | ivWelcomeIcon is null");
                }

                // 设置推荐问题
                WelcomeResult.RecoQuestionResult recoQuestionResult = welcomeResult.getRecoQuestionResult();
                if (recoQuestionResult != null) {
                    String desc = recoQuestionResult.getDesc();
                    List<WelcomeResult.RecoQuestion> recoQuestions = recoQuestionResult.getRecoQuestion();
                    LLMChatLogger.i(TAG, "loadWelcomeData | recoQuestionResult | desc=" + desc + ", questionCount=" + (recoQuestions != null ? recoQuestions.size() : 0));
                    
                    if (tipView != null) {
                        tipView.setText(desc);
                    } else {
                        LLMChatLogger.e(TAG, "loadWelcomeData | tvWelcomeTip is null");
                    }
                    // Fresh server data always reports exposure, overriding any suppression the
                    // host may have set.
                    suppressExposure = false;
                    bindWelcomeSuggestions(suggestionsContainer, recoQuestions);
                } else {
                    LLMChatLogger.e(TAG, "loadWelcomeData | recoQuestionResult is null");
                }

                // Stops the refresh spin only after the card's content has been updated.
                resetRefreshIconOnAnimationEnd();
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                LLMChatLogger.e(TAG, "loadWelcomeData | onException | code=" + errorCode + ", msg=" + errorMsg);
                // On failure the card keeps whatever it showed before, including staying hidden on
                // a first load; only the spin is stopped.
                resetRefreshIconOnAnimationEnd();
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        });
    }
    
    /**
     * 欢迎卡片自动加载数据
     */
    private boolean autoLoad = false;
    
    /**
     * 设置是否自动加载欢迎语
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Applies the welcome background style and, when at least two colors are given, a gradient on
     * the introduction from the first two entries, ignoring any further colors. A null config only
     * clears the stored config and leaves the existing styling.
     */
    public void setChatConfig(ChatConfig chatConfig) {
        this.chatConfig = chatConfig;
        if (chatConfig != null) {
            if (cardLayout != null) {
                cardLayout.applyStyle(chatConfig.getWelcomeCardBackgroundConfig());
            }
            int[] gradientColors = chatConfig.getWelcomeTextGradientColors();
            if (introductionView != null && gradientColors != null && gradientColors.length >= 2) {
                introductionView.setGradientColors(gradientColors[0], gradientColors[1]);
            }
        }
    }

    /**
     * 更新欢迎卡片边距
     * cl_welcome 是内部的 ConstraintLayout
     */
    public void updateWelcomeMargin(boolean isSmallMargin) {
        // Sets the top padding of the inner cl_welcome to 12 dp or 32 dp; its left, right and
        // bottom padding are copied from this outer view, replacing the inner view's own values.
        ConstraintLayout clWelcome = findViewById(R.id.cl_welcome);
        if (clWelcome == null) {
            LLMChatLogger.e(TAG, "updateWelcomeMargin | cl_welcome is null");
            return;
        }

        int paddingTop = AndTools.dp2px(getContext(), isSmallMargin ? 12.0f : 32.0f);
        clWelcome.setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());
    }
}
