/*
 * Fills a grid of participant avatars and names from a list of UserProfileObject. When the list is
 * set through setCopyList, a low-priority background thread looks up the mobiles of inactive
 * profiles in the phone's local contacts. It stores the names it finds in phoneNameMap and posts
 * notifyDataSetChanged to the main looper. bindView then uses a stored name instead of the profile
 * nick when drawing such a profile's avatar. phoneNameMap is shared by that thread and the UI
 * thread, so each read and write takes the map's own lock.
 */
package com.alibaba.android.teleconf.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class TeleConfRecordDetailGridAdapter extends ArrayListAdapter<UserProfileObject> {
    private static transient IpChange $ipChange;
    private static final String TAG = TeleConfRecordDetailGridAdapter.class.getSimpleName();
    /**
     * Maps a mobile number to a local contact name. Entries are only ever added, so a number found
     * once is not queried again, and entries persist across later list changes.
     */
    private HashMap<String, String> phoneNameMap = new HashMap();

    /**
     * Avatar and name views of one grid cell, kept in the cell's tag for reuse.
     */
    private class ContactHolder {
        AvatarImageView avatar;
        TextView nickname;

        private ContactHolder() {
        }
    }

    public TeleConfRecordDetailGridAdapter(Activity context) {
        super(context);
    }

    private int getItemLayout() {
        if (AndroidInstantRuntime.support($ipChange, "32070")) {
            return ((Integer) $ipChange.ipc$dispatch("32070", new Object[]{this})).intValue();
        }
        return R.layout.layout_conf_grid_avatar_gray;
    }

    /**
     * The avatar gets a name chosen here, but the nickname text always comes from getAlias, so a
     * local contact name changes only the avatar. For example, a profile with isActive false whose
     * mobile is in phoneNameMap shows the contact name in its avatar. If isActive is null or true,
     * or the map has no entry yet, the avatar uses nick.
     */
    private void bindView(int position, ContactHolder holder) {
        if (AndroidInstantRuntime.support($ipChange, "32082")) {
            $ipChange.ipc$dispatch("32082", new Object[]{this, Integer.valueOf(position), holder});
            return;
        }
        UserProfileObject userProfile = this.mList.get(position);
        if (userProfile != null) {
            String name = userProfile.nick;
            // Only an explicit false lets the name come from local contacts; null counts as not
            // inactive.
            boolean isLoaded = userProfile.isActive != null && !userProfile.isActive.booleanValue();
            if (isLoaded) {
                synchronized (this.phoneNameMap) {
                    if (this.phoneNameMap.containsKey(userProfile.mobile)) {
                        name = this.phoneNameMap.get(userProfile.mobile);
                    }
                }
            }
            holder.avatar.setAvatar(name, userProfile.avatarMediaId);
            holder.nickname.setText(ContactInterface.getInterfaceImpl().getAlias(userProfile));
        }
    }

    /**
     * Runs off the UI thread and returns nothing. The grid learns of new names only through the
     * posted notifyDataSetChanged.
     */
    private void loadContactNames() {
        if (AndroidInstantRuntime.support($ipChange, "32088")) {
            $ipChange.ipc$dispatch("32088", new Object[]{this});
            return;
        }
        com.alibaba.doraemon.threadpool.Thread loadContactTask = AndTools.createThread(TAG);
        loadContactTask.setPriority(Priority.LOW);
        loadContactTask.start(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "32050")) {
                    $ipChange.ipc$dispatch("32050", new Object[]{this});
                    return;
                }
                // Collects the non-empty mobiles of inactive profiles that have no map entry yet,
                // using the same isActive test as bindView.
                List<String> loadPhones = new ArrayList();
                if (TeleConfRecordDetailGridAdapter.this.mList != null) {
                    for (UserProfileObject profile : TeleConfRecordDetailGridAdapter.this.mList) {
                        synchronized (TeleConfRecordDetailGridAdapter.this.phoneNameMap) {
                            if (profile != null && profile.isActive != null && !profile.isActive.booleanValue() && !TextUtils.isEmpty(profile.mobile) && !TeleConfRecordDetailGridAdapter.this.phoneNameMap.containsKey(profile.mobile)) {
                                loadPhones.add(profile.mobile);
                            }
                        }
                    }
                }
                // With nothing new to look up, both the contact query and the refresh are skipped.
                if (loadPhones.size() <= 0) {
                    return;
                }
                HashMap<String, LocalContactObject> names = ContactInterface.getInterfaceImpl().queryLocalContactByPhoneNumbers(loadPhones);
                Set<String> keys = names.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        if (!TextUtils.isEmpty(key)) {
                            LocalContactObject obj = names.get(key);
                            // Contacts with an empty name are not stored, so their mobile is
                            // queried again on the next load.
                            if (!(obj == null || TextUtils.isEmpty(obj.name))) {
                                synchronized (TeleConfRecordDetailGridAdapter.this.phoneNameMap) {
                                    TeleConfRecordDetailGridAdapter.this.phoneNameMap.put(key, obj.name);
                                }
                            }
                        }
                    }
                }
                // Refreshes whenever the map holds any names, including names from earlier loads,
                // even if this query added none.
                boolean hasNames;
                synchronized (TeleConfRecordDetailGridAdapter.this.phoneNameMap) {
                    hasNames = TeleConfRecordDetailGridAdapter.this.phoneNameMap.size() > 0;
                }
                if (hasNames) {
                    // notifyDataSetChanged is posted to the main looper, where the grid rebinds
                    // its cells through getView and bindView.
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "32034")) {
                                $ipChange.ipc$dispatch("32034", new Object[]{this});
                            } else {
                                TeleConfRecordDetailGridAdapter.this.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates the gray avatar layout for each new cell and keeps its holder in the tag; recycled
     * cells reuse that holder. In both cases bindView fills the holder for the position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "32076")) {
            return (View) $ipChange.ipc$dispatch("32076", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        View view;
        ContactHolder holder = null;
        if (convertView == null) {
            view = this.mContext.getLayoutInflater().inflate(getItemLayout(), null);
            holder = new ContactHolder();
            holder.avatar = (AvatarImageView) view.findViewById(R.id.avatar);
            holder.nickname = (TextView) view.findViewById(R.id.nickname);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContactHolder) convertView.getTag();
        }
        bindView(position, holder);
        return view;
    }

    /**
     * Sets the data through the parent, then starts a contact-name load. The load starts after
     * super so the thread reads the list as that call left it.
     */
    public void setCopyList(List<UserProfileObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "32092")) {
            $ipChange.ipc$dispatch("32092", new Object[]{this, list});
            return;
        }
        super.setCopyList(list);
        loadContactNames();
    }

    /**
     * Unlike setCopyList, this starts no contact-name load, so inactive profiles keep nick on
     * their avatars unless their mobiles are already in the map.
     */
    public void setList(List<UserProfileObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "32096")) {
            $ipChange.ipc$dispatch("32096", new Object[]{this, list});
        } else {
            super.setList(list);
        }
    }
}
