/*
 * An ArrayList that turns changes to its contents into one delayed refresh call. Each overridden
 * mutator calls super first and then asks the inner NotifyCommand to schedule a notify. The
 * command posts itself to MainHandler with a 50 ms delay and ignores further requests while a post
 * is pending. So a burst of changes reaches the attached NotifyAdapter as a single
 * notifyDataChanged(this). Replacing an element with set only counts as a change once
 * enableNotificationForSet(true) has been called.
 */
package com.alibaba.android.rimet.tools.autoadapter;

import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.Collection;

import unnamed.MainHandler;
import unnamed.NotifyAdapter;

public class NotifierArrayList<E> extends ArrayList<E> {
    /**
     * Stays null until enableAdapterNotify is called; a scheduled run then does nothing for the
     * adapter.
     */
    private NotifyAdapter<E> mNotiferAdapter = null;
    private OnDataChangedListener mOnDataChangedListener = null;
    /**
     * One shared command per list, so its pending flag merges the requests from every mutator.
     */
    private NotifyCommand mCommand = new NotifyCommand();
    /**
     * False by default, so set() on its own never triggers a refresh.
     */
    private boolean mNotificationForSetEnabled = false;

    @Override
    public void add(int location, E object) {
        // Index-based insertion either succeeds or throws, so the notify is scheduled without
        // checking a result.
        super.add(location, object);
        this.mCommand.scheduleNotify();
    }

    @Override
    public boolean add(E object) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        boolean ret = super.add(object);
        // Scheduled only when super reports a change, so a call that leaves the list as it was
        // posts nothing.
        if (ret) {
            this.mCommand.scheduleNotify();
        }
        return ret;
    }

    @Override
    public E set(int location, E object) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        E ret = super.set(location, object);
        if (this.mNotificationForSetEnabled) {
            this.mCommand.scheduleNotify();
        }
        return ret;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        boolean ret = super.addAll(collection);
        if (ret) {
            this.mCommand.scheduleNotify();
        }
        return ret;
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        boolean ret = super.addAll(location, collection);
        if (ret) {
            this.mCommand.scheduleNotify();
        }
        return ret;
    }

    @Override
    public E remove(int location) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        E ret = super.remove(location);
        this.mCommand.scheduleNotify();
        return ret;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        boolean ret = super.removeAll(collection);
        if (ret) {
            this.mCommand.scheduleNotify();
        }
        return ret;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
        this.mCommand.scheduleNotify();
    }

    @Override
    public boolean remove(Object object) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        boolean ret = super.remove(object);
        if (ret) {
            this.mCommand.scheduleNotify();
        }
        return ret;
    }

    @Override
    public void clear() {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        // Emptiness is read before clearing, so clearing an already empty list schedules no
        // refresh.
        boolean isEmpty = isEmpty();
        super.clear();
        if (!isEmpty) {
            this.mCommand.scheduleNotify();
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.mOnDataChangedListener = listener;
    }

    public void enableAdapterNotify(NotifyAdapter<E> adapter) {
        this.mNotiferAdapter = adapter;
    }

    public void enableNotificationForSet(boolean isEnabled) {
        this.mNotificationForSetEnabled = isEnabled;
    }

    public interface OnDataChangedListener {
    }

    final class NotifyCommand implements Runnable {
        private boolean pending;

        private NotifyCommand() {
            this.pending = false;
        }

        /**
         * The first request posts the runnable and sets pending. Later requests are absorbed until
         * run clears the flag. For example, ten add calls within 50 ms produce one
         * notifyDataChanged.
         */
        public final void scheduleNotify() {
            dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
            if (!this.pending) {
                this.pending = true;
                MainHandler.getInstance().postDelayed(this, 50);
            }
        }

        @Override
        public final void run() {
            dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
            // Cleared before notifying, so changes made during or after the callback schedule a
            // fresh post.
            this.pending = false;
            if (NotifierArrayList.this.mOnDataChangedListener != null) {
                // the listener interface declares no callback
                OnDataChangedListener listener = NotifierArrayList.this.mOnDataChangedListener;
            }
            if (NotifierArrayList.this.mNotiferAdapter != null) {
                // Passes the whole list, not a description of what changed, so the adapter must
                // rebuild from the current contents.
                NotifierArrayList.this.mNotiferAdapter.notifyDataChanged(NotifierArrayList.this);
            }
        }
    }
}
