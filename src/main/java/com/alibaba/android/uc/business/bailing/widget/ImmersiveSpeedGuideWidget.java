/*
 * Full-size overlay with a semi-transparent black background and a centred column holding an 80 dp
 * animation view above a tip text. Touches reaching the widget are reported to an optional
 * observer as event 30022, but onTouchEvent returns false, so the view gets no more events of that
 * gesture after its down event and the touch is left for views beneath. setVisibility starts the
 * animation when the widget becomes visible and stops it for any other state.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveSpeedGuideWidget extends LinearLayout {
    private static transient IpChange $ipChange;

    /**
     * Created in buildChildViews; started and stopped from setVisibility.
     */
    private SpeedGuideLottieView lottieView;

    private TextView tipView;

    /**
     * Set through setObserver; while null, touches are not reported.
     */
    private IObserver observer;

    public ImmersiveSpeedGuideWidget(Context context) {
        // Both shorter constructors chain here, so every path builds the child views.
        this(context, null);
    }

    public ImmersiveSpeedGuideWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveSpeedGuideWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The null check in setVisibility covers calls made before this line has built the
        // children.
        initView();
    }

    private void initView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71382")) {
            change.ipc$dispatch("71382", new Object[]{this});
            return;
        }
        // Black blended with the alpha_70 value, so content behind stays partly visible.
        setBackgroundColor(ResHelper.getColor(R.integer.alpha_70, R.color.common_default_black_color));
        buildChildViews();
    }

    private void buildChildViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71385")) {
            change.ipc$dispatch("71385", new Object[]{this});
            return;
        }
        //root
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(VERTICAL);
        // This widget keeps LinearLayout's default horizontal orientation, so the CENTER layout
        // gravity centres the full-width root vertically.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        root.setGravity(Gravity.CENTER);
        //lottie view
        lottieView = new SpeedGuideLottieView(getContext());
        // A square of the dimen_80 size, centred across the column.
        LinearLayout.LayoutParams lottieViewLP = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_80), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_80));
        lottieViewLP.gravity = Gravity.CENTER_HORIZONTAL;
        lottieView.setLayoutParams(lottieViewLP);
        root.addView(lottieView);

        //tipView
        tipView = new TextView(getContext());
        tipView.setGravity(Gravity.CENTER);
        tipView.setIncludeFontPadding(false);
        tipView.setEnableChangeFontSize(false);
        tipView.setText(ResHelper.getString(R.string.st_long_press_speed_guide_tips));
        // COMPLEX_UNIT_PX is used because getDimen already returns pixels, so the dp16 value is
        // not scaled twice.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.dp16));
        tipView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        tipView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LayoutParams tipViewLP = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipViewLP.leftMargin = ResHelper.getDimenInt(R.dimen.dp18);
        // Equal side margins keep the centred text symmetric.
        tipViewLP.rightMargin = tipViewLP.leftMargin;
        tipViewLP.topMargin = ResHelper.getDimenInt(R.dimen.common_dimen_8);
        tipViewLP.gravity = Gravity.CENTER;
        root.addView(tipView, tipViewLP);

        addView(root, layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71388")) {
            return (Boolean) change.ipc$dispatch("71388", new Object[]{this, ev});
        }
        // Never intercepts, so children see touches before onTouchEvent here.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71392")) {
            return (Boolean) change.ipc$dispatch("71392", new Object[]{this, event});
        }
        // Sent for every touch event delivered here, with a freshly obtained EventParams.
        if (null != observer) {
            EventParams eventParams = EventParams.obtain();
            observer.handleEvent(30022, eventParams, null);
        }
        // Returning false leaves the gesture unconsumed, so later moves and ups of it are not
        // delivered here.
        return false;
    }

    public void setObserver(IObserver observer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71396")) {
            change.ipc$dispatch("71396", new Object[]{this, observer});
            return;
        }
        this.observer = observer;
    }

    @Override
    public void setVisibility(int visibility) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71400")) {
            change.ipc$dispatch("71400", new Object[]{this, visibility});
            return;
        }
        // The base class applies the visibility before the animation is started or stopped.
        super.setVisibility(visibility);

        if (null == lottieView) {
            return;
        }
        // VISIBLE starts the animation; INVISIBLE and GONE both stop it.
        if (visibility == VISIBLE) {
            lottieView.startLoadingLottie();
        } else {
            lottieView.stopAnimation();
        }
    }


}
