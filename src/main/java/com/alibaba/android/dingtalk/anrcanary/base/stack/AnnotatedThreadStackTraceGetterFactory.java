/*
 * Lazily builds one process-wide stack getter on the first getImpl call and returns it thereafter.
 * The choice follows StackTraceFallbackManager: the empty getter wins first, then the reflective
 * 28_31 getter when supported, otherwise the default getter. createGetter also registers the abort
 * callback through StackTraceFallbackManager.init, so that registration happens once, through this
 * factory.
 */
package com.alibaba.android.dingtalk.anrcanary.base.stack;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityResult;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

public class AnnotatedThreadStackTraceGetterFactory {
    private static IAnnotatedThreadStackTraceGetter getter;

    private static void createGetter() {
        // The callback must be registered before the checks below; those checks read the marker
        // files the callback writes.
        StackTraceFallbackManager.init();
        if (StackTraceFallbackManager.needEmptyAnnotatedThreadStackTrace()) {
            getter = new EmptyAnnotatedThreadStackTraceGetter();
            ACLog.i("AnnotatedThreadStackTraceGetterFactory, Create EmptyAnnotatedThreadStackTraceGetter");
        } else if (StackTraceFallbackManager.isSupportAnnotatedThreadStackTrace()) {
            getter = new AnnotatedThreadStackTraceGetter28_31();
            ACLog.i("AnnotatedThreadStackTraceGetterFactory, Create AnnotatedThreadStackTraceGetter");
        } else {
            getter = new DefaultAnnotatedThreadStackTraceGetter();
            ACLog.i("AnnotatedThreadStackTraceGetterFactory, Create DefaultAnnotatedThreadStackTraceGetter");
        }

        // The reflective getter reports success or failure on each call; every other choice is
        // recorded once as NA, since it never performs the reflective lookup.
        if (!(getter instanceof AnnotatedThreadStackTraceGetter28_31)) {
            ViabilityManager.getInstance().notifyViabilityEvent(ViabilityType.DEAD_LOCK_DETECT, ViabilityResult.NA, 0);
        }
    }

    public static IAnnotatedThreadStackTraceGetter getImpl() {
        if (getter == null) {
            synchronized (AnnotatedThreadStackTraceGetterFactory.class) {
                if (getter == null) {
                    createGetter();
                }
            }
        }
        return getter;
    }
}
