/*
 * Tracks an open flag and tells registered listeners about open and close events, along with the
 * id that caused each one. onOpenById and onCloseById always update the flag, but listeners hear
 * about it only while enabled; setOpen changes the flag with no notification at all. Listener
 * registration is package-private and is reached through the Owner default methods, while ExOwner
 * adds openById and closeById for the owner itself.
 */
package cn.alrebex.android.ui.inputpanel.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class OpenStatus {

    private final List<OnChangedListener> listeners = new ArrayList<>();
    private boolean open = false;
    /**
     * When false, open and close calls still update open but skip the listeners, so listeners can
     * miss changes made in the meantime.
     */
    private boolean enable = true;

    /**
     * There is no duplicate check: a listener added twice is called twice per event, and one
     * remove call drops only one of those entries.
     */
    final void addChangedListener(OnChangedListener listener) {
        listeners.add(listener);
    }

    final void clearChangedListeners() {
        listeners.clear();
    }

    final void removeChangedListener(OnChangedListener listener) {
        listeners.remove(listener);
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isOpen() {
        return open;
    }

    public void onCloseById(String id) {
        open = false;
        if (enable) {
            for (OnChangedListener listener : listeners) {
                listener.onCloseById(id);
            }
        }
    }

    public void onOpenById(String id) {
        open = true;
        if (enable) {
            for (OnChangedListener listener : listeners) {
                listener.onOpenById(id);
            }
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public interface ExOwner extends Owner {
        void closeById(String id);

        void openById(String id);
    }

    public interface Owner {

        default void addOpenStatusChangedListener(OnChangedListener listener) {
            getOpenStatus().addChangedListener(listener);
        }

        default void clearOpenStatusChangedListeners() {
            getOpenStatus().clearChangedListeners();
        }

        @NonNull
        OpenStatus getOpenStatus();

        default boolean isOpen() {
            return getOpenStatus().isOpen();
        }

        default void removeOpenStatusChangedListener(OnChangedListener listener) {
            getOpenStatus().removeChangedListener(listener);
        }
    }

    public interface OnChangedListener {
        void onCloseById(@NonNull String id);

        void onOpenById(@NonNull String id);
    }
}
