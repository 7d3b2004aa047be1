/*
 * Shows a mini app's icon, title, description and provider, fetched by app id from a remote
 * service, with a retry path and an optional share action. In onCreate, the page reads appId, the
 * share flag and ddOriginUrl from the launching intent and binds its views; loading starts once
 * the page is attached to a window. loadAppInfo shows a progress dialog, calls the service and
 * posts the result to the handler from HandlerHolder, which dismisses the dialog and then either
 * fills the views or reveals the retry button. An app-state listener registered in onCreate and
 * removed in onDestroy closes the page on going to background while the share button is visible.
 */
package com.alibaba.lightapp.runtime.miniapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.RoundedImageView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import unnamed.AppLogger;
import unnamed.ConfigSwitch;
import unnamed.EventBridge;
import unnamed.HandlerHolder;
import unnamed.LoadCallback;
import unnamed.LoadingResourceIds;
import unnamed.MiniAppOpenInfo;
import com.alibaba.lightapp.runtime.monitor.MiniLogger;
import unnamed.NavigationHelper;
import unnamed.PageRouter;
import unnamed.ServiceLocator;
import unnamed.TaskExecutor;

public class MiniAppInfoActivity extends DingtalkBaseActivity {
    private RelativeLayout backLayout;
    String appId;
    Button retryButton;
    DDProgressDialog progressDialog;
    /**
     * The share button can appear only when this flag is true, ddOriginUrl is non-empty and the
     * share switch is on.
     */
    boolean showSharePopMenu;
    String ddOriginUrl;
    String tag = MiniAppInfoActivity.class.getSimpleName();
    Button shareButton;
    RoundedImageView iconView;
    TextView titleView;
    TextView descView;
    TextView providerNameView;
    LinearLayout providerInfoContainer;
    LinearLayout miniAppInfoContainer;
    /**
     * The listener is kept so that onDestroy can unregister the same instance it registered.
     */
    private APPStateListener appStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LoadingResourceIds.layout.activity_miniapp_app_info);
        Intent intent = getIntent();
        this.appId = intent.getStringExtra("appId");
        // If the launching intent lacks this extra, sharing stays off.
        this.showSharePopMenu = getIntent().getBooleanExtra("SHOW_SHARE_POP_MENU", false);
        this.ddOriginUrl = getIntent().getStringExtra("ddOriginUrl");
        this.shareButton = (Button) findViewById(LoadingResourceIds.id.btn_share);
        this.retryButton = (Button) findViewById(LoadingResourceIds.id.btn_retry);
        this.iconView = (RoundedImageView) findViewById(LoadingResourceIds.id.iv_miniapp_icon);
        // The icon gets a 9 dp radius on all four corners, converted to pixels for this screen.
        float radius = TaskExecutor.dpToPx(this, 9.0f);
        this.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.iconView.setCornerRadius(radius, radius, radius, radius);
        this.titleView = (TextView) findViewById(LoadingResourceIds.id.tv_miniapp_title);
        this.descView = (TextView) findViewById(LoadingResourceIds.id.tv_miniapp_desc);
        this.providerNameView = (TextView) findViewById(LoadingResourceIds.id.tv_provider_name);
        this.providerInfoContainer = (LinearLayout) findViewById(LoadingResourceIds.id.ll_provider_info_container);
        this.miniAppInfoContainer = (LinearLayout) findViewById(LoadingResourceIds.id.ll_miniapp_info_container);
        this.backLayout = (RelativeLayout) findViewById(LoadingResourceIds.id.back_layout);
        // A single dialog is shared by loading and by the share click, so either one may dismiss
        // it while the other is running.
        this.progressDialog = DDProgressDialog.create(this, null, getString(LoadingResourceIds.string.miniapp_loading), false, true);
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                NavigationHelper.back(MiniAppInfoActivity.this);
            }
        });
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Retry repeats the request for the same appId taken from the intent.
                MiniAppInfoActivity.this.loadAppInfo(MiniAppInfoActivity.this.appId);
            }
        });
        ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).registerAppStateListener(this.appStateListener = new APPStateListener() {
            @Override
            public final void onEnterForeground() {
            }

            // Leaves the page when the app goes to background while the share button is shown
            @Override
            public final void onEnterBackground() {
                // The share button is only made visible after a successful load
                // with sharing enabled, so this exit applies only then.
                if (MiniAppInfoActivity.this.shareButton.getVisibility() == View.VISIBLE) {
                    NavigationHelper.back(MiniAppInfoActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared after unregistering, so a repeated call does nothing.
        if (this.appStateListener != null) {
            ((LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE")).unregisterAppStateListener(this.appStateListener);
            this.appStateListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading starts here rather than in onCreate, so the first request is sent only after the
        // window exists.
        loadAppInfo(this.appId);
    }

    /**
     * View changes happen only inside the posted runnables, never directly in the callback
     * methods.
     */
    final void loadAppInfo(String appId) {
        this.progressDialog.show();
        ServiceLocator.get(MiniAppIService.class).getMiniAppOpenInfo(appId, new LoadCallback<MiniAppOpenInfo>() {
            @Override
            public final void onException(String code, String desc, Throwable throwable) {
                // Failures are logged with the service's error code and description before the
                // retry button is shown.
                MiniLogger.log("mini_app", MiniAppInfoActivity.this.tag, "queryRpc", "getMiniAppOpenInfo", "onException", code, desc);
                HandlerHolder.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        MiniAppInfoActivity.this.progressDialog.dismiss();
                        // The retry button is the only recovery after a
                        // failure.
                        MiniAppInfoActivity.this.retryButton.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public final void onLoadSuccess(MiniAppOpenInfo data) {
                final MiniAppOpenInfo info = data;
                HandlerHolder.getHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        MiniAppInfoActivity.this.progressDialog.dismiss();
                        // A null result only dismisses the dialog. The content stays hidden, and
                        // the retry button keeps whatever visibility it had.
                        if (info != null) {
                            MiniAppInfoActivity.this.miniAppInfoContainer.setVisibility(View.VISIBLE);
                            MiniAppInfoActivity.this.retryButton.setVisibility(View.GONE);
                            ConfigSwitch.ensureLoaded();
                            // The switch defaults to on. When it is on, iconUrl is treated as a
                            // media id and converted to an HTTP URL; an empty URL or a failed
                            // conversion leaves the icon unset. When it is off, the raw iconUrl
                            // goes straight to the image loader.
                            if (ConfigSwitch.isEnabled("f_lightapp_miniapp_info_icon_load", true)) {
                                if (!TextUtils.isEmpty(info.iconUrl)) {
                                    try {
                                        String remoteUrl = MediaIdManager.transferToHttpUrl(info.iconUrl);
                                        if (!TextUtils.isEmpty(remoteUrl)) {
                                            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(MiniAppInfoActivity.this.iconView, remoteUrl, (android.widget.AbsListView) null);
                                        }
                                    } catch (MediaIdEncodingException e) {
                                        // A conversion failure is only logged, and the rest of the
                                        // page is still filled.
                                        AppLogger.log("lightapp", MiniAppInfoActivity.this.tag, "loadIcon failed by MediaIdEncodingException");
                                    }
                                }
                            } else {
                                ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(MiniAppInfoActivity.this.iconView, info.iconUrl, (android.widget.AbsListView) null);
                            }
                            MiniAppInfoActivity.this.titleView.setText(info.title);
                            MiniAppInfoActivity.this.descView.setText(info.description);
                            MiniAppInfoActivity.this.providerNameView.setText(info.providerName);
                            // Each successful load replaces this listener, so clicks always open
                            // the url from the latest result.
                            MiniAppInfoActivity.this.providerInfoContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    Bundle args = new Bundle();
                                    args.putString("url", info.url);
                                    PageRouter.open(MiniAppInfoActivity.this, args);
                                }
                            });
                            // The share switch is checked only when the intent asked for sharing
                            // and supplied an origin URL.
                            if (MiniAppInfoActivity.this.showSharePopMenu && !TextUtils.isEmpty(MiniAppInfoActivity.this.ddOriginUrl)) {
                                ConfigSwitch.ensureLoaded();
                                if (ConfigSwitch.isEnabled("f_lightapp_mini_info_page_share_btn", true)) {
                                    MiniAppInfoActivity.this.shareButton.setVisibility(View.VISIBLE);
                                    MiniAppInfoActivity.this.shareButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // The button is disabled while the dialog shows, which
                                            // blocks repeated taps. After the onDDShare event is
                                            // dispatched with no payload, both are restored after
                                            // 1000 ms, whatever the outcome of the share.
                                            MiniAppInfoActivity.this.shareButton.setClickable(false);
                                            MiniAppInfoActivity.this.progressDialog.show();
                                            EventBridge.getInstance().dispatch("onDDShare", null);
                                            HandlerHolder.getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    MiniAppInfoActivity.this.shareButton.setClickable(true);
                                                    MiniAppInfoActivity.this.progressDialog.dismiss();
                                                }
                                            }, 1000);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same navigation helper as the back layout, instead of the default
        // activity finish.
        NavigationHelper.back(this);
    }
}
