package unnamed;

/**
 * Pop-up menu helpers of the mail pages.
 */
public final class PopupWindowHelper {

    private PopupWindowHelper() {
    }

    /** Hears that a pop-up menu was closed. */
    public abstract static class DismissListener {

        public abstract void onDismiss();
    }
}
