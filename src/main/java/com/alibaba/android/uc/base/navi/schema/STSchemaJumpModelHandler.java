package com.alibaba.android.uc.base.navi.schema;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.net.URLDecoder;

public class STSchemaJumpModelHandler {
    private static transient IpChange $ipChange;

    /**
     * Returns true when the jump should be skipped: the url requires a newer version,
     * or the target is the topic page and topic support is off.
     */
    private static boolean shouldSkipJump(@NonNull String url, @NonNull String jm) {
        {
            // When AndroidInstantRuntime.support accepts the dispatcher for this id, the call goes
            // through ipc$dispatch and its result is returned instead of running the body; every
            // method here starts with the same guard.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22625")) {
                return (boolean) ipChange.ipc$dispatch("22625", new Object[]{url, jm});
            }
        }

        // The qav version limit is applied only while the feeds config enables it; otherwise any
        // version passes.
        if (STFeedsConfigHelper.instance().jmSupportVersionCheck()) {
            if (!isVersionSupported(url)) {
                return true;
            }
        }

        // If parsing throws, path stays null, the topic comparison below is false and the jump is
        // not skipped.
        String path = null;
        try {
            path = Uri.parse(jm).getPath();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        // Only the exact path /page/topic_page is blocked, and only while topic support is
        // switched off.
        return "/page/topic_page".equals(path) && !STFeedsConfigHelper.instance().needSupportTopic();
    }

