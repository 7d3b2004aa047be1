package unnamed;

import com.alibaba.alimei.framework.eventcenter.EventMessage;
import com.alibaba.alimei.sdk.AlimeiSDK;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus. Mail SDK events ({@link EventMessage}) and their listeners go to the SDK's
 * event center; other events go to the {@link EventListener}s and {@link Listener}s registered
 * here, on the thread that posts them.
 */
public class EventCenter {

    /** A coded message: what happened, its data, a result code and an extra text. */
    public static class Message {
        public int what;
        public Object data;
        public int code;
        public String extra;
    }

    /** An event carrying a data object. */
    public static class Event {
        public Object data;

        public Event() {
        }

        public Event(Object data) {
            this.data = data;
        }
    }

    public interface EventListener {
        void onEvent(Message message);
    }

    public interface Listener {
        void onEvent(Event event);
    }

    private static final EventCenter DEFAULT = new EventCenter();

    private final CopyOnWriteArrayList<EventListener> messageListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Listener> eventListeners = new CopyOnWriteArrayList<>();

    public EventCenter() {
    }

    public static EventCenter get() {
        return DEFAULT;
    }

    public static EventCenter getInstance() {
        return DEFAULT;
    }

    // ---------------------------------------------------------------- in-process events

    public void register(EventListener listener) {
        if (listener != null) {
            messageListeners.addIfAbsent(listener);
        }
    }

    public void unregister(EventListener listener) {
        messageListeners.remove(listener);
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            eventListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Delivers the event: a mail SDK message to the SDK's listeners, a {@link Message} to the
     * EventListeners, anything else (wrapped in an {@link Event} unless it is one) to the Listeners.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        if (event instanceof EventMessage) {
            AlimeiSDK.getEventCenter().postEventMessage((EventMessage) event);
            return;
        }
        if (event instanceof Message) {
            for (EventListener listener : messageListeners) {
                listener.onEvent((Message) event);
            }
            return;
        }
        Event wrapped = event instanceof Event ? (Event) event : new Event(event);
        for (Listener listener : eventListeners) {
            listener.onEvent(wrapped);
        }
    }

    // ---------------------------------------------------------------- mail SDK events

    public void register(com.alibaba.alimei.framework.eventcenter.EventListener listener, String... actions) {
        AlimeiSDK.getEventCenter().registerEventListener(listener, actions);
    }

    public void addListener(com.alibaba.alimei.framework.eventcenter.EventListener listener, String... actions) {
        register(listener, actions);
    }

    public void registerListener(com.alibaba.alimei.framework.eventcenter.EventListener listener, String... actions) {
        register(listener, actions);
    }

    public void subscribe(com.alibaba.alimei.framework.eventcenter.EventListener listener, String... actions) {
        register(listener, actions);
    }

    public void unregister(com.alibaba.alimei.framework.eventcenter.EventListener listener) {
        AlimeiSDK.getEventCenter().unregisterEventListener(listener);
    }

    public void removeListener(com.alibaba.alimei.framework.eventcenter.EventListener listener) {
        unregister(listener);
    }

    public void unregisterListener(com.alibaba.alimei.framework.eventcenter.EventListener listener) {
        unregister(listener);
    }

    public void unsubscribe(com.alibaba.alimei.framework.eventcenter.EventListener listener) {
        unregister(listener);
    }
}
