/*
 * Exposes a UI service to a plugin hub, reached by its route path. Each method reads a Request's
 * params and answers through a ServiceCallback: one recolors status bar text, one shows a
 * two-button dialog, one shows or hides a loading overlay and one shows a toast. Every reply goes
 * through notifySuccess or notifyError, and both do nothing when the callback is null. The loading
 * overlay is tagged with a view id fixed per instance, so a later hide on the same instance can
 * find the layout that a show added.
 */
package cn.alrebex.android.support.plugin.extension.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalkbase.dialog.StDialog;
import com.alibaba.android.uc.bizwidget.common.STCommonLoadingLayout;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.system.StatusBarUtils;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;
import com.calteno.open.service.hub.utils.Assert;

import java.util.Map;

@Route(path = "/flutter_ui_plugin", group = "pluginExtension")
public class UIServiceImpl implements IService {
    /**
     * Generated once in the constructor. startAnimation tags the loading layout with it and
     * stopAnimation searches by it, so a hide finds the layout that a show on this same instance
     * added.
     */
    private int mViewId;


    public UIServiceImpl() {
        mViewId = ViewUtils.generateViewId();
    }


    @Override
    public void init(Context context) {
    }

    /**
     * Reports the fixed code -1 with the message "plugin error". AssertUtil.fail() is called
     * first, whether or not a callback is present.
     */
    private void notifyError(ServiceCallback callback) {
        AssertUtil.fail();
        if (callback != null) {
            callback.onError(-1, "plugin error");
        }
    }


    /**
     * Wraps data, which may be null, in a Response. Nothing is sent when callback is null.
     */
    private void notifySuccess(ServiceCallback callback, Object data) {
        if (callback != null) {
            final Response response = Response.newInstance(data);
            callback.onSuccess(response);
        }
    }

    /**
     * 统一状态栏设置
     */
    @Method(name = "setStatusBarStyle")
    public void setStatusBar(Request request, ServiceCallback callback) {
        try {
            // 参数为 0 时传 true，其他值（含空）传 false
            boolean isZero = Integer.valueOf(0).equals(request.getParams());
            StatusBarUtils.updateStatusTextColor(AppLifeCycleMonitor.getTopActivity(), isZero);
        } catch (Exception e) {
            com.calteno.open.service.hub.utils.Assert.fail(e);
        }
        // Success is reported even when the update threw, because the catch only records the
        // exception.
        notifySuccess(callback, null);
    }

    /**
     * 选择框弹窗
     */
    @Method(name = "showSelectionBox")
    public void showDialog(Request request, final ServiceCallback callback) {
        try {
            // A non-Map params throws ClassCastException and a null params throws
            // NullPointerException. Both land in the catch and are reported as an error.
            Map params = (Map) request.getParams();
            String title = (String) params.get("title");
            String content = (String) params.get("content");
            String leftTitle = (String) params.get("negative");
            String rightTitle = (String) params.get("positive");
            // Built on the resumed activity. The callback is not answered when show() returns, but
            // later, by whichever button is tapped.
            new StDialog.Builder(STAppContext.instance().getResumeActivity())
                    .setTitle(title)
                    .setMessage(content)
                    .setNegativeButton(leftTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button answers Boolean.FALSE.
                            notifySuccess(callback, Boolean.FALSE);
                        }
                    })
                    .setPositiveButton(rightTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button answers Boolean.TRUE.
                            notifySuccess(callback, Boolean.TRUE);
                        }
                    })
                    .show();
        } catch (Exception e) {
            com.calteno.open.service.hub.utils.Assert.fail(e);
            // Only a failure while building or showing the dialog reaches here. Button replies
            // come later from the listeners.
            notifyError(callback);
        }
    }

    /**
     * 加载框 类型
     */
    @Method(name = "HUDAnimation")
    public void showLoadingLottie(Request request, ServiceCallback callback) {
        try {
            // This is an unboxing cast, so params must be a Boolean. A null or any other type
            // throws and is reported as an error by the catch.
            boolean show = (boolean) request.getParams();
            if (show) {
                startAnimation();
            } else {
                stopAnimation();
            }

            // Success is also reported when start or stop found no activity and did nothing.
            notifySuccess(callback, null);
        } catch (Exception e) {
            com.calteno.open.service.hub.utils.Assert.fail(e);
            notifyError(callback);
        }
    }


    private void startAnimation() {
        Activity activity = STAppContext.instance().getCurrentActivity();
        // A missing or finishing activity shows nothing.
        if (activity != null && !activity.isFinishing()) {
            // Reuses a layout already carrying mViewId, so a repeated show finds the existing one
            // instead of building another. Otherwise a new layout is created and given the id.
            STCommonLoadingLayout loadingLayout = (STCommonLoadingLayout) activity.findViewById(mViewId);
            if (loadingLayout == null) {
                loadingLayout = new STCommonLoadingLayout(activity);
                loadingLayout.setId(mViewId);
            }
            // Placed in the window's android.R.id.content FrameLayout, which lies under the decor
            // view that stopAnimation searches.
            ViewUtils.addViewSafe(((FrameLayout) (activity.getWindow().getDecorView()).findViewById(android.R.id.content)), loadingLayout);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void stopAnimation() {
        Activity activity = STAppContext.instance().getCurrentActivity();
        // With no current activity, or no layout under mViewId, a hide does nothing.
        if (activity != null) {
            STCommonLoadingLayout loadingLayout = (STCommonLoadingLayout) (activity.getWindow().getDecorView()).findViewById(mViewId);
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.INVISIBLE);
                // The layout is hidden and then detached, so the next startAnimation will not find
                // it and creates a new one.
                ViewUtils.removeViewFromParent(loadingLayout);
            }
        }
    }


    /**
     * toast 类型
     */
    @Method(name = "toast")
    public void toast(Request request, ServiceCallback callback) {
        // Also catches null params, since instanceof is false for null.
        if (!(request.getParams() instanceof Map)) {
            notifyError(callback);
            return;
        }

        Map params = (Map) request.getParams();
        String message = (String) params.get("message");
        Integer delay = (Integer) params.get("delay");

        // A delay of 2 or less gives LENGTH_SHORT. A delay of 3, or a missing one, gives
        // LENGTH_LONG. A non-Integer delay makes the cast on the line above throw, and this method
        // does not catch it.
        int duration = (delay != null && delay <= 2) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        // A null or empty message reports an error without showing anything.
        if (TextUtils.isEmpty(message)) {
            notifyError(callback);
            return;
        }
        ToastManager.getInstance().showToast(message, duration);
        notifySuccess(callback, null);
    }
}
