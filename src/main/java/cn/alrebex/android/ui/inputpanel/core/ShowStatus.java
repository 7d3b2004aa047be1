/*
 * Holds one shown flag and a list of listeners. onShowById and onHideById always set the flag but
 * notify listeners only while enabled, while setShow changes the flag silently. Owner gives any
 * type that exposes a ShowStatus listener management and isShow through default methods, and
 * ExOwner adds the show and hide actions.
 */
package cn.alrebex.android.ui.inputpanel.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ShowStatus {

    /**
     * Called in registration order; a listener added twice is called twice.
     */
    private final List<OnChangedListener> listeners = new ArrayList<>();
    private boolean show = false;
    private boolean enable = true;

    /**
     * Package-private, so code outside this package registers through Owner's default methods.
     */
    final void addListener(OnChangedListener listener) {
        listeners.add(listener);
    }

    final void clearListeners() {
        listeners.clear();
    }

    final void removeListener(OnChangedListener listener) {
        listeners.remove(listener);
    }

    public interface ExOwner extends Owner {

        /**
         * 隐藏输入控件
         */
        void hideById(String id);

        /**
         * show表示 展开状态，但不确定键盘是否关闭
         */
        void showById(String id);
    }

    public interface OnChangedListener {

        /**
         * 隐藏输入控件
         */
        void onHideById(@NonNull String id);

        /**
         * show表示 展开状态，但不确定键盘是否关闭
         */
        void onShowById(@NonNull String id);
    }

    public interface Owner {
        default void addShowStatusChangedListener(OnChangedListener listener) {
            getShowStatus().addListener(listener);
        }

        default void clearShowStatusChangedListeners() {
            getShowStatus().clearListeners();
        }

        @NonNull
        ShowStatus getShowStatus();

        default boolean isShow() {
            return getShowStatus().isShow();
        }

        default void removeShowStatusChangedListener(OnChangedListener listener) {
            getShowStatus().removeListener(listener);
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isShow() {
        return show;
    }

    public void onHideById(String id) {
        show = false;
        // While disabled the flag still changes but no listener hears about it: after
        // setEnable(false), a hide sets show to false with no callback.
        if (enable) {
            for (OnChangedListener listener : listeners) {
                listener.onHideById(id);
            }
        }
    }

    public void onShowById(String id) {
        show = true;
        if (enable) {
            for (OnChangedListener listener : listeners) {
                listener.onShowById(id);
            }
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Unlike onShowById, this never notifies; PanelViewManager uses it to match the flag to a
     * view's visibility.
     */
    public void setShow(boolean show) {
        this.show = show;
    }

}
