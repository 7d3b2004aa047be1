/*
 * Hosts one light-app page in a fragment by holding a RuntimeWebViewLayout and forwarding
 * lifecycle, key and navigation calls to it, each guarded so that calls made before a layout
 * exists do nothing. The layout is built by preLoad from the WebViewModel stored in the arguments,
 * either taken from PreloadManager or created fresh, and onCreateView then returns that same
 * layout. setFragmentCallback should come before preLoad, because the host callback is what
 * receives the web view on init and what supplies the navigation model. The web view reports back
 * through the IOnKeyDownIntercept, which sets two fields that handleKeyDown reads to swallow the
 * back key. A paused flag makes handleNavPause and handleNavResume act once per change of state.
 */
package com.alibaba.lightapp.runtime.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.runtimebase.BackPressedCallBack;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.preload.PreloadManager;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class RuntimeWebViewFragment extends BaseRuntimeFragment implements RuntimeWebViewLayout.IWebViewCallback {

    private static final String TAG = RuntimeWebViewFragment.class.getName();
    /**
     * The single page view; null until preLoad runs with a non-null context, and replaced whenever
     * preLoad runs again.
     */
    private RuntimeWebViewLayout runtimeWebViewLayout;
    /**
     * Wraps the NavigationModel offered by the host's context; stays null if setFragmentCallback
     * was never called or that context offered no NavigationModel.
     */
    private FrameNavigationModel navigationModel;
    private IFragmentCallback fragmentCallback;

    /**
     * Starts true, so the first handleNavResume does the resume work and a handleNavPause before
     * any resume does nothing.
     */
    private boolean paused = true;
    /**
     * Set by the web view through IOnKeyDownIntercept; when backPressIntercept is true the back
     * key goes to this callback instead of the layout.
     */
    private BackPressedCallBack backPressedCallBack;
    private boolean backPressIntercept = false;
    /**
     * Kept from the last preLoad call so that onCreateView can rebuild the layout with the same
     * context.
     */
    private Context context;

    /**
     * Builds a new layout on the stored context; the web view is only initialised when a model is
     * given, so a null model yields a layout with no web view.
     */
    private RuntimeWebViewLayout createWebViewLayout(WebViewModel webViewModel) {
        RuntimeWebViewLayout layout = new RuntimeWebViewLayout(context);
        layout.setIOnKeyDownIntercept(new IOnKeyDownIntercept() {
            @Override
            public void setChildInterceptNeedOnBackPressed(
                    boolean backPressIntercept,
                    BackPressedCallBack backPressedCallBack) {
                RuntimeWebViewFragment.this.backPressIntercept = backPressIntercept;
                RuntimeWebViewFragment.this.backPressedCallBack = backPressedCallBack;
            }
        });
        layout.setWebViewModel(webViewModel);
        if (null != webViewModel) {
            // The host hears of the web view only if setFragmentCallback ran before this point,
            // since the callback is read when init fires.
            layout.initWebView(new RuntimeWebViewLayout.OnWebViewInitListener() {
                @Override
                public void onWebViewInit(RimetWebView webView) {
                    if (fragmentCallback != null) {
                        fragmentCallback.onWebViewInit(webView);
                    }
                }
            });
        }
        return layout;
    }

    /**
     * 判断应该创建新的webview还是从预加载管理中获取
     */
    private RuntimeWebViewLayout obtainWebViewLayout(WebViewModel webViewModel) {
        // Falls back to a fresh layout in three cases: no preload model, PreloadManager has no
        // view for it, or adopting the preloaded view throws.
        RuntimeWebViewLayout layout = null;
        if (hasPreloadModel(webViewModel)) {
            layout = (RuntimeWebViewLayout) PreloadManager.getInstance().getPreloadView(webViewModel.getPreloadModel());
            if (layout != null) {
                // The preloaded layout was built on a MutableContextWrapper, so its base context
                // is swapped for this page's context; if the layout's context is some other type
                // the cast throws and the catch below discards it.
                try {
                    ((MutableContextWrapper) layout.getContext()).setBaseContext(context);
                    // The preloaded web view was made before this page had a host, so the host
                    // is told about it here as it is told about a new one.
                    if (fragmentCallback != null) {
                        fragmentCallback.onWebViewInit(layout.getWebViewWrapper());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failed preloaded web view is destroyed before a replacement is built so
                    // it is not left running.
                    WebView webView = layout.getWebView();
                    if (webView != null) {
                        webView.destroy();
                    }
                    layout = createWebViewLayout(webViewModel);
                }
            } else {
                layout = createWebViewLayout(webViewModel);
            }
        } else {
            layout = createWebViewLayout(webViewModel);
        }
        return layout;
    }

    /**
     * Replaces any earlier layout in the field; listeners set here overwrite the ones set in
     * createWebViewLayout.
     */
    private void setupWebViewLayout(WebViewModel webViewModel) {
        runtimeWebViewLayout = obtainWebViewLayout(webViewModel);

        // This listener and the IOnKeyDownIntercept are set on fresh and preloaded layouts alike,
        // which only the init listener is not. A preloaded layout made its web view before, so the
        // intercept is handed to that web view too.
        runtimeWebViewLayout.setIWebViewListener(this);
        IOnKeyDownIntercept keyDownIntercept = new IOnKeyDownIntercept() {
            @Override
            public void setChildInterceptNeedOnBackPressed(
                    boolean backPressIntercept,
                    BackPressedCallBack backPressedCallBack) {
                RuntimeWebViewFragment.this.backPressIntercept = backPressIntercept;
                RuntimeWebViewFragment.this.backPressedCallBack = backPressedCallBack;
            }
        };
        runtimeWebViewLayout.setIOnKeyDownIntercept(keyDownIntercept);
        if (runtimeWebViewLayout.getWebViewWrapper() != null) {
            runtimeWebViewLayout.getWebViewWrapper().setIOnKeyDownIntercept(keyDownIntercept);
        }
    }

    private boolean hasPreloadModel(WebViewModel webViewModel) {
        return webViewModel != null && webViewModel.getPreloadModel() != null;
    }

    /**
     * Stores the model under the same key that preLoad reads, so a fragment not made here has no
     * model and preLoad gets null from the arguments.
     */
    public static RuntimeWebViewFragment newInstance(WebViewModel runtimeModel) {
        RuntimeWebViewFragment runtimeWebViewFragment = new RuntimeWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_model_key", runtimeModel);
        runtimeWebViewFragment.setArguments(bundle);
        return runtimeWebViewFragment;
    }





    @Override
    public void changeTitle(String url, String changeTitle) {
        if (navigationModel != null) {
            // Only the new title is passed on; the URL argument is not used.
            navigationModel.setActionBarTitle(changeTitle, false, false, true, false);
        }
    }

    @Override
    public void changeUrl(String url, String newUrl) {
        if (fragmentCallback != null) {
            fragmentCallback.updateActionBarByUrl(newUrl);
        }
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject jsonObject) {
        if (null != runtimeWebViewLayout) {
            runtimeWebViewLayout.dispatchEvent(eventName, jsonObject);
        }
        // The trace runs whether or not the event reached a layout, recording which case happened.
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment dispatchEvent",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
        if (navigationModel != null) {
            navigationModel.doUpdateVisitedHistory(webView, s, b);
        }
    }

    @Override
    public ViewGroup getCurrentWebViewFrame() {
        return runtimeWebViewLayout;
    }

    @Override
    public String getNavId() {
        if (runtimeWebViewLayout != null) {
            // Null both when there is no layout and when the layout has no group id set.
            return runtimeWebViewLayout.getGroupNavId();
        }
        return null;
    }

    @Override
    public ViewGroup getRootView() {
        return runtimeWebViewLayout;
    }

    @Override
    public String getTitle() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment getTitle",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false",
                "title=", runtimeWebViewLayout == null ? null : runtimeWebViewLayout.getTitle());

        if (runtimeWebViewLayout != null) {
            return runtimeWebViewLayout.getTitle();
        }
        return null;
    }

    @Override
    public String getUrl() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment getUrl",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false",
                "url=", runtimeWebViewLayout == null ? null : runtimeWebViewLayout.getUrl());

        if (runtimeWebViewLayout != null) {
            return runtimeWebViewLayout.getUrl();
        }
        return null;
    }

    @Override
    public void handleActivityOnDestroy() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityOnDestroy",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
        if (runtimeWebViewLayout != null) {
            runtimeWebViewLayout.handleActivityDestroy();
        }
    }

    @Override
    public void handleActivityOnPause() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityOnPause",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
        if (runtimeWebViewLayout != null) {
            runtimeWebViewLayout.onPause();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intents) {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleActivityResult",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
        if (runtimeWebViewLayout != null) {
            runtimeWebViewLayout.handleActivityResult(requestCode, resultCode, intents);
        }
    }

    @Override
    public boolean handleBackPressed() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleBackPressed",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
        if (runtimeWebViewLayout != null) {
            return runtimeWebViewLayout.handleBackPressed(true);
        }

        return false;
    }

    @Override
    public boolean handleGoBack() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleGoBack",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
        if (runtimeWebViewLayout != null) {
            return runtimeWebViewLayout.handleBackPressed(false);
        }

        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // An active intercept swallows the back key by returning true, even when no callback was
        // set, so the layout never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressIntercept) {
            if (backPressedCallBack != null) {
                backPressedCallBack.onBackPressed();
            }
            return true;
        }

        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleKeyDown",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
        if (runtimeWebViewLayout != null) {
            return runtimeWebViewLayout.handleKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public void handleNavPause() {
        // A second pause in a row is a no-op; only the flag is traced.
        if (!paused) {
            paused = true;
            if (navigationModel != null) {
                navigationModel.handleNavPause();
            }
            if (null != runtimeWebViewLayout) {
                runtimeWebViewLayout.onPause();
            }
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleNavPause",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false",
                "isPaused=", paused ? "true" : "false");
    }

    @Override
    public void handleNavResume() {
        // Before resuming the layout the action bar is refreshed from the current URL, so a page
        // returned to shows its own bar; with no layout the flag still flips but nothing else
        // runs.
        if (paused) {
            paused = false;
            if (navigationModel != null) {
                navigationModel.handleNavResume();
            }
            if (null != runtimeWebViewLayout) {
                if (null != fragmentCallback) {
                    fragmentCallback.updateActionBarByUrl(this.getUrl());
                }
                runtimeWebViewLayout.onResume();
            }
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleNavResume",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false",
                "isPaused=", paused ? "true" : "false");
    }

    @Override
    public void handleRightClickForShare(Bundle bundle) {
        if (runtimeWebViewLayout != null) {
            runtimeWebViewLayout.handleRightClickForShare(bundle);
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment handleRightClickForShare",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only true when preLoad already ran before the fragment was created, which is how a
        // preloaded page gets its view set up early.
        if (null != runtimeWebViewLayout) {
            runtimeWebViewLayout.onCreateView();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onCreate",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout built ahead of time may still sit in an earlier parent; it must be detached,
        // because a fragment view that already has a parent fails when it is added to the
        // container.
        if (null != runtimeWebViewLayout) {
            ViewGroup parentViewGroup= (ViewGroup) runtimeWebViewLayout.getParent();
            if (null != parentViewGroup){
                parentViewGroup.removeView(runtimeWebViewLayout);
                // If removal did not take, the old layout is paused and preLoad builds a new one
                // into the field, so the view returned below is that new layout.
                if (null != runtimeWebViewLayout.getParent()){
                    TraceUtils.trace("lightapp",TAG,StringUtils.getAppendString("cannot be removed from parent: ",runtimeWebViewLayout.getUrl()));
                    runtimeWebViewLayout.onPause();

                    preLoad(context);
                }
            }
        } else {
            // With no layout yet, one is built now using the context from an earlier preLoad; if
            // preLoad never ran, that context is null, nothing is built and null is returned.
            preLoad(context);
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onCreateView",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");

        return runtimeWebViewLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onDestroy",
                "RuntimeWebViewFragment onDestroy completed");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != runtimeWebViewLayout) {
            runtimeWebViewLayout.onDestroyView();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onDestroyView",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
    }

    @Override
    public void onPageStatusChanged(String url, String type, int pageStatus, JSONObject jsonObject) {
        if (fragmentCallback != null) {
            fragmentCallback.onPageStatusChanged(url, type, pageStatus, jsonObject);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing goes through handleNavPause so the paused flag stays in step; onResume has no
        // matching call, so resuming the page relies on the host calling handleNavResume.
        handleNavPause();

        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onPause",
                "RuntimeWebViewFragment onPause completed");
    }

    @Override
    public void onResume() {
        super.onResume();

        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onResume",
                "RuntimeWebViewFragment onResume completed");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != runtimeWebViewLayout) {
            runtimeWebViewLayout.onStart();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onStart",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != runtimeWebViewLayout) {
            runtimeWebViewLayout.onStop();
        }
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment onStop",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
    }

    @Override
    public void preLoad(Context context) {
        this.context = context;
        // Assumes arguments were set, as newInstance does; a null model still reaches
        // setupWebViewLayout and gives a layout with no web view.
        WebViewModel runtimeModel = (WebViewModel) getArguments().getSerializable("webview_model_key");
        // With a null context only the context field is updated, and the layout from any earlier
        // call is kept.
        if (null != context) {
            setupWebViewLayout(runtimeModel);
        }
        RuntimeTrace.trace("RuntimeStart",
                null == runtimeModel ? "" : runtimeModel.getUrl(),
                "RuntimeWebViewFragment preLoad", "RuntimeWebViewFragment preLoad completed");
    }

    @Override
    public Component.DelegateModel provideDelegateModel(String component, Class<? extends Component.DelegateModel> delegateModelClass) {
        // Only an exact NavigationModel class request is answered; the component name is ignored
        // and any other class, subclasses included, gets null.
        if (NavigationModel.class.equals(delegateModelClass)) {
            return navigationModel;
        }
        return null;
    }

    @Override
    public void setFragmentCallback(IFragmentCallback fragmentCallback) {
        this.fragmentCallback = fragmentCallback;
        // Re-calling with a null callback clears the host but leaves the previous navigation model
        // in place.
        if (null != fragmentCallback && null != fragmentCallback.getNuvaContext()) {
            Component.DelegateModel delegateModel = this.fragmentCallback.getNuvaContext().provideDelegateModel(NavigationModel.class);
            if (null != delegateModel && delegateModel instanceof NavigationModel) {
                navigationModel = new FrameNavigationModel((NavigationModel) delegateModel);
            }
        }
    }

    @Override
    public void setMenuShow(String name, boolean show) {
        // The menu name is dropped; the host only learns whether to show the menu.
        if (fragmentCallback != null) {
            fragmentCallback.setMenuShow(show);
        }
    }

    @Override
    public void setNavId(String navId) {
        // Ignored when no layout exists yet, so an id set before preLoad is lost.
        if (runtimeWebViewLayout != null) {
            runtimeWebViewLayout.setGroupNavId(navId);
        }
    }

    @Override
    public boolean webviewCanGoBack() {
        RuntimeTrace.trace("RuntimeStart", "", "RuntimeWebViewFragment webviewCanGoBack",
                "mRuntimeWebViewLayout isNull=", null == runtimeWebViewLayout ? "true" : "false");
        if (runtimeWebViewLayout != null) {
            return runtimeWebViewLayout.webviewCanGoBack();
        }
        return false;
    }

    /**
     * Lets the web view tell this fragment whether to take over the back key and what to run
     * instead; both values are stored as given and read by handleKeyDown.
     */
    public interface IOnKeyDownIntercept {
        void setChildInterceptNeedOnBackPressed(boolean backPressIntercept, BackPressedCallBack callBack);
    }
}
