/*
 * Shows a queue of live-room purchase messages one at a time in a bottom card, animates each in
 * and out, and opens the current message's jump link on tap. showMsgList stores a newer message
 * list and starts at index 0. From there showInteractive, showMessage, hideView and
 * showNextMessage form a loop. Hiding the card, whether by close, the auto-dismiss timer or an
 * invalid message, moves msgIndex forward only when forceClose is true. currentMessage, msgIndex,
 * forceClose and infoModel are the state shared by this loop and the click handler. The room id
 * and the two extend strings are read when the card is tapped, so their setters must run before
 * that.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.LiveRoomOpMarkView;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveInteractiveModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveShoppingInfoModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.uc.utils.MallStatisticHandleUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

/**
 * Description : 直播间底部浮层：购买小卡片
 */
public class LiveShoppingView extends FrameLayout {

    LinearLayout mContainer;
    LiveRoomOpMarkView mOrderIcon;
    LiveRoomOpMarkView mOrderDescView;
    LiveRoomOpMarkView mOrderHintView;
    LiveRoomOpMarkView mOrderHintIcon;

    public interface OnCallback {
        /**
         * v显示结束，进行下一条展示的回调
         */
        void onClose();
    }

    /**
     * Set by showInteractive only after the message passes the null and four-element content
     * check; the click handler reads its jumpUrl.
     */
    private LiveInteractiveModel currentMessage = null;        //当前显示的广播
    /**
     * Position in infoModel.messages; showMsgList sets it to 0, a hide that ends without
     * forceClose resets it to 0, and showNextMessage increments it.
     */
    private int msgIndex = 0;                                  //当前显示消息列表的索引
    /**
     * Copied from close's argument; when true the end of a hide moves on to the next message, when
     * false the queue stops and msgIndex returns to 0.
     */
    private boolean forceClose = false;                        //关闭标识，执行显示下一条消息，由此变量决定

    public String mCustomExtend;
    public String mForceExtend;
    private String roomId;
    private LiveShoppingInfoModel infoModel;

