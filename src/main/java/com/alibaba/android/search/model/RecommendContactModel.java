/*
 * Wraps a recommended contact (a UserIntimacyPushObject) as a search list model, used directly and
 * as the base of the choose-single and choose-multi variants. init stores the push object and
 * derives the user identity from it. A UserProfileObject can be attached later; it supplies person
 * status and user type. When the profile's org list does not confirm the pushed org, it also
 * rewrites the push object's org data and stores it in RecommendCache. A click opens either the
 * profile or a conversation.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.PersonStatusObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.syn.cache.RecommendCache;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * RecommendContactModel for recommended contact items
 */
public class RecommendContactModel extends BaseModel {

    /**
     * Default constructor
     */
    public RecommendContactModel() {
        // The push object stays null until init or setUserIntimacyPushObject is called; subclasses
        // call this and then overwrite the type and choose mode before init.
        setModelType(ModelType.RecommendContact);
        setChooseMode(2);
    }

    /**
     * Constructor with UserIntimacyPushObject
     *
     * @param userIntimacyPushObject UserIntimacyPushObject
     */
    public RecommendContactModel(UserIntimacyPushObject userIntimacyPushObject) {
        this();

        init(userIntimacyPushObject);
    }

    /**
     * get final txt to display
     */
    private String getFinalName(String src) {
        String target = HighlightUtil.highlightAbstract(src, mKeyword);

        return target;
    }

    @Override
    public List<SearchUserIconObject> getAvatar() {
        if (mUserIntimacyPushObject == null) {
            return null;
        }

        List<SearchUserIconObject> images = new ArrayList<SearchUserIconObject>();
        SearchUserIconObject icon = new SearchUserIconObject();
        // The avatar text uses the plain nick even when an alias exists, unlike getName.
        icon.mediaId = mUserIntimacyPushObject.avatar;
        icon.nick = HighlightUtil.getRealString(mUserIntimacyPushObject.nick);

        images.add(icon);

        return images;
    }

    @Override
    public String getDesc(Context context) {
        String desc = "";

        if (mUserIntimacyPushObject == null) {
            return desc;
        }

        // A department name takes precedence: org "Acme" and department "Sales" are joined around
        // "-", and a null or empty org leaves just "Sales". With no department, the org name alone
        // (or "") is returned, without highlighting.
        if (!TextUtils.isEmpty(mUserIntimacyPushObject.depName)) {
            StringBuilder xStringBuilder = new StringBuilder();
            xStringBuilder.append(mUserIntimacyPushObject.orgName != null ? mUserIntimacyPushObject.orgName : "");
            String xString = xStringBuilder.toString();
            desc = StringUtils.getAppendString(!TextUtils.isEmpty(xString) ? StringUtils.getAppendString(xString, "-") : xString, mUserIntimacyPushObject.depName);
        } else if (!TextUtils.isEmpty(mUserIntimacyPushObject.orgName)) {
            desc = mUserIntimacyPushObject.orgName;
        }

        return desc;
    }

    @Override
    public String getDesc2(Context context) {
        String desc = "";

        if (mUserIntimacyPushObject != null) {
            // The employee name becomes "" once setUserProfileObject treats the user as resigned.
            desc = getFinalName(mUserIntimacyPushObject.empName);
        }

        return desc;
    }

    @Override
    public String getId() {
        // Yields "0" when no push object is set, since getUid falls back to 0.
        return String.valueOf(getUid());
    }

    @Override
    public String getName() {
        if (mUserIntimacyPushObject == null) {
            return "";
        }

        if (!TextUtils.isEmpty(mUserIntimacyPushObject.alias)) {
            return getFinalName(mUserIntimacyPushObject.alias);
        }
        return getFinalName(mUserIntimacyPushObject.nick);
    }

    @Override
    public PersonStatusObject getPersonStatus() {
        if (mUserProfileObject == null) {
            return null;
        }

        return ContactInterface.getInterfaceImpl().
                getPersonStatusObject(mUserProfileObject);
    }

