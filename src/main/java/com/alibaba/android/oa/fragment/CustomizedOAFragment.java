/*
 * Hosts a light-app runtime entry in a frame layout and loads an OA home page into it, choosing
 * the URL from the fragment type, the org's micro-app config or a shortcut. onCreateView reads the
 * arguments, creates the runtime entry and wires page callbacks that drive the host's refresh
 * indicator through setProgressVisible and a shared ProgressManager timeout task. It then calls
 * refreshHomePage and registers a local broadcast receiver that reruns it when org employees
 * change. refreshHomePage resolves the URL and hands it to loadUrl on the main thread; loadUrl
 * also requests an error tips view, which replaces any earlier one in the root layout. Pause,
 * resume and destroy are forwarded to the runtime entry until onDestroy releases it and sets it to
 * null.
 */
package com.alibaba.android.oa.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.uc.webview.export.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.oa.model.NewRetailObject;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.oabase.models.ShortcutObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar6;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.OAConfigStore;
import unnamed.OAConfigManager;
import unnamed.NewRetailManager;
import unnamed.ProgressManager;
import unnamed.R;
import unnamed.AppLogger2;
import unnamed.ValueUtils;

public class CustomizedOAFragment extends OAContentFragment {
    /**
     * Null before onCreateView and after onDestroy, so the callbacks and lifecycle methods check
     * it before each use.
     */
    public IRuntimeEntry runtimeEntry;
    FrameLayout rootLayout;
    /**
     * Last URL seen, set by refreshHomePage, onPageStarted and shouldOverrideUrlLoading;
     * loadErrorTips falls back to it when given an empty URL, and the page status check passes it.
     */
    String currentUrl;
    /**
     * The error tips view currently in rootLayout, kept so that the next one replaces it instead
     * of stacking on top of it.
     */
    View errorView;
    OAConfigStore microAppStore;
    /**
     * Set in onCreateView and unregistered both there, before a new one is made, and in onDestroy.
     */
    BroadcastReceiver orgChangeReceiver;
    private NewRetailObject newRetailObject;
    private ShortcutObject shortcutObject;
    private OrgMicroAPPObject orgMicroApp;
    /**
     * Stays 1 when there are no arguments; when arguments exist it is overwritten from TYPE_KEY,
     * which reads 0 if absent. In refreshHomePage, 0 selects the new-retail URL and 2 the shortcut
     * URL.
     */
    private int type = 1;

    public CustomizedOAFragment() {
        // refreshHomePage does nothing while this store is null.
        this.microAppStore = OAConfigManager.getInstance();
    }

    /**
     * Sets no arguments, so onCreateView skips the bundle branch and type keeps its default of 1.
     */
    public static CustomizedOAFragment newInstance() {
        CustomizedOAFragment customizedOAFragment = new CustomizedOAFragment();
        return customizedOAFragment;
    }

    /**
     * The type comes from the object, so the object must be non-null here.
     */
    public static CustomizedOAFragment newRetailInstance(NewRetailObject newRetailObject) {
        CustomizedOAFragment customizedOAFragment = new CustomizedOAFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_NEW_RETAIL", newRetailObject);
        bundle.putInt("TYPE_KEY", newRetailObject.getType());
        customizedOAFragment.setArguments(bundle);
        return customizedOAFragment;
    }

