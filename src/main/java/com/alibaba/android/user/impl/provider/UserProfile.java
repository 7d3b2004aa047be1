/*
 * Exposes two hub-callable methods that return user profile data as plain maps. contactWithUids
 * looks up profiles for a list of uids, either through getUserProfileList or only from the local
 * store, and answers asynchronously through a listener. myContact reads the current user's
 * extended profile synchronously. Both build their maps through convertUserProfileObject2Map, and
 * the extension variant adds a stored study number and permission flags. Results reach the
 * ServiceCallback through onSuccess wrapped in a Response, and failures through onError with an
 * int code.
 */
package com.alibaba.android.user.impl.provider;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.utils.UserLogUtil;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/internal/profile", group = "user")
public class UserProfile implements IService {

    private static final String TAG = UserProfile.class.getSimpleName();
    /**
     * Code passed to onError when there is no current uid or when an exception code string cannot
     * be parsed as an int.
     */
    private static final int UNKNOWN_ERROR_CODE = 3;

    @Method(name = "contactWithUids")
    public static void contactWithUids(Map<String, Object> params, final ServiceCallback callback) {
        // The cast checks only that the value is an ArrayList. Its elements are not checked here.
        ArrayList<Long> uids = (ArrayList<Long>) params.get("uids");
        // Callers must supply a non-null Boolean under "async", because it is unboxed to choose
        // the lookup path below.
        Boolean isOnline = (Boolean) params.get("async");
        // One listener serves both lookup paths. It turns the profile list or the error into the
        // hub callback's form.
        ApiEventListener<List<UserProfileObject>> err = new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onException(String code, String msg) {
                UserLogUtil.d(TAG, StringUtils.getAppendString("contactWithUids onException, code =  ", code, " ,msg =  ", msg));
                int errCode;
                try {
                    // Error codes arrive as strings. For example, "404" is passed on as 404, while
                    // a non-numeric code such as "abc" falls back to UNKNOWN_ERROR_CODE (3).
                    errCode = Integer.parseInt(code);
                } catch (Throwable e) {
                    errCode = UNKNOWN_ERROR_CODE;
                    UserLogUtil.e(TAG, e.toString());
                    TraceUtils.trace(TAG, TAG, "string.format throw exception, code=" + code + ",msg=" + msg);
                }
                callback.onError(errCode, msg);
            }

            @Override
            public void onDataReceived(List<UserProfileObject> data) {
                List<Map<String, Object>> result = new ArrayList<>();
                // A null or empty result still counts as success and is answered with an empty
                // list.
                if (data != null && data.size() > 0) {
                    for (UserProfileObject item : data) {
                        result.add(convertUserProfileObject2Map(item));
                    }
                }
                UserLogUtil.d(TAG, StringUtils.getAppendString("contactWithUids result = ", result.toString()));
                callback.onSuccess(Response.newInstance(result));
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };
        // true uses getUserProfileList; false restricts the lookup to locally stored profiles.
        if (isOnline) {
            UserProfileImpl.getInstance().getUserProfileList(uids, err);
        } else {
            UserProfileImpl.getInstance().getUserProfileListOnlyLocal(uids, err);
        }
    }

