/*
 * Keeps the in-memory message list of one conversation and pages it in from Conversation: refresh
 * rebuilds it, loadPre prepends earlier pages, loadNext appends later ones, and loadToAnchor
 * brings a chosen message into the list. A load sets loading, registers the caller's listener
 * through a one-shot wrapper, sends a start event, and ends with complete, error or cancel before
 * clearing loading. messages and messageKeys change together so that duplicates can be skipped.
 * Pushed new, deleted and updated messages are applied when they fit the loaded list and, during a
 * load, are also queued for replay by setLoading(false). Outstanding requests are
 * CancelableCallback objects that a breakOut call can cancel.
 */
package com.alibaba.android.dingtalkim.models;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ChatMsgListModel {
    /**
     * Read at the start of the methods that use it. When AndroidInstantRuntime.support accepts the
     * method's key, the call is handed to ipc$dispatch with its arguments boxed in an Object array
     * and the normal body is skipped; otherwise the body below runs. The nested classes repeat
     * this pattern with their own field.
     */
    private static transient IpChange $ipChange;
    /**
     * Mode values sent as the first argument of listener callbacks: 0 for a refresh or a
     * whole-list change, 1 for loads that put earlier messages in front (and for loadToAnchor's
     * direct answer), and 2 for later messages appended. The methods below pass the literals 0, 1
     * and 2 rather than these names, so changing a value here would not change what they send.
     */
    public static final int CHANGE_MODE_PAGE_NEXT = 2;
    public static final int CHANGE_MODE_PAGE_PRE = 1;
    public static final int CHANGE_MODE_PAGE_REFRESH = 0;
    /**
     * Page size, used by the loads as the literal 20. loadNext asks for one more than this (21)
     * and drops the extra message, so a full reply can signal that later messages exist.
     */
    public static final int MAX_PAGE_SIZE = 20;
    Activity activity;
    /**
     * Requests still waiting for an answer. A CancelableCallback adds itself in its constructor
     * and removes itself on success, exception or cancel, and cancelPending works from this list.
     * It is created on first use and nulled by destroy.
     */
    private List<CancelableCallback<?>> cancelables;
    /**
     * Set by loadToAnchor and cleared at the start of refresh. While it is set, loadNext and
     * loadPre called with createChannelTime 0 page through Conversation's around-anchor list calls
     * instead of the plain ones.
     */
    private boolean anchorMode = false;
    private final String tag = getClass().getSimpleName();
    Conversation conversation;
    private Long[] pendingIds = new Long[2];
    // changes that arrived while a load was running; replayed once loading ends
    private LinkedList<PendingChange> pendingQueue;
    /**
     * True from the start of a load until its last callback finishes, fails or is canceled. While
     * it is set, new load requests are ignored unless breakOut cancels the running one first, and
     * pushed changes are also queued in pendingQueue. Change it through setLoading, which replays
     * that queue when the flag drops.
     */
    private boolean loading;
    /**
     * Listeners told about loads and list changes. The notify methods loop over a copy because
     * one-shot wrappers remove themselves from this list from inside a callback.
     */
    private List<OnDataChangeListener> listeners;
    /**
     * May be null. When set, DispatchableCancelableCallback hands each successful result to it
     * together with the callback, and the result is applied only once the interceptor calls
     * executeOnRealSuccess.
     */
    private OnLoadInterceptor interceptor;
    /**
     * The loaded messages in the order shown. Results of the listPrevious calls are inserted at
     * index 0 and results of the listNext calls are appended. The list is created lazily together
     * with messageKeys, and the two are cleared and filled together.
     */
    List<Message> messages;
    // keys of the messages already in the list, used to skip duplicates
    HashSet<String> messageKeys;
    /**
     * Set when no later page is expected. loadNext does nothing while it is true, and onNewMessage
     * appends pushed messages only while it is true. refresh sets it, while loadNext and the
     * anchor loads recompute it from the size of each reply.
     */
    boolean nextNoMore;

    /**
     * Only stores the arguments; messages, messageKeys, listeners and the other collections are
     * created on first use. interceptor may be null.
     */
    public ChatMsgListModel(Activity activity, Conversation conversation, OnLoadInterceptor interceptor) {
        this.activity = activity;
        this.conversation = conversation;
        this.interceptor = interceptor;
    }

    /**
     * Receives a successful refresh or loadPre result before that result touches the list. The
     * implementation decides when to call executeOnRealSuccess on the passed callback. Until it
     * does, the list is unchanged and loading stays set, which blocks other loads.
     */
    public interface OnLoadInterceptor<T> {
        void onLoadSuccessIntercept(T t, DispatchableCancelableCallback dispatchableCancelableCallback);
    }

    /**
     * Events for a load or a list change. data is the caller's value, handed back unchanged.
     * position is -1 except in anchor loads, where it is the anchor's index from indexOf (itself
     * -1 if the anchor is absent).
     */
    public interface OnDataChangeListener {
        void beforeDataChange(int mode, Object data);

        void onCancel(int mode, Object data);

        void onDataChange(int mode, int position, Object data);

        void onLoadComplete(int mode, Object data, boolean hasRecentMessage);

        void onLoadError(int mode, String code, String message, Object data);

        void onLoadStart(int mode, Object data);
    }

    /**
     * A pushed change saved while a load runs. Type 0 is new messages, 1 a deletion and 2 an
     * update, matching the switch in setLoading. The listener and data are kept so that the replay
     * reports to the same receiver.
     */
    private static class PendingChange {
        public int type;
        public Object data;
        public OnDataChangeListener listener;
        public List<Message> messages;

        public PendingChange(int type2, List<Message> messages2, OnDataChangeListener listener2, Object data2) {
            this.type = type2;
            this.messages = messages2;
            this.listener = listener2;
            this.data = data2;
        }
    }

    /**
     * Callback whose success can be held back by the interceptor and is applied on the thread of
     * MainLooperHandler's looper. onRealSuccess is final here, so subclasses put their handling in
     * onRealSuccessImpl.
     */
    public abstract class DispatchableCancelableCallback<T> extends CancelableCallback<T> {
        private static transient IpChange $ipChange;

        public DispatchableCancelableCallback() {
            super();
        }

        protected abstract void onRealSuccessImpl(T t);

        /**
         * Called by the interceptor to let a held result through. The result is dropped if the
         * callback was canceled in the meantime, for example by a breakOut load.
         */
        public void executeOnRealSuccess(final T result) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "76731")) {
                if (!isCanceled()) {
                    // When the call is already on that looper's thread, the result is applied
                    // synchronously. Otherwise a Runnable is posted, and isCanceled is checked
                    // again inside it because cancel can run between posting and execution.
                    if (MainLooperHandler.instance().getLooper().getThread() == Thread.currentThread()) {
                        onRealSuccessImpl(result);
                    } else {
                        MainLooperHandler.instance().post(new Runnable() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void run() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76723")) {
                                    ipChange.ipc$dispatch("76723", new Object[]{this});
                                } else if (!DispatchableCancelableCallback.this.isCanceled()) {
                                    DispatchableCancelableCallback.this.onRealSuccessImpl(result);
                                }
                            }
                        });
                    }
                }
            } else {
                ipChange.ipc$dispatch("76731", new Object[]{this, result});
            }
        }

        /**
         * Reached from onSuccess once the callback has left cancelables. With an interceptor, the
         * interceptor gets the result and this callback. Without one, onRealSuccessImpl runs at
         * once on the calling thread, without the looper hop that executeOnRealSuccess makes.
         */
        @Override
        protected final void onRealSuccess(T result) {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "76736")) {
                ChatMsgListModel callbackModel = ChatMsgListModel.this;
                if (callbackModel.interceptor != null) {
                    ChatMsgListModel.this.interceptor.onLoadSuccessIntercept(result, this);
                } else {
                    onRealSuccessImpl(result);
                }
            } else {
                ipChange.ipc$dispatch("76736", new Object[]{this, result});
            }
        }
    }

    /**
     * Base of the request callbacks in this class. It joins the enclosing model's cancelables when
     * constructed, so cancelPending can reach it, and it ignores success, exception and progress
     * that arrive after cancel. Subclasses implement the onReal methods and onCancel.
     */
    public abstract class CancelableCallback<T> implements Callback<T> {
        private static transient IpChange $ipChange;
        private boolean canceled;

        /**
         * Registration happens at construction, not when the request is sent. The list is created
         * here if first use or destroy left it null.
         */
        public CancelableCallback() {
            if (ChatMsgListModel.this.cancelables == null) {
                ChatMsgListModel.this.cancelables = new ArrayList<>();
            }
            ChatMsgListModel.this.cancelables.add(this);
        }

        protected boolean isCanceled() {
            IpChange ipChange = $ipChange;
            if (!AndroidInstantRuntime.support(ipChange, "76693")) {
                return this.canceled;
            }
            return ((Boolean) ipChange.ipc$dispatch("76693", new Object[]{this})).booleanValue();
        }

        /**
         * Does nothing once destroy has nulled cancelables.
         */
        private void removeFromOwner() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76708")) {
                ipChange.ipc$dispatch("76708", new Object[]{this});
            } else if (ChatMsgListModel.this.cancelables != null) {
                ChatMsgListModel.this.cancelables.remove(this);
            }
        }

        /**
         * Order matters here. Leaving cancelables first lets cancelPending, which cancels element
         * 0 in a loop, move on. Setting canceled before onCancel makes later onSuccess,
         * onException and onProgress calls return without effect. The onCancel handlers in this
         * class clear loading, and those of the load callbacks also report a cancel event.
         */
        public void cancel() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76690")) {
                ipChange.ipc$dispatch("76690", new Object[]{this});
                return;
            }
            removeFromOwner();
            this.canceled = true;
            onCancel();
        }

        protected abstract void onCancel();

        /**
         * After cancel the error is ignored. Otherwise the callback leaves cancelables before
         * onRealException reports the error and clears loading.
         */
        @Override
        public void onException(String type, String message) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76697")) {
                ipChange.ipc$dispatch("76697", new Object[]{this, type, message});
            } else if (!this.canceled) {
                removeFromOwner();
                onRealException(type, message);
            }
        }

        protected abstract void onRealException(String str, String str2);

        /**
         * Progress leaves the callback registered; only success, exception or cancel remove it.
         * Every onRealProgress in this class does nothing beyond the dispatch check.
         */
        @Override
        public void onProgress(T data, int progress) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76701")) {
                ipChange.ipc$dispatch("76701", new Object[]{this, data, Integer.valueOf(progress)});
            } else if (!this.canceled) {
                onRealProgress(data, progress);
            }
        }

        protected abstract void onRealProgress(T t, int i);

        /**
         * A result that arrives after cancel is dropped, so a load interrupted by breakOut cannot
         * change the list once the replacing load has started.
         */
        @Override
        public void onSuccess(T model) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76704")) {
                ipChange.ipc$dispatch("76704", new Object[]{this, model});
            } else if (!this.canceled) {
                removeFromOwner();
                onRealSuccess(model);
            }
        }

        protected abstract void onRealSuccess(T t);
    }

    /**
     * Wraps the caller's listener for one load. Every callback is forwarded to the delegate, which
     * may be null. On complete, error or cancel the wrapper first removes itself from the model's
     * listeners, so later loads no longer reach the delegate through it. Between registration and
     * that point, it also receives list changes from pushed messages.
     */
    public class OnOneTimeDataChangeListener implements OnDataChangeListener {
        private static transient IpChange $ipChange;
        private OnDataChangeListener delegate;

        public OnOneTimeDataChangeListener(OnDataChangeListener listener) {
            this.delegate = listener;
        }

        @Override
        public void beforeDataChange(int mode, Object data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76743")) {
                ipChange.ipc$dispatch("76743", new Object[]{this, Integer.valueOf(mode), data});
                return;
            }
            OnDataChangeListener onDataChangeListener = this.delegate;
            if (onDataChangeListener != null) {
                onDataChangeListener.beforeDataChange(mode, data);
            }
        }

        @Override
        public void onLoadStart(int mode, Object data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76753")) {
                ipChange.ipc$dispatch("76753", new Object[]{this, Integer.valueOf(mode), data});
                return;
            }
            OnDataChangeListener onDataChangeListener = this.delegate;
            if (onDataChangeListener != null) {
                onDataChangeListener.onLoadStart(mode, data);
            }
        }

        @Override
        public void onDataChange(int mode, int position, Object data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76746")) {
                ipChange.ipc$dispatch("76746", new Object[]{this, Integer.valueOf(mode), Integer.valueOf(position), data});
                return;
            }
            OnDataChangeListener onDataChangeListener = this.delegate;
            if (onDataChangeListener != null) {
                onDataChangeListener.onDataChange(mode, position, data);
            }
        }

        @Override
        public void onLoadComplete(int mode, Object data, boolean hasRecentMessage) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76748")) {
                ipChange.ipc$dispatch("76748", new Object[]{this, Integer.valueOf(mode), data, Boolean.valueOf(hasRecentMessage)});
                return;
            }
            // Removing itself here does not disturb the loop in notifyLoadComplete, which iterates
            // over a copy of listeners.
            ChatMsgListModel.this.removeDataChangeListener(this);
            OnDataChangeListener onDataChangeListener = this.delegate;
            if (onDataChangeListener != null) {
                onDataChangeListener.onLoadComplete(mode, data, hasRecentMessage);
            }
        }

        @Override
        public void onLoadError(int mode, String type, String message, Object data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76752")) {
                ipChange.ipc$dispatch("76752", new Object[]{this, Integer.valueOf(mode), type, message, data});
                return;
            }
            // An error ends the load, so the wrapper leaves the listeners just as it does on
            // completion.
            ChatMsgListModel.this.removeDataChangeListener(this);
            OnDataChangeListener onDataChangeListener = this.delegate;
            if (onDataChangeListener != null) {
                onDataChangeListener.onLoadError(mode, type, message, data);
            }
        }

        @Override
        public void onCancel(int mode, Object data) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "76745")) {
                ipChange.ipc$dispatch("76745", new Object[]{this, Integer.valueOf(mode), data});
                return;
            }
            // In this class this is reached through cancelPending, when a breakOut load replaces
            // the one this wrapper belonged to. The wrapper is gone before the new load registers
            // its own.
            ChatMsgListModel.this.removeDataChangeListener(this);
            OnDataChangeListener onDataChangeListener = this.delegate;
            if (onDataChangeListener != null) {
                onDataChangeListener.onCancel(mode, data);
            }
        }
    }

    /**
     * Tells each listener that a load ended. Looping over a new ArrayList copy lets one-shot
     * wrappers remove themselves during the loop without a ConcurrentModificationException. Null
     * entries are skipped, and nothing happens when listeners is null or empty.
     */
    final void notifyLoadComplete(int type, Object data, boolean hasRecentMessage) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76781")) {
            List<OnDataChangeListener> copyListeners = this.listeners;
            if (copyListeners != null && copyListeners.size() > 0) {
                for (OnDataChangeListener listener : new ArrayList<>(copyListeners)) {
                    if (listener != null) {
                        listener.onLoadComplete(type, data, hasRecentMessage);
                    }
                }
                return;
            }
        } else {
            ipChange.ipc$dispatch("76781", new Object[]{this, Integer.valueOf(type), data, Boolean.valueOf(hasRecentMessage)});
        }
    }

    /**
     * Uses the same copy-and-loop pattern as notifyLoadComplete. code and message come straight
     * from the failed callback's onException.
     */
    final void notifyLoadError(int type, String code, String message, Object data) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76785")) {
            List<OnDataChangeListener> copyListeners = this.listeners;
            if (copyListeners != null && copyListeners.size() > 0) {
                for (OnDataChangeListener listener : new ArrayList<>(copyListeners)) {
                    if (listener != null) {
                        listener.onLoadError(type, code, message, data);
                    }
                }
                return;
            }
        } else {
            ipChange.ipc$dispatch("76785", new Object[]{this, Integer.valueOf(type), code, message, data});
        }
    }

    /**
     * Builds the de-duplication key: "l:" plus localId when localId is non-empty, otherwise "m:"
     * plus messageId. For example, localId abc gives l:abc, and an empty localId with messageId 42
     * gives m:42. The prefixes keep a local id from matching a server id with the same text.
     */
    final String messageKey(Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76793")) {
            return (String) ipChange.ipc$dispatch("76793", new Object[]{this, message});
        } else if (message != null) {
            return !TextUtils.isEmpty(message.localId()) ? "l:" + message.localId() : "m:" + message.messageId();
        } else {
            return "";
        }
    }

    /**
     * Call this with exactly the messages just added to messages, so the two stay in step. It is
     * skipped when messageKeys is null, as after destroy, and adding an existing key has no
     * effect.
     */
    final void addMessageKeys(Collection<Message> collection) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76803")) {
            HashSet<String> hashSet = this.messageKeys;
            if (hashSet != null && collection != null) {
                for (Message message : collection) {
                    this.messageKeys.add(messageKey(message));
                }
            }
        } else {
            ipChange.ipc$dispatch("76803", new Object[]{this, collection});
        }
    }

    /**
     * Sorts the given list in place by createdAt, earliest first. Collections.sort is stable, so
     * messages with equal times keep their order. For example, times 30, 10, 20 become 10, 20, 30.
     * Null or empty lists are left alone.
     */
    private void sortByCreatedAt(List<Message> messages2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76847")) {
            if (messages2 != null && messages2.size() > 0) {
                Collections.sort(messages2, new Comparator<Message>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public int compare(Message message1, Message message2) {
                        IpChange ipChange = $ipChange;
                        if (!AndroidInstantRuntime.support(ipChange, "76675")) {
                            // Compares instead of subtracting, so widely separated long timestamps
                            // cannot overflow into a wrong sign. A smaller createdAt gives -1, an
                            // equal one 0 and a larger one 1.
                            return message1.createdAt() <= message2.createdAt() ? message1.createdAt() < message2.createdAt() ? -1 : 0 : 1;
                        }
                        return ((Integer) ipChange.ipc$dispatch("76675", new Object[]{this, message1, message2})).intValue();
                    }
                });
            }
        } else {
            ipChange.ipc$dispatch("76847", new Object[]{this, messages2});
        }
    }

    /**
     * Counterpart of addMessageKeys. Call it with the messages just removed, so the key set stays
     * in step; it is skipped when messageKeys is null.
     */
    private void removeMessageKeys(Collection<Message> collection) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76806")) {
            HashSet<String> hashSet = this.messageKeys;
            if (hashSet != null && collection != null) {
                for (Message message : collection) {
                    this.messageKeys.remove(messageKey(message));
                }
            }
        } else {
            ipChange.ipc$dispatch("76806", new Object[]{this, collection});
        }
    }

    /**
     * Matches by Message.equals through List.indexOf, not by messageKey. Returns -1 for a null or
     * empty list, a null message, or no match. Being static, it is called from anchor callbacks
     * with the current list.
     */
    public static int indexOf(List<Message> messages2, Message message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76794")) {
            return ((Integer) ipChange.ipc$dispatch("76794", new Object[]{messages2, message})).intValue();
        } else if (messages2 == null || messages2.size() == 0 || message == null) {
            return -1;
        } else {
            return messages2.indexOf(message);
        }
    }

    // true when another user sent one of the messages within the last minute
    final boolean hasRecentMessage(List<Message> messages2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76800")) {
            return ((Boolean) ipChange.ipc$dispatch("76800", new Object[]{this, messages2})).booleanValue();
        }
        if (messages2 != null) {
            // Walks from the end of the list and stops at the first qualifying message. A message
            // counts when its sender is not the current uid and its createdAt lies strictly before
            // now by less than 60000 ms. With now at 100000, a createdAt of 50000 gives 50000,
            // which is recent; a createdAt of 30000 gives 70000, which is not; a createdAt ahead
            // of the clock does not count.
            for (int i = messages2.size() - 1; i >= 0; i--) {
                Message message = messages2.get(i);
                if (!(message == null || message.senderId() == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid())) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime > message.createdAt() && currentTime - message.createdAt() < 60000) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cancels from the front until the list is empty. Each cancel first removes its callback from
     * cancelables, which is what lets the loop end. Each onCancel clears loading, so after this
     * returns a breakOut caller finds loading false.
     */
    private void cancelPending() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76769")) {
            while (true) {
                List<CancelableCallback<?>> list = this.cancelables;
                if (list != null && list.size() > 0) {
                    this.cancelables.get(0).cancel();
                } else {
                    return;
                }
            }
        } else {
            ipChange.ipc$dispatch("76769", new Object[]{this});
        }
    }

    /**
     * Sent before each change to messages and paired with notifyDataChange after it, so a listener
     * sees the old contents and then the new ones. Mutations are placed between the two calls.
     */
    final void notifyBeforeDataChange(int mode, Object data) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76772")) {
            List<OnDataChangeListener> copyListeners = this.listeners;
            if (copyListeners != null && copyListeners.size() > 0) {
                for (OnDataChangeListener listener : new ArrayList<>(copyListeners)) {
                    if (listener != null) {
                        listener.beforeDataChange(mode, data);
                    }
                }
                return;
            }
        } else {
            ipChange.ipc$dispatch("76772", new Object[]{this, Integer.valueOf(mode), data});
        }
    }

    /**
     * position is passed through as is: -1 for whole-list changes, or the anchor's index in anchor
     * loads.
     */
    final void notifyDataChange(int mode, int position, Object data) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76774")) {
            List<OnDataChangeListener> copyListeners = this.listeners;
            if (copyListeners != null && copyListeners.size() > 0) {
                for (OnDataChangeListener listener : new ArrayList<>(copyListeners)) {
                    if (listener != null) {
                        listener.onDataChange(mode, position, data);
                    }
                }
                return;
            }
        } else {
            ipChange.ipc$dispatch("76774", new Object[]{this, Integer.valueOf(mode), Integer.valueOf(position), data});
        }
    }

    /**
     * Called from the onCancel handlers of the load callbacks; the one-shot wrappers drop out
     * here.
     */
    final void notifyCancel(int mode, Object data) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76778")) {
            List<OnDataChangeListener> copyListeners = this.listeners;
            if (copyListeners != null && copyListeners.size() > 0) {
                for (OnDataChangeListener listener : new ArrayList<>(copyListeners)) {
                    if (listener != null) {
                        listener.onCancel(mode, data);
                    }
                }
                return;
            }
        } else {
            ipChange.ipc$dispatch("76778", new Object[]{this, Integer.valueOf(mode), data});
        }
    }

    /**
     * Private, because only the load methods announce a start. Each does so right after
     * registering the caller's wrapper, so that wrapper hears its own start.
     */
    private void notifyLoadStart(int type, Object data) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "76789")) {
            List<OnDataChangeListener> copyListeners = this.listeners;
            if (copyListeners != null && copyListeners.size() > 0) {
                for (OnDataChangeListener listener : new ArrayList<>(copyListeners)) {
                    if (listener != null) {
                        listener.onLoadStart(type, data);
                    }
                }
                return;
            }
        } else {
            ipChange.ipc$dispatch("76789", new Object[]{this, Integer.valueOf(type), data});
        }
    }

    /**
     * Adding a listener that is already present moves it to the end instead of duplicating it, so
     * each listener is notified once per event. Null is ignored. Wrappers are new objects, so each
     * load adds a fresh entry.
     */
    public void addDataChangeListener(OnDataChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76761")) {
            ipChange.ipc$dispatch("76761", new Object[]{this, listener});
        } else if (listener != null) {
            if (this.listeners == null) {
                this.listeners = new ArrayList<>();
            }
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
            this.listeners.add(listener);
        }
    }

    /**
     * Nulls the model's state. Handlers of requests still in flight check conversation for null,
     * removeFromOwner tolerates a null cancelables, and the notify methods return at once when
     * listeners is null.
     */
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76771")) {
            ipChange.ipc$dispatch("76771", new Object[]{this});
            return;
        }
        this.conversation = null;
        this.messages = null;
        this.messageKeys = null;
        this.listeners = null;
        this.pendingQueue = null;
        this.cancelables = null;
    }

    public Conversation getConversation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76791")) {
            return (Conversation) ipChange.ipc$dispatch("76791", new Object[]{this});
        }
        return this.conversation;
    }

    /**
     * Returns the live list, not a copy, and creates it together with messageKeys on the first
     * call. Edits made through the returned list do not update messageKeys.
     */
    public List<Message> getListData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76792")) {
            return (List) ipChange.ipc$dispatch("76792", new Object[]{this});
        }
        if (this.messages == null) {
            this.messages = new ArrayList<>();
            this.messageKeys = new HashSet<>();
        }
        return this.messages;
    }

    public boolean isNextNoMore() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76796")) {
            return ((Boolean) ipChange.ipc$dispatch("76796", new Object[]{this})).booleanValue();
        }
        return this.nextNoMore;
    }

    public boolean isPreNoMore() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76798")) {
            return ((Boolean) ipChange.ipc$dispatch("76798", new Object[]{this})).booleanValue();
        }
        // Reports false whenever the body runs. loadPre keeps no end-of-data flag; an empty reply
        // simply completes.
        return false;
    }

    /**
     * Appends the page after the last loaded message. With createChannelTime 0 it uses
     * listNextMessages, or listNextMessagesAroundAnchor in anchor mode; otherwise it uses
     * listNextLocalMessages with createChannelTime. Nothing happens while loading (unless breakOut
     * cancels first), once nextNoMore is set, or without a conversation, and in those cases the
     * listener is not registered.
     */
    public void loadNext(OnDataChangeListener listener, long createChannelTime, boolean breakOut, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76809")) {
            ipChange.ipc$dispatch("76809", new Object[]{this, listener, Long.valueOf(createChannelTime), Boolean.valueOf(breakOut), data});
            return;
        }
        // breakOut cancels the running request. Its onCancel clears loading, so the start check
        // below can then pass. The same holds in loadPre, refresh and loadToAnchor.
        if (this.loading && breakOut) {
            cancelPending();
        }
        if (!this.loading && !this.nextNoMore && this.conversation != null) {
            setLoading(true);
            // Registered before notifyLoadStart, so this caller's wrapper receives the start of
            // its own load.
            addDataChangeListener(new OnOneTimeDataChangeListener(listener));
            notifyLoadStart(2, data);
            Message lastBroad = null;
            List<Message> list = this.messages;
            if (list != null && list.size() > 0) {
                // lastBroad stays null when the list is empty; it marks the point after which the
                // next page is requested.
                lastBroad = this.messages.get(this.messages.size() - 1);
            }
            CancelableCallback<List<Message>> callback2 = new CancelableCallback<List<Message>>() {
                private static transient IpChange $ipChange;

                @Override
                protected void onRealProgress(List<Message> model, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76581")) {
                        ipChange.ipc$dispatch("76581", new Object[]{this, model, Integer.valueOf(progress)});
                    }
                }

                @Override
                protected void onCancel() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76574")) {
                        ipChange.ipc$dispatch("76574", new Object[]{this});
                        return;
                    }
                    ChatMsgListModel.this.notifyCancel(2, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                protected void onRealException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76578")) {
                        ipChange.ipc$dispatch("76578", new Object[]{this, code, reason});
                        return;
                    }
                    ChatMsgListModel.this.notifyLoadError(2, code, reason, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                protected void onRealSuccess(List<Message> model) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76583")) {
                        ipChange.ipc$dispatch("76583", new Object[]{this, model});
                        return;
                    }
                    // An empty or null page, or a model destroyed in the meantime, ends forward
                    // paging.
                    if (ChatMsgListModel.this.conversation == null || model == null || model.size() <= 0) {
                        ChatMsgListModel.this.nextNoMore = true;
                    } else {
                        // 21 requested: a full extra item means more pages follow
                        if (model.size() == 21) {
                            ChatMsgListModel.this.nextNoMore = false;
                            // Dropping the extra message keeps the appended page at 20. A reply of
                            // 21 sets nextNoMore false and keeps 20. Exactly 20 also leaves
                            // nextNoMore false. A reply of 7 sets it true and keeps all 7.
                            model.remove(model.size() - 1);
                        } else if (model.size() == 20) {
                            ChatMsgListModel.this.nextNoMore = false;
                        } else {
                            ChatMsgListModel.this.nextNoMore = true;
                        }
                        List<Message> copyData = model;
                        if (ChatMsgListModel.this.messages == null) {
                            ChatMsgListModel.this.messages = new ArrayList<>();
                            ChatMsgListModel.this.messageKeys = new HashSet<>();
                        }
                        List<Message> newMessages = new ArrayList<>();
                        // Messages whose key is already present, such as ones that arrived through
                        // onNewMessage, are skipped. If none are new, no before/after pair is
                        // sent, but completion still is.
                        for (Message message : copyData) {
                            if (!ChatMsgListModel.this.messageKeys.contains(ChatMsgListModel.this.messageKey(message))) {
                                newMessages.add(message);
                            }
                        }
                        if (newMessages.size() > 0) {
                            ChatMsgListModel.this.notifyBeforeDataChange(2, data);
                            ChatMsgListModel.this.messages.addAll(newMessages);
                            ChatMsgListModel.this.addMessageKeys(newMessages);
                            ChatMsgListModel.this.notifyDataChange(2, -1, data);
                        }
                    }
                    // hasRecentMessage is passed as false here; among the loads, only refresh
                    // computes it.
                    ChatMsgListModel.this.notifyLoadComplete(2, data, false);
                    ChatMsgListModel.this.setLoading(false);
                }
            };
            if (createChannelTime == 0) {
                if (this.anchorMode) {
                    this.conversation.listNextMessagesAroundAnchor(lastBroad, true, 21, DoraemonTools.newCallback(callback2, Callback.class, this.activity));
                } else {
                    this.conversation.listNextMessages(lastBroad, 21, DoraemonTools.newCallback(callback2, Callback.class, this.activity));
                }
            } else {
                this.conversation.listNextLocalMessages(lastBroad, 21, 0, createChannelTime, DoraemonTools.newCallback(callback2, Callback.class, this.activity));
            }
        }
    }

    /**
     * Rebuilds the list from a new first page. A reply of 20 or more replaces the list as is. A
     * shorter reply replaces the list, and a second request then prepends up to 20 minus its size
     * earlier messages. anchorMode is cleared even when the request is then ignored because a load
     * is running.
     */
    public void refresh(OnDataChangeListener listener, long createChannelTime, boolean breakOut, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76841")) {
            ipChange.ipc$dispatch("76841", new Object[]{this, listener, Long.valueOf(createChannelTime), Boolean.valueOf(breakOut), data});
            return;
        }
        if (this.loading && breakOut) {
            cancelPending();
        }
        this.anchorMode = false;
        if (!this.loading && this.conversation != null) {
            setLoading(true);
            addDataChangeListener(new OnOneTimeDataChangeListener(listener));
            notifyLoadStart(0, data);
            // The result passes the interceptor and is applied on the looper thread, as in
            // loadPre.
            CancelableCallback<List<Message>> callback2 = new DispatchableCancelableCallback<List<Message>>() {
                private static transient IpChange $ipChange;

                @Override
                protected void onRealProgress(List<Message> model, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76550")) {
                        ipChange.ipc$dispatch("76550", new Object[]{this, model, Integer.valueOf(progress)});
                    }
                }

                @Override
                protected void onCancel() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76545")) {
                        ipChange.ipc$dispatch("76545", new Object[]{this});
                        return;
                    }
                    ChatMsgListModel.this.notifyCancel(0, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                protected void onRealException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76548")) {
                        ipChange.ipc$dispatch("76548", new Object[]{this, code, reason});
                        return;
                    }
                    ChatMsgListModel.this.notifyLoadError(0, code, reason, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                protected void onRealSuccessImpl(List<Message> model) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76552")) {
                        ipChange.ipc$dispatch("76552", new Object[]{this, model});
                        return;
                    }
                    int needLoadCount = 20;
                    // A model destroyed in the meantime just completes, still computing
                    // hasRecentMessage from the reply.
                    if (ChatMsgListModel.this.conversation == null) {
                        ChatMsgListModel.this.nextNoMore = true;
                        ChatMsgListModel.this.notifyLoadComplete(0, data, ChatMsgListModel.this.hasRecentMessage(model));
                        ChatMsgListModel.this.setLoading(false);
                    } else if (model != null && model.size() >= 20) {
                        ChatMsgListModel.this.nextNoMore = true;
                        // The before event goes out before the list is cleared, so listeners see
                        // the old contents first.
                        ChatMsgListModel.this.notifyBeforeDataChange(0, data);
                        if (ChatMsgListModel.this.messages == null) {
                            ChatMsgListModel.this.messages = new ArrayList<>();
                            ChatMsgListModel.this.messageKeys = new HashSet<>();
                        } else if (ChatMsgListModel.this.messages.size() > 0) {
                            ChatMsgListModel.this.messages.clear();
                            ChatMsgListModel.this.messageKeys.clear();
                        }
                        ChatMsgListModel.this.messages.addAll(model);
                        ChatMsgListModel.this.addMessageKeys(model);
                        ChatMsgListModel.this.notifyDataChange(0, -1, data);
                        ChatMsgListModel chatMsgListModel = ChatMsgListModel.this;
                        chatMsgListModel.notifyLoadComplete(0, data, chatMsgListModel.hasRecentMessage(model));
                        ChatMsgListModel.this.setLoading(false);
                    } else {
                        // less than a page: show what arrived, then fill up with older messages
                        ChatMsgListModel.this.notifyBeforeDataChange(0, data);
                        if (ChatMsgListModel.this.messages == null) {
                            ChatMsgListModel.this.messages = new ArrayList<>();
                            ChatMsgListModel.this.messageKeys = new HashSet<>();
                        } else if (ChatMsgListModel.this.messages.size() > 0) {
                            ChatMsgListModel.this.messages.clear();
                            ChatMsgListModel.this.messageKeys.clear();
                        }
                        if (model != null) {
                            ChatMsgListModel.this.messages.addAll(model);
                            ChatMsgListModel.this.addMessageKeys(model);
                        }
                        ChatMsgListModel.this.notifyDataChange(0, -1, data);
                        // The first shown message is where the second request starts; with an
                        // empty or null reply it stays null.
                        Message firstMsg = null;
                        if (ChatMsgListModel.this.messages.size() > 0) {
                            firstMsg = ChatMsgListModel.this.messages.get(0);
                        }
                        // Second stage of a short refresh. loading stays set across both requests
                        // and is cleared only by this callback's success, error or cancel, so the
                        // refresh counts as one load and the wrapper completes once.
                        DispatchableCancelableCallback<List<Message>> previousCallback = new DispatchableCancelableCallback<List<Message>>() {
                            private static transient IpChange $ipChange;

                            @Override
                            protected void onRealProgress(List<Message> model, int progress) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76536")) {
                                    ipChange.ipc$dispatch("76536", new Object[]{this, model, Integer.valueOf(progress)});
                                }
                            }

                            @Override
                            protected void onCancel() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76532")) {
                                    ipChange.ipc$dispatch("76532", new Object[]{this});
                                    return;
                                }
                                ChatMsgListModel.this.notifyCancel(0, data);
                                ChatMsgListModel.this.setLoading(false);
                            }

                            @Override
                            protected void onRealException(String code, String reason) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76533")) {
                                    ipChange.ipc$dispatch("76533", new Object[]{this, code, reason});
                                    return;
                                }
                                ChatMsgListModel.this.notifyLoadError(0, code, reason, data);
                                ChatMsgListModel.this.setLoading(false);
                            }

                            @Override
                            protected void onRealSuccessImpl(List<Message> model) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76538")) {
                                    ipChange.ipc$dispatch("76538", new Object[]{this, model});
                                    return;
                                }
                                // nextNoMore is set whether or not earlier messages were found.
                                ChatMsgListModel.this.nextNoMore = true;
                                if (ChatMsgListModel.this.conversation != null && model != null && model.size() > 0) {
                                    List<Message> copyData = model;
                                    if (ChatMsgListModel.this.messages == null) {
                                        ChatMsgListModel.this.messages = new ArrayList<>();
                                        ChatMsgListModel.this.messageKeys = new HashSet<>();
                                    }
                                    List<Message> newMessages = new ArrayList<>();
                                    for (Message message : copyData) {
                                        if (!ChatMsgListModel.this.messageKeys.contains(ChatMsgListModel.this.messageKey(message))) {
                                            newMessages.add(message);
                                        }
                                    }
                                    if (newMessages.size() > 0) {
                                        ChatMsgListModel.this.notifyBeforeDataChange(0, data);
                                        // Earlier messages go in front of the first stage's
                                        // messages, skipping keys that are already present.
                                        ChatMsgListModel.this.messages.addAll(0, newMessages);
                                        ChatMsgListModel.this.addMessageKeys(newMessages);
                                        ChatMsgListModel.this.notifyDataChange(0, -1, data);
                                    }
                                }
                                // Recent-message detection here scans the whole merged list, not
                                // only this reply.
                                ChatMsgListModel.this.notifyLoadComplete(0, data, ChatMsgListModel.this.hasRecentMessage(ChatMsgListModel.this.messages));
                                ChatMsgListModel.this.setLoading(false);
                            }
                        };
                        if (createChannelTime == 0) {
                            if (model != null) {
                                // For example, a first stage of 6 messages gives needLoadCount 14,
                                // so the two stages together ask for 20; a null reply asks for 20.
                                // The local branch below computes the same sum.
                                needLoadCount = 20 - model.size();
                            }
                            ChatMsgListModel.this.conversation.listPreviousMessages(firstMsg, true, needLoadCount, DoraemonTools.newCallback(previousCallback, Callback.class, ChatMsgListModel.this.activity));
                            return;
                        }
                        int needLoadCount2 = 20;
                        if (model != null) {
                            needLoadCount2 = 20 - model.size();
                        }
                        ChatMsgListModel.this.conversation.listPreviousLocalMessages(firstMsg, needLoadCount2, 0, createChannelTime, DoraemonTools.newCallback(previousCallback, Callback.class, ChatMsgListModel.this.activity));
                    }
                }
            };
            // The first request starts from null rather than from the current first message,
            // because the list is rebuilt from scratch.
            if (createChannelTime == 0) {
                this.conversation.listPreviousMessages(null, 20, DoraemonTools.newCallback(callback2, Callback.class, this.activity));
            } else {
                this.conversation.listPreviousLocalMessages(null, 20, 0, createChannelTime, DoraemonTools.newCallback(callback2, Callback.class, this.activity));
            }
        }
    }

    /**
     * Prepends the page before the first loaded message in mode 1, skipping keys that are already
     * present. Unlike loadNext, it has no end flag and no extra probe message: 20 are requested,
     * and an empty reply just completes. The reply passes the interceptor and is applied on the
     * looper thread.
     */
    public void loadPre(final OnDataChangeListener listener, long createChannelTime, boolean breakOut, final Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76818")) {
            ipChange.ipc$dispatch("76818", new Object[]{this, listener, Long.valueOf(createChannelTime), Boolean.valueOf(breakOut), data});
            return;
        }
        if (this.loading && breakOut) {
            cancelPending();
        }
        if (!this.loading && this.conversation != null) {
            setLoading(true);
            addDataChangeListener(new OnOneTimeDataChangeListener(listener));
            notifyLoadStart(1, data);
            Message firstMsg = null;
            List<Message> list = this.messages;
            if (list != null && list.size() > 0) {
                // firstMsg stays null on an empty list; it marks the point before which the page
                // is requested.
                firstMsg = this.messages.get(0);
            }
            CancelableCallback<List<Message>> callback2 = new DispatchableCancelableCallback<List<Message>>() {
                private static transient IpChange $ipChange;

                @Override
                protected void onRealProgress(List<Message> model, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76564")) {
                        ipChange.ipc$dispatch("76564", new Object[]{this, model, Integer.valueOf(progress)});
                    }
                }

                @Override
                protected void onCancel() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76559")) {
                        ipChange.ipc$dispatch("76559", new Object[]{this});
                        return;
                    }
                    ChatMsgListModel.this.notifyCancel(1, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                protected void onRealException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76563")) {
                        ipChange.ipc$dispatch("76563", new Object[]{this, code, reason});
                        return;
                    }
                    ChatMsgListModel.this.notifyLoadError(1, code, reason, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                protected void onRealSuccessImpl(List<Message> model) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76568")) {
                        ipChange.ipc$dispatch("76568", new Object[]{this, model});
                        return;
                    }
                    if (ChatMsgListModel.this.conversation != null && model != null && model.size() > 0) {
                        List<Message> copyData = model;
                        if (ChatMsgListModel.this.messages == null) {
                            ChatMsgListModel.this.messages = new ArrayList<>();
                            ChatMsgListModel.this.messageKeys = new HashSet<>();
                        }
                        List<Message> newMessages = new ArrayList<>();
                        for (Message message : copyData) {
                            if (!ChatMsgListModel.this.messageKeys.contains(ChatMsgListModel.this.messageKey(message))) {
                                newMessages.add(message);
                            }
                        }
                        if (newMessages.size() > 0) {
                            ChatMsgListModel.this.notifyBeforeDataChange(1, data);
                            // Inserted at index 0 as one block, so the reply's own order is kept
                            // in front of the existing messages.
                            ChatMsgListModel.this.messages.addAll(0, newMessages);
                            ChatMsgListModel.this.addMessageKeys(newMessages);
                            ChatMsgListModel.this.notifyDataChange(1, -1, data);
                        }
                    }
                    ChatMsgListModel.this.notifyLoadComplete(1, data, false);
                    ChatMsgListModel.this.setLoading(false);
                }
            };
            if (createChannelTime == 0) {
                if (this.anchorMode) {
                    this.conversation.listPreviousMessagesAroundAnchor(firstMsg, true, 20, DoraemonTools.newCallback(callback2, Callback.class, this.activity));
                } else {
                    this.conversation.listPreviousMessages(firstMsg, 20, DoraemonTools.newCallback(callback2, Callback.class, this.activity));
                }
            } else {
                this.conversation.listPreviousLocalMessages(firstMsg, 20, 0, createChannelTime, DoraemonTools.newCallback(callback2, Callback.class, this.activity));
            }
        }
    }

    /**
     * Brings the anchor message into the list. If it is already loaded, the listener is told its
     * index in mode 1 and the index is returned. Otherwise -1 is returned, and any load reports
     * the position later through onDataChange. An empty list is rebuilt as a window around the
     * anchor. Otherwise compareOffset measures the distance to the first and then the last loaded
     * message; a distance that fits in a page is loaded directly, and a larger one rebuilds the
     * window.
     */
    public int loadToAnchor(final Message anchor, final OnDataChangeListener listener, boolean breakOut, final Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76823")) {
            return ((Integer) ipChange.ipc$dispatch("76823", new Object[]{this, anchor, listener, Boolean.valueOf(breakOut), data})).intValue();
        }
        if (this.loading && breakOut) {
            cancelPending();
        }
        // anchorMode is set before any request and stays set until refresh, so later loadNext and
        // loadPre calls continue with the around-anchor requests.
        if (!this.loading && this.conversation != null && anchor != null) {
            this.anchorMode = true;
            if (this.messages == null || this.messages.size() <= 0) {
                setLoading(true);
                // loading is set here because loadPreviousAroundAnchor expects its caller to have
                // done so.
                loadPreviousAroundAnchor(anchor, listener, data);
            } else {
                final Message firstMsg = this.messages.get(0);
                final Message lastMsg = this.messages.get(this.messages.size() - 1);
                int offset = indexOf(this.messages, anchor);
                if (offset >= 0) {
                    if (listener != null) {
                        // Answered synchronously, with no request, no one-shot wrapper and no
                        // change to loading.
                        listener.onDataChange(1, offset, data);
                    }
                    return offset;
                }
                // Set before the comparison so that other loads wait. On cancel, error or a null
                // result, the comparison callbacks only clear loading, without telling any
                // listener.
                setLoading(true);
                // find where the anchor lies relative to the loaded range, then load towards it
                firstMsg.compareOffset(anchor, null, DoraemonTools.newCallback(new CancelableCallback<Integer>() {
                    private static transient IpChange $ipChange;

                    @Override
                    protected void onRealProgress(Integer model, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "76600")) {
                            ipChange.ipc$dispatch("76600", new Object[]{this, model, Integer.valueOf(progress)});
                        }
                    }

                    @Override
                    protected void onCancel() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "76595")) {
                            ipChange.ipc$dispatch("76595", new Object[]{this});
                            return;
                        }
                        ChatMsgListModel.this.setLoading(false);
                    }

                    @Override
                    protected void onRealException(String code, String reason) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "76598")) {
                            ipChange.ipc$dispatch("76598", new Object[]{this, code, reason});
                            return;
                        }
                        ChatMsgListModel.this.setLoading(false);
                    }

                    @Override
                    protected void onRealSuccess(Integer model) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "76603")) {
                            ipChange.ipc$dispatch("76603", new Object[]{this, model});
                        } else if (model == null) {
                            ChatMsgListModel.this.setLoading(false);
                        } else if (model.intValue() > 0) {
                            // Two more messages than the reported distance are requested. A
                            // distance of 5 asks loadPreviousAroundAnchorCount for 7, and 18 asks
                            // for 20. A distance of 19 would need 21, more than a page, so the
                            // window is rebuilt with loadPreviousAroundAnchor instead.
                            if (model.intValue() + 2 <= 20) {
                                ChatMsgListModel.this.loadPreviousAroundAnchorCount(anchor, model.intValue() + 2, listener, data);
                            } else {
                                ChatMsgListModel.this.loadPreviousAroundAnchor(anchor, listener, data);
                            }
                        } else {
                            // A result of zero or less leads to a second comparison, from the
                            // anchor against the last loaded message; a positive answer there
                            // loads forward.
                            anchor.compareOffset(lastMsg, null, DoraemonTools.newCallback(new CancelableCallback<Integer>() {
                                private static transient IpChange $ipChange;

                                @Override
                                protected void onRealProgress(Integer model, int progress) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "76589")) {
                                        ipChange.ipc$dispatch("76589", new Object[]{this, model, Integer.valueOf(progress)});
                                    }
                                }

                                @Override
                                protected void onCancel() {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "76585")) {
                                        ipChange.ipc$dispatch("76585", new Object[]{this});
                                        return;
                                    }
                                    ChatMsgListModel.this.setLoading(false);
                                }

                                @Override
                                protected void onRealException(String code, String reason) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "76586")) {
                                        ipChange.ipc$dispatch("76586", new Object[]{this, code, reason});
                                        return;
                                    }
                                    ChatMsgListModel.this.setLoading(false);
                                }

                                @Override
                                protected void onRealSuccess(Integer model) {
                                    IpChange ipChange = $ipChange;
                                    if (AndroidInstantRuntime.support(ipChange, "76590")) {
                                        ipChange.ipc$dispatch("76590", new Object[]{this, model});
                                    } else if (model == null) {
                                        ChatMsgListModel.this.setLoading(false);
                                    } else if (model.intValue() > 0) {
                                        // The same two-message margin applies going forward. A
                                        // distance of 3 gives count 5, which loadNextAroundAnchor
                                        // turns into a request for 6. From 19 up, the window is
                                        // rebuilt.
                                        if (model.intValue() + 2 <= 20) {
                                            ChatMsgListModel.this.loadNextAroundAnchor(anchor, model.intValue() + 2, listener, data);
                                        } else {
                                            ChatMsgListModel.this.loadPreviousAroundAnchor(anchor, listener, data);
                                        }
                                    } else {
                                        // Neither comparison was positive, so loading is cleared
                                        // and nothing is reported; the caller only has the -1
                                        // returned earlier.
                                        ChatMsgListModel.this.setLoading(false);
                                    }
                                }
                            }, Callback.class, ChatMsgListModel.this.activity));
                        }
                    }
                }, Callback.class, this.activity));
            }
        }
        // Returned whenever no index was known at once, including calls ignored because of
        // loading, a missing conversation or a null anchor.
        return -1;
    }

    /**
     * Rebuilds the list as a window around the anchor: up to 9 messages from before it, then the
     * anchor, then up to 10 after it. These are fetched in two requests and reported in mode 0.
     * The caller must already have set loading; with no conversation or anchor, only loading is
     * cleared. The list is replaced once the first reply arrives, so an error in the second
     * request leaves the earlier part and the anchor in place.
     */
    final void loadPreviousAroundAnchor(final Message anchor, final OnDataChangeListener listener, final Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76815")) {
            ipChange.ipc$dispatch("76815", new Object[]{this, anchor, listener, data});
        } else if (this.conversation == null || anchor == null) {
            setLoading(false);
        } else {
            addDataChangeListener(new OnOneTimeDataChangeListener(listener));
            notifyLoadStart(0, data);
            this.conversation.listPreviousMessagesAroundAnchor(anchor, false, 9, DoraemonTools.newCallback(new CancelableCallback<List<Message>>() {
                private static transient IpChange $ipChange;

                @Override
                protected void onRealProgress(List<Message> model, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76629")) {
                        ipChange.ipc$dispatch("76629", new Object[]{this, model, Integer.valueOf(progress)});
                    }
                }

                @Override
                protected void onCancel() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76620")) {
                        ipChange.ipc$dispatch("76620", new Object[]{this});
                        return;
                    }
                    ChatMsgListModel.this.notifyCancel(0, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                protected void onRealException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76626")) {
                        ipChange.ipc$dispatch("76626", new Object[]{this, code, reason});
                        return;
                    }
                    ChatMsgListModel.this.notifyLoadError(0, code, reason, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                protected void onRealSuccess(List<Message> model) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76634")) {
                        ipChange.ipc$dispatch("76634", new Object[]{this, model});
                        return;
                    }
                    // A null first reply counts as empty, so the window may begin with the anchor.
                    if (model == null) {
                        model = new ArrayList<>();
                    }
                    List<Message> copyData = model;
                    ChatMsgListModel.this.notifyBeforeDataChange(0, data);
                    if (ChatMsgListModel.this.messages == null) {
                        ChatMsgListModel.this.messages = new ArrayList<>();
                        ChatMsgListModel.this.messageKeys = new HashSet<>();
                    } else if (ChatMsgListModel.this.messages.size() > 0) {
                        ChatMsgListModel.this.messages.clear();
                        ChatMsgListModel.this.messageKeys.clear();
                    }
                    ChatMsgListModel.this.messages.addAll(copyData);
                    ChatMsgListModel.this.addMessageKeys(copyData);
                    // The anchor is added after the earlier messages and keyed like them, so it
                    // sits between the two halves and the reported position can be taken from it.
                    ChatMsgListModel.this.messages.add(anchor);
                    ChatMsgListModel.this.addMessageKeys(Arrays.asList(anchor));
                    ChatMsgListModel.this.notifyDataChange(0, ChatMsgListModel.indexOf(ChatMsgListModel.this.messages, anchor), data);
                    if (ChatMsgListModel.this.conversation != null) {
                        // Requests 11 later messages. The eleventh only tells whether more follow,
                        // like the 21 in loadNext.
                        ChatMsgListModel.this.conversation.listNextMessagesAroundAnchor(anchor, true, 11, DoraemonTools.newCallback(new CancelableCallback<List<Message>>() {
                            private static transient IpChange $ipChange;

                            @Override
                            protected void onRealProgress(List<Message> model, int progress) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76611")) {
                                    ipChange.ipc$dispatch("76611", new Object[]{this, model, Integer.valueOf(progress)});
                                }
                            }

                            @Override
                            protected void onCancel() {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76607")) {
                                    ipChange.ipc$dispatch("76607", new Object[]{this});
                                    return;
                                }
                                ChatMsgListModel.this.notifyCancel(0, data);
                                ChatMsgListModel.this.setLoading(false);
                            }

                            @Override
                            protected void onRealException(String code, String reason) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76609")) {
                                    ipChange.ipc$dispatch("76609", new Object[]{this, code, reason});
                                    return;
                                }
                                ChatMsgListModel.this.notifyLoadError(0, code, reason, data);
                                ChatMsgListModel.this.setLoading(false);
                            }

                            @Override
                            protected void onRealSuccess(List<Message> model) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "76614")) {
                                    ipChange.ipc$dispatch("76614", new Object[]{this, model});
                                    return;
                                }
                                if (ChatMsgListModel.this.conversation != null && model != null && model.size() > 0) {
                                    if (model.size() == 11) {
                                        ChatMsgListModel.this.nextNoMore = false;
                                        // A reply of 11 keeps 10 and sets nextNoMore false. A
                                        // reply of 10 also sets it false. A reply of 4 sets it
                                        // true and keeps all 4.
                                        model.remove(model.size() - 1);
                                    } else if (model.size() == 10) {
                                        ChatMsgListModel.this.nextNoMore = false;
                                    } else {
                                        ChatMsgListModel.this.nextNoMore = true;
                                    }
                                    ChatMsgListModel.this.notifyBeforeDataChange(0, data);
                                    ChatMsgListModel.this.messages.addAll(model);
                                    ChatMsgListModel.this.addMessageKeys(model);
                                    ChatMsgListModel.this.notifyDataChange(0, ChatMsgListModel.indexOf(ChatMsgListModel.this.messages, anchor), data);
                                } else {
                                    // With no later messages, listeners still get a before/after
                                    // pair carrying the anchor's index, and forward paging is
                                    // marked finished.
                                    ChatMsgListModel.this.notifyBeforeDataChange(0, data);
                                    ChatMsgListModel.this.notifyDataChange(0, ChatMsgListModel.indexOf(ChatMsgListModel.this.messages, anchor), data);
                                    ChatMsgListModel.this.nextNoMore = true;
                                }
                                ChatMsgListModel.this.notifyLoadComplete(0, data, false);
                                ChatMsgListModel.this.setLoading(false);
                            }
                        }, Callback.class, ChatMsgListModel.this.activity));
                    } else {
                        // Without a conversation, the load completes with the first half only.
                        ChatMsgListModel.this.notifyLoadComplete(0, data, false);
                        ChatMsgListModel.this.setLoading(false);
                    }
                }
            }, Callback.class, this.activity));
        }
    }

    /**
     * Prepends up to count messages in mode 1, skipping keys that are already present, and reports
     * the anchor's new index, or -1 if the anchor is still not loaded. The request starts from the
     * current first message; the anchor is used only for the reported index. The caller must have
     * set loading.
     */
    final void loadPreviousAroundAnchorCount(final Message anchor, final int count, final OnDataChangeListener listener, final Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76820")) {
            ipChange.ipc$dispatch("76820", new Object[]{this, anchor, Integer.valueOf(count), listener, data});
        } else if (this.conversation == null || anchor == null) {
            setLoading(false);
        } else {
            addDataChangeListener(new OnOneTimeDataChangeListener(listener));
            notifyLoadStart(1, data);
            Message firstMsg = null;
            List<Message> list = this.messages;
            if (list != null && list.size() > 0) {
                firstMsg = this.messages.get(0);
            }
            this.conversation.listPreviousMessagesAroundAnchor(firstMsg, false, count, DoraemonTools.newCallback(new CancelableCallback<List<Message>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onRealProgress(List<Message> model, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76649")) {
                        ipChange.ipc$dispatch("76649", new Object[]{this, model, Integer.valueOf(progress)});
                    }
                }

                @Override
                protected void onCancel() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76645")) {
                        ipChange.ipc$dispatch("76645", new Object[]{this});
                        return;
                    }
                    ChatMsgListModel.this.notifyCancel(1, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                public void onRealException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76647")) {
                        ipChange.ipc$dispatch("76647", new Object[]{this, code, reason});
                        return;
                    }
                    ChatMsgListModel.this.notifyLoadError(1, code, reason, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                public void onRealSuccess(List<Message> model) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76652")) {
                        ipChange.ipc$dispatch("76652", new Object[]{this, model});
                        return;
                    }
                    if (ChatMsgListModel.this.conversation != null && model != null && model.size() > 0) {
                        List<Message> copyData = model;
                        if (ChatMsgListModel.this.messages == null) {
                            ChatMsgListModel.this.messages = new ArrayList<>();
                            ChatMsgListModel.this.messageKeys = new HashSet<>();
                        }
                        List<Message> newMessages = new ArrayList<>();
                        for (Message message : copyData) {
                            if (!ChatMsgListModel.this.messageKeys.contains(ChatMsgListModel.this.messageKey(message))) {
                                newMessages.add(message);
                            }
                        }
                        if (newMessages.size() > 0) {
                            ChatMsgListModel.this.notifyBeforeDataChange(1, data);
                            ChatMsgListModel.this.messages.addAll(0, newMessages);
                            ChatMsgListModel.this.addMessageKeys(newMessages);
                            ChatMsgListModel.this.notifyDataChange(1, ChatMsgListModel.indexOf(ChatMsgListModel.this.messages, anchor), data);
                        }
                    }
                    ChatMsgListModel.this.notifyLoadComplete(1, data, false);
                    ChatMsgListModel.this.setLoading(false);
                }
            }, Callback.class, this.activity));
        }
    }

    /**
     * Appends later messages in mode 2, starting from the current last message. It requests count
     * + 1 so the extra message shows whether more follow, as loadNext does with 21. The caller
     * must have set loading. The reported position is the anchor's index or -1.
     */
    final void loadNextAroundAnchor(final Message anchor, final int count, final OnDataChangeListener listener, final Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76813")) {
            ipChange.ipc$dispatch("76813", new Object[]{this, anchor, Integer.valueOf(count), listener, data});
        } else if (this.conversation == null || anchor == null) {
            setLoading(false);
        } else {
            addDataChangeListener(new OnOneTimeDataChangeListener(listener));
            notifyLoadStart(2, data);
            Message lastMsg = null;
            List<Message> list = this.messages;
            if (list != null && list.size() > 0) {
                lastMsg = this.messages.get(this.messages.size() - 1);
            }
            this.conversation.listNextMessagesAroundAnchor(lastMsg, true, count + 1, DoraemonTools.newCallback(new CancelableCallback<List<Message>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onRealProgress(List<Message> model, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76665")) {
                        ipChange.ipc$dispatch("76665", new Object[]{this, model, Integer.valueOf(progress)});
                    }
                }

                @Override
                protected void onCancel() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76659")) {
                        ipChange.ipc$dispatch("76659", new Object[]{this});
                        return;
                    }
                    ChatMsgListModel.this.notifyCancel(2, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                public void onRealException(String code, String reason) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76662")) {
                        ipChange.ipc$dispatch("76662", new Object[]{this, code, reason});
                        return;
                    }
                    ChatMsgListModel.this.notifyLoadError(2, code, reason, data);
                    ChatMsgListModel.this.setLoading(false);
                }

                @Override
                public void onRealSuccess(List<Message> model) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "76668")) {
                        ipChange.ipc$dispatch("76668", new Object[]{this, model});
                        return;
                    }
                    if (ChatMsgListModel.this.conversation == null || model == null || model.size() <= 0) {
                        ChatMsgListModel.this.nextNoMore = true;
                    } else {
                        if (model.size() == count + 1) {
                            ChatMsgListModel.this.nextNoMore = false;
                            // With count 5, 6 are requested. A reply of 6 keeps 5 and sets
                            // nextNoMore false, a reply of 5 also sets it false, and a reply of 2
                            // sets it true.
                            model.remove(model.size() - 1);
                        } else if (model.size() == count) {
                            ChatMsgListModel.this.nextNoMore = false;
                        } else {
                            ChatMsgListModel.this.nextNoMore = true;
                        }
                        List<Message> copyData = model;
                        if (ChatMsgListModel.this.messages == null) {
                            ChatMsgListModel.this.messages = new ArrayList<>();
                            ChatMsgListModel.this.messageKeys = new HashSet<>();
                        }
                        List<Message> newMessages = new ArrayList<>();
                        for (Message message : copyData) {
                            if (!ChatMsgListModel.this.messageKeys.contains(ChatMsgListModel.this.messageKey(message))) {
                                newMessages.add(message);
                            }
                        }
                        if (newMessages.size() > 0) {
                            ChatMsgListModel.this.notifyBeforeDataChange(2, data);
                            ChatMsgListModel.this.messages.addAll(newMessages);
                            ChatMsgListModel.this.addMessageKeys(newMessages);
                            ChatMsgListModel.this.notifyDataChange(2, ChatMsgListModel.indexOf(ChatMsgListModel.this.messages, anchor), data);
                        }
                    }
                    ChatMsgListModel.this.notifyLoadComplete(2, data, false);
                    ChatMsgListModel.this.setLoading(false);
                }
            }, Callback.class, this.activity));
        }
    }

    // once loading ends, replay the queued message changes
    final void setLoading(boolean loading2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76845")) {
            ipChange.ipc$dispatch("76845", new Object[]{this, Boolean.valueOf(loading2)});
            return;
        }
        // The loop re-reads loading on each round and takes one queued change at a time, in
        // arrival order. Because loading is already false, the replayed handler applies its change
        // instead of queuing it again. The loop ends on an empty or null queue. New messages are
        // replayed through the overload without createChannelTime, which passes 0.
        this.loading = loading2;
        while (true) {
            boolean z = this.loading;
            if (!z) {
                LinkedList<PendingChange> linkedList = this.pendingQueue;
                if (linkedList != null && linkedList.size() > 0) {
                    PendingChange pending = this.pendingQueue.remove();
                    if (pending != null) {
                        switch (pending.type) {
                            // Entries with any other type are removed without effect.
                            case 0:
                                onNewMessage(pending.messages, pending.listener, pending.data);
                                break;
                            case 1:
                                onDeleteMessage(pending.messages, pending.listener, pending.data);
                                break;
                            case 2:
                                onUpdateMessage(pending.messages, pending.listener, pending.data);
                                break;
                        }
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Shorthand with createChannelTime 0, so the non-local list calls are used, plain or around
     * the anchor depending on anchorMode.
     */
    public void loadNext(OnDataChangeListener listener, boolean breakOut, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76812")) {
            ipChange.ipc$dispatch("76812", new Object[]{this, listener, Boolean.valueOf(breakOut), data});
            return;
        }
        loadNext(listener, 0, breakOut, data);
    }

    /**
     * Shorthand with createChannelTime 0, which selects the non-local listPrevious calls.
     */
    public void loadPre(OnDataChangeListener listener, boolean breakOut, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76817")) {
            ipChange.ipc$dispatch("76817", new Object[]{this, listener, Boolean.valueOf(breakOut), data});
            return;
        }
        loadPre(listener, 0, breakOut, data);
    }

    /**
     * Shorthand with createChannelTime 0, so both refresh stages use listPreviousMessages.
     */
    public void refresh(OnDataChangeListener listener, boolean breakOut, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76843")) {
            ipChange.ipc$dispatch("76843", new Object[]{this, listener, Boolean.valueOf(breakOut), data});
            return;
        }
        refresh(listener, 0, breakOut, data);
    }

    /**
     * Removes pushed deletions that belong to this conversation and whose key is loaded. The
     * change is applied at once and, while a load runs, is also queued for replay. The registered
     * listeners and the passed listener both get a mode 0 before/after pair; nothing is sent when
     * no message matched.
     */
    public void onDeleteMessage(List<Message> deleteMessages, OnDataChangeListener listener, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76829")) {
            ipChange.ipc$dispatch("76829", new Object[]{this, deleteMessages, listener, data});
            return;
        }
        if (deleteMessages != null && deleteMessages.size() > 0) {
            if (this.loading) {
                if (this.pendingQueue == null) {
                    this.pendingQueue = new LinkedList<>();
                }
                this.pendingQueue.add(new PendingChange(1, deleteMessages, listener, data));
            }
            if (this.conversation != null && this.conversation.conversationId() != null && this.messages != null) {
                List<Message> willDeleteList = new ArrayList<>();
                for (Message message : deleteMessages) {
                    // Matching checks the conversation id and key presence; removeAll then matches
                    // by Message.equals.
                    if (message != null && message.conversation() != null && this.conversation.conversationId().equals(message.conversation().conversationId()) && this.messageKeys.contains(messageKey(message))) {
                        willDeleteList.add(message);
                    }
                }
                if (willDeleteList.size() > 0) {
                    notifyBeforeDataChange(0, data);
                    if (listener != null) {
                        listener.beforeDataChange(0, data);
                    }
                    this.messages.removeAll(willDeleteList);
                    removeMessageKeys(willDeleteList);
                    notifyDataChange(0, -1, data);
                    if (listener != null) {
                        listener.onDataChange(0, -1, data);
                    }
                }
            }
        }
    }

    /**
     * Appends pushed messages only once nextNoMore is set; before that, the batch leaves the list
     * unchanged. The batch is sorted in place by createdAt, then filtered by conversation id, by
     * sender when createChannelTime is non-zero, and by key. Accepted messages go to the end in
     * mode 2, with before/after events to the registered listeners and the passed one. While
     * loading, the batch is also queued.
     */
    public void onNewMessage(List<Message> newMessages, OnDataChangeListener listener, long createChannelTime, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76832")) {
            ipChange.ipc$dispatch("76832", new Object[]{this, newMessages, listener, Long.valueOf(createChannelTime), data});
            return;
        }
        if (newMessages != null && newMessages.size() > 0) {
            if (this.loading) {
                if (this.pendingQueue == null) {
                    this.pendingQueue = new LinkedList<>();
                }
                this.pendingQueue.add(new PendingChange(0, newMessages, listener, data));
            }
            // A trace is opened for each non-empty batch and ended after processing, whether or
            // not anything was added.
            Trace trace = TraceUtils.getTrace("im", DingtalkBaseConsts.TRACE_TAG_GET_MESSAGE_ADAPTER);
            if (this.conversation != null && this.conversation.conversationId() != null && this.nextNoMore) {
                if (this.messages == null) {
                    this.messages = new ArrayList<>();
                    this.messageKeys = new HashSet<>();
                }
                sortByCreatedAt(newMessages);
                List<Message> willAddList = new ArrayList<>();
                for (Message message : newMessages) {
                    // A non-zero createChannelTime is compared with senderId, so only that
                    // sender's messages pass.
                    if (message != null && message.conversation() != null && this.conversation.conversationId().equals(message.conversation().conversationId()) && (createChannelTime == 0 || message.senderId() == createChannelTime)) {
                        trace.info("adapter msg id " + message.messageId() + " create time " + message.createdAt());
                        if (!this.messageKeys.contains(messageKey(message))) {
                            willAddList.add(message);
                        } else {
                            // Messages that are already loaded are only logged, so a repeated
                            // delivery does not add a second entry.
                            trace.info("lost msg id " + message.messageId() + " create time " + message.createdAt());
                        }
                    }
                }
                if (willAddList.size() > 0) {
                    notifyBeforeDataChange(2, data);
                    if (listener != null) {
                        listener.beforeDataChange(2, data);
                    }
                    this.messages.addAll(willAddList);
                    addMessageKeys(willAddList);
                    notifyDataChange(2, -1, data);
                    if (listener != null) {
                        listener.onDataChange(2, -1, data);
                    }
                }
            }
            trace.endTrace();
        }
    }

    public void onNewMessage(List<Message> newMessages, OnDataChangeListener listener, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76837")) {
            ipChange.ipc$dispatch("76837", new Object[]{this, newMessages, listener, data});
            return;
        }
        onNewMessage(newMessages, listener, 0, data);
    }

    /**
     * Replaces, at the same index, each loaded message that equals an updated one; updates for
     * messages not in the list are ignored. A mode 0 before/after pair goes to the registered
     * listeners and the passed one even when nothing matched. While loading, the batch is also
     * queued.
     */
    public void onUpdateMessage(List<Message> updateMessages, OnDataChangeListener listener, Object data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76840")) {
            ipChange.ipc$dispatch("76840", new Object[]{this, updateMessages, listener, data});
            return;
        }
        if (updateMessages != null && updateMessages.size() > 0) {
            if (this.loading) {
                if (this.pendingQueue == null) {
                    this.pendingQueue = new LinkedList<>();
                }
                this.pendingQueue.add(new PendingChange(2, updateMessages, listener, data));
            }
            if (this.conversation != null && this.conversation.conversationId() != null && this.messages != null) {
                notifyBeforeDataChange(0, data);
                if (listener != null) {
                    listener.beforeDataChange(0, data);
                }
                for (Message message : updateMessages) {
                    if (message != null && message.conversation() != null && this.conversation.conversationId().equals(message.conversation().conversationId())) {
                        int offset = indexOf(this.messages, message);
                        if (offset >= 0) {
                            // Messages whose third-party payload is an OADo go through
                            // updateThirdPartyDo before being stored.
                            if (DingtalkMessageUtils.getThirdPartyDo(message) instanceof OADo) {
                                DingtalkMessageUtils.updateThirdPartyDo(message);
                            }
                            // Only the list slot changes and the key is left as is, which stays
                            // correct while the updated message keeps the same localId or
                            // messageId.
                            this.messages.set(offset, message);
                        }
                    }
                }
                notifyDataChange(0, -1, data);
                if (listener != null) {
                    listener.onDataChange(0, -1, data);
                }
            }
        }
    }

    /**
     * Removal uses equals; an unknown listener or a destroyed model is ignored.
     */
    public void removeDataChangeListener(OnDataChangeListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76844")) {
            ipChange.ipc$dispatch("76844", new Object[]{this, listener});
        } else if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Takes a newer Conversation object for the same chat. It is accepted only when it has the
     * current conversationId, or when no conversation is held. A null argument or a different
     * conversation is ignored, so this method cannot move the model to another conversation.
     */
    public void updateConversation(Conversation conv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76848")) {
            ipChange.ipc$dispatch("76848", new Object[]{this, conv});
        } else if (conv != null) {
            if (this.conversation != null) {
                if (this.conversation.conversationId() != null && this.conversation.conversationId().equals(conv.conversationId())) {
                    this.conversation = conv;
                }
            } else {
                this.conversation = conv;
            }
        }
    }
}
