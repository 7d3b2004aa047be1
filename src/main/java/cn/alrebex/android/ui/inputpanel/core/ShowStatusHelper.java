package cn.alrebex.android.ui.inputpanel.core;

/**
 * Static form of the ShowStatus.Owner defaults, for owners that override those methods and still
 * want the shared behaviour: everything goes to the owner's own ShowStatus.
 */
final class ShowStatusHelper {

    private ShowStatusHelper() {
    }

    static void addListener(ShowStatus.Owner owner, ShowStatus.OnChangedListener listener) {
        owner.getShowStatus().addListener(listener);
    }

    static void removeListener(ShowStatus.Owner owner, ShowStatus.OnChangedListener listener) {
        owner.getShowStatus().removeListener(listener);
    }

    static void clearListeners(ShowStatus.Owner owner) {
        owner.getShowStatus().clearListeners();
    }

    static boolean isShow(ShowStatus.Owner owner) {
        return owner.getShowStatus().isShow();
    }
}
