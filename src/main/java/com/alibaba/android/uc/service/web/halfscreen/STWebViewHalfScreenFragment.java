/*
 * Shows an article's web page inside a fragment with a back button, a close button and a title
 * bar. In onViewCreated it reads the article and link mode from the arguments and binds the
 * navigation views. It then builds a WebSource from either the AI-mark jump URL or the anchor URL
 * and adds a reused web window to its root view. It also registers itself as that window's plugin
 * event handler. Lifecycle callbacks send numbered window states to the window, and back or close
 * requests from clicks and web commands are passed to the listener set through
 * setHalfScreenFragmentEventListener.
 */
package com.alibaba.android.uc.service.web.halfscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveSheetDialogStatHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.web.IWebWindowCtrManager;
import com.alibaba.android.uc.service.web.STWebController;
import com.alibaba.android.uc.service.web.STWebWindow;
import com.alibaba.android.uc.service.web.STWebWindowController;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.spm.SpmManager;
import com.uc.webview.export.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.alibaba.android.uc.service.web.halfscreen.JumpLinkType.JUMP_LINK_TYPE;
import static com.alibaba.android.uc.service.web.halfscreen.JumpLinkType.JUMP_LINK_TYPE_AI_INFO;
import static com.alibaba.android.uc.service.web.halfscreen.JumpLinkType.JUMP_LINK_TYPE_AI_INFO_DARK;
import static com.alibaba.android.uc.service.web.halfscreen.JumpLinkType.JUMP_LINK_TYPE_NORMAL;

public class STWebViewHalfScreenFragment extends Fragment implements IExtendPluginEvent {
    /**
     * handleBack appends this to the android_asset file URL to recognise the bundled error page;
     * on that page back closes the sheet instead of navigating.
     */
    public static final String ERROR_PAGE_PATH = "lightapp/errorpage/error_page.html";

    /**
     * Set only by parseArguments when the bridge data is an Article; its id keys the cache entry
     * removed in clearArticleCache.
     */
    private Article article;
    /**
     * Stays null until attachWebWindow succeeds, and stays null when no URL could be built;
     * hasWebView and notifyWindowState check for this.
     */
    private STWebWindow currentWebWindow;
    /**
     * Replaced from the arguments only when an Article arrived; otherwise it keeps the normal
     * mode.
     */
    private int jumpLinkType = JUMP_LINK_TYPE_NORMAL;
    private View backButton;
    private View closeButton;
    private TextView titleView;

    private IHsWebViewFragmentEventListener halfScreenListener;

    /**
     * Shared by the back and close buttons: clicks on views that are not VISIBLE are dropped, the
     * close button id means quit, and any other id means step back.
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        @Override
        public void onSafeClick(View v) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            handleBack(v.getId() == R.id.nav_close_btn);
        }
    };

    private WebSource buildWebSource(@NonNull Article article) {
        String targetUrl;
        if (jumpLinkType == JUMP_LINK_TYPE_AI_INFO || jumpLinkType == JUMP_LINK_TYPE_AI_INFO_DARK) {
            // Each link of the chain is checked, so a missing bean, aiInfo or AI mark yields an
            // empty URL rather than an exception.
            if (article.getBean() != null && article.getBean().aiInfo != null && article.getBean().aiInfo.getAiMark() != null) {
                targetUrl = article.getBean().aiInfo.getAiMark().getJumpUrl();
            } else {
                targetUrl = "";
            }
            // Only the dark mode adds the parameter, and only to a non-empty URL.
            if (jumpLinkType == JUMP_LINK_TYPE_AI_INFO_DARK && !TextUtils.isEmpty(targetUrl)) {
                targetUrl = URLUtil.addParamFromUrlForce(targetUrl, "x_th", "1");
            }
        } else {
            targetUrl = STFeedsConfigHelper.getAnchorUrl(article, 1);
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return null;
        }
        WebSource webSource = WebSource.build(targetUrl, "");
        // Swipe gestures are disabled in the hosted page, and the article and a flag travel to the
        // web layer as extras under fixed keys.
        webSource.getWebSetting().setEnableSwipeGesture(false);
        webSource.getExtra().put("A9165258893D3E905956C6091D4A34F6",
                article);
        webSource.getExtra().put("C15AB4D60CF16D706D370072DF33316A", Boolean.TRUE);
        // Web view orientation is ignored only in the dark AI-info mode.
        webSource.getExtra().put("ignore_web_view_orientation", jumpLinkType == JUMP_LINK_TYPE_AI_INFO_DARK);
        return webSource;
    }

    /**
     * Matches any URL containing "not-found.html"; updateBackButton calls it only after it has
     * confirmed that a web view exists.
     */
    private boolean isNotFoundPage() {
        String url = getWebView2().getUrl();
        if (url != null && url.contains("not-found.html")) {
            return true;
        }
        return false;
    }

