package unnamed;

import android.content.Context;

/**
 * Dialog builder of the mail and call screens; see {@link DialogHelper.Builder}.
 */
public class CompatDialogBuilder {

    private CompatDialogBuilder() {
    }

    public static class Builder extends DialogHelper.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
