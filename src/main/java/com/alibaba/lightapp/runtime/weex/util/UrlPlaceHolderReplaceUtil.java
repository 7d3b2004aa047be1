/*
 * Replaces the $RECRWeexVersion$ placeholder in a URL, in raw or URL-encoded form, with a version
 * fetched asynchronously for the current organization, and delivers the result through a callback.
 * wrapperVersionHolderUrl returns URLs without a placeholder straight away; otherwise it asks
 * RECRCommonIService for the version, and every outcome ends in replaceUrlHolder. replaceUrlHolder
 * falls back to the last version saved in VersionStore and saves whichever version it uses, so a
 * failed fetch reuses the previous result.
 */
package com.alibaba.lightapp.runtime.weex.util;

import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.lightapp.runtime.idl.RECRCommonIService;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.AppContextHolder;
import unnamed.LoadCallback;
import unnamed.VersionStore;
import unnamed.RecruitmentVersionModel;
import unnamed.ServiceLocator;

/**
 * 和url配置相关的一些工具方法
 *
 */
public class UrlPlaceHolderReplaceUtil {
    private static final String TAG = "UrlPlaceHolderReplaceUtil";

    /**
     * Literal form, used for the contains check and as the input to URL encoding.
     */
    private static final String VERSION_CONTAINER = "$RECRWeexVersion$";
    /**
     * Regex form: the dollar signs are escaped because replaceAll treats its first argument as a
     * regular expression.
     */
    private static final String VERSION_HOLDER = "\\$RECRWeexVersion\\$";
    /**
     * Set once in the static block below. URLEncoder turns each '$' into "%24", so the encoded
     * form has no regex metacharacters and can go to replaceAll unescaped.
     */
    private static String VERSION_HOLDER_ENCODE;
    private static final String RECR_WEEX_VERSION_KEY = "RECR_WEEX_VERSION_KEY";

    static {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            VERSION_HOLDER_ENCODE = URLEncoder.encode(VERSION_CONTAINER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * url替换RECRWeexVersion
     */
    public static void wrapperVersionHolderUrl(final String originUrl, final UrlPlaceHolderReplaceCallback callback) {
        WeexLogger.traceNet(TAG, "originUrl in wrapperVersionHolderUrl=>", originUrl);
        // Null or empty URLs, and URLs with neither placeholder form, come back unchanged on the
        // calling thread, with no version request.
        if (TextUtils.isEmpty(originUrl)) {
            if (callback != null) {
                callback.callback(originUrl);
            }
            return;
        } else if (!originUrl.contains(VERSION_CONTAINER) && !originUrl.contains(VERSION_HOLDER_ENCODE)) {
            if (callback != null) {
                callback.callback(originUrl);
            }
            return;
        }
        long globalCorpId = OAInterface.g().a(AppContextHolder.get().getCurrentOrgId());
        String corpId = OAInterface.g().b(globalCorpId);
        RECRCommonIService recrCommonIService = ServiceLocator.get(RECRCommonIService.class);
        // The callback runs only from inside this LoadCallback, so its timing and thread depend on
        // the version service.
        recrCommonIService.getWeexMainVersion(corpId, new LoadCallback<RecruitmentVersionModel>() {
            @Override
            public void onLoadSuccess(RecruitmentVersionModel recruitmentVersionModel) {
                if (recruitmentVersionModel != null) {
                    WeexLogger.traceNet(TAG, "version from lwp=>", recruitmentVersionModel.version);
                    if (callback != null) {
                        callback.callback(replaceUrlHolder(originUrl, recruitmentVersionModel.version));
                    }
                } else {
                    WeexLogger.traceNet(TAG, "getWeexMainVersion versionMap is null");
                    if (callback != null) {
                        callback.callback(replaceUrlHolder(originUrl, ""));
                    }
                }
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                WeexLogger.traceNet(TAG, "getWeexMainVersion lwp is wrong, code=>", code, " &reason==>", reason);
                if (callback != null) {
                    callback.callback(replaceUrlHolder(originUrl, ""));
                }
            }
        });
    }

    /**
     * Example: "a?v=$RECRWeexVersion$" with version "1.2" becomes "a?v=1.2", and "1.2" is saved.
     * With an empty version and nothing stored, the URL is returned with the placeholder still in
     * it.
     */
    private static String replaceUrlHolder(String originUrl, String version) {
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        //若从lwp拿不到数据，那么取上次的数据作为默认值
        if (TextUtils.isEmpty(version)) {
            version = VersionStore.get(RECR_WEEX_VERSION_KEY);
            if (TextUtils.isEmpty(version)) {
                return originUrl;
            }
        }
        // Saves the version even when it was just read from the store, so the next fallback always
        // sees the last value that was used.
        VersionStore.put(RECR_WEEX_VERSION_KEY, version);
        try {
            // The encoded placeholder gets the encoded version and the raw placeholder gets the
            // raw version, so each form stays consistent with the URL's encoding.
            originUrl = originUrl.replaceAll(VERSION_HOLDER_ENCODE, URLEncoder.encode(version, "UTF-8"));
            originUrl = originUrl.replaceAll(VERSION_HOLDER, version);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    public interface UrlPlaceHolderReplaceCallback {
        void callback(String url);
    }
}
