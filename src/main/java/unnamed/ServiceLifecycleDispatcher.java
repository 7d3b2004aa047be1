package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the account lifecycle events a service receives (login, logout, unregister) on to the
 * observers that asked to follow them, together with the service the event came through.
 */
public final class ServiceLifecycleDispatcher {

    /** Follows the lifecycle events passed on by services. */
    public interface Observer {
        void onLogin(Object service);

        void onLogout(Object service);

        void onUnregister(Object service);
    }

    private static final CopyOnWriteArrayList<Observer> OBSERVERS = new CopyOnWriteArrayList<>();

    private ServiceLifecycleDispatcher() {
    }

    public static void addObserver(Observer observer) {
        if (observer != null) {
            OBSERVERS.addIfAbsent(observer);
        }
    }

    public static void removeObserver(Observer observer) {
        OBSERVERS.remove(observer);
    }

    public static void dispatchLogin(Object service) {
        for (Observer observer : OBSERVERS) {
            observer.onLogin(service);
        }
    }

    public static void dispatchLogout(Object service) {
        for (Observer observer : OBSERVERS) {
            observer.onLogout(service);
        }
    }

    public static void dispatchUnregister(Object service) {
        for (Observer observer : OBSERVERS) {
            observer.onUnregister(service);
        }
    }
}
