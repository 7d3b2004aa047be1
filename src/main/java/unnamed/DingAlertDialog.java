package unnamed;

import android.content.Context;

/** The ding screens' confirm dialog: the app's standard alert dialog builder. */
public final class DingAlertDialog {

    private DingAlertDialog() {
    }

    public static class Builder extends AlertDialogBuilder.DialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
