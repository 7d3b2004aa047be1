/*
 * Handles the feed module's signal codes, which cover channel caches, video cache, web data, audio
 * progress and emotion effects. run matches the code and routes it: channel codes go to
 * handleChannelSignal, 13002 parses web-clean flags, and 12003 to 12005 go to their own clear
 * methods. Code 10011, and code 13002 when any clean flag is set, report success at once and then
 * pass through executeDelayed. That step waits two seconds, refuses to act while the app is in the
 * foreground, and otherwise runs the clean-up and then posts a full app exit. Failures go through
 * sendFailCallBack with result code "1" and a message.
 */
package com.alibaba.android.rimet.sceneknife;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.rimet.sceneknife.signalbean.EmotionSignalData;
import com.alibaba.android.rimet.sceneknife.signalbean.FeedSignalData;
import com.alibaba.android.uc.business.liveroom.effect.dynamic.DynamicEmotionManager;
import com.alibaba.android.uc.business.liveroom.effect.emotion.EmotionManager;
import com.alibaba.android.uc.service.audio.IAudioDataService;
import com.alibaba.android.uc.service.audio.data.datasource.db.progress.interfaces.IAudioProgressService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.ExecuteCallback;
import com.calteno.open.execute.ISignalUnit;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.app.ExitAppUtil;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.prefetcher.HttpCacheServiceImpl;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.WebStorage;

import java.util.ArrayList;
import java.util.List;

public class FeedSignalUnitExecute implements ISignalUnit {


    // -- 延迟任务-Begin
    private void scheduleAppExit() {
// IpChange start
IpChange change = $ipChange;
// Each method here except sendFailCallBack opens with this check; when the runtime supports the
// key, the call is forwarded to ipc$dispatch and the body is skipped.
if (AndroidInstantRuntime.support(change, "9206")) {
change.ipc$dispatch("9206", new Object[]{this});
return;
}
// IpChange end
        ThreadManager.post(2, () -> {
             // The exit is posted rather than called directly, so it runs later on a ThreadManager
             // thread after the current clean-up call has returned.
             exitApp();
        });
    }

