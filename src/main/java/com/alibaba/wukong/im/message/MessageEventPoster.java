/*
 * Delivers message events to two static groups of listeners. MessageListener instances get added,
 * changed and removed messages, and MessageChangeListener instances get read ids, at-version and
 * at-list-clear ids, and voice translation results. Each notify method drops null, empty or
 * non-positive input first, then hands a Runnable to CallbackUtils.runOnUiThread; that Runnable
 * loops over the matching list and calls each listener in registration order. Single-message
 * variants wrap the message in a one-element list, so MessageListener callbacks always receive a
 * list. The two lists are changed only through the synchronized register and unregister methods,
 * and the class has no instances.
 */
package com.alibaba.wukong.im.message;

import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.VoiceTranslateData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * posts message events to the registered listeners on the UI thread
 */
public class MessageEventPoster {

    /**
     * Shared by every static method here. When AndroidInstantRuntime.support reports a handler for
     * a method's id, that method forwards its arguments to this object and returns without running
     * its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * CopyOnWriteArrayList lets the delivery loops iterate while another thread registers or
     * unregisters. Each iterator walks a snapshot taken when iterator() is called, so a listener
     * added during delivery misses that event, and one removed during delivery still gets it.
     */
    private final static List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
    /**
     * Kept apart from listeners; only onReadMessage, onAtVersionChange, onAtListClearChange and
     * onVoiceTranslate deliver to these.
     */
    private final static List<MessageChangeListener> changeListeners = new CopyOnWriteArrayList<MessageChangeListener>();

    /**
     * Private, since all state and methods are static.
     */
    private MessageEventPoster() {
    }

