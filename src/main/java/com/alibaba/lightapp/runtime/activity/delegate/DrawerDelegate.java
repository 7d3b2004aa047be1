/*
 * Runs a side drawer that hosts its own web view inside a runtime activity. The page drives it
 * through the DrawerModel from provideDelegateModel: init lazily inflates the drawer and loads a
 * URL, config applies masked updates, enable and disable lock it, and open and close slide it from
 * the configured side. onCreate must run first; it finds the DrawerLayout, locks it closed and
 * installs a listener. That listener shifts the main content while the drawer slides and resumes
 * or pauses the drawer web view and navigation model as the drawer opens or closes. The Listener
 * supplies the parent context and hears of each state change.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.Component;
import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.NavMessageQueue;
import com.alibaba.lightapp.runtime.NuvaContextWrapper;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.fragment.FrameNavigationModel;
import com.alibaba.lightapp.runtime.plugin.delegate.DrawerModel;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.plugin.ui.Drawer;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawerDelegate extends RuntimeActivityDelegate {
    /**
     * Set in onCreate; enable, disable, open and close do nothing while it is null.
     */
    DrawerLayout drawerLayout;
    /**
     * Set together with webView by inflateDrawer, so both stay null until init first runs.
     */
    FrameLayout drawerContainer;
    RimetWebView webView;
    /**
     * Copied from config.id by init and returned by getNavId.
     */
    String navId;
    private FrameLayout mainContent;

    /**
     * Current drawer settings, set by init only for a config with a non-empty url; config, open
     * and close do nothing while it is null.
     */
    public Drawer.Config mConfig;

    /**
     * Wraps the parent's NavigationModel; stays null if no listener or context was available at
     * onCreate.
     */
    private FrameNavigationModel navigationModel;
    private DrawerNuvaContext nuvaContext;

    private Listener listener;

    /**
     * Guards inflateDrawer, because a ViewStub can be inflated only once.
     */
    private boolean inflated = false;
    /**
     * True from onDrawerOpened until onDrawerClosed; read through isActive.
     */
    private boolean active = false;

    public static final String EVENT_DRAWER = "drawer";

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;


    /**
     * Every action is posted with runOnUiThread, so the calling method returns before the view
     * changes are applied.
     */
    private DrawerModel delegateModel = new DrawerModel() {
        // Becomes true once init has applied a config with a URL to an existing container; open
        // and close return its value at call time, whatever the posted action later does.
        boolean initialized = false;
        @Override
        public void init(final Drawer.Config config) {
            if(null != mActivity){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Inflation happens before the config is checked, so the drawer views
                        // exist even when the config is rejected.
                        inflateDrawer();
                        // A null config or empty url leaves mConfig, navId and initialized
                        // unchanged.
                        if(config != null && !TextUtils.isEmpty(config.url)){
                            mConfig = config;
                            navId = config.id;
                            if(null != drawerContainer){
                                drawerContainer.setAlpha(mConfig.alpha);
                                // from doubles as the layout gravity and as the side later passed
                                // to openDrawer and closeDrawer.
                                final DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)drawerContainer.getLayoutParams();
                                params.width = mConfig.width;
                                params.gravity = mConfig.from;
                                drawerContainer.setLayoutParams(params);
                                if(null != webView){
                                    webView.loadUrl(mConfig.url);
                                }
                                initialized = true;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void config(final Drawer.Config config) {
            if(null != mActivity && null != mConfig){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(config != null && null != drawerContainer){
                            // Each bit selects one field to copy into the view and mConfig: 2 url,
                            // 4 width, 8 alpha, 0x10 pushContent, 0x20 side; for example mask 12
                            // (8|4) updates only alpha and width and ignores every other field in
                            // config.
                            int updateMask = config.updateMask;
                            // alpha
                            if((updateMask & 8) > 0){
                                drawerContainer.setAlpha(config.alpha);
                                mConfig.alpha = config.alpha;
                            }

                            // width
                            if((updateMask & 4) > 0){
                                final DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)drawerContainer.getLayoutParams();
                                params.width = config.width;
                                drawerContainer.setLayoutParams(params);
                                mConfig.width = config.width;
                            }

                            // side the drawer opens from
                            if((updateMask & 0x20) > 0){
                                final DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)drawerContainer.getLayoutParams();
                                params.gravity = config.from;
                                drawerContainer.setLayoutParams(params);
                                mConfig.from = config.from;
                            }

                            // push content
                            if((updateMask & 0x10) > 0){
                                // Only stored; onDrawerSlide reads it on the next slide.
                                mConfig.pushContent = config.pushContent;
                            }

                            // url
                            if((updateMask & 2) > 0){
                                if(null != webView){
                                    webView.loadUrl(config.url);
                                }
                                mConfig.url = config.url;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void enable() {
            if(null != mActivity && null != drawerLayout){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                });
            }
        }

        @Override
        public void disable() {
            if(null != mActivity && null != drawerLayout){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Locked closed stops swipe opening and closes the drawer if it is open.
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }
                });
            }
        }

        @Override
        public boolean open() {
            if(null != mActivity && null != drawerLayout && null != mConfig){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mConfig.from is read when the runnable runs, so a side change posted
                        // earlier is already in effect.
                        drawerLayout.openDrawer(mConfig.from);
                    }
                });
            }
            return initialized;
        }

        @Override
        public boolean close() {
            if(null != mActivity && null != drawerLayout && null != mConfig){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(mConfig.from);
                    }
                });
            }
            return initialized;
        }
    };

    /**
     * 延迟加载抽屉视图
     */
    final void inflateDrawer(){
        if(!inflated){
            ViewStub viewStub = (ViewStub)mActivity.findViewById(R.id.drawer_stub_layout);
            viewStub.inflate();
            drawerContainer = (FrameLayout)mActivity.findViewById(R.id.drawer_container);
            webView = (RimetWebView)mActivity.findViewById(R.id.wv_drawer);
            // Reports load status back through the model: 0 when a page starts, 1 when it
            // finishes, and -1 with the error code, message and URL on failure.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    if(null != delegateModel){
                        delegateModel.callbackInitStatus(1,null);
                    }
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    if(null != delegateModel){
                        delegateModel.callbackInitStatus(0,null);
                    }
                }

                @Override
                public void onReceivedError(WebView webView, int i, String s, String s1) {
                    super.onReceivedError(webView, i, s, s1);
                    if(null != delegateModel){
                        JSONObject errorInfo = new JSONObject();
                        try {
                            errorInfo.put("errorCode", i);
                            errorInfo.put("errorMessage", s);
                            errorInfo.put("failingUrl", s1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        delegateModel.callbackInitStatus(-1,errorInfo);
                    }
                }
            });
            if(null != webView.getSettings()){
                webView.getSettings().setJavaScriptEnabled(true);
            }
            // Exposes JsOperation to page script under the WebViewWrapper.WVJB name.
            webView.addSecureJsInterface(new JsOperation(), WebViewWrapper.WVJB);
            inflated = true;
        }
    }

    /**
     * Gives the drawer page the wrapped FrameNavigationModel when it asks for NavigationModel, and
     * passes every other request to the wrapped parent context.
     */
    public class DrawerNuvaContext extends NuvaContextWrapper{

        public DrawerNuvaContext(INuvaContext originContext) {
            super(originContext);
        }

        @Override
        public Component.DelegateModel provideDelegateModel(Class<? extends Component.DelegateModel> clazz) {
            if(NavigationModel.class.equals(clazz) && navigationModel != null){
                return navigationModel;
            }
            return super.provideDelegateModel(clazz);
        }
    }

    /**
     * Pauses the web view and detaches its context provider, then pauses navigation; resumeDrawer
     * does the same steps in reverse order.
     */
    private void pauseDrawer(){
        if(null != webView){
            webView.onPause();
            webView.setNuvaProvider(null);
        }
        if(null != navigationModel){
            navigationModel.handleNavPause();
        }
    }

    private void resumeDrawer(){
        if(null != navigationModel){
            navigationModel.handleNavResume();
        }
        if(null != webView){
            // The provider is attached only when a listener exists, matching how nuvaContext was
            // built.
            if(null != listener){
                webView.setNuvaProvider(nuvaContext);
            }
            webView.onResume();
        }
    }

    public class JsOperation implements WebViewWrapper.ISecureJavascriptInterface {

        JsOperation() {}

        /**
         * Posts to the main looper so the web view is touched on the main thread; a call with an
         * empty api is dropped.
         */
        public void callHandler(final String api, final String jsonArgs, final String callbackId) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(api) && null != webView){
                        webView.callHandler(api,jsonArgs,callbackId);
                    }
                }
            });
        }

        @Override
        public String invoke(String method, JSONObject args) {
            // Only callHandler is handled; a missing api, jsonArgs or callbackId key throws
            // JSONException, which is logged, and the script always receives an empty string.
            if("callHandler".equals(method)){
                try {
                    callHandler(args.getString("api"),args.getString("jsonArgs"),args.getString("callbackId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }
    }


    public DrawerDelegate(Activity activity) {
        super(activity);
    }

    /**
     * Forwards a navigation message to the drawer page as a "message" event; a null message sends
     * an empty JSON object.
     */
    public void deliverMessage(NavMessageQueue.NavMessage message){
        if(null != webView){
            webView.dispatchEvent("message",
                    message != null ? message.toJSON() : new JSONObject());
        }
    }

    public String getNavId(){
        return navId;
    }

    public boolean isActive(){
        return active;
    }


    /**
     * setListener must be called before this, or no navigation model is created and nuvaContext
     * wraps null.
     */
    @Override
    public void onCreate() {
        if(null != mActivity && null != listener && null != listener.getNuvaContext()){
            Component.DelegateModel delegateModel = listener.getNuvaContext().provideDelegateModel(NavigationModel.class);
            if(null != delegateModel && delegateModel instanceof NavigationModel){
                navigationModel = new FrameNavigationModel((NavigationModel)delegateModel);
            }
        }
        if(null != mActivity){
            nuvaContext = new DrawerNuvaContext(null != listener ? listener.getNuvaContext() : null);
            drawerLayout = (DrawerLayout)mActivity.findViewById(R.id.drawer_layout);
            mainContent = (FrameLayout)mActivity.findViewById(R.id.main);
            // The drawer starts locked so it cannot be swiped open until enable is called.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    if(delegateModel != null && null != mConfig && mConfig.pushContent && null != drawerContainer){
                        // Main content follows the drawer edge: a 600 px container at slideOffset
                        // 0.5 gives 300; from END moves content to -300 (left), and any other side
                        // moves it to +300.
                        float offset = drawerContainer.getWidth() * slideOffset;
                        float translationX = mConfig.from == Gravity.END ? -offset : offset;
                        mainContent.setTranslationX(translationX);
                    }
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // active is set before the listener is told of the open and cleared after it
                    // is told of the close, so the listener sees true in both callbacks.
                    active = true;
                    if(null != listener){
                        listener.onDrawerStateChanged(STATE_OPEN);
                    }
                    resumeDrawer();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    pauseDrawer();
                    if(null != listener){
                        listener.onDrawerStateChanged(STATE_CLOSED);
                    }
                    active = false;
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
    }

    /**
     * Releases the drawer web view only if init ever inflated it.
     */
    @Override
    public void onDestroy() {
        if(null != webView){
            webView.handleDestroy();
        }
    }


    /**
     * Activity pause and resume reach the drawer through the same steps as closing and opening it.
     */
    @Override
    public void onPause() {
        pauseDrawer();
    }

    @Override
    public void onResume() {
        resumeDrawer();
    }

    /**
     * Returns the single model instance whose methods run the drawer through the UI thread.
     */
    public DrawerModel provideDelegateModel(){
        return delegateModel;
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    /**
     * Implemented by the host to hear STATE_OPEN or STATE_CLOSED changes and to supply the parent
     * context that the drawer's context wraps.
     */
    public interface Listener{
        void onDrawerStateChanged(int state);
        INuvaContext getNuvaContext();
    }
}
