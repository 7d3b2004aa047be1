package unnamed;

import android.content.Context;

/** The plain menu dialog of the live pages (a list of actions). */
public final class MenuDialog {

    private MenuDialog() {
    }

    public static class Builder extends AlertDialogBuilder.DialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
