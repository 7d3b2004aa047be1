/*
 * Fades the home header background and recolors the bottom tab, its background and the window
 * navigation bar as a feeds fragment switches between immersive and normal modes. bind must run
 * first: it looks up the views from the activity and publishes the header view id to
 * FeedsImmersiveHelper. attachFragment registers one lazily created callback with a fragment, and
 * switchToNormalMode drives that same callback directly. clearReferences drops the header, head,
 * tab and callback, so a later call builds a fresh callback.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.R;

import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.android.rimet.biz.home.widget.HomeBottomTab;
import com.alibaba.android.rimet.widget.commHead.IBaseHead;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.FeedsImmersiveHelper;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.ucfeeds.base.FeedsFragment;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class HomeHeadImmersiveHandler {
    private FrameLayout headerBackground;
    private IBaseHead head;
    private HomeBottomTab bottomTab;
    private View bottomTabBackground;

    @Nullable
    private FeedsFragment.OnImmersiveSwitchCallback immersiveSwitchCallback;

    @NonNull
    private FeedsFragment.OnImmersiveSwitchCallback getImmersiveSwitchCallback() {
        // The callback is built once and cached, so every attached fragment and switchToNormalMode
        // share the same instance.
        if (immersiveSwitchCallback == null) {
            immersiveSwitchCallback = new FeedsFragment.OnImmersiveSwitchCallback() {
                @Override
                public void onImmersiveSwitch(FeedsFragment.ImmersiveMode mode, float processor) {
                    // Callbacks can arrive before bind or after clearReferences, when the header
                    // is null.
                    if (headerBackground == null) {
                        return;
                    }

                    if (!(headerBackground.getContext() instanceof BaseActivity)) {
                        return;
                    }
                    BaseActivity activity = (BaseActivity) headerBackground.getContext();
                    // The header's context identifies the hosting activity, and a finishing or
                    // destroyed activity is left untouched.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    // The header jumps between fully transparent and fully opaque; only the tab
                    // theme and background colors follow the progress value.
                    if (mode == FeedsFragment.ImmersiveMode.IMMERSIVE) {
                        headerBackground.setAlpha(0f);
                        if (bottomTab != null) {
                            bottomTab.setTopLineVisibility(View.INVISIBLE);
                        }
                    } else {
                        headerBackground.setAlpha(1f);
                        if (bottomTab != null) {
                            bottomTab.setTopLineVisibility(View.VISIBLE);
                        }
                    }

                    if (bottomTab != null) {
                        bottomTab.changeThemeOuter(processor);
                    }

                    if (bottomTabBackground != null) {
                        // processor goes unchanged to the tab theme and to ColorUtils, which
                        // blends the immersive background color with white. The tab background and
                        // the navigation bar therefore always end up with the same color.
                        int color = ColorUtils.getGradientColor(
                                processor,
                                ResHelper.getColor(R.color.home_bottom_tab_immersive_bg),
                                Color.WHITE);
                        bottomTabBackground.setBackgroundColor(color);
                        applyNavigationBarColor(bottomTabBackground.getContext(), color);
                    }
                }
            };
        }

        return immersiveSwitchCallback;
    }

    /**
     * 设置导航栏底部的颜色，根据浸页渐变 和 普通的颜色
     */
    private void applyNavigationBarColor(Context context, int color) {
        // Non-Activity contexts and a missing window are skipped.
        if (context instanceof Activity && (((Activity) context).getWindow() != null)) {
            ((Activity) context).getWindow().setNavigationBarColor(color);
        }
    }

    void clearReferences() {
        headerBackground = null;
        head = null;
        bottomTab = null;
        immersiveSwitchCallback = null;
    }

    void switchToNormalMode() {
        // Runs the callback in NORMAL mode with progress 1, making the header opaque and the tab
        // top line visible. It creates the callback if needed, and does nothing when bind has not
        // run.
        getImmersiveSwitchCallback().onImmersiveSwitch(FeedsFragment.ImmersiveMode.NORMAL, 1f);
    }

    void bind(@NonNull Activity activity, @NonNull IBaseHead head) {
        headerBackground = activity.findViewById(R.id.header_bg);
        // This is a static field, so FeedsImmersiveHelper sees the header id from the most recent
        // bind.
        FeedsImmersiveHelper.HOME_HEADER_VIEW_ID = headerBackground.getId();
        this.head = head;
        this.bottomTab = activity.findViewById(R.id.bottom_tab);
        this.bottomTabBackground = activity.findViewById(R.id.bottom_tab_bg);
    }

    void attachFragment(@Nullable FeedsFragment fragment) {
        // A null fragment is ignored; any other fragment receives the shared cached callback.
        if (fragment != null) {
            fragment.setOnImmersiveSwitchCallback(getImmersiveSwitchCallback());
        }
    }
}
