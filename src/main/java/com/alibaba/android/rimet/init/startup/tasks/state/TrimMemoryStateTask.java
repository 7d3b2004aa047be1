/*
 * Reacts to trim-memory messages. handleMessage records memory through MemoryMonitor for command
 * 23. When the level in the message is 20, it also traces the event and evicts
 * SmallSecretStringCache. runTask does nothing beyond the hook.
 */
package com.alibaba.android.rimet.init.startup.tasks.state;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.SmallSecretStringCache;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.monitor.MemoryMonitor;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TrimMemoryStateTask extends STInitTask {
    private static transient IpChange $ipChange;

    public TrimMemoryStateTask() {
        super("state_on_trim_memory");
        // Registers as an observer so that handleMessage receives the trim messages.
        observer(this);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        if (AndroidInstantRuntime.support($ipChange, "55799")) {
            $ipChange.ipc$dispatch("55799", new Object[]{this, message});
            return;
        }
        super.handleMessage(message);
        if (message.command() == 23) {
            // Memory is recorded for every level. The content is then cast to Integer outside the
            // try, so it must be a non-null Integer level.
            MemoryMonitor.monitorMemory("trim");
            // 20 is the TRIM_MEMORY_UI_HIDDEN level
            if (20 == ((Integer) message.getContent()).intValue()) {
                // Any Throwable from tracing or eviction is swallowed, so the handler always
                // returns normally.
                try {
                    TraceUtils.trace("general", "onTrimMemory", "onTrimMemory TRIM_MEMORY_UI_HIDDEN");
                    SmallSecretStringCache.evictAll();
                } catch (Throwable throwable) {
                }
            }
        }
    }

    @Override
    public void runTask() {
        if (AndroidInstantRuntime.support($ipChange, "55806")) {
            // No work of its own; only the hook can give runTask an effect.
            $ipChange.ipc$dispatch("55806", new Object[]{this});
        }
    }
}
