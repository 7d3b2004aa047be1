/*
 * Reads the Page annotation on a target's runtime class and returns one of its values from each
 * static getter. Every getter goes through findPage, which falls back to the shared defaultPage
 * when the class has none, so callers get empty strings and PagePriority.ROOT rather than null.
 * Only the class itself is checked, so a Page on a field is not found here. Page is not
 * @Inherited, so a Page on a superclass is not found either.
 */
package com.calteno.open.seer.annotation;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.annotation.Annotation;

/**
 * 注解工具类
 */
public class AnnotationUtils {

    private static transient IpChange $ipChange;
    /**
     * Mirrors the defaults declared in Page, with annotationType returning Page.class, and is
     * returned for any class that carries no Page.
     */
    private static final Page defaultPage = new Page() {
        private static transient IpChange $ipChange;
        @Override
        public Class<? extends Annotation> annotationType() {
            // As in each dispatching method here, a true result from support forwards the call to
            // $ipChange and returns its result instead of the local value.
            if(AndroidInstantRuntime.support($ipChange,"11805")) {
                return (Class) $ipChange.ipc$dispatch("11805", new Object[]{this});
            }
            return Page.class;
        }

        @Override
        public String pageName() {
            if(AndroidInstantRuntime.support($ipChange,"11766")) {
                return (String) $ipChange.ipc$dispatch("11766", new Object[]{this});
            }
            return "";
        }

        @Override
        public String category() {
            if(AndroidInstantRuntime.support($ipChange,"11818")) {
                return (String) $ipChange.ipc$dispatch("11818", new Object[]{this});
            }
            return "";
        }

        @Override
        public String bizPage() {
            if(AndroidInstantRuntime.support($ipChange,"11863")) {
                return (String) $ipChange.ipc$dispatch("11863", new Object[]{this});
            }
            return "";
        }

        @Override
        public String bizType() {
            if(AndroidInstantRuntime.support($ipChange,"11913")) {
                return (String) $ipChange.ipc$dispatch("11913", new Object[]{this});
            }
            return "";
        }

        @Override
        public int priority() {
            if(AndroidInstantRuntime.support($ipChange,"11947")) {
                return (int) $ipChange.ipc$dispatch("11947", new Object[]{this});
            }
            return PagePriority.ROOT;
        }

        @Override
        public String a() {
            return "";
        }

        @Override
        public String b() {
            return "";
        }
    };

    private static Page findPage(Object target) {
        if(AndroidInstantRuntime.support($ipChange,"12278")) {
            return (Page) $ipChange.ipc$dispatch("12278", new Object[]{target});
        }
        Page page = target.getClass().getAnnotation(Page.class);
        if (page == null) {
            page = defaultPage;
        }
        return page;
    }

    public static String getPageName(Object target) {
        if(AndroidInstantRuntime.support($ipChange,"11998")) {
            return (String) $ipChange.ipc$dispatch("11998", new Object[]{target});
        }
        return findPage(target).pageName();
    }

    public static String getCategory(Object target) {
        if(AndroidInstantRuntime.support($ipChange,"12081")) {
            return (String) $ipChange.ipc$dispatch("12081", new Object[]{target});
        }
        return findPage(target).category();
    }

    public static String getBizPage(Object target) {
        if(AndroidInstantRuntime.support($ipChange,"12214")) {
            return (String) $ipChange.ipc$dispatch("12214", new Object[]{target});
        }
        return findPage(target).bizPage();
    }

    public static String getBizType(Object target) {
        if(AndroidInstantRuntime.support($ipChange,"12220")) {
            return (String) $ipChange.ipc$dispatch("12220", new Object[]{target});
        }
        return findPage(target).bizType();
    }

    /**
     * Returns an empty string for a class without Page, as defaultPage does.
     */
    public static String getA(Object target) {
        return findPage(target).a();
    }

    public static String getB(Object target) {
        return findPage(target).b();
    }

    /**
     * Gives 1, which is PagePriority.ROOT, for a class without Page, the same as the annotation's
     * own default.
     */
    public static int getPriority(Object target) {
        if(AndroidInstantRuntime.support($ipChange,"12296")) {
            return (int) $ipChange.ipc$dispatch("12296", new Object[]{target});
        }
        return findPage(target).priority();
    }

}
