/*
 * Fans conversation events out to two static listener registries: ConversationListener instances
 * get additions, removals and refreshes, while ConversationChangeListener instances get attribute
 * changes, removals by id and typing events. Each public entry point checks its input for null and
 * usually drops conversations whose status is HIDE. It then builds a Runnable that loops over the
 * matching registry and passes that Runnable to runOnUiThread. Many single-conversation methods
 * wrap the conversation in a one-element ArrayList, then either delegate to the list overload of
 * the same name or repeat that overload's filter-and-dispatch steps inline. Apart from $ipChange,
 * the two registries are the only state shared between calls, and they change only through the
 * register and unregister methods.
 */
package com.alibaba.wukong.im.conversation;

import static com.alibaba.wukong.CallbackUtils.runOnUiThread;
import static com.alibaba.wukong.im.Conversation.ConversationStatus.HIDE;

import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.interfaces.IConversationProvider;
import com.alibaba.wukong.im.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationEventPoster {
    /**
     * Consulted first in every method and in every Runnable body, each with its own string key.
     * When AndroidInstantRuntime.support reports a handler for that key, the arguments go to
     * ipc$dispatch and the rest of the body is skipped. For wrapToList, the dispatch result is
     * returned in place of a freshly built list.
     */
    private static transient IpChange $ipChange;

    /**
     * Receives attribute-change, removal-by-id and typing events. CopyOnWriteArrayList iterators
     * work on a snapshot taken when the loop starts, so a listener that registers or unregisters
     * during delivery does not disturb the loop in progress. add allows duplicates, so registering
     * the same listener twice means it is called twice per event. remove drops only the first
     * occurrence.
     */
    private static final List<ConversationChangeListener> changeListeners = new CopyOnWriteArrayList<ConversationChangeListener>();
    /**
     * Receives only the onAdded, onRemoved and onRefreshed notifications; every other event goes
     * to changeListeners. It uses the same snapshot iteration and duplicate rules as
     * changeListeners.
     */
    private static final List<ConversationListener> conversationListeners = new CopyOnWriteArrayList<ConversationListener>();

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private ConversationEventPoster() {
    }

    /**
     * Removes hidden conversations from the given list in place, so the caller's own list object
     * is changed. Example: [A (not hidden), B (HIDE), null] becomes [A, null]. Null entries stay,
     * because the status check runs only on non-null elements.
     */
    private static void filterHidden(List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "19971")) {
            $ipChange.ipc$dispatch("19971", new Object[]{conversations});
            return;
        }
        // A null or empty list is left as it is, with nothing to scan.
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        // Removing through the ListIterator keeps the traversal valid for lists whose plain
        // iteration would fail when an element is removed mid-loop.
        ListIterator<Conversation> iterator = conversations.listIterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation != null && conversation.status() == HIDE) {
                // Logs the id of each dropped conversation through TraceUtil.infoOnce under the
                // ConversationPoster tag.
                TraceUtil.infoOnce("[ConversationPoster]", "conv event poster filter hide cid:" + conversation.conversationId());
                iterator.remove();
            }
        }
    }

    /**
     * Builds a new mutable one-element list around the conversation. filterHidden can then remove
     * from it, and the result's ArrayList type fits the overloads that take ArrayList as well as
     * those that take List.
     */
    private static ArrayList<Conversation> wrapToList(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20553")) {
            return (ArrayList<Conversation>) $ipChange.ipc$dispatch("20553",
                    new Object[]{conversation});
        }
        ArrayList<Conversation> conversations = new ArrayList<Conversation>();
        conversations.add(conversation);
        return conversations;
    }

    /**
     * Unlike most single-conversation methods, this checks HIDE directly and returns before any
     * Runnable is created, instead of calling filterHidden on the wrapped list.
     */
    public static void onAdded(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20066")) {
            $ipChange.ipc$dispatch("20066", new Object[]{conversation});
            return;
        }
        if (conversation == null || conversation.status() == HIDE) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        // The Runnable captures the wrapped list by reference; the listeners read it whenever
        // runOnUiThread runs the Runnable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Runnable body has its own key and passes itself to ipc$dispatch, so delivery
                // can be redirected separately from the checks done by the outer method.
                if (AndroidInstantRuntime.support($ipChange, "19116")) {
                    $ipChange.ipc$dispatch("19116", new Object[]{this});
                    return;
                }
                // Loops over conversationListeners, not changeListeners, because additions belong
                // to the ConversationListener registry.
                for (ConversationListener listener : conversationListeners) {
                    listener.onAdded(conversations);
                }
            }
        });
    }

    /**
     * Notifies change listeners of an at-me status change for one conversation by wrapping it,
     * filtering hidden entries and dispatching the filtered list.
     */
    public static void onAtMeStatusChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20124")) {
            $ipChange.ipc$dispatch("20124", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        // A hidden conversation leaves the wrapped list empty here. The Runnable below is still
        // scheduled and passes that empty list to each listener.
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19322")) {
                    $ipChange.ipc$dispatch("19322", new Object[]{this});
                    return;
                }
                // Each listener is handed the same list instance, so a listener that changes the
                // list affects the listeners after it.
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onAtMeStatusChanged(conversations);
                }
            }
        });
    }

    /**
     * Wraps, filters and dispatches an authority change using the same steps as
     * onAtMeStatusChanged, so a hidden conversation also ends up as an empty list here.
     */
    public static void onAuthorityChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20130")) {
            $ipChange.ipc$dispatch("20130", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19289")) {
                    $ipChange.ipc$dispatch("19289", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onAuthorityChanged(conversations);
                }
            }
        });
    }

    /**
     * Uses the same wrap, filter and dispatch steps for a ban-words change. Only the listener
     * callback differs.
     */
    public static void onBanWordsChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20135")) {
            $ipChange.ipc$dispatch("20135", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19432")) {
                    $ipChange.ipc$dispatch("19432", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onBanWordsChanged(conversations);
                }
            }
        });
    }

    /**
     * Null is rejected here because the list overload would otherwise receive a one-element list
     * holding null.
     */
    public static void onClearMessage(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20144")) {
            $ipChange.ipc$dispatch("20144", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        // wrapToList returns an ArrayList, so this call resolves to onClearMessage(List) rather
        // than recursing. That overload does not call filterHidden, so hidden conversations are
        // delivered for clear-message events.
        onClearMessage(wrapToList(conversation));
    }

    /**
     * Delegates to onDraftChanged(List), which does call filterHidden on the wrapped list.
     */
    public static void onDraftChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20153")) {
            $ipChange.ipc$dispatch("20153", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        // The new list from wrapToList means that filtering in the list overload never touches a
        // list owned by the caller.
        onDraftChanged(wrapToList(conversation));
    }

    /**
     * Follows the same delegation pattern; onExtensionChanged(List) performs the hidden filtering
     * and scheduling.
     */
    public static void onExtensionChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20162")) {
            $ipChange.ipc$dispatch("20162", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onExtensionChanged(wrapToList(conversation));
    }

    /**
     * Only a list overload exists for this event. filterHidden changes the caller's ArrayList in
     * place, and that same object is then captured for delivery.
     */
    public static void onGroupIconChanged(final ArrayList<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20171")) {
            $ipChange.ipc$dispatch("20171", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        // The emptiness check above runs before filtering, so a list made only of hidden
        // conversations still reaches the listeners as an empty list.
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19550")) {
                    $ipChange.ipc$dispatch("19550", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onGroupIconChanged(conversations);
                }
            }
        });
    }

    /**
     * Passes the Conversation itself rather than a list, so hidden status is checked up front and
     * no filterHidden call is needed.
     */
    public static void onGroupIdChange(final Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20176")) {
            $ipChange.ipc$dispatch("20176", new Object[]{conversation});
            return;
        }
        if (conversation == null || conversation.status() == HIDE) {
            return;
        }
        // The parameter is final so the anonymous Runnable can capture it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19582")) {
                    $ipChange.ipc$dispatch("19582", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onGroupIdChange(conversation);
                }
            }
        });
    }

    /**
     * Dispatches a group-level change with the same wrap, filter and schedule steps used for
     * authority and ban-words changes.
     */
    public static void onGroupLevelChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20181")) {
            $ipChange.ipc$dispatch("20181", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19445")) {
                    $ipChange.ipc$dispatch("19445", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onGroupLevelChanged(conversations);
                }
            }
        });
    }

    /**
     * Like onGroupIdChange, this rejects a null or hidden conversation before scheduling and then
     * hands the single object to each listener.
     */
    public static void onGroupOwnerChange(final Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20185")) {
            $ipChange.ipc$dispatch("20185", new Object[]{conversation});
            return;
        }
        if (conversation == null || conversation.status() == HIDE) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19625")) {
                    $ipChange.ipc$dispatch("19625", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onGroupOwnerChange(conversation);
                }
            }
        });
    }

    /**
     * This is a single-object event: hidden conversations are rejected before any Runnable exists,
     * so listeners are never called with them.
     */
    public static void onGroupSearchableChange(final Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20187")) {
            $ipChange.ipc$dispatch("20187", new Object[]{conversation});
            return;
        }
        if (conversation == null || conversation.status() == HIDE) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19599")) {
                    $ipChange.ipc$dispatch("19599", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onGroupSearchableChange(conversation);
                }
            }
        });
    }

    /**
     * Dispatches an icon change for one conversation as a wrapped, filtered list.
     * Multi-conversation icon updates go through onGroupIconChanged instead.
     */
    public static void onIconChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20190")) {
            $ipChange.ipc$dispatch("20190", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19896")) {
                    $ipChange.ipc$dispatch("19896", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onIconChanged(conversations);
                }
            }
        });
    }

    /**
     * Wraps, filters and dispatches a join-validation-type change to change listeners.
     */
    public static void onJoinValidationTypeChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20195")) {
            $ipChange.ipc$dispatch("20195", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19417")) {
                    $ipChange.ipc$dispatch("19417", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onJoinValidationTypeChanged(conversations);
                }
            }
        });
    }

    /**
     * This repeats the body of onLatestMessageChanged(ArrayList) inline rather than delegating to
     * it, and reaches the same listener callback.
     */
    public static void onLatestMessageChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20200")) {
            $ipChange.ipc$dispatch("20200", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19136")) {
                    $ipChange.ipc$dispatch("19136", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onLatestMessageChanged(conversations);
                }
            }
        });
    }

    /**
     * Delegates to onLocalExtrasChanged(List) after the null check; filtering happens there.
     */
    public static void onLocalExtrasChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20211")) {
            $ipChange.ipc$dispatch("20211", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onLocalExtrasChanged(wrapToList(conversation));
    }

    /**
     * Delegates to onMemberCountChanged(List), which filters hidden conversations before
     * scheduling.
     */
    public static void onMemberCountChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20219")) {
            $ipChange.ipc$dispatch("20219", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onMemberCountChanged(wrapToList(conversation));
    }

    /**
     * Wraps, filters and dispatches a member-limit change inline; no list overload is involved.
     */
    public static void onMemberLimitChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20227")) {
            $ipChange.ipc$dispatch("20227", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19387")) {
                    $ipChange.ipc$dispatch("19387", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onMemberLimitChanged(conversations);
                }
            }
        });
    }

    /**
     * Only the conversation is checked. role is forwarded as given, and memberIds may be null or
     * empty and is still delivered.
     */
    public static void onMemberRoleChange(final Conversation conversation, final int role, final List<Long> memberIds) {
        if (AndroidInstantRuntime.support($ipChange, "20232")) {
            $ipChange.ipc$dispatch("20232", new Object[]{conversation, role, memberIds});
            return;
        }
        if (conversation == null || conversation.status() == HIDE) {
            return;
        }
        // memberIds is captured by reference, so changes the caller makes to it before the
        // Runnable runs are what listeners see.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19781")) {
                    $ipChange.ipc$dispatch("19781", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onMemberRoleChange(conversation, role, memberIds);
                }
            }
        });
    }

    /**
     * Delegates to onNotificationChanged(List) once null has been ruled out.
     */
    public static void onNotificationChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20237")) {
            $ipChange.ipc$dispatch("20237", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onNotificationChanged(wrapToList(conversation));
    }

    /**
     * Handles notification-sound changes inline with wrap, filter and dispatch, separately from
     * onNotificationChanged.
     */
    public static void onNotificationSoundChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20245")) {
            $ipChange.ipc$dispatch("20245", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19357")) {
                    $ipChange.ipc$dispatch("19357", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onNotificationSoundChanged(conversations);
                }
            }
        });
    }

    /**
     * Delegates to onPrivateExtensionChanged(List), where hidden conversations are dropped.
     */
    public static void onPrivateExtensionChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20248")) {
            $ipChange.ipc$dispatch("20248", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onPrivateExtensionChanged(wrapToList(conversation));
    }

    /**
     * Refreshes go to conversationListeners. The caller's list is filtered in place before
     * capture, so hidden conversations are gone from it after this returns.
     */
    public static void onRefreshed(final ArrayList<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20259")) {
            $ipChange.ipc$dispatch("20259", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        // The null and empty check above happens before filtering, so listeners can still receive
        // an empty list when every entry was hidden.
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19521")) {
                    $ipChange.ipc$dispatch("19521", new Object[]{this});
                    return;
                }
                for (ConversationListener listener : conversationListeners) {
                    listener.onRefreshed(conversations);
                }
            }
        });
    }

    /**
     * Removal notifications skip filterHidden, so a conversation is reported as removed whatever
     * its status.
     */
    public static void onRemoved(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20265")) {
            $ipChange.ipc$dispatch("20265", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        // The wrapped list is delivered to conversationListeners.onRemoved, the same callback used
        // by the ArrayList overload.
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19799")) {
                    $ipChange.ipc$dispatch("19799", new Object[]{this});
                    return;
                }
                for (ConversationListener listener : conversationListeners) {
                    listener.onRemoved(conversations);
                }
            }
        });
    }

    /**
     * Reports removal by conversation id strings instead of Conversation objects. It goes to
     * changeListeners through onGroupRemoved, with no status check because there are no objects to
     * inspect.
     */
    public static void onRemovedByCids(final ArrayList<String> cids) {
        if (AndroidInstantRuntime.support($ipChange, "20275")) {
            $ipChange.ipc$dispatch("20275", new Object[]{cids});
            return;
        }
        if (cids == null || cids.isEmpty()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19833")) {
                    $ipChange.ipc$dispatch("19833", new Object[]{this});
                    return;
                }
                // The cids list is captured and passed as given, so each listener receives the
                // caller's own ArrayList.
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onGroupRemoved(cids);
                }
            }
        });
    }

    /**
     * Wraps, filters and dispatches a show-history-type change inline.
     */
    public static void onShowHistoryTypeChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20281")) {
            $ipChange.ipc$dispatch("20281", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19395")) {
                    $ipChange.ipc$dispatch("19395", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onShowHistoryTypeChanged(conversations);
                }
            }
        });
    }

    /**
     * Delegates to onStatusChanged(List). Because that overload filters, a conversation whose
     * status has just become HIDE is dropped and not reported through this event.
     */
    public static void onStatusChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20286")) {
            $ipChange.ipc$dispatch("20286", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onStatusChanged(wrapToList(conversation));
    }

    /**
     * Wraps, filters and dispatches a tag change inline to change listeners.
     */
    public static void onTagChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20295")) {
            $ipChange.ipc$dispatch("20295", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        final ArrayList<Conversation> conversations = wrapToList(conversation);
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19298")) {
                    $ipChange.ipc$dispatch("19298", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onTagChanged(conversations);
                }
            }
        });
    }

    /**
     * Delegates to onTitleChanged(List), which filters hidden entries and schedules delivery.
     */
    public static void onTitleChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20299")) {
            $ipChange.ipc$dispatch("20299", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onTitleChanged(wrapToList(conversation));
    }

    /**
     * Delegates to onTopChanged(List) once null has been ruled out.
     */
    public static void onTopChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20311")) {
            $ipChange.ipc$dispatch("20311", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onTopChanged(wrapToList(conversation));
    }

    /**
     * Turns each typing entry in the delivery model into a separate typing event. It looks the
     * conversation up by id through the provider and converts the raw command and type values into
     * enums before delivery.
     */
    public static void onTyping(DeliveryTypingModel model, IConversationProvider provider) {
        if (AndroidInstantRuntime.support($ipChange, "20320")) {
            $ipChange.ipc$dispatch("20320", new Object[]{model, provider});
            return;
        }
        // A missing model, missing typingModels list or missing provider ends the call with no
        // events.
        if (model == null || model.typingModels == null || provider == null) {
            return;
        }
        for (TypingModel typingModel : model.typingModels) {
            // Null entries are skipped so that the rest of the batch is still delivered.
            if (typingModel == null) {
                continue;
            }
            // Ids that the provider cannot resolve are skipped. The resolved conversation's status
            // is not checked, so typing events can be delivered for hidden conversations.
            final Conversation conversation = provider.queryByCid(typingModel.conversationId);
            if (conversation == null) {
                continue;
            }
            // -1 is passed as the fallback to Utils.intValue, and the result is mapped through
            // TypingCommand.fromValue; TypingType is resolved the same way from the type field.
            final Conversation.TypingCommand command =
                Conversation.TypingCommand.fromValue(Utils.intValue(typingModel.command, -1));
            final Conversation.TypingType type =
                Conversation.TypingType.fromValue(Utils.intValue(typingModel.type, -1));
            // One Runnable is scheduled per resolved entry. Each captures its own final
            // conversation, command and type, so a model with three valid entries produces three
            // separate deliveries.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "19378")) {
                        $ipChange.ipc$dispatch("19378", new Object[]{this});
                        return;
                    }
                    for (ConversationChangeListener listener : changeListeners) {
                        listener.onTypingEvent(conversation, command, type);
                    }
                }
            });
        }
    }

    /**
     * Wraps the conversation and, because the list is an ArrayList, reaches
     * onUnreadCountChanged(ArrayList), which filters and dispatches.
     */
    public static void onUnreadCountChanged(Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "20327")) {
            $ipChange.ipc$dispatch("20327", new Object[]{conversation});
            return;
        }
        if (conversation == null) {
            return;
        }
        onUnreadCountChanged(wrapToList(conversation));
    }

    /**
     * Adds to changeListeners without checking for duplicates; a null listener is ignored.
     */
    public static void registerConversationChangeListener(ConversationChangeListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "20368")) {
            $ipChange.ipc$dispatch("20368", new Object[]{listener});
            return;
        }
        if (listener == null) {
            return;
        }
        // Safe to call from any thread because CopyOnWriteArrayList copies the backing array on
        // each add, which suits a registry that changes rarely and is read on every event.
        changeListeners.add(listener);
    }

    /**
     * Holds the class monitor while adding, unlike the change-listener methods. Duplicates are
     * still allowed.
     */
    public static synchronized void registerConversationListener(ConversationListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "20375")) {
            $ipChange.ipc$dispatch("20375", new Object[]{listener});
            return;
        }
        if (listener == null) {
            return;
        }
        conversationListeners.add(listener);
    }

    /**
     * A null listener is ignored. Removing a listener that was never registered leaves the list
     * unchanged.
     */
    public static void unregisterConversationChangeListener(ConversationChangeListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "20419")) {
            $ipChange.ipc$dispatch("20419", new Object[]{listener});
            return;
        }
        if (listener == null) {
            return;
        }
        // Removes only the first matching entry, so a listener registered twice keeps receiving
        // events until it is unregistered twice.
        changeListeners.remove(listener);
    }

    /**
     * Holds the class monitor while removing and matches by equals, removing one occurrence.
     */
    public static synchronized void unregisterConversationListener(ConversationListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "20429")) {
            $ipChange.ipc$dispatch("20429", new Object[]{listener});
            return;
        }
        if (listener == null) {
            return;
        }
        conversationListeners.remove(listener);
    }

    /**
     * Clear-message events are dispatched without filterHidden, so hidden conversations in the
     * list reach the listeners and the caller's list is not modified.
     */
    public static void onClearMessage(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20148")) {
            $ipChange.ipc$dispatch("20148", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19463")) {
                    $ipChange.ipc$dispatch("19463", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onClearMessage(conversations);
                }
            }
        });
    }

    /**
     * Filters the caller's list in place, then schedules delivery of that same list to
     * onDraftChanged on each change listener.
     */
    public static void onDraftChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20158")) {
            $ipChange.ipc$dispatch("20158", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        // Filtering runs on the calling thread, before scheduling, so the Runnable sees the
        // already reduced list.
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19276")) {
                    $ipChange.ipc$dispatch("19276", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onDraftChanged(conversations);
                }
            }
        });
    }

    /**
     * Filters hidden entries from the caller's list and dispatches extension changes to change
     * listeners.
     */
    public static void onExtensionChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20167")) {
            $ipChange.ipc$dispatch("20167", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19311")) {
                    $ipChange.ipc$dispatch("19311", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onExtensionChanged(conversations);
                }
            }
        });
    }

    /**
     * Filters, then dispatches local-extras changes. Callers that reuse the list afterwards will
     * find hidden entries removed.
     */
    public static void onLocalExtrasChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20215")) {
            $ipChange.ipc$dispatch("20215", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19332")) {
                    $ipChange.ipc$dispatch("19332", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onLocalExtrasChanged(conversations);
                }
            }
        });
    }

    /**
     * Filters hidden entries in place and dispatches member-count changes.
     */
    public static void onMemberCountChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20223")) {
            $ipChange.ipc$dispatch("20223", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19372")) {
                    $ipChange.ipc$dispatch("19372", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onMemberCountChanged(conversations);
                }
            }
        });
    }

    /**
     * Filters hidden entries in place and dispatches notification changes to change listeners.
     */
    public static void onNotificationChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20242")) {
            $ipChange.ipc$dispatch("20242", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19342")) {
                    $ipChange.ipc$dispatch("19342", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onNotificationChanged(conversations);
                }
            }
        });
    }

    /**
     * Filters hidden entries in place and dispatches private-extension changes.
     */
    public static void onPrivateExtensionChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20255")) {
            $ipChange.ipc$dispatch("20255", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19534")) {
                    $ipChange.ipc$dispatch("19534", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onPrivateExtensionChanged(conversations);
                }
            }
        });
    }

    /**
     * Removal batches bypass filterHidden, matching the single-conversation onRemoved. The
     * caller's list is passed to the listeners unchanged.
     */
    public static void onRemoved(final ArrayList<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20269")) {
            $ipChange.ipc$dispatch("20269", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19812")) {
                    $ipChange.ipc$dispatch("19812", new Object[]{this});
                    return;
                }
                for (ConversationListener listener : conversationListeners) {
                    listener.onRemoved(conversations);
                }
            }
        });
    }

    /**
     * Filters then dispatches status changes. For example, [A (normal), B (HIDE)] is delivered as
     * [A] only, so a change to hidden status is not reported here.
     */
    public static void onStatusChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20291")) {
            $ipChange.ipc$dispatch("20291", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19914")) {
                    $ipChange.ipc$dispatch("19914", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onStatusChanged(conversations);
                }
            }
        });
    }

    /**
     * Filters hidden entries in place and dispatches title changes.
     */
    public static void onTitleChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20304")) {
            $ipChange.ipc$dispatch("20304", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19854")) {
                    $ipChange.ipc$dispatch("19854", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onTitleChanged(conversations);
                }
            }
        });
    }

    /**
     * Filters hidden entries in place and dispatches top (pinning) changes.
     */
    public static void onTopChanged(final List<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20316")) {
            $ipChange.ipc$dispatch("20316", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19364")) {
                    $ipChange.ipc$dispatch("19364", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onTopChanged(conversations);
                }
            }
        });
    }

    /**
     * Takes an ArrayList rather than a List, which is why the single-conversation overload can
     * reach it through wrapToList. It filters in place before dispatch.
     */
    public static void onUnreadCountChanged(final ArrayList<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20362")) {
            $ipChange.ipc$dispatch("20362", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19265")) {
                    $ipChange.ipc$dispatch("19265", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onUnreadCountChanged(conversations);
                }
            }
        });
    }

    /**
     * Unlike the single-conversation onAdded, which rejects a hidden conversation before
     * scheduling, this filters the batch. A batch made only of hidden conversations therefore
     * still produces one delivery, with an empty list.
     */
    public static void onAdded(final ArrayList<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20118")) {
            $ipChange.ipc$dispatch("20118", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19350")) {
                    $ipChange.ipc$dispatch("19350", new Object[]{this});
                    return;
                }
                for (ConversationListener listener : conversationListeners) {
                    listener.onAdded(conversations);
                }
            }
        });
    }

    /**
     * This batch form filters the caller's list and delivers it to onLatestMessageChanged on each
     * change listener; the single-conversation overload repeats these steps on a wrapped list.
     */
    public static void onLatestMessageChanged(final ArrayList<Conversation> conversations) {
        if (AndroidInstantRuntime.support($ipChange, "20205")) {
            $ipChange.ipc$dispatch("20205", new Object[]{conversations});
            return;
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        filterHidden(conversations);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "19252")) {
                    $ipChange.ipc$dispatch("19252", new Object[]{this});
                    return;
                }
                for (ConversationChangeListener listener : changeListeners) {
                    listener.onLatestMessageChanged(conversations);
                }
            }
        });
    }
}
