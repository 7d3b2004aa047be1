/*
 * Turns a stack trace into an int fingerprint so that stalls with the same shape can be grouped.
 * Each frame is resolved to a StackTraceElement and checked against an ordered rule list. The rule
 * decides whether the frame is dropped, ends the walk, or keeps only its class; otherwise the
 * frame becomes an outer-class.method string. These strings go into a sorted set whose hashCode is
 * the key, so frame order and repeated frames do not change it. The walk starts in a head-of-stack
 * mode, passed into every rule match, which ends once the first usable frame has been added.
 */
package com.alibaba.android.dingtalk.anrcanary.base.aggre;

import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 通过 StackTraceElement[] 生成聚合的 Key，方便聚合分析
 */
public class StackTraceAggregationKeyGenerator {

    private static final DefaultStackTraceResolver defaultResolver = new DefaultStackTraceResolver();
    private static final AnnotatedStackTraceResolver annotatedResolver = new AnnotatedStackTraceResolver();

    /**
     * Rules are tested in insertion order and the first match wins, so the specific BOTTOM classes
     * such as android.os.Handler are tested before package-level TOP_ELEMENT entries such as
     * android.os.
     */
    private static final List<IgnoreRule> ignoreRules = new ArrayList<>();

    static {
        // BOTTOM, 表示忽略之下所有栈帧
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "android.app.Instrumentation"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "android.os.Handler"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "android.view.Choreographer"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "android.view.ViewRootImpl"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "com.android.internal.os.RuntimeInit"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "com.android.internal.os.ZygoteInit"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "com.android.internal.policy.DecorView"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "java.lang.Thread"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "java.util.concurrent.FutureTask"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "java.util.concurrent.ThreadPoolExecutor"));
        ignoreRules.add(new IgnoreRule(IgnoreType.BOTTOM, "java.util.TimerThread"));

        // 整个列表对象的遍历，忽略
        ignoreRules.add(new IgnoreRule(IgnoreType.ELEMENT, "android.widget.AbsListView"));
        ignoreRules.add(new IgnoreRule(IgnoreType.ELEMENT, "android.widget.HwAbsListView"));
        // 列表对象的一些方法，忽略
        ignoreRules.add(new IgnoreRule(IgnoreType.ELEMENT_METHOD, "android.widget.ListView"));

        // TOP_ELEMENT, 表示忽略头部栈帧，不再继续回溯
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "android.app"));
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "android.os"));
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "android.view"));
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "dalvik.system"));
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "java.io"));
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "java.lang"));
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "java.util"));
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "sun.misc"));
        ignoreRules.add(new IgnoreRule(IgnoreType.TOP_ELEMENT, "sun.nio"));
    }

    /**
     * The trimmed class name is used only for matching. Returns the type of the first rule whose
     * matches call is true, or NONE when no rule matches.
     */
    private static IgnoreType resolveIgnoreType(StackTraceElement e, boolean controlStackTrace) {
        String className = e.getClassName().trim();
        for (IgnoreRule rule : ignoreRules) {
            boolean stop = rule.matches(className, controlStackTrace);
            if (stop) {
                return rule.getType();
            }
        }

        return IgnoreType.NONE;
    }

    /**
     * Returns EMPTY for a null frame and for ELEMENT or TOP_ELEMENT frames, so the caller skips
     * them. Returns BOTTOM so the caller stops. Otherwise builds a key string from the frame.
     */
    private static AggregationKey toAggregationKey(StackTraceElement e, boolean controlStackTrace) {
        if (e == null) {
            return AggregationKey.EMPTY;
        }

        IgnoreType type = resolveIgnoreType(e, controlStackTrace);

        if (IgnoreType.ELEMENT.equals(type) || IgnoreType.TOP_ELEMENT.equals(type)) {
            return AggregationKey.EMPTY;
        }

        if (IgnoreType.BOTTOM.equals(type)) {
            return AggregationKey.BOTTOM;
        }

        boolean onlyMatchClass = IgnoreType.ELEMENT_METHOD.equals(type);

        StringBuilder sb = new StringBuilder();

        // 处理内部类
        String className = e.getClassName();
        // Everything from the first '$' is cut from both the class and the method. For example,
        // com.app.Foo$Inner with method run$lambda$0 gives com.app.Foo.run, so inner classes and
        // synthetic methods share a key with their outer class or method.
        if (className.contains("$")) {
            className = className.substring(0, className.indexOf("$"));
        }
        sb.append(className);

        // ELEMENT_METHOD frames keep only the class name, so every android.widget.ListView method
        // collapses to a single key once it is added to the set.
        if (!onlyMatchClass) {
            sb.append(".");

            String methodName = e.getMethodName();
            if (methodName.contains("$")) {
                methodName = methodName.substring(0, methodName.indexOf("$"));
            }
            sb.append(methodName);
        }

        return new AggregationKey(sb.toString());
    }

    /**
     * 获取方法栈的聚合key
     *
     * @return 返回0代表栈为空； 返回int最小值，代表栈中没有可用的栈帧
     */
    public static int getKey(StackTraceElement[] elements) {
        return getKey(elements, defaultResolver);
    }

    /**
     * 获取方法栈的聚合key
     *
     * @return 返回0代表栈为空；  返回int最小值，代表栈中没有可用的栈帧
     */
    public static int getKey(AnnotatedStackTraceElement[] elements) {
        return getKey(elements, annotatedResolver);
    }

    /**
     * 根据方法栈，获取唯一的key，用作栈指纹聚合
     *
     * @param <T> 方法栈的数据类型
     * @param $e 输入的方法栈
     * @param resolver 解析器，不能为空
     * @return 返回0代表栈为空；  返回int最小值，代表栈中没有可用的栈帧
     */
    public static <T> int getKey(T[] $e, ElementResolver<T> resolver) {
        // Empty input gives 0, which is distinct from Integer.MIN_VALUE, meaning frames existed
        // but none produced a key.
        if (ACUtils.isEmpty($e)) {
            return 0;
        }

        // 1、按照key进行排序
        // 2、遇到 BOTTOM 类型的栈帧时，不再解析之后的方法栈
        Set<String> keys = new TreeSet<>();

        // 直到加入第一个有效key之前，都按头部栈帧处理
        boolean controlStackTrace = true;
        // Null entries, and frames that the resolver maps to null, add nothing. A BOTTOM frame
        // ends the walk, so every later frame in the array is left out of the key.
        for (T t : $e) {
            if (t != null) {
                StackTraceElement e = resolver.resolve(t);

                AggregationKey aggregationKey = toAggregationKey(e, controlStackTrace);
                if (!AggregationKey.EMPTY.equals(aggregationKey)) {
                    if (AggregationKey.BOTTOM.equals(aggregationKey)) {
                        break;
                    }
                    keys.add(aggregationKey.getValue());
                    // Once the first key is added, later frames are matched with controlStackTrace
                    // false, which ends head-of-stack handling for the rest of the walk.
                    controlStackTrace = false;
                }
            }
        }

        if (keys.isEmpty()) {
            return Integer.MIN_VALUE;
        }

        // Set.hashCode is the sum of the element hashes, so the result does not depend on order;
        // for example, keys {A, B} give A.hashCode() + B.hashCode().
        int key = keys.hashCode();

        return key;
    }
}
