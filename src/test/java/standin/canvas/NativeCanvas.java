package standin.canvas;

import com.alipay.antgraphic.CanvasElement;
import com.alipay.antgraphic.CanvasLifeCycleListener;
import com.alipay.antgraphic.isolate.CanvasIsolate;
import com.alipay.antgraphic.isolate.media.BaseMediaSourcePlugin;
import com.alipay.antgraphic.misc.CanvasCommonResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native canvas renderer (libantcanvas, a host, not shipped) as a canvas element
 * reaches it: a created canvas gets a handle, handed back through the element's
 * createCanvasHandleCallback as the library does, with the options it was made with; it tells the
 * element's life-cycle listener when it is destroyed. An isolate (Isolate) gets a handle too and
 * keeps the camera sources it is given, which the page's script draws from. The rest of the library's entry points do
 * nothing here (the tests instrument the graphics package, whose other natives then return
 * defaults).
 */
@Implements(CanvasElement.class)
public class NativeCanvas {
    private static final AtomicLong HANDLES = new AtomicLong(0x4000);
    public static final Map<Long, List<String>> CREATED = new ConcurrentHashMap<>();
    public static final List<Long> DESTROYED = new CopyOnWriteArrayList<>();
    private static final Map<Long, CanvasLifeCycleListener> LISTENERS = new ConcurrentHashMap<>();

    public static final List<BaseMediaSourcePlugin> CAMERA_SOURCES = new CopyOnWriteArrayList<>();

    public static void reset() {
        CAMERA_SOURCES.clear();
        CREATED.clear();
        DESTROYED.clear();
        LISTENERS.clear();
    }

    @Implementation
    protected static long nCreateCanvas(String[] options, long isolateNativeHandle, CanvasElement element) {
        long handle = HANDLES.incrementAndGet();
        CREATED.put(handle, Arrays.asList(options));
        ReflectionHelpers.callInstanceMethod(CanvasElement.class, element, "createCanvasHandleCallback",
                ReflectionHelpers.ClassParameter.from(long.class, handle));
        return handle;
    }

    @Implementation
    protected static void nSetJavaCanvasLifeCycleListener(long handle, CanvasLifeCycleListener listener) {
        LISTENERS.put(handle, listener);
    }

    @Implementation
    protected static void nDestroyCanvasAsync(long handle) {
        DESTROYED.add(handle);
        CanvasLifeCycleListener listener = LISTENERS.remove(handle);
        if (listener != null) {
            listener.onCanvasDestroyed(new CanvasCommonResult());
        }
    }

    @Implementation
    protected static int nGetWidth(long handle) {
        return intOption(handle, "width=");
    }

    @Implementation
    protected static int nGetHeight(long handle) {
        return intOption(handle, "height=");
    }

    private static int intOption(long handle, String key) {
        List<String> options = CREATED.get(handle);
        if (options != null) {
            for (String option : options) {
                if (option.startsWith(key)) {
                    return Integer.parseInt(option.substring(key.length()));
                }
            }
        }
        return 0;
    }

    @Implements(CanvasIsolate.class)
    public static class Isolate {
        @Implementation
        protected static long nCreateCanvasIsolate(String isolateId, String backendType, boolean noUseGLSharedContext,
                                                   boolean syncMode, boolean noEglTerminate, Object isolate) {
            return HANDLES.incrementAndGet();
        }

        @Implementation
        protected static void nSetCameraSourcePlugin(Object plugin) {
            CAMERA_SOURCES.add((BaseMediaSourcePlugin) plugin);
        }
    }
}