    @Override
    protected int getUserIdentityObjectSource() {
        return 0;
    }

    public long getUid() {
        if (mUserIntimacyPushObject != null) {
            return mUserIntimacyPushObject.uid;
        }
        return 0;
    }

    public UserIntimacyPushObject getUserIntimacyPushObject() {
        return mUserIntimacyPushObject;
    }

    /**
     * init Model by UserIntimacyPushObject
     *
     * @param userIntimacyPushObject
     */
    protected void init(UserIntimacyPushObject userIntimacyPushObject) {
        setUserIntimacyPushObject(userIntimacyPushObject);
    }

    @Override
    public void onClick(Activity activity, View clickView) {
        // The click is logged before validation. Taps on rows without a push object, or with a uid
        // of 0 or below, still count as CHAT clicks but do nothing else.
        markLog();
        if (mUserIntimacyPushObject == null || mUserIntimacyPushObject.uid <= 0) {
            return;
        }
        // Only the profile icon view opens the profile page with user and org ids; any other view,
        // including a null clickView, opens a conversation.
        if (clickView != null && clickView.getId() == R.id.iv_profile) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(activity).to("https://qr.app.example/user/profile.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("user_id", mUserIntimacyPushObject.uid);
                    intent.putExtra("org_id", mUserIntimacyPushObject.orgId);
                    return intent;
                }
            });
        }
        else
        {
            openConversation(activity);
        }
        // A valid click is added to search history on either path.
        SearchUtils.addSearchRecord(activity, this);
    }

    @Override
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setUserIntimacyPushObject(UserIntimacyPushObject userIntimacyPushObject) {
        // The identity is rederived on each set so it matches the new push object, including a
        // null one.
        mUserIntimacyPushObject = userIntimacyPushObject;
        setUserIdentityObject(UserIntimacyPushObject.getUserIdentityObject(mUserIntimacyPushObject));
    }

    public void setUserProfileObject(UserProfileObject userProfileObject) {
        mUserProfileObject = userProfileObject;

        // The user is treated as resigned when the profile has no org list, or when the pushed
        // orgId is positive but not in that list. For example, orgId 5 with list [7, 9] moves the
        // push object to org 7 and blanks the department, org and employee names; an empty list
        // sets orgId 0. The rewritten object is written to RecommendCache and traced with a
        // digested uid.
        if (mUserProfileObject != null && mUserIntimacyPushObject != null
            && !(mUserProfileObject.orgIdList != null
                && (mUserIntimacyPushObject.orgId <= 0 || mUserProfileObject.orgIdList.contains(mUserIntimacyPushObject.orgId))))
        {
            // user is resigned
            mUserIntimacyPushObject.orgId = mUserProfileObject.orgIdList != null && !mUserProfileObject.orgIdList.isEmpty() ? mUserProfileObject.orgIdList.get(0) : 0L;
            mUserIntimacyPushObject.depName = "";
            mUserIntimacyPushObject.orgName = "";
            mUserIntimacyPushObject.empName = "";
            RecommendCache.getInstance().addUser(mUserIntimacyPushObject);
            SearchTraceUtils.traceRecommend("setUserProfileObject: resigned user " + DigestUtils.getSimpleEncryptId(mUserProfileObject.uid));
        }

        // mUserType follows the latest non-null profile; a null profile leaves it unchanged.
        if (mUserProfileObject != null) {
            mUserType = mUserProfileObject.userType;
        }
    }

    /**
     * log the click event
     */
    private void markLog() {
        SearchLogManager.getInstance().clickModeEvent(SearchContentType.CHAT.getType(), getClickLogPosition(), null, -1);
    }

    /**
     * Null until setUserProfileObject is given a profile; getPersonStatus depends on it.
     */
    protected UserProfileObject mUserProfileObject;
    /**
     * Source of all display data; setUserProfileObject may change its org fields in place.
     */
    protected UserIntimacyPushObject mUserIntimacyPushObject;
}
