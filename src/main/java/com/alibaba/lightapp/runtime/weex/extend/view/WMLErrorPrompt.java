/*
 * Builds the error screen for a WML container activity and, when a remote switch allows it,
 * replaces the failed page with a fallback H5 page. getView inflates the layout and caches the
 * icon and text views that showError later fills, so getView has to run before showError. After
 * setting the texts, showError may call fallback. fallback derives a fallback URL from the
 * container's original URL, opens that URL from the app's newest proxy activity or from this
 * activity, and then finishes the current activity.
 */
package com.alibaba.lightapp.runtime.weex.extend.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.taobao.windmill.bundle.container.core.AppCodeModel;

import java.util.List;

import unnamed.ErrorPrompt;
import unnamed.LoadingResourceIds;
import unnamed.ProxyContextManager;
import unnamed.RemoteConfig;
import unnamed.WMLContainer;
import unnamed.WMLNavigator;

/**
 * WML error view
 */

public class WMLErrorPrompt implements ErrorPrompt{

    private static final String TAG = "WMLErrorPrompt";
    /**
     * Host activity; fallback casts it to WMLContainer to read the app code, then finishes it once
     * the fallback page is opened.
     */
    private Activity mContext;
    private ImageView mLoadingNetError;
    private TextView mTipsText;
    private TextView mSubText;
    private TextView mCodeView;

    public WMLErrorPrompt(Activity context) {
        mContext = context;
    }

    @Override
    public View getView() {
        ViewGroup view = (ViewGroup) View.inflate(mContext, LoadingResourceIds.layout.wml_error_layout, null);
        mLoadingNetError = (ImageView) view.findViewById(LoadingResourceIds.id.loading_net_error);
        mTipsText = (TextView) view.findViewById(LoadingResourceIds.id.tv_tips);
        mSubText = (TextView) view.findViewById(LoadingResourceIds.id.tv_error_subTitle);
        mCodeView = (TextView) view.findViewById(LoadingResourceIds.id.tv_mapping_code);

        // The error layout also holds the spinner ball and logo views; both are hidden so only the
        // error icon and texts show.
        View tvFour = view.findViewById(LoadingResourceIds.id.iv_four_ball);
        tvFour.setVisibility(View.GONE);
        View tvLogo = view.findViewById(LoadingResourceIds.id.iv_ding_logo);
        tvLogo.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void showError(String errTitle, String subTitle, String errCode, String errorMsg) {
        // Relies on getView having run, since these view fields are only assigned there.
        mLoadingNetError.setVisibility(View.VISIBLE);
        mSubText.setText(subTitle);
        mTipsText.setText(errTitle);
        mCodeView.setText(errCode);
        // Fallback runs only when this remote switch reads true; true is passed as the default
        // argument.
        if (RemoteConfig.getBoolean("hybrid_weex_fallback_enable", true)) {
            fallback();
        }
    }

    /**
     * 1.解析url，拿到降级页面的地址(eg: photo,camera)
     * 2.打开降级的h5页面
     * 3.finish前一个weex容器
     */
    private void fallback() {
        if (mContext != null){
            //WMLContainer
            WMLContainer container = (WMLContainer) mContext;
            // The cast needs the host activity to implement WMLContainer.
            AppCodeModel app = container.getAppCode();
            if (app != null) {
                String url = app.orgUrl;

                String fallbackUrl = null;
                try {
                    // Uri.parse throws on a null orgUrl; the catch below then logs the message and
                    // fallbackUrl stays null, so no page is opened.
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String wml_debug = uri.getQueryParameter("_wml_debug");
                        if (TextUtils.equals("true", wml_debug)){
                            //调试模式下不降级
                            return;
                        }
                    }

                    // An explicit fallback_url query parameter takes priority; the original URL is
                    // rewritten only when that parameter is absent or empty.
                    fallbackUrl = uri.getQueryParameter("fallback_url");
                    // Rewrite example: "...?_wml_code=abc&_wml_path=pages/a" becomes
                    // "...?_dummy_wml_code=abc&_dummy_wml_path=pages/a".
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        //url参数中的fallbackUrl
                    } else {
                        // 正式环境降级页面，url中含有 _wml_code && _wml_path 参数，替换为_dummy_wml_code && _dummy_wml_path
                        fallbackUrl = url.replaceAll("_wml_code=", "_dummy_wml_code=").replaceAll("_wml_path=", "_dummy_wml_path=");
                    }
                } catch (Exception e) {
                    WeexLogger.traceTask(TAG, "parseUrl in fallback error: ", e.getMessage());
                }
                // Logged before the empty check, so a null result also shows up in the trace.
                WeexLogger.traceTask(TAG, "fallbackUrl in fallback method= ", fallbackUrl);

                if (!TextUtils.isEmpty(fallbackUrl)) {
                    ProxyContextManager proxyContextManager = ProxyContextManager.getInstance();
                    // Uses the last activity registered for this app code as the launching
                    // context; if the list is missing or empty, it falls back to the host
                    // activity.
                    List<Activity> activities = proxyContextManager.appActivities.get(app.appCode);
                    Context proxy = null;
                    if (activities != null && !activities.isEmpty()){
                        proxy = activities.get(activities.size() - 1);
                    }
                    if (proxy == null) {
                        WeexLogger.traceTask(TAG, "proxyContext is null in fallback method");
                        proxy = mContext;
                    }
                    Bundle innerbundle = new Bundle();
                    innerbundle.putString("url", fallbackUrl);
                    // The new page is opened before this activity finishes, so the app always has
                    // a visible page during the switch.
                    WMLNavigator.openPage(proxy, innerbundle);
                    mContext.finish();
                    // Using the same temporary animation for enter and exit replaces the default
                    // transition.
                    mContext.overridePendingTransition(LoadingResourceIds.anim.wml_temp, LoadingResourceIds.anim.wml_temp);
                }
            }
        }
    }

}
