package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the contact chooser for the pages that add people to an organisation. The chosen people
 * come back in the chooser's "com.workapp.choose.people.from.contact" broadcast with the given
 * identity.
 */
public final class ContactChooseHelper {

    private ContactChooseHelper() {
    }

    /**
     * title: the chooser's title (the organisation's name); selected: the people already listed;
     * maxCount: the most people one pick may hold (0: no limit); a personal user (no organisation
     * of its own yet) is offered no organisation contacts.
     */
    public static void chooseContacts(Activity activity, String identity, String title, List<UserIdentityObject> selected,
                                      boolean multiChoice, int maxCount, boolean showFriends, boolean showMobileContacts,
                                      boolean showExternalContacts, boolean personalUser) {
        ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
        builder.setChooseMode(0);
        builder.setMultiChoice(multiChoice);
        builder.setIdentifyFlag(identity);
        builder.setTitle(title);
        if (selected != null && !selected.isEmpty()) {
            builder.setSelectedUserList(new ArrayList<>(selected));
        }
        if (maxCount > 0) {
            builder.setChooseCountLimit(maxCount);
        }
        builder.setFilterMyself(true);
        builder.setShowOrg(!personalUser);
        builder.setShowGroup(false);
        builder.setShowFriends(showFriends);
        builder.setShowLocalFriends(showMobileContacts);
        builder.setHideExternalContact(!showExternalContacts);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key_contact_choose_request", builder.request);
        ContactInterface.getInstance().startContactChoose(activity, bundle);
    }
}
