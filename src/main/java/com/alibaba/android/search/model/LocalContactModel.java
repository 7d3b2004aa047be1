/*
 * Wraps one phone address-book entry as a search result, supplying its avatar, name, description
 * and identifier and deciding what a tap opens. Both constructors set the model type and choose
 * mode 2, but only the one taking an entry builds the identity object from it. onClick logs the
 * tap and then does one of three things: it opens the profile page by uid, it looks the user up by
 * phone number first when the uid is not positive, or it opens a conversation. It then records the
 * contact in the recommendations and search records. The phone lookup is asynchronous: it shows a
 * loading dialog, and each result or error callback dismisses it before acting.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.service.SearchHistoryManager;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.EventLogger;
import unnamed.IdGenerator;
import unnamed.KeywordHighlighter;
import unnamed.R;
import com.alibaba.android.search.log.SearchLogManager;
import unnamed.ValueUtils;

/**
 * 本地通讯录的兼容Model
 */
public class LocalContactModel extends BaseModel {
    /**
     * The wrapped entry. It is null only after the no-argument constructor, and every reader
     * guards against that; fetchUserProfileByMobile is reached only from inside onClick's null
     * check.
     */
    protected LocalContactObject mLocalContactObject;
    /**
     * Fallback media id for the avatar; a matching entry in friendMobiles overrides it.
     */
    private String mMediaId;
    /**
     * Maps a phone number to a media id. getAvatar looks it up on each call, using the number
     * after removeHighlight as the key.
     */
    private HashMap<String, String> friendMobiles;

    /**
     * 空的构造方法
     */
    public LocalContactModel() {
        this.mLocalContactObject = null;
        setModelType(ModelType.LocalContact);
        setChooseMode(2);
    }

    /**
     * 构造方法
     *
     * @param localContactObject
     */
    public LocalContactModel(LocalContactObject localContactObject) {
        this.mLocalContactObject = localContactObject;
        setModelType(ModelType.LocalContact);
        setChooseMode(2);
        // 设置全局统一的身份证件
        setUserIdentityObject(UserIdentityObject.getUserIdentityObject(localContactObject));
    }

    @Override
    public List<SearchUserIconObject> getAvatar() {
        // Returns an empty list when there is no entry, otherwise exactly one avatar.
        List<SearchUserIconObject> avatarList = new ArrayList<>();
        if (mLocalContactObject != null) {
            SearchUserIconObject avatar = new SearchUserIconObject();
            // The phone number after removeHighlight is used both as the identity object's mobile
            // and as the friendMobiles key.
            String mobile = KeywordHighlighter.removeHighlight(mLocalContactObject.phoneNumber);
            if (mUserIdentityObject != null) {
                // Side effect: every getAvatar call overwrites the identity object's mobile field.
                mUserIdentityObject.mobile = mobile;
            }
            avatar.nick = KeywordHighlighter.removeHighlight(mLocalContactObject.name);
            avatar.mediaId = this.mMediaId;
            // Example: with mMediaId "a" and friendMobiles mapping this number to "b", the avatar
            // gets "b"; with no map or no such key it keeps "a".
            if (this.friendMobiles != null && this.friendMobiles.containsKey(mobile)) {
                avatar.mediaId = this.friendMobiles.get(mobile);
            }
            avatarList.add(avatar);
        }
        return avatarList;
    }

    @Override
    public String getName() {
        // Returns the name as stored, whereas getAvatar's nick has removeHighlight applied.
        return mLocalContactObject != null ? mLocalContactObject.name : null;
    }

    @Override
    public String getDesc(Context context) {
        // Falls back in order: the parent's description, then the raw phone number, then the
        // localized phone-contacts source label. For example, with no parent description and an
        // empty number, the label is returned.
        String desc = super.getDesc(context);
        if (TextUtils.isEmpty(desc)) {
            if (mLocalContactObject != null) {
                desc = mLocalContactObject.phoneNumber;
            }
        }
        if (TextUtils.isEmpty(desc)) {
            desc = context.getString(R.string.dt_search_source_phone_contacts);
        }
        return desc;
    }