    /**
     * The article cache entry is removed when both the service and the article exist, but window
     * state 9 is sent in every case.
     */
    private void clearArticleCache() {
        IArticleInfoService articleInfoService = Services.get(IFeedDataService.class).getArticleInfoService();
        if (articleInfoService != null && article != null) {
            articleInfoService.removeCache(article.getId());
        }
        notifyWindowState((byte) 9);
    }

    /**
     * Walks window, controller and adapter to the WebView, returning null if any link is missing.
     */
    private WebView getWebView2() {
        if (!hasWebView()) return null;
        return currentWebWindow.getWebController().getWebViewAdapter().getWebView();
    }

    /**
     * The bridge is removed from the arguments after it is read, so a later call finds nothing and
     * leaves the fields as they are.
     */
    private void parseArguments() {
        Bundle arguments = getArguments();
        NavigationBridge bridge = STSchemaBridgeHelper.getBridge(arguments);
        if (bridge != null && bridge.data() instanceof Article) {
            article = (Article) bridge.data();
            jumpLinkType = arguments.getInt(JUMP_LINK_TYPE, JUMP_LINK_TYPE_NORMAL);
            STSchemaBridgeHelper.removeBridge(arguments);
        }
    }

    /**
     * The controller is reused first and the source is built after it. The method returns with no
     * window when there is no source or no view. The window fills the root view, which must be a
     * ViewGroup, and the fragment registers for plugin events so that processCommand receives the
     * page's commands.
     */
    private void attachWebWindow() {
        IWebWindowCtrManager manager = Services.get(IWebWindowCtrManager.class);
        STWebWindowController wwc =
                manager.reuseWebWindowController(STAppContext.instance().getActivityContextSafe(getContext()));
        WebSource ws = buildWebSource(article);
        if (ws == null || getView() == null) return;

        currentWebWindow = wwc.getWebWindowView(ws, getContext());
        currentWebWindow.setFullScreen(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        ((ViewGroup) getView()).addView(currentWebWindow, lp);
        STWebController webController = currentWebWindow.getWebController();
        if (webController != null) {
            webController.setExtendPluginEvent(this);
        }
        ImmersiveSheetDialogStatHelper.registerPageView(getView(), "video_page_detail");
        // Tags the root view with page and container identifiers for tracking.
        TrackerHelper.putBizPage(getView(), "video_page_detail", "web_container");
        TrackerHelper.putPageInfo(getView(), "page_id", "STWebWindow");
        if (webController != null && webController.getWebViewAdapter() != null) {
            TrackerHelper.putPageInfo(getView(), "container_id", webController.getWebViewAdapter().getWebContainerId());
        }
    }

    /**
     * Calls handleBackPressed(false) through reflection on the web view's runtime class; any
     * reflection failure is reported and closes the sheet.
     */
    private void invokeHandleBackPressed(WebView webView) {
        try {
            Method method = webView.getClass().getMethod("handleBackPressed", boolean.class);
            method.invoke(webView, false);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
            AssertUtil.fail(ex);
            halfScreenListener.onHalfScreenWindowClosed();
        }
    }

    /**
     * Reports an assertion failure and does nothing when no window is attached, for example after
     * buildWebSource returned null.
     */
    private void notifyWindowState(byte state) {
        if (null == currentWebWindow) {
            AssertUtil.fail("mCurrentWebWindowView is null");
            return;
        }
        currentWebWindow.onWindowStateChange(state);
    }

    /**
     * The back button is visible only when history exists and the page is not the not-found page.
     * Otherwise a left-aligned title hides it with GONE, and a centred title keeps its space with
     * INVISIBLE.
     */
    private void updateBackButton(boolean leftBack) {
        if (backButton == null) {
            return;
        }
        WebView view = getWebView2();
        if (view != null && view.canGoBack() && !isNotFoundPage()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(leftBack ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * Returns false without touching the UI when the params are null, the title is missing or
     * empty, or titleView is not yet bound; processCommand reports this value as its handled flag.
     */
    private boolean updateTitle(EventParams eventParams) {
        if (eventParams == null) {
            return false;
        }
        String title = eventParams.containsKey(EventParamsKey.Title) ?
                (String) eventParams.get(EventParamsKey.Title) : "";
        if (TextUtils.isEmpty(title) || titleView == null) {
            return false;
        }
        boolean leftBack = eventParams.containsKey(EventParamsKey.TitleAlignLeft) ?
                (boolean) eventParams.get(EventParamsKey.TitleAlignLeft) : false;
        titleView.setText(title);
        // The cast requires the title view's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        // A left-aligned title gets a small start margin, while a centred title keeps a wider
        // margin, leaving room for the back button.
        if (leftBack) {
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.common_dimen_12);
        } else {
            titleView.setGravity(Gravity.CENTER);
            layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60);
        }
        updateBackButton(leftBack);
        return true;
    }


    /**
     * Packs the article into a navigation bridge under "bottom_sheet" and the link mode under
     * JUMP_LINK_TYPE; parseArguments reads both back in onViewCreated.
     */
    public static STWebViewHalfScreenFragment newInstance(@NonNull Article article,
                                                          @JumpLinkType int jumpLinkType) {
        STWebViewHalfScreenFragment fragment = new STWebViewHalfScreenFragment();
        Bundle args = new Bundle();
        NavigationBridge bridge =
                NavigationBridge.newBuilder().setData(article).build();
        STSchemaBridgeHelper.configBridge(args, bridge, "bottom_sheet");
        args.putInt(JUMP_LINK_TYPE, jumpLinkType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True only when every link from window to WebView is non-null; handleBack uses this to decide
     * whether to close the sheet at once.
     */
    private boolean hasWebView() {
        return currentWebWindow != null && currentWebWindow.getWebController() != null && currentWebWindow.getWebController().getWebViewAdapter() != null && currentWebWindow.getWebController().getWebViewAdapter().getWebView() != null;
    }

    /**
     * Sends the same two states as onStop, then clears the cache, which also sends state 9.
     */
    public void destroyWebViewByUser() {
        notifyWindowState((byte) 3);
        notifyWindowState((byte) 5);
        clearArticleCache();
    }


    /**
     * Needs the view from onCreateView. The back button is optional here, but the close button and
     * the title view are used without a null check.
     */
    protected void initView() {
        backButton = getView().findViewById(R.id.nav_back_btn);
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }
        closeButton = getView().findViewById(R.id.nav_close_btn);
        closeButton.setOnClickListener(clickListener);

        titleView = getView().findViewById(R.id.nav_title_tv);
        titleView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));

    }

    /**
     * @return WebView 是否已正常创建
     */
    public boolean isWebViewStateNormal() {
        return hasWebView();
    }

    /**
     * Order of decisions: with no listener, nothing happens. A quit request, a missing web view or
     * empty history closes the sheet. For RimetWebView, the bundled error page closes the sheet
     * and any other page takes a reflective back step. Any other web view calls goBack. Any
     * Throwable also closes the sheet.
     */
    void handleBack(boolean needQuit) {
        if (halfScreenListener == null) {
            return;
        }
        if (needQuit || !hasWebView()) {
            halfScreenListener.onHalfScreenWindowClosed();
            return;
        }

        WebView webView = getWebView2();
        try {
            if (!webView.canGoBack()) {
                halfScreenListener.onHalfScreenWindowClosed();
            } else if (TextUtils.equals(webView.getClass().getSimpleName(), "RimetWebView")) {
                String url = webView.getUrl();
                if (TextUtils.isEmpty(url) || !url.startsWith("file:///android_asset/" + ERROR_PAGE_PATH)) {
                    invokeHandleBackPressed(webView);
                } else {
                    halfScreenListener.onHalfScreenWindowClosed();
                }
            } else {
                webView.goBack();
            }
        } catch (Throwable ex) {
            AssertUtil.fail(ex);
            halfScreenListener.onHalfScreenWindowClosed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so the fragment manager attaches it to the container.
        return View.inflate(getContext(), R.layout.layout_dialog_webview_half_screen, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // In the dark AI-info mode the cache is kept when the fragment is destroyed.
        if (jumpLinkType != JUMP_LINK_TYPE_AI_INFO_DARK) {
            clearArticleCache();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SpmManager.getInstance().pageAppear(getView());
        notifyWindowState((byte) 1);

        // In dark AI-info mode the web view background is set to black on every resume, and only
        // if a web view exists.
        if (jumpLinkType == JUMP_LINK_TYPE_AI_INFO_DARK) {
            WebView webView = getWebView2();
            if (webView != null) {
                webView.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SpmManager.getInstance().pageDisappear();
        // The dark AI-info mode skips the states 3 and 5 sent here.
        if (jumpLinkType != JUMP_LINK_TYPE_AI_INFO_DARK) {
            notifyWindowState((byte) 3);
            notifyWindowState((byte) 5);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Arguments must be parsed before the window is attached, because buildWebSource needs the
        // article and mode; state 8 follows the attach and asserts if no window was added.
        parseArguments();
        initView();
        attachWebWindow();
        notifyWindowState((byte) 8);
    }

    @Override
    public boolean processCommand(int eventType, EventParams eventParams, EventParams dependsCommands) {
        boolean handled = false;
        // 1030 and 1031 close the sheet and count as handled even when no listener is set; 1007
        // updates the title; every other type returns false.
        switch (eventType) {
            case 1030:
            case 1031:
                if (halfScreenListener != null) {
                    halfScreenListener.onHalfScreenWindowClosed();
                }
                handled = true;
                break;
            case 1007:
                handled = updateTitle(eventParams);
                break;
        }
        return handled;
    }

    /**
     * Without a listener, handleBack does nothing and close commands are only marked handled.
     */
    public void setHalfScreenFragmentEventListener(IHsWebViewFragmentEventListener listener) {
        this.halfScreenListener = listener;
    }

}
