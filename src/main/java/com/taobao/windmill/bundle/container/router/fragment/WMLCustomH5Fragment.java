/*
 * Shows a web-type page through a render session from the runtime's configured page renderer
 * provider rather than a fixed web view. The session is created lazily once an activity is
 * attached, and its view is placed in a vertical layout; the fragment then reports render success
 * to the host's loading view. Page url and home flag come from the page model. The page is
 * reported to ActivityTracker on resume or when shown, if the whole chain of pages is visible, and
 * back navigation is handed to the session's history.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import unnamed.WMLRuntime;
import unnamed.PageRendererProvider;
import unnamed.PageFrame;
import unnamed.ActivityTracker;
import unnamed.LoadCallbacks;

public class WMLCustomH5Fragment extends WMLBaseFragment {
    private static String TAG = WMH5Fragment.class.getSimpleName();

    private PageRendererProvider.RenderSession renderer = null;
    private String pageUrl = null;
    private boolean homePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a page model pageUrl stays null and no page object is built.
        if (pageModel != null) {
            pageUrl = pageModel.getPageUrl();
            homePage = pageModel.isHomePage;
        }
    }


    @Override
    public void onDestroy() {

        // Only the reference is dropped; the session itself gets no close call here.
        if (renderer != null) {
            renderer=null;
        }

        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.e(TAG,e.getMessage());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPageVisible()) {
            ActivityTracker.trackFragment(this, host);
            ActivityTracker.trackPage(getActivity(), host, pageUrl, homePage);
        }
    }


    /**
     * Returns null while no activity is attached; otherwise the provider creates one session,
     * which is reused on later calls until onDestroy clears it.
     */
    private PageRendererProvider.RenderSession getPageRenderer() {
        if (renderer == null) {
            FragmentActivity ctx = getActivity();
            if (ctx != null) {
                PageRendererProvider pageRendererProvider = WMLRuntime.getInstance().config.pageRendererProvider;
                getContext();
                renderer = pageRendererProvider.createRenderSession();
            } else {
                return null;
            }
        }
        return renderer;
    }


    /**
     * Returns true when the session had history and stepped back; false leaves the back step to
     * the caller.
     */
    public final boolean goBack() {
        boolean hasBack = false;
        if (getPageRenderer() != null && getPageRenderer().canGoBack()) {
            getPageRenderer().goBack();
            hasBack = true;
        }
        return hasBack;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.VERTICAL);

        // Requires an attached activity, so that a session exists to supply the view.
        View pageView = getPageRenderer().getView();

        // The page object describes the url as a web page, and its page id is null.
        if(this.pageUrl != null && renderer != null) {
            WMLPageObject pageObject = new WMLPageObject() {
                @Override
                public String getPageId() {
                    return null;
                }
            };
            pageObject.pageUrl = pageUrl;
            pageObject.type = WMLPageObject.Type.WEB;

            new LoadCallbacks.Listener() {
                @Override
                public void onRendered(String pageId, View view, Object... extension) {

                }

                @Override
                public void onException(String errorCode, String message) {

                }

                @Override
                public void onFailed(String errorCode, String message) {
                    // A failure is logged with the host's app id under the H5 stage, with the code
                    // prefixed FAIL_ (for example, 404 becomes FAIL_404) and with the page url.
                    WMLLogUtils.log(5, host.getAppId(), WMLLogUtils.Stage.H5, "FAIL_" + errorCode , message, new String[]{"url" , pageUrl});
                }
            };

            // Success is signalled as soon as the view is set up, without waiting for a render
            // callback.
            if (getWMLHost() != null && getWMLHost().getAppLoadingView() != null) {
                getWMLHost().getAppLoadingView().onRenderSuccess();
            }
        }

        line.addView(pageView);

        return line;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存Fragment状态
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being shown again while all parents are visible counts as a new page view.
        if (!hidden && isPageVisible()) {
            ActivityTracker.trackFragment(this, host);
            ActivityTracker.trackPage(getActivity(), host, pageUrl, homePage);
        }
    }

    /**
     * Always null; WMLCustomH5PageFragment keeps its frame in a private field.
     */
    @Override
    public final PageFrame getFrame() {
        return null;
    }
}