    /**
     * 点击头像时打开个人资料页（没有uid时先按手机号查询），
     * 点击其他区域打开会话
     */
    @Override
    public void onClick(Activity context, View view) {
        // Logging runs before the null check, so taps on a model without an entry are still
        // logged.
        markLog();
        EventLogger.logEvent("search_click_type", "type=%s", "mobilecontact");
        if (this.mLocalContactObject != null) {
            // Only the avatar view opens a profile; a null view or any other view id opens a
            // conversation.
            if (view != null && view.getId() == R.id.iv_profile) {
                // When the uid is not positive, the profile cannot be addressed by id, so the
                // phone lookup runs first.
                if (this.mLocalContactObject.uid > 0) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://contacts.example/user/profile.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("user_id", mLocalContactObject.uid);
                            return intent;
                        }
                    });
                } else {
                    fetchUserProfileByMobile(context);
                }
            } else {
                openConversation(context);
            }
            // These run right after navigation or the asynchronous lookup starts, so they see the
            // identity object before any lookup result updates it.
            SearchUtils.addRecommendContact(mUserIdentityObject);
            SearchUtils.addSearchRecord(context, this);
        }
    }

    /**
     * 标记点击日志
     */
    private void markLog() {
        // Logs the tap as contact content at this model's click position.
        SearchLogManager.getInstance().logClick(SearchContentType.CONTACT.getType(), getClickLogPosition(), null);
    }

    /**
     * 获取UserIdentityObject的来源
     *
     * @return UserIdentityObject的来源
     */
    @Override
    protected int getUserIdentityObjectSource() {
        return 1;
    }

    /**
     * Looks up an account by the entry's phone number. When an active profile is found it opens
     * the profile page with that uid. When none is found, or the error code matches, it opens the
     * page with phone and name. Any other error only shows a toast.
     */
    private void fetchUserProfileByMobile(final Activity context) {
        // Kept as final locals because the anonymous callbacks read them after this method
        // returns.
        final String mobile = KeywordHighlighter.removeHighlight(mLocalContactObject.phoneNumber);
        final String name = KeywordHighlighter.removeHighlight(mLocalContactObject.name);
        // The dialog appears only for the base activity type; both onDataReceived and onException
        // dismiss it first.
        showLoadingDialog(context);
        ContactInterface.getInstance().getUserProfileExtensionByMobile(mobile, new com.alibaba.android.dingtalkbase.rpc.ApiEventListener<UserProfileExtensionObject>() {
            @Override
            public void onDataReceived(final UserProfileExtensionObject userProfileExtensionObject) {
                dismissLoadingDialog(context);
                // A null profile, or isActive read as false through getBoolean with default true,
                // takes the phone-and-name branch below.
                if ((userProfileExtensionObject != null) && ValueUtils.getBoolean(userProfileExtensionObject.isActive, true)) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://contacts.example/user/profile.html", new IntentRewriter() {

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("user_id", userProfileExtensionObject.uid);
                            // The source is sent as an enum ordinal, so reordering that enum
                            // changes the value passed.
                            intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.SEARCH.ordinal());
                            return intent;
                        }
                    });
                    // Stores the found uid so the next avatar tap goes straight to the profile by
                    // id and getId returns the uid. The identity object is rebuilt from the
                    // updated entry before the model is added to search history.
                    mLocalContactObject.uid = userProfileExtensionObject.uid;
                    setUserIdentityObject(UserIdentityObject.getUserIdentityObject(mLocalContactObject));
                    SearchHistoryManager.getInstance().addHistory(LocalContactModel.this);
                } else {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://contacts.example/user/profile.html", new IntentRewriter() {

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("user_mobile", mobile);
                            intent.putExtra("user_name", name);
                            intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.SEARCH.ordinal());
                            return intent;
                        }
                    });
                }
            }

            @Override
            public void onProgress(Object o, int i) {
            }

            @Override
            public void onException(String errCode, String errMsg) {
                dismissLoadingDialog(context);
                // This one error code is handled like a missing profile; every other code only
                // shows an error toast.
                if ("11016".equals(errCode)) {
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://contacts.example/user/profile.html", new IntentRewriter() {

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("user_mobile", mobile);
                            intent.putExtra("user_name", name);
                            intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.SEARCH.ordinal());
                            return intent;
                        }
                    });
                } else {
                    DisplayUtils.showErrorToast(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Package-visible and final, unlike showLoadingDialog; both do nothing when the activity is
     * not the base type.
     */
    final void dismissLoadingDialog(Activity context) {
        if (context instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity dingtalkBaseActivity = (DingtalkBaseActivity) context;
            dingtalkBaseActivity.dismissLoadingDialog();
        }
    }

    private void showLoadingDialog(Activity context) {
        if (context instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity dingtalkBaseActivity = (DingtalkBaseActivity) context;
            dingtalkBaseActivity.showLoadingDialog();
        }
    }

    /**
     * Stored by reference and read on each getAvatar call.
     */
    public void setFriendMobiles(HashMap<String, String> friendMobiles) {
        this.friendMobiles = friendMobiles;
    }

    public LocalContactObject getLocalContactObject() {
        return mLocalContactObject;
    }

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String mediaId) {
        this.mMediaId = mediaId;
    }

    @Override
    public String getId() {
        // Example: uid 42 gives "42"; uid 0 with a non-empty name gives generateId(name); no entry
        // or an empty name falls back to the parent's id.
        if (mLocalContactObject != null) {
            if (mLocalContactObject.uid > 0) {
                return String.valueOf(mLocalContactObject.uid);
            } else if (!TextUtils.isEmpty(mLocalContactObject.name)) {
                return IdGenerator.generateId(mLocalContactObject.name);
            }
        }
        return super.getId();
    }
}
