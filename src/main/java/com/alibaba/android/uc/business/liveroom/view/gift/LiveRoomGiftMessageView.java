/*
 * Shows live-room gift notices one at a time from a queue, each as a row of mark views inside a
 * rounded container. showMsgList appends incoming messages to pendingMessages and trims the oldest
 * beyond the configured cap. When this view is hidden, it also pops the head through showModel
 * into showGiftView, which fills the container, makes it visible, may play the enter animation and
 * posts autoDismissRunnable. When that runnable fires, or close is called from outside, the exit
 * animation runs. Its end hides the view and calls showNextMsg, which pops the next message only
 * if the last close call asked for it.
 */
package com.alibaba.android.uc.business.liveroom.view.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.LiveRoomOpMarkView;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveGiftInfoModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveInteractiveModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description：礼物消息
 */
public class LiveRoomGiftMessageView  extends FrameLayout {
    /**
     * Every method here first asks AndroidInstantRuntime whether its key is supported; if so it
     * passes the call and its arguments to $ipChange and skips the rest of its body.
     */
    private static transient IpChange $ipChange;

    /**
     * playExitAnimation calls onClose as soon as the exit animation starts, not when it ends;
     * close passes null, so no callback runs on that path.
     */
    public interface OnCallback {


        void onClose();

    }

    /**
     * Messages waiting to be shown, oldest at index 0; showMsgList appends at the end, and both
     * showMsgList and showNextMsg take from the front.
     */
    @NonNull
    private final List<LiveInteractiveModel> pendingMessages = new CopyOnWriteArrayList<>();

    /**
     * Set by each close call to its showNext argument and read by showNextMsg after the exit
     * animation ends; while it is false the queue does not advance.
     */
    private boolean forceClose = false;

    LinearLayout mContainer;

    public LiveRoomGiftMessageView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LiveRoomGiftMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Null or empty batches are dropped after a log. After appending, the queue is cut from the
     * front down to LiveRoomConfigMgr's cap: with a cap of 30, 25 waiting and 10 arriving, the
     * size is 35 and the 5 oldest are removed. A message is shown at once only when this view is
     * not VISIBLE; otherwise the batch waits for the exit animation to call showNextMsg.
     */
    public void showMsgList(LiveGiftInfoModel model) {
        if (AndroidInstantRuntime.support($ipChange, "89496")) {
            $ipChange.ipc$dispatch("89496", new Object[]{this, model});
            return;
        }
        if (model == null) {
            return;
        }
        final List<LiveInteractiveModel> messages = model.messages;
        if (messages == null || CollectionUtil.isEmpty(messages)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-showMsgList model messages empty");
            return;
        }
        PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-showMsgList ready");
        pendingMessages.addAll(model.messages);
        int size = pendingMessages.size();
        if (size > LiveRoomConfigMgr.getEffectNoticeWaitShowListMaxCount()) {
            int removeCount = size - LiveRoomConfigMgr.getEffectNoticeWaitShowListMaxCount();
            for (int i = 0; i < removeCount; i++) {
                pendingMessages.remove(0);
            }
        }
        if (pendingMessages.size() > 0 && getVisibility() != VISIBLE) {
            showModel(pendingMessages.remove(0));
        }
    }

    /**
     * 构建OpMark
     */
    @NonNull
    private static OpMark buildOpMark(LiveInteractiveModel.ContentStyle style) {
        if (AndroidInstantRuntime.support($ipChange, "89489")) {
            return (OpMark) $ipChange.ipc$dispatch("89489", new Object[]{style});
        }
        // Copies the style into a new OpMark. String fields are copied only when non-empty, so
        // empty ones keep OpMark's own values, while type, icon color and background color are
        // always copied after an int cast.
        OpMark mark = new OpMark();
        mark.setType((int)style.type);
        if (!StringUtil.isEmpty(style.content)) {
            mark.setContent(style.content);
        }
        if (!StringUtil.isEmpty(style.contentColor)) {
            mark.setContentColor(style.contentColor);
        }
        if (!StringUtil.isEmpty(style.iconUrl)) {
            mark.setIconUrl(style.iconUrl);
        }
        if (!StringUtil.isEmpty(style.iconFont)) {
            mark.setIconFont(style.iconFont);
        }
        mark.setIconColor((int)style.iconColor);
        if (!StringUtil.isEmpty(style.iconColorHex)) {
            mark.setIconColorHex(style.iconColorHex);
        }
        mark.setBackgroundColor((int)style.backgroundColor);
        return mark;
    }

