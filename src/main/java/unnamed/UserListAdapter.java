/*
 * A person-picker list adapter over UserProfileObject rows, fed through setProfiles. Each row's
 * name comes from nameMap when it has a non-empty entry for the uid, else from the contact layer's
 * display name; the avatar is loaded with that same name. Selection state lives in the shared
 * SelectionCollector: each bind asks it whether the person is disabled or selected, and each tap
 * is sent to it. With chooseMode 2 the check box is hidden and taps do nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of a person picker: avatar, name (a name the caller gave for the uid comes first) and,
 * when the page picks (choose mode other than 2), a check box. A tap picks or drops the person
 * through the {@link SelectionCollector}; in single mode (1) a pick ends the choice.
 */
public class UserListAdapter extends BaseListAdapter<UserProfileObject> {

    private final int chooseMode;
    /**
     * Holds the caller's list as given. Rows are drawn from the copy in list, so later changes to
     * the caller's list do not show until setProfiles is called again.
     */
    public List<UserProfileObject> profiles;
    public long enterpriseOid;
    public SelectionCollector selectionCollector;
    /**
     * Optional names keyed by uid. A missing, null or empty entry falls back to the contact
     * layer's display name.
     */
    public HashMap<Long, String> nameMap;

    public UserListAdapter(Activity activity, int chooseMode) {
        super(activity);
        this.chooseMode = chooseMode;
    }

    public void setProfiles(List<UserProfileObject> profiles) {
        this.profiles = profiles;
        // A null argument gives an empty copy, so getView and the row count never see null.
        list = profiles != null ? new ArrayList<>(profiles) : new ArrayList<UserProfileObject>();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_select, parent, false);
        }
        final UserProfileObject profile = list.get(position);
        // The identity object built from the profile is what the collector is asked about, so
        // selection is keyed on it and not on the profile.
        final UserIdentityObject user = UserIdentityObject.getUserIdentityObject(profile);
        String name = nameMap != null ? nameMap.get(profile.uid) : null;
        if (name == null || name.length() == 0) {
            name = ContactInterface.getInstance().getDisplayName(profile);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
        ((AvatarImageView) convertView.findViewById(R.id.avatar)).loadAvatar(name, profile.avatarMediaId);
        CheckBox box = convertView.findViewById(R.id.checkbox);
        box.setVisibility(chooseMode == 2 ? View.GONE : View.VISIBLE);
        boolean disabled = selectionCollector != null && selectionCollector.isDisabled(user);
        box.setEnabled(!disabled);
        // && binds tighter than ||, so the box is ticked when the person is disabled, or when a
        // collector exists and has the person selected. A disabled person therefore shows ticked
        // and cannot be changed.
        box.setChecked(disabled || selectionCollector != null && selectionCollector.isSelected(user));
        // In chooseMode 2 the listener is set to null, which also clears a listener left on a
        // recycled row.
        convertView.setOnClickListener(chooseMode == 2 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionCollector == null || selectionCollector.isDisabled(user)) {
                    return;
                }
                if (selectionCollector.isSelected(user)) {
                    selectionCollector.setSelected(user, true);
                } else {
                    selectionCollector.addSelected(user);
                    // The choice is confirmed only if the collector actually took the person,
                    // which is checked again after addSelected, and only if the hosting activity
                    // implements SelectionListener.
                    if (chooseMode == 1 && selectionCollector.isSelected(user) && activity instanceof SelectionListener) {
                        ((SelectionListener) activity).onConfirm(UserSelection.model(user));
                    }
                }
                // Redraws every row so that all check boxes follow the collector's new state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
