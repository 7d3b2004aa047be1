/*
 * Builds a translucent black overlay that fills its parent, centres a row of three guide images
 * above a title and a subtitle, and turns touches on it into event 40001 for an attached observer.
 * All three constructors lead into initialize, which sets the background and then builds the view
 * tree once. After that, the title and subtitle texts can be replaced through their setters. The
 * observer is optional and can be set at any time; touches that arrive before one is set are still
 * consumed but report nothing.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class VRLiveGuideWidget extends LinearLayout {

    /**
     * Receives the touch event; while it is null, touches are swallowed without being reported.
     */
    private IObserver observer;
    private ImageView leftArrow;
    private ImageView centerArrow;
    private ImageView rightArrow;

    private TextView titleView;
    private TextView subtitleView;

    public VRLiveGuideWidget(Context context) {
        this(context,null);
    }

    public VRLiveGuideWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VRLiveGuideWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize(){
        setBackgroundColor(ResHelper.getColor(R.integer.alpha_50,R.color.common_default_black_color));
        buildLayout();
    }

    private void buildLayout(){

        // The outer container fills this widget and centres its children both ways, so the arrow
        // row and the text block sit in the middle of whatever size the parent gives the overlay.
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams containerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addView(container,containerParams);

        LinearLayout arrowLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams arrowLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        arrowLayout.setOrientation(LinearLayout.HORIZONTAL);

        leftArrow = new ImageView(getContext());
        ImageKnifeResLoader.fillBitmapRes(R.drawable.ic_vr_guide_left_arrow,leftArrow);
        LinearLayout.LayoutParams leftArrowParams = new LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40)
        );
        // BOTTOM gravity pins each side image to the row's bottom edge; the row's height is set by
        // the taller centre image plus its bottom margin.
        leftArrowParams.gravity = Gravity.BOTTOM;
        arrowLayout.addView(leftArrow,leftArrowParams);

        centerArrow = new ImageView(getContext());
        ImageKnifeResLoader.fillBitmapRes(R.drawable.ic_vr_guide_center,centerArrow);
        LinearLayout.LayoutParams centerArrowParams = new LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60)
        );
        // The side margins push the side images away from the centre one, and the bottom margin
        // lifts the centre image above the bottom-aligned side images.
        centerArrowParams.setMargins(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60),
                0,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8)
        );
        arrowLayout.addView(centerArrow,centerArrowParams);

        rightArrow = new ImageView(getContext());
        ImageKnifeResLoader.fillBitmapRes(R.drawable.ic_vr_guide_right_arrow,rightArrow);
        LinearLayout.LayoutParams rightArrowParams = new LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_40)
        );
        rightArrowParams.gravity = Gravity.BOTTOM;
        arrowLayout.addView(rightArrow,rightArrowParams);

        container.addView(arrowLayout,arrowLayoutParams);

        LinearLayout textLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams textLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        textLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setIncludeFontPadding(false);
        titleView.setEnableChangeFontSize(false);
        titleView.setText(ResHelper.getString(R.string.st_vr_live_guide_title));
        // COMPLEX_UNIT_PX makes setTextSize use the getDimen value as raw pixels, with no further
        // sp scaling.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.dp16));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // createFZTEYS may return null, in which case the title falls back to the system default
        // face; the subtitle always uses the default face.
        Typeface customTypeface = TypeFaceUtil.createFZTEYS(getContext());
        if (customTypeface != null){
            titleView.setTypeface(customTypeface);
        }else {
            titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
        textLayout.addView(titleView);

        subtitleView = new TextView(getContext());
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setIncludeFontPadding(false);
        subtitleView.setEnableChangeFontSize(false);
        // With font padding turned off on both texts, this top padding is the only spacing between
        // the title and the subtitle.
        subtitleView.setPadding(0,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4),0,0);
        subtitleView.setText(ResHelper.getString(R.string.st_vr_live_guide_subtitle));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.dp12));
        subtitleView.setTextColor(ResHelper.getColor(R.color.common_default_white50_color));
        subtitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textLayout.addView(subtitleView);

        container.addView(textLayout,textLayoutParams);

    }

    /**
     * Returning false never takes events away from the children, so a touch goes to the child
     * views first and reaches onTouchEvent below only when none of them consumes it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (observer != null){
            observer.handleEvent(40001,EventParams.obtain(),null);
        }
        return true;
    }

    /**
     * Replaces the default resource text set in buildLayout; the argument is passed straight to
     * setText.
     */
    public void setGuideSubTitle(String subTitle){
        if (subtitleView != null){
            subtitleView.setText(subTitle);
        }
    }

    public void setGuideTitle(String title){
        if (titleView != null){
            titleView.setText(title);
        }
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }
}