    /**
     * 调整礼物展示时长
     */
    private long adjustShowDuration(long expectDuration) {
        if (AndroidInstantRuntime.support($ipChange, "89490")) {
            return (Long) $ipChange.ipc$dispatch("89490", new Object[]{this, expectDuration});
        }

        // Caps the display time by the number of messages still queued after the current one was
        // removed, and never raises expectDuration: with 15 waiting, 6000 ms becomes 4000 and 3000
        // stays 3000; with 60 waiting, anything over 2000 becomes 2000.
        if (pendingMessages.size() < 10) {  //10条以内,展示预期时间
            return expectDuration;
        } else if (pendingMessages.size() < 20) { //消息列表在 20-10之间,只展示4s
            return Math.min(expectDuration, 4000);
        } else if (pendingMessages.size() < 50) { //消息列表在 50-20之间,只展示3s
            return Math.min(expectDuration, 3000);
        } else {
            return Math.min(expectDuration, 2000); // 50条及以上, 展示2s
        }
    }



    /**
     * 初始化view
     */
    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "89491")) {
            $ipChange.ipc$dispatch("89491", new Object[]{this});
            return;
        }
        // The view starts GONE, so the first showMsgList call finds it not visible and shows its
        // first message at once.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_gift_info_view, this);
        mContainer = findViewById(R.id.ll_container);
        this.setVisibility(GONE);
    }


    /**
     * 退出动画
     */
    private void playExitAnimation(final OnCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "89492")) {
            $ipChange.ipc$dispatch("89492", new Object[]{this, callback});
            return;
        }
        // onAnimationEnd hides the container and this view before calling showNextMsg; the hiding
        // matters because showMsgList only starts a message while this view is not VISIBLE.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onAnimationStart(Animation animation) {
                if (AndroidInstantRuntime.support($ipChange, "89487")) {
                    $ipChange.ipc$dispatch("89487", new Object[]{this, animation});
                    return;
                }
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (AndroidInstantRuntime.support($ipChange, "89485")) {
                    $ipChange.ipc$dispatch("89485", new Object[]{this, animation});
                    return;
                }
                mContainer.setVisibility(GONE);
                setVisibility(GONE);
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-onAnimationEnd");
                showNextMsg();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (AndroidInstantRuntime.support($ipChange, "89486")) {
                    $ipChange.ipc$dispatch("89486", new Object[]{this, animation});
                    return;
                }
            }
        });
        mContainer.startAnimation(animation);
        // The callback runs synchronously here, right after the animation is started, not from
        // onAnimationEnd.
        if (null != callback) {
            callback.onClose();
        }
    }


    /**
     * 展示礼物
     *
     * @param model 展示的数据
     */
    private void showGiftView(LiveInteractiveModel model) {
        if (AndroidInstantRuntime.support($ipChange, "89493")) {
            $ipChange.ipc$dispatch("89493", new Object[]{this, model});
            return;
        }
        //判空
        if (null == model || null == model.content) {
            return;
        }

        //设置背景
        setContainerBackground(model.backgroundColor);
        //移除所有
        mContainer.removeAllViews();
        //添加内容
        for (int idx = 0; idx < model.content.size(); idx++) {
            LiveInteractiveModel.ContentStyle item = model.content.get(idx);
            if (null == item) {
                continue;
            }
            //构建OpMark
            OpMark opMark = buildOpMark(item);
            //创建OpMarkView
            LiveRoomOpMarkView tmpView = new LiveRoomOpMarkView(getContext());
            // Type 3 items get a 36dp icon and skip the font settings. For other types, a non-zero
            // fontSize, read as dp, sizes both the description and the icon text, and
            // fontFamilyType 7 loads a bundled asset font, reporting any failure through
            // AssertUtil.fail instead of throwing.
            if(item.type == 3){
                //默认设置图标大小为36
                tmpView.setIconViewSize(DisplayUtil.dip2px(36));
            }else{
                if(item.fontSize  != 0){
                    tmpView.setDescTextViewSize(DisplayUtil.dip2px(item.fontSize));
                    tmpView.setIconTextViewSize(DisplayUtil.dip2px(item.fontSize));
                }

                if (item.fontFamilyType == 7) {
                    try {
                        Typeface numberAdjustRuleTypeface = Typeface.createFromAsset(Foundation.getApplication().getApplicationContext().getAssets(), "fonts/AlibabaSans-BoldItalic.ttf");
                        if (numberAdjustRuleTypeface != null) {
                            tmpView.setTextFont(numberAdjustRuleTypeface);
                        }
                    } catch (Throwable throwable){
                        AssertUtil.fail("获取礼物特效字体错误");
                    }
                }
            }

            tmpView.bind(opMark);
            // Every mark after the first gets a 2dp left gap; the first uses the container's
            // default layout params.
            if (idx != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtil.dip2px(2);
                mContainer.addView(tmpView, params);
            } else {
                mContainer.addView(tmpView);
            }
        }
        //设置View为可见
        setVisibility(VISIBLE);
        mContainer.setVisibility(VISIBLE);
        //进入业务动画
        // 如果在对应的activity前台，播放动画
        if (!AppLifeCycleMonitor.isBackground() && AppLifeCycleMonitor.getTopActivity() == getContext()) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-realShowView startAnimation");
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_in);
            mContainer.startAnimation(animation);
        } else {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-realShowView background");
        }
        //进入自动延时关闭
        removeCallbacks(autoDismissRunnable);
        PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-realShowView postDelayed");
        // With the duration config on, showDuration is in seconds, and 0 or less means 5000 ms,
        // before adjustShowDuration is applied: showDuration 8 with 25 waiting gives min(8000,
        // 3000) = 3000 ms. With it off, a showDuration of 0 or less posts no dismiss, so the view
        // stays until close is called.
        if(LiveRoomConfigMgr.enableGiftDurConfig()){
            postDelayed(autoDismissRunnable, adjustShowDuration(model.showDuration > 0 ? model.showDuration*1000 : 5000));
            Log.e("LiveRoomGiftMessageView", "当前礼物展示时长 -- "+ adjustShowDuration(model.showDuration > 0 ? model.showDuration*1000 : 5000)+" --- 列表剩余 -- "+pendingMessages.size());
        }else {
            //如果结构中存在展示时间，则延迟其逗留时间
            if (model.showDuration > 0) {
                postDelayed(autoDismissRunnable, model.showDuration * 1000);
            }
        }

    }


    /**
     * 展示model
     */
    private void showModel(LiveInteractiveModel model) {
        if (AndroidInstantRuntime.support($ipChange, "89495")) {
            $ipChange.ipc$dispatch("89495", new Object[]{this, model});
            return;
        }
        PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-show normal");
        showGiftView(model);
    }


    private void showNextMsg() {
        if (AndroidInstantRuntime.support($ipChange, "89497")) {
            $ipChange.ipc$dispatch("89497", new Object[]{this});
            return;
        }
        // Advances only when the last close call passed true, as autoDismissRunnable does;
        // close(false) hides the current message and leaves the queue waiting for the next
        // showMsgList call.
        if (!forceClose) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-showNextMsg forceClose");
            return;
        }

        if (pendingMessages.size() > 0) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView showNextMsg ready");
            showModel(pendingMessages.remove(0));
        } else {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView cannot showNextMsg");
        }
    }

    /**
     * 设置圆角背景区域
     */
    private void setContainerBackground(String backgroundColor) {
        if (AndroidInstantRuntime.support($ipChange, "89494")) {
            $ipChange.ipc$dispatch("89494", new Object[]{this, backgroundColor});
            return;
        }
        if (null == mContainer) {
            return;
        }
        // An empty color string, or one that Color.parseColor rejects with
        // IllegalArgumentException, falls back to the stock rounded background; otherwise a
        // drawable is built in that color with the dimen-based corner radius.
        if (StringUtil.isEmpty(backgroundColor)) {
            mContainer.setBackground(ResHelper.getDrawable(R.drawable.live_gift_corner_3_bg));
            return;
        }

        try {
            mContainer.setBackground(DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3), Color.parseColor(backgroundColor)));
        } catch (IllegalArgumentException e) {
            mContainer.setBackground(ResHelper.getDrawable(R.drawable.live_gift_corner_3_bg));
        }
    }

    /**
     * Posted by showGiftView with the message's display time; calling close(true) lets the end of
     * the exit animation move on to the next queued message.
     */
    private final Runnable autoDismissRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "89484")) {
                $ipChange.ipc$dispatch("89484", new Object[]{this});
                return;
            }
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveRoomGiftMessageView-autoDismiss run");
            close(true);
        }
    };

    /**
     * 关闭当前View
     *
     * @param showNext 是否展示下一条
     */
    public void close(boolean showNext) {
        if (AndroidInstantRuntime.support($ipChange, "89488")) {
            $ipChange.ipc$dispatch("89488", new Object[]{this, showNext});
            return;
        }
        // showNext is stored before the animation starts because showNextMsg reads it only in
        // onAnimationEnd; removing the posted runnable keeps the timer from closing again during
        // the exit animation.
        forceClose = showNext;
        removeCallbacks(autoDismissRunnable);
        //进入动画之后，自动开始展示下一条
        playExitAnimation(null);
    }
}
