/*
 * Shows a full-width bottom sheet for one media author with actions to star or unstar, follow or
 * unfollow, and close. The constructor resolves an Activity, inflates the layout and looks up the
 * three action TextViews. bindData sets the labels and hands the views and callbacks to
 * StarSubscribeDialogViewWrapper. showAtBottom then displays the sheet only if an author with a
 * wmId was bound. Showing adds a dim drawable to the activity's decor overlay, and a layout-change
 * listener re-applies it whenever the decor view relays out. dismiss removes the dim, detaches the
 * wrapper and closes the window, and each action callback ends by calling it.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.wemedia;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.util.StarSubscribeDialogViewWrapper;
import com.alibaba.android.uc.business.subscribe.utils.SubscribeVideoTrackerUtil;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STStarSubscribePopupWindow extends PopupWindow {

    /**
     * These three views are assigned in initViewOnViewCreated and stay null when the constructor
     * found no Activity.
     */
    private TextView tvStarAction;
    private TextView tvSubscribeAction;
    private TextView tvCloseAction;


    /**
     * 关注/取消关注 和 星标/取消星标 的相关操作及刷新
     */
    private StarSubscribeDialogViewWrapper dialogViewWrapper;

    /**
     * Resolved once in the constructor. It is used for inflating the layout, for the dim overlay
     * and as the anchor for showing.
     */
    private Activity activity;
    /**
     * Set by bindData; showAtLocation refuses to show unless it is non-null and has a non-empty
     * wmId.
     */
    private WeMediaAuthor author;
    /**
     * Stays null when no Activity was found, which bindData uses to detect that the views were
     * never created.
     */
    private LinearLayout contentView;

    public STStarSubscribePopupWindow() {
        // A MATCH_PARENT width and a WRAP_CONTENT height make the sheet span the screen and take
        // only the height of its content.
        super(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialogViewWrapper = new StarSubscribeDialogViewWrapper();
        // 优先获取 最上层的 Activity
        activity = AppLifeCycleMonitor.getTopActivity();
        if (activity == null) {
            // 否则获取 已启动的 Activity
            activity = AppLifeCycleMonitor.getStartedActivity();
        }

        // With no Activity there is nothing to inflate into. The constructor logs the failure,
        // posts a dismiss through ThreadManager and returns early, leaving contentView and the
        // action views null.
        if (activity == null) {
            AssertUtil.fail("STStarSubscribePopupWindow constructor 失败，当前Activity不合法");
            logMessage("STStarSubscribePopupWindow constructor 失败，当前Activity不合法");
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        // 解析内容视图
        contentView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.star_subscribe_bottom_sheet_dialog, null);
        // This must run before bindData, because bindData writes to the TextViews it looks up.
        initViewOnViewCreated();
        // A focusable popup that is touchable outside its bounds is dismissed when the user taps
        // outside the sheet.
        setFocusable(true);
        setOutsideTouchable(true);
        // 从底部动画 弹出
        setAnimationStyle(R.style.popupFromBottom);
        setContentView(contentView);
    }

    /**
     * When the decor view changes size, for example on rotation, the old dim no longer covers the
     * new bounds. Clearing and re-applying removes the old drawable and listener, then adds a new
     * drawable sized to the current width and height.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int
                right, int bottom, int oldLeft, int oldTop, int
                oldRight, int oldBottom) {
            clearDim();
            applyDim();
        }
    };

    private void applyDim() {
        if (isActivityInvalid()) {
            logMessage("STStarSubscribePopupWindow applyDim失败，当前Activity不合法");
            return;
        }
        if (activity.getWindow() == null) {
            logMessage("STStarSubscribePopupWindow applyDim失败，当前Window为空");
        }
        // The dim is drawn in the root view's overlay, so it covers all activity content while the
        // popup's own window stays above it.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        int dimColor = ResHelper.getColor(R.color.common_default_black25_color);
        Drawable dim = DrawableUtils.getColorDrawable(dimColor, dimColor);
        dim.setBounds(0, 0, decorView.getWidth(), decorView.getHeight());
        decorView.getOverlay().add(dim);
        // The listener is registered here and removed in clearDim, so each apply is paired with
        // exactly one registration.
        decorView.addOnLayoutChangeListener(layoutChangeListener);
    }

    private boolean isActivityInvalid() {
        // Checks finishing and destroyed states so the overlay is never touched on an Activity
        // that is being torn down.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private void clearDim() {
        if (isActivityInvalid()) {
            logMessage("STStarSubscribePopupWindow clearDim失败，当前Activity不合法");
            return;
        }
        if (activity.getWindow() == null) {
            logMessage("STStarSubscribePopupWindow clearDim失败，当前Window为空");
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        decorView.removeOnLayoutChangeListener(layoutChangeListener);
        // clear() removes every drawable in the root overlay, not only the one applyDim added.
        decorView.getOverlay().clear();
    }

    private void logMessage(String tip) {
        STFeedsTraceUtils.info("STStarSubscribePopupWindow", TOCTrackerMsgBean.builder()
                .setMsg(tip)
                .build());
    }

    public void bindData(final WeMediaAuthor weMediaAuthor) {
        if (weMediaAuthor == null) {
           logMessage("weMediaAuthor is null");
           return;
        }
        if (contentView == null) {
            logMessage("STStarSubscribePopupWindow bindData失败，视图未创建");
            return;
        }
        this.author = weMediaAuthor;
        // Labels are chosen from the author's current state. The follow label changes only when
        // the author is already followed; otherwise the layout's own text stays.
        if (weMediaAuthor.isStar) {
            tvStarAction.setText(ResHelper.getString(R.string.st_feeds_unstar));
        } else {
            tvStarAction.setText(ResHelper.getString(R.string.st_feeds_add_star));
        }
        if (weMediaAuthor.isFollowed) {
            tvSubscribeAction.setText(ResHelper.getString(R.string.st_feeds_unsubscribe));
        }

        // The close button logs the author's id and type before dismissing.
        tvCloseAction.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                STFeedsTraceUtils.info("STStarSubscribePopupWindow", TOCTrackerMsgBean.builder()
                        .setMsg("星标弹框点击了关闭按钮")
                        .addInvokeArgs("wmId", author.wmId == null ? "" : author.wmId)
                        .addInvokeArgs("wmType", author == null ? "0" : String.valueOf(author.wmType))
                        .build());
                dismiss();
            }
        });
        
        // The wrapper receives both action views along with these callbacks; the
        // subscription-change listener passed here has empty bodies.
        dialogViewWrapper.attach(weMediaAuthor, tvStarAction, tvSubscribeAction, new StarSubscribeDialogViewWrapper.SubscribeDialogActionListener() {
            @Override
            public void onStarAction(View view) {
                // The click is tracked before the network check, so a tap made while offline is
                // still recorded.
                final Map<String, String> extMsgMap = new HashMap<>();
                extMsgMap.put("media_id", weMediaAuthor != null && weMediaAuthor.wmId != null ? weMediaAuthor.wmId : "");
                extMsgMap.put("media_name", weMediaAuthor != null && weMediaAuthor.name != null ? weMediaAuthor.name : "");
                SubscribeVideoTrackerUtil.trackClick("asterisk_popup_mdl", weMediaAuthor.isStar ? "asterisk_cancel_btn" : "asterisk_mark_btn", extMsgMap);
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), Toast.LENGTH_SHORT);
                    return;
                }
                STSubscriptionInfo subscriptionInfo = STWeMediaDataUtils.convertToSubscriptionInfo(weMediaAuthor);
                // The requested star state is the inverse of the current one. When unstarring, the
                // author's follow timestamp is copied into the request.
                subscriptionInfo.isStar = !weMediaAuthor.isStar;
                if (!subscriptionInfo.isStar) {
                    subscriptionInfo.followTimeStamp = weMediaAuthor.followTimeStamp;
                }
                List<STSubscriptionInfo> list = new ArrayList<>();
                list.add(subscriptionInfo);
                // The request is a one-item list with a null callback, and the popup closes
                // immediately without waiting for the result.
                Services.get(ISTWeMediaDataService.class).changeStar(list, null);
                dismiss();
            }

            @Override
            public void onSubscribeAction(View view) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), Toast.LENGTH_SHORT);
                    return;
                }
                STSubscriptionInfo subscriptionInfo = STWeMediaDataUtils.convertToSubscriptionInfo(weMediaAuthor);
                // Unfollowing also clears the star. For example, a followed, starred author
                // produces isFollowed false and isStar false, while an unfollowed author produces
                // only isFollowed true.
                subscriptionInfo.isFollowed = !weMediaAuthor.isFollowed;

                // 取消关注时 同时取消星标
                if (weMediaAuthor.isFollowed) {
                    subscriptionInfo.isStar = false;
                }
                List<STSubscriptionInfo> list = new ArrayList<>();
                list.add(subscriptionInfo);
                Services.get(ISTWeMediaDataService.class).changeSubscription(list, null);
                dismiss();
            }
        }, new STSubscriptionChangedListener() {
            @Override
            public void onChanged(List<STSubscriptionInfo> infoList) {
            }

            @Override
            public void onStarChanged(List<STSubscriptionInfo> infoList) {
            }
        });
    }

    @Override
    public final void dismiss() {
        // The dim is cleared first so the Activity never keeps a dark overlay after the sheet
        // closes, including the early dismiss posted by the constructor.
        clearDim();
        if (dialogViewWrapper != null) {
            dialogViewWrapper.detach();
        }
        super.dismiss();
    }

    /**
     * 从contentView 获取各个子控件
     */
     public void initViewOnViewCreated() {
        // The ids come from star_subscribe_bottom_sheet_dialog; each view gets the system default
        // typeface.
        tvStarAction = contentView.findViewById(R.id.tv_star_action);
        tvStarAction.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tvSubscribeAction = contentView.findViewById(R.id.tv_subscribe_action);
        tvSubscribeAction.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        tvCloseAction = contentView.findViewById(R.id.tv_close_action);
        tvCloseAction.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

    }

    /**
     * dialog 在屏幕底部显示
     */
    public void showAtBottom() {
        // The Activity and its window are checked before their decor view is used as the anchor.
        if (isActivityInvalid()) {
            logMessage("STStarSubscribePopupWindow showAtBottom失败，当前Activity不合法");
            return;
        }
        if (activity.getWindow() == null) {
            logMessage("STStarSubscribePopupWindow showAtBottom失败，当前Window为空");
            return;
        }

        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Both paths into showing, showAtBottom and direct calls, pass through this gate. Without
        // a bound author that has a wmId, the sheet is never shown and no dim is added.
        if (author != null && !StringUtil.isEmpty(author.wmId)){
            applyDim();
            super.showAtLocation(parent, gravity, x, y);
        }else {
            logMessage("weMediaAuthor showAtLocation，下发的mWeMediaAuthor数据为空，无法调起弹窗");
        }
    }
}
