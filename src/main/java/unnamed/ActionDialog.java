package unnamed;

import android.content.Context;

/** The action sheet of the live pages: a title over a list of {@link ActionItem}s. */
public final class ActionDialog {

    private ActionDialog() {
    }

    public static class Builder extends AlertDialogBuilder.DialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
