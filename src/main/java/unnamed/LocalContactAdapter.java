package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.impl.LocalContactChooseControl;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the phone-contact list: the contact's name and number, and, for contacts that have an
 * account, the account's nick and whether it is already a friend. Tapping such a row opens the
 * account's profile, where the friend request is sent.
 */
public class LocalContactAdapter extends BaseAdapter {

    private final Activity activity;
    public List<LocalContactObject> contacts;
    public HashMap<Long, ContactProfile> profileMap;

    /** Profiles fetched for the page's accounts, used where profileMap has none. */
    public HashMap<Long, UserProfileObject> userProfileMap;
    /** How many rows at the top belong to accounts (the phone-contact page's first letter group). */
    public int haveUidCount;
    /** True once the server has matched the numbers to accounts. */
    public boolean chooseFlag;

    public LocalContactAdapter(Activity activity) {
        this.activity = activity;
    }

    /** In the single-choice mode (4), the page's choose control that a row tap picks with. */
    private LocalContactChooseControl singleChoice;
    /** In the multi-choice mode (0), the page's picks of people, which a row with an account joins. */
    private OrgPersonChooseControl multiChoice;

    /**
     * The phone-contact page's form: in the single-choice mode (4) on a contact page with a
     * LocalContactChooseControl, a row tap picks the contact; in the multi-choice mode (0) on a
     * page with an OrgPersonChooseControl (the people picker), a tap on a contact that has an
     * account adds it to the picks or takes it off (the picker returns accounts only); otherwise
     * rows are as above.
     */
    public LocalContactAdapter(Activity activity, int chooseMode, int jumpSource) {
        this(activity);
        if (chooseMode == 4 && activity instanceof BaseContactActivity) {
            singleChoice = (LocalContactChooseControl) ((BaseContactActivity) activity).getControl(LocalContactChooseControl.class);
        } else if (chooseMode == 0 && activity instanceof BaseContactActivity) {
            multiChoice = (OrgPersonChooseControl) ((BaseContactActivity) activity).getControl(OrgPersonChooseControl.class);
        }
    }

    public void setData(List<LocalContactObject> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public LocalContactObject getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            LinearLayout texts = new LinearLayout(activity);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder = new RowHolder();
            holder.name = new TextView(activity);
            holder.name.setTextSize(16);
            holder.detail = new TextView(activity);
            holder.detail.setTextColor(Color.GRAY);
            texts.addView(holder.name);
            texts.addView(holder.detail);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.status = new TextView(activity);
            row.addView(holder.status);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final LocalContactObject contact = getItem(position);
        if (contact == null) {
            holder.name.setText("");
            holder.detail.setText("");
            holder.status.setText("");
            convertView.setOnClickListener(null);
            return convertView;
        }
        holder.name.setText(TextUtils.isEmpty(contact.name) ? contact.phoneNumber : contact.name);
        ContactProfile profile = profileMap == null || contact.uid <= 0 ? null : profileMap.get(contact.uid);
        if (profile == null && userProfileMap != null && contact.uid > 0) {
            profile = ContactProfile.from(userProfileMap.get(contact.uid));
        }
        if (profile != null && !TextUtils.isEmpty(profile.nick)) {
            holder.detail.setText(profile.nick);
        } else {
            holder.detail.setText(contact.phoneNumber);
        }
        if (singleChoice != null) {
            holder.status.setText("");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    singleChoice.onSingleChoose(contact);
                }
            });
        } else if (multiChoice != null && contact.uid > 0) {
            final UserIdentityObject person = UserIdentityObject.getUserIdentityObject(contact);
            holder.status.setText(multiChoice.isHasSelected(person) ? "\u2713" : "");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiChoice.isHasSelected(person)) {
                        multiChoice.removeChooseObject(person);
                    } else {
                        multiChoice.addChooseObject(person);
                    }
                    notifyDataSetChanged();
                }
            });
        } else if (contact.uid > 0) {
            holder.status.setText(profile != null && profile.isFriend
                    ? com.alibaba.android.user.R.string.local_contact_friend_added : com.alibaba.android.user.R.string.add_friend);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactInterface.getInstance().navToUserProfile(activity, contact.uid);
                }
            });
        } else {
            holder.status.setText("");
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    private static final class RowHolder {
        TextView name;
        TextView detail;
        TextView status;
    }
}
