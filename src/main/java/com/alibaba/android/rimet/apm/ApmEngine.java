/*
 * Sets up performance monitoring: initApm first initialises TBRest reporting with the uid, ttid,
 * app key, version name and an app id. It then reads the apm_config namespace from Agua and falls
 * back to ApmConfigModel.getDefault() when nothing comes back. Only when ApmHitHelper selects this
 * device does it start APM page tracking and/or Olympic, as the config's two flags say. In that
 * case, non-release builds also wrap the ViolationSubject observer so that memory-leak violations
 * show a toast.
 */
package com.alibaba.android.rimet.apm;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.apm.config.ApmConfigModel;
import com.alibaba.android.rimet.biz.BokuiActivity;
import com.alibaba.android.rimet.biz.SplashActivity;
import com.alibaba.android.rimet.biz.XuexiSchemeTransferActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.alibaba.doraemon.impl.statistics.apm.APM;
import com.alibaba.doraemon.impl.statistics.apm.Olympic;
import com.alibaba.doraemon.impl.statistics.apm.TBRest;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.taobao.monitor.olympic.plugins.strictmode.ViolationSubject;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;

public class ApmEngine {

    public static transient volatile IpChange $ipChange;
    private static final String APM_NAMESPACE = "apm_config";

    public static void initApm(Context context, String ttid, String appKey) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initApm.(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)V", new Object[]{context, ttid, appKey});
            return;
        }
        String verName = VersionUtil.getVerName(context);
        DDStringBuilder appIdStrBuilder = DDStringBuilderProxy.getDDStringBuilder();
        // The app id is the app key with "@android" appended, e.g. "12345@android" for key
        // "12345".
        appIdStrBuilder.append(appKey)
                .append("@android");
        long uid = UserEngine.getInstance().getCurrentUid();
        String appId = appIdStrBuilder.toString();
        // A uid of 0 or less is sent as an empty string rather than as a number.
        TBRest.initTBRest(uid > 0 ? String.valueOf(uid) : "", ttid, appKey, verName, appId);
        ApmConfigModel apmConfigModel = AguaEntry.getInstance().getValue(APM_NAMESPACE, ApmConfigModel.class);
        if (apmConfigModel == null) {
            apmConfigModel = ApmConfigModel.getDefault();
        }
        //随机命中一些机器来做apm采集
        if (ApmHitHelper.hit(apmConfigModel)) {
            TraceUtils.trace("apm", "init", "hit apm:" + apmConfigModel.enableApm + "|" + apmConfigModel.enableOlympic);
            if (apmConfigModel.enableApm) {
                // The black and white page lists are registered before APM.initAPM runs.
                PageList.addBlackPage(SplashActivity.class.getName());
                PageList.addBlackPage(XuexiSchemeTransferActivity.class.getName());
                PageList.addBlackPage(BokuiActivity.class.getName());

                PageList.addWhitePage(SignUpWithPwdActivity.class.getName());
                PageList.addWhitePage(HomeActivity.class.getName());
                //Apm
                APM.initAPM(ttid, appKey, verName, "14596747");
            }
            if (apmConfigModel.enableOlympic) {
                //Olympic
                Olympic.initOlympic();
            }
            // Runs for every selected device, even when both flags are false.
            hookApmObserver();
        }

    }

    /**
     * 用吐司方式展示Apm检测的结果
     */
    private static void hookApmObserver() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("hookApmObserver.()V", new Object[0]);
            return;
        }
        // Release builds leave the existing observer in place.
        if (Foundation.isRelease()) {
            return;
        }
        // The current observer is read by reflection from the field mObserver because setObserver
        // below replaces it; a value that is not an Observer, including null, counts as none.
        Object original = ReflectionHelper.getFieldValue(ViolationSubject.instance(), "mObserver");
        ViolationSubject.Observer originalOb = null;
        if (original instanceof ViolationSubject.Observer) {
            originalOb = (ViolationSubject.Observer) original;
        }
        final ViolationSubject.Observer finalOriginalOb = originalOb;
        // The wrapper passes every violation on to the previous observer first, then shows a long
        // toast with type and message only for HA_MEM_LEAK.
        ViolationSubject.Observer observer = (violationError) -> {
                if (finalOriginalOb != null) {              //保证原来的Observer也正常回调
                    finalOriginalOb.onViolation(violationError);
                }
                if (TextUtils.equals(violationError.getType(), "HA_MEM_LEAK")) {
                    ToastManager.getInstance()
                            .showToast("ViolationError", String.format("Type:%s\nMessage:%s", violationError.getType(), violationError.getMessage()), Toast.LENGTH_LONG);
                }

        };
        ViolationSubject.instance().setObserver(observer);
    }
}
