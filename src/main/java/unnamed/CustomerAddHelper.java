/*
 * Shows a two-item dialog for adding a customer and routes the choice: item 0 opens the contact
 * picker page with the corp id put into the intent, any other item opens the add-customer form
 * with corpId appended to its URL. showAddMenu keeps the dialog so release can dismiss it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;

/**
 * The add-customer menu of the customer list: from the phone's contacts (the contact picker page,
 * add_customer.html) or by filling in the CRM form.
 */
public class CustomerAddHelper {

    private final Activity activity;
    private final String corpId;
    private AlertDialog dialog;

    public CustomerAddHelper(Activity activity, long orgId, String corpId) {
        this.activity = activity;
        this.corpId = corpId;
    }

    public void showAddMenu() {
        CharSequence[] items = new CharSequence[]{
                activity.getString(ResourceIds4.string.tab_local_contact),
                activity.getString(ResourceIds4.string.add_my_customer)};
        // Each call builds a new dialog and overwrites this field, so after two calls release
        // reaches only the latest one.
        dialog = new DialogHelper.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The dialog is closed before navigating, so it is not left on screen over the
                // page being opened.
                d.dismiss();
                if (which == 0) {
                    CallbackFactory.navigator(activity).to("https://qr.example/add_customer.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("corp_id", corpId);
                            return intent;
                        }
                    });
                } else {
                    UrlRouter.getInstance().open(activity, UrlConstants.ADD_CUSTOMER_URL + "corpId=" + corpId, null);
                }
            }
        }).create();
        dialog.show();
    }

    /**
     * Can be called more than once or before showAddMenu; the checks make it do nothing then, and
     * clearing the field drops the dialog reference.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