    /**
     * Builds a new mutable one-element list, so the single-message notifiers can use the same
     * list-based listener methods; for example, message m becomes [m].
     */
    private static ArrayList<Message> wrapInList(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "22291")) {
            //noinspection unchecked
            return (ArrayList<Message>) $ipChange.ipc$dispatch("22291", new Object[]{message});
        }
        ArrayList<Message> result = new ArrayList<>();
        result.add(message);
        return result;
    }

    /**
     * notifies message listeners of added messages with the normal data type
     */
    public static void onAdded(final ArrayList<Message> messages) {
        // Fills in MessageListener.DataType.NORMAL; a null or empty list is then dropped by the
        // overload below.
        if (AndroidInstantRuntime.support($ipChange, "21984")) {
            $ipChange.ipc$dispatch("21984", new Object[]{messages});
            return;
        }
        onAdded(messages, MessageListener.DataType.NORMAL);
    }

    /**
     * notifies message listeners of added messages
     */
    public static void onAdded(final ArrayList<Message> messages, final MessageListener.DataType dataType) {
        if (AndroidInstantRuntime.support($ipChange, "21994")) {
            $ipChange.ipc$dispatch("21994", new Object[]{messages, dataType});
            return;
        }
        // Nothing is posted for null or an empty list, so listeners never get an empty batch from
        // this method.
        if (null == messages || messages.isEmpty()) {
            return;
        }

        // Listeners are called from the Runnable given to CallbackUtils.runOnUiThread, not
        // directly from this call. messages and dataType are captured, and every listener receives
        // the same ArrayList instance the caller passed, not a copy.
        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                // Each posted Runnable checks its own $ipChange, under its own id, before
                // delivering anything.
                if (AndroidInstantRuntime.support($ipChange, "21702")) {
                    $ipChange.ipc$dispatch("21702", new Object[]{this});
                    return;
                }
                // Listeners are called one after another in registration order. An exception
                // thrown by one is not caught here, so the listeners after it in that pass are not
                // called.
                Iterator<MessageListener> it = listeners.iterator();
                while (it.hasNext()) {
                    MessageListener listener = it.next();
                    listener.onAdded(messages, dataType);
                }
            }
        });
    }

    /**
     * notifies message listeners of a single added message
     */
    public static void onAdded(Message message) {
        // Unlike the list form, this overload takes no data type and always reports
        // DataType.NORMAL.
        if (AndroidInstantRuntime.support($ipChange, "21943")) {
            $ipChange.ipc$dispatch("21943", new Object[]{message});
            return;
        }
        if (null == message) {
            return;
        }
        // The wrapping happens on the caller's thread before posting, so the Runnable only reads
        // the prepared list.
        final ArrayList<Message> messages = wrapInList(message);

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21626")) {
                    $ipChange.ipc$dispatch("21626", new Object[]{this});
                    return;
                }
                Iterator<MessageListener> it = listeners.iterator();
                while (it.hasNext()) {
                    MessageListener listener = it.next();
                    listener.onAdded(messages, MessageListener.DataType.NORMAL);
                }
            }
        });
    }

    /**
     * notifies message listeners of changed messages
     */
    public static void onChanged(final ArrayList<Message> messages) {
        // Uses the same null/empty filter and posting as onAdded, but each listener's onChanged
        // receives only the list, with no data type.
        if (AndroidInstantRuntime.support($ipChange, "22049")) {
            $ipChange.ipc$dispatch("22049", new Object[]{messages});
            return;
        }
        if (null == messages || messages.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21860")) {
                    $ipChange.ipc$dispatch("21860", new Object[]{this});
                    return;
                }
                Iterator<MessageListener> it = listeners.iterator();
                while (it.hasNext()) {
                    MessageListener listener = it.next();
                    listener.onChanged(messages);
                }
            }
        });
    }

    /**
     * notifies message listeners of a single changed message
     */
    public static void onChanged(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "22040")) {
            $ipChange.ipc$dispatch("22040", new Object[]{message});
            return;
        }
        if (null == message) {
            return;
        }
        // A single changed message m is delivered as [m] through the same listener method as a
        // batch, so listeners cannot tell the two cases apart.
        final ArrayList<Message> messages = wrapInList(message);

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21847")) {
                    $ipChange.ipc$dispatch("21847", new Object[]{this});
                    return;
                }
                Iterator<MessageListener> it = listeners.iterator();
                while (it.hasNext()) {
                    MessageListener listener = it.next();
                    listener.onChanged(messages);
                }
            }
        });
    }

    /**
     * notifies message listeners of removed messages
     */
    public static void onRemoved(final ArrayList<Message> messages) {
        if (AndroidInstantRuntime.support($ipChange, "22161")) {
            $ipChange.ipc$dispatch("22161", new Object[]{messages});
            return;
        }
        // Removed messages follow the same rule: null or empty input posts nothing.
        if (null == messages || messages.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21716")) {
                    $ipChange.ipc$dispatch("21716", new Object[]{this});
                    return;
                }
                Iterator<MessageListener> it = listeners.iterator();
                while (it.hasNext()) {
                    MessageListener listener = it.next();
                    listener.onRemoved(messages);
                }
            }
        });
    }

    /**
     * notifies message listeners of a single removed message
     */
    public static void onRemoved(Message message) {
        if (AndroidInstantRuntime.support($ipChange, "22133")) {
            $ipChange.ipc$dispatch("22133", new Object[]{message});
            return;
        }
        if (null == message) {
            return;
        }
        final ArrayList<Message> messages = wrapInList(message);

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21709")) {
                    $ipChange.ipc$dispatch("21709", new Object[]{this});
                    return;
                }
                Iterator<MessageListener> it = listeners.iterator();
                while (it.hasNext()) {
                    MessageListener listener = it.next();
                    listener.onRemoved(messages);
                }
            }
        });
    }

    /**
     * Tells each MessageChangeListener which message ids were read. Null or an empty id list posts
     * nothing, and the caller's list object itself is passed to every listener.
     */
    public static void onReadMessage(final List<Long> mids) {
        if (AndroidInstantRuntime.support($ipChange, "22100")) {
            $ipChange.ipc$dispatch("22100", new Object[]{mids});
            return;
        }
        if (null == mids || mids.isEmpty()) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21874")) {
                    $ipChange.ipc$dispatch("21874", new Object[]{this});
                    return;
                }
                Iterator<MessageChangeListener> it = changeListeners.iterator();
                while (it.hasNext()) {
                    MessageChangeListener listener = it.next();
                    listener.onRead(mids);
                }
            }
        });
    }

    /**
     * Posts an at-version change for aid to the change listeners. An aid of 0 or below, such as 0
     * or -1, is dropped before posting, so only positive ids reach onAtVersionChange.
     */
    public static void onAtVersionChange(final long aid) {
        if (AndroidInstantRuntime.support($ipChange, "22032")) {
            $ipChange.ipc$dispatch("22032", new Object[]{aid});
            return;
        }
        if (aid <= 0) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21885")) {
                    $ipChange.ipc$dispatch("21885", new Object[]{this});
                    return;
                }
                Iterator<MessageChangeListener> it = changeListeners.iterator();
                while (it.hasNext()) {
                    MessageChangeListener listener = it.next();
                    listener.onAtVersionChange(aid);
                }
            }
        });
    }

    /**
     * Applies the same positive-id rule as onAtVersionChange, but calls onAtListClearChange.
     */
    public static void onAtListClearChange(final long aid) {
        if (AndroidInstantRuntime.support($ipChange, "22002")) {
            $ipChange.ipc$dispatch("22002", new Object[]{aid});
            return;
        }
        if (aid <= 0) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21900")) {
                    $ipChange.ipc$dispatch("21900", new Object[]{this});
                    return;
                }
                Iterator<MessageChangeListener> it = changeListeners.iterator();
                while (it.hasNext()) {
                    MessageChangeListener listener = it.next();
                    listener.onAtListClearChange(aid);
                }
            }
        });
    }

    public static void onVoiceTranslate(final Message message, final VoiceTranslateData voiceTranslateData) {
        if (AndroidInstantRuntime.support($ipChange, "22207")) {
            $ipChange.ipc$dispatch("22207", new Object[]{message, voiceTranslateData});
            return;
        }
        // Only message is checked; voiceTranslateData may be null and is passed to
        // onVoiceTranslateEvent as given.
        if (null == message) {
            return;
        }

        CallbackUtils.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "21650")) {
                    $ipChange.ipc$dispatch("21650", new Object[]{this});
                    return;
                }
                Iterator<MessageChangeListener> it = changeListeners.iterator();
                while (it.hasNext()) {
                    MessageChangeListener listener = it.next();
                    listener.onVoiceTranslateEvent(message, voiceTranslateData);
                }
            }
        });
    }

    /**
     * synchronized on the class, so the four register and unregister methods run one at a time,
     * and a null listener is ignored. The list accepts duplicates, so registering the same
     * listener twice makes it receive every event twice.
     */
    public static synchronized void registerChangeListener(MessageChangeListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "22221")) {
            $ipChange.ipc$dispatch("22221", new Object[]{listener});
            return;
        }
        if (null == listener) {
            return;
        }
        changeListeners.add(listener);
    }

    /**
     * Follows the same rules as registerChangeListener, for the message listeners: null is ignored
     * and duplicates are kept.
     */
    public static synchronized void registerListener(MessageListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "22227")) {
            $ipChange.ipc$dispatch("22227", new Object[]{listener});
            return;
        }
        if (null == listener) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * List.remove drops only the first entry equal to the argument, so a listener registered twice
     * needs two calls, and removing one that is not registered does nothing.
     */
    public static synchronized void unregisterChangeListener(MessageChangeListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "22238")) {
            $ipChange.ipc$dispatch("22238", new Object[]{listener});
            return;
        }
        if (null == listener) {
            return;
        }
        changeListeners.remove(listener);
    }

    /**
     * Mirrors unregisterChangeListener for the message listeners.
     */
    public static synchronized void unregisterListener(MessageListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "22245")) {
            $ipChange.ipc$dispatch("22245", new Object[]{listener});
            return;
        }
        if (null == listener) {
            return;
        }
        listeners.remove(listener);
    }
}
