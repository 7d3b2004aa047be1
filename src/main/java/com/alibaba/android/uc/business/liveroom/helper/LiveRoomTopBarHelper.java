/*
 * Manages a live room's top-bar layout: it finds the sub-view frame, the program container and the
 * playback/introduction row inside a given root view, and moves views between these positions.
 * Instances come only from inject, which stores the context, root view and subscribe view and then
 * runs findViews. changeTopUIComponentStyle moves the AuthSubscribeView into the playback row or
 * the sub-view depending on the flag from seTitleComponentShowEnable, so that flag must be set
 * before the call. changeIntroductionLayoutView re-anchors the program container for full and
 * non-full modes.
 */
package com.alibaba.android.uc.business.liveroom.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.uc.business.liveroom.view.AuthSubscribeView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * @description: 直播间top 栏位 帮助类
 */
public class LiveRoomTopBarHelper {
    private static transient IpChange $ipChange;
    private Context context;
    private View view;
    private AuthSubscribeView authSubscribeView;
    private FrameLayout liveSubView;
    private LinearLayout playBackAndIntroductionLayout;
    private FrameLayout programContainer;
    /**
     * Defaults to false, so until it is set, changeTopUIComponentStyle places the subscribe view
     * in the sub-view frame.
     */
    private boolean titleComponentShowEnable;

    /**
     * Private so that every instance goes through inject and has its views looked up.
     */
    private LiveRoomTopBarHelper() {
    }

    /**
     * Moves the subscribe view into the sub-view frame, centred vertically with no right margin,
     * and does nothing if either view is missing.
     */
    private void attachAuthViewToLiveSubView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87829")) {
            ipChange.ipc$dispatch("87829", new Object[]{this});
            return;
        }
        FrameLayout frameLayout = this.liveSubView;
        if (frameLayout != null) {
            AuthSubscribeView subscribeView = this.authSubscribeView;
            if (subscribeView != null) {
                // The view is detached from its current parent first, because a view that still
                // has a parent cannot be added to another one.
                ViewUtils.removeViewFromParent(subscribeView);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.rightMargin = 0;
                this.authSubscribeView.setLayoutParams(layoutParams);
                ViewUtils.addViewSafe(this.liveSubView, this.authSubscribeView);
            }
        }
    }

    /**
     * Puts the subscribe view first in the playback row (index 0), with an 8-dimen right margin to
     * separate it from the items after it; does nothing if either view is missing.
     */
    private void attachAuthViewToPlayBackLayout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87830")) {
            ipChange.ipc$dispatch("87830", new Object[]{this});
            return;
        }
        LinearLayout linearLayout = this.playBackAndIntroductionLayout;
        if (linearLayout != null) {
            AuthSubscribeView subscribeView = this.authSubscribeView;
            if (subscribeView != null) {
                ViewUtils.removeViewFromParent(subscribeView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.common_dimen_8);
                this.authSubscribeView.setLayoutParams(layoutParams);
                ViewUtils.addViewSafe(this.playBackAndIntroductionLayout, this.authSubscribeView, 0);
            }
        }
    }

    /**
     * Does nothing when no root view is bound, leaving all three children null; a null child,
     * whether unbound or not found by id, turns the later layout methods into no-ops.
     */
    private void findViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87831")) {
            ipChange.ipc$dispatch("87831", new Object[]{this});
        } else if (this.view != null) {
            this.liveSubView = (FrameLayout) this.view.findViewById(R.id.live_room_sub_view);
            this.programContainer = (FrameLayout) this.view.findViewById(R.id.ll_room_program_container);
            this.playBackAndIntroductionLayout = (LinearLayout) this.view.findViewById(R.id.ll_room_play_back_and_introduction);
            LinearLayout linearLayout = this.playBackAndIntroductionLayout;
            if (linearLayout != null) {
                // Clears the row's padding so that the views placed in it line up with its edges.
                linearLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void bind(Context context, View view, AuthSubscribeView authSubscribeView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87833")) {
            ipChange.ipc$dispatch("87833", new Object[]{this, context, view, authSubscribeView});
            return;
        }
        this.context = context;
        this.view = view;
        this.authSubscribeView = authSubscribeView;
        findViews();
    }

    public static LiveRoomTopBarHelper inject(Context context, @NonNull View view, AuthSubscribeView authSubscribeView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87832")) {
            return (LiveRoomTopBarHelper) ipChange.ipc$dispatch("87832", new Object[]{context, view, authSubscribeView});
        }
        LiveRoomTopBarHelper helper = new LiveRoomTopBarHelper();
        helper.bind(context, view, authSubscribeView);
        return helper;
    }

    /**
     * With isFull true, the top and bottom of the container are both tied to the centre guideline,
     * which centres it on that line, and its end sits against the controller layout. With isFull
     * false, it hangs below the top-bottom guideline with a 6-dimen top margin and its end aligned
     * to the parent (0); -1 clears a constraint.
     */
    public void changeIntroductionLayoutView(boolean isFull) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87827")) {
            ipChange.ipc$dispatch("87827", new Object[]{this, Boolean.valueOf(isFull)});
            return;
        }
        FrameLayout frameLayout = this.programContainer;
        if (frameLayout != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) frameLayout.getLayoutParams();
            if (isFull) {
                params.bottomToBottom = R.id.live_room_guid_line_top_center;
                params.topToTop = params.bottomToBottom;
                params.topToBottom = -1;
                params.endToStart = R.id.live_controller_layout;
                params.endToEnd = -1;
                params.topMargin = 0;
            } else {
                params.topToTop = -1;
                params.topToBottom = R.id.live_room_guide_line_top_bottom;
                params.bottomToBottom = -1;
                params.endToStart = -1;
                params.endToEnd = 0;
                params.topMargin = ResHelper.getDimenInt(R.dimen.common_dimen_6);
            }
            // Setting the params again is what makes the changed constraints take effect in a new
            // layout pass.
            this.programContainer.setLayoutParams(params);
        }
    }

    /**
     * Chooses where the subscribe view goes: true puts it in the playback row, false puts it in
     * the sub-view frame.
     */
    public void changeTopUIComponentStyle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87828")) {
            ipChange.ipc$dispatch("87828", new Object[]{this});
            return;
        }
        if (this.titleComponentShowEnable) {
            attachAuthViewToPlayBackLayout();
        } else {
            attachAuthViewToLiveSubView();
        }
    }

    /**
     * Only stores the flag; nothing moves until changeTopUIComponentStyle is called.
     */
    public void seTitleComponentShowEnable(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "87834")) {
            ipChange.ipc$dispatch("87834", new Object[]{this, Boolean.valueOf(enable)});
        } else {
            this.titleComponentShowEnable = enable;
        }
    }
}
