/*
 * Adapts an organization-directory search hit (an OrgNodeItemObject) to the search list's
 * BaseModel contract. The constructor fixes the model type, choose mode, identity and user type up
 * front. The display getters then read the wrapped node on each call, preferring org-specific
 * employee fields and falling back to the user profile, and highlight names and descriptions with
 * the current keyword. A click opens the user's profile page with user, staff and org ids, then
 * records the contact as a recommendation and the model in search history.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * OrgContactModel for org contact items
 */
public class OrgContactModel extends BaseModel {


    /**
     * The node must be non-null because its fields are read directly. This type passes choose mode
     * 2, where the choose-single and choose-multi recommendation models pass 1 and 0. mUserType is
     * left untouched when the node has no user profile.
     */
    public OrgContactModel(OrgNodeItemObject orgNodeItemObject) {
        this.mOrgNodeItemObject = orgNodeItemObject;
        setModelType(ModelType.OrgContact);
        setChooseMode(2);
        UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(orgNodeItemObject);
        setUserIdentityObject(userIdentityObject);
        if (orgNodeItemObject.userProfileObject != null) {
            mUserType = orgNodeItemObject.userProfileObject.userType;
        }
        setRecallSearchResult(SearchUtils.isRecallSearchResults(orgNodeItemObject.searchCallbackMode));
    }

    /**
     *
     * get the name of the first department that has a non-empty name
     *
     * @return the department name, or null if there is none
     */
    private String getDeptName()
    {

        // employeeObject is read without a null check, so callers must ensure it is set; getDesc
        // and onClick both test it first. Null or empty-named entries are skipped, so for [null,
        // "", "Sales", "QA"] the result is "Sales".
        List<OrgDeptObject> orgDeptObjectList = mOrgNodeItemObject.employeeObject.deptList;
        if (orgDeptObjectList != null && orgDeptObjectList.size() > 0)
        {
            for (int i = 0; i < orgDeptObjectList.size(); i++)
            {
                OrgDeptObject orgDeptObject = orgDeptObjectList.get(i);
                if (orgDeptObject != null && !TextUtils.isEmpty(orgDeptObject.deptName))
                {
                    return orgDeptObject.deptName;
                }
            }
        }
        return null;
    }

    @Override
    public List<SearchUserIconObject> getAvatar() {
        if (mOrgNodeItemObject == null) {
            return null;
        }
        List<SearchUserIconObject> images = new ArrayList<SearchUserIconObject>();

        String nick = null;
        // When the node exists, a one-element list is returned. The media id comes from the user
        // profile whenever one is present, even if that id is empty, and only otherwise from the
        // employee's org avatar. The nick follows the order profile nick, then org nick name, then
        // org user name, each stripped of highlight markup.
        SearchUserIconObject icon = new SearchUserIconObject();
        UserProfileObject userProfileObject = mOrgNodeItemObject.userProfileObject;
        if (userProfileObject != null) {
            icon.mediaId = mOrgNodeItemObject.userProfileObject.avatarMediaId;
        } else if (mOrgNodeItemObject.employeeObject != null) {
            icon.mediaId = mOrgNodeItemObject.employeeObject.orgAvatarMediaId;
        }
        if (userProfileObject != null && !TextUtils.isEmpty(userProfileObject.nick)) {
            nick = HighlightUtil.getRealString(mOrgNodeItemObject.userProfileObject.nick);
        } else if (mOrgNodeItemObject.employeeObject != null) {
            if (!TextUtils.isEmpty(mOrgNodeItemObject.employeeObject.orgNickName)) {
                nick = HighlightUtil.getRealString(mOrgNodeItemObject.employeeObject.orgNickName);
            } else if (!TextUtils.isEmpty(mOrgNodeItemObject.employeeObject.orgUserName)) {
                nick = HighlightUtil.getRealString(mOrgNodeItemObject.employeeObject.orgUserName);
            }
        }

        // nick may still be null here when no source had a name; getDefaultAvatarAlt receives it
        // as is.
        icon.nick = StringUtils.getDefaultAvatarAlt(nick);

        images.add(icon);

        return images;
    }