    /**
     * Posted by showMessage for showDuration seconds; running it is the same as close(true), so
     * the timer also advances the queue.
     */
    private Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            PortraitLiveRoomTracker.reportFireEyeLogs(" LiveShoppingView-autoDismiss run");
            close(true);
        }
    };

    public LiveShoppingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LiveShoppingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @NonNull
    private static OpMark buildOpMark(LiveInteractiveModel.ContentStyle content) {
        OpMark opMark = new OpMark();
        opMark.setType((int) content.type);
        if (!StringUtil.isEmpty(content.content)) {
            opMark.setContent(content.content);
        }
        if (!StringUtil.isEmpty(content.contentColor)) {
            opMark.setContentColor(content.contentColor);
        }
        if (!StringUtil.isEmpty(content.iconUrl)) {
            opMark.setIconUrl(content.iconUrl);
        }
        if (!StringUtil.isEmpty(content.iconFont)) {
            opMark.setIconFont(content.iconFont);
        }
        opMark.setIconColor((int) content.iconColor);
        if (!StringUtil.isEmpty(content.iconColorHex)) {
            opMark.setIconColorHex(content.iconColorHex);
        }
        opMark.setBackgroundColor((int) content.backgroundColor);
        return opMark;
    }

    private void bindClickListener() {
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                PortraitLiveRoomTracker.trackShoppingInfoClickEvent(roomId);
                if (currentMessage != null) {
                    // The link comes from the message on screen at tap time; an empty link is
                    // logged and nothing opens.
                    String url = currentMessage.jumpUrl;
                    if (StringUtil.isEmpty(url)) {
                        PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-onSafeClick jumpUrl is null");
                        MallStatisticHandleUtils.printLog("jump url is empty");
                        return;
                    }
                    // The link first gets the custom_extend_json parameter built from the two
                    // extend strings, then room data from roomId, so both setters must run before
                    // a tap to take effect.
                    url = MallStatisticHandleUtils.processUrl(url, "custom_extend_json", mCustomExtend, mForceExtend);
                    url = LiveRoomDataHelper.processUrl(url, roomId, true);
                    PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-onSafeClick 直播间下单信息点击跳转链接是:" + url);
                    MallStatisticHandleUtils.printLog("直播间下单信息点击跳转链接:" + url);
                    STPageNavigation.navigate(url, getContext());
                } else {
                    PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-onSafeClick mData is null");
                }
            }
        });
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's views directly, so the
        // findViewById lookups below resolve inside this card.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_live_order_info_view, this);
        mContainer = (LinearLayout) findViewById(R.id.ll_container);
        mOrderIcon = (LiveRoomOpMarkView) findViewById(R.id.live_room_order_icon);
        mOrderDescView = (LiveRoomOpMarkView) findViewById(R.id.live_room_order_desc);
        mOrderHintView = (LiveRoomOpMarkView) findViewById(R.id.live_room_order_hint);
        mOrderHintIcon = (LiveRoomOpMarkView) findViewById(R.id.live_room_order_hint_icon);

        bindClickListener();
        // Starts hidden; the first successful showMessage makes it visible.
        setVisibility(GONE);
    }

    // 隐藏
    private void hideView(final OnCallback callback) {

        // With nothing to animate it goes straight to the queue step, so closing an already hidden
        // card still advances when forceClose is true.
        if (getVisibility() != VISIBLE) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-invisible");
            showNextMessage();
            return;
        }

        Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shopping_out);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The card is hidden only after the out animation ends, and only then does
                // showNextMessage decide whether the queue continues.
                mContainer.setVisibility(GONE);
                setVisibility(GONE);
                PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-onAnimationEnd");
                showNextMessage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContainer.startAnimation(hideAnim);
        // The callback runs right after the out animation starts, not when it ends, so
        // showInteractive's showMessage happens while that animation is still running.
        if (callback != null) {
            callback.onClose();
        }
    }

    //展示消息内容
    private void showMessage(LiveInteractiveModel message) {
        // Needs at least four content styles, one per sub-view: 0 icon, 1 description, 2 hint, 3
        // hint icon. A shorter list is skipped through close(true), which moves to the next
        // message.
        if (message == null || message.content == null || message.content.size() < 4) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-realShowView model or model content invalid");
            close(true);
            return;
        }

        setContainerBackground(message.backgroundColor);

        OpMark order_icon_mark = buildOpMark(message.content.get(0));
        OpMark order_desc_mark = buildOpMark(message.content.get(1));
        OpMark order_hint_mark = buildOpMark(message.content.get(2));
        OpMark order_hint_icon_mark = buildOpMark(message.content.get(3));

        if (order_icon_mark == null ||
                order_desc_mark == null ||
                order_hint_mark == null ||
                order_hint_icon_mark == null) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-realShowView OpMark data invalid");
            close(true);
            return;
        }

        setVisibility(VISIBLE);
        mContainer.setVisibility(VISIBLE);

        mOrderIcon.bind(order_icon_mark);
        mOrderIcon.setIconTextViewSize(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        mOrderDescView.bind(order_desc_mark);
        mOrderHintView.bind(order_hint_mark);
        mOrderHintIcon.setIconTextViewSize(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        mOrderHintIcon.bind(order_hint_icon_mark);

        // The in animation plays only when the app is in the foreground and this view's context is
        // the top activity; otherwise the card simply appears.
        if (!AppLifeCycleMonitor.isBackground() && AppLifeCycleMonitor.getTopActivity() == getContext()) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-realShowView startAnimation");
            Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shopping_in);
            mContainer.startAnimation(showAnim);
        } else {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-realShowView background");
            //后台，直接显示不要动画
        }

        // Any earlier timer is cleared first, so only the current message's timer can dismiss it.
        // showDuration is in seconds: a value of 5 posts 5000 ms, and 0 or less posts no timer, so
        // the card stays until close is called.
        removeCallbacks(autoDismissTask);
        if (message.showDuration > 0) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-realShowView postDelayed");
            postDelayed(autoDismissTask, message.showDuration * 1000);
        }
    }

    // 展示广播
    private void showInteractive(final LiveInteractiveModel message) {
        // Same validity rule as showMessage; an invalid entry is skipped with close(true), and
        // currentMessage keeps its old value.
        if (message == null || message.content == null || message.content.size() < 4) {
            close(true);
            return;
        }
        currentMessage = message;

        // A visible card is hidden first and the new message is shown from the hide callback; a
        // hidden card shows the message at once.
        if (getVisibility() == VISIBLE) {
            //当前有view可见,需要回调回来之后再show
            hideView(new OnCallback() {
                @Override
                public void onClose() {
                    PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-show onClose callback");
                    showMessage(message);
                }
            });
        } else {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-show normal");
            //不可见,直接show
            showMessage(message);
        }
    }

    private void showNextMessage() {
        // Without forceClose the queue stops here and msgIndex goes back to 0.
        if (!forceClose) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-showNextMsg forceClose");
            msgIndex = 0;
            return;
        }

        // Example: with three messages and msgIndex 1, this moves to 2 and shows it; from 2 it
        // reaches 3, fails the bound check, and nothing more is shown.
        msgIndex++;//索引自增
        if (infoModel != null && infoModel.messages != null && msgIndex < infoModel.messages.size()) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView showNextMsg ready");
            showInteractive(infoModel.messages.get(msgIndex));
            return;
        }
        PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView cannot showNextMsg");
    }

    private void setContainerBackground(String bgColor) {
        if(mContainer == null) {
            return;
        }
        // An empty color uses the default corner drawable; otherwise a rounded drawable is built
        // from the parsed color. Color.parseColor throws IllegalArgumentException for a string it
        // can't read, which falls back to the same default.
        if (StringUtil.isEmpty(bgColor)) {
            mContainer.setBackground(ResHelper.getDrawable(R.drawable.live_order_corner_3_bg));
        } else {
            try {
                mContainer.setBackground(DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3), Color
                        .parseColor(bgColor)));
            } catch (IllegalArgumentException exception) {
                mContainer.setBackground(ResHelper.getDrawable(R.drawable.live_order_corner_3_bg));
            }
        }
    }

    // 关闭当前会话view
    public void close(boolean needNext) {
        // forceClose is stored before hiding, so both the end of the animation and the immediate
        // path for a hidden card know whether to advance.
        forceClose = needNext;
        removeCallbacks(autoDismissTask);
        hideView(null);
    }

    public void setCustomExtend(String customExtend) {
        mCustomExtend = customExtend;
    }

    public void setForceExtend(String mForceExtend) {
        this.mForceExtend = mForceExtend;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    // 展示消息列表
    public void showMsgList(LiveShoppingInfoModel shoppingInfoModel) {
        if (shoppingInfoModel == null) {
            return;
        }

        // A list whose queryTimestamp is not newer than the current one is ignored: a current
        // value of 100 rejects 100 and 99 but accepts 101.
        if (infoModel != null && infoModel.queryTimestamp >= shoppingInfoModel.queryTimestamp) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-showMsgList timestamp not allow show");
            //比之前小，不允许更换，防止时序错乱
            return;
        }

        if (shoppingInfoModel.messages == null || CollectionUtil.isEmpty(shoppingInfoModel.messages)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-showMsgList model messages empty");
            return;
        }

        PortraitLiveRoomTracker.reportFireEyeLogs("LiveShoppingView-showMsgList ready");
        // Only an accepted list replaces infoModel and restarts the queue from its first message.
        infoModel = shoppingInfoModel;
        msgIndex = 0;
        showInteractive(infoModel.messages.get(msgIndex));
    }

}
