/*
 * Fans image-load events out from one shared instance, which itself implements ImageLoadListener
 * so the loader can report to it like any listener. Each event method wraps its callback in an
 * Event and passes it to forKey. forKey delivers first to every global listener and then to the
 * weakly held listeners registered under that event's key. Global listeners stay until
 * unregistered. Key listeners are held only through WeakReference, so a collected listener is
 * skipped and pruned on a later dispatch. unregisterWeakByKey drops a key's listeners all at once.
 */
package com.calteno.open.imageknife.interfaces;

import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 图片加载事件分发：全局监听者收到所有请求的事件；按 key 注册的监听者（弱引用，
 * 随请求结束注销）只收到该 key 的事件
 */
public class ImageLoadListenerDispatcher implements ImageLoadListener {

    /**
     * Created eagerly with the class and reached through getInstance; the private constructor
     * stops other instances.
     */
    private static final ImageLoadListenerDispatcher INSTANCE = new ImageLoadListenerDispatcher();

    private final CopyOnWriteArrayList<ImageLoadListener> globalListeners = new CopyOnWriteArrayList<>();
    private final Map<String, CopyOnWriteArrayList<WeakReference<ImageLoadListener>>> keyListeners = new ConcurrentHashMap<>();

    public static ImageLoadListenerDispatcher getInstance() {
        return INSTANCE;
    }

    private ImageLoadListenerDispatcher() {
    }

    /**
     * The dispatcher is refused as its own listener, because it would then receive every event it
     * dispatches and recurse without end. addIfAbsent compares with equals, so registering the
     * same listener twice keeps one entry.
     */
    public void registerImageLoadListener(@Nullable ImageLoadListener listener) {
        if (listener != null && listener != this) {
            globalListeners.addIfAbsent(listener);
        }
    }

    public void unregisterImageLoadListener(@Nullable ImageLoadListener listener) {
        if (listener != null) {
            globalListeners.remove(listener);
        }
    }

    /**
     * The list for a new key is created under a lock on the map and re-checked inside it, so two
     * threads registering the same new key share one list. A listener already live in that list
     * (compared by identity) is not added again. References already cleared are left for forKey to
     * prune.
     */
    public void registerWeakByKey(@Nullable String key, @Nullable ImageLoadListener listener) {
        if (key == null || listener == null) {
            return;
        }
        CopyOnWriteArrayList<WeakReference<ImageLoadListener>> list = keyListeners.get(key);
        if (list == null) {
            synchronized (keyListeners) {
                list = keyListeners.get(key);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    keyListeners.put(key, list);
                }
            }
        }
        for (WeakReference<ImageLoadListener> ref : list) {
            if (ref.get() == listener) {
                return;
            }
        }
        list.add(new WeakReference<>(listener));
    }

    public void unregisterWeakByKey(@Nullable String key) {
        if (key != null) {
            keyListeners.remove(key);
        }
    }

    /**
     * A null key reaches only the global listeners. A listener registered both globally and under
     * the key receives the event twice. Removing a cleared reference inside the loop is allowed
     * because the CopyOnWriteArrayList iterator walks a snapshot.
     */
    private void forKey(@Nullable String key, Event event) {
        for (ImageLoadListener listener : globalListeners) {
            event.dispatch(listener);
        }
        if (key == null) {
            return;
        }
        CopyOnWriteArrayList<WeakReference<ImageLoadListener>> list = keyListeners.get(key);
        if (list == null) {
            return;
        }
        for (WeakReference<ImageLoadListener> ref : list) {
            ImageLoadListener listener = ref.get();
            if (listener == null) {
                list.remove(ref);
            } else {
                event.dispatch(listener);
            }
        }
    }

    /**
     * Holds one callback with its arguments, so the routing in forKey is written once for all four
     * event kinds.
     */
    private interface Event {
        void dispatch(ImageLoadListener listener);
    }

    @Override
    public void onLoadReady(final Object resource, final View target, final String key, final long loadTime,
                            final DataSource dataSource) {
        forKey(key, new Event() {
            @Override
            public void dispatch(ImageLoadListener listener) {
                listener.onLoadReady(resource, target, key, loadTime, dataSource);
            }
        });
    }

    @Override
    public void onLoadFailed(final int errorCode, final String errorMessage, final String key, final View target) {
        forKey(key, new Event() {
            @Override
            public void dispatch(ImageLoadListener listener) {
                listener.onLoadFailed(errorCode, errorMessage, key, target);
            }
        });
    }

    @Override
    public void onProgress(final String key, final int progress) {
        forKey(key, new Event() {
            @Override
            public void dispatch(ImageLoadListener listener) {
                listener.onProgress(key, progress);
            }
        });
    }

    @Override
    public void onCancel(final String key) {
        forKey(key, new Event() {
            @Override
            public void dispatch(ImageLoadListener listener) {
                listener.onCancel(key);
            }
        });
    }
}
