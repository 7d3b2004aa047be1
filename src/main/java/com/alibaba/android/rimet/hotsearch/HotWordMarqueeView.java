/*
 * Flipper with two text children that scrolls one hot word out and the next in. A new word is
 * written into whichever child is hidden, and then showNext animates it into view over 400 ms.
 * showWords resets to the first child with zero-duration animations, so a word appears at once.
 * Color and size calls update both children, so a later flip keeps the same look.
 */
package com.alibaba.android.rimet.hotsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.alrebex.android.R;

import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.skinmanager.common.SkinViewHelper;

public class HotWordMarqueeView extends ViewFlipper {
    /**
     * The two children the flipper alternates between; getNextView always picks the one not on
     * screen.
     */
    private View firstView;
    private View secondView;
    private Context context;
    private boolean animationEnabled = true;
    /**
     * Color resource applied to children when they are created; changeColor also restyles the
     * existing ones.
     */
    private int textColor = R.color.skin_search_bar_placeholder;
    private TextView firstTextView;
    private TextView secondTextView;

    /**
     * Last text written through setViewText, which may be in the hidden child just before it flips
     * in.
     */
    private String text;
    private HotWordBean hotWord;

    public HotWordMarqueeView(Context context) {
        this(context, null);
    }

    public HotWordMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
        // initContext must come first: setTransitionAnimtion loads animations through the stored
        // context, and initViews inflates through it.
        initViews();
    }

    /**
     * 设置当前View显示的词(无动画)
     */
    private void setViewText(View childView, String text) {
        if (childView != null) {
            this.text = text;
            TextView textView = (TextView) childView.findViewById(com.mitabex.rtc.R.id.text);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    /**
     * 创建单个文字条目
     */
    private View createItemView(String text) {
        // Inflated without a parent, so the layout params come from the addView calls in
        // initViews.
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.content_search, null);
        TextView textView = (TextView) view.findViewById(com.mitabex.rtc.R.id.text);
        SkinViewHelper.setTextColor(textView, textColor);
        TypeFaceUtil.changeSysDefault(textView);
        textView.setText(text);
        return view;
    }

    private void initContext(Context context) {
        this.context = context;
        // Field initializers have already run here, so animationEnabled is true and both 400 ms
        // animations are installed.
        setTransitionAnimtion(animationEnabled);
    }

    private void initViews() {
        // Clears any existing children so the view holds exactly the two created below, at indexes
        // 0 and 1.
        removeAllViews();
        firstView = createItemView("");
        secondView = createItemView("");
        firstTextView = (TextView) firstView.findViewById(com.mitabex.rtc.R.id.text);
        secondTextView = (TextView) secondView.findViewById(com.mitabex.rtc.R.id.text);
        addView(firstView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(secondView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 获取下一个要显示的view
     */
    private View getNextView() {
        return getCurrentView() == firstView ? secondView : firstView;
    }

    /**
     * 改变文字颜色
     */
    public void changeColor(int color, int status_bar_icon_style) {
        // The stored color only affects createItemView; both existing TextViews are recolored
        // directly below.
        if (this.textColor != color) {
            this.textColor = color;
        }
        if (firstTextView != null) {
            SkinViewHelper.setTextColor(firstTextView, color);
        }
        if (secondTextView != null) {
            SkinViewHelper.setTextColor(secondTextView, color);
        }
    }

    /**
     * 改变文字大小(dp)
     */
    public void changeTextSize(int size) {
        if (firstTextView != null) {
            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
        if (secondTextView != null) {
            secondTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public HotWordBean getHotWordBean() {
        return hotWord;
    }

    public String getText() {
        return text;
    }

    /**
     * 设置动画时间
     */
    public void setAnimtionDuration(int duration) {
        // Changes the shared animation objects in place, so the duration holds for every later
        // flip until it is set again; if animations are off both are null and nothing changes.
        Animation inAnimation = getInAnimation();
        Animation outAnimation = getOutAnimation();
        if (inAnimation != null) {
            inAnimation.setDuration(duration);
        }
        if (outAnimation != null) {
            outAnimation.setDuration(duration);
        }
    }

    /**
     * 设置切换动画
     *
     * @param flag true:开启动画，false：关闭动画
     */
    public void setTransitionAnimtion(boolean flag) {
        // With flag false both animations are removed and flips happen at once.
        if (flag) {
            Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
            animationIn.setDuration(400);
            setInAnimation(animationIn);
        } else {
            setInAnimation(null);
        }

        if (flag) {
            Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
            animationOut.setDuration(400);
            setOutAnimation(animationOut);
        } else {
            setOutAnimation(null);
        }
    }

    /**
     * 以切换动画显示下一个词
     */
    public void showNextWithCache(HotWordBean word) {
        // hotWord is recorded before the flipping check in the String overload, so it is set even
        // when that call returns early.
        hotWord = word;
        showNextWithCache(word.keyWord);
    }

    /**
     * Puts the word on child 0 at once: the duration is set to 0 before setDisplayedChild, so the
     * switch shows no visible animation. It does nothing while the flipper is auto-flipping.
     */
    public void showWords(HotWordBean word) {
        if (isFlipping()) {
            return;
        }
        hotWord = word;
        setAnimtionDuration(0);
        setDisplayedChild(0);
        setViewText(firstView, word.keyWord);
    }

    /**
     * 以切换动画显示下一个词
     */
    public void showNextWithCache(String word) {
        if (isFlipping()) {
            return;
        }
        // Restores 400 ms after showWords may have set it to 0, then fills the hidden child before
        // showNext brings it in.
        setAnimtionDuration(400);
        setViewText(getNextView(), word);
        showNext();
    }
}
