package unnamed;

import android.content.Context;

/**
 * The app's alert dialog; {@link Builder} is {@link DialogHelper.Builder} with dismissDialog().
 */
public final class DtAlertDialog {

    private DtAlertDialog() {
    }

    public static class Builder extends DialogHelper.Builder {

        public Builder(Context context) {
            super(context);
        }

        /** Closes the dialog this builder showed. */
        public void dismissDialog() {
            dismiss();
        }
    }
}