    /**
     * Defers the action by 2000 ms (2 * 1000) and then hands it to executeIfBackground, which
     * decides whether it runs at all. The callback is used there only for the foreground refusal.
     * Both callers pass true for isSilentSign, and it is forwarded unchanged.
     */
    private void executeDelayed(boolean isSilentSign, @NonNull Signal signal, @NonNull Runnable action, @NonNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9268")) {
change.ipc$dispatch("9268", new Object[]{this, isSilentSign, signal, action, callback});
return;
}
// IpChange end
        // 2s后, 先验证是否isSilentSign及是否在前台, 再执行, 退出
        ThreadManager.postDelayed(1, () -> {
            // Runs two seconds after the signal was handled, so the foreground check reflects the
            // app state at that later moment, not at arrival.
            executeIfBackground(isSilentSign,signal,callback,action);
        }, 2 * 1000);
    }

    /**
     * Handles signal 12003. It looks up the audio progress service and clears the stored progress.
     * A null service is reported as a failure with the message "audioProgressService null" instead
     * of throwing.
     */
    private void clearAudioProgress(@NonNull Signal signal, @NonNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9327")) {
change.ipc$dispatch("9327", new Object[]{this, signal, callback});
return;
}
// IpChange end
        IAudioProgressService service = Services.get(IAudioDataService.class).getAudioProgressService();
        if (service != null) {
            service.clearProgress();

            callback.success(ExecuteResp.Companion.success(signal));
        } else {
            this.sendFailCallBack(signal, callback, "audioProgressService null");
        }

    }

    /**
     * Handles signal 12004. It parses the data into EmotionSignalData and passes its packageId to
     * EmotionManager; a null parse result passes a null package id. Any exception, whether from
     * parsing or from clearing, goes to AssertUtil.fail and is reported as " json parse fail".
     */
    private void clearEmotionEffects(@NonNull Signal signal, @NonNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9382")) {
change.ipc$dispatch("9382", new Object[]{this, signal, callback});
return;
}
// IpChange end
        String signalData = signal.getData();
        try {
            EmotionSignalData emotionSignalData = GsonUtil.parse(signalData, EmotionSignalData.class);
            EmotionManager.getInstance().clearDynamicEffectResources(emotionSignalData == null ? null : emotionSignalData.packageId);

            callback.success(ExecuteResp.Companion.success(signal));
        } catch (Exception e) {
            AssertUtil.fail(e);

            this.sendFailCallBack(signal, callback, " json parse fail");
        }

    }

    /**
     * Follows the same flow as clearEmotionEffects for signal 12005, including the null package id
     * and the catch-all failure, but it hands the package id to DynamicEmotionManager.
     */
    private void clearDynamicEmotionEffects(@NonNull Signal signal, @NonNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9448")) {
change.ipc$dispatch("9448", new Object[]{this, signal, callback});
return;
}
// IpChange end
        String signalData = signal.getData();

        try {
            EmotionSignalData emotionSignalData = GsonUtil.parse(signalData, EmotionSignalData.class);
            DynamicEmotionManager.getInstance().clearDynamicEffectResources(emotionSignalData == null ? null : emotionSignalData.packageId);

            callback.success(ExecuteResp.Companion.success(signal));
        } catch (Exception e) {
            AssertUtil.fail(e);

            this.sendFailCallBack(signal, callback, " json parse fail");
        }
    }

    /**
     * Shared handler for channel codes 10011, 10020 and 13001. The data must parse into
     * FeedSignalData with a non-empty tabList; otherwise the signal fails with " json parse fail"
     * before any action is taken. The tab list goes into a Bundle under the key "tabList", and
     * that Bundle is handed to UCFeedsInterface with an action name chosen by the code.
     */
    private void handleChannelSignal(@NonNull Signal signal, @NonNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9495")) {
change.ipc$dispatch("9495", new Object[]{this, signal, callback});
return;
}
// IpChange end
        String signalData = signal.getData();
        FeedSignalData feedSignalData = GsonUtil.parse(signalData, FeedSignalData.class);

        if (feedSignalData == null || CollectionUtil.isEmpty(feedSignalData.tabList)) {
            sendFailCallBack(signal, callback, " json parse fail");
            return;
        }

        Bundle args = new Bundle();
        args.putStringArrayList("tabList", feedSignalData.tabList);

        String signalCode = signal.getCode();

        // Code 10011 reports success first. The feed cache is then cleared only if the app is in
        // the background two seconds later, and the app exits right after.
        if ("10011".equals(signalCode)) {
            // 信令10011. 清除频道缓存, 先回调成功
            callback.success(ExecuteResp.Companion.success(signal));

            // 2s后验证前后台, 再执行清除并退出
            executeDelayed(true, signal, () -> clearFeedCache(args), callback);
            return;
        }

        if ("10020".equals(signalCode)) {
            // 信令10020. 重置频道版本
            UCFeedsInterface.getInterfaceImpl().exeSignalAction("resetChannelVersion", args);

            callback.success(ExecuteResp.Companion.success(signal));

        } else if ("13001".equals(signalCode)) {
            // 信令13001. 重置频道刷新时间
            UCFeedsInterface.getInterfaceImpl().exeSignalAction("resetChannelRefreshTime", args);

            callback.success(ExecuteResp.Companion.success(signal));
        } else {
            // run routes only 10011, 10020 and 13001 here, so this branch guards against a code
            // being added to that routing without a matching case above.
            AssertUtil.fail("漏了signalCode处理！！！");
            this.sendFailCallBack(signal, callback, "leave out signalCode process");
        }
    }


    /**
     * 完全退出应用
     */
    private static void exitApp() {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9509")) {
change.ipc$dispatch("9509", new Object[0]);
return;
}
// IpChange end
        ExitAppUtil.completeExit(Foundation.getApplication(), false);
    }

    /**
     * Last gate for deferred work. A silent signal that finds the app in the foreground is not
     * run; instead the callback gets a fail response with status 6001, biz code "9002" and the
     * signal. Otherwise the action runs synchronously on this thread, and only then is the app
     * exit posted, so the clean-up finishes before the exit is queued.
     */
    private void executeIfBackground(boolean isSilentSign, Signal signal, ExecuteCallback callback, Runnable action) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9572")) {
change.ipc$dispatch("9572", new Object[]{this, isSilentSign, signal, callback, action});
return;
}
// IpChange end
        if (isSilentSign && AppLifeCycleMonitor.isForeground()) {
            ExecuteResp resp =new ExecuteResp();
                    resp.setSignalStatus(6001);
                    resp.setBizCode("9002");
                    resp.setSignal(signal);

            callback.fail(resp, new Exception("silence sign execute is foreground"));
            return;
        }
        action.run();
        scheduleAppExit();
    }

    // -- 延迟任务-End
    private static void clearFeedCache(Bundle args) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9634")) {
