/*
 * Shows a horizontal row with one icon and count for plays and another for likes, split by a fixed
 * gap, and shrinks the count text when both numbers do not fit the row's width. bindViewData sets
 * which groups are visible, then hands the counts to bindPlayAndLikeCount, which writes the text
 * and calls calculateUpdateTextSize. That method registers a one-shot pre-draw listener, so the
 * sizing runs after layout, when getWidth and each container's visibility are settled for the
 * frame. The listener resets both count views and subtracts icon and margin widths from the row
 * width. It then gives each view half of what is left, splits it in proportion to the text widths,
 * or leaves both at wrap content; fitTextSize steps the text size down to fit the chosen width.
 * Each method first asks AndroidInstantRuntime.support about its string id and, when that returns
 * true, forwards the call to $ipChange and skips its own body.
 */
package com.alibaba.android.uc.business.bailing.anthology.audio;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.uc.business.bailing.anthology.EpisodeAnthologyBriefItem;
import com.alibaba.android.uc.service.dataservice.audio.album.util.AudioAlbumUtil;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import unnamed.DebugLog;

/**
 * Horizontal LinearLayout whose children are, in order, playContainer, spaceView and
 * likeContainer, all built in code by initViews.
 */
public class ImmersiveEpisodePlayAndLikeCountWidget extends LinearLayout {
    /**
     * Shared by every instance; each method passes it with its own string id to
     * AndroidInstantRuntime.support before doing any work.
     */
    private static transient IpChange $ipChange;
    /**
     * Lower bound in pixels for fitTextSize, read once when the class loads, so every instance and
     * both count views share the same floor.
     */
    private static float minTextSize = ((float) ResHelper.getDimenInt(R.dimen.common_dimen_5));
    /**
     * Holds the like icon and likeCountView; its weight of 1 makes it the child that takes the
     * width left over.
     */
    private LinearLayout likeContainer;
    /**
     * Created inside createLikeContainer and stored there as a side effect, so it is non-null only
     * after initViews has run.
     */
    private TextView likeCountView;
    private LinearLayout playContainer;
    /**
     * Created inside createPlayContainer and stored there as a side effect, like likeCountView.
     */
    private TextView playCountView;
    /**
     * Fixed-width gap, visible only when both groups are shown; the pre-draw pass subtracts its
     * current width from the row.
     */
    private Space spaceView;

    public ImmersiveEpisodePlayAndLikeCountWidget(Context context) {
        this(context, null, 0);
    }

