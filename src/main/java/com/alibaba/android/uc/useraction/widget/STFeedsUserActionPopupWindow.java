/*
 * A popup offering the "not interested" action next to an anchor view. The constructor inflates
 * and styles the layout, records the anchor's screen position and measures the content. show()
 * then uses those measurements to pick horizontal and vertical offsets, switches the arrow image
 * when the popup sits above the anchor, shows it as a drop-down and registers it with
 * IUserActionService. Tapping the dislike row passes NO_INTEREST to the callback; tapping
 * elsewhere in the container only dismisses.
 */
package com.alibaba.android.uc.useraction.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.ShadowLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.useraction.constant.STFeedsUserActionType;
import com.alibaba.android.uc.useraction.service.IUserActionService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class STFeedsUserActionPopupWindow extends PopupWindow {
    public interface UserActionCallback {
        void onUserAction(@STFeedsUserActionType int type);
    }

    private Activity activity;
    private View contentView;
    private View anchorView;
    /**
     * Starts true and only computeVerticalOffset sets it to false; updateArrowVisibility reads it
     * to choose which arrow is visible.
     */
    private boolean anchorBelow = true;
    /**
     * Screen x and y of the anchor, captured once in the constructor; show() reuses it, so the
     * value is stale if the anchor moved in between.
     */
    private int[] anchorLocation;
    private ImageView upTriangle;
    private ImageView downTriangle;

    private UserActionCallback userActionCallback;

    /**
     * 处理本类相关popup
     *
     * @param activity   用于加载弹窗布局的activity
     * @param anchorView popwindow设置为showAsDropdown的view
     */
    public STFeedsUserActionPopupWindow(@NonNull Activity activity, View anchorView) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchorView = anchorView;
        initWithActivity(activity);
    }

    private void measureAnchor() {
        if (anchorView == null) {
            // A null anchor triggers an assertion failure and leaves anchorLocation unset.
            AssertUtil.fail("锚点View不能为空");
            return;
        }
        anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
        // it is attached to a window.
        contentView.measure(0, 0);
    }

    private int computeHorizontalOffset() {
        int screenWidth = DisplayUtil.getScreenWidth();
        int xOffset;
        // If the space from the anchor's left edge to the screen edge exceeds the popup width, the
        // popup's right edge lines up near the anchor's right edge. Otherwise the offset comes
        // from the remaining width: for screen 1080, anchor x 900, popup 300, anchor width 60 and
        // 14dp = 42px, 180 < 300, so xOffset = 180 - (60 + 300 - 42) = -138.
        if (screenWidth - anchorLocation[0] > contentView.getMeasuredWidth()) {
            xOffset = -contentView.getMeasuredWidth() + anchorView.getMeasuredWidth()
                    - anchorView.getPaddingRight() / 2 + ResHelper.dpToPxI(8);
        } else {
            xOffset = screenWidth - anchorLocation[0] - (anchorView.getMeasuredWidth() + contentView.getMeasuredWidth()
                    - ResHelper.dpToPxI(14));
        }
        return xOffset;
    }

    private int computeVerticalOffset() {
        int yOffset;
        //默认在控件下方，空间不足时显示在上方
        if (DisplayUtil.getScreenHeight() - anchorLocation[1] > contentView.getMeasuredHeight() + ResHelper.dpToPxI(24)) {
            yOffset = -ResHelper.dpToPxI(6);// 6默认多加的
        } else {
            anchorBelow = false;
            yOffset = -(contentView.getMeasuredHeight() + ResHelper.dpToPxI(12));
        }
        return yOffset;
    }

    private void initWithActivity(Activity activity) {
        this.activity = activity;

        initContentView();
        setupPopupStyle();
    }

    private void setupPopupStyle() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable plus outside-touchable with a non-null background lets an outside tap or the
        // back key dismiss the popup.
        setFocusable(true);
        setAnimationStyle(R.style.fit_popup_animation);
    }

    private void prepareContentView() {
        measureAnchor();
        setContentView(contentView);
    }

    private void initContentView() {
        // Inflated without a parent, so the root's layout params are not applied; the popup's
        // WRAP_CONTENT size governs instead.
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fit_popup_window, null);
        ShadowLayout llContainer = contentView.findViewById(R.id.ll_container);

        llContainer.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        // set shadow
        int shadowRadius = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        // The shadow uses the dimen_6 radius, no x offset, a dimen_1 y offset and black at
        // alpha_3.
        llContainer.setShadowInfo(
                shadowRadius,
                0,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_1),
                ResHelper.getColor(R.integer.alpha_3, R.color.common_default_black_color));
        TextView tvLoseInterest = contentView.findViewById(R.id.tv_loss_interest);
        Typeface sysNumFontBold = TypeFaceUtil.getSysTypeface("DEFAULT");
        tvLoseInterest.setTypeface(sysNumFontBold);

        upTriangle = contentView.findViewById(R.id.iv_up_triangle);
        downTriangle = contentView.findViewById(R.id.iv_down_triangle);

        LinearLayout dislike = contentView.findViewById(R.id.ll_dislike_container);
        dislike.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (userActionCallback != null) {
                    userActionCallback.onUserAction(STFeedsUserActionType.NO_INTEREST);
                }
            }
        });
        // Runs last, after every child lookup and listener is in place, because it measures the
        // finished layout and installs it as the content.
        prepareContentView();
    }

    private void updateArrowVisibility() {
        if (!anchorBelow) {
            downTriangle.setVisibility(View.VISIBLE);
            upTriangle.setVisibility(View.GONE);
        } else {
            downTriangle.setVisibility(View.GONE);
            upTriangle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also clears the activity reference, so a dismissed popup no longer holds it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        activity = null;
    }

    public void setUserActionCallback(UserActionCallback userActionCallback) {
        this.userActionCallback = userActionCallback;
    }

    public void show() {
        int xOffset = computeHorizontalOffset();
        // The vertical offset must be computed before updateArrowVisibility, because it is what
        // sets anchorBelow.
        int yOffset = computeVerticalOffset();
        updateArrowVisibility();
        showAsDropDown(anchorView, xOffset, yOffset);
        // Registers this popup so IUserActionService.destroyPopupWindowWhenShowing can close it
        // from outside; UserActionServiceImpl keeps only the latest popup passed to it.
        Services.get(IUserActionService.class).setUserActionPopupWindow(this);
    }
}
