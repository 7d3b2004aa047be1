/*
 * Shares one continuous AMap location client among listeners. addListener registers a listener and
 * starts the client, and removeListener or the delivery loop stops and destroys the client once no
 * listener remains. Each fix is delivered to a copy of the listener list outside the lock, so
 * callbacks may add or remove listeners. Listeners in onceListeners are removed right after their
 * first callback. The singleton keeps the application context when one exists.
 */
package unnamed;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares one location client (the AMap client stand-in) among the screens that want the device's
 * position. The client runs while at least one listener is added and stops when the last one is
 * removed. A listener added with keepListening false is dropped after its first fix or error.
 */
public final class LocationManager implements AMapLocationListener {

    private static LocationManager instance;

    private final Context context;
    /**
     * listeners holds every registered listener, and onceListeners is the subset to drop after one
     * callback.
     */
    private final List<LocationListener> listeners = new ArrayList<>();
    private final List<LocationListener> onceListeners = new ArrayList<>();
    private AMapLocationClient client;

    private LocationManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    public synchronized void addListener(LocationListener listener, boolean keepListening) {
        // A listener that is already added is ignored, so adding it again with another
        // keepListening value changes nothing.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!keepListening) {
            onceListeners.add(listener);
        }
        start();
    }

    public synchronized void removeListener(LocationListener listener) {
        listeners.remove(listener);
        onceListeners.remove(listener);
        if (listeners.isEmpty()) {
            stop();
        }
    }

    private void start() {
        if (client == null) {
            try {
                client = new AMapLocationClient(context);
            } catch (Exception e) {
                client = null;
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            // The client reports fixes continuously; one-shot behaviour is handled here through
            // onceListeners.
            option.setOnceLocation(false);
            client.setLocationOption(option);
            client.setLocationListener(this);
        }
        if (!client.isStarted()) {
            client.startLocation();
        }
    }

    private void stop() {
        if (client != null) {
            client.stopLocation();
            // The client is destroyed and cleared, so the next start builds a fresh one.
            client.unRegisterLocationListener(this);
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        List<LocationListener> targets;
        synchronized (this) {
            // The copy lets callbacks run without holding the lock and lets them change the lists
            // safely.
            targets = new ArrayList<>(listeners);
        }
        // A null location or a non-zero error code goes to onError, which may then receive null.
        boolean ok = location != null && location.getErrorCode() == 0;
        for (LocationListener listener : targets) {
            if (ok) {
                listener.onSuccess(location);
            } else {
                listener.onError(location);
            }
            synchronized (this) {
                // A listener that removed itself during its callback is already gone, so remove
                // answers false and nothing more happens.
                if (onceListeners.remove(listener)) {
                    listeners.remove(listener);
                }
            }
        }
        synchronized (this) {
            // Stops the client once the last one-shot listener has been served.
            if (listeners.isEmpty()) {
                stop();
            }
        }
    }
}
