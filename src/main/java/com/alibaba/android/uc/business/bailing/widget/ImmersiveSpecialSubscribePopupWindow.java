/*
 * Builds a wrap-content popup from an inflated layout, places it to the left of an anchor view and
 * centred on it vertically, and passes taps on its content to a registered listener. The
 * constructor calls init, which stores the context and, only when that context is non-null,
 * inflates the content and configures the window. show calls VibrateHelper.vibrate and then works
 * out the position from the anchor's visible rectangle and the 88 by 32 dp size recorded in
 * createContentView. dismiss closes the window and then drops the stored context.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.uc.business.bailing.util.VibrateHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class ImmersiveSpecialSubscribePopupWindow extends PopupWindow {
    /**
     * When AndroidInstantRuntime.support accepts this object for a method's id, that method passes
     * its arguments to ipc$dispatch and returns without running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Used for dp conversion and inflation; set in init and cleared by dismiss.
     */
    private Context context;

    /**
     * Pixel sizes used only to place the popup in show; the window itself wraps its content, so
     * placement lines up only while these match the inflated layout's real size.
     */
    private int popupWidth;
    private int popupHeight;

    private View contentView;

    /**
     * May stay null, and then taps on the content do nothing.
     */
    private ISpecialSubscribePopupWindowListener listener;

    public ImmersiveSpecialSubscribePopupWindow(@NonNull Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        init(context);
    }

    private void init(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71317")) {
            change.ipc$dispatch("71317", new Object[]{this, context});
            return;
        }
        this.context = context;
        // With a null context nothing is inflated, and the window gets no content, background or
        // touch settings.
        if (null != context) {
            createContentView();
            setupWindow();
        }
    }

    private void setupWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71320")) {
            change.ipc$dispatch("71320", new Object[]{this});
            return;
        }
        // A fully transparent drawable paired with outside-touchable and focusable, so a touch
        // outside the popup or the back key closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.fit_popup_animation);
    }

    private void createContentView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71322")) {
            change.ipc$dispatch("71322", new Object[]{this});
            return;
        }
        // 32 dp high and 88 dp wide, converted to pixels for the offsets in show.
        popupHeight = AndTools.dp2px(context, 32);
        popupWidth = AndTools.dp2px(context, 88);

        // Inflated without a parent, so the root's own layout_ attributes are not applied here.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_special_subscribe_popup_window, null);
        contentView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "71309")) {
                    change.ipc$dispatch("71309", new Object[]{this, v});
                    return;
                }
                // The listener field is read at tap time, so a listener set after construction
                // still gets the call.
                if (listener != null) {
                    listener.onSubscribePopupWindowClick();
                }
            }
        });

        TextView subscribeTips = contentView.findViewById(R.id.subscribe_action_tips);
        subscribeTips.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        setContentView(contentView);
    }

    @Override
    public void dismiss() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71315")) {
            change.ipc$dispatch("71315", new Object[]{this});
            return;
        }
        super.dismiss();
        // Runs after the window has closed; a later show would pass this null context to dp2px.
        context = null;
    }

    public void setOnSubscribePopupWindowClick(ISpecialSubscribePopupWindowListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71325")) {
            change.ipc$dispatch("71325", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public void show(View anchor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "71327")) {
            change.ipc$dispatch("71327", new Object[]{this, anchor});
            return;
        }
        // A null anchor shows nothing and skips the vibration as well.
        if (null == anchor) {
            return;
        }
        VibrateHelper.vibrate(Foundation.getApplication(), 30L);
        Rect screenPos = new Rect();
        // Fills screenPos with the visible part of the anchor in screen-level coordinates used for
        // absolute placement.
        anchor.getGlobalVisibleRect(screenPos);
        // Right edge sits 8 dp left of the anchor; e.g. left 600, popupWidth 264 and 8 dp = 24
        // gives showX = 600 - 264 - 24 = 312.
        int showX = (screenPos.left - popupWidth - AndTools.dp2px(context, 8));
        // Centres the popup on the anchor's middle; e.g. top 900, height 120 and popupHeight 96
        // gives 900 + 60 - 48 = 912.
        int showY = screenPos.top + anchor.getHeight() / 2 - popupHeight / 2;
        // NO_GRAVITY makes showX and showY offsets from the top-left corner.
        showAtLocation(anchor,
                Gravity.NO_GRAVITY, showX, showY);
    }

    /**
     * Implemented by whoever owns the popup; its one method runs when the content is tapped.
     */
    public interface ISpecialSubscribePopupWindowListener {
        void onSubscribePopupWindowClick();
    }
}
