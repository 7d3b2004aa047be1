/*
 * Exposes page-callable actions that switch the hosting activity between a landscape view without
 * an action bar and a portrait view, and that report the most recent screen tap. onCreate must run
 * first: it casts the plugin context to an Activity and creates and starts the NavBarDelegate,
 * which the view actions and getLatelyClick both rely on. rotateView and resetView post their work
 * to the UI thread and return OK at once, so the response does not mean the change has already
 * been applied.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.impl.lifecycle.HookHelper;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;

import org.json.JSONObject;

public class Screen extends Plugin {
    /**
     * Host activity taken from getContext() in onCreate; null until then, and every use checks it
     * first.
     */
    private Activity mContext;
    /**
     * Created in onCreate and cleared in onDestroy; while null, getLatelyClick returns an error
     * and the view actions skip the action bar.
     */
    private NavBarDelegate mNavBarDelegate;

    /**
     * Hides the status bar in two ways: the immersive placeholder view of a DingtalkBaseActivity
     * is set GONE so its space collapses, and the window gets FLAG_FULLSCREEN. Runs on the UI
     * thread when called from rotateView.
     */
    private void hideStatusBar() {
        if (mContext != null) {
            if (mContext instanceof DingtalkBaseActivity) {
                int immersiveStatusBarPlaceholderId = ((DingtalkBaseActivity) mContext).getImmersiveStatusBarPlaceholderId();
                View statusBarView = mContext.findViewById(immersiveStatusBarPlaceholderId);
                statusBarView.setVisibility(View.GONE);
            }

            if (mContext.getWindow() != null) {
                mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Reverses hideStatusBar: the placeholder becomes VISIBLE again and FLAG_FULLSCREEN is
     * cleared.
     */
    private void showStatusBar() {
        if (mContext != null) {
            if (mContext instanceof DingtalkBaseActivity) {
                int immersiveStatusBarPlaceholderId = ((DingtalkBaseActivity) mContext).getImmersiveStatusBarPlaceholderId();
                View statusBarView = mContext.findViewById(immersiveStatusBarPlaceholderId);
                statusBarView.setVisibility(View.VISIBLE);
            }

            if (mContext.getWindow() != null) {
                mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @PluginAction(async = false)
    public ActionResponse getLatelyClick(ActionRequest req) {
        TraceUtils.trace("lightapp", TAG, "Screen getLatelyClick");

        if (mNavBarDelegate == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, "activity or navBar is null");
        }

        ScreenClickEventBean dt = mNavBarDelegate.getScreenClickEventBean();
        if (dt == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, "screen click bean is null");
        }

        JSONObject tileObject = new JSONObject();
        try {
            tileObject.put("rawx", String.valueOf(dt.rawX));
            tileObject.put("rawy", String.valueOf(dt.rawY));
            tileObject.put("upT", String.valueOf(dt.upDurationMs));
            tileObject.put("downT", String.valueOf(dt.downDurationMs));
            tileObject.put("touchSize", String.valueOf(dt.touchSize));
            // touchTime is the up time minus the down time, e.g. down at 1000 and up at 1150 gives
            // "150".
            tileObject.put("touchTime", String.valueOf(dt.upDurationMs - dt.downDurationMs));
            return new ActionResponse(ActionResponse.Status.OK, tileObject);
        } catch (Exception e) {
            String msg = "Screen getLatelyClick e: " + e.getMessage();
            TraceUtils.trace("lightapp", TAG, msg);
            return new ActionResponse(ActionResponse.Status.ERROR, msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast throws ClassCastException if the plugin context is not an Activity.
        mContext = (Activity) getContext();
        mNavBarDelegate = new NavBarDelegate(mContext);
        mNavBarDelegate.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNavBarDelegate != null) {
            mNavBarDelegate.onDestroy();
            // Dropping the delegate makes later getLatelyClick calls return an error rather than
            // use a destroyed delegate.
            mNavBarDelegate = null;
        }
    }

    @PluginAction(async = false)
    public ActionResponse resetView(ActionRequest req) {
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mContext) {
                        // The orientation request is skipped when HookHelper reports an Android 8
                        // translucent theme.
                        if (!HookHelper.isAndroid8TranslucentTheme(mContext)) {
                            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    showStatusBar();
                    if (null != mNavBarDelegate) {
                        mNavBarDelegate.setActionBarVisibilty(true);
                    }
                }
            });
        }

        return new ActionResponse(ActionResponse.Status.OK);
    }

    @PluginAction(async = false)
    public ActionResponse rotateView(final ActionRequest req) {
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only an explicit "showStatusBar": false hides the status bar; a missing key
                    // keeps it shown.
                    if (req.args == null || req.args.optBoolean("showStatusBar", true)) {
                        showStatusBar();
                    } else {
                        hideStatusBar();
                    }

                    if (null != mNavBarDelegate) {
                        mNavBarDelegate.setActionBarVisibilty(false);
                    }

                    if (null != mContext) {
                        // For example {"clockwise": false} selects REVERSE_LANDSCAPE, while {} or
                        // {"clockwise": true} selects LANDSCAPE.
                        int orientation = (req.args == null || req.args.optBoolean("clockwise", true))
                                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        if (!HookHelper.isAndroid8TranslucentTheme(mContext)) {
                            mContext.setRequestedOrientation(orientation);
                        }
                    }
                }
            });
        }
        return new ActionResponse(ActionResponse.Status.OK);
    }
}
