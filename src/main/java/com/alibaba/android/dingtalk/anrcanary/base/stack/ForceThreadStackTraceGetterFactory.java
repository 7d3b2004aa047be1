/*
 * Lazily builds a separate single stack getter that uses the reflective 28_31 getter whenever the
 * SDK level allows it. It ignores the gray switch, the SDK 30 exclusion and the fallback marker
 * files that the main factory consults, and it does not register the abort callback.
 */
package com.alibaba.android.dingtalk.anrcanary.base.stack;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

public class ForceThreadStackTraceGetterFactory {
    private static IAnnotatedThreadStackTraceGetter getter;

    private static void createGetter() {
        // For example, on SDK 30 this yields the reflective getter while
        // AnnotatedThreadStackTraceGetterFactory yields the default one.
        if (StackTraceFallbackManager.isSystemSupportAnnotatedThreadStackTrace()) {
            getter = new AnnotatedThreadStackTraceGetter28_31();
            ACLog.i("ForceThreadStackTraceGetterFactory, Create AnnotatedThreadStackTraceGetter");
        } else {
            getter = new DefaultAnnotatedThreadStackTraceGetter();
            ACLog.i("ForceThreadStackTraceGetterFactory, Create DefaultAnnotatedThreadStackTraceGetter");
        }

        // Same NA report as the main factory when reflection is not in use.
        if (!(getter instanceof AnnotatedThreadStackTraceGetter28_31)) {
            ViabilityManager.getInstance().notifyViabilityEvent(ViabilityType.DEAD_LOCK_DETECT, ViabilityResult.NA, 0);
        }
    }

    public static IAnnotatedThreadStackTraceGetter getImpl() {
        if (getter == null) {
            synchronized (ForceThreadStackTraceGetterFactory.class) {
                if (getter == null) {
                    createGetter();
                }
            }
        }
        return getter;
    }
}
