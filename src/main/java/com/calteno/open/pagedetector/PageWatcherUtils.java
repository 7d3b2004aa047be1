/*
 * Resolves page metadata for the page watcher: a background handler created on first use, page
 * priorities, and identity strings for Activity and View pages. Activity priorities come from the
 * "seer" bundle in the launch Intent, with an annotation lookup as fallback. View values come from
 * the tag map that PagerHelper writes under key 1027182801, so they are only visible after the
 * matching put call has run on that view. The handler is built once and returned to every later
 * caller, and assertHandlerThread compares the current looper with it.
 */
package com.calteno.open.pagedetector;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.UiThread;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.annotation.AnnotationUtils;

public class PageWatcherUtils {

    /**
     * When this hook is set and AndroidInstantRuntime.support accepts a method's key, the method
     * hands its arguments to ipc$dispatch and returns that result instead of running its own body;
     * the same guard opens each method in this class.
     */
    private static transient IpChange $ipChange;

    static final String TAG = PageWatcher.class.getSimpleName();


    /**
     * Assigned only inside getHandler and never cleared here, so the first HandlerThread it
     * creates serves all later calls.
     */
    private static Handler handler;


    /**
     * The first call starts a thread named "PageWatcher" and wraps its looper in a handler; later
     * calls return the same handler, and the null check is not synchronized, so the annotation's
     * UI-thread rule is what keeps a single instance.
     */
    @UiThread
    static Handler getHandler() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6845")) {
            return (Handler) change.ipc$dispatch("6845", new Object[0]);
        }
        if (handler == null) {
            // The second argument is the thread's Linux priority, a nice value, so 10 runs below
            // the default priority of 0.
            HandlerThread handlerThread = new HandlerThread("PageWatcher", 10);
            // start must come before getLooper, which waits for the started thread to prepare its
            // looper.
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        return handler;
    }

    static void assertHandlerThread() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6083")) {
            change.ipc$dispatch("6083", new Object[0]);
            return;
        }
        // Passes only when the caller runs on the looper of the handler thread; calling it before
        // any handler exists first creates one, so any other thread then fails the check.
        AssertUtil.mustOk(Looper.myLooper() == getHandler().getLooper());
    }


    /**
     * 获取页面(<code>Activity</code>)优先级，从<code>pageArgs</code>或注解获取
     */
    static int getActivityPriority(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6145")) {
            return (Integer) change.ipc$dispatch("6145", new Object[]{activity});
        }
        // Null when the Intent has no "seer" bundle or no "page_priority" entry, which sends
        // parsePriority to the annotation fallback.
        String pagePriority = PagerHelper.getPageArgs(activity, "page_priority");
        return parsePriority(pagePriority, activity);
    }

    /**
     * A non-empty string is parsed with StringUtil.parseInt, with 2 as its second argument; a null
     * or empty one defers to AnnotationUtils.getPriority on the page object. Example: after
     * putPagePriority(view, 3) the string "3" takes the parse branch, while an untagged view
     * yields null and takes the annotation branch.
     */
    private static int parsePriority(String pagePriority, Object activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6260")) {
            return (Integer) change.ipc$dispatch("6260", new Object[]{pagePriority, activity});
        }
        return !TextUtils.isEmpty(pagePriority) ? StringUtil.parseInt(pagePriority, 2) :
                AnnotationUtils.getPriority(activity);
    }

    /**
     * 获取页面(<code>View</code>)优先级
     */
    static int getViewPriority(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6734")) {
            return (Integer) change.ipc$dispatch("6734", new Object[]{view});
        }
        // getSeerMap yields an empty map when the tag is missing, so get returns null here rather
        // than throwing, and the annotation decides.
        String pagePriority = PagerHelper.getSeerMap(view, 1027182801).get("page_priority");
        return parsePriority(pagePriority, view);
    }

    /**
     * 获取页面唯一标识
     *
     * @param page 页面:{@link Activity}或{@link View}
     */
    public static String getPageUniqueIdentity(Object page) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6348")) {
            return (String) change.ipc$dispatch("6348", new Object[]{page});
        }
        // Any other object, including null, leaves str null; Activities get a class-plus-hash
        // identity, while Views first try a stored page_unique_id.
        String str = null;
        if (page instanceof Activity) {
            str = getActivityIdentity((Activity) page);
        } else if (page instanceof View) {
            str = getPageUniqueId((View) page);
        }
        return str;
    }

    /**
     * 获取页面(<code>Activity</code>)的唯一标识
     */
    static String getActivityIdentity(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6181")) {
            return (String) change.ipc$dispatch("6181", new Object[]{activity});
        }
        // Example: an instance of MainActivity whose hashCode is 12345 yields
        // "MainActivity_12345"; the value changes whenever a new instance is created.
        return activity.getClass().getSimpleName() + "_" + activity.hashCode();
    }

    /**
     * 获取页面(<code>View</code>)的唯一标识
     */
    static String getViewIdentity(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6605")) {
            return (String) change.ipc$dispatch("6605", new Object[]{view});
        }
        // Built the same way as the Activity identity, from the view's own class name and
        // hashCode.
        return view.getClass().getSimpleName() + "_" + view.hashCode();
    }

    /**
     * 获取页面类型, {@link View}
     */
    static String getPageType(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6612")) {
            return (String) change.ipc$dispatch("6612", new Object[]{view});
        }
        // Returns null unless putBizPage stored a page_type on this view.
        return PagerHelper.getSeerMap(view, 1027182801).get("page_type");
    }

    /**
     * 获取页面ID, {@link View}
     */
    static String getPageId(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6520")) {
            return (String) change.ipc$dispatch("6520", new Object[]{view});
        }
        // Returns the stored value or null; unlike getPageUniqueId, no fallback is substituted.
        return PagerHelper.getSeerMap(view, 1027182801).get("page_id");
    }

    /**
     * 获取容器ID, {@link View}
     */
    static String getContainerId(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6478")) {
            return (String) change.ipc$dispatch("6478", new Object[]{view});
        }
        return PagerHelper.getSeerMap(view, 1027182801).get("container_id");
    }

    /**
     * 获取页面唯一ID, {@link View}
     */
    static String getPageUniqueId(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6784")) {
            return (String) change.ipc$dispatch("6784", new Object[]{view});
        }
        String pageUniqueId = PagerHelper.getSeerMap(view, 1027182801).get("page_unique_id");
        // A missing or empty stored id falls back to the class-plus-hash identity, so a non-null
        // view always gets a non-null result.
        if (TextUtils.isEmpty(pageUniqueId)) {
            return getViewIdentity(view);
        }
        return pageUniqueId;
    }
}