    @Method(name = "myContact")
    public static void myContact(Map<String, Object> params, final ServiceCallback callback) {
        // A current uid of 0 is treated as no user. The method replies with an error and skips
        // reading the profile.
        if (UserEngine.getInstance().getCurrentUid() == 0) {
            UserLogUtil.d(TAG, "myContact CurrentUid = 0 ");
            callback.onError(UNKNOWN_ERROR_CODE, "Can not read Uid");
            return;
        }
        UserProfileExtensionObject myProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        Map<String, Object> result = convertUserProfileExtensionObject2Map(myProfile);
        UserLogUtil.d(TAG, StringUtils.getAppendString("myContact result = ", result.toString()));
        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * Maps the gender string to an int: "M" gives 1 and "F" gives 2. Null, empty or any other
     * value gives 0. The comparison is case-sensitive, so "m" gives 0.
     */
    private static int convertGender(String g) {
        int gender = 0;
        if (!TextUtils.isEmpty(g)) {
            if (TextUtils.equals("M", g)) {
                gender = 1;
            } else if (TextUtils.equals("F", g)) {
                gender = 2;
            }
        }
        return gender;
    }

    /**
     * Starts from the base profile map and adds a "xuexiUser" map holding the study number read
     * from user preferences. The "permission" map with five flags is added only when
     * userPermissionObject is non-null; otherwise that key is absent.
     */
    private static Map<String, Object> convertUserProfileExtensionObject2Map(UserProfileExtensionObject item) {
        Map<String, Object> temp = convertUserProfileObject2Map(item);
        String studyNum = PreferenceUtils.getUserString("sp_my_profile_study_num");
        Map<String, Object> xuexi = new HashMap<>();
        xuexi.put("studyNum", studyNum);
        temp.put("xuexiUser", xuexi);
        if (item.userPermissionObject != null) {
            Map<String, Object> permissionMap = new HashMap<>();
            permissionMap.put("canBeSentMsg", item.userPermissionObject.canBeSentMsg);
            permissionMap.put("canBeSendConference", item.userPermissionObject.canBeSendConference);
            permissionMap.put("canBeSentFriendRequest", item.userPermissionObject.canBeSentFriendRequest);
            permissionMap.put("couldCreateOrg", item.userPermissionObject.couldCreateOrg);
            permissionMap.put("couldShowMobile", item.userPermissionObject.couldShowMobile);
            temp.put("permission", permissionMap);
        }
        return temp;
    }

    /**
     * Copies the profile fields into a map, renaming several keys: stateCode becomes countryCode,
     * realName becomes name, city becomes address, alias becomes remarkName and extension becomes
     * extensionStr.
     */
    private static Map<String, Object> convertUserProfileObject2Map(UserProfileObject item) {
        Map<String, Object> contact = new HashMap<>();
        contact.put("uid", item.uid);
        contact.put("nick", item.nick);
        contact.put("nickPinyin", item.nickPinyin);
        contact.put("avatarMediaId", item.avatarMediaId);
        contact.put("countryCode", item.stateCode);
        contact.put("mobile", item.mobile);
        contact.put("name", item.realName);
        contact.put("gender", convertGender(item.gender));
        Date date = item.dob;
        // A null dob is reported as 0 rather than left out.
        contact.put("birthdayValue", date != null ? date.getTime() : 0);
        contact.put("address", item.city);
        contact.put("remarkName", item.alias);
        List<AuthOrgObject> authOrgList = item.authOrgs;
        List<Map<String, Object>> list = new ArrayList<>();
        // For each org, the "orgId" key takes originalOrgId, while "encryptedOrgId" takes the
        // orgId field. "authOrgs" is always present and is an empty list when there are no orgs.
        if (authOrgList != null && authOrgList.size() > 0) {
            for (AuthOrgObject org : authOrgList) {
                Map<String, Object> authOrg = new HashMap<>();
                authOrg.put("orgId", org.originalOrgId);
                authOrg.put("encryptedOrgId", org.orgId);
                authOrg.put("corpId", org.corpId);
                authOrg.put("orgName", org.orgName);
                list.add(authOrg);
            }
        }
        contact.put("authOrgs", list);
        contact.put("orgIdList", item.orgIdList);
        contact.put("extensionStr", item.extension);

        // Encodes the uid as the sequence of a JPG-type media id. If encoding throws or yields an
        // empty string, "uidMediaId" is left out instead of being set to null.
        String uidWithMediaId = null;
        MediaId mediaId = new MediaId(MediaType.IMAGE_JPG);
        mediaId.setSequence(item.uid);
        try {
            uidWithMediaId = MediaIdManager.transferToMediaIdFrom(mediaId);
        } catch (MediaIdEncodingException e) {
            UserLogUtil.e(TAG, StringUtils.getAppendString("myContact transferToMediaIdFrom is error =  ", e.getMessage()));
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(uidWithMediaId)) {
            contact.put("uidMediaId", uidWithMediaId);
        }
        return contact;
    }

    /**
     * Hub lifecycle hook; this service keeps no state to set up.
     */
    @Override
    public void init(Context context) {
    }
}
