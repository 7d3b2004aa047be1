/*
 * A vertical two-option voting widget made of a title, a participant row, a VsVoteIndicator bar
 * with a vs icon and option labels over it, a VsVoteResultLayout for percentages, and a status
 * line. The constructor inflates and binds the views, then applies a default VsVoteConfig;
 * initWithConfig later replaces that config and pushes its styling to every part. setVoteInfo
 * stores the items and switches between a voting mode (labels shown, tall centred bar) and a
 * result mode (thin bottom bar, result row shown). finish sends a vote outcome through setVoteInfo
 * with status 3, and listeners go straight to the indicator.
 */
package com.calteno.open.commonui.vote.vs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.common.ui.R;
import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.commonui.vote.VoteItem;
import com.calteno.open.commonui.vote.VoteStatus;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

/**
 * vs vote view
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class VsVoteView extends LinearLayout {

    // Field initialisers run before the constructor body, so this default is the config the
    // constructor's initWithConfig call applies; initWithConfig and finish later replace or modify
    // it.
    private VsVoteConfig config = VsVoteConfig.builder().build();
    // finish updates this cached list in place when the vote changed, and setVoteInfo replaces it
    // with whatever list it receives.
    private List<VoteItem> voteItems = VsVoteHelper.createDefaultItems();
    private TextView title, participateNum, participateDesc;
    private ImageView vsIcon;
    private VsVoteIndicator indicator;
    private ImageView leftIcon, rightIcon;
    private TextView leftText, rightText;
    private View indicatorMaskLayout, participateLayout;
    private VsVoteResultLayout resultLayout;
    private TextView statusDesc;

    public VsVoteView(Context context) {
        this(context, null);
    }

    public VsVoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        initViews(context);
        initWithConfig(config);
    }

    private void configDesc(@NonNull VsVoteConfig config) {
        final int descTextSize = config.getDescTextSize();
        VoteHelper.configTextSize(statusDesc, descTextSize);
        statusDesc.setTextColor(config.getDescTextColor());
    }

    // The colour pair's first list styles the left label and its second list styles the right
    // label. Without a pair, the labels keep their colours and the icons stay untinted.
    private void configIndicator(@NonNull VsVoteConfig config) {
        final Pair<ColorStateList, ColorStateList> textColor = config.getIndicatorTextColor();
        if (textColor != null) {
            leftText.setTextColor(textColor.first);
            rightText.setTextColor(textColor.second);
        }

        final int iconDp = config.getResultIconSize();
        VoteHelper.configIconSize(leftIcon, iconDp);
        VoteHelper.configIconSize(rightIcon, iconDp);

        final int iconId = config.getResultIcon();
        // Returning here on a zero icon id also skips the typeface step below, so the labels keep
        // their typeface when the config has no result icon.
        if (iconId == 0) return;

        Drawable drawable = ResHelper.getDrawable(iconId);
        if (drawable == null) {
            leftIcon.setImageDrawable(null);
            rightIcon.setImageDrawable(null);
        } else {
            if (textColor == null) {
                leftIcon.setImageDrawable(drawable);
                rightIcon.setImageDrawable(drawable);
            } else {
                // The tint is each list's colour for the not-enabled state, which is the state
                // setVoteInfo puts the labels in when voting is not possible.
                final int selectedColor = VoteHelper.getColorForState(textColor.first, -android.R.attr.state_enabled);
                leftIcon.setImageDrawable(DrawableUtils.deepTintDrawable(drawable, selectedColor));
                drawable = ResHelper.getDrawable(iconId);
                final int unSelectedColor = VoteHelper.getColorForState(textColor.second, -android.R.attr.state_enabled);
                rightIcon.setImageDrawable(DrawableUtils.deepTintDrawable(drawable, unSelectedColor));
            }
        }

        final Typeface typeface = config.getResultTypeface();
        if (typeface != null) {
            leftText.setTypeface(typeface);
            rightText.setTypeface(typeface);
        }
    }

    // Reads the flag from this.config, which initWithConfig has already set to this same object.
    // Hiding the row also clears both texts, and setParticipateVisibility requires both texts to
    // be non-empty, so the row stays hidden until setParticipateInfo supplies them again.
    private void configParticipate(@NonNull VsVoteConfig config) {
        if (!this.config.needShowParticipateInfo()) {
            participateNum.setText("");
            participateDesc.setText("");
            participateLayout.setVisibility(GONE);
            return;
        }
        participateLayout.setVisibility(VISIBLE);
        participateNum.setTextColor(config.getParticipateNumTextColor());
        final Typeface typeface = config.getParticipateNumTypeface();
        if (typeface != null) {
            participateNum.setTypeface(typeface);
        }
        VoteHelper.configTextSize(participateNum, config.getParticipateTextSize());

        participateDesc.setTextColor(config.getParticipateDescTextColor());
        VoteHelper.configTextSize(participateDesc, config.getParticipateTextSize());
    }

    private void configTitle(@NonNull VsVoteConfig config) {
        VoteHelper.configTextSize(title, config.getTitleTextSize());
        title.setTextColor(config.getTitleTextColor());
    }

    private void configVsIcon(@NonNull VsVoteConfig config) {
        VoteHelper.configIconSize(vsIcon, config.getVsIconSize());
        final int resId = config.getVsIcon();
        if (resId != 0) {
            vsIcon.setImageDrawable(ResHelper.getDrawable(resId));
        }
    }

    private void bindIndicatorViews() {
        indicator = findViewById(R.id.indicator);
        vsIcon = findViewById(R.id.vs_icon);
        indicatorMaskLayout = findViewById(R.id.indicator_mask_layout);
        leftText = indicatorMaskLayout.findViewById(R.id.left_indicator_text);
        leftIcon = indicatorMaskLayout.findViewById(R.id.indicator_left_icon);
        rightText = indicatorMaskLayout.findViewById(R.id.right_indicator_text);
        rightIcon = indicatorMaskLayout.findViewById(R.id.indicator_right_icon);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.vs_vote_layout, this);
        title = findViewById(R.id.title);
        participateLayout = findViewById(R.id.participate_layout);
        participateNum = participateLayout.findViewById(R.id.participate_num);
        participateDesc = participateLayout.findViewById(R.id.participate_desc);
        bindIndicatorViews();
        resultLayout = findViewById(R.id.result_layout);
        statusDesc = findViewById(R.id.status_desc);
    }

    // The row shows only if the config allows it, the status is not 1, and both texts are
    // non-empty.
    private void setParticipateVisibility(@VoteStatus int status) {
        if (config.needShowParticipateInfo() && 1 != status
                && !StringUtil.isEmpty(participateNum.getText().toString())
                && !StringUtil.isEmpty(participateDesc.getText().toString())) {
            participateLayout.setVisibility(VISIBLE);
        } else {
            participateLayout.setVisibility(GONE);
        }
    }

    /**
     * @param voteIsChanged 投票是否发生改变
     * @param voteItems result data
     */
    public void finish(boolean voteIsChanged, boolean needShowResult, @NonNull List<VoteItem> voteItems) {
        // Written into the shared config before setVoteInfo reads it, so this flag decides whether
        // result mode is shown, and it persists for later setVoteInfo calls.
        config.setNeedShowResult(needShowResult);

        // Each of the two cached items is matched in the new list by indexOf, which relies on
        // VoteItem equality, and gets its selection, ratio and count copied through its builder.
        // An unmatched item keeps its old values. The cached list is then shown; without a change,
        // the argument is shown and becomes the cache.
        if (voteIsChanged) {
            // 更新数据
            for (int i = 0; i < 2; i++) {
                final VoteItem cachedItem = this.voteItems.get(i);
                final int index = voteItems.indexOf(cachedItem);
                if (index >= 0) {
                    final VoteItem item = voteItems.get(index);
                    cachedItem.getBuilder()
                            .setSelected(item.isSelected())
                            .setRatio(item.getRatioStr())
                            .setCount(item.getCount());
                }
            }

            setVoteInfo(3, this.voteItems);
        } else {
            setVoteInfo(3, voteItems);
        }
    }

    // this.config is assigned first because configParticipate reads the field rather than its
    // parameter.
    public void initWithConfig(@NonNull VsVoteConfig config) {
        this.config = config;
        configTitle(config);
        configParticipate(config);
        configVsIcon(config);
        indicator.initWithConfig(config);
        configIndicator(config);
        resultLayout.configIconAndText(config);
        configDesc(config);
    }

    public void setOnVoteListener(OnVsVoteListener listener) {
        indicator.setOnVoteListener(listener);
    }

    /**
     * Both String can't be empty
     *
     * @param num  string
     * @param desc string
     */
    public void setParticipateInfo(@Nullable String num, @Nullable String desc) {
        // Clearing both texts when either one is missing keeps setParticipateVisibility from
        // showing stale values later.
        if (config.needShowParticipateInfo() && !StringUtil.isEmpty(num) && !StringUtil.isEmpty(desc)) {
            participateNum.setText(num);
            participateDesc.setText(desc);
            participateLayout.setVisibility(VISIBLE);
        } else {
            participateNum.setText("");
            participateDesc.setText("");
            participateLayout.setVisibility(GONE);
        }
    }

    public void setStatusDesc(String desc) {
        statusDesc.setText(desc);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    // Indexes 0 and 1 are the left and right options, so the list needs at least two items. It
    // becomes the cached list before anything else runs.
    public void setVoteInfo(@VoteStatus int status, @NonNull List<VoteItem> voteItems) {
        this.voteItems = voteItems;
        setParticipateVisibility(status);
        indicator.setVoteInfo(status, voteItems);

        leftText.setText(voteItems.get(0).getTitle());
        rightText.setText(voteItems.get(1).getTitle());

        vsIcon.setVisibility(VoteHelper.canVote(status) ? VISIBLE : GONE);

        // Result mode hides the labels' mask and turns the indicator into a 12dp strip at the
        // bottom of its FrameLayout parent. The result row gets a 12dp bottom margin, matching
        // that strip. The casts require the indicator's parent to be a FrameLayout and the result
        // row's params to carry margins.
        if (VoteHelper.needsShowResult(config.needShowResult(), status)) {
            indicatorMaskLayout.setVisibility(GONE);
            final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            flp.gravity = Gravity.BOTTOM;
            flp.height = ResHelper.dpToPxI(12);
            indicator.setLayoutParams(flp);

            final MarginLayoutParams mlp = (MarginLayoutParams) resultLayout.getLayoutParams();
            mlp.bottomMargin = ResHelper.dpToPxI(12);
            resultLayout.setLayoutParams(mlp);
            resultLayout.setVisibility(VISIBLE);
            resultLayout.setResultData(voteItems);
        } else {
            // Voting mode restores the 44dp centred indicator and the labels' mask, and shows a
            // label's marker icon only for the selected item.
            indicatorMaskLayout.setVisibility(VISIBLE);
            resultLayout.setVisibility(GONE);

            final FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) indicator.getLayoutParams();
            flp.height = ResHelper.dpToPxI(44);
            flp.gravity = Gravity.CENTER_VERTICAL;
            indicator.setLayoutParams(flp);

            leftIcon.setVisibility(voteItems.get(0).isSelected() ? VISIBLE : GONE);
            rightIcon.setVisibility(voteItems.get(1).isSelected() ? VISIBLE : GONE);
        }

        final boolean clickable = VoteHelper.canVote(status);
        leftText.setEnabled(clickable);
        rightText.setEnabled(clickable);
    }
}
