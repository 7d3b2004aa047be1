/*
 * Wraps any content view in a page that has a native navigation bar, and forwards bar settings to
 * a WeexNavBarView. The constructor builds the whole tree once: it inflates the root layout, adds
 * the nav bar to the nav container and keeps the content frame that getView fills later. setData
 * applies a window config by calling setTitle, showActionbar, setActionbarBgColor and
 * setTranslucent in that order. setTranslucent places the content frame below the bar or under it
 * by changing RelativeLayout rules. The drawer and action sheet methods return false, and the
 * badge methods do nothing or report no badge.
 */
package com.alibaba.lightapp.runtime.weex.extend.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.Map;

import unnamed.DebugFlags;
import unnamed.LoadingResourceIds;
import unnamed.PageFrame;
import unnamed.StatusBarModeHelper;

/**
 * WML page frame
 */

public class WMLPageFrame implements PageFrame{

    /**
     * Has to be an Activity, because the constructor casts it to set the status bar mode.
     */
    private Context mContext;
    private View mRootView = null;
    private ViewGroup mNavContainer = null;
    /**
     * Frame that holds the wrapped content; setTranslucent casts its layout params to
     * RelativeLayout.LayoutParams.
     */
    private FrameLayout mContent = null;
    private WeexNavBarView mNavBar;
    private AppInfoModel mAppInfo = null;

    public WMLPageFrame(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mRootView = inflater.inflate(LoadingResourceIds.layout.wml_miniapp_layout, null);
        mContent = (FrameLayout) mRootView.findViewById(LoadingResourceIds.id.container);
        mNavBar = new WeexNavBarView(mContext);
        // Top padding equal to the status bar height keeps the nav bar content from being drawn
        // under the status bar.
        int statuBarHeight = DebugFlags.getStatusBarHeight(context);
        mNavBar.getContentView().setPadding(0,statuBarHeight,0,0);
        // Switches the status bar to light mode; this cast is why the context has to be an
        // Activity.
        StatusBarModeHelper.setLightMode((Activity) mContext, true);
        mNavContainer = (ViewGroup) mRootView.findViewById(LoadingResourceIds.id.nav_container);
        // The nav bar view is attached once here, so later bar calls only change its state.
        mNavContainer.addView(mNavBar.getContentView());
    }

    /**
     * 将传入的view包裹在带nav的页面中
     * @param view 待包裹的WebView，Weex，Game容器等任意可用view
     * @return 包裹着nav的最终的view
     */
    @Nullable
    @Override
    public View getView(View view) {
        // Each call adds another child to mContent
        // and returns the same root view.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the view fill the content frame; adding a view
        // that already has a parent makes addView throw.
        mContent.addView(view, lp);
        return mRootView;
    }

    /**
     * 设置window配置数据
     * { NavigationBarBackgroundColor,NavigationBarTitleText }
     * @param needHomeBtn
     * @param appinfo
     * @param window
     * {
     "navigationBarBackgroundColor": "#0083FF",
     "navigationBarTextStyle": "white",
     "navigationBarTitleText": "webview页面，原生show页面",
     "showNavigationBar": true
     }
     *{ NavigationBarBackgroundColor,NavigationBarTitleText }
     * @param pageModel
     */
    @Override
    public void setData(boolean needHomeBtn, AppInfoModel appinfo, AppConfigModel.WindowModel window, WMLPageModel pageModel){
        // appinfo is stored in every case; a null window leaves the title, bar visibility, color
        // and translucency as they were.
        mAppInfo = appinfo;
        if(window != null){
                    setTitle(window.navigationBarTitleText);
                    showActionbar(window.showNavigationBar);
                    setActionbarBgColor(window.navigationBarBackgroundColor);
                    setTranslucent(window.translucent);
                }
    }

    /**
     * 设置本页面的Title标题
     * @param title
     */
    @Override
    public void setTitle(String title) {
        mNavBar.setTitle(title);
    }

    /**
     * 设置本页面的ActionBarBg
     * @param actionbarBg
     */
    @Override
    public void setActionbarBg(String actionbarBg) {

    }

    /**
     * 获得导航的高度
     * @return
     */
    @Override
    public int getActionBarHeight() {
        // Returns the nav bar view's current height as reported by WeexNavBarView.
        return mNavBar.getHeight();
    }

