/*
 * Builds a like toggle from a static icon and a Lottie animation stacked in one centered
 * FrameLayout, with a single-line text label placed to its right. The constructor builds the
 * container first and the label second, because the label's RIGHT_OF rule points at the container
 * id. Callers set the liked flag through setIsLike, which runs syncStatus: liked shows the
 * animation parked on its last frame and hides the icon, unliked shows the icon and hides the
 * animation reset to frame 0. Taps on the container or the label go to one stored listener, and
 * onGravityChange rebuilds both children's layout params when the host switches alignment.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Implements the layout helper's IUiStyle callback so the host can move the glyphs between a
 * centered and a start-aligned placement.
 */
public class ImmersiveListenVideoLikeItem extends RelativeLayout implements ImmersiveListenVideoLayoutHelper.IUiStyle{
    /**
     * Checked at the top of each method except the constructors: when the runtime reports support
     * for the method's id string, the call is dispatched there with this and the arguments and the
     * local body is skipped; otherwise the body runs normally.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 已经点击
     */
    private boolean isLiked = false;

    /**
     * Static unliked glyph; after syncStatus it is visible only while isLiked is false.
     */
    private AppCompatImageView icon;

    /**
     * Animated liked glyph, the same size as the icon and stacked above it in the container; after
     * syncStatus it is visible only while isLiked is true.
     */
    private LottieAnimationView lottieView;

    private TextView textView;

    /**
     * Parent of both glyphs; its id anchors the label's RIGHT_OF rule, both at construction and in
     * onGravityChange.
     */
    private FrameLayout container;

    /**
     * Receives taps from the container and the label, always with this item as the view; it is
     * stored by the overridden setOnClickListener and never registered on this layout itself.
     */
    private OnClickListener clickListener;

