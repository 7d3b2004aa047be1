/*
 * Keeps one process-wide stack of opened mini apps, each stored with its id. Callers push an entry
 * on launch, and the singleton's constructor registers a lifecycle callback that pops the top
 * entry whenever a mini app activity is destroyed, so pushes and destroys are expected to pair up.
 * Lookups read the top entry or search by id, and both return a new MiniAppInfo rather than null
 * when nothing matches.
 */
package com.alibaba.lightapp.nebula;

import android.app.Activity;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.lightapp.nebula.utils.MiniAppUtils;
import com.alibaba.lightapp.runtime.model.MiniAppInfo;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Stack;

public class MiniAppStackManager {

    /**
     * The id is captured into the Pair at push time, so getMiniAppInfo matches on that stored
     * string.
     */
    private final Stack<Pair<String, MiniAppInfo>> stack = new Stack<>();

    @Nullable
    private MiniAppInfo popMiniApp() {
        // An empty stack yields null instead of throwing, so a destroy with no matching push is
        // ignored.
        if (stack.isEmpty()) {
            return null;
        }
        Pair<String, MiniAppInfo> pair = stack.pop();
        return pair != null ? pair.second : null;
    }

    public static MiniAppStackManager getInstance() {
        return MiniAppStackManager.SingletonHolder.INSTANCE;
    }

    @NonNull
    public MiniAppInfo getCurrentTopMiniApp() {
        try {
            // On an empty stack peek throws; the catch traces it, passes it to AssertUtil.fail,
            // then returns a new empty MiniAppInfo.
            return stack.peek().second;
        } catch (Throwable throwable) {
            TraceUtilsV2.traceInfo("MiniAppStackManager", TOCTrackerMsgBean.builder().setMsg("getCurrentTopMiniApp is fail throwable " + throwable.getMessage()).build());
            AssertUtil.fail(throwable);
            return new MiniAppInfo();
        }
    }

    @NonNull
    public MiniAppInfo getMiniAppInfo(@NonNull String id) {
        // Stack iteration runs from bottom to top, so if an id was pushed twice the oldest entry
        // is returned.
        for (Pair<String, MiniAppInfo> info : stack) {
            if (info.first.equals(id)) {
                return info.second;
            }
        }
        // The placeholder for an unknown id carries only that id and is not pushed.
        MiniAppInfo miniAppInfo = new MiniAppInfo();
        miniAppInfo.id = id;
        return miniAppInfo;
    }

    public void pushMiniApp(@NonNull MiniAppInfo miniApp) {
        stack.push(new Pair<>(miniApp.id, miniApp));
    }

    /**
     * The instance is created on first getInstance call, when this holder class is initialised.
     */
    private static class SingletonHolder {
        static final MiniAppStackManager INSTANCE = new MiniAppStackManager();
    }

    private MiniAppStackManager() {
        DingtalkBase.getInstance().getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallback() {

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (MiniAppUtils.isMiniAppActivity(activity)) {
                    popMiniApp();
                }
            }

        });

    }

}
