/*
 * One cell of a code or password input: a text view for the entered character and a cursor view
 * that can play cursor_anim. Every constructor inflates layout_password_item and finds both views.
 * Callers then set the text through getVerifyVodeTextView, switch the cursor's visibility, and
 * start or stop its animation with showCursorAnimation.
 */
package com.alibaba.android.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.user.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 自定义输入密码的inputview
 */

public class PasswordItemView extends FrameLayout {
    private static transient IpChange $ipChange;
    private TextView verifyCodeTextView;
    private View cursorView; //光标
    private Animation cursorAnimation; //光标动画
    private boolean animating; // 是否在播放动画
    public PasswordItemView(Context context) {
        super(context);
        initView(context);
    }

    public PasswordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (AndroidInstantRuntime.support($ipChange,"80360")){
            $ipChange.ipc$dispatch("80360",new Object[]{this,context});
        } else {
            // Inflated without attaching and then added, so the layout root becomes this frame's
            // child and the findViewById calls below search inside it.
            View rootView = LayoutInflater.from(context).inflate(R.layout.layout_password_item, this, false);
            addView(rootView);

            verifyCodeTextView = (TextView) findViewById(R.id.tv_verify_code);
            cursorView = findViewById(R.id.v_animation);
            cursorAnimation = AnimationUtils.loadAnimation(context, R.anim.cursor_anim);
        }

    }

    public TextView getVerifyVodeTextView() {
        if (AndroidInstantRuntime.support($ipChange,"80358")){
            return (TextView)$ipChange.ipc$dispatch("80358",new Object[]{this});
        } else {
            return verifyCodeTextView;
        }

    }

    public void setCursorViewVisibility(int visibility) {
        if (AndroidInstantRuntime.support($ipChange,"80362")){
            $ipChange.ipc$dispatch("80362",new Object[]{this,visibility});
        } else {
            // Visibility is separate from the animation: hiding the cursor neither clears its
            // animation nor resets animating.
            cursorView.setVisibility(visibility);
        }

    }

    public void showCursorAnimation(boolean run) {
        if (AndroidInstantRuntime.support($ipChange,"80363")){
            $ipChange.ipc$dispatch("80363",new Object[]{this,run});
        } else {
            // animating holds the last request, so repeating the same value does nothing and a
            // running animation is not restarted from its beginning.
            if (animating == run) {
                return;
            }
            animating = run;
            if (run) {
                cursorView.startAnimation(cursorAnimation);
            } else {
                cursorView.clearAnimation();
            }
        }

    }
}