    /**
     * Negative, so the label is pulled left to overlap the container's right edge. Field
     * initializers run before the constructor body, so the value is already set when initTextView
     * reads it.
     */
    private int textMarginLeft = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_11);

    public ImmersiveListenVideoLikeItem(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveListenVideoLikeItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; children are created eagerly, so icon, lottieView, container
     * and textView are non-null once construction returns.
     */
    public ImmersiveListenVideoLikeItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Places the icon first and the Lottie view second in the container, both centered at the same
     * size, so the animation draws on top; then centers the container in this layout and widens
     * its touch area by 10 dp through expandTouchZone.
     */
    private void initLikeViews(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69410")) {
            ipChange.ipc$dispatch("69410",new Object[]{this});
            return;
        }
        // toggle 效果，一个icon + 一个 lottie 实现
        container = new FrameLayout(getContext());
        // The id must exist before initTextView runs, because the label's RIGHT_OF rule refers to
        // it.
        container.setId(R.id.st_feeds_listen_video_bottom_icon);
        icon = new AppCompatImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setImageResource(R.drawable.st_feeds_listen_video_like);
        int iconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30);
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(iconSize,iconSize);
        iconLp.gravity = Gravity.CENTER;
        container.addView(icon,iconLp);
        ViewUtils.ignoreForceDark(getContext(),icon,true);

        // Anonymous LikeView whose only change is the animation asset name it returns.
        lottieView = new LikeView(getContext()){
            @Override
            protected String getJson() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "69405")) {
                    return (String) ipChange.ipc$dispatch("69405", new Object[]{this});
                }
                return "listen_video_like_data.json";
            }
        };
        lottieView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams lLp = new FrameLayout.LayoutParams(iconSize,iconSize);
        lLp.gravity = Gravity.CENTER;
        container.addView(lottieView,lLp);
        LayoutParams likeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        likeLp.addRule(CENTER_IN_PARENT);
        addView(container,likeLp);
        com.calteno.open.foundation.utils.ui.ViewUtils.expandTouchZone(container,ResHelper.dpToPxI(10F));
        // The container consumes the tap itself, so the stored listener is called with the outer
        // item, not the container.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"69407")) {
                    ipChange.ipc$dispatch("69407",new Object[]{this,v});
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(ImmersiveListenVideoLikeItem.this);
                }
            }
        });
    }

    /**
     * Builds a single-line, shadowed, half-transparent white label, empty until setText, aligned
     * to the top of this layout and right of the container.
     */
    private void initTextView(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69411")) {
            ipChange.ipc$dispatch("69411",new Object[]{this});
            return;
        }
        // set text
        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        textView.setTextColor(ResHelper.getColor(R.integer.alpha_50,R.color.common_default_white_color));
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textView.setMaxLines(1);
        textView.setText("");

        ViewUtils.addTextViewShadow(textView);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.addRule(ALIGN_PARENT_TOP);
        textLp.addRule(RIGHT_OF, container.getId());
        textLp.leftMargin = textMarginLeft;
        addView(textView,textLp);
        // The label forwards taps the same way, so tapping the text behaves like tapping the
        // glyph.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"69408")) {
                    ipChange.ipc$dispatch("69408",new Object[]{this,v});
                    return;
                }
                if (clickListener != null) {
                    clickListener.onClick(ImmersiveListenVideoLikeItem.this);
                }
            }
        });
    }

    /**
     * Order matters: the label's layout rule needs the container's id, so the like views are built
     * first.
     */
    private void initViews(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69415")) {
            ipChange.ipc$dispatch("69415",new Object[]{this});
            return;
        }
        initLikeViews();
        initTextView();
    }

    /**
     * First frame is the unliked still.
     */
    private void resetLottieFrame(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69423")) {
            ipChange.ipc$dispatch("69423",new Object[]{this});
            return;
        }
        if (lottieView != null) {
            lottieView.setFrame(0);
        }
    }

    /**
     * Progress 1 is the last frame, so a liked item shows the finished animation without playing
     * it.
     */
    private void completeLottie(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69427")) {
            ipChange.ipc$dispatch("69427",new Object[]{this});
            return;
        }
        if (lottieView != null) {
            lottieView.setProgress(1F);
        }
    }

    /**
     * Only picks a still frame from isLiked; playing the animation is left to playLottie.
     */
    private void updateLottieState(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69431")) {
            ipChange.ipc$dispatch("69431",new Object[]{this});
            return;
        }
        if (isLiked) {
            completeLottie();
        }else{
            resetLottieFrame();
        }
    }

    /**
     * Stops playback only; isLiked and the visibility of both glyphs stay as they are.
     */
    public void cancelLottie(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69409")) {
            ipChange.ipc$dispatch("69409",new Object[]{this});
            return;
        }
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
    }

    /**
     * Returns the label's current text, or an empty string when there is no label.
     */
    public CharSequence getText(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69413")) {
            return (CharSequence) ipChange.ipc$dispatch("69413",new Object[]{this});
        }
        if (textView != null) {
            return textView.getText();
        }
        return "";
    }

    public boolean isLiked() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69417")) {
            return ((Boolean) ipChange.ipc$dispatch("69417",new Object[]{this})).booleanValue();
        }
        return isLiked;
    }

    /**
     * When left is true the container goes to the start edge, vertically centered; otherwise both
     * rules are CENTER_IN_PARENT. The label gets fresh params right of the container and aligned
     * to the top, with the current textMarginLeft, so a margin from setTextMarginLeft takes effect
     * only here.
     */
    @Override
    public void onGravityChange(boolean left) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69419")) {
            ipChange.ipc$dispatch("69419",new Object[]{this,Boolean.valueOf(left)});
            return;
        }
        if (container != null) {
            LayoutParams likeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            likeLp.addRule(left ? ALIGN_PARENT_START : CENTER_IN_PARENT);
            likeLp.addRule(left ? CENTER_VERTICAL : CENTER_IN_PARENT);
            container.setLayoutParams(likeLp);
        }
        if (textView != null && container != null) {
            LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textLp.addRule(RIGHT_OF, container.getId());
            textLp.addRule(ALIGN_PARENT_TOP, container.getId());
            textLp.leftMargin = textMarginLeft;
            textView.setLayoutParams(textLp);
        }
    }

    /**
     * Plays the animation once through the BaseLottieAnimationView cast without touching isLiked;
     * after syncStatus the Lottie view is visible only when isLiked is true, so the playback is
     * seen only after setIsLike(true).
     */
    public void playLottie(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69421")) {
            ipChange.ipc$dispatch("69421",new Object[]{this});
            return;
        }
        if (lottieView != null) {
            ((BaseLottieAnimationView) lottieView).playOnce();
        }
    }

    /**
     * The only place isLiked changes; a tap does not toggle it, so the click listener has to call
     * this for the display to change.
     */
    public void setIsLike(boolean isLiked){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69425")) {
            ipChange.ipc$dispatch("69425",new Object[]{this,Boolean.valueOf(isLiked)});
            return;
        }
        this.isLiked = isLiked;
        syncStatus();
    }

    /**
     * Stores the listener instead of registering it on this layout, so taps on the layout outside
     * the container and the label reach no listener.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69429")) {
            ipChange.ipc$dispatch("69429",new Object[]{this,l});
            return;
        }
        clickListener = l;
    }
    public void setText(String text){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69433")) {
            ipChange.ipc$dispatch("69433",new Object[]{this,text});
            return;
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(int textColor){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69435")) {
            ipChange.ipc$dispatch("69435",new Object[]{this,textColor});
            return;
        }
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }

    /**
     * Only stored; the label keeps its old margin until onGravityChange rebuilds its layout
     * params.
     */
    public void setTextMarginLeft(int textMarginLeft){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69436")) {
            ipChange.ipc$dispatch("69436",new Object[]{this,Integer.valueOf(textMarginLeft)});
            return;
        }
        this.textMarginLeft = textMarginLeft;
    }

    /**
     * No null check: relies on the constructor having built the icon.
     */
    public void showIcon(boolean isShow){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69438")) {
            ipChange.ipc$dispatch("69438",new Object[]{this,Boolean.valueOf(isShow)});
            return;
        }
        icon.setVisibility(isShow ? VISIBLE:GONE);
    }

    /**
     * No null check: relies on the constructor having built the Lottie view.
     */
    public void showLottie(boolean show){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69440")) {
            ipChange.ipc$dispatch("69440",new Object[]{this,Boolean.valueOf(show)});
            return;
        }
        lottieView.setVisibility(show ? VISIBLE:GONE);
    }

    /**
     * Sets the frame first, then the visibility, so the Lottie view is already on the right frame
     * when it appears. Example: isLiked true gives progress 1, Lottie VISIBLE and icon GONE; false
     * gives frame 0, Lottie GONE and icon VISIBLE.
     */
    public void syncStatus(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"69442")) {
            ipChange.ipc$dispatch("69442",new Object[]{this});
            return;
        }
        updateLottieState();
        showLottie(isLiked);
        showIcon(!isLiked);
    }
}