    /**
     * Type is fixed at 2, so refreshHomePage loads the shortcut's jump URL as long as the shortcut
     * is non-null.
     */
    public static CustomizedOAFragment newShortcutInstance(ShortcutObject shortcutObject) {
        CustomizedOAFragment customizedOAFragment = new CustomizedOAFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_NEW_RETAIL_SHORTCUT", shortcutObject);
        bundle.putInt("TYPE_KEY", 2);
        customizedOAFragment.setArguments(bundle);
        return customizedOAFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.rootLayout = (FrameLayout)inflater.inflate(R.layout.activity_customized_oa_fragment, container, false);
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Absent keys read as false and 0, so without need_default_header no header view is
            // added.
            final boolean needShowDefaultHeader = bundle.getBoolean("need_default_header");
            final int defaultHeaderHeight = bundle.getInt("default_header_height");
            if (needShowDefaultHeader) {
                final View fakeHeader = new View(this.getActivity());
                fakeHeader.setBackgroundColor(this.getResources().getColor(17170445));
                // The height is 0 when default_header_height is absent.
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, defaultHeaderHeight);
                fakeHeader.setLayoutParams(layoutParams);
                // Added before the runtime view, so inside the frame layout the runtime view is
                // drawn above it.
                this.rootLayout.addView(fakeHeader);
            }
            // A failed cast is only logged; newRetailObject then stays null, and a type 0
            // new-retail org ends up with a null URL in refreshHomePage.
            try {
                this.newRetailObject = (NewRetailObject)bundle.getSerializable("KEY_NEW_RETAIL");
            }
            catch (Exception e) {
                e.printStackTrace();
                AppLogger2.log("oa", "get NewRetailObject exception: ", e.getMessage());
            }
            // A bundle without TYPE_KEY yields 0 here, not the field default of 1.
            this.type = bundle.getInt("TYPE_KEY");
            if (this.type == 2) {
                this.shortcutObject = (ShortcutObject) bundle.getSerializable("KEY_NEW_RETAIL_SHORTCUT");
            }
        }
        final LightAppRuntimeReverseInterface lightAppRuntimeReverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
        // A new entry is created for each view; if it has no view nothing is added, but
        // handleCreate is still called.
        this.runtimeEntry = lightAppRuntimeReverseInterface.createRuntimeEntry(this.getActivity());
        if (this.runtimeEntry.getView() != null) {
            this.rootLayout.addView(this.runtimeEntry.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // handleCreate runs before the client is set and before the first URL is loaded.
        this.runtimeEntry.handleCreate();
        final IRuntimeEntry runtimeEntry = this.runtimeEntry;
        final IRuntimeEntry.EntryClient clientListener = new IRuntimeEntry.EntryClient() {
            @Override
            public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                CustomizedOAFragment.this.currentUrl = url;
                try {
                    if (TextUtils.equals(Uri.parse(url).getQueryParameter("dd_progress"), "false")) {
                        CustomizedOAFragment.this.setProgressVisible(false);
                    }
                    else {
                        CustomizedOAFragment.this.setProgressVisible(true);
                    }
                }
                catch (Throwable t) {
                    t.printStackTrace();
                    CustomizedOAFragment.this.setProgressVisible(true);
                }
                final ProgressManager progressManager = ProgressManager.getInstance();
                final ProgressManager.Callback callback = new ProgressManager.Callback() {
                    @Override
                    public final void onTimeout() {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        CustomizedOAFragment.this.setProgressVisible(false);
                    }
                };
                // Only http and https URLs start a timeout task, which hides the indicator when it
                // fires; any running task is stopped first, so at most one is active on the shared
                // ProgressManager.
                if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                    if (progressManager.task != null) {
                        progressManager.task.stop();
                    }
                    (progressManager.task = progressManager.new ProgressTask(progressManager.new TaskRunner(callback))).start();
                }
            }
            
            @Override
            public final void onPageFinished(final WebView view, final String url) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                final ProgressManager progressManager = ProgressManager.getInstance();
                // Stopping and clearing the shared task keeps a pending timeout from firing after
                // the page has finished.
                if (progressManager.task != null) {
                    progressManager.task.stop();
                    progressManager.task = null;
                }
                CustomizedOAFragment.this.setProgressVisible(false);
            }
            
            @Override
            public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                CustomizedOAFragment.this.currentUrl = url;
                // The entry loads the URL itself (not overridden); the indicator is hidden while it
                // is alive (runtimeEntry is null after onDestroy).
                if (CustomizedOAFragment.this.runtimeEntry != null) {
                    CustomizedOAFragment.this.setProgressVisible(false);
                }
                // Returning false lets the web view load the URL itself.
                return false;
            }
        };
        runtimeEntry.setClient(clientListener);
        // The status value is ignored: every check requests error tips for the current URL.
        this.runtimeEntry.setOnPageStatusCheckListener(new IRuntimeEntry.OnPageStatusCheckListener() {
            @Override
            public final void onPageStatusCheck(final String status) {
                CustomizedOAFragment.this.loadErrorTips(CustomizedOAFragment.this.currentUrl);
            }
        });
        // The first load happens before the receiver exists, so only later employee changes
        // trigger a reload.
        this.refreshHomePage();
        // When the view is recreated, the previous receiver is dropped so that only one stays
        // registered.
        if (this.orgChangeReceiver != null) {
            LocalBroadcastHelper.getInstance(this.getActivity()).unregisterReceiver(this.orgChangeReceiver);
        }
        this.orgChangeReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, final Intent intent) {
                CustomizedOAFragment.this.onDataChanged();
            }
        };
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.org_employee_change");
        LocalBroadcastHelper.getInstance(this.getActivity()).registerReceiver(this.orgChangeReceiver, filter);
        return this.rootLayout;
    }
    
    @Override
    protected final int getLayoutId() {
        return R.layout.activity_customized_oa_fragment;
    }
    
    @Override
    public void onDestroy() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handleDestroy();
            this.runtimeEntry = null;
        }
        LocalBroadcastHelper.getInstance(this.getActivity()).unregisterReceiver(this.orgChangeReceiver);
        super.onDestroy();
    }
    
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the soft keyboard from the runtime view whenever the fragment stops being visible
        // to the user.
        if (!isVisibleToUser && this.runtimeEntry != null && this.runtimeEntry.getView() != null) {
            DisplayUtils.hideSoftInput(this.getActivity(), this.runtimeEntry.getView());
        }
    }
    
    @Override
    public void onPause() {
        if (this.runtimeEntry != null) {
            this.runtimeEntry.handlePause();
        }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onResume();
        // With this config on (the default is true), a Weex entry is resumed only while OA is
        // enabled and any other entry is always resumed; with it off, every entry is resumed.
        final boolean disableResume = ContactInterface.getInstance().getBooleanConfig("fragment_invisible_no_dispatch_resume", true);
        if (disableResume) {
            if (this.runtimeEntry != null) {
                if (!LightAppRuntimeReverseInterface.getInterfaceImpl().isRuntimeEntryInstanceofWeex(this.runtimeEntry)) {
                    this.runtimeEntry.handleResume();
                }
                else {
                    AppLogger2.log("oa", "onResume", "runtimeEntry instanceof Weex");
                    if (OAInterface.getInstance().isOaEnabled()) {
                        AppLogger2.log("oa", "onResume", "oa page is display");
                        this.runtimeEntry.handleResume();
                    }
                }
            }
        }
        else if (this.runtimeEntry != null) {
            this.runtimeEntry.handleResume();
        }
        if (OAInterface.getInstance().isOaEnabled() && this.orgMicroApp != null && this.orgMicroApp.microAPPList != null) {
            // return value unused
            OAInterface.getInstance();
        }
    }
    
    @Override
    public final void refreshHomePage() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // This value is used as the org id in the config lookup, the new-retail check, the
        // statistics event and the Long.MAX_VALUE branch below.
        final long orgId = OAInterface.getInstance().getLastSyncTime(this.getContext());
        AppLogger2.log("oa", "OAHomePage", "update customizedOA " + orgId);
        if (this.microAppStore != null) {
            final OrgMicroAPPObject model = this.microAppStore.getOrgMicroApp(orgId);
            // With no config for the org nothing is loaded, and currentUrl and orgMicroApp keep
            // their previous values.
            if (model != null) {
                this.orgMicroApp = model;
                final Map<String, String> property = new HashMap<String, String>();
                String url;
                // URL choice: type 0 in a new-retail org uses newRetailObject's URL (null if it is
                // absent); type 2 with a shortcut uses its jump URL; every other case uses the
                // org's oaHomePage with the fallbacks below.
                if (NewRetailManager.isNewRetailOrg(orgId) && this.type == 0) {
                    url = ((this.newRetailObject != null) ? this.newRetailObject.getUrl() : null);
                }
                else if (this.type != 2 || this.shortcutObject == null) {
                    url = model.oaHomePage;
                    // For Long.MAX_VALUE the home page is replaced by the fixed URL unless the
                    // region is limited or the state code is 86. The state code is 0 when the
                    // profile is missing or unparseable, so, for example, no profile outside a
                    // limited region picks the fixed URL.
                    if (orgId == Long.MAX_VALUE) {
                        final UserProfileExtensionObject object = ContactInterface.getInstance().getCurrentUserProfileExtentionObject();
                        final int stateCode = (object == null) ? 0 : ValueUtils.parseInt(object.stateCode, 0);
                        if (!DisplayUtils.isRegionLimited() && 86 != stateCode) {
                            final String iattend_jump_url = "https://portal.example/attend/person.html";
                            url = iattend_jump_url;
                        }
                    }
                    else if (TextUtils.isEmpty(url)) {
                        final String iattend_jump_url = "https://portal.example/attend/person.html";
                        url = iattend_jump_url;
                    }
                }
                else {
                    url = this.shortcutObject.getJumpUrl();
                }
                property.put("url", url);
                property.put("org_id", String.valueOf(orgId));
                CallbackFactory.getStatistics().ctrlClicked(CustomizedOAFragment.class.getSimpleName(), "oa_open_mainpageurl_click", property);
                final String loadUrl = url;
                AppLogger2.log("oa", "OAHomePage", DDStringBuilderProxy.getDDStringBuilder().append("updateUrl : ").append(loadUrl).toString());
                // Set before loading, because loadUrl passes this field, not its argument, to
                // loadErrorTips.
                this.currentUrl = url;
                // On the main thread the URL loads at once; otherwise it is posted to the
                // activity's UI thread, and it is dropped if the fragment has no activity.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    loadUrl(loadUrl);
                }
                else {
                    final Activity activity = this.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                                CustomizedOAFragment.this.loadUrl(loadUrl);
                            }
                        });
                    }
                }
            }
        }
    }
    
    /**
     * Asks the runtime for an error tips view for the URL, falling back to currentUrl when the
     * argument is empty. The view arrives through the callback; exceptions thrown while requesting
     * it are logged and swallowed.
     */
    private void loadErrorTips(String currentUrl) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        try {
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = this.currentUrl;
            }
            final LightAppRuntimeReverseInterface reverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
            final Context context = this.getContext();
            final String tempUrl = currentUrl;
            final RequestCallback<View> loadCallback = new RequestCallback<View>() {
                @Override
                public final void onLoadSuccess(final View data) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    final View view = data;
                    if (DisplayUtils.isActivityAlive(CustomizedOAFragment.this.getActivity()) && view != null && view.getTag() != null && CustomizedOAFragment.this.rootLayout != null) {
                        // The tag is read as an Integer error type; only 0 and 1 put the view on
                        // screen, and other values leave the layout unchanged.
                        final int errorType = (Integer) view.getTag();
                        if (errorType == 0 || errorType == 1) {
                            // The view change is posted to the root layout's queue, and the
                            // activity is checked again there because it may have died before the
                            // runnable ran.
                            CustomizedOAFragment.this.rootLayout.post(new Runnable() {
                                @Override
                                public final void run() {
                                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                                    if (DisplayUtils.isActivityAlive(CustomizedOAFragment.this.getActivity()) && CustomizedOAFragment.this.rootLayout != null) {
                                        if (CustomizedOAFragment.this.errorView != null) {
                                            CustomizedOAFragment.this.rootLayout.removeView(CustomizedOAFragment.this.errorView);
                                        }
                                        CustomizedOAFragment.this.rootLayout.addView(view);
                                        CustomizedOAFragment.this.errorView = view;
                                        // The URL is reported as malfunctioning only after the
                                        // error view has actually been added.
                                        LightAppRuntimeReverseInterface.getInterfaceImpl().reportAppMalfunction(tempUrl);
                                    }
                                }
                            });
                        }
                    }
                }
                
                @Override
                public final void onException(final String code, final String reason, final Throwable throwable) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    AppLogger2.log("oa", "CustomizedOAFragment", DDStringBuilderProxy.getDDStringBuilder().append("RuntimeWebViewLayout addPageErrorView exception: ").append("code= ").append(code).append("reason= ").append(reason).toString());
                }
            };
            reverseInterface.getPageErrorTipsView(context, tempUrl, loadCallback);
        }
        catch (Throwable throwable) {
            AppLogger2.log("oa", "CustomizedOAFragment", DDStringBuilderProxy.getDDStringBuilder().append("RuntimeWebViewLayout addPageErrorView exception: ").append(throwable.getMessage()).toString());
        }
    }
    
    @Override
    public final void onDataChanged() {
        super.onDataChanged();
        // Skips the reload when the fragment is not attached, since refreshHomePage needs a
        // context.
        if (this.isAdded()) {
            this.refreshHomePage();
        }
    }
    
    /**
     * The runtime loads the URL only when the layout has R.id.container and the entry is still
     * alive, but error tips are requested in either case while rootLayout exists.
     */
    final void loadUrl(final String url) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (this.rootLayout != null) {
            final View container = this.rootLayout.findViewById(R.id.container);
            if (container != null && this.runtimeEntry != null) {
                this.runtimeEntry.loadUrl(url);
            }
            this.loadErrorTips(this.currentUrl);
        }
    }
    
    public final boolean isFeatureEnabled() {
        return false;
    }
}