    /**
     * 设置页面ActionbarBgColor
     * @param bgColor eg "#FFF"
     */
    @Override
    public void setActionbarBgColor(String bgColor) {
        // The color string is parsed by DebugFlags.parseColor and the resulting int is passed to
        // the nav bar's resetTitleColor.
        mNavBar.resetTitleColor(DebugFlags.parseColor(bgColor));
    }

    @Override
    public void setTitleIcon(String iconSrc) {
        mNavBar.setTitleIcon(iconSrc);
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener backClickListener){

    }

    @Override
    public void setOnCloseClickListener(View.OnClickListener closeClickListener) {

    }


    /**
     * 显示或隐藏导航栏
     *
     * @param isShow
     */
    @Override
    public void showActionbar(boolean isShow) {
        mNavBar.showActionbar(isShow);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void showMenu(boolean show) {
        mNavBar.showMoreView(show);
    }



    /**
     * 是否半透明（内容区域延伸到导航栏下方）
     */
    public void setTranslucent(boolean translucent) {
        // The constructor assigns both fields, so this guard only returns early if they were never
        // set.
        if (mContent == null || mNavBar == null){
            return;
        }
        mNavBar.setTranslucent(translucent);
        RelativeLayout.LayoutParams params = null;
        // Opaque bar: the BELOW rule anchors the content frame under nav_container so the two do
        // not overlap.
        if (!translucent) {
            params = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, LoadingResourceIds.id.nav_container);
        } else {
            params = (RelativeLayout.LayoutParams) mContent.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // removeRule 从 API 17 开始提供
                params.removeRule(RelativeLayout.BELOW);
            } else {
                // On older APIs, adding the rule with anchor id 0 clears it, so the content starts
                // at the top, beneath the bar.
                params.addRule(RelativeLayout.BELOW, 0);
            }
        }
        // Setting the params again makes the frame request a new layout, so the changed rule takes
        // effect.
        mContent.setLayoutParams(params);
    }

    /**
     * 设置右侧按钮
     * @param iconSrc
     * @param clickListener
     */
    @Override
    public void setRightButton(String iconSrc, View.OnClickListener clickListener) {
        mNavBar.setRightButton(iconSrc, clickListener);
    }

    /**
     * 添加右侧按钮
     * @param iconSrc
     * @param clickListener
     */
    @Override
    public void addRightButton(String iconSrc, View.OnClickListener clickListener){
        mNavBar.addRightButton(iconSrc, clickListener);
    }

    @Override
    public void setRightText(String rightBtnText, View.OnClickListener clickListener){
        mNavBar.setRightText(rightBtnText, clickListener);
    }

    @Override
    public void addRightText(String rightBtnText, View.OnClickListener clickListener){
        mNavBar.addRightText(rightBtnText, clickListener);
    }

    @Override
    public void resetRightButton(){
        mNavBar.resetRightButton();
    }

    @Override
    public void setLeftButton(String iconSrc, View.OnClickListener clickListener) {
        mNavBar.setLeftButton(iconSrc, clickListener);
    }

    @Override
    public void setLeftText(String leftText, View.OnClickListener clickListener){
        mNavBar.setLeftText(leftText, clickListener);
    }

    /**
     * Returns false without changing the page; openDrawer, closeDrawer and setActionSheet behave
     * the same way.
     */
    public boolean setDrawer(Map<String, Object> map) {
        return false;
    }

    /**
     * 唤起侧滑drawer
     * @return
     */
    @Override
    public boolean openDrawer() {
        return false;
    }

    /**
     * 关闭侧滑drawer
     * @return
     */
    @Override
    public boolean closeDrawer() {
        return false;
    }

    /**
     * 页面action_sheet
     * @param map
     * @return
     */
    public boolean setActionSheet(Map<String, Object> map) {
        return false;
    }

    @Override
    public void setBackgroundTextStyle(String bg_txt_style) {
    }

    public void setMoreBtnClickListener(View.OnClickListener clickListener){

    }

    @Override
    public void onResume() {
        // Only resume is forwarded to the nav bar; onPause is empty.
        mNavBar.onResume();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void setExtendStyle(String key, String styleValue) {
    }

    @Override
    public boolean hasIndexBadge() {
        // Reports that there is no badge; scaleIndexBadge and resetIndexBadge below have empty
        // bodies.
        return false;
    }

    @Override
    public void scaleIndexBadge(){
    }

    @Override
    public void resetIndexBadge() {
    }

}
