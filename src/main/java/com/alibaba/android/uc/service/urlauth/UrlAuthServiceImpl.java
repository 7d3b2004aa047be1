/*
 * Resolves an origin URL to an auth URL through IYpsAuthService and returns the answer through
 * UrlAuthCallBack, unless cancelAuthUrl has removed the URL first. requestAuthUrl records the
 * untrimmed URL in pendingUrls and asks for auth data on the trimmed URL. The reply picks the
 * matching item's H.265 URL when that URL is present and supported, and the item's plain auth URL
 * otherwise. A result is delivered only while the untrimmed URL is still pending, and delivery
 * removes it, so cancelAuthUrl must get the same untrimmed string. A null or empty URL, or a null
 * callback, is ignored and never called back.
 */
package com.alibaba.android.uc.service.urlauth;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.yps.IYpsAuthService;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthData;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthItem;
import com.alibaba.android.uc.service.deviceevaluation.utils.DeviceEvaluationUtils;
import com.alibaba.android.uc.utils.HevcUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UrlAuthServiceImpl extends BaseSTServiceWrapper implements IUrlAuthService {
    private static transient IpChange $ipChange;
    /**
     * CopyOnWriteArrayList lets requests, replies and cancels add and remove entries without
     * external locking; as a list, two requests for the same URL hold two entries.
     */
    private List<String> pendingUrls = new CopyOnWriteArrayList<>();

    @Override
    public void requestAuthUrl(int urlSourceType, final String originUrl, final IUrlAuthService.UrlAuthCallBack authCallBack) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97044")) {
            change.ipc$dispatch("97044", new Object[]{this, urlSourceType, originUrl, authCallBack});
        } else if (!StringUtil.isEmpty(originUrl) && authCallBack != null) {
            final String trim = originUrl.trim();
            // A URL made only of whitespace trims to empty and is dropped the same way.
            if (!StringUtil.isEmpty(trim)) {
                // The untrimmed URL is stored, because the reply checks for it and cancelAuthUrl
                // removes it; the trimmed form is sent to the service and matched against auth
                // items.
                this.pendingUrls.add(originUrl);
                List<String> arrayList = new ArrayList<>();
                arrayList.add(trim);
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("url", trim);
                Services.get(IYpsAuthService.class).requestYpsAuth(urlSourceType, arrayList, hashMap, new IYpsAuthService.YpsAuthCallBack<YpsAuthData>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onReceiveAuthData(YpsAuthData ypsAuthData) {
                        String str;
                        // hardwareDecode stays false unless the H.265 URL is chosen below.
                        boolean hardwareDecode = false;
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "97042")) {
                            change.ipc$dispatch("97042", new Object[]{this, ypsAuthData});
                            return;
                        }
                        // Requires that the reply arrives on the UI thread, checked through
                        // AssertUtil.
                        AssertUtil.mustInUiThread("YpsAuthService call not in main thread");
                        // A null, failed or itemless reply gives a null auth URL, which is still
                        // passed to the callback if the request is pending.
                        if (ypsAuthData == null || !ypsAuthData.isSuccess() || CollectionUtil.isEmpty(ypsAuthData.authItems)) {
                            str = null;
                        } else {
                            Iterator<YpsAuthItem> it = ypsAuthData.authItems.iterator();
                            // keeps the last non-empty origin URL seen while searching for a match
                            String itemOriginUrl = null;
                            while (true) {
                                if (!it.hasNext()) {
                                    // No item matched, so the auth URL is null.
                                    str = null;
                                    break;
                                }
                                YpsAuthItem next = it.next();
                                // An item with an empty originUrl inherits the previous value,
                                // which cannot have matched because the loop stops at the first
                                // match, so such an item is never the one chosen.
                                if (!StringUtil.isEmpty(next.originUrl)) {
                                    itemOriginUrl = next.originUrl.trim();
                                }
                                // Both sides are trimmed, so an item origin with trailing spaces
                                // still matches the trimmed request URL.
                                if (StringUtil.equals(itemOriginUrl, trim)) {
                                    // H.265 is used only when the item has an h265AuthUrl and
                                    // HevcUtils supports it for this source type, and in that case
                                    // DeviceEvaluationUtils sets hardwareDecode; otherwise authUrl
                                    // is returned even if it is empty.
                                    if (StringUtil.isNotEmpty(next.h265AuthUrl) && HevcUtils.isSupportHevc(urlSourceType)) {
                                        hardwareDecode = DeviceEvaluationUtils.getSupportHardwareDecode();
                                        str = next.h265AuthUrl;
                                    } else {
                                        str = next.authUrl;
                                    }
                                    break;
                                }
                            }
                        }
                        new StringBuilder("requestAuthUrl() : originUrl = [").append(originUrl).append("], authUrl = [").append(str).append("]");
                        // Delivery happens only while the URL is pending, so after cancelAuthUrl
                        // the reply is dropped. Removing the entry means each pending entry yields
                        // at most one callback.
                        if (UrlAuthServiceImpl.this.pendingUrls.contains(originUrl)) {
                            UrlAuthServiceImpl.this.pendingUrls.remove(originUrl);
                            Foundation.isRelease();
                            authCallBack.onAuthUrl(str, hardwareDecode);
                            return;
                        }
                        new StringBuilder("requestAuthUrl has been canceled, originUrl = ").append(originUrl);
                    }
                });
            }
        }
    }

    @Override
    public void cancelAuthUrl(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97043")) {
            change.ipc$dispatch("97043", new Object[]{this, str});
        } else {
            // Removes the first entry equal to the given string; the match is exact, so a trimmed
            // form of a requested URL that had spaces cancels nothing.
            this.pendingUrls.remove(str);
        }
    }
}
