/*
 * Hosts a web container that runs its own navigation of runtime page fragments inside one
 * activity. onCreate validates the launch intent, resolves the url and app ids, builds the nav
 * bar, drawer, transition, photo, comment and stick-page delegates, and adds a home fragment under
 * nav id "home_page". Pages are tracked in three structures that must stay in step: mAllFrags maps
 * each owned nav id to its fragment, navStack records shown ids alongside the fragment back stack,
 * and mPreloadLists records which ids each page preloaded. The mNavModel and mTabModel objects are
 * the entry points that page scripts use to push, go, pop, preload and start tabs, and results
 * return through their callbacks.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.Dt3rdPartyAuthObject;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.dingtalk.runtimebase.IShare;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.dingtalk.runtimebase.web.HsWebHelper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.delegate.CommentDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.DrawerDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.NavBarDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.PhotoDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.TransitionDelegate;
import com.alibaba.lightapp.runtime.activity.toolbar.IToolBarControler;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.config.TabConfiguration;
import com.alibaba.lightapp.runtime.entry.EntryChooser;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.fragment.FragmentFactory;
import com.alibaba.lightapp.runtime.fragment.RuntimeWebViewFragment;
import com.alibaba.lightapp.runtime.fragment.ViewPagerFragment;
import com.alibaba.lightapp.runtime.fragment.ViewPagerFragmentFactory;
import com.alibaba.lightapp.runtime.fragment.WebViewFragmentFactory;
import com.alibaba.lightapp.runtime.helper.ClientContainerHelper;
import com.alibaba.lightapp.runtime.idl.model.AppStatementModel;
import com.alibaba.lightapp.runtime.model.WebViewModel;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeLog;
import com.alibaba.lightapp.runtime.monitor.RuntimePerformanceMagician;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.delegate.DrawerModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.plugin.delegate.StatusBarModel;
import com.alibaba.lightapp.runtime.plugin.delegate.TabModel;
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils;
import com.alibaba.lightapp.runtime.preload.PreloadManager;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.alibaba.lightapp.runtime.webview.WebViewAguaConfigHelper;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.TrackerHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebViewActivity extends WebViewBaseActivity implements IFragmentCallback,INuvaContext, DrawerDelegate.Listener, TransitionDelegate.Listener, NavBarDelegate.Listener, NavMessageQueue.INavMessageContext, RimetWebView.IRimetWebViewCallback, IToolBarControler, IShare {

    /**
     * Replaced by the intent's "webview_extras" bundle when one is present. It is passed to the
     * current page for share handling and exposed through getExtras.
     */
    private Bundle mExtras = new Bundle();
    private TransitionDelegate mTransitionDelegate;
    protected NavBarDelegate mActionBarDelegate;
    /**
     * Package-private so CommonWebViewActivity$2 can read it. It is restored from saved state,
     * updated by updateActionBarByUrl, and reset to the top page's url on every back stack change.
     */
    String url = null;
    private int mThemeId = -1;
    private DrawerDelegate mDrawerDelegate;
    private NavMessageQueue mNavMessageQueue;
    private PhotoDelegate mPhotoDelegate;
    private CommentDelegate mCommentDelegate;
    private StickPageDelegate mStickPageDelegate;
    private FragmentManager mFragmentManager;
    /**
     * The loading overlay and its icon and text, bound in onCreate and filled by showLoadingPage.
     */
    RelativeLayout loadingLayout;
    ImageView miniAppIcon;
    TextView tipsText;
    /**
     * Taken from the "is_finish_activity" flag of the webview extras. A "finish_activity" local
     * broadcast closes this screen only while this is true.
     */
    private boolean finishOnBroadcast = false;
    /**
     * Set from the "from_work_stat" extra. When true, onDestroy sends the "exit_work_stat_webview"
     * local broadcast.
     */
    private boolean fromWorkStat = false;
    private LocalBroadcastManager localBroadcastManager;
    protected RimetWebView mWebView;
    /** The live player the page embeds (biz.live). */
    public final unnamed.LivePlayerDelegate liveDelegate = new unnamed.LivePlayerDelegate();
    /**
     * Comes from the "page_name" intent extra. When non-empty it overrides the base class page
     * name in getPageName.
     */
    private String mPageSeerName;

    /**
     * Checked first by getActionTitle. While it is empty, the title falls through to the nav bar
     * and then to the top page.
     */
    private String mActionTitle = "";

    /**
     * Holds every fragment this activity owns, keyed by nav id, whether it is shown, hidden under
     * another page, or preloaded and not yet shown. A ConcurrentHashMap lets destroyFragments
     * remove entries while it iterates the key set.
     */
    protected Map<String,BaseRuntimeFragment> mAllFrags= new ConcurrentHashMap<>();

    /**
     * Maps a parent nav id to the ids that parent preloaded, appended in call order, so duplicates
     * are possible. A page counts as orphaned when no list contains its id.
     */
    protected Map<String,List<String>> mPreloadLists= new ConcurrentHashMap<>();

    /**
     * Holds ids created by preload or tab init that have not been shown yet. They get
     * handleActivityOnPause in onPause, and an id leaves the list once shown or recycled.
     */
    protected List<String> mNewBornList=new ArrayList<>();

    /**
     * The home page always uses the fixed id "home_page". Push and preload refuse that id as a
     * target, so the home entry is never replaced.
     */
    private  void registerHomeFragment(BaseRuntimeFragment baseFragment){
        baseFragment.setNavId("home_page");
        mAllFrags.put("home_page",baseFragment);
    }

    /**
     * After each back stack change, whether from a push or a pop, the new top page gets
     * handleNavResume and its url becomes this activity's url.
     */
    private void listenBackStack(){
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BaseRuntimeFragment currentFragment=currentFragment();
                if(currentFragment!=null){
                    currentFragment.handleNavResume();
                    url=currentFragment.getUrl();
                }
            }
        });
    }


    /*
    动态存储轻应用appid micro_app 和 agentId micro_agent
     */
    private void packageAppInfo(long appId, long agentId) {
        // Both the safe tunnel entry and the cached app info are keyed by url, so this must run
        // after validateIntent has set it.
        boolean isFromOa = getIntent().getBooleanExtra("micro_from_oa",false);
        setSafeTunnelAppInfo(appId);
        RuntimeAppInfoCacheMananger.getInstance().packageMicroAppInfo(url, appId, agentId, isFromOa);
    }

    private void setSafeTunnelAppInfo(long appId){
        // The id is registered as a string. When no id was found, the sentinel Long.MAX_VALUE is
        // passed through as its decimal text.
        SafeTunnelManager.getInterfaceImpl().setSafeTunnelAppInfoByAppId(url, String.valueOf(appId));
    }


    private void applyTheme(String url) {
        if (TextUtils.isEmpty(url)) {
            setTheme(R.style.DtTheme_NoTitle_HasImmersiveStatusBar);
            return ;
        }
        try {
            Uri uri = Uri.parse(url);
            // On an opaque uri, such as one with the mailto scheme, getQueryParameter throws
            // UnsupportedOperationException. The catch below then falls back to the default theme.
            boolean fullScreen = TextUtils.equals(uri.getQueryParameter("dd_full_screen"), "true");
            if (!uri.isOpaque() && fullScreen && WebViewAguaConfigHelper.checkUrlIMMStatusBar(uri.getHost() + uri.getPath())) {
                RuntimeTrace.trace(TAG, this.url, "activity onCreate", "imm status bar");
                setTheme(R.style.DtTheme_Normal_WebViewImmersiveStatusBar);
                return;
            }
            setTheme(R.style.DtTheme_NoTitle_HasImmersiveStatusBar);
        } catch (Exception e) {
            setTheme(R.style.DtTheme_NoTitle_HasImmersiveStatusBar);
        }
    }

    private static final String TAG = "RuntimeStart";

    /**
     * Scans every parent's preload list for navId and recycles the page only when no list holds
     * it. Empty ids are ignored. For example, with lists {a:[b,c]}, c is kept and d is recycled.
     */
    private synchronized void recyclePreloadIfOrphan(String navId){
        if(TextUtils.isEmpty(navId)){
            return;
        }
        boolean isOrphan=true;
        for(String parentNavId:mPreloadLists.keySet()){
            List<String> preloads=mPreloadLists.get(parentNavId);
            int size=preloads.size();
            for(int i=0;i<size;i++) {
                if(navId.equals(preloads.get(i))){
                    isOrphan=false;
                    break;
                }
            }
            if(!isOrphan){
                break;
            }

        }
        if(isOrphan){
            recycleFragment(navId);
        }
    }

    /**
     * Resolves url and returns false when this activity should not show it; onCreate then finishes
     * at once. The url comes from saved state first, then the "url" extra, then the intent data.
     * The checks that follow either reject the url or hand it to another handler (business scheme,
     * weex, hs web, feeds) and return false.
     */
    private boolean validateIntent(Intent intent, Bundle savedInstanceState) {

        // url is filled only while it is still empty, so a value that is already set is kept.
        if (null != intent && TextUtils.isEmpty(url)) {
            if (savedInstanceState != null) {
                url = savedInstanceState.getString("url_destroy_key");
            } else {
                Uri uri = intent.getData();
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    if (bundle.containsKey("url")) {
                        url = bundle.getString("url");
                    }
                    // The url is written to preferences under "url" even when the bundle lacks
                    // that key and url is still null.
                    PreferenceUtils.setString(this.getApplicationContext(), "url", url);
                    if (bundle.containsKey("webview_extras"))
                    {
                        mExtras=bundle.getBundle("webview_extras");
                        finishOnBroadcast=mExtras.getBoolean("is_finish_activity",false);
                    }
                } else if (null != uri) {
                    url = uri.toString();
                }
            }
        }

        if (SchemeHelper.getInstance().handleBusinessUrl(this, url)){
            return false;
        }

        if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey("from_work_stat")) {
            fromWorkStat = intent.getExtras().getBoolean("from_work_stat");
        }
        if (TextUtils.isEmpty(url)) {
            AndTools.showToast(R.string.url_not_null_tip);
            return false;
        }

        // A devtool url is rejected with a toast instead of being loaded here.
        if (EntryChooser.checkDevTool(url)) {
            AndTools.showToast("app weex devtool");
            return false;
        }

        // When the url should open as a weex page, EntryChooser starts that page itself, and this
        // activity closes.
        if(EntryChooser.startWeexPage(this,url,getIntent())){
            RuntimeTrace.trace(TAG, url, "activity onCteate", "should start with weex");
            return false;
        }


        // An hs web url is re-launched in the dedicated hs web view with only the url passed
        // along.
        if (HsWebHelper.getHsWebSchemeInfo(url).isHsWeb) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonHsWebView(this, bundle);
            return false;
        }

        // A feeds url is rejected only when openWebWindow reports that it handled the url.
        // Otherwise this container loads it as usual.
        if (UCFeedsInterface.getInterfaceImpl().isFeedsUrl(url)) {
            boolean process = UCFeedsInterface.getInterfaceImpl().openWebWindow(url, extrasOf(intent));
            if (process) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles the three actions registered in registerLocalReceiver. Broadcasts that arrive after
     * destroy are dropped.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isDestroyed()){
                return;
            }
            if ("finish_activity".equals(intent.getAction())) {
                if (finishOnBroadcast) {
                    finish();
                }
            } else if ("auto_check_in".equals(intent.getAction())) {
                BaseRuntimeFragment baseFragment = currentFragment();
                if (baseFragment == null) {
                    return;
                }
                baseFragment.dispatchEvent("autoCheckIn", new JSONObject());
            } else if ("xuexi_feeds_action".equals(intent.getAction())) {
                // An event name is required. Data that is not valid JSON is replaced with an empty
                // object before it is dispatched to the top page.
                String bizEvent = intent.getStringExtra("xuexi_feeds_biz_event");
                if (StringUtil.isEmpty(bizEvent)) {
                    return;
                }
                BaseRuntimeFragment baseFragment = currentFragment();
                if (baseFragment == null) {
                    return;
                }
                JSONObject data;
                try {
                    data = new JSONObject(intent.getStringExtra("xuexi_feeds_biz_data"));
                } catch (JSONException e) {
                    data = new JSONObject();
                }
                baseFragment.dispatchEvent(bizEvent, data);
            }
        }
    };


    /**
     * An active drawer takes priority over the top page. When neither exists the result is "",
     * which triggerMessage then passes to the queue.
     */
    @Override
    public String getCurrentNavId() {
        if (mDrawerDelegate != null && mDrawerDelegate.isActive()) {
            return mDrawerDelegate.getNavId();
        }
        BaseRuntimeFragment baseFragment = currentFragment();
        if (baseFragment != null) {
            return baseFragment.getNavId();
        }
        return "";
    }



    @Override
    public Context getContext() {
        return this;
    }



    public int getCurrentThemeId() {
        return mThemeId;
    }

    /**
     * The top page's url is preferred, because pages can change url after launch. The field is
     * used only when no page is on the back stack yet.
     */
    @Override
    public String getUrl() {
        if (currentFragment() != null) {
            return currentFragment().getUrl();
        }
        return url;
    }

    /**
     * Keeps the field, the nav bar and the stick-page state in line with the url the page has
     * moved to.
     */
    @Override
    public void updateActionBarByUrl(String newUrlStr) {
        url = newUrlStr;
        if (mActionBarDelegate != null) {
            mActionBarDelegate.updateNavBarByUrl(url);
        }
        if (mStickPageDelegate != null) {
            mStickPageDelegate.changeUrl();
        }
    }

    /**
     * This call and the next three forward to the NavMessageQueue created in onCreate, so none of
     * them may run before onCreate.
     */
    @Override
    public List<NavMessageQueue.NavMessage> fetchMessage(String navId) {
        return mNavMessageQueue.fetch(navId);
    }

    @Override
    public void postMessage(List<String> targets, NavMessageQueue.NavMessage message) {
        mNavMessageQueue.push(targets, message);
    }

    @Override
    public void consumeMessage(long messageId) {
        mNavMessageQueue.consume(messageId);
    }

    /**
     * Asks the queue to deliver pending messages for whichever page is current, using the drawer's
     * id while the drawer is active.
     */
    @Override
    public void triggerMessage() {
        mNavMessageQueue.trigger(getCurrentNavId());
    }

    /**
     * A message addressed to the drawer's nav id goes to the drawer. Any other id must be in
     * mAllFrags and receives a "message" event carrying the message as JSON. Unknown ids are
     * dropped silently.
     */
    @Override
    public void tryDeliver(String navId, NavMessageQueue.NavMessage message) {
        if (message == null || TextUtils.isEmpty(navId)) {
            return;
        }
        if (navId.equals(mDrawerDelegate.getNavId())) {
            mDrawerDelegate.deliverMessage(message);
        } else {
            BaseRuntimeFragment targetFrag=mAllFrags.get(navId);
            if(targetFrag!=null) {
                targetFrag.dispatchEvent("message", message.toJSON());
            }
        }
    }

    /**
     * A target is valid when it is the drawer or any owned page, including preloaded pages that
     * are not shown.
     */
    @Override
    public boolean isValidTarget(String navId) {
        if (TextUtils.isEmpty(navId)) {
            return false;
        }
        if (mDrawerDelegate != null && navId.equals(mDrawerDelegate.getNavId())) {
            return true;
        }
        return mAllFrags.containsKey(navId);

    }

    /**
     * State 0 resumes the top page's nav lifecycle and state 1 pauses it. Every state, including
     * other values, is also forwarded to the page as a "drawer" event shaped like {"state": 1}.
     */
    @Override
    public void onDrawerStateChanged(int state) {
        BaseRuntimeFragment baseFragment = currentFragment();
        if (baseFragment != null) {
            if (state == 0) {
                baseFragment.handleNavResume();
            } else if (state == 1) {
                baseFragment.handleNavPause();
            }
            JSONObject data = new JSONObject();
            try {
                data.put("state", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            baseFragment.dispatchEvent("drawer", data);
        }
    }


    /**
     * The title is taken from the first non-empty source: the explicit action title, then the nav
     * bar title, then the top page's title.
     */
    @Override
    public String getActionTitle() {
        if (!TextUtils.isEmpty(mActionTitle)) {
            return mActionTitle;
        }
        if (null != mActionBarDelegate && !TextUtils.isEmpty(mActionBarDelegate.getActionBarTitle())) {
            return mActionBarDelegate.getActionBarTitle();
        }
        return currentFragment().getTitle();
    }

    @Override
    public String getPageName() {
        if (!TextUtils.isEmpty(mPageSeerName)) {
            return mPageSeerName;
        }
        return super.getPageName();
    }

    /**
     * Long.MAX_VALUE means no "micro_app" extra was given. Unlike resolveMicroAppIds, this method
     * does not look at the url query.
     */
    @Override
    public long getAppId() {
        return getIntent().getLongExtra("micro_app", Long.MAX_VALUE);
    }

    /**
     * Intent extras win; the dd_appid and dd_agentid query parameters fill only ids still at the
     * Long.MAX_VALUE sentinel. For example, with no extras and a url ending in ?dd_appid=12, the
     * app id becomes 12 and the agent id stays Long.MAX_VALUE. Non-numeric values keep the
     * sentinel. The final pair is cached against url through packageAppInfo.
     */
    private void resolveMicroAppIds() {
        long appId = getIntent().getLongExtra("micro_app", Long.MAX_VALUE);
        long agentId = getIntent().getLongExtra("micro_agent", Long.MAX_VALUE);


        mPageSeerName = getIntent().getStringExtra("page_name");
        LightLogUtil.d("CommonWebViewActivity", "mPageSeerName = " + mPageSeerName);

        // if microAppId is not provided explicitly, try query path
        if (!TextUtils.isEmpty(url)) {
            Uri microUri = Uri.parse(url);
            String dd_appid = null, dd_agentid = null;
            try {
                dd_appid = microUri.getQueryParameter("dd_appid");
                dd_agentid = microUri.getQueryParameter("dd_agentid");
            } catch (UnsupportedOperationException ex) {
                ex.printStackTrace();
            }

            if (appId == Long.MAX_VALUE && !TextUtils.isEmpty(dd_appid)) {
                try {
                    appId = Long.valueOf(dd_appid);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    appId = Long.MAX_VALUE;
                }
            }
            if (agentId == Long.MAX_VALUE && !TextUtils.isEmpty(dd_agentid)) {
                try {
                    agentId = Long.valueOf(dd_agentid);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    agentId = Long.MAX_VALUE;
                }
            }
        }
        // if micro appid is not defined, use undefined action title
        if (Long.MAX_VALUE == appId || 0 == appId) {
            mActionTitle = "";
        }

        packageAppInfo(appId, agentId);
    }



    @Override
    public INuvaContext getNuvaContext() {
        return this;
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    /**
     * The order here matters. The url is resolved before super.onCreate and the theme, and the
     * theme is applied before setContentView. mFragmentManager is assigned before addHomeFragment
     * and listenBackStack use it. The message queue exists before any page is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RuntimeStatistics.initCommonWebStatistics();
        WebViewController.open();

        boolean validated = validateIntent(getIntent(), savedInstanceState);
        // super.onCreate still runs on the failure path because Android requires it even when the
        // activity finishes immediately.
        if (!validated) {
            super.onCreate(savedInstanceState);
            RuntimeTrace.trace(TAG, url, "activity onCreate", "intent data validate fail");
            finish();
            return;
        }

        RuntimePerformanceMagician.getInstance().setRuntimeOnCreateTime(url, System.currentTimeMillis());

        // App ids are resolved after the url and before the base class is created.
        resolveMicroAppIds();
        super.onCreate(savedInstanceState);

        applyTheme(url);
        setContentView(R.layout.activity_drawer_common_webview);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        miniAppIcon = (ImageView) findViewById(R.id.miniapp_icon);
        tipsText = (TextView) findViewById(R.id.tv_tips);



        mStickPageDelegate = new StickPageDelegate(this, this);
        mStickPageDelegate.onCreate();

        // The stick-page delegate is created first because the nav bar delegate takes it in.
        mActionBarDelegate = new NavBarDelegate(this).setStickPageDelegate(mStickPageDelegate);
        mActionBarDelegate.setListener(this);
        mActionBarDelegate.setIToolBarControler(this);
        mActionBarDelegate.onCreate();

        // The nav bar is styled from the launch url before any page has loaded.
        mActionBarDelegate.updateNavBarByUrl(url);

        mDrawerDelegate = new DrawerDelegate(this);
        mDrawerDelegate.setListener(this);
        mDrawerDelegate.onCreate();

        mTransitionDelegate = new TransitionDelegate(this);
        mTransitionDelegate.setListener(this);
        mTransitionDelegate.onCreate();

        mPhotoDelegate = new PhotoDelegate(this);
        mPhotoDelegate.onCreate();

        mCommentDelegate = new CommentDelegate(this);
        mCommentDelegate.onCreate();

        mNavMessageQueue = new NavMessageQueue(this);

        setupBottomButton();

        mFragmentManager = getFragmentManager();
        // add home page fragment
        addHomeFragment();
        listenBackStack();

        // clear cache
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // The image memory cache is cleared each time a container is created.
        imageMagician.clearMemoryCache(0L);

        registerLocalReceiver();

        RuntimeTrace.trace(TAG, url, "activity onCteate", "activity onCreate completed");

        RuntimeLog.getInstance().clearRuntimeLog();
        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onCreate");

        // Runs after all setup, so the intent data is patched from the fully resolved url.
        fixIntentData();

        TrackerHelper.putBizPage(this, getPageName(), "web_container");
        // mWebView must have been set through onWebViewInit by this point, since it is
        // dereferenced here.
        TrackerHelper.putPageInfo(this, "container_id", mWebView.getContainerId());
    }

    private void setupBottomButton() {
        // Shown only when the "show_bottom_botton" extra is true. A tap logs the click, calls
        // nav2CreateOrgPage with fromSighUp set to false, and closes this screen.
        if (getIntent().getBooleanExtra("show_bottom_botton", false)) {
            findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoraemonTools.getStatistics().ctrlClicked("org_register_enter");
                    Bundle bb = new Bundle();
                    bb.putBoolean("fromSighUp", false);
                    ContactInterface.getInterfaceImpl().nav2CreateOrgPage(CommonWebViewActivity.this, bb);
                    finish();
                }
            });
        }
    }

    /**
     * Paired with the unregister in onDestroy. localBroadcastManager stays null unless this has
     * run, and sendExitWorkStat depends on that.
     */
    private void registerLocalReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("finish_activity");
        localIntentFilter.addAction("auto_check_in");
        localIntentFilter.addAction("xuexi_feeds_action");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, localIntentFilter);
    }

    /**
     * Creates a tab group page from the configuration without showing it. The page is preloaded,
     * marked new-born, and stored under the group id. A group id that is already in mAllFrags
     * fails with "tabs exits". Nothing happens when the configuration is null, there is no current
     * page, or the current page has no nav id.
     */
    private void initTab(TabConfiguration tabConfiguration){
        BaseRuntimeFragment currentFragment=currentFragment();
        if(currentFragment==null){
            return;
        }
        String currentNavId=currentFragment.getNavId();
        if(TextUtils.isEmpty(currentNavId)){
            return;
        }

        if(tabConfiguration!=null){
            String tabNavId=tabConfiguration.getGroupId();
            BaseRuntimeFragment targetFrag=mAllFrags.get(tabNavId);
            if(targetFrag!=null){
                if(mTabModel!=null){
                    mTabModel.callbackInitFail("tabs exits");
                }
                return;
            }
            FragmentFactory baseFragmentFactory=new ViewPagerFragmentFactory();
            targetFrag=baseFragmentFactory.factory(tabConfiguration);
            targetFrag.setFragmentCallback(this);
            targetFrag.preLoad(this);
            targetFrag.setNavId(tabNavId);
            mNewBornList.add(tabNavId);
            mAllFrags.put(tabNavId,targetFrag);
        }

    }

    /**
     * Builds the first page from url and any preload model in the intent. The transaction is
     * executed at once, so currentFragment can see the page immediately. The tag and the back
     * stack name are both "home_page", and currentFragment looks pages up by back stack entry
     * name.
     */
    private   void addHomeFragment(){
        WebViewModel webViewModel=new WebViewModel();
        webViewModel.setUrl(url);
        if(getIntent().hasExtra("intent_key_preload_model")) {
            webViewModel.setPreloadModel((PreloadModel) getIntent().getSerializableExtra("intent_key_preload_model"));
        }
        RuntimeWebViewFragment runtimeWebViewFragment= RuntimeWebViewFragment.newInstance(webViewModel);
        runtimeWebViewFragment.setFragmentCallback(this);
        runtimeWebViewFragment.preLoad(this);
        registerHomeFragment(runtimeWebViewFragment);
        FragmentTransaction fragmentTransaction=mFragmentManager.beginTransaction();
        String tag=resolveTag("home_page");
        fragmentTransaction.add(R.id.fragment_container,runtimeWebViewFragment,tag);
        fragmentTransaction.addToBackStack(tag);
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws once
        // state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
        navStack.push("home_page");
    }


    private boolean isPreloadSwitchOn(){
        return getIntent().getBooleanExtra("intent_key_preload_switch",false);
    }




    /**
     * A third-party auth result with error code -2 is reported only when the
     * "nav_webview_from_model" extra is 1. A missing extra reads as 0 and reports nothing.
     */
    private void notifyAuthCanceled(){
        Intent intent =getIntent();
        if(intent!=null&&intent.getExtras()!=null) {
            int navSource=intent.getExtras().getInt("nav_webview_from_model");
            if(navSource==1){
                Dt3rdPartyAuthObject object=new Dt3rdPartyAuthObject();
                object.setErrorCode(-2);
                IMInterface.getInterfaceImpl().notifyDt3rdPartyAuthResult(this,object);
            }
        }
    }

    /**
     * The page gets the first chance to handle back. After that, a multi-page stack pops one
     * level, and only at the last page does the screen leave. While the page is stuck, the last
     * page opens the fixed url in a new cleared task and moves this task back. With the preload
     * switch on, it keeps the task alive. Otherwise it reports auth cancel and finishes. Below
     * Lollipop it always reports and finishes.
     */
    @Override
    public void onBackPressed() {
        if (isDestroyed()) {
            return;
        }

        RuntimeTrace.trace(TAG, url, "activity onBackPressed", "activity onBackPressed");

        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_obBackPress");

        // The close button is shown on every back press, even one the page then consumes.
        if (mActionBarDelegate != null) {
            mActionBarDelegate.showCloseButton();
        }
        BaseRuntimeFragment baseFragment = currentFragment();
        if (baseFragment != null && baseFragment.handleBackPressed()) {
            return;
        }
        // More than one entry means at least one page has been pushed above home.
        if (mFragmentManager.getBackStackEntryCount() > 1) {
            popPageInternal(null);
            return;
        }

        RuntimeTrace.trace(TAG, url, "activity onBackPressed", "activity onBackPressed completed");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mStickPageDelegate != null && mStickPageDelegate.isOnStick()) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                        .from(getContext())
                        .to("https://qr.app.example/home.html", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                return intent;
                            }
                        });
                MultiTaskManager.moveTaskToBack(this, true, true);
                TraceUtils.trace("H5", "stickPage===", "mStickPageDelegate != null && mStickPageDelegate.isOnStick()");
            } else if (isPreloadSwitchOn()) {
                // keep the page alive for preload instead of finishing
                PreloadManager.getInstance().updatePreloadModel(this,getIntent().getExtras());
                PreloadManager.getInstance().postPreloadPageKeepAlive(getIntent().getExtras());
                // The task is moved back instead of finishing, so this activity and its pages stay
                // alive for the preload manager.
                MultiTaskManager.moveTaskToBack(this, true, true);
            } else {
                notifyAuthCanceled();
                finish();
            }
        } else {
            TraceUtils.trace("H5", "stickPage===", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
            notifyAuthCanceled();
            finish();
        }
    }

    /**
     * Called by the transition delegate's listener once a type 3 transition ends. The fragment
     * swap happens only at that point.
     */
    @Override
    public void onTransitionFinished(String navId, NavModel.NavAnimInfo animInfo) {
        showFragment(navId, animInfo);
    }

    /**
     * Receives the page's web view; onCreate reads its container id.
     */
    @Override
    public void onWebViewInit(RimetWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (null != getResources()) {
            getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        }
    }

    /**
     * Maps a requested model class to the object that serves it. The nav and tab models live here,
     * the other three come from the nav bar and drawer delegates, and unknown classes give null.
     */
    @Override
    public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> type) {
        if (NavModel.class.equals(type)) {
            return mNavModel;
        } else if (TabModel.class.equals(type)) {
            return mTabModel;
        } else if (NavigationModel.class.equals(type)) {
            return mActionBarDelegate.provideDelegateModel();
        } else if (DrawerModel.class.equals(type)) {
            return mDrawerDelegate.provideDelegateModel();
        } else if (StatusBarModel.class.equals(type)) {
            return mActionBarDelegate.provideStatusBarModel();
        }
        return null;
    }

    /**
     * Unlike onBackPressed, this skips the stick-page and preload paths and fires no nav
     * callbacks. A page that handles the call wins. Otherwise the top back stack entry is popped,
     * or the activity finishes when only one page is left.
     */
    @Override
    public void goBack() {
        if (isDestroyed()) {
            return;
        }
        BaseRuntimeFragment baseFragment = currentFragment();
        if (baseFragment != null && baseFragment.handleGoBack()) {
            return;
        }
        if (mFragmentManager.getBackStackEntryCount() > 1) {
            // The pop does nothing while saved state is pending; see popBackStackTo.
            popBackStackTo(null, 0);
            return;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent may carry no data, so its data is patched from url again.
        fixIntentData();
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // The photo delegate is released once the context menu closes, because it is only needed
        // while the menu is open.
        if (mPhotoDelegate != null) {
            mPhotoDelegate.onDestroy();
        }

        RuntimeTrace.trace(TAG, url, "activity onContextMenuClosed", "activity onContextMenuClosed completed");
    }

    /**
     * Teardown runs in this order: the web view controller, then the pages through
     * onFinishCleanup, the tunnel cache, pending messages, the delegates and the local receiver.
     * The per-url timing entry and the cached micro app info are cleared near the end.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        WebViewController.close();
        onFinishCleanup();

        SafeTunnelManager.getInterfaceImpl().destroyCache();
        if(mNavMessageQueue!=null) {
            mNavMessageQueue.clearAll();
        }
        if(mDrawerDelegate!=null) {
            mDrawerDelegate.onDestroy();
        }
        if(mPhotoDelegate!=null) {
            mPhotoDelegate.onDestroy();
        }
        if (mCommentDelegate != null) {
            mCommentDelegate.onDestroy();
        }
        if (mStickPageDelegate != null) {
            mStickPageDelegate.onDestroy();
        }
        if (localBroadcastManager != null && localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }

        RuntimeTrace.trace(TAG, url, "activity onDestroy", "activity onDestroy completed");

        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onDestroy");

        RuntimePerformanceMagician.getInstance().clearRuntimeOnCreateTime(url);

        RuntimeAppInfoCacheMananger.getInstance().resetMicroAppInfo();

        if (fromWorkStat) {
            sendExitWorkStat();
        }

        RuntimeLog.getInstance().clearRuntimeLog();
    }

    /**
     * The page may consume the key before the base class sees it. For back, the close button is
     * shown first, and the nav bar is told only when something handled the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseRuntimeFragment baseFragment = currentFragment();
        if (KeyEvent.KEYCODE_BACK == keyCode && null != mActionBarDelegate) {
            mActionBarDelegate.showCloseButton();
        }

        RuntimeTrace.trace(TAG, url, "activity onKeyDown", "activity onKeyDown completed");

        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onKeyDown");

        boolean handled = ((null != baseFragment && baseFragment.handleKeyDown(keyCode, event))
                || super.onKeyDown(keyCode, event));

        if (handled && KeyEvent.KEYCODE_BACK == keyCode && null != mActionBarDelegate) {
            mActionBarDelegate.onBackPressed();
        }

        return handled;
    }

    /**
     * Building the context menu is delegated to the photo delegate. An Exception is reported as a
     * warning alarm with its message, and any other Throwable is only printed, so neither escapes
     * this method.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (mPhotoDelegate != null) {
            try {
                mPhotoDelegate.createContextMenu(menu, v, menuInfo);
            } catch (final Exception e) {
                Map<String, String> ex = new HashMap<>();
                ex.put("error_desc", e.getLocalizedMessage());
                ex.put("category", "NullPointerException");
                ex.put("item", "onCreateContextMenu");
                ex.put("boolean", mPhotoDelegate != null ? "true" : "false");
                AlarmManager.getInstance().warn(ex);
                e.printStackTrace();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }

        RuntimeTrace.trace(TAG, url, "activity onCreateContextMenu", "activity onCreateContextMenu completed");
    }

    /**
     * Results go only to the top page; hidden and preloaded pages never see them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseRuntimeFragment baseFragment = currentFragment();
        if (baseFragment != null) {
            baseFragment.handleActivityResult(requestCode, resultCode, data);
        }

        RuntimeTrace.trace(TAG, url, "activity onActivityResult", "activity onActivityResult completed");
    }

    /**
     * The saved url lets validateIntent rebuild the page when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save current url
        outState.putString("url_destroy_key", this.url);

        RuntimeTrace.trace(TAG, url, "activity onSaveInstanceState", "activity onSaveInstanceState completed");
    }

    /**
     * Preloaded pages that were never shown are paused as well. They are not added to the fragment
     * manager, so they get no lifecycle calls from it.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        pauseNewBornFragments();
        mDrawerDelegate.onPause();

        RuntimeTrace.trace(TAG, url, "activity onPause", "activity onPause completed");

        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();

        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onStop");
    }

    /**
     * An active drawer resumes instead of the page. Otherwise the top page gets handleNavResume.
     */
    @Override
    public void onResume() {
        super.onResume();

        setUseBaseUt(false);
        if (mDrawerDelegate.isActive()) {
            mDrawerDelegate.onResume();
        } else {
            BaseRuntimeFragment baseFragment = currentFragment();
            if (baseFragment != null) {
                baseFragment.handleNavResume();
            }
        }

        RuntimeTrace.trace(TAG, url, "activity onResume", "activity onResume completed");

        RuntimeLog.getInstance().addRuntimeLifeCycle("activity_onResume");
    }

    @Override
    public void onRightClick() {
        onRightMenuClick();
    }

    /**
     * Subclasses may override this. By default the extras are passed to the top page's share
     * handling.
     */
    protected void onRightMenuClick() {
        BaseRuntimeFragment baseFragment = currentFragment();
        if (baseFragment != null) {
            baseFragment.handleRightClickForShare(mExtras);
        }
    }

    /**
     * Nothing is sent when the local receiver was never registered.
     */
    private void sendExitWorkStat() {
        Intent intent = new Intent("exit_work_stat_webview");
        if (localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }


    /**
     * Queued messages for the page are cleared before it is destroyed, so the queue keeps nothing
     * for a dead page.
     */
    protected void destroyFragment(BaseRuntimeFragment baseFragment){
        if(baseFragment!=null){
            mNavMessageQueue.clear(baseFragment.getNavId());
            baseFragment.handleActivityOnDestroy();
        }

    }

    /** Destroys the pages when the screen goes; a screen that must wait for its page first puts this off. */
    protected void onFinishCleanup() {
        destroyFragments();
    }

    /**
     * Destroys every owned page, shown or preloaded, then clears all three tracking structures.
     * Removing entries inside the loop is allowed because mAllFrags is a ConcurrentHashMap.
     */
    protected void destroyFragments(){
        for(String navId:mAllFrags.keySet()) {
            BaseRuntimeFragment baseFragment=mAllFrags.get(navId);
            destroyFragment(baseFragment);
            mAllFrags.remove(navId);
        }
        mAllFrags.clear();
        mPreloadLists.clear();
        mNewBornList.clear();
    }

    /**
     * Events go only to the top page; the drawer and hidden pages are skipped.
     */
    @Override
    public void dispatchEvent(String eventName, JSONObject data) {
        BaseRuntimeFragment baseFragment=currentFragment();
        if(baseFragment!=null){
            baseFragment.dispatchEvent(eventName,data);
        }
    }


    /**
     * A focused view is needed for its window token. When nothing has focus, the keyboard is left
     * as it is.
     */
    private void hideKeyboard() {
        InputMethodManager keyBorad = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyBorad != null && getCurrentFocus() != null) {
            keyBorad.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void setMenuShow(boolean show) {
        if (mActionBarDelegate != null) {
            mActionBarDelegate.setMenuShow(show);
        }
    }

    /**
     * Only the "stick_page_unit" content is acted on; all other values are ignored.
     */
    public void share(String shareContent) {
        if ("stick_page_unit".equals(shareContent)) {
            stickPage();
        }
    }

    /**
     * The menu stays hidden while the error nav bar is shown.
     */
    @Override
    public void showErrorPageNavBar(String url) {
        if (mActionBarDelegate != null) {
            mActionBarDelegate.showErrorPageNavBar(url);
            mActionBarDelegate.setMenuShow(false);
        }
    }

    public boolean isOnStick() {
        if (mStickPageDelegate != null) {
            return mStickPageDelegate.isOnStick();
        }
        return false;
    }

    /**
     * A toast appears when the page is still not stuck after the attempt.
     */
    @Override
    public void stickPage() {
        if (mStickPageDelegate != null) {
            mStickPageDelegate.stickPage();
            if (!mStickPageDelegate.isOnStick()) {
                AndTools.showToast(R.string.dt_open_application_tost);
            }
        }
    }


    /**
     * Shows an already created page on top of the current one. It works only for a target that is
     * in mAllFrags and not yet added. The current page is paused and hidden, the target is added
     * under its tag with the requested animations and committed at once, then pushed onto navStack
     * and taken off the new-born list. Every other case, including a destroyed activity, reports
     * failure through callbackGo.
     */
    private void showFragment(String navId, NavModel.NavAnimInfo animInfo){
        boolean isGoSucceeded = false;
        BaseRuntimeFragment baseFragment =currentFragment();
        if(baseFragment!=null&&!isDestroyed()){
            String id=baseFragment.getNavId();
            List<String> preLoadList=mPreloadLists.get(id);
            BaseRuntimeFragment targetFragment=mAllFrags.get(navId);
            if(targetFragment!=null) {
                if(!targetFragment.isAdded()) {
                    baseFragment.handleNavPause();
                    String tag = targetFragment.getTag();
                    if (TextUtils.isEmpty(tag)) {
                        tag = resolveTag(navId);
                    }
                    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    // Four animation ids set enter, exit, pop-enter and pop-exit, and two set only
                    // enter and exit. Any other length plays the default transition.
                    if(animInfo!=null&& animInfo.res!=null&&animInfo.res.length>0) {
                        if(animInfo.res.length==4) {
                            fragmentTransaction.setCustomAnimations(animInfo.res[0],animInfo.res[1],animInfo.res[2],animInfo.res[3]);
                        }else if(animInfo.res.length==2){
                            fragmentTransaction.setCustomAnimations(animInfo.res[0],animInfo.res[1]);
                        }
                    }
                    fragmentTransaction.hide(baseFragment).add(R.id.fragment_container, targetFragment, tag).addToBackStack(tag)
                            .commitAllowingStateLoss();
                    // The transaction is executed at once, so currentFragment and the back stack
                    // listener see the new page before callbackGo runs.
                    mFragmentManager.executePendingTransactions();
                    isGoSucceeded = true;
                    navStack.push(navId);
                    removeNewBorn(navId);
                }
            }

        }
        callbackGo(isGoSucceeded, navId);
    }

    private void removeNewBorn(String navId){
        mNewBornList.remove(navId);
    }

    /**
     * Frees a page and, recursively, every page it preloaded, then removes its id from all other
     * preload lists. A page still in navStack is never recycled; the attempt is only logged. For
     * example, with lists {a:[b], b:[c]}, recycling b destroys b, drops b's list, recycles c, and
     * leaves a with an empty list.
     */
    private synchronized void recycleFragment(String navId){
        if(TextUtils.isEmpty(navId)){
            return;
        }
        BaseRuntimeFragment targetFrag;
        if(mAllFrags.containsKey(navId)){
            if(navStack.contains(navId)){
                Log.e("Nav", "Trying to recycling a frame in the stack");
            }else {
                targetFrag=mAllFrags.remove(navId);
                if(targetFrag!=null){
                    targetFrag.handleActivityOnDestroy();
                }
                mNewBornList.remove(navId);
                List<String> preLoads=mPreloadLists.get(navId);
                mPreloadLists.remove(navId);
                if(preLoads!=null){
                    for(String preLoad:preLoads){
                        recycleFragment(preLoad);
                    }
                }
                for(String parentNavId:mPreloadLists.keySet()){
                    List<String> preLoads2=mPreloadLists.get(parentNavId);
                    if(preLoads2!=null){
                        // Every copy of the id is removed, because repeated preloads append the
                        // same id to a parent's list again.
                        while (preLoads2.remove(navId)) {}
                    }
                }
            }
        }
    }

    /**
     * The failure text names the id, for example "failed (id [p2] might not be preloaded)".
     */
    private void callbackGo(boolean success,String navId){
        if(mNavModel!=null){
            if(success){
                mNavModel.callbackGoSuccess(navId);
            }else{
                DDStringBuilder stringBuilder=new DDStringBuilder();
                stringBuilder.append("failed (id [");
                stringBuilder.append(navId);
                stringBuilder.append("] might not be preloaded)");
                mNavModel.callbackGoFail(stringBuilder.toString());
            }
        }
    }

    /**
     * The name of the top back stack entry is used as a fragment tag. This works because every add
     * uses the same string as both tag and back stack name. Returns null before the first page is
     * added or before the manager is set.
     */
    private BaseRuntimeFragment currentFragment(){
        if(mFragmentManager!=null){
            int mCount=mFragmentManager.getBackStackEntryCount();
            if(mCount>0){
                FragmentManager.BackStackEntry backStackEntry=mFragmentManager.getBackStackEntryAt(mCount-1);
                return (BaseRuntimeFragment) mFragmentManager.findFragmentByTag(backStackEntry.getName());
            }

        }
        return null;
    }

    private synchronized String currentNavId(){
        BaseRuntimeFragment baseFragment=currentFragment();
        if(baseFragment!=null){
            return baseFragment.getNavId();
        }
        return "";
    }

    private Bundle extrasOf(Intent intent) {
        Bundle extras = null;
        if (null != intent) {
            extras = intent.getExtras();
        }
        return extras;
    }

    /**
     * When the intent has no data, or its data is exactly the fixed container url checked here,
     * the data is replaced with url minus its query. An empty url leaves the intent unchanged.
     */
    private void fixIntentData() {
        if (getIntent() != null && (getIntent().getData() == null || "https://qr.app.example/common_webview.html".equals(getIntent().getData().toString()))) {
            String forceUrl = stripQuery(url);
            if (!TextUtils.isEmpty(forceUrl)) {
                getIntent().setData(Uri.parse(forceUrl));
            }
        }
    }

    /**
     * Drops the query but keeps the fragment. For example, "a?x=1#f" gives "a#f", "a?x=1" gives
     * "a", and a url without "?" is returned as it is. Empty or null input gives "".
     */
    private String stripQuery(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }
        int queryIndex = urlStr.indexOf("?");
        if(queryIndex==-1){
            return urlStr;
        }
        String head = urlStr.substring(0, queryIndex);

        int hashIndex = urlStr.indexOf("#");

        if (hashIndex == -1) {
            return head;
        } else {
            return head + urlStr.substring(hashIndex);
        }
    }

    /**
     * Only pages still waiting to be shown are paused here; the top page is paused by the fragment
     * manager.
     */
    private void pauseNewBornFragments(){
        for(String navId:mNewBornList) {
            BaseRuntimeFragment baseFragment=mAllFrags.get(navId);
            if(baseFragment!=null){
                baseFragment.handleActivityOnPause();
            }

        }
    }

    /**
     * Pops the top id and pauses its page. An empty stack gives "", which recyclePreloadIfOrphan
     * ignores.
     */
    private synchronized String popNavStack(){
        if(!navStack.empty()){
            String popNavId=navStack.pop();
            BaseRuntimeFragment baseFragment=mAllFrags.get(popNavId);

            if(baseFragment!=null){
                baseFragment.handleNavPause();
            }
            return popNavId;
        }
        return "";
    }

    /**
     * Does nothing while the inherited mSaveInstanceState flag is set. A flag of 1 is
     * FragmentManager.POP_BACK_STACK_INCLUSIVE, which also pops the named entry; 0 stops just
     * above it.
     */
    private void popBackStackTo( String backStackTo, int flag){

        if(mFragmentManager!=null&&!mSaveInstanceState){
            mFragmentManager.popBackStack(backStackTo,flag);
        }
    }

    /**
     * Nav ids in the order pages were shown, with home at the bottom. Stack.search returns 1 for
     * the top, and popPageInternal uses that as a depth.
     */
    private  Stack<String> navStack=new Stack<>();

    /**
     * Forwards each call from the page's nav API to the matching internal method. Results flow
     * back through this same object's callbacks.
     */
    private NavModel mNavModel= new NavModel() {
        @Override
        public void goPage(String navId, NavModel.NavAnimInfo info) {
            goPageInternal(navId, info);
        }

        @Override
        public void pushPage(WebViewModel data, NavModel.NavAnimInfo info) {
            pushPageInternal(data, info);
        }

        @Override
        public void popPage(String navId) {
            popPageSynchronized(navId);
        }

        @Override
        public void closePage() {
            popOrFinish();
        }

        @Override
        public void preloadPages(List<WebViewModel> webViewModels) {
            preloadPagesInternal(webViewModels);
        }

        @Override
        public void recyclePage(String navId) {
            recycleFragment(navId);
        }

        @Override
        public boolean hasPage(String navId) {
            return hasFragment(navId);
        }

        @Override
        public String getCurrentId() {
            return currentNavId();
        }
    };


    /**
     * Creates the page if its id is new and reuses it otherwise, then shows it. Null data, an
     * empty id, "home_page", the current page's id, or having no current page are ignored. While a
     * transition runs, the push is refused with a failure callback. Type 3 animations go through
     * the transition delegate, and its listener callback onTransitionFinished shows the page.
     */
    private synchronized void pushPageInternal(WebViewModel data, NavModel.NavAnimInfo info){
        if(mTransitionDelegate!=null&&mTransitionDelegate.isInTransition()){
            if(mNavModel!=null){
                mNavModel.callbackGoFail("nav model is in transition");
            }
            return;
        }
        if(null==data){
            return;
        }
        String navId=data.getId();
        BaseRuntimeFragment parentFrag=currentFragment();
        if(!TextUtils.isEmpty(navId)&&!navId.equals("home_page")&&parentFrag!=null&&!navId.equals(parentFrag.getNavId())){
            BaseRuntimeFragment targetFrag=mAllFrags.get(navId);
            if(targetFrag==null){
                FragmentFactory baseFragmentFactory=new WebViewFragmentFactory();
                targetFrag=baseFragmentFactory.factory(data);
                targetFrag.setFragmentCallback(this);
                targetFrag.preLoad(this);
                targetFrag.setNavId(navId);
                mAllFrags.put(navId,targetFrag);
            }
            if(info!=null&&3 == info.type){
                if(mTransitionDelegate!=null){
                    mTransitionDelegate.transit(parentFrag, navId, info);
                }else{
                    showFragment(navId, info);
                }
            }else{
                showFragment(navId, info);
            }
        }

    }

    /**
     * Works like push but only for an id already created by preload or push. For an unknown id,
     * showFragment reports the failure.
     */
    private synchronized void goPageInternal(String navId, NavModel.NavAnimInfo animInfo){
        if(mTransitionDelegate!=null&&mTransitionDelegate.isInTransition()){
            if(mNavModel!=null){
                mNavModel.callbackGoFail("nav model is in transition");
            }
            return;
        }
        BaseRuntimeFragment parentFrag=currentFragment();
        if(parentFrag!=null){
            if(animInfo!=null&&3 == animInfo.type){
                if(mTransitionDelegate!=null){
                    mTransitionDelegate.transit(parentFrag, navId, animInfo);
                }else{
                    showFragment(navId, animInfo);
                }
            }else{
                showFragment(navId, animInfo);
            }
        }
    }

    /**
     * Creates a fresh page, without showing it, for each model and records the ids under the
     * current page. Null models, empty ids, "home_page" and the current id are skipped. A new-born
     * id that already has a page gets the old page paused before it is replaced in mAllFrags. New
     * ids are appended to any earlier list; for example, current page a with list [b], preloading
     * [b2, a], ends with [b, b2].
     */
    private void preloadPagesInternal(List<WebViewModel> data){
        BaseRuntimeFragment baseFragment=currentFragment();
        if(baseFragment==null){
            return;
        }
        String navId=baseFragment.getNavId();
        if(TextUtils.isEmpty(navId)){
            return;
        }
        List<String> preloadNavIds=new ArrayList<>();
        FragmentFactory<WebViewModel> fragmentFactory=new WebViewFragmentFactory();
        for(WebViewModel webViewModel:data){
            if(null==webViewModel){
                continue;
            }
            String targetNavId=webViewModel.getId();
            if(TextUtils.isEmpty(targetNavId)||targetNavId.equals("home_page")||targetNavId.equals(navId)){
                continue;
            }
            preloadNavIds.add(targetNavId);
            BaseRuntimeFragment targetFrag=mAllFrags.get(targetNavId);
            if(targetFrag!=null&&mNewBornList.contains(targetNavId)){
                targetFrag.handleActivityOnPause();
            }
            targetFrag=fragmentFactory.factory(webViewModel);
            targetFrag.setFragmentCallback(this);
            targetFrag.preLoad(this);
            targetFrag.setNavId(targetNavId);
            mNewBornList.add(targetNavId);
            mAllFrags.put(targetNavId,targetFrag);
        }
        List<String> originPreloads=mPreloadLists.get(navId);
        if(originPreloads!=null){
            originPreloads.addAll(preloadNavIds);
            preloadNavIds=originPreloads;
        }

        mPreloadLists.put(navId,preloadNavIds);
    }

    /**
     * With an id, pops back to that page. A search depth of 1 means the current page and fails,
     * and a larger depth pops the back stack to the target's tag. For example, with stack [home,
     * a, b, c] and target a, the depth is 3: the back stack pops to a, c leaves navStack, and the
     * loop runs once to pop b and recycle it if orphaned. Without an id only the top page pops.
     * The last page can never be popped.
     */
    private void popPageInternal(String navId){
        if(mFragmentManager.getBackStackEntryCount()>1){
            if(!TextUtils.isEmpty(navId)){
                int position=navStack.search(navId);
                if(position>1){
                    mNavModel.callbackPopSuccess();
                    popBackStackTo(resolveTag(navId),0);
                    popNavStack();
                    // release the frames popped in between unless another page still preloads them
                    for(int i=1;i<position-1;i++){
                        recyclePreloadIfOrphan(popNavStack());
                    }
                }else if(position==1){
                    mNavModel.callbackPopFail("Cannot pop to the current frame");
                }else{
                    mNavModel.callbackPopFail("Cannot find the specified target frame with id: " + navId);
                }

            }else {
                mNavModel.callbackPopSuccess();
                popBackStackTo(null,0);
                popNavStack();
            }
            BaseRuntimeFragment baseFragment=currentFragment();
            if(baseFragment!=null){
                recyclePreloadIfOrphan(baseFragment.getNavId());
            }
        }else {
            mNavModel.callbackPopFail("Cannot pop the last frame");
        }
    }

    /**
     * Synchronized entry used for pops from the nav model and popOrFinish; onBackPressed calls
     * popPageInternal directly.
     */
    private synchronized void popPageSynchronized(String navId){
        popPageInternal(navId);
    }

    /**
     * Closing a page pops one level, or finishes the screen when only one page is left.
     */
    private synchronized void popOrFinish(){
        if(mFragmentManager.getBackStackEntryCount()>1){
            popPageSynchronized(null);
        }else{
            finish();
        }
    }



    /**
     * Tags are the nav ids themselves. Every add and named pop goes through here, so the mapping
     * lives in one place.
     */
    private synchronized String resolveTag(String context){
        return context;
    }


    /**
     * Shows a tab group page created by initTab. With isUniquePage, the back stack is first popped
     * inclusively through the current page's entry, or by one entry when it has no tag, and the
     * group is added without hiding anything. Otherwise the current page is hidden under it as in
     * a push. When there is no current page, no result is reported.
     */
    private synchronized void startTab(String navId,boolean isUniquePage,TabModel.TabAnimInfo animInfo){
        boolean isStartSucceeded = false;
        BaseRuntimeFragment baseFragment=currentFragment();
        if(baseFragment!=null){
            BaseRuntimeFragment targetFragment=mAllFrags.get(navId);
            if(targetFragment!=null&&!targetFragment.isAdded()){
                baseFragment.handleNavPause();
                String tag=targetFragment.getTag();
                if(TextUtils.isEmpty(tag)){
                    tag=resolveTag(navId);
                }
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                if(animInfo!=null&&animInfo.res!=null&&animInfo.res.length>0){
                    if(animInfo.res.length==4){
                        fragmentTransaction.setCustomAnimations(animInfo.res[0],animInfo.res[1],animInfo.res[2],animInfo.res[3]);
                    }else if(animInfo.res.length==2){
                        fragmentTransaction.setCustomAnimations(animInfo.res[0],animInfo.res[1]);
                    }
                }
                if(isUniquePage){
                    String currentTag=baseFragment.getTag();
                    if(!TextUtils.isEmpty(currentTag)){
                        popBackStackTo(currentTag,1);
                    }else{
                        popBackStackTo(null,0);
                    }
                    fragmentTransaction.add(R.id.fragment_container,targetFragment,tag).addToBackStack(tag).commitAllowingStateLoss();
                }else{
                    fragmentTransaction.hide(baseFragment).add(R.id.fragment_container,targetFragment,tag).addToBackStack(tag).commitAllowingStateLoss();
                }
                mFragmentManager.executePendingTransactions();
                isStartSucceeded = true;
                navStack.push(navId);
                removeNewBorn(navId);
            }
            callTabStartResult(isStartSucceeded, navId);
        }
    }

    /**
     * Status reports from pages other than the current one are treated as preload results and
     * forwarded. The current page's own reports are ignored.
     */
    @Override
    public void onPageStatusChanged(String navId, String paramName, int mode, JSONObject endMode) {
        BaseRuntimeFragment baseFragment=currentFragment();
        if(baseFragment==null){
            return;
        }
        if(navId!=null&&!navId.equals(baseFragment.getNavId())){
            mNavModel.callbackPreloadSuccess(navId,mode,endMode);
        }

    }

    /**
     * Uses the same message format as callbackGo, sent through the tab model.
     */
    private void callTabStartResult(boolean isStartSucceeded, String navId) {
        if(mTabModel!=null){
            if(isStartSucceeded){
                mTabModel.callbackStartSuccess(navId);
            }else {
                DDStringBuilder stringBuilder=new DDStringBuilder();
                stringBuilder.append("failed (id [");
                stringBuilder.append(navId);
                stringBuilder.append("] might not be preloaded)");
                mTabModel.callbackStartFail(stringBuilder.toString());
            }
        }
    }



    /**
     * Forwards the page's tab API to the synchronized tab methods here. groupId is used as the nav
     * id of the tab group page.
     */
    private TabModel mTabModel =new TabModel() {

        @Override
        public void init(TabConfiguration data) {
            initTab(data);
        }

        @Override
        public void start(String groupId, boolean isSinglePage, TabModel.TabAnimInfo animInfo) {
            startTab(groupId,  isSinglePage,  animInfo);

        }

        @Override
        public void select(String groupId, String tabId) {
            selectTab(groupId, tabId);

        }

        @Override
        public void config(TabConfiguration data) {
            configTab(data);

        }
    };


    /**
     * Acts only when the id names a ViewPagerFragment; other or unknown ids are ignored.
     */
    private synchronized void selectTab(String navId, String tabId){
        BaseRuntimeFragment baseRuntimeFragment=mAllFrags.get(navId);
        if(baseRuntimeFragment instanceof ViewPagerFragment){
            ((ViewPagerFragment)baseRuntimeFragment).select(tabId);
        }
    }

    /**
     * Reconfigures an existing tab group found by the configuration's group id. Nothing happens
     * when there is no such group.
     */
    private synchronized void configTab(TabConfiguration tabConfiguration) {
        if(tabConfiguration!=null){
            String navId=tabConfiguration.getGroupId();
            BaseRuntimeFragment baseRuntimeFragment=mAllFrags.get(navId);
            if(baseRuntimeFragment instanceof ViewPagerFragment){
                ((ViewPagerFragment)baseRuntimeFragment).config(tabConfiguration);
            }
        }

    }

    /**
     * Tab init success is reported for any non-empty id whenever a page is current.
     */
    @Override
    public void onTabPageStatusChanged(String navId, String s, int mode, JSONObject config) {
        BaseRuntimeFragment baseFragment=currentFragment();
        if(baseFragment!=null&&!TextUtils.isEmpty(navId)){
            mTabModel.callbackInitSuccess(navId,mode,config);
        }
    }

    /**
     * True for preloaded pages as well as shown ones.
     */
    private synchronized boolean hasFragment(String navId){
        return mAllFrags.containsKey(navId);
    }

    /**
     * Passes a preload model found in the launch intent to PreloadManager.recyclePreloadPage.
     */
    private void recyclePreloadModel() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("intent_key_preload_model")) {
                PreloadModel preloadModel = (PreloadModel) intent.getSerializableExtra("intent_key_preload_model");
                PreloadManager.getInstance().recyclePreloadPage(preloadModel);
            }
        }
    }

    /**
     * Every finish path, including the failed validation in onCreate, hands the preload model back
     * first.
     */
    @Override
    public void finish() {
        recyclePreloadModel();
        super.finish();
    }

    /**
     * Runs on the main looper. It shows the loading overlay with the statement's logo, converted
     * from a media id to an http url and hidden when empty, and its localized loading text. After
     * 1000 ms it hides the overlay and moves on to the announce dialog, but only if the activity
     * is still active.
     */
    final void showLoadingPage( RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo, String corpId, String agentId,int type, final AppStatementModel model) {
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingLayout.setVisibility(View.VISIBLE);
                    String logo = MediaIdManager.transferToHttpUrl(model.logo);
                    if(!TextUtils.isEmpty(logo)){
                        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(miniAppIcon,logo,null);
                        miniAppIcon.setVisibility(View.VISIBLE);
                    }else {
                        miniAppIcon.setVisibility(View.GONE);
                    }

                    tipsText.setText(RuntimeUtil.getValueByLanguage(model.loading));
                    MainLooperHandler.instance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (AndTools.isActivityActive(CommonWebViewActivity.this)){
                                loadingLayout.setVisibility(View.GONE);
                                showAnnounceDialog(model, corpId, agentId,type);
                            }
                        }
                    }, 1000L);
                } catch (MediaIdEncodingException e) {

                }
            }
        });
    }



     /**
      * Shows the statement's announcement only when showAnnounce is set and the helper allows it
      * for this corp, key and type. A null model shows nothing. The dialog JSON carries the
      * message, title and button name, and it is posted to the main looper because dialogs must be
      * shown on the UI thread.
      */
     final void showAnnounceDialog( AppStatementModel model, String corpId,  String agentId,int type) {
        if (model != null && model.showAnnounce) {

            boolean announce = ClientContainerHelper.checkShowAnnounce(corpId, agentId, type);
            if (announce) {
                final JSONObject finalJSONObject = new JSONObject();
                try {
                    finalJSONObject.put("message", RuntimeUtil.getValueByLanguage(model.announce));
                    finalJSONObject.put("title", getString(R.string.miniapp_disclaimer_title));
                    finalJSONObject.put("buttonName", getString(R.string.dd_mini_check_permission_deny_confirm));
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Button taps and dialog failures are both ignored; the dialog is
                            // informational only.
                            DialogUtils.getInstance(CommonWebViewActivity.this).popAlertDialog(finalJSONObject, new DialogUtils.DialogCallback() {
                                @Override
                                public void dialogCallbackSuccess(int buttonIndex, String buttonName) {

                                }

                                @Override
                                public void dialogCallbackFail(Exception e) {

                                }
                            });
                        }
                    });
                } catch (JSONException e) {

                }
            }
        }
    }

}
