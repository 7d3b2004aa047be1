/*
 * Builds the option-menu capsule for the mini-app navigator: a more icon and a close icon on one
 * background, kept in step with the title bar's look. Colors and background come from the static
 * theme held by MiniAppNavigatorView, so applyTheme reflects whatever theme that view last set; it
 * is reapplied on every state change and every title change. A location action swaps the more
 * icon's glyph and pulses it with a looping fade until a null state restores the normal glyph.
 * Click and long-click listeners are simply forwarded to the two icons.
 */
package com.alibaba.lightapp.nebula.navigator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.lightapp.runtime.R;
import com.alipay.mobile.nebula.tiny.menu.TinyAppActionState;
import com.alipay.mobile.nebula.view.AbsTinyOptionMenuView;
import com.alipay.mobile.nebula.view.H5TitleView;

public class MiniAppNavigatorOptionMenuView extends AbsTinyOptionMenuView {
    private Context context;
    private ObjectAnimator animator;
    private View rootView;
    private IconFontTextView moreIcon;
    private IconFontTextView closeIcon;
    private LinearLayout menuLayout;

    public MiniAppNavigatorOptionMenuView(Context context) {
        this.context = context;
        ViewGroup parent = null;
        if (context instanceof Activity) {
            parent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }
        // Inflating against the activity's content view with attachToRoot false lets layout params
        // resolve without adding the view; for a non-Activity context the parent stays null.
        rootView = LayoutInflater.from(context).inflate(R.layout.mini_app_navigator_menu, parent, false);
        moreIcon = (IconFontTextView) rootView.findViewById(R.id.ift_more);
        closeIcon = (IconFontTextView) rootView.findViewById(R.id.ift_close);
        menuLayout = (LinearLayout) rootView.findViewById(R.id.menu_layout);

    }

    private void applyTheme() {
        NavigatorTheme theme = MiniAppNavigatorView.getCurrentTheme();
        int textColorId;
        int bgId;
        Resources resources = context.getResources();
        // Any theme other than WHITE, including null before any navigator view has been built,
        // takes white text on the transparent background.
        if (theme == NavigatorTheme.WHITE) {
            // textColorId holds a resolved color value, not a resource id, and goes straight to
            // setTextColor.
            textColorId = resources.getColor(R.color.colorBlack);
            bgId = R.drawable.mini_app_navigator_menu_bg;
        } else {
            textColorId = resources.getColor(R.color.white);
            bgId = R.drawable.mini_app_navigator_menu_trans_bg;
        }

        moreIcon.setTextColor(textColorId);
        closeIcon.setTextColor(textColorId);
        menuLayout.setBackgroundResource(bgId);
    }

    /**
     * Created lazily once and reused, so cancel and start always act on the same animator; it
     * fades the more icon from 1 to 0 to 1 over 1000 ms and restarts forever.
     */
    private ObjectAnimator getAnimator() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(moreIcon, "alpha", 1f, 0, 1f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
        }
        return animator;
    }

    private void stopAnimation() {
        // Alpha is forced back to opaque because cancelling leaves the icon at whatever fade level
        // it had reached.
        moreIcon.setAlpha(1.0f);
        getAnimator().cancel();
    }

    private void startAnimation() {
        // Cancel before start so a repeated location state restarts the pulse from its first
        // frame.
        getAnimator().cancel();
        getAnimator().start();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void onStateChanged(TinyAppActionState state) {
        Resources resources = context.getResources();
        if (state == null) {
            stopAnimation();
            moreIcon.setText(resources.getText(R.string.icon_Y_more));
        } else {
            // Only the location action changes the icon; other actions leave the glyph and
            // animation as they were, though the theme is still reapplied below.
            if (state.getAction().equals("location")) {
                moreIcon.setText(resources.getText(R.string.icon_Y_miniprogram_location));
                startAnimation();
            }
        }
        applyTheme();
    }

    @Override
    protected void onTitleChange(H5TitleView titleView) {
        applyTheme();
    }

    /**
     * Left empty, so a request to hide the option menu has no effect on this view.
     */
    @Override
    public void hideOptionMenu() {

    }

    @Override
    public void setCloseButtonOnClickListener(View.OnClickListener onClickListener) {
        closeIcon.setOnClickListener(onClickListener);
    }

    @Override
    public void setCloseButtonOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        closeIcon.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void setOptionMenuOnClickListener(View.OnClickListener onClickListener) {
        moreIcon.setOnClickListener(onClickListener);
    }
}