    @Override
    public String getDesc(Context context) {
        String desc = null;
        if (mOrgNodeItemObject != null && mOrgNodeItemObject.employeeObject != null) {
            String orgName = mOrgNodeItemObject.employeeObject.orgName;
            String deptName = getDeptName();
            // Without a department name, the raw org name is returned unhighlighted and may be
            // null or empty.
            if (TextUtils.isEmpty(deptName))
            {
                return orgName;
            }
            StringBuilder xStringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(orgName)) {
                xStringBuilder.append(orgName);
            }
            // xString holds the org name, or is empty when there is no org name. In that case
            // only the department name is used.
            String xString = xStringBuilder.toString();
            // The "-" separator is added only after a non-empty org name. Org "Acme" with
            // department "Sales" gives the two joined around "-", while an empty org leaves just
            // "Sales"; the result is then keyword-highlighted.
            String appendString = StringUtils.getAppendString(!TextUtils.isEmpty(xString) ? StringUtils.getAppendString(xString, "-") : xString, deptName);

            return SearchUtils.highlightAbstract(appendString, getKeyword());
        }

        return desc;
    }

    @Override
    public String getDesc2(Context context) {
        String desc = null;
        // Without a hit field this returns null.
        if (mOrgNodeItemObject != null && mOrgNodeItemObject.hitField != null) {
            return SearchUtils.highlightHitField(mOrgNodeItemObject.hitField, getKeyword());
        }

        return desc;
    }

    @Override
    public String getId() {
        // A uid of zero or below is treated as absent, and the base class id is used instead.
        if (mOrgNodeItemObject != null && mOrgNodeItemObject.employeeObject != null
                && mOrgNodeItemObject.employeeObject.uid > 0) {
            return String.valueOf(mOrgNodeItemObject.employeeObject.uid);
        }

        return super.getId();
    }

    @Override
    public String getName() {
        // Names are preferred in the order org nick name, then profile nick, then org user name.
        // For example, an empty org nick with profile nick "Li" gives "Li". An empty result is
        // returned without highlighting.
        if (mOrgNodeItemObject != null && mOrgNodeItemObject.employeeObject != null) {
            String name = mOrgNodeItemObject.employeeObject.orgUserName;
            if (!TextUtils.isEmpty(mOrgNodeItemObject.employeeObject.orgNickName)) {
                name = mOrgNodeItemObject.employeeObject.orgNickName;
            } else if (mOrgNodeItemObject.userProfileObject != null &&
                    !TextUtils.isEmpty(mOrgNodeItemObject.userProfileObject.nick)) {
                name = mOrgNodeItemObject.userProfileObject.nick;
            }
            if (TextUtils.isEmpty(name)) {
                return name;
            }

            return SearchUtils.highlightAbstract(name, getKeyword());
        }

        return null;
    }

    @Override
    public PersonStatusObject getPersonStatus() {
        // Status needs both the profile and the employee's orgId, so if either is missing the
        // result is null.
        if (mOrgNodeItemObject != null && mOrgNodeItemObject.employeeObject != null &&
                mOrgNodeItemObject.userProfileObject != null) {
            return ContactInterface.getInterfaceImpl().
                    getPersonStatusObject(mOrgNodeItemObject.userProfileObject, mOrgNodeItemObject.employeeObject.orgId);
        }

        return null;
    }

    @Override
    protected int getUserIdentityObjectSource() {
        return 0;
    }

    @Override
    public void onClick(Activity activity, View clickView) {
        if (mOrgNodeItemObject != null && mOrgNodeItemObject.employeeObject != null) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            // The rewriter reads the ids from the node when the intent is built. fr_source carries
            // the ORG_CONTACT ordinal as the friend-request origin.
            navigator.from(activity).to("https://qr.app.example/user/profile.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("user_id", mOrgNodeItemObject.employeeObject.uid);
                    intent.putExtra("staff_id", mOrgNodeItemObject.employeeObject.orgStaffId);
                    intent.putExtra("org_id", mOrgNodeItemObject.employeeObject.orgId);
                    intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.ORG_CONTACT.ordinal());
                    return intent;
                }
            });
            // After navigation starts, the contact is stored as a recommendation with its first
            // named department, and this model is added to search history; none of this runs when
            // employeeObject is null.
            String deptName = getDeptName();
            SearchUtils.addRecommendContact(mUserIdentityObject, deptName);
            SearchUtils.addSearchRecord(activity, this);
        }
    }

    private void markLog() {
        // Logs a CONTACT click with the base model's click position and module position.
        SearchLogManager.getInstance().clickModeEvent(SearchContentType.CONTACT.getType(), getClickLogPosition(), null, getMoudlePos());
    }
}