    public ImmersiveEpisodePlayAndLikeCountWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveEpisodePlayAndLikeCountWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor ends here, so initViews runs once per instance, right after the
     * LinearLayout super constructor.
     */
    public ImmersiveEpisodePlayAndLikeCountWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Builds an icon from a string resource glyph, using the same gray and 12-unit size as the
     * count text so icon and number match.
     */
    private IconFontTextView createIconView(Context context, @StringRes int iconRes) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60278")) {
            return (IconFontTextView) ipChange.ipc$dispatch("60278", new Object[]{this, context, Integer.valueOf(iconRes)});
        }
        IconFontTextView iconFontTextView = new IconFontTextView(context);
        iconFontTextView.setText(ResHelper.getString(iconRes));
        iconFontTextView.setGravity(Gravity.CENTER);
        iconFontTextView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        iconFontTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.common_dimen_12));
        return iconFontTextView;
    }

    private LinearLayout createLikeContainer(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60283")) {
            return (LinearLayout) ipChange.ipc$dispatch("60283", new Object[]{this, context});
        }
        LinearLayout linearLayout = new LinearLayout(context);
        // 0 is LinearLayout.HORIZONTAL, which places the icon to the left of the count.
        linearLayout.setOrientation(0);
        IconFontTextView likeIcon = createIconView(context, R.string.icon_Y_like);
        // The pre-draw pass subtracts common_dimen_12 plus common_dimen_2 for each shown group to
        // account for this fixed icon box and its right margin.
        LinearLayout.LayoutParams likeIconParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        likeIconParams.rightMargin = ResHelper.getDimenInt(R.dimen.common_dimen_2);
        linearLayout.addView(likeIcon, likeIconParams);
        // The count view reaches bindPlayAndLikeCount and the pre-draw listener only through this
        // field.
        this.likeCountView = createCountView(context);
        linearLayout.addView(this.likeCountView);
        return linearLayout;
    }

    private LinearLayout createPlayContainer(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60288")) {
            return (LinearLayout) ipChange.ipc$dispatch("60288", new Object[]{this, context});
        }
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(0);
        IconFontTextView playIcon = createIconView(context, R.string.icon_Y_podcast1);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        iconParams.rightMargin = ResHelper.getDimenInt(R.dimen.common_dimen_2);
        linearLayout.addView(playIcon, iconParams);
        // Same side effect as in createLikeContainer: the field is filled here, not in initViews.
        this.playCountView = createCountView(context);
        linearLayout.addView(this.playCountView);
        return linearLayout;
    }

    private TextView createCountView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60292")) {
            return (TextView) ipChange.ipc$dispatch("60292", new Object[]{this, context});
        }
        // Single line, no font padding and a system default typeface; the size set here is the
        // starting size that resetCountView restores before each sizing pass.
        TextView textView = new TextView(context);
        textView.setMaxLines(1);
        textView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.common_dimen_12));
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return textView;
    }

    /**
     * Measures the view's current text with a fresh TextPaint at the given size and reports
     * whether the width, truncated to int, is at most maxWidth. A measured 80.7 becomes 80 and
     * fits a maxWidth of 80. A null view or null text counts as not fitting.
     */
    private boolean canFitText(TextView textView, float textSize, int maxWidth) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60297")) {
            return ((Boolean) ipChange.ipc$dispatch("60297", new Object[]{this, textView, Float.valueOf(textSize), Integer.valueOf(maxWidth)})).booleanValue();
        } else if (textView == null) {
            return false;
        } else {
            if (textView.getText() == null) {
                return false;
            }
            TextPaint paint = new TextPaint();
            paint.setTextSize(textSize);
            return maxWidth >= ((int) paint.measureText(textView.getText().toString()));
        }
    }

    /**
     * Restores the default 12-unit size and wrap-content width. fitTextSize starts from the
     * current size, so without this reset a size shrunk in an earlier pass would become the next
     * starting point.
     */
    private void resetCountView(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.common_dimen_12));
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void initViews(@NonNull Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60307")) {
            ipChange.ipc$dispatch("60307", new Object[]{this, context});
            return;
        }
        // The order of addView calls fixes the child order: play group, gap, like group.
        this.playContainer = createPlayContainer(context);
        addView(this.playContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.spaceView = new Space(context);
        addView(this.spaceView, new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.dp16), LinearLayout.LayoutParams.WRAP_CONTENT));
        this.likeContainer = createLikeContainer(context);
        LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 hands the like group all horizontal space left after the play group and the
        // gap.
        likeParams.weight = 1.0f;
        addView(this.likeContainer, likeParams);
    }

    private void updateSpaceVisibility(boolean showPlayCount, boolean showLikeCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60321")) {
            ipChange.ipc$dispatch("60321", new Object[]{this, Boolean.valueOf(showPlayCount), Boolean.valueOf(showLikeCount)});
        } else if (showPlayCount && showLikeCount) {
            this.spaceView.setVisibility(View.VISIBLE);
        } else {
            this.spaceView.setVisibility(View.GONE);
        }
    }

    /** Shrinks the text size step by step until the text fits maxWidth or minFontSize is reached. */
    private float fitTextSize(TextView textView, int maxWidth, float minFontSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60330")) {
            return ((Float) ipChange.ipc$dispatch("60330", new Object[]{this, textView, Integer.valueOf(maxWidth), Float.valueOf(minFontSize)})).floatValue();
        }
        // Starts from the view's current pixel size, which the pre-draw pass has just reset to the
        // default.
        float newTextSize = textView.getTextSize();
        // The do-while lowers the size by 1px before its first check, so the result is at least
        // 1px below the start even if the text already fits. Example: start 36, min 15, text fits
        // at 31: it tries 35, 34, 33, 32, 31 and stops. If the text never fits, it stops once the
        // size reaches 15 or less.
        do {
            newTextSize -= 1.0f;
            if (newTextSize <= minFontSize) {
                break;
            }
        } while (!canFitText(textView, newTextSize, maxWidth));
        // Clamping matters when a fractional minimum is stepped past: start 20.0 with min 15.5
        // goes 16.0 (no fit), then 15.0, which breaks the loop, and 15.5 is applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(newTextSize, minFontSize));
        DebugLog.log("updateTextSize  textView =  " + (textView.getText() != null ? textView.getText().toString() : "null") + " newTextSize =  " + newTextSize + " minFontSize =  " + minFontSize + " maxWidth = " + maxWidth);
        // Returns the stepped value before clamping, 15.0 in the example above, while the view
        // gets 15.5; the callers here ignore it.
        return newTextSize;
    }

    public void bindPlayAndLikeCount(long playCount, long likeCount, boolean showPlayIcon, boolean showLikeIcon) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60254")) {
            ipChange.ipc$dispatch("60254", new Object[]{this, Long.valueOf(playCount), Long.valueOf(likeCount), Boolean.valueOf(showPlayIcon), Boolean.valueOf(showLikeIcon)});
            return;
        }
        // A negative count or a hidden group leaves the view's earlier text in place instead of
        // clearing it.
        if (playCount >= 0 && showPlayIcon && this.playCountView != null) {
            this.playCountView.setText(CommonCountUtil.formatWithComma(playCount));
        }
        if (likeCount >= 0 && showLikeIcon && this.likeCountView != null) {
            this.likeCountView.setText(CommonCountUtil.formatWithComma(likeCount));
        }
        if (this.playCountView != null) {
            DebugLog.log("bindPlayAndLikeCount  playCount =  " + playCount + " showPlayCount  = " + showPlayIcon + " mTvPlayCount = " + (this.playCountView.getText() != null ? this.playCountView.getText().toString() : "null"));
        }
        if (this.likeCountView != null) {
            DebugLog.log("bindPlayAndLikeCount  likeCount =  " + likeCount + " showLikeCount  = " + showLikeIcon + " mTvLikeCount = " + (this.likeCountView.getText() != null ? this.likeCountView.getText().toString() : "null"));
        }
        // Sizing is queued after every bind, since both the text and the container visibility may
        // have changed.
        calculateUpdateTextSize();
    }

    public void bindViewData(EpisodeAnthologyBriefItem briefItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60270")) {
            ipChange.ipc$dispatch("60270", new Object[]{this, briefItem});
        } else if (briefItem == null) {
            DebugLog.log("bindViewData briefItem is null");
        } else {
            boolean showPlayIcon = briefItem.playShowEnable;
            boolean showLikeIcon = briefItem.likeEnable;
            long playCount = briefItem.visitCnt;
            long likeCount = briefItem.likeCount;
            DebugLog.log("bindViewData  title " + briefItem.title + " playShowEnable =  " + briefItem.playShowEnable + " visitCnt = " + briefItem.visitCnt + " likeEnable = " + briefItem.likeEnable + " likeCount =  " + briefItem.likeCount);
            // Visibility is set first; the pre-draw pass queued by the next call reads it to
            // decide which groups take width.
            updatePlayAndLikeContainerVisibility(showPlayIcon, showLikeIcon);
            bindPlayAndLikeCount(playCount, likeCount, showPlayIcon, showLikeIcon);
        }
    }

    public void calculateUpdateTextSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60274")) {
            ipChange.ipc$dispatch("60274", new Object[]{this});
        } else {
            // Each call adds a new listener with no deduplication, so two binds before one frame
            // run the pass twice, each starting from the reset.
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                private static transient IpChange $ipChange;

                @Override
                public boolean onPreDraw() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "60227")) {
                        return ((Boolean) ipChange.ipc$dispatch("60227", new Object[]{this})).booleanValue();
                    }
                    // Removing itself first makes the listener one-shot; the layout-param changes
                    // below would otherwise set off a pass on every frame.
                    ImmersiveEpisodePlayAndLikeCountWidget.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    // Both views are required, since every branch below reads or resizes both.
                    if (!(ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView == null || ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView == null)) {
                        // Resetting before measuring makes the text widths below reflect the
                        // default size, not a size shrunk earlier.
                        ImmersiveEpisodePlayAndLikeCountWidget.this.resetCountView(ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView);
                        ImmersiveEpisodePlayAndLikeCountWidget.this.resetCountView(ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView);
                        // getWidth is the width from the last layout; the reset params only take
                        // effect at the next layout.
                        int measureWidth = ImmersiveEpisodePlayAndLikeCountWidget.this.getWidth();
                        int spaceWidth = 0;
                        if (ImmersiveEpisodePlayAndLikeCountWidget.this.spaceView != null) {
                            spaceWidth = ImmersiveEpisodePlayAndLikeCountWidget.this.spaceView.getWidth();
                        }
                        boolean playShown = ImmersiveEpisodePlayAndLikeCountWidget.this.playContainer != null && ImmersiveEpisodePlayAndLikeCountWidget.this.playContainer.getVisibility() == View.VISIBLE;
                        boolean likeShown = ImmersiveEpisodePlayAndLikeCountWidget.this.likeContainer != null && ImmersiveEpisodePlayAndLikeCountWidget.this.likeContainer.getVisibility() == View.VISIBLE;
                        // Counts the groups in layout (0, 1 or 2) so icon and margin widths are
                        // subtracted only for those.
                        int shownCount = (playShown ? 1 : 0) + (likeShown ? 1 : 0);
                        // This subtracts the space and the icon widths of the shown counts. A GONE space has width 0,
                        // so nothing is taken for it when only one count is shown.
                        int widthWithoutIcons = (measureWidth - spaceWidth) - (ResHelper.getDimenInt(R.dimen.common_dimen_12) * shownCount);
                        // Example: row 300, gap 16, both shown, icon 12, margin 2: 300 - 16 - 24 =
                        // 260, then 260 - 4 = 256.
                        int parentAvailableWidth = widthWithoutIcons - (ResHelper.getDimenInt(R.dimen.common_dimen_2) * shownCount);
                        // A hidden group counts as 0 wide, so it never pushes the row into either
                        // shrinking branch.
                        float playContentWidth = playShown ? AudioAlbumUtil.measureText(ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView) : 0f;
                        float likeContentWidth = likeShown ? AudioAlbumUtil.measureText(ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView) : 0f;
                        DebugLog.log("calculateUpdateTextSize  getWidth() =  " + measureWidth + " getMeasuredWidth() =  " + ImmersiveEpisodePlayAndLikeCountWidget.this.getMeasuredWidth() + " spaceBetweenPlayAndLikeWidth() =  " + spaceWidth + " parentAvailableWidth =  " + parentAvailableWidth + " playContentWidth  = " + playContentWidth + " likeContentWidth = " + likeContentWidth);
                        // Integer halving floors odd widths, so 255 gives 127. Example: available
                        // 256 with play 140 and like 130: both are at least 128, so each gets
                        // exactly 128. With one group hidden its width is 0, so this branch is
                        // skipped.
                        if (playContentWidth >= ((float) (parentAvailableWidth / 2)) && likeContentWidth >= ((float) (parentAvailableWidth / 2))) {
                            // both texts need at least half the width: give each exactly half
                            int mTargetWidth = parentAvailableWidth / 2;
                            // These new LayoutParams replace the existing ones with a fixed width
                            // and a wrap-content height. They are reset to wrap content at the
                            // start of each pass.
                            ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView.setLayoutParams(new LinearLayout.LayoutParams(mTargetWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView.setLayoutParams(new LinearLayout.LayoutParams(mTargetWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // Each text is then stepped down until it fits its half or reaches
                            // minTextSize.
                            ImmersiveEpisodePlayAndLikeCountWidget.this.fitTextSize(ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView, mTargetWidth, ImmersiveEpisodePlayAndLikeCountWidget.minTextSize);
                            ImmersiveEpisodePlayAndLikeCountWidget.this.fitTextSize(ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView, mTargetWidth, ImmersiveEpisodePlayAndLikeCountWidget.minTextSize);
                            DebugLog.log("calculateUpdateTextSize \u5404\u5360\u4e00\u534a  mTvPlayCount =  " + (ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView != null ? ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView.getWidth() : -1) + " mTvLikeCount =  " + (ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView != null ? ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView.getWidth() : -1));
                        } else if (playContentWidth + likeContentWidth > ((float) parentAvailableWidth)) {
                            // shrink both widths in proportion to their content widths
                            float parentWidth = (float) parentAvailableWidth;
                            // Example: available 200, play 150, like 100. The excess is 50. Play
                            // gets 150 - 50*150/250 = 120 and like gets 100 - 50*100/250 = 80.
                            // Each is cut by its share of the total content width.
                            float totalContentWidth = playContentWidth + likeContentWidth;
                            // The excess width that must be removed across both views.
                            float requireMeasureSize = totalContentWidth - parentWidth;
                            float playWidth = playContentWidth - ((requireMeasureSize * playContentWidth) / totalContentWidth);
                            float likeWidth = likeContentWidth - ((requireMeasureSize * likeContentWidth) / totalContentWidth);
                            // The int cast drops the fraction, so a share of 120.6 becomes a
                            // 120-pixel view.
                            ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView.setLayoutParams(new LinearLayout.LayoutParams((int) playWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView.setLayoutParams(new LinearLayout.LayoutParams((int) likeWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
                            // Each view's text is stepped down to fit its own share.
                            ImmersiveEpisodePlayAndLikeCountWidget.this.fitTextSize(ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView, (int) playWidth, ImmersiveEpisodePlayAndLikeCountWidget.minTextSize);
                            ImmersiveEpisodePlayAndLikeCountWidget.this.fitTextSize(ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView, (int) likeWidth, ImmersiveEpisodePlayAndLikeCountWidget.minTextSize);
                            DebugLog.log("calculateUpdateTextSize \u76f8\u52a0\u8d85\u51fa\u4e86  mTvPlayCount =  " + (ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView != null ? ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView.getWidth() : -1) + " mTvLikeCount =  " + (ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView != null ? ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView.getWidth() : -1));
                        } else {
                            // The total fits, so both views keep the wrap-content width and
                            // default size from the reset.
                            DebugLog.log("calculateUpdateTextSize \u80fd\u653e\u4e0b  mTvPlayCount =  " + (ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView != null ? ImmersiveEpisodePlayAndLikeCountWidget.this.playCountView.getWidth() : -1) + " mTvLikeCount =  " + (ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView != null ? ImmersiveEpisodePlayAndLikeCountWidget.this.likeCountView.getWidth() : -1));
                        }
                    }
                    // Returning true lets this frame draw; the new layout params request a fresh
                    // layout for the next one.
                    return true;
                }
            });
        }
    }

    public void updatePlayAndLikeContainerVisibility(boolean showPlayCount, boolean showLikeCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "60314")) {
            ipChange.ipc$dispatch("60314", new Object[]{this, Boolean.valueOf(showPlayCount), Boolean.valueOf(showLikeCount)});
        } else if (showPlayCount || showLikeCount) {
            setVisibility(View.VISIBLE);
            if (this.playContainer != null) {
                // GONE rather than INVISIBLE, so a hidden group takes no width and the other can
                // spread.
                this.playContainer.setVisibility(showPlayCount ? View.VISIBLE : View.GONE);
            }
            if (this.likeContainer != null) {
                this.likeContainer.setVisibility(showLikeCount ? View.VISIBLE : View.GONE);
            }
            // The gap follows the same two flags, so it appears only when both groups do.
            updateSpaceVisibility(showPlayCount, showLikeCount);
        } else {
            setVisibility(View.GONE);
        }
    }
}
