/*
 * Drives a top bar laid over scrolling template content. It binds the title, back button and title
 * icon, and switches between a colored bar with a visible title and a transparent bar without one.
 * Scroll offsets arrive as id 1 events on the activity-scoped template event view model, and they
 * are applied only when the style model's isOnTopShowContent flag is set. Otherwise the bar is
 * drawn once, with a fixed color and a visible title. A double tap on the bar posts an id 2 event
 * to the same view model, and onViewInit must run before onDataInit and onScroll because they use
 * the views it looks up.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.business.template.model.STFeedsHoverTopStyleModel;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEventViewModel;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class BaseHoverTopComponentFragment<T> extends STFeedsBaseComponentFragment<STFeedsHoverTopStyleModel<T>> {
    private static transient IpChange $ipChange;
    private IconFontTextView backButton;
    /**
     * Scroll offset at which the bar turns transparent. Set in onDataInit, it includes the status
     * bar height when the immersive status bar is active.
     */
    protected int mMaxShowOffset;
    protected StrokeCircleImageView mTitleIcon;
    protected LinearLayout mTitleLayout;
    private TextView titleText;
    private View topBar;
    /**
     * Starts at 0, so the first tap always begins a fresh chain.
     */
    private long lastClickTime;
    /**
     * Taps counted in the current chain; reset to 0 once a double tap fires.
     */
    private int clickCount;

    private void sendDoubleTapEvent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90195")) {
            ipChange.ipc$dispatch("90195", new Object[]{this});
            return;
        }
        // The view model is scoped to the activity, so observers elsewhere in the same activity
        // receive this event. The payload object carries no data.
        STFeedsTemplateEventViewModel eventViewModel = ViewModelProviders.of(getActivity()).get(STFeedsTemplateEventViewModel.class);
        if (eventViewModel != null) {
            eventViewModel.getEventData().setValue(new STFeedsTemplateEvent(2, new Object()));
        }
    }

    private void setupDoubleTapListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90198")) {
            ipChange.ipc$dispatch("90198", new Object[]{this});
        } else {
            this.topBar.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90192")) {
                        ipChange.ipc$dispatch("90192", new Object[]{this, v});
                        return;
                    }
                    long timeDiff = System.currentTimeMillis() - BaseHoverTopComponentFragment.this.lastClickTime;
                    // A gap over 500 ms restarts the chain at 1. Example: taps at 0 and 300 ms
                    // give counts 1 then 2, which fires the event and resets to 0. A third tap at
                    // 600 ms counts 1 again, so a triple tap fires only once.
                    if (timeDiff > 500) {
                        BaseHoverTopComponentFragment.this.clickCount = 1;
                    } else {
                        BaseHoverTopComponentFragment.this.clickCount++;
                        if (BaseHoverTopComponentFragment.this.clickCount == 2 && timeDiff < 500) {
                            BaseHoverTopComponentFragment.this.clickCount = 0;
                            BaseHoverTopComponentFragment.this.sendDoubleTapEvent();
                        }
                    }
                    // Updated on every tap, so each gap is measured from the previous tap, not
                    // from the start of the chain.
                    BaseHoverTopComponentFragment.this.lastClickTime = System.currentTimeMillis();
                }
            });
        }
    }

    @Override
    protected int getContentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90193")) {
            return ((Integer) ipChange.ipc$dispatch("90193", new Object[]{this})).intValue();
        }
        return R.layout.fragment_hover_top;
    }

    /**
     * At or past mMaxShowOffset the bar becomes transparent (color 0) and the title is hidden.
     * Below it, the bar and status bar take the model's background color and the title
     * is shown.
     */
    protected void onScroll(int offset, STFeedsHoverTopStyleModel<T> moduleModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90196")) {
            ipChange.ipc$dispatch("90196", new Object[]{this, Integer.valueOf(offset), moduleModel});
        } else if (offset >= this.mMaxShowOffset) {
            // The back button color follows the state: contentButtonColor here,
            // contentButtonOnTopColor below the threshold.
            this.topBar.setBackgroundColor(0);
            this.backButton.setTextColor(moduleModel.contentButtonColor);
            this.titleText.setVisibility(View.GONE);
            setImmersiveStatusBarBackgroundColor(0);
        } else {
            this.backButton.setTextColor(moduleModel.contentButtonOnTopColor);
            this.topBar.setBackgroundColor(moduleModel.backgroundColor);
            this.titleText.setVisibility(View.VISIBLE);
            setImmersiveStatusBarBackgroundColor(moduleModel.backgroundColor);
        }
    }

    @Override
    protected void onViewInit(View contentView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90197")) {
            ipChange.ipc$dispatch("90197", new Object[]{this, contentView});
            return;
        }
        // The inflated root itself is the bar, so its background is what onScroll and onDataInit
        // recolor.
        this.topBar = contentView;
        this.titleText = (TextView) contentView.findViewById(R.id.title_text);
        this.backButton = (IconFontTextView) contentView.findViewById(R.id.my_back);
        this.mTitleLayout = (LinearLayout) contentView.findViewById(R.id.title_layout);
        this.mTitleIcon = (StrokeCircleImageView) contentView.findViewById(R.id.title_icon);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90190")) {
                    ipChange.ipc$dispatch("90190", new Object[]{this, v});
                } else {
                    // Back closes the whole host activity, not just this fragment.
                    BaseHoverTopComponentFragment.this.getActivity().finish();
                }
            }
        });
        this.titleText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        this.mTitleIcon.setStrokeWidth(ResHelper.dpToPx(2));
        // Draws a 2 dp white ring at alpha 60 of 255 around the title icon.
        this.mTitleIcon.setStrokeColor(Color.argb(60, 255, 255, 255));
        // A clickable bar consumes touches on it, so they don't reach views underneath.
        this.topBar.setClickable(true);
        adapterTopPadding(contentView);
        // Must follow the assignment of topBar above, since the listener is attached to it.
        setupDoubleTapListener();
    }

    @Override
    protected void onDataInit(final STFeedsHoverTopStyleModel<T> data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90194")) {
            ipChange.ipc$dispatch("90194", new Object[]{this, data});
            return;
        }
        this.titleText.setText(data.title);
        this.backButton.setTextColor(data.contentButtonColor);
        if (isImmersiveStatusBarInitSuccess()) {
            // Example: a 72 px status bar and showTitleOffset 200 give a threshold of 272.
            this.mMaxShowOffset = getStatusBarHeight() + data.showTitleOffset;
        } else {
            this.mMaxShowOffset = data.showTitleOffset;
        }
        if (data.isOnTopShowContent) {
            // Bound to this fragment's lifecycle. Only id 1 events are handled, and their data is
            // read as the Integer scroll offset.
            ViewModelProviders.of(getActivity()).get(STFeedsTemplateEventViewModel.class).getEventData().observe(this, new Observer<STFeedsTemplateEvent>() {
                private static transient IpChange $ipChange;

                @Override
                public void onChanged(@Nullable STFeedsTemplateEvent event) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90191")) {
                        ipChange.ipc$dispatch("90191", new Object[]{this, event});
                    } else if (event.id == 1) {
                        BaseHoverTopComponentFragment.this.onScroll(((Integer) event.data).intValue(), data);
                    }
                }
            });
            // In this mode the title visibility and bar color are left to onScroll, so they keep
            // their layout defaults until the first scroll event arrives.
            return;
        }
        this.titleText.setVisibility(View.VISIBLE);
        View view = this.topBar;
        if (view != null) {
            view.setBackgroundColor(data.backgroundColor);
        }
    }
}
