/*
 * Parses an entry link into a page name, its original query and its parameters, then carries the
 * manifest's page entry for type, url, window and downgrade url. Instances are created only
 * through Builder, whose resolve attaches the manifest entry; the getters that read that entry
 * need a successful resolve first. The object is Serializable so it can travel in fragment
 * arguments, and it also holds the transition animations chosen for the page.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

import java.io.Serializable;
import java.util.Set;

import unnamed.DowngradeChecker;

/**
 * 页面模型
 */
public class WMLPageModel implements Serializable {

    private String mOrgUrl; //原始链接
    private String mPathWithQuery;
    private String mQuery; //请求参数

    private String mScheme; //协议
    private String mPageName; //页面ID
    private WMLAppManifest.PageModel mPageModel;

    public boolean isHomePage;

    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;


    private WMLPageModel(String orgUrl) {
        this.mOrgUrl = orgUrl;

        Uri uri = Uri.parse(orgUrl);
        mQuery = uri.getQuery();
        mScheme = uri.getScheme();

        // 去掉协议头，剩余部分作为页面名
        mPageName = orgUrl;
        if (!TextUtils.isEmpty(mScheme)) {
            mPageName = uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/", "");
        }

        // The page name still includes the query at this point, so getEnterUrl later returns, for
        // example, pages/index?t=1.
        mPathWithQuery = mPageName;

        // With a query, the name is cut to pages/index and each parameter is copied, giving {t:
        // "1"}; for a repeated key only its first value is kept, and without a query mParameter
        // stays null.
        if (!TextUtils.isEmpty(mQuery)) {
            uri = Uri.parse(mPageName);
            mPageName = uri.buildUpon().clearQuery().build().toString();

            mParameter = new JSONObject();
            Set<String> params =  uri.getQueryParameterNames();
            for (String key : params) {
                String value = uri.getQueryParameter(key);
                mParameter.put(key, value);
            }
        }
    }

    private JSONObject mParameter;

    public void setCustomAnimations(int enterAnim, int exitAnim,int popEnterAnim, int popExitAnim){
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }

    public int getEnterAnim(){
        return this.enterAnim;
    }
    public int getExitAnim(){
        return this.exitAnim;
    }
    public int getPopEnterAnim(){
        return this.popEnterAnim;
    }
    public int getPopExitAnim(){
        return this.popExitAnim;
    }

    /**
     * Produces {url: page name, param: parameters}, and leaves out param when the link had no
     * query.
     */
    public JSONObject toJsonObj(){
        JSONObject re = new JSONObject();
        re.put("url", getPageName());
        if(mParameter != null) {
            re.put("param", mParameter);
        }

        return re;
    }

    private void setPageModel(WMLAppManifest.PageModel pageModel) {
        this.mPageModel = pageModel;
    }

    /**
     * Reads the resolved manifest entry, so it throws NullPointerException if called before a
     * successful resolve; the same holds for getPageUrl, getWindow and getDowngradeUrl.
     */
    public WMLAppManifest.PageType getPageType() {
        return mPageModel.type;
    }

    public String getPageName() {
        return mPageName;
    }

    public String getPageUrl() {
        return mPageModel.url;
    }

    /**
     * 小程序协议链接
     */
    public String getEnterUrl() {
        return mPathWithQuery;
    }

    /**
     * 这个页面的小程序协议链接 h5Page?t=1&a=2
     */
    public String getEnterPageUrl(){

        String result = null;
        // The original encoded query replaces any query on the manifest url: h5Page with t=1&a=2
        // gives h5Page?t=1&a=2.
        if(!TextUtils.isEmpty(mQuery)) {
            Uri uri = Uri.parse(getPageUrl());
            Uri newUri = uri.buildUpon().encodedQuery(mQuery).build();
            result = newUri.toString();
        }else{
            result = getPageUrl();
        }

        return result;
    }

    public AppConfigModel.WindowModel getWindow() {
        return mPageModel.window;
    }

    public String getDowngradeUrl() {
        return mPageModel.h5Url;
    }

    public static final class Builder {
        private final WMLPageModel page;

        public Builder(String orgUrl) {
            this.page = new WMLPageModel(orgUrl);
        }

        /**
         * 查找页面时，需要确认该小程序是否降级
         *
         * @param app 应用信息
         * @param downgrade true-页面降级
         */
        public final WMLPageModel resolve(Activity context, WMLAppManifest app, boolean downgrade) {
            // Returns null when there is no manifest or no page matches the name, so callers must
            // check the result.
            if (app != null) {
                WMLAppManifest.PageModel pageModel = app.findPageByPageName(page.getPageName());
                if (pageModel != null) {
                    // A downgrade happens when the caller asks for it or the checker decides so,
                    // but only if an h5 url exists; the entry returned by the manifest is changed
                    // in place to type H5 with url h5Url.
                    if(downgrade || DowngradeChecker.needDowngrade(context, pageModel)){
                        if(!TextUtils.isEmpty(pageModel.h5Url)) {
                            pageModel.type = WMLAppManifest.PageType.H5;
                            pageModel.url = pageModel.h5Url;
                        }
                    }

                    page.setPageModel(pageModel);
                    return page;
                }
            }
            return null;
        }
    }
}
