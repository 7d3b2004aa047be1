/*
 * Hosts a ViewPagerContainer as this fragment's view and forwards activity, navigation, key, share
 * and result events to it. Title, URL, menu and page-status changes come back from the container
 * through the IWebViewCallback methods and are passed on to the IFragmentCallback or the
 * navigation model. preLoad builds the container from the TabConfiguration that newInstance stores
 * in the arguments, so instances need those arguments before preLoad runs. setFragmentCallback
 * wraps the host's NavigationModel in a FrameNavigationModel, which provideDelegateModel then
 * hands out. The paused flag makes handleNavPause and handleNavResume act once per transition.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.alibaba.lightapp.runtime.config.TabConfiguration;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.alibaba.lightapp.runtime.view.viewpager.ViewPagerContainer;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class ViewPagerFragment extends BaseRuntimeFragment implements RuntimeWebViewLayout.IWebViewCallback {
    private static final String TAG = ViewPagerFragment.class.getName();

    private FrameNavigationModel navigationModel;
    private Context context;
    private ViewPagerContainer container;
    private IFragmentCallback fragmentCallback;
    /**
     * Starts true so the first handleNavResume goes through, while a pause arriving before any
     * resume does nothing.
     */
    private boolean paused = true;

    /**
     * Builds the container only once; later calls keep the existing container and ignore the new
     * configuration, so runtime changes go through config instead.
     */
    private void initContainer(Context context, TabConfiguration tabConfiguration) {
        if (container == null) {
            container = new ViewPagerContainer(context);
            container.setIWebViewListener(this);
            container.setTabConfiguration(tabConfiguration);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }

    @Override
    public void changeTitle(String url, String title) {
        if (navigationModel != null) {
            navigationModel.setActionBarTitle(title, false, false, true, false);
        }
    }

    @Override
    public void changeUrl(String title, String url) {
        if (fragmentCallback != null) {
            fragmentCallback.updateActionBarByUrl(url);
        }
    }

    public static ViewPagerFragment newInstance(TabConfiguration tabConfiguration) {
        ViewPagerFragment fragment = new ViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TAB_CONFIGURATION_KEY", tabConfiguration);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 动态更新配置
     * @param tabConfiguration
     */
    public void config(TabConfiguration tabConfiguration) {
        if (null != container) {
            container.config(tabConfiguration);
        }
    }

    @Override
    public void dispatchEvent(String event, JSONObject params) {
        if (null != container) {
            container.dispatchEvent(event, params);
        }
    }

    /**
     * Relies on preLoad having already created the container.
     */
    @Override
    public ViewGroup getCurrentWebViewFrame() {
        return container.getCurrentView();
    }

    @Override
    public String getNavId() {
        if(container != null) {
            return container.getGroupNavId();
        }
        return null;
    }

    @Override
    public ViewGroup getRootView() {
        return container;
    }

    @Override
    public String getTitle() {
        if (container != null) {
            return container.getTitle();
        }
        return null;
    }

    @Override
    public String getUrl() {
        if (container != null) {
            return container.getUrl();
        }
        return null;
    }

    @Override
    public void handleActivityOnDestroy() {
        if (null != container) {
            container.handleActivityDestroy();
        }
    }

    @Override
    public void handleActivityOnPause() {
        if (null != container) {
            container.onPause();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (container != null) {
            container.handleActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Passes true to the container, while handleGoBack passes false for the same call; both report
     * false whatever the container did with the event.
     */
    @Override
    public boolean handleBackPressed() {
        if (container != null) {
            container.handleBackPressed(true);
        }
        return false;
    }

    @Override
    public boolean handleGoBack() {
        if (container != null) {
            container.handleBackPressed(false);
        }
        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (container != null) {
            container.handleKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public void handleNavPause() {
        // Repeated pauses return here, so the navigation model and container get a single pause
        // per resume.
        if (paused) {
            return;
        }

        paused = true;
        if (navigationModel != null) {
            navigationModel.handleNavPause();
        }

        if (container != null) {
            container.onPause();
        }
    }

    @Override
    public void handleNavResume() {
        // Ignores resumes while already running, mirroring the pause guard.
        if (!paused) {
            return;
        }

        paused = false;
        if (navigationModel != null) {
            navigationModel.handleNavResume();
        }

        if (null != container) {
            if (fragmentCallback != null) {
                // Syncs the action bar with the container's current URL before the container
                // resumes.
                fragmentCallback.updateActionBarByUrl(getUrl());
            }

            container.onResume();
        }
    }

    @Override
    public void handleRightClickForShare(Bundle bundle) {
        if (container != null) {
            container.handleRightClickForShare(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container outlives view recreation, so it is detached from any old parent first,
        // since a view can only be added to one parent.
        if (this.container != null) {
            ViewGroup parent = (ViewGroup) this.container.getParent();
            if (parent != null) {
                parent.removeView(this.container);

                // Removal did not take effect: the event is traced, the container is paused and
                // preLoad is run again with the stored context.
                if (this.container.getParent() != null) {
                    TraceUtils.trace("lightapp", TAG, StringUtils.getAppendString("cannot be removed from parent: "));
                    this.container.onPause();
                    preLoad(this.context);
                }
            }
        } else {
            // No container yet, so it is built from the context saved by an earlier preLoad; if
            // that context is null, the container stays null and null is returned as the view.
            preLoad(this.context);
        }

        return this.container;
    }

    @Override
    public void onPageStatusChanged(String method, String key, int code, JSONObject data) {
        if (fragmentCallback != null) {
            fragmentCallback.onTabPageStatusChanged(method, key, code, data);
        }
    }

    /**
     * Goes through handleNavPause so the paused flag also covers pauses issued by the host;
     * onResume below does not resume anything, leaving that to handleNavResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        handleNavPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void preLoad(Context context) {
        // Kept so onCreateView can build the container later with the same context.
        this.context = context;

        Bundle bundle = getArguments();
        TabConfiguration tabConfiguration = (TabConfiguration) bundle.getSerializable("TAB_CONFIGURATION_KEY");

        if (context != null) {
            initContainer(context, tabConfiguration);
        }
    }

    @Override
    public Component.DelegateModel provideDelegateModel(String id, Class<? extends Component.DelegateModel> clz) {
        // Only requests for NavigationModel are served, and the id is ignored; the result is null
        // until setFragmentCallback has installed a wrapped model.
        if (NavigationModel.class.equals(clz)) {
            return navigationModel;
        }
        return null;
    }

    public void select(String id) {
        if (null != container) {
            container.select(id);
        }
    }

    @Override
    public void setFragmentCallback(IFragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
        // navigationModel is replaced only when the host's nuva context supplies a
        // NavigationModel; with a null callback, a null context or another delegate type, the
        // previous value stays.
        if (fragmentCallback != null) {

            if (this.fragmentCallback.getNuvaContext() == null) {
                return;
            }

            Component.DelegateModel delegateModel = this.fragmentCallback.getNuvaContext().provideDelegateModel(NavigationModel.class);

            if (delegateModel != null && delegateModel instanceof NavigationModel) {
                navigationModel = new FrameNavigationModel((NavigationModel) delegateModel);
            }

        }
    }

    @Override
    public void setMenuShow(String url, boolean show) {
        if (fragmentCallback != null) {
            fragmentCallback.setMenuShow(show);
        }
    }

    @Override
    public boolean webviewCanGoBack() {
        if (container != null) {
            return container.webviewCanGoBack();
        }
        return false;
    }


    @Override
    public void setNavId(String navId) {

    }

}
