/*
 * Search result model for a contact backed by a UserProfileObject. It turns the profile into the
 * avatar, name, two description lines, id and presence status shown for a result. The description
 * lines depend on the ContactSource set from getContactSource(), choosing between an organisation
 * name, the nick and contact-origin labels in a fixed order. A click logs the event, opens the
 * user profile page carrying the uid, and records the contact as a recommended contact and in
 * search history. Each method with a string key first defers to an installed runtime replacement
 * when AndroidInstantRuntime.support reports one.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.ContactSource;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class FriendModel extends BaseModel {
    private transient static IpChange $ipChange;

    /**
     * Stays null when the model is built through the no-arg constructor. Every getter checks it
     * and falls back to an empty value or the superclass result.
     */
    protected UserProfileObject mUserProfileObject = null;

    /**
     * Leaves the profile and identity unset; subclasses assign mUserProfileObject and the identity
     * themselves.
     */
    public FriendModel() {
        super();
        setModelType(ModelType.Friend);
        setChooseMode(2);
    }

    @Override
    public List<SearchUserIconObject> getAvatar() {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46323")) {
            return (List<SearchUserIconObject>) FriendModel.$ipChange.ipc$dispatch("46323", new Object[]{this});
        }
        // Returns an empty list, not null, when there is no profile. Otherwise the list has one
        // entry: its nick is the default avatar text built from the profile nick after
        // HighlightUtil.getRealString, and its mediaId is the profile's avatar media id.
        List<SearchUserIconObject> list = new ArrayList<SearchUserIconObject>();
        UserIconObject iconObject = new SearchUserIconObject();
        if (mUserProfileObject == null) {
            return list;
        }
        iconObject.nick = StringUtils.getDefaultAvatarAlt(HighlightUtil.getRealString(mUserProfileObject.nick));
        iconObject.mediaId = mUserProfileObject.avatarMediaId;
        list.add((SearchUserIconObject)iconObject);
        return list;
    }

    @Override
    public String getName() {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46407")) {
            return (String) FriendModel.$ipChange.ipc$dispatch("46407", new Object[]{this});
        }
        // The alias wins over the nick: alias "Boss" and nick "Li" give "Boss". With neither set,
        // the result is an empty string rather than null.
        if (mUserProfileObject != null && !TextUtils.isEmpty(mUserProfileObject.alias)) {
            return mUserProfileObject.alias;
        } else if (mUserProfileObject != null && !TextUtils.isEmpty(mUserProfileObject.nick)) {
            return mUserProfileObject.nick;
        }
        return "";
    }

    @Override
    public String getDesc(Context context) {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46335")) {
            return (String) FriendModel.$ipChange.ipc$dispatch("46335", new Object[]{this, context});
        }
        // The organisation line is used only when the hit came through an organisation-name search
        // and the profile has a non-empty org name. The result is the localized prefix followed by
        // the org name; otherwise the superclass description is used.
        if (mUserProfileObject != null && getContactSource().contains(ContactSource.OrgNameSearch)) {
            AuthOrgObject authOrgObject = mUserProfileObject.orgInfo;
            if (authOrgObject != null && !TextUtils.isEmpty(authOrgObject.orgName)) {
                return context.getString(R.string.st_search_source_friend_st_org)
                        + mUserProfileObject.orgInfo.orgName;
            }
        }
        return super.getDesc(context);
    }

    @Override
    public String getDesc2(Context context) {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46343")) {
            return (String) FriendModel.$ipChange.ipc$dispatch("46343", new Object[]{this, context});
        }
        // Order of choice: the superclass text if it is non-empty, otherwise the prefixed nick.
        // The nick is used only when an alias is also set, because getName then returns the alias,
        // so the nick shown here never repeats the name.
        String desc2 = super.getDesc2(context);
        if (!TextUtils.isEmpty(desc2)) {
            return desc2;
        } else if (mUserProfileObject != null
                && !TextUtils.isEmpty(mUserProfileObject.alias)
                && !TextUtils.isEmpty(mUserProfileObject.nick)) {
            return context.getString(R.string.nick_prefix) + mUserProfileObject.nick;
        } else {
            DDStringBuilder ddStringBuilder = new DDStringBuilder();
            // Source labels: the common-contact label alone; or that label plus ", " and the
            // friends label when both sources are present; or just the friends label for Friend or
            // OrgNameSearch. With none of these sources the result is an empty string.
            if (getContactSource().contains(ContactSource.CommonContact)) {
                ddStringBuilder.append(context.getString(R.string.dt_search_source_common_contact));
                if (getContactSource().contains(ContactSource.Friend)) {
                    ddStringBuilder.append(", ");
                    ddStringBuilder.append(context.getString(R.string.dt_search_source_dingtalk_friends));
                }
            } else if (getContactSource().contains(ContactSource.Friend)
                    || getContactSource().contains(ContactSource.OrgNameSearch)) {
                ddStringBuilder.append(context.getString(R.string.dt_search_source_dingtalk_friends));
            }
            return ddStringBuilder.toString();
        }
    }


    @Override
    protected int getUserIdentityObjectSource() {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46419")) {
            return (Integer) FriendModel.$ipChange.ipc$dispatch("46419", new Object[]{this});
        }
        // Fixed source value handed to the superclass; subclasses inherit it unchanged.
        return 2;
    }

    @Override
    public String getId() {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46352")) {
            return (String) FriendModel.$ipChange.ipc$dispatch("46352", new Object[]{this});
        }
        // Uses the profile uid only when it is positive. A zero or negative uid, or a missing
        // profile, falls back to the superclass id.
        if (mUserProfileObject != null && mUserProfileObject.uid > 0) {
            return String.valueOf(mUserProfileObject.uid);
        }
        return super.getId();
    }

    @Override
    public PersonStatusObject getPersonStatus() {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46411")) {
            return (PersonStatusObject) FriendModel.$ipChange.ipc$dispatch("46411", new Object[]{this});
        }
        if (mUserProfileObject == null) {
            return null;
        }
        // Returns null when there is no profile; otherwise the status comes from the contact
        // interface implementation.
        return ContactInterface.getInterfaceImpl().getPersonStatusObject(mUserProfileObject);
    }

    @Override
    public void onClick(Activity activity, View view) {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46434")) {
            FriendModel.$ipChange.ipc$dispatch("46434", new Object[]{this, activity, view});
            return;
        }
        // The click is logged before the null check, so it is recorded even when there is no
        // profile to open.
        markLog();
        if (this.mUserProfileObject == null) {
            return;
        }
        // Navigation happens only when the view is non-null. A null view skips the profile page
        // but still records the recommended contact and search history below.
        if (view != null) {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR"))
                    .from(activity).to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                        private transient static IpChange $ipChange;
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            if (AndroidInstantRuntime.support($ipChange, "46306")) {
                                return (Intent) $ipChange.ipc$dispatch("46306", new Object[] { this, intent });
                            }
                            // The uid is read when the intent is rewritten, from the outer model's
                            // profile at that moment.
                            intent.putExtra("user_id", FriendModel.this.mUserProfileObject.uid);
                            return intent;
                        }
                    });
        }
        // Uses the identity that the profile constructor derived from the same profile.
        SearchUtils.addRecommendContact(this.mUserIdentityObject);
        SearchUtils.addSearchRecord(activity, this);
    }

    private void markLog() {
        if (AndroidInstantRuntime.support(FriendModel.$ipChange, "46430")) {
            FriendModel.$ipChange.ipc$dispatch("46430", new Object[]{this});
            return;
        }
        // Logged as a contact click at getClickLogPosition(), with the last two arguments fixed at
        // null and -1.
        SearchLogManager.getInstance().clickModeEvent(
                SearchContentType.CONTACT.getType(),
                getClickLogPosition(), null, -1);
    }

    /**
     * Sets the same model type and choose mode as the no-arg constructor, and also sets an
     * identity derived from the profile. The superclass no-arg constructor still runs implicitly
     * first.
     */
    public FriendModel(UserProfileObject userProfileObject) {
        mUserProfileObject = userProfileObject;
        setModelType(ModelType.Friend);
        setChooseMode(2);
        setUserIdentityObject(UserIdentityObject.getUserIdentityObject(userProfileObject));
    }

}
