/*
 * Shows a full-screen popup inflated from a layout, anchored at the bottom of the anchor view's
 * window, and fades its content in. The constructor builds the popup once and keeps it. show
 * places it and starts the fade. hide dismisses it and reports whether anything was showing.
 */
package com.alibaba.dingtalk.cspace.favorite.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.dingtalk.cspace.R;

public class CloseVoicePopView {
    private RelativeLayout popView;
    private PopupWindow    popupWindow;
    private Context        context;
    private View           anchorView;

    public CloseVoicePopView(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent, so its root layout_ attributes are not applied;
        // the PopupWindow sizes it to match parent instead.
        popView = (RelativeLayout) layoutInflater.inflate(R.layout.favorite_voice_popview, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns true only when the popup was showing and this call dismissed it, so a caller can
     * tell whether the call had any effect.
     */
    public boolean hide() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public void show() {
        // Zero turns off the window's own enter and exit animation, which leaves only the view
        // fade started below.
        popupWindow.setAnimationStyle(0);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        popView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.cmail_alpha_in));
    }

}
