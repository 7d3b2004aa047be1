package unnamed;

import com.alibaba.alimei.sdk.model.AddressModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Recipients of the compose page: the people mentioned in the body.
 */
public class MailRecipientHelper {

    private static final MailRecipientHelper INSTANCE = new MailRecipientHelper();

    protected MailRecipientHelper() {
    }

    public static MailRecipientHelper getInstance() {
        return INSTANCE;
    }

    /** The mentioned people of a name-to-addresses map, each address once. */
    public static List<AddressModel> toList(Map<String, List<AddressModel>> atAddressMap) {
        List<AddressModel> list = new ArrayList<>();
        if (atAddressMap == null) {
            return list;
        }
        List<String> seen = new ArrayList<>();
        for (List<AddressModel> models : atAddressMap.values()) {
            if (models == null) {
                continue;
            }
            for (AddressModel model : models) {
                if (model == null || model.address == null) {
                    continue;
                }
                String key = model.address.toLowerCase(java.util.Locale.ROOT);
                if (!seen.contains(key)) {
                    seen.add(key);
                    list.add(model);
                }
            }
        }
        return list;
    }

    /** Hears the recipients of a group chat: the members' addresses, or null when they could not be had. */
    public interface RecipientCallback {
        void onRecipientsPicked(List<AddressModel> addresses, int whichPanel);
    }

    /** The request for the mail addresses of a chat's members. */
    public static ReceiverRequest buildReceiverRequest(String conversationId) {
        ReceiverRequest request = new ReceiverRequest();
        request.cid = conversationId;
        return request;
    }

    /** The mail's extension data naming the mentioned people ("atList", their addresses joined by commas). */
    public static com.alibaba.alimei.sdk.model.ExtentionDataModel buildExtData(List<AddressModel> atList) {
        if (atList == null || atList.isEmpty()) {
            return null;
        }
        StringBuilder addresses = new StringBuilder();
        for (AddressModel model : atList) {
            if (model != null && model.address != null) {
                if (addresses.length() > 0) {
                    addresses.append(',');
                }
                addresses.append(model.address);
            }
        }
        return new com.alibaba.alimei.sdk.model.ExtentionDataModel(addresses.toString());
    }

    /** The mentioned people who are not among the recipients. */
    public static List<AddressModel> filterAtNotInTo(List<AddressModel> atList, List<AddressModel> toList) {
        List<AddressModel> missing = new ArrayList<>();
        if (atList == null) {
            return missing;
        }
        for (AddressModel at : atList) {
            boolean found = false;
            if (toList != null && at != null) {
                for (AddressModel to : toList) {
                    if (to != null && to.address != null && to.address.equalsIgnoreCase(at.address)) {
                        found = true;
                        break;
                    }
                }
            }
            if (at != null && !found) {
                missing.add(at);
            }
        }
        return missing;
    }

    /** The dialog that names the mentioned people who are not recipients (at most maxNames of them). */
    public static com.alibaba.android.dingtalkbase.widgets.views.CustomDialog createAtReminderDialog(android.app.Activity activity,
            List<AddressModel> atList, int maxNames) {
        if (activity == null || activity.isFinishing() || atList == null || atList.isEmpty()) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < atList.size() && i < maxNames; i++) {
            AddressModel model = atList.get(i);
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(android.text.TextUtils.isEmpty(model.alias) ? model.address : model.alias);
        }
        if (atList.size() > maxNames) {
            names.append(" ...");
        }
        com.alibaba.android.dingtalkbase.widgets.views.CustomDialog dialog = new com.alibaba.android.dingtalkbase.widgets.views.CustomDialog(activity);
        dialog.message = names.toString();
        return dialog;
    }
}
