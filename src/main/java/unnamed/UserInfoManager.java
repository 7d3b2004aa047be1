package unnamed;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;

/**
 * The logged-in user: uid, nick and profile. Hands on to {@link UserEngine}.
 */
public class UserInfoManager {

    private static final UserInfoManager INSTANCE = new UserInfoManager();

    /** Uid last set by a caller that switched the user; the engine's uid is authoritative. */
    public long userId;

    /** Uid written by the login flow when a profile arrives; the engine's uid is authoritative. */
    public long currentUid;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public static UserInfoManager get() {
        return INSTANCE;
    }

    private static UserEngine engine() {
        return UserEngine.getInstance();
    }

    public long getCurrentUid() {
        return engine().getCurrentUid();
    }

    public long getUid() {
        return getCurrentUid();
    }

    public long getUserId() {
        return getCurrentUid();
    }

    public String getCurrentNick() {
        return engine().getCurrentNick();
    }

    public String getMediaId() {
        return engine().getCurrentMediaId();
    }

    public String getAvatarMediaId() {
        return getMediaId();
    }

    public String getMobile() {
        return engine().getCurrentMobile();
    }

    /** The user's current organisation, 0 when none. */
    public long getCurrentOrgId() {
        Long orgId = engine().getOrgId();
        return orgId == null ? 0L : orgId;
    }

    public OrgEmployeeExtensionObject getOrgEmployee(long orgId) {
        return engine().getOrgEmployeeExtensionObject(orgId);
    }

    public String getNick() {
        return engine().getCurrentNick();
    }

    public String getCurrentUserName() {
        return getNick();
    }

    public String getUserName() {
        return getNick();
    }

    public UserProfileExtensionObject getUserProfile() {
        return engine().getCurrentUserProfileExtentionObject();
    }

    public UserProfileExtensionObject getCurrentUserProfile() {
        return getUserProfile();
    }

    public UserProfileExtensionObject getCurrentUser() {
        return getUserProfile();
    }

    public UserProfileExtensionObject getProfile() {
        return getUserProfile();
    }

    public UserProfileExtensionObject getProfileExtension() {
        return getUserProfile();
    }

    public UserProfileExtensionObject getUserProfileExtension() {
        return getUserProfile();
    }

    /**
     * Keeps the profile: it becomes the current profile when it is the logged-in user's, and is
     * stored under its uid.
     */
    public void saveUserProfile(UserProfileExtensionObject profile, long uid) {
        if (profile == null) {
            return;
        }
        if (uid == getCurrentUid()) {
            engine().setCurrentUserProfileExtensionObject(profile);
        }
        engine().saveUserProfileExtentionObject(profile, uid);
    }

    public void saveUserProfile(UserProfileExtensionObject profile) {
        if (profile != null) {
            saveUserProfile(profile, profile.uid);
        }
    }

    public void updateUserProfile(UserProfileExtensionObject profile) {
        saveUserProfile(profile);
    }

    public void updateProfile(UserProfileExtensionObject profile) {
        saveUserProfile(profile);
    }

    public void setUserProfile(UserProfileExtensionObject profile) {
        saveUserProfile(profile);
    }

    public void setUserProfile(UserProfileExtensionObject profile, long uid) {
        saveUserProfile(profile, uid);
    }

    public void saveProfileExtension(UserProfileExtensionObject profile) {
        saveUserProfile(profile);
    }

    public void updateProfileExtension(UserProfileExtensionObject profile, long uid) {
        saveUserProfile(profile, uid);
    }

    public void syncProfileExtension(UserProfileExtensionObject profile, long uid) {
        saveUserProfile(profile, uid);
    }

    public void refreshUserData(UserProfileExtensionObject profile, long uid) {
        saveUserProfile(profile, uid);
    }

    public void cacheProfile(UserProfileExtensionObject profile) {
        saveUserProfile(profile);
    }

    public void cacheProfile(UserProfileExtensionObject profile, long uid) {
        saveUserProfile(profile, uid);
    }

    /**
     * Whether the certification state is shown for the employee's organization: only for a real
     * (not temporary) organization with known details.
     */
    public boolean isCertificationVisible(OrgEmployeeExtensionObject employee) {
        return employee != null && employee.orgDetail != null && employee.orgDetail.orgId > 0
                && !employee.orgDetail.isTemp;
    }

    /** Whether the employee's organization has passed certification (an auth level above 0). */
    public boolean isCertificationFinished(OrgEmployeeExtensionObject employee) {
        return employee != null && employee.orgDetail != null && employee.orgDetail.authLevel > 0;
    }
}
