/*
 * Process-wide front to the IFloatingManager service for the feed's floating windows, keyed by the
 * FLOATING_* types. Creating the singleton registers an initializer which, when the service calls
 * it, sets up all five types on the application context. show records the view for its type in a
 * weak reference before forwarding, and getFloatingView returns a recorded view only while its
 * Activity is alive. hide, saveAndhide, restoreAndShow and notifyExtraStatusToChange pass straight
 * to the service and leave the recorded views untouched.
 */
package com.alibaba.android.uc.service.floating;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.base.config.FloatingConfig;
import com.alibaba.android.uc.service.floating.base.config.FloatingExtraStatus;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IInitializer;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class STFeedsFloatingManager {
    /**
     * Type ids passed to the service; FLOATING_VIDEO (4) is initialized by the constructor's
     * initializer but rejected by show, see isFloatingTypeSupported.
     */
    public static final int FLOATING_ARTICLE = 2;
    public static final int FLOATING_ARTICLE_CANCEL = 3;
    public static final int FLOATING_AUDIO = 1;
    public static final int FLOATING_MEDIA = 5;
    public static final int FLOATING_VIDEO = 4;
    /**
     * Checked at the top of each method; when AndroidInstantRuntime.support accepts a key, the
     * call goes to ipc$dispatch instead of the body.
     */
    private static transient IpChange $ipChange;
    /**
     * Keys are the FLOATING_* values 1 to 5. Integer.valueOf returns cached instances for these,
     * so collection never clears the entries. The views are held weakly, and stale views are
     * dropped in getFloatingView.
     */
    private Map<Integer, WeakReference<IFloatingView>> floatingViews = new WeakHashMap<>(1);

    /**
     * Holder idiom: instance is built when the JVM first initializes this class on the first
     * getInstance call, so construction, and with it the initializer registration, happens once
     * even across threads.
     */
    private static class InstanceHolder {
        private static final STFeedsFloatingManager instance = new STFeedsFloatingManager();

        private InstanceHolder() {
        }
    }

    /**
     * Alive means the view's context is an Activity that is not finishing, and on API 17 or later
     * also not destroyed. A view whose context is not itself an Activity, such as an application
     * context or a wrapper, counts as not alive.
     */
    private boolean isViewAlive(View view) {
        boolean z = false;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95780")) {
            return ((Boolean) ipChange.ipc$dispatch("95780", new Object[]{this, view})).booleanValue();
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    z = true;
                }
                // Inverts the flag: z was true for a destroyed or finishing Activity, so it ends
                // true only for a running one.
                z = true ^ z;
            } else if (!activity.isFinishing()) {
                z = true;
            }
        }
        return z;
    }

    public static STFeedsFloatingManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95777")) {
            return (STFeedsFloatingManager) ipChange.ipc$dispatch("95777", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    public IFloatingView getFloatingView(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95776")) {
            return (IFloatingView) ipChange.ipc$dispatch("95776", new Object[]{this, Integer.valueOf(i)});
        }
        // Example: after show records a view for type 2 and that view's Activity finishes, the
        // next getFloatingView(2) finds it not alive, removes the entry and returns null.
        WeakReference<IFloatingView> viewRef = this.floatingViews.get(Integer.valueOf(i));
        IFloatingView iFloatingView = viewRef != null ? viewRef.get() : null;
        // Casts to View, so every recorded IFloatingView must be a View subclass or this line
        // throws ClassCastException.
        if (iFloatingView != null && !isViewAlive((View) iFloatingView)) {
            this.floatingViews.remove(Integer.valueOf(i));
            iFloatingView = null;
        }
        return iFloatingView;
    }

    public void hide(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95778")) {
            ipChange.ipc$dispatch("95778", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        Services.get(IFloatingManager.class).hide(i);
    }

    public void notifyExtraStatusToChange(int i, FloatingExtraStatus floatingExtraStatus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95781")) {
            ipChange.ipc$dispatch("95781", new Object[]{this, Integer.valueOf(i), floatingExtraStatus});
            return;
        }
        Services.get(IFloatingManager.class).notifyExtraStatusToChange(i, floatingExtraStatus);
    }

    public void restoreAndShow(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95782")) {
            ipChange.ipc$dispatch("95782", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        Services.get(IFloatingManager.class).restoreAndShow(i);
    }

    public void saveAndhide(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95783")) {
            ipChange.ipc$dispatch("95783", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        Services.get(IFloatingManager.class).saveAndhide(i);
    }

    public void show(IFloatingView iFloatingView, FloatingConfig floatingConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95784")) {
            ipChange.ipc$dispatch("95784", new Object[]{this, iFloatingView, floatingConfig});
        } else if (floatingConfig != null && isFloatingTypeSupported(floatingConfig.getFloatingType())) {
            int floatingType = floatingConfig.getFloatingType();
            WeakReference<IFloatingView> viewRef = this.floatingViews.get(Integer.valueOf(floatingType));
            IFloatingView iFloatingView2 = viewRef != null ? viewRef.get() : null;
            // Replaces the entry when nothing is recorded, the old view was collected, or a
            // different view is shown for this type; showing the same view again keeps its
            // existing reference.
            if (iFloatingView2 == null || iFloatingView2 != iFloatingView) {
                this.floatingViews.put(Integer.valueOf(floatingConfig.getFloatingType()), new WeakReference<>(iFloatingView));
            }
            Services.get(IFloatingManager.class).show(iFloatingView, floatingConfig);
        }
    }

    private STFeedsFloatingManager() {
        // Runs inside the singleton's creation, so the first getInstance call is what hooks this
        // initializer into the IFloatingManager service.
        Services.get(IFloatingManager.class).setInitializer(new IInitializer() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.uc.service.floating.base.interfaces.IInitializer
            public void init(IFloatingManager iFloatingManager, Context context) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95775")) {
                    ipChange.ipc$dispatch("95775", new Object[]{this, iFloatingManager, context});
                    return;
                }
                // Only the application context is handed to the service, never the caller's
                // Activity; types are then set up in the order 1, 3, 2, 4, 5.
                Context applicationContext = context.getApplicationContext();
                iFloatingManager.initWithInitializer(1, applicationContext);
                iFloatingManager.initWithInitializer(3, applicationContext);
                iFloatingManager.initWithInitializer(2, applicationContext);
                iFloatingManager.initWithInitializer(4, applicationContext);
                iFloatingManager.initWithInitializer(5, applicationContext);
            }
        });
    }

    /**
     * Accepts the audio, article, article cancel and media types; FLOATING_VIDEO (4) and any other
     * value return false.
     */
    private boolean isFloatingTypeSupported(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95779")) {
            return ((Boolean) ipChange.ipc$dispatch("95779", new Object[]{this, Integer.valueOf(i)})).booleanValue();
        } else if (i == 1 || i == 2 || i == 3 || i == 5) {
            return true;
        } else {
            return false;
        }
    }
}
