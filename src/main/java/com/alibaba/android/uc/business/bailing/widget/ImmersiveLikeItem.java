/*
 * Builds a vertical stack of an icon-font glyph, a like animation and a count label, and offers
 * setters that forward to each child. The liked flag is the only state held here. setIsLike stores
 * it, and setStatus turns it into a still pose: the end of the animation when liked, frame 0 when
 * not. playLottie and cancelLottie run or stop the animation without touching the flag. Each
 * method first asks AndroidInstantRuntime whether its key is supported; if so, it hands the call
 * to the dispatcher and skips its own body.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveLikeItem extends LinearLayout {
    /**
     * Static and transient, so one dispatcher is shared by all instances and left out of
     * serialization.
     */
    private static transient IpChange $ipChange;
    /**
     * Starts false and is written only by setIsLike; setStatus and isLiked read it.
     */
    private boolean liked;
    private TextView countView;
    /**
     * Declared as LottieAnimationView, but playLottie casts it to BaseLottieAnimationView, so
     * whatever initViews assigns must be that subtype or playLottie throws ClassCastException.
     */
    private LottieAnimationView likeView;
    private IconFontTextView iconView;

    public ImmersiveLikeItem(Context context) {
        super(context);
        // No pose is applied here; the animation keeps its initial frame until setIsLike or
        // setStatus runs.
        this.liked = false;
        // Orientation 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews();
    }

    /**
     * Creates the children and adds them in the order icon, animation, count, which the vertical
     * layout stacks top to bottom. The fields are assigned here, so the null checks in the other
     * methods pass once construction has finished.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69195")) {
            ipChange.ipc$dispatch("69195", new Object[]{this});
            return;
        }
        this.iconView = new IconFontTextView(getContext());
        // The unit matches the pixel value returned by the dimension lookup.
        this.iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32));
        this.iconView.setMaxLines(1);
        this.iconView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(this.iconView, layoutParams);
        this.likeView = new LikeView(getContext());
        // The animation area is a fixed square with both sides the same dimension, while the icon
        // and count wrap their content.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_64), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_64));
        layoutParams2.gravity = Gravity.CENTER;
        addView(this.likeView, layoutParams2);
        this.countView = new TextView(getContext());
        this.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        this.countView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        this.countView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.countView.setMaxLines(1);
        // Shows "0" until setText supplies a count.
        this.countView.setText("0");
        ViewUtils.addTextViewShadow(this.countView);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.CENTER;
        // pull the count text up so it sits closer to the animation
        layoutParams3.topMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        addView(this.countView, layoutParams3);
    }

    /**
     * Stops the animation if it is running; the pose that setStatus would choose is not reapplied
     * afterwards.
     */
    public void cancelLottie() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69189")) {
            ipChange.ipc$dispatch("69189", new Object[]{this});
        } else if (this.likeView != null) {
            this.likeView.cancelAnimation();
        }
    }

    /**
     * Returns the count label's text, or an empty string when the label is missing.
     */
    public CharSequence getText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69192")) {
            return (CharSequence) ipChange.ipc$dispatch("69192", new Object[]{this});
        } else if (this.countView != null) {
            return this.countView.getText();
        } else {
            return "";
        }
    }

    public boolean isLiked() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "69197")) {
            return this.liked;
        }
        return ((Boolean) ipChange.ipc$dispatch("69197", new Object[]{this})).booleanValue();
    }

    /**
     * Plays the animation a single time through BaseLottieAnimationView.playOnce; liked is left
     * unchanged and must be set separately through setIsLike.
     */
    public void playLottie() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69199")) {
            ipChange.ipc$dispatch("69199", new Object[]{this});
        } else if (this.likeView != null) {
            ((BaseLottieAnimationView) this.likeView).playOnce();
        }
    }

    /**
     * Frame 0 is the pose setStatus uses for the not-liked state.
     */
    public void setFirstFrame() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69200")) {
            ipChange.ipc$dispatch("69200", new Object[]{this});
        } else if (this.likeView != null) {
            this.likeView.setFrame(0);
        }
    }

    public void setIcon(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69201")) {
            ipChange.ipc$dispatch("69201", new Object[]{this, text});
        } else if (this.iconView != null) {
            this.iconView.setText(text);
        }
    }

    /**
     * Stores the flag and applies the matching pose at once, e.g. setIsLike(true) jumps to
     * progress 1.0 and setIsLike(false) to frame 0, with no animation in between.
     */
    public void setIsLike(boolean like) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69202")) {
            ipChange.ipc$dispatch("69202", new Object[]{this, Boolean.valueOf(like)});
            return;
        }
        this.liked = like;
        setStatus();
    }

    /**
     * Progress 1.0 is the end of the animation, the pose setStatus uses for the liked state.
     */
    public void setLastFrame() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69203")) {
            ipChange.ipc$dispatch("69203", new Object[]{this});
        } else if (this.likeView != null) {
            this.likeView.setProgress(1.0f);
        }
    }

    /**
     * Can be called on its own to restore the pose for the current flag after the animation has
     * been played or cancelled.
     */
    public void setStatus() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69204")) {
            ipChange.ipc$dispatch("69204", new Object[]{this});
        } else if (this.liked) {
            setLastFrame();
        } else {
            setFirstFrame();
        }
    }

    /**
     * The text is shown exactly as given; no number formatting is done here.
     */
    public void setText(String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69206")) {
            ipChange.ipc$dispatch("69206", new Object[]{this, text});
        } else if (this.countView != null) {
            this.countView.setText(text);
        }
    }

    public void setTextColor(int color) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69207")) {
            ipChange.ipc$dispatch("69207", new Object[]{this, Integer.valueOf(color)});
        } else if (this.countView != null) {
            this.countView.setTextColor(color);
        }
    }

    public void showIcon(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69209")) {
            ipChange.ipc$dispatch("69209", new Object[]{this, Boolean.valueOf(visible)});
        } else {
            // A hidden icon gives up its space, so the animation and
            // count move up.
            this.iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLottie(boolean visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69211")) {
            ipChange.ipc$dispatch("69211", new Object[]{this, Boolean.valueOf(visible)});
        } else {
            // Unlike the setters above, this has no null check and relies on initViews having
            // created the view. GONE removes the fixed square from the layout, so the count moves
            // up under the icon.
            this.likeView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
