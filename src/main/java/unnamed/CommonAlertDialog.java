package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

/** The app's alert dialog under the name the live link list builds it by. */
public class CommonAlertDialog {

    public static class Builder extends DDAppCompatAlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
