/*
 * Exchanges a resource URL for an authorized URL. It sends the trimmed URL to YpsAuthService and
 * picks the returned item whose trimmed originUrl matches. pendingUrls records each untrimmed URL
 * that is in flight. cancelAuthUrl removes an entry, and a result reaches the UrlAuthCallBack only
 * if its URL is still pending when the result arrives. Both requestAuthUrl overloads follow the
 * same path; the second one also forwards a signature map.
 */
package com.alibaba.android.livestream.urlauth.service;

import com.alibaba.android.livestream.urlauth.yps.IYpsAuthService;
import com.alibaba.android.livestream.urlauth.yps.YpsAuthService;
import com.alibaba.android.livestream.urlauth.yps.bean.YpsAuthData;
import com.alibaba.android.livestream.urlauth.yps.bean.YpsAuthItem;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UrlAuthServiceImpl implements IUrlAuthService {
    private static transient IpChange $ipChange;
    /**
     * Untrimmed URLs awaiting a result. add does not check for duplicates, so two requests for one
     * URL hold two entries, and each cancel or delivery removes only one of them.
     */
    private List<String> pendingUrls = new CopyOnWriteArrayList<>();

    /**
     * Removes the first matching entry. A later result for that URL is then dropped and logged,
     * unless another request for the same string is still pending.
     */
    public void cancelAuthUrl(String resUrl) {
        if (AndroidInstantRuntime.support($ipChange, "49000")) {
            $ipChange.ipc$dispatch("49000", new Object[]{this, resUrl});
        } else {
            this.pendingUrls.remove(resUrl);
        }
    }

    /**
     * An empty URL or a null callback is logged and ignored, and the callback is never called. A
     * URL made only of whitespace trims to empty and is ignored the same way.
     */
    public void requestAuthUrl(int urlType, final String resUrl, final IUrlAuthService.UrlAuthCallBack callBack) {
        if (AndroidInstantRuntime.support($ipChange, "49007")) {
            $ipChange.ipc$dispatch("49007", new Object[]{this, Integer.valueOf(urlType), resUrl, callBack});
        } else if (StringUtil.isEmpty(resUrl) || callBack == null) {
            LogUtils.logE("UrlAuthServiceImpl", "auth failed , resUrl is invalidate or UrlAuthCallBack is null");
        } else {
            String trimmedResUrl = resUrl.trim();
            if (StringUtil.isEmpty(trimmedResUrl)) {
                LogUtils.logE("UrlAuthServiceImpl", "auth failed , trimmedResUrl is empty");
                return;
            }
            // The pending key is the untrimmed string, so a cancel must pass exactly what was
            // requested: " a " rather than "a".
            this.pendingUrls.add(resUrl);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(trimmedResUrl);
            new YpsAuthService().requestYpsAuth(urlType, urls, new IYpsAuthService.YpsAuthCallBack<YpsAuthData>() {
                private static transient IpChange $ipChange;

                public void onReceiveAuthData(YpsAuthData ypsAuthData) {
                    if (AndroidInstantRuntime.support($ipChange, "48957")) {
                        $ipChange.ipc$dispatch("48957", new Object[]{this, ypsAuthData});
                        return;
                    }
                    // Asserts that results arrive on the main thread.
                    AssertUtil.mustInUiThread("YpsAuthService call not in main thread");
                    String authUrl = null;
                    // authUrl stays null when the response fails, carries no items, or has no
                    // matching item, and that null is what the callback receives.
                    if (ypsAuthData != null && ypsAuthData.isSuccess() && !CollectionUtil.isEmpty(ypsAuthData.authItems)) {
                        Iterator<YpsAuthItem> it = ypsAuthData.authItems.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            YpsAuthItem authItem = it.next();
                            String currentOriginUrl = "";
                            // A missing originUrl compares as "", which never equals the non-empty
                            // trimmed request.
                            if (!StringUtil.isEmpty(authItem.originUrl)) {
                                currentOriginUrl = authItem.originUrl.trim();
                            }
                            if (StringUtil.equals(currentOriginUrl, trimmedResUrl)) {
                                authUrl = authItem.authUrl;
                                break;
                            }
                        }
                    } else {
                        LogUtils.logE("UrlAuthServiceImpl", "auth failed or authItems is empty");
                    }
                    LogUtils.logE("UrlAuthServiceImpl", "requestAuthUrl() : originUrl = [" + resUrl + "], authUrl = [" + authUrl + "]");
                    // Checking and then removing means each pending entry yields at most one
                    // delivery. A cancelled request is only logged.
                    if (UrlAuthServiceImpl.this.pendingUrls.contains(resUrl)) {
                        UrlAuthServiceImpl.this.pendingUrls.remove(resUrl);
                        callBack.onAuthUrl(authUrl);
                        return;
                    }
                    LogUtils.logE("UrlAuthServiceImpl", "requestAuthUrl has been canceled, originUrl = " + resUrl);
                }
            });
        }
    }

    /**
     * Same flow as the three-argument overload, with the signature map passed through to
     * YpsAuthService unchanged.
     */
    public void requestAuthUrl(int urlType, final String resUrl, Map<String, String> signature, final IUrlAuthService.UrlAuthCallBack callBack) {
        if (AndroidInstantRuntime.support($ipChange, "49016")) {
            $ipChange.ipc$dispatch("49016", new Object[]{this, Integer.valueOf(urlType), resUrl, signature, callBack});
        } else if (StringUtil.isEmpty(resUrl) || callBack == null) {
            LogUtils.logE("UrlAuthServiceImpl", "auth failed , resUrl is invalidate or UrlAuthCallBack is null");
        } else {
            String trimmedResUrl = resUrl.trim();
            if (StringUtil.isEmpty(trimmedResUrl)) {
                LogUtils.logE("UrlAuthServiceImpl", "auth failed , trimmedResUrl is empty");
                return;
            }
            this.pendingUrls.add(resUrl);
            ArrayList<String> urls = new ArrayList<>();
            urls.add(trimmedResUrl);
            new YpsAuthService().requestYpsAuth(urlType, urls, signature, new IYpsAuthService.YpsAuthCallBack<YpsAuthData>() {
                private static transient IpChange $ipChange;

                public void onReceiveAuthData(YpsAuthData ypsAuthData) {
                    if (AndroidInstantRuntime.support($ipChange, "48977")) {
                        $ipChange.ipc$dispatch("48977", new Object[]{this, ypsAuthData});
                        return;
                    }
                    AssertUtil.mustInUiThread("YpsAuthService call not in main thread");
                    String authUrl = null;
                    if (ypsAuthData != null && ypsAuthData.isSuccess() && !CollectionUtil.isEmpty(ypsAuthData.authItems)) {
                        Iterator<YpsAuthItem> it = ypsAuthData.authItems.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            YpsAuthItem authItem = it.next();
                            String currentOriginUrl = "";
                            if (!StringUtil.isEmpty(authItem.originUrl)) {
                                currentOriginUrl = authItem.originUrl.trim();
                            }
                            // The first item whose trimmed originUrl equals the trimmed request
                            // wins; later duplicates are ignored.
                            if (StringUtil.equals(currentOriginUrl, trimmedResUrl)) {
                                authUrl = authItem.authUrl;
                                break;
                            }
                        }
                    } else {
                        LogUtils.logE("UrlAuthServiceImpl", "auth failed or authItems is empty");
                    }
                    LogUtils.logE("UrlAuthServiceImpl", "requestAuthUrl() : originUrl = [" + resUrl + "], authUrl = [" + authUrl + "]");
                    // The delivery is suppressed if cancelAuthUrl removed the entry first.
                    if (UrlAuthServiceImpl.this.pendingUrls.contains(resUrl)) {
                        UrlAuthServiceImpl.this.pendingUrls.remove(resUrl);
                        callBack.onAuthUrl(authUrl);
                        return;
                    }
                    LogUtils.logE("UrlAuthServiceImpl", "requestAuthUrl has been canceled, originUrl = " + resUrl);
                }
            });
        }
    }
}
