/*
 * Hosts schema-opened windows in an otherwise empty activity. onCreate installs a transparent
 * FrameLayout and a white immersive status bar, then hands control to the subclass through
 * onActivityCreated. Subclasses call authSetupWindow with the launching Intent. It reads the
 * target window name from the extras, runs a scheme authorization for out-route schemes, and
 * leaves window creation to STSchemaHandler.setupWindow. The activity finishes itself through
 * finishIfWindowEmpty after window-state changes and site-warning dismissals. Configuration
 * changes become orientation or screen-size broadcasts, and back presses go to the window manager
 * unless the base class consumes them.
 */
package com.alibaba.android.uc.base.navi.schema;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.business.scheme.AuthiEventListener;
import com.alibaba.android.uc.business.scheme.STSchemeManager;
import com.alibaba.android.uc.business.scheme.XueXiSchemeBean;
import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.framework.core.environment.windowmanager.IWindowStateListener;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.web.ISiteWarningListener;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.poplayer.PopLayer;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.TrackerHelper;

@PopLayer.PopupAllowedFromFragment
public abstract class AbstractShellActivity extends DingtalkBaseActivity implements IWindowStateListener {

    // last orientation (Configuration.ORIENTATION_*)
    private int lastOrientation = -1;
    /**
     * Starts at (0, 0) and is only compared and updated in the branch where the orientation is
     * unchanged, so after a rotation it still holds the size from before that rotation.
     */
    private Point lastScreenSize = new Point();

    @Override
    public void onWindowStateChange(byte windowState) {

        // Only states 4 and 9 trigger the empty-window check; every other state is ignored.
        switch (windowState) {
            case 4:
            case 9:
                finishIfWindowEmpty();
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the activity when no window manager is attached to it, when its current window
     * stack is empty, or whenever WindowSwitchHelper.isWindow2() is true, whatever the stack
     * holds.
     */
    private void finishIfWindowEmpty() {
        final AbsWindowManager windowManager = STAppContext.getWindowManager(this);
        if (windowManager == null || windowManager.isCurrentStackEmpty() || WindowSwitchHelper.isWindow2()) {
            finish();
        }
    }

    /**
     * Subclass hook, called from onCreate after the content view and status bar are set up and
     * before the tracker page args are written.
     */
    protected abstract void onActivityCreated(Bundle savedInstanceState);

    /**
     * Convenience overload that passes a null NavigationBridge through to setupWindow.
     */
    protected boolean authSetupWindow(Intent intent, boolean needsSETUP, Activity forwardActivity) {
        return authSetupWindow(intent, needsSETUP, forwardActivity, null);
    }

    /**
     * Returns false only when the intent has no extras or no window name. Otherwise it returns
     * setupWindow's result, or true when authorization did not grant setup right away. needsSETUP,
     * the listener and navigationBridge reach STSchemaHandler.setupWindow unchanged.
     */
    protected boolean authSetupWindow(final Intent intent, final boolean needsSETUP, final Activity forwardActivity, final NavigationBridge navigationBridge) {
        if (intent.getExtras() == null) {
            return false;
        }

        // Set before reading the extras so that Parcelable values in the bundle are unmarshalled
        // with this class's loader.
        intent.setExtrasClassLoader(AbstractShellActivity.class.getClassLoader());

        String windowName = intent.getExtras().getString(STSchemaConstant.PARAMETER_WINDOW_NAME);
        if (StringUtil.isEmpty(windowName)) {
            return false;
        }

        XueXiSchemeBean xueXiSchema = XueXiSchemeBean.parseBundle(intent.getExtras());
        // Shared by every setupWindow call below, so dismissing a site warning finishes the
        // activity if no window remains.
        final ISiteWarningListener siteWarningListener = new ISiteWarningListener() {
            @Override
            public void onSiteWarningDismiss() {
                finishIfWindowEmpty();
            }
        };

        // Out-route schemes go through authScheme with a listener. onSuccess records the base URL
        // and sets up the window. onFailed shows the error toast and finishes forwardActivity when
        // one was given.
        if (STSchemeManager.getInstance().isOutRoute(xueXiSchema)) {
            boolean canSetup = STSchemeManager.getInstance().authScheme(windowName, xueXiSchema, new AuthiEventListener() {
                @Override
                public void onSuccess() {
                    STSchemeManager.getInstance().addToBaseUrl(intent.getExtras());
                    STSchemaHandler.setupWindow(AbstractShellActivity.this, intent.getExtras(), needsSETUP,
                            siteWarningListener, navigationBridge);

                }

                @Override
                public void onFailed() {
                    STSchemeManager.getInstance().errorToast();
                    if (forwardActivity != null) {
                        forwardActivity.finish();
                    }
                }
            });
            // When authScheme returns true, the base URL is recorded and the window is set up at
            // once. When it returns false, the method still reports true and leaves setup to the
            // listener callbacks.
            if (canSetup) {
                STSchemeManager.getInstance().addToBaseUrl(intent.getExtras());
                return STSchemaHandler.setupWindow(AbstractShellActivity.this, intent.getExtras(), needsSETUP,
                        siteWarningListener, navigationBridge);
            } else {
                return true;
            }
        } else {
            return STSchemaHandler.setupWindow(AbstractShellActivity.this, intent.getExtras(), needsSETUP,
                    siteWarningListener, navigationBridge);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        setContentView(frameLayout);

        UCFeedsInterface.getInterfaceImpl().attachActivity(this);

        setupImmersiveStatusBar();
        final int topBgColor = Color.WHITE;
        setImmersiveStatusBarBackgroundColor(topBgColor);

        onActivityCreated(savedInstanceState);

        // Tags the page with the IGNORE feeds priority for the tracker, after the subclass has
        // initialized.
        TrackerHelper.putPageArgs(
                AbstractShellActivity.this,
                "page_priority",
                String.valueOf(FeedsPagePriority.IGNORE.priority));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // broadcast orientation or screen size changed event.

        int orientation = newConfig.orientation;
        // lastOrientation starts at -1, which no Configuration orientation value equals, so the
        // first call always broadcasts an orientation change with -1 as the previous value.
        if (lastOrientation != orientation) {
            BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(this);
            if (broadcastEventCenter != null) {
                broadcastEventCenter.broadcast(BroadcastEventId.ApplicationId.ON_ORIENTATION_CHANGE,
                        lastOrientation, orientation);
            }
            // Updated even when no broadcast center exists, so a later call with the same
            // orientation falls through to the size check.
            lastOrientation = orientation;

        } else {
            // Sizes are compared in dp. For example, going from 360x640 to 411x640 without
            // rotating broadcasts ON_SCREEN_SIZE_CHANGED with 411 and 640.
            Point screenSize = new Point(newConfig.screenWidthDp, newConfig.screenHeightDp);
            if (!lastScreenSize.equals(screenSize)) {
                BroadcastEventCenter broadcastEventCenter = BroadcastHub.get(this);
                if (broadcastEventCenter != null) {
                    broadcastEventCenter.broadcast(BroadcastEventId.ApplicationId.ON_SCREEN_SIZE_CHANGED,
                            screenSize.x, screenSize.y);
                }
                lastScreenSize.set(screenSize.x, screenSize.y);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If the base class consumes the press, the window manager never sees it.
        if (handleOnBackPressed()) {
            return;
        }

        // Without a window manager the press is dropped and the activity is not finished here.
        final AbsWindowManager wm = STAppContext.getWindowManager(this);
        if (wm != null) {
            wm.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
