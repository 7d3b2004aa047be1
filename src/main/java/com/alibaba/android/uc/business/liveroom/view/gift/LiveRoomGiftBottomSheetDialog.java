/*
 * Shows a live-room gift panel as a bottom sheet. The room id, the effect info and an optional
 * article from the navigation bridge come from the arguments, and the effect info's list fills a
 * gift list view. Selecting a gift only logs a track event. Sending one gives haptic feedback,
 * logs, closes the sheet and, only when the network is connected, hands the item to the callback
 * set by setOnEffectSentCallback. Receivers are registered once the views are built and
 * unregistered in both dismiss overrides, before the parent dismiss runs.
 */
package com.alibaba.android.uc.business.liveroom.view.gift;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.BottomSheetDialog;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomGiftHelper;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectInfo;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class LiveRoomGiftBottomSheetDialog extends BottomSheetDialog {

    /**
     * Argument key whose Serializable value is read back as InteractionEffectInfo in
     * initDataOnDialogCreated.
     */
    public static String ARGS_GIFT_EFFECT_INFO = "gift_effect_info";

    private String roomId;
    private Article article;

    private View rootView;
    private TextView titleView;
    private ImageView closeButton;
    private LiveRoomGiftRecyclerView giftRecyclerView;

    private InteractionEffectInfo effectInfo;

    /**
     * Stays null until setOnEffectSentCallback is called; while null, a send click still closes
     * the sheet but delivers the item nowhere.
     */
    private LiveRoomGiftHelper.GiftClickListener effectSentCallback;

    /**
     * Registered through FoldScreenUtil; any broadcast it receives closes the sheet without
     * checking the intent.
     */
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissAllowingStateLoss();
        }
    };

    private IEventReceiver eventReceiver = new IEventReceiver() {
        @Override
        public void onReceiveEvent(int i, Message message) {
            // Only these two event ids close the sheet; every other id passed to this receiver is
            // ignored.
            if (i == BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE || i == BroadcastEventId.ApplicationId.ON_SCREEN_SIZE_CHANGED) {
                //屏幕旋转和折叠屏发生变化
                dismissAllowingStateLoss();
            }
        }
    };

    @Override
    public int initLayoutId() {
        return R.layout.live_room_gift_bottom_sheet_dialog;
    }

    @Override
    public void initDataOnDialogCreated() {
        Bundle arguments = getArguments();
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(arguments);
        // The article is kept only when the bridge payload is an Article; otherwise it stays null
        // and the track calls below receive null.
        if (bridge != null && bridge.data() instanceof Article) {
            article = (Article) bridge.data();
        }

        roomId = arguments.getString("room_id");
        effectInfo = (InteractionEffectInfo) arguments.getSerializable(ARGS_GIFT_EFFECT_INFO);

        // A missing room id, missing effect info or empty effect list asks for dismissal right
        // away, as the panel has nothing to show or send to.
        if (StringUtil.isEmpty(roomId) || effectInfo == null || CollectionUtil.isEmpty(effectInfo.interactionEffects)) {
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void initViewOnViewCreated() {
        // Checks the effect data again so that no views are bound and no receivers are registered
        // when the data was rejected above.
        if (effectInfo == null || CollectionUtil.isEmpty(effectInfo.interactionEffects)) {
            return;
        }

        rootView = getView().findViewById(R.id.root);
        // The 6dp radius is passed twice and zero twice to the round-rect helper, which also takes
        // the panel background color.
        int radius = ResHelper.dpToPxI(6.0F);

        ShapeDrawable shapeDrawable = DrawableUtils.getRoundRectShapeDrawable(radius, radius, 0, 0, ResHelper.getColor(R.color.live_room_gift_panel_bg_color));
        rootView.setBackground(shapeDrawable);

        titleView = rootView.findViewById(R.id.title);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
        titleView.setText(effectInfo.panelTitle);

        closeButton = rootView.findViewById(R.id.close_btn);
        Drawable drawable = ResHelper.getDrawable(R.drawable.st_dialog_close);
        // The close icon is tinted with the common white color at the alpha_80 level.
        closeButton.setImageDrawable(DrawableUtils.deepTintDrawable(drawable, ResHelper.getColor(R.integer.alpha_80, R.color.common_default_white_color)));

        closeButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        giftRecyclerView = rootView.findViewById(R.id.gift_recycler_view);
        giftRecyclerView.setData(effectInfo.interactionEffects, new OnGiftSendClickListener() {
            @Override
            public void onGiftSelected(int position, InteractionEffectResource item) {
                LiveRoomGiftTrackUtil.trackClickEvent("comment_gift_select_btn", article, item);
            }

            @Override
            public void onGiftSendClick(int position, InteractionEffectResource item) {
                // Guarded because the haptic call goes through the field rather than a local
                // reference.
                if (giftRecyclerView != null) {
                    giftRecyclerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                LiveRoomGiftTrackUtil.trackClickEvent("comment_gift_send_btn", article, item);

                // Dismissal comes before the network check, so the panel closes even when offline;
                // offline only shows the bad-network toast and skips the callback.
                dismissAllowingStateLoss();

                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_player_bad_network), Toast.LENGTH_SHORT);
                    return;
                }

                if (effectSentCallback != null) {
                    effectSentCallback.onSendGiftClick(item);
                }
            }
        });

        // Registration uses the host activity and is undone by unregisterReceivers when the sheet
        // is dismissed.
        registerReceivers(getActivity());
    }

    @Override
    public boolean extendMoveUpCondition() {
        return false;
    }

    @Override
    public int getBottomSheetDialogHeight() {
        // Fixed 332dp height; createBottomSheetDialog stores it before laying out the content.
        return ResHelper.dpToPxI(332.0F);
    }

    private void setupContentLayout(ViewGroup parent, FrameLayout bottomSheet) {
        // Falls back to the VideoUtil height only when the stored height is zero or negative; a
        // positive 332dp value is used as is.
        if (mBottomSheetDialogHeight <= 0) {
            mBottomSheetDialogHeight = VideoUtil.getFixBottomSheetDialogHeight();
        }
        // Content fills the sheet's width and takes exactly the resolved height.
        bottomSheet.addView(mContentFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBottomSheetDialogHeight));

        //点击外部关闭dialog
        View touchOutsideView = parent.findViewById(R.id.touch_outside);
        // The touch_outside view is looked up in the parent layout; tapping it closes the sheet.
        touchOutsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // 无障碍一键关闭
        ViewCompat.setAccessibilityDelegate(bottomSheet, new AccessibilityDelegateCompat() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                info.setDismissable(true);
            }

            // Handles the dismiss action itself and returns true; any other action goes to the
            // default handling.
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
                    dismissAllowingStateLoss();
                    return true;
                } else {
                    return super.performAccessibilityAction(host, action, args);
                }
            }
        });

        // 屏蔽底部滑动穿透效果
        bottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch on the sheet so it does not pass through to the views
                // beneath.
                return true;
            }
        });
    }

    @Override
    public View createBottomSheetDialog() {
        FrameLayout container = (FrameLayout) View.inflate(getContext(), R.layout.normal_bottom_sheet_dialog, null);
        FrameLayout bottomSheet = (FrameLayout) container.findViewById(R.id.frame_bottom_layout);
        // The content is inflated only for a non-zero layout id; otherwise a bare empty View is
        // returned.
        if (initLayoutId() != 0) {
            mContentFrameLayout = getLayoutInflater().inflate(initLayoutId(), bottomSheet, false);
            FrameLayout designBottomSheet = (FrameLayout) bottomSheet.findViewById(R.id.design_bottom_sheet);
            // The height must be stored before setupContentLayout, which reads
            // mBottomSheetDialogHeight.
            mBottomSheetDialogHeight = getBottomSheetDialogHeight();
            ImmersiveTraceUtils.dialogTraceInfo("create dialog height = " + mBottomSheetDialogHeight);
            setupContentLayout(bottomSheet, designBottomSheet);
            return container;
        } else {
            return new View(getContext());
        }
    }

    private void registerReceivers(Activity activity) {
        try {
            FoldScreenUtil.registerReceiver(activity, dismissReceiver);
            BroadcastHub.get(activity).register(eventReceiver, BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE);
            BroadcastHub.get(activity).register(eventReceiver, BroadcastEventId.ApplicationId.ON_SCREEN_SIZE_CHANGED);
        } catch (Exception e) {
            // Registration failures are reported through AssertUtil.fail instead of being thrown
            // to the caller.
            AssertUtil.fail(e);
        }
    }

    private void unregisterReceivers(Context context) {
        try {
            FoldScreenUtil.unregisterReceiver(context, dismissReceiver);
            BroadcastHub.get(context).unregister(eventReceiver, BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE);
            BroadcastHub.get(context).unregister(eventReceiver, BroadcastEventId.ApplicationId.ON_SCREEN_SIZE_CHANGED);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void dismiss() {
        // Receivers are unregistered first so that no broadcast can trigger a second dismissal;
        // the catch also covers exceptions from super.dismiss.
        try {
            unregisterReceivers(getActivity());
            super.dismiss();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            unregisterReceivers(getActivity());
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * True only while the fragment is added, its dialog exists and that dialog reports it is
     * showing.
     */
    public boolean isShowing() {
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, a visible sheet hides its root and sets window animations to 0 so it closes
        // with no exit animation; the state-loss dismissal allows the close to go ahead after the
        // activity's state has been saved.
        if (isShowing()) {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setWindowAnimations(0);
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * 设置送出礼物时的回调
     */
    public void setOnEffectSentCallback(LiveRoomGiftHelper.GiftClickListener callback) {
        // Replaces any earlier callback; passing null turns delivery off.
        effectSentCallback = callback;
    }
}
