/*
 * Opens pages from a URL string, and all the navigate overloads funnel into the Bundle version.
 * That version rejects empty URLs and sends http-prefixed URLs to a web view when a remote switch
 * allows it. Otherwise it builds a VIEW intent limited to this app's package and a fixed category
 * and refuses bundles over a configured size. It then starts the intent from the given activity or
 * the currently resumed one.
 */
package com.alibaba.android.uc.base.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.base.navi.window2.performance.WindowLoadPref;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.HsWebHelper;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.util.VideoUtils;

public class STPageNavigation {

    /**
     * Measures the bundle by writing it into a pooled Parcel and reading dataSize in bytes, with a
     * null bundle counting as 0. The Parcel is recycled in finally, so it is returned even if
     * writing throws.
     */
    private static long getBundleSize(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    public static Intent buildCommonNavigateIntent(String url, Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.addCategory("com.alibaba.android.category.XUEXI");
        intent.setPackage(context.getPackageName());
        intent.setAction(Intent.ACTION_VIEW);
        return intent;
    }

    public static void navigate(String url, Context context, Parcelable data) {
        navigate(url, context, data, false);
    }

    /**
     * With fromBridge, the object stays in NavigationParcelBridge and only its id goes into the
     * bundle under data_index, so it adds just a long to the size check. The receiving page must
     * call get to take the object out.
     */
    public static void navigate(String url, Context context, Parcelable data, boolean fromBridge) {
        Bundle bundle = new Bundle();
        if (fromBridge) {
            bundle.putLong(STNavigationConstant.PARAM_KEY_DATA_INDEX, NavigationParcelBridge.put(data));
        } else {
            bundle.putParcelable(STNavigationConstant.PARAM_KEY_DATA, data);
        }
        navigate(url, context, bundle);
    }

    public static void navigate(String url, Context context) {
        navigate(url, context, null);
    }

    public static void navigate(String url, Context context, Bundle bundle) {
        if (StringUtil.isEmpty(url)) {
            AssertUtil.fail("navigate url is empty!!");
            return;
        }
        // The switch lookup defaults to true, so http and https URLs take the web-view path unless
        // the switch turns it off. The caller's bundle is reused and gains a url entry.
        if (AguaEntry.getInstance().getDictValue("feed_bug_fix_switch",
                "need_fix_page_navigation_support_http", true) && url.startsWith("http")) {
            Bundle dataBundle = bundle == null ? new Bundle() : bundle;
            dataBundle.putString("url", url);
            LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(context, dataBundle);
            return;
        }

        HsWebHelper.HsWebSchemeInfo info = HsWebHelper.getHsWebSchemeInfo(url);
        if (info.isHsWeb && "half_web_inside".equals(info.hsStyle)) {
            VideoUtils.addTempExtraForContext(context, "ignore_on_pause", "true");
        }

        Intent intent = buildCommonNavigateIntent(url, context);
        if (!WindowSwitchHelper.isWindow2()) {
            //if turn on frontend window, don't add FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            int maxTransferSize = AguaUtils.getPageTransferMaxSize();
            long currentSize = getBundleSize(bundle);
            // The limit is in KB. With a limit of 500, a bundle of 512,001 bytes exceeds 512,000
            // and the page is not opened. A non-positive limit disables the check, and the long
            // literal keeps the multiplication in long.
            if (maxTransferSize > 0 && currentSize > maxTransferSize * 1024l) {
                // The alarm keeps at most the first 80 characters of the URL, while the trace
                // message carries the full URL.
                String shortUrl = url.length() <= 80 ? url : url.substring(0, 80);
                Seer.getAlarm().alarm("transactionTooLarge", shortUrl);
                STFeedsTraceUtils.info(
                        STPageNavigation.class.getSimpleName(),
                        TOCTrackerMsgBean.builder().setBizType("STPageNavigation")
                                .setMsg("transactionTooLarge==" + url).build());
                if (!Foundation.isRelease()) {
                    ToastManager.getInstance().showToast("数据过大：" + currentSize / 1024.0F + "k", 1);
                }
                return;
            }

        } catch (Throwable e) {
            // A failure while measuring or reporting is asserted, and navigation carries on.
            AssertUtil.fail(e);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // fall back to the resumed activity when no activity was given
        try {
            if (!(context instanceof Activity)) {
                context = STAppContext.instance().getResumeActivity();
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        // Runs even when startActivity threw, since that failure is caught above.
        WindowLoadPref.onJumpPage();
    }
}
