package unnamed;

import android.content.Context;

/**
 * Dialog builders of the live and cloud-space screens; see {@link DialogHelper.Builder}.
 */
public class CommonDialog {

    private CommonDialog() {
    }

    public static class DialogBuilder extends DialogHelper.Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }

    public static class Builder extends DialogHelper.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
