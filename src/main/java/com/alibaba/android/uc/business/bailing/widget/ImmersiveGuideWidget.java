/*
 * Two-step guide overlay built entirely in code over a translucent black background. It first
 * shows an up arrow above an up-hint text. The first tap anywhere on the overlay hides those and
 * shows a right-hint text with an arrow to its left. The second tap hides the whole widget and, if
 * an observer was set with setObserver, sends it action 30002 with null arguments.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.pnf.dex2jar6;

import unnamed.ViewIds;
import unnamed.UiObserver;
import unnamed.FeedsR;
import unnamed.TypefaceTools;
import unnamed.ResTools;

public class ImmersiveGuideWidget extends RelativeLayout implements View.OnClickListener {

    /**
     * 0 while the up hint shows and 1 once the right hint shows; only onClick changes it.
     */
    private int guideStep = 0;
    private TextView upGuideText;
    private ImageView upArrow;
    private TextView rightGuideText;
    private ImageView rightArrow;
    private UiObserver observer;

    public ImmersiveGuideWidget(Context context) {
        super(context);
        initViews();
    }

    public ImmersiveGuideWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Both constructors call this, so every instance gets the same children and click handling.
     */
    private void initViews() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        this.setBackgroundColor(ResTools.getColorWithAlpha(FeedsR.alpha.alpha_75, FeedsR.color.common_default_black_color));
        upGuideText = new TextView(getContext());
        upGuideText.setMaxLines(1);
        // The arrow's ABOVE rule looks this id up among the siblings, so the text must carry
        // ViewIds.GUIDE_UP_TEXT for the arrow to stack over it.
        upGuideText.setId(ViewIds.GUIDE_UP_TEXT);
        upGuideText.setText(ResTools.getString(FeedsR.string.st_feeds_bailing_guide_direction_up));
        // The unit matches the pixel size returned by getDimen.
        upGuideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResTools.getDimen(true, FeedsR.dimen.st_feeds_common_text_size_18));
        upGuideText.setTypeface(TypefaceTools.getTypeface("DEFAULT"));
        upGuideText.setTextColor(ResTools.getColor(FeedsR.color.common_default_white_color));
        // Rules 12 and 14 pin the text to the parent's bottom and center it
        // horizontally.
        LayoutParams guideTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        guideTextLayoutParams.addRule(12);
        guideTextLayoutParams.addRule(14);
        guideTextLayoutParams.bottomMargin = (int) ResTools.getDimen(true, FeedsR.dimen.infoflow_common_dimen_124);
        addView(upGuideText, guideTextLayoutParams);

        upArrow = new ImageView(getContext());
        upArrow.setImageDrawable(ResTools.getDrawable(FeedsR.drawable.st_guide_arrow_up));
        LayoutParams guideArrowLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed above the up text with its own bottom margin, so it sits just over the text,
        // which is pinned near the bottom edge.
        guideArrowLayoutParams.addRule(RelativeLayout.ABOVE, ViewIds.GUIDE_UP_TEXT);
        guideArrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        guideArrowLayoutParams.bottomMargin = (int)ResTools.getDimen(true, FeedsR.dimen.infoflow_common_dimen_18);
        addView(upArrow, guideArrowLayoutParams);

        rightGuideText = new TextView(getContext());
        rightGuideText.setMaxLines(1);
        // rightArrow's LEFT_OF rule refers to this id, so the arrow lines up beside the centered
        // text.
        rightGuideText.setId(ViewIds.GUIDE_RIGHT_TEXT);
        rightGuideText.setText(ResTools.getString(FeedsR.string.st_feeds_bailing_guide_direction_right));
        rightGuideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResTools.getDimen(true, FeedsR.dimen.st_feeds_common_text_size_18));
        rightGuideText.setTypeface(TypefaceTools.getTypeface("DEFAULT"));
        rightGuideText.setTextColor(ResTools.getColor(FeedsR.color.common_default_white_color));
        // Hidden until the first tap; onClick then switches visibility from the up pair to this
        // right pair.
        rightGuideText.setVisibility(View.GONE);
        LayoutParams rightTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(rightGuideText, rightTextParams);
        rightArrow = new ImageView(getContext());
        rightArrow.setImageDrawable(ResTools.getDrawable(FeedsR.drawable.st_guide_arrow_right));
        rightArrow.setVisibility(View.GONE);
        LayoutParams rightArrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightArrowParams.rightMargin = (int) ResTools.getDimen(true, FeedsR.dimen.infoflow_common_dimen_12);
        rightArrowParams.addRule(RelativeLayout.LEFT_OF, ViewIds.GUIDE_RIGHT_TEXT);
        rightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightArrow, rightArrowParams);
        // The whole overlay is the click target, so a tap anywhere advances the guide.
        this.setOnClickListener(this);
    }

    public void setObserver(UiObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View v) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Step 0 swaps the up hint for the right hint and advances the step; any later tap ends
        // the guide.
        if (guideStep == 0) {
            upArrow.setVisibility(View.GONE);
            upGuideText.setVisibility(View.GONE);
            rightGuideText.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            guideStep = 1;
        } else {
            // With no observer set, the overlay still hides, but no action is sent.
            setVisibility(View.GONE);
            if (observer != null) {
                this.observer.handleAction(30002, null, null);
            }
        }
    }
}
