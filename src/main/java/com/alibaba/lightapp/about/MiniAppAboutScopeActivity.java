/*
 * Shows which authorization scopes a mini app holds and lets the user change them. onCreate reads
 * appId and appName, closes the screen when appId is empty, and registers one observer on the view
 * model's scope list. Each onResume either shows the network error layer or clears the rows, shows
 * the loading overlay and asks the view model to fetch the list. The observer then rebuilds the
 * rows: userInfo and subscribeMessage become tappable rows that open other pages, and every other
 * scope becomes a switch whose changes go back through the view model.
 */
package com.alibaba.lightapp.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.about.vm.MiniAppAboutScopeViewModel;
import com.alibaba.lightapp.about.weiget.SingleTitleListItem;
import com.alibaba.lightapp.about.weiget.SwitchButton;
import com.alibaba.lightapp.about.weiget.SwitchListItem;
import com.alibaba.lightapp.nebula.pullview.AntLoadingViewExt;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.Scope;

import java.util.List;

public class MiniAppAboutScopeActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private IconFontTextView backButton;
    private TextView permissionTip;
    private LinearLayout container;
    private TextView emptyTip;
    private View progressLayer;
    private AntLoadingViewExt loadingView;
    private View netErrorLayer;

    private String appId;
    private String appName;

    /**
     * Looks up the views from the layout that onCreate sets, so it must run after setContentView;
     * only the back button gets a click listener here, and the rows get theirs when they are
     * built.
     */
    private void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        backButton = findViewById(R.id.ift_back);
        backButton.setOnClickListener(this);
        permissionTip = findViewById(R.id.tv_permission_tip);
        container = findViewById(R.id.layout_container);
        emptyTip = findViewById(R.id.tv_permission_empty_tip);
        progressLayer = findViewById(R.id.fl_progress);
        loadingView = findViewById(R.id.pull_refresh_progress);

        // swallow touches while loading
        progressLayer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        netErrorLayer = findViewById(R.id.ll_net_error);

    }

    private boolean isNetworkUnavailable() {
        return !AndTools.isNetworkAvailable(this);
    }

    /**
     * The switch starts from scope.authed; a toggle writes the owning app id and the new state
     * into this same Scope instance from the observed list and passes it to the view model.
     */
    private View createSwitchItem(final String app, @NonNull final Scope scope) {
        SwitchListItem switchItem = new SwitchListItem(this);
        switchItem.setTitleText(scope.scopeName);
        switchItem.setSwitchStatus(scope.authed);
        switchItem.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                scope.appId = app;
                scope.authed = isChecked;
                getViewModel().updateScope(scope);
            }
        });
        return switchItem;
    }

    private View createSingleTitleItem(@NonNull final Scope scope) {
        SingleTitleListItem titleItem = new SingleTitleListItem(this);
        titleItem.setContentText(scope.statusName);
        titleItem.setTitleText(scope.scopeName);
        titleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userInfo opens a web page whose address is the getAuthPageUrl template with
                // appId put in its single %s; subscribeMessage opens a settings route with appId
                // and appName as intent extras; any other scope does nothing when tapped.
                if ("userInfo".equals(scope.scope)) {
                    String url = String.format(getAuthPageUrl(), MiniAppAboutScopeActivity.this.appId);
                    WebViewInterface webViewInterface = WebViewInterface.getInterfaceImpl();
                    webViewInterface.nav2WebView(MiniAppAboutScopeActivity.this, url, null);
                } else if ("subscribeMessage".equals(scope.scope)) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                            .from(MiniAppAboutScopeActivity.this)
                            .to("https://qr.dingtalk.com/mini_app_msg_setting", new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("appId", appId);
                                    intent.putExtra("appName", appName);
                                    return intent;
                                }
                            });
                }
            }
        });
        return titleItem;
    }

    /**
     * Picks one of two URL templates: the first when the contact interface reports DEV_ONLINE, the
     * second for any other dev mode.
     */
    private String getAuthPageUrl() {
        return InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE ?
                "https://auth.example/m/relieveAuth/index.html?appId=%s#/" : "https://auth-pre.example/test/platform-mobile-fe/relieveAuth/index.html?appId=%s#/";
    }

    /**
     * ViewModelProviders returns the same instance for this activity on every call, so the
     * observer, the loads and the switch updates all share one view model.
     */
    private MiniAppAboutScopeViewModel getViewModel() {
        return ViewModelProviders.of(this).get(MiniAppAboutScopeViewModel.class);
    }

    /**
     * Null checks let this run even when the views were never looked up.
     */
    private void hideProgress() {
        if (progressLayer != null) {
            progressLayer.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.finishLoading();
        }
    }

    private void hideNetError() {
        if (netErrorLayer != null) {
            netErrorLayer.setVisibility(View.GONE);
        }
    }


    /**
     * A data URI wins over the extras: when one is present the extras are not read, so a URI
     * without an appId query leaves appId null.
     */
    private void readIntentParams() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            appId = getIntent().getStringExtra("appId");
            appName = getIntent().getStringExtra("appName");
        } else {
            appId = uri.getQueryParameter("appId");
            appName = uri.getQueryParameter("appName");
        }
    }

    /**
     * Registered once from onCreate with the activity as lifecycle owner, so it only delivers
     * while the activity is started and is dropped on destroy.
     */
    private void observeScopes(final String app) {
        getViewModel().getAuthList().observe(this, new Observer<List<Scope>>() {
            @Override
            public void onChanged(@Nullable List<Scope> scopes) {
                // The overlay is hidden before the finishing check, so the spinner stops even if
                // the result arrives while the screen is closing.
                hideProgress();
                if (MiniAppAboutScopeActivity.this.isFinishing() || MiniAppAboutScopeActivity.this.isDestroyed()) {
                    return;
                }
                // When appName is empty, a generic string resource is used in the tip texts.
                String name = TextUtils.isEmpty(appName) ? getString(R.string.st_tinyapp_share_content_text) : appName;
                // A null or empty list shows only the empty tip and adds no rows.
                if (CollectionUtil.isEmpty(scopes)) {
                    permissionTip.setVisibility(View.GONE);
                    emptyTip.setVisibility(View.VISIBLE);
                    emptyTip.setText(String.format(getString(R.string.mini_app_about_scope_empty), name));
                    return;
                }
                emptyTip.setVisibility(View.GONE);
                permissionTip.setVisibility(View.VISIBLE);
                permissionTip.setText(String.format(getString(R.string.mini_app_about_setting_tip), name));
                // Rows are appended in list order; the container was emptied by loadAuthInfo
                // before the request, and null entries are skipped.
                for (Scope scope : scopes) {
                    if (scope == null) {
                        continue;
                    }
                    View childView;
                    if ("userInfo".equals(scope.scope) || "subscribeMessage".equals(scope.scope)) {
                        childView = createSingleTitleItem(scope);
                    } else {
                        childView = createSwitchItem(app, scope);
                    }
                    container.addView(childView);
                }
            }
        });
    }

    /**
     * Old rows are removed before the overlay appears; the result arrives later through the
     * observer set up in observeScopes.
     */
    private void loadAuthInfo(final String app) {
        container.removeAllViews();
        showProgress();
        getViewModel().getAuthInfoList(app);
    }

    private void showProgress() {
        if (progressLayer != null) {
            progressLayer.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.initAnimation();
            loadingView.startLoading();
        }
    }

    /**
     * Hides the overlay first so the error layer is not covered by a running spinner.
     */
    private void showNetError() {
        hideProgress();
        if (netErrorLayer != null) {
            netErrorLayer.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    /**
     * With an empty appId the error is traced and the activity finishes before any view lookup or
     * observer registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_app_about);
        hideToolbar();
        readIntentParams();
        if (TextUtils.isEmpty(appId)) {
            MiniAppTrace.traceError("MiniAppAbout.MiniAppAboutScopeActivity", "appid is empty");
            finish();
            return;
        }
        initView();
        observeScopes(appId);
    }

    /**
     * Runs on every resume, including the return from pages opened by the rows, so the scope list
     * is fetched again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //check network
        if (isNetworkUnavailable()) {
            // With no network, nothing is fetched and the container keeps any rows from the last
            // load.
            showNetError();
        } else {
            hideNetError();
            loadAuthInfo(appId);
        }
    }
}
