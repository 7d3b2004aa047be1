package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;

/**
 * Lets the host app watch a mini app page: an optional delegate the app supplies (set through
 * {@link #setDelegateFactory}), which sees the page's lifecycle and touches and may wrap its view.
 */
public class HostProxy {

    public interface DelegateFactory {
        Object create(Context context);
    }

    private static DelegateFactory sFactory;

    public final Object delegate;

    public HostProxy(Context context) {
        DelegateFactory factory = sFactory;
        delegate = factory != null ? factory.create(context) : null;
    }

    public static void setDelegateFactory(DelegateFactory factory) {
        sFactory = factory;
    }

    /** The view the delegate wraps around the page's view, or null to keep it as it is. */
    public View wrapView(View content) {
        Object result = call("wrapView", new Class<?>[]{View.class}, content);
        return result instanceof View ? (View) result : null;
    }

    public void dispatchTouch(MotionEvent event) {
        call("dispatchTouch", new Class<?>[]{MotionEvent.class}, event);
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        if (delegate == null) {
            return null;
        }
        try {
            Method method = delegate.getClass().getMethod(name, types);
            return method.invoke(delegate, args);
        } catch (Exception e) {
            return null;
        }
    }
}
