/*
 * Reads a thread's annotated stack by reflectively calling the platform's
 * dalvik.system.VMStack.getAnnotatedThreadStackTrace, then copies each returned platform element
 * into this package's AnnotatedStackTraceElement through its getStackTraceElement, getHeldLocks
 * and getBlockedOn methods. The classes and Methods are resolved lazily and cached in static
 * fields shared by all instances, each guarded by double-checked locking on the class. A missing
 * class or method, a non-array result or any reflective exception sets this instance's fallback
 * flag, reports a DEAD_LOCK_DETECT viability failure and hands this and every later call to a
 * lazily created DefaultAnnotatedThreadStackTraceGetter. A completed conversion reports a
 * viability success instead.
 */
package com.alibaba.android.dingtalk.anrcanary.base.stack;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.reflect.ReflectUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityManager;
import com.alibaba.android.dingtalk.anrcanary.base.viability.ViabilityType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AnnotatedThreadStackTraceGetter28_31 implements IAnnotatedThreadStackTraceGetter {
    /**
     * Static caches stay null after a failed lookup, so a later lookup (for example from another
     * instance) tries again.
     */
    private static Class<?> vmStackClass;
    private static Class<?> annotatedStackTraceElementClass;

    private static Method annotatedThreadStackTraceMethod;
    private static Method stackTraceElementMethod;
    private static Method heldLocksMethod;
    private static Method blockedOnMethod;

    private DefaultAnnotatedThreadStackTraceGetter defaultGetter;
    /**
     * Once set it is never cleared, so this instance stops using reflection for the rest of its
     * life; volatile makes the switch visible to other threads.
     */
    private volatile boolean fallback = false;

    /**
     * The default getter is built only when a fallback first happens, under this instance's lock.
     */
    private DefaultAnnotatedThreadStackTraceGetter getDefaultGetter() {
        if (defaultGetter == null) {
            synchronized (this) {
                if (defaultGetter == null) {
                    defaultGetter = new DefaultAnnotatedThreadStackTraceGetter();
                }
            }
        }
        return defaultGetter;
    }

    private static Method getAnnotatedThreadStackTraceMethod(Class<?> vmStackClass) {
        if (annotatedThreadStackTraceMethod == null) {
            synchronized (AnnotatedThreadStackTraceGetter28_31.class) {
                if (annotatedThreadStackTraceMethod == null) {
                    // Looks up the static method taking a single Thread; a null result is treated
                    // by get as "not available".
                    annotatedThreadStackTraceMethod = ReflectUtils.reflectMethod(vmStackClass, "getAnnotatedThreadStackTrace", new Class[]{
                            Thread.class
                    });
                }
            }
        }
        return annotatedThreadStackTraceMethod;
    }

    private static Method getBlockedOnMethod(Class<?> annotatedStackTraceElementClass) {
        if (blockedOnMethod == null) {
            synchronized (AnnotatedThreadStackTraceGetter28_31.class) {
                if (blockedOnMethod == null) {
                    blockedOnMethod = ReflectUtils.reflectMethod(annotatedStackTraceElementClass, "getBlockedOn", new Class[0]);
                }
            }
        }
        return blockedOnMethod;
    }

    private static Method getHeldLocksMethod(Class<?> annotatedStackTraceElementClass) {
        if (heldLocksMethod == null) {
            synchronized (AnnotatedThreadStackTraceGetter28_31.class) {
                if (heldLocksMethod == null) {
                    heldLocksMethod = ReflectUtils.reflectMethod(annotatedStackTraceElementClass, "getHeldLocks", new Class[0]);
                }
            }
        }
        return heldLocksMethod;
    }

    private static Method getStackTraceElementMethod(Class<?> annotatedStackTraceElementClass) {
        if (stackTraceElementMethod == null) {
            synchronized (AnnotatedThreadStackTraceGetter28_31.class) {
                if (stackTraceElementMethod == null) {
                    stackTraceElementMethod = ReflectUtils.reflectMethod(annotatedStackTraceElementClass, "getStackTraceElement", new Class[0]);
                }
            }
        }
        return stackTraceElementMethod;
    }

    private static Class<?> getAnnotatedStackTraceElementClass() {
        if (annotatedStackTraceElementClass == null) {
            synchronized (AnnotatedThreadStackTraceGetter28_31.class) {
                if (annotatedStackTraceElementClass == null) {
                    // A missing class is logged and leaves the cache null, which get turns into a
                    // fallback.
                    try {
                        annotatedStackTraceElementClass = Class.forName("dalvik.system.AnnotatedStackTraceElement");
                    } catch (ClassNotFoundException e) {
                        ACLog.e(e.getLocalizedMessage(), e);
                    }
                }
            }
        }
        return annotatedStackTraceElementClass;
    }

    private static Class<?> getVMStackClass() {
        if (vmStackClass == null) {
            synchronized (AnnotatedThreadStackTraceGetter28_31.class) {
                if (vmStackClass == null) {
                    try {
                        vmStackClass = Class.forName("dalvik.system.VMStack");
                    } catch (ClassNotFoundException e) {
                        ACLog.e(e.getLocalizedMessage(), e);
                    }
                }
            }
        }
        return vmStackClass;
    }

    @Override
    public AnnotatedStackTraceElement[] get(Thread thread) {
        // A null thread returns null without changing the fallback flag or reporting viability.
        if (thread == null) return null;
        // After any earlier failure, reflection is skipped entirely and the default getter
        // answers.
        if (fallback) {
            return getDefaultGetter().get(thread);
        }
        Class<?> vmStackClass = getVMStackClass();
        if (vmStackClass == null) {
            ACLog.w("VMStack class find fail");
            ACLog.w("getAnnotatedStackTraceElement fail, fallback");
            fallback = true;
            ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.DEAD_LOCK_DETECT);
            return getDefaultGetter().get(thread);
        }
        Class<?> annotatedStackTraceElementClass = getAnnotatedStackTraceElementClass();
        if (annotatedStackTraceElementClass == null) {
            ACLog.w("System's AnnotatedStackTraceElement class find fail");
            ACLog.w("getAnnotatedStackTraceElement fail, fallback");
            fallback = true;
            ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.DEAD_LOCK_DETECT);
            return getDefaultGetter().get(thread);
        }
        // All three element accessors are required; if any one is missing, no frame could be
        // copied, so it falls back before invoking the platform method.
        Method stackTraceElementMethod = getStackTraceElementMethod(annotatedStackTraceElementClass);
        Method heldLocksMethod = getHeldLocksMethod(annotatedStackTraceElementClass);
        Method blockedOnMethod = getBlockedOnMethod(annotatedStackTraceElementClass);
        if (stackTraceElementMethod == null || heldLocksMethod == null || blockedOnMethod == null) {
            ACLog.w("AnnotatedStackTraceElement class's member find fail");
            ACLog.w("getAnnotatedStackTraceElement fail, fallback");
            fallback = true;
            ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.DEAD_LOCK_DETECT);
            return getDefaultGetter().get(thread);
        }
        Method annotatedThreadStackTraceMethod = getAnnotatedThreadStackTraceMethod(vmStackClass);
        if (annotatedThreadStackTraceMethod == null) {
            ACLog.w("getAnnotatedThreadStackTrace method find fail");
            ACLog.w("getAnnotatedStackTraceElement fail, fallback");
            fallback = true;
            ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.DEAD_LOCK_DETECT);
            return getDefaultGetter().get(thread);
        }
        try {
            // Invoked with a null receiver because the target is static.
            Object o = annotatedThreadStackTraceMethod.invoke(null, thread);
            // A null platform result returns null and is not counted as a failure: no fallback and
            // no viability event.
            if (o == null) {
                return null;
            }
            if (!o.getClass().isArray()) {
                ACLog.w("getAnnotatedThreadStackTrace invoke result not array, fail");
                ACLog.w("getAnnotatedStackTraceElement fail, fallback");
                fallback = true;
                ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.DEAD_LOCK_DETECT);
                return getDefaultGetter().get(thread);
            }
            // A primitive array would make this cast throw, which the catch below turns into a
            // fallback.
            Object[] list = (Object[]) o;
            // An empty stack returns null, again without a success or failure report.
            if (ACUtils.isEmpty(list)) {
                return null;
            }
            List<AnnotatedStackTraceElement> annotatedStackTraceElementList = new ArrayList<>();
            for (Object current : list) {
                Object stackTraceElementResult = stackTraceElementMethod.invoke(current);
                // Elements whose accessor returns null or a non-StackTraceElement are dropped
                // silently, so the result can be shorter than the platform array, e.g. 3 elements
                // with one bad frame give 2.
                if (stackTraceElementResult instanceof StackTraceElement) {
                    Object heldLocksResult = heldLocksMethod.invoke(current);
                    // A non-array held-locks value drops the frame too, while null passes through
                    // and becomes "no held locks".
                    if (heldLocksResult != null && !heldLocksResult.getClass().isArray()) {
                        continue;
                    }
                    Object blockedOnResult = blockedOnMethod.invoke(current);
                    annotatedStackTraceElementList.add(new AnnotatedStackTraceElement((StackTraceElement) stackTraceElementResult, (Object[]) heldLocksResult, blockedOnResult));
                }
            }
            // Reported even when every frame was dropped, in which case an empty array is
            // returned.
            ViabilityManager.getInstance().notifyViabilitySuccessEvent(ViabilityType.DEAD_LOCK_DETECT);
            return annotatedStackTraceElementList.toArray(new AnnotatedStackTraceElement[0]);
        } catch (Exception e) {
            ACLog.e(e.getLocalizedMessage(), e);
        }
        // Reached only after an exception; this invocation also answers through the default
        // getter.
        ACLog.w("getAnnotatedStackTraceElement fail, fallback");
        fallback = true;
        ViabilityManager.getInstance().notifyViabilityFailEvent(ViabilityType.DEAD_LOCK_DETECT);
        return getDefaultGetter().get(thread);
    }
}
