package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.io.Serializable;

/**
 * What the local-contact list shows about a phone contact that has an account: the account's
 * nick and avatar, and whether the user is already a friend.
 */
public class ContactProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    public long uid;
    public String nick;
    public String avatarMediaId;
    public boolean isFriend;

    public static ContactProfile from(UserProfileObject profile) {
        if (profile == null) {
            return null;
        }
        ContactProfile contactProfile = new ContactProfile();
        contactProfile.uid = profile.uid;
        contactProfile.nick = profile.nick;
        contactProfile.avatarMediaId = profile.avatarMediaId;
        contactProfile.isFriend = ContactUidUtils.isFriend(profile.uid);
        return contactProfile;
    }
}