    /**
     * Compare the query parameter 'qav' of url and the current version.
     */
    private static boolean isVersionSupported(@NonNull String url) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22712")) {
                return (boolean) ipChange.ipc$dispatch("22712", new Object[]{url});
            }
        }

        String versionStr = URLUtil.getQueryParameter(url, "qav");

        // A missing or empty qav imposes no limit, so the url counts as supported.
        if (StringUtil.isEmptyWithNull(versionStr)) {
            return true;
        }
        // Only a comparison result of exactly 1 marks the url unsupported; any other result lets
        // the jump go ahead.
        return VersionUtil.compareCurrentVersion(versionStr) != 1;
    }

    private static void reportPushClick(String jm, Bundle bundle) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22847")) {
                ipChange.ipc$dispatch("22847", new Object[]{jm, bundle});
                return;
            }
        }

        if (StringUtil.isEmpty(jm) || bundle == null) {
            return;
        }

        // A parse failure leaves path null, so none of the link paths match and nothing is
        // reported.
        String path = null;
        try {
            path = Uri.parse(jm).getPath();
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        if ("/page/link".equals(path) || "/p/link".equals(path) || "/page/templatePage".equals(path)) {
            String source = bundle.getString("source", null);
            String scene = bundle.getString("from", null);
            // Both values must match together; a push with a different from value is not reported.
            if ("push".equals(source) && "biz/xuexi_notify".equals(scene)) {
                // Report the click of a push notification
                PushStatHelper.statClick(PushStatHelper.unwrapStatInfo(bundle));
            }
        }
    }

    public static String getJumpModelSchema(String url) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22597")) {
                return (String) ipChange.ipc$dispatch("22597", new Object[]{url});
            }
        }

        // Lookup order is qg_jm, xxqg_jm, jump_model, xuexi_jm, the reverse of processJumpModel,
        // so a url carrying both qg_jm and jump_model yields the qg_jm value here and the
        // jump_model value there. The value is returned still encoded, and may be null or empty
        // when no parameter is set.
        String jumpModelSchema = URLUtil.getQueryParameter(url,"qg_jm");
        if(TextUtils.isEmpty(jumpModelSchema)){
            jumpModelSchema = URLUtil.getQueryParameter(url,"xxqg_jm");
        }
        if(TextUtils.isEmpty(jumpModelSchema)){
            jumpModelSchema = URLUtil.getQueryParameter(url,"jump_model");
        }
        if(TextUtils.isEmpty(jumpModelSchema)){
            jumpModelSchema = getXueXiJm(url);
        }
        return jumpModelSchema;
    }

    @Deprecated
    public static String getXueXiJm(String url) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22607")) {
                return (String) ipChange.ipc$dispatch("22607", new Object[]{url});
            }
        }

        return URLUtil.getQueryParameter(url, "xuexi_jm");
    }

    public static String getXxQgJm(Context context, String url) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22616")) {
                return (String) ipChange.ipc$dispatch("22616", new Object[]{context, url});
            }
        }

        // The decoded form is used only for the check; the value returned is still encoded and
        // gets decoded by processJumpModel.
        String xxJmSchema = URLUtil.getQueryParameter(url, "xxqg_jm");
        if (!TextUtils.isEmpty(xxJmSchema)) {
            try {
                String xxJmSchemaDecode = URLDecoder.decode(xxJmSchema, "UTF-8");
                if (xxJmSchemaDecode.startsWith("dtxuexi://appclient")) {
                    Intent tryIntent = STPageNavigation.buildCommonNavigateIntent(xxJmSchemaDecode.replaceFirst("dtxuexi://appclient",
                            "dingtalk://dingtalkclient"), context);
                    if (CollectionUtil.isEmpty(context.getPackageManager().queryIntentActivities(tryIntent, 0))) {
                        xxJmSchema = null;
                    }
                }
            } catch (Exception e) {
                AssertUtil.fail(e);
                // Any failure while decoding or resolving also discards the value, so the caller
                // falls through to qg_jm.
                xxJmSchema = null;
            }
        }
        return xxJmSchema;
    }

    public static boolean processJumpModel(Context context, String url, String source, Bundle extra) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22769")) {
                return (boolean) ipChange.ipc$dispatch("22769", new Object[]{context, url, source, extra});
            }
        }

        // Without a context neither the activity lookup nor navigation is possible, so the url is
        // reported as not handled.
        if (context == null) {
            return false;
        }

        String jumpModel = URLUtil.getQueryParameter(url, "jump_model");
        if (TextUtils.isEmpty(jumpModel)) {
            jumpModel = getXueXiJm(url);
            if (TextUtils.isEmpty(jumpModel)) {
                jumpModel = getXxQgJm(context, url);
                if (TextUtils.isEmpty(jumpModel)) {
                    jumpModel = URLUtil.getQueryParameter(url, "qg_jm");
                }
            }
        }

        if (TextUtils.isEmpty(jumpModel)) {
            return false;
        }
        try {
            // A malformed percent escape makes decode throw; the catch below logs it and the
            // method returns false.
            jumpModel = URLDecoder.decode(jumpModel, "UTF-8");
            // Decoded values with any other scheme are not navigated and end in false.
            if (!TextUtils.isEmpty(jumpModel) && jumpModel.startsWith("dtxuexi://appclient")) {
                if (shouldSkipJump(url, jumpModel)) {
                    return false;
                }
                // A caller-supplied bundle is changed in place: url is always overwritten, while
                // an existing source is kept and the argument is used only when the key is
                // missing.
                if (extra == null) {
                    extra = new Bundle();
                }
                extra.putString("url", url);
                if (!extra.containsKey("source")) {
                    extra.putString("source", source);
                }
                // The push click is reported before navigating, with the same bundle that
                // navigation receives.
                reportPushClick(jumpModel, extra);
                STPageNavigation.navigate(jumpModel, context, extra);
                return true;
            }
        } catch (Exception e) {
            STFeedsTraceUtils.error("JumpModelHandler", TOCTrackerMsgBean.builder()
                    .setInvokeInfo("processJumpModel")
                    .addInvokeArgs("url", url)
                    .addInvokeArgs("source", source)
                    .addInvokeArgs("bundle", extra == null ? null : extra.toString())
                    .setMsg(e.getMessage())
                    .build());
        }
        return false;
    }

    /**
     * Passes a null bundle, so processJumpModel creates a fresh one holding only url and source.
     */
    public static boolean processJumpModel(Context context, String url, String source) {
        {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22842")) {
                return (boolean) ipChange.ipc$dispatch("22842", new Object[]{context, url, source});
            }
        }

        return processJumpModel(context, url, source, null);
    }
}