change.ipc$dispatch("9634", new Object[]{args});
return;
}
// IpChange end
        UCFeedsInterface.getInterfaceImpl().exeSignalAction("clearFeedCache", args);
    }

    /**
     * Each flag is checked on its own, so any mix of web storage, cookies and prefetch cache can
     * be cleared in one pass. run defers this method only when at least one of the flags is true.
     */
    private static void clearWebData(FeedSignalData args) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9654")) {
change.ipc$dispatch("9654", new Object[]{args});
return;
}
// IpChange end
        if (args.isCleanWebCache) {
            WebStorage instance = WebStorage.getInstance();
            instance.deleteAllData();
        }

        if (args.isCleanWebCookies) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are removed with no result callback, and flush follows so that the removal
            // is persisted and not held only in memory before the app exits.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        }

        if (args.isCleanWebPrefetch) {
            HttpCacheServiceImpl.getInstance().clearCache();
        }
    }


    /**
     * Builds a fail response with result code "1" for the signal and wraps the message in an
     * Exception passed alongside it.
     */
    private void sendFailCallBack(Signal signal, ExecuteCallback callback, String message) {
        ExecuteResp result = ExecuteResp.Companion.fail("1", signal);
        callback.fail(result, new Exception(message));
    }

    // implements SignalUnit
    @Override
    public List<String> register() {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9727")) {
return (java.util.List) change.ipc$dispatch("9727", new Object[]{this});
}
// IpChange end
        List<String> constants = new ArrayList<>();

        // Every code added here needs a branch in run, because a registered code with no branch
        // returns true from run without any callback.
        constants.add("10011");
        constants.add("10015");

        constants.add("10020");
        constants.add("13001");
        constants.add("13002");


        // 信令12003. 清除音频播放历史进度的信令   clear audio progress when receive this signal
        constants.add("12003");

        // 信令12004. emotion效果  clear effect cache when receive this signal
        constants.add("12004");

        // 信令12005：动态表情资源包  clear dynamic effect cache when receive this signal
        constants.add("12005");

        return constants;
    }

    /**
     * The callback is answered by the branch that handles the code, or by the helper it calls. run
     * itself returns true for every code, including unknown ones that get no callback.
     */
    @Override
    public boolean run(@NonNull Signal signal, @NonNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9771")) {
return (java.lang.Boolean) change.ipc$dispatch("9771", new Object[]{this, signal, callback});
}
// IpChange end
        // 10011-10020-13001频道signal
        if ("10011".equals(signal.getCode()) || "10020".equals(signal.getCode()) || "13001".equals(signal.getCode())) {
            handleChannelSignal(signal, callback);
        }

        // 信令10015.清除视频流缓存 clear video resource
        else if ("10015".equals(signal.getCode())) {
            // Null is passed as the args, and success is reported as soon as exeSignalAction
            // returns.
            UCFeedsInterface.getInterfaceImpl().exeSignalAction("clearVideoCache", null);

            callback.success(ExecuteResp.Companion.success(signal));

            // 信令13002.清除web数据信令  clear web cache data when receive this signal
        } else if ("13002".equals(signal.getCode())) {

            String signalData = signal.getData();
            // Unlike handleChannelSignal, no tabList is required here; only a null parse result
            // fails the signal.
            FeedSignalData feedSignalData = GsonUtil.parse(signalData, FeedSignalData.class);
            if (feedSignalData == null) {
                this.sendFailCallBack(signal, callback, " json parse fail");
            } else {
                // Success is sent before any clean-up is scheduled. When all three flags are
                // false, nothing further happens and the signal still counts as done.
                callback.success(ExecuteResp.Companion.success(signal));

                if (feedSignalData.isCleanWebCache || feedSignalData.isCleanWebCookies || feedSignalData.isCleanWebPrefetch) {
                    // Deferred like 10011: web data is cleared only if the app is in the
                    // background two seconds later, and the app then exits.
                    executeDelayed(true, signal,  () -> {
                        clearWebData(feedSignalData);
                    }, callback);
                }
            }
        }

        // 信令12003. 清除音频播放历史进度的信令   clear audio progress when receive this signal
        else if ("12003".equals(signal.getCode())) {

            this.clearAudioProgress(signal, callback);

            // 信令12004. emotion效果  clear effect cache when receive this signal
        } else if ("12004".equals(signal.getCode())) {

            this.clearEmotionEffects(signal, callback);

            // 信令12005. 动态表情  clear effect cache when receive this signal
        } else if ("12005".equals(signal.getCode())) {
            this.clearDynamicEmotionEffects(signal, callback);
        }

        return true;
    }
    private static transient IpChange $ipChange;

}
