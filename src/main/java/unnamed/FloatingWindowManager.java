package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.alibaba.android.projection.widget.BaseFloatView;
import com.alibaba.android.projection.widget.ProjectionFloatView;

/**
 * The ongoing projection's floating window (ProjectionFloatView) over other apps: shown when the
 * user leaves the projection page, with the device count and state of {@link #floatingInfo}.
 */
public final class FloatingWindowManager {
    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();

    public FloatingInfo floatingInfo;
    public ProjectionFloatView floatingView;
    public boolean isShowing;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static FloatingWindowManager getInstance() {
        return INSTANCE;
    }

    /** Puts the window up, where the app may draw over other apps. */
    public void show() {
        if (isShowing || !OverlayPermissionUtils.canDrawOverlays()) {
            return;
        }
        if (floatingView == null) {
            floatingView = new ProjectionFloatView(AppContextHolder.getInstance().getContext());
        }
        bind();
        WindowManager windowManager = BaseFloatView.getWindowManager(floatingView.getContext());
        try {
            windowManager.addView(floatingView, floatingView.getWindowManagerParam());
            floatingView.attached = true;
            BaseFloatView.instances.put(floatingView.getClass().getSimpleName(), floatingView);
            isShowing = true;
        } catch (Exception e) {
            AppLogger2.log("focus", "FloatingWindowManager", "show float window fail " + e);
        }
    }

    public void hide() {
        if (floatingView != null) {
            floatingView.dismiss();
        }
        isShowing = false;
    }

    /** Shows the current device count and state on the window. */
    void bind() {
        if (floatingView != null && floatingInfo != null) {
            floatingView.bindData(new FloatViewInfo(floatingInfo.count, floatingInfo.state));
        }
    }
}
