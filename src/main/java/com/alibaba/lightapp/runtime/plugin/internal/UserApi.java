/*
 * Exposes synchronous plugin actions that read the signed-in user's account and organization data
 * from user-base services and return it to a light app as JSON. Each action builds its own
 * JSONObject and wraps it in an ActionResponse with OK status, or ERROR when building fails;
 * several use buildErrorResult with code 3 for JSON errors. myProfile combines the private
 * helpers: rasUid encrypts the numeric uid with an RSA public key from a secure store, and
 * buildWatermarkInfo turns a watermark result into a style block. getRole checks the requested
 * corpId against the one bound to the page's permission session before looking up the role.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.WaterHelper;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.lightapp.runtime.plugin.biz.User;
import com.alibaba.lightapp.runtime.plugin.util.AuthTicketEncryptUtils;
import com.alibaba.wukong.auth.WKAuthProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.security.SecurityKV;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends Plugin {
    /**
     * Patch hook checked at the start of every method; when it supports a method's key, that
     * method forwards to it instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Same key string that selectedOrgInfo reads from user preferences to find the selected
     * organization.
     */
    public static final String SP_KEY_CURRENT_ORG_ID_KEY = "current_org_id_key";

    /**
     * Only content and columnspacing come from waterResult; every other style value is a constant.
     * putOpt skips null values, so a null waterText leaves content out. A JSONException is printed
     * and the partly filled object is still returned, so callers never see an exception.
     */
    private JSONObject buildWatermarkInfo(WaterHelper.WaterResult waterResult) {
        if (AndroidInstantRuntime.support($ipChange, "74227")) {
            return (JSONObject) $ipChange.ipc$dispatch("74227", new Object[]{this, waterResult});
        }
        JSONObject watermarkInfo = new JSONObject();
        try {
            watermarkInfo.putOpt("content", waterResult.waterText);
            JSONObject style = new JSONObject();
            // The style object is attached before it is filled; the later puts still show up
            // because watermarkInfo holds the same instance.
            watermarkInfo.putOpt("style", style);
            style.putOpt("alpha", 0.08);
            style.putOpt("textSize", 14);
            style.putOpt("textcolor", "#191F25");
            style.putOpt("linespacing", 39);
            // fontPadding is in pixels and is converted to dp, while the other sizes are written
            // as fixed numbers.
            style.putOpt("columnspacing", ResHelper.pxToDpI(waterResult.fontPadding));
            style.putOpt("backgroundcolor", "#FFFFFF");
            style.putOpt("rotationangle", 22);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return watermarkInfo;
    }

    /**
     * Encrypts the decimal uid string with RSA and PKCS#1 padding and returns the result as Base64
     * without line breaks. The public key is read from SecurityKV under encrypt_uid_key as
     * Base64-encoded X.509 data. Any failure, such as a missing key, bad encoding or a cipher
     * error, is traced and an empty string is returned, so myProfile reports an empty encUid
     * instead of failing.
     */
    private String rasUid() {
        if (AndroidInstantRuntime.support($ipChange, "74255")) {
            return (String) $ipChange.ipc$dispatch("74255", new Object[]{this});
        }
        try {
            String uid = String.valueOf(MainModuleInterface.getInterfaceImpl().getUid());
            RSAPublicKey publicK = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(SecurityKV.getInfo("encrypt_uid_key"), Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            return Base64.encodeToString(cipher.doFinal(String.valueOf(uid).getBytes()), Base64.NO_WRAP);
        } catch (Exception e) {
            TraceUtils.trace("lightapp", "uid enc err: " + e.getMessage());
        }
        return "";
    }

    /**
     * Builds one JSON entry for each non-null organization of the current user; a missing profile
     * or org list still gives OK with an empty organizations array. Booleans are sent as the
     * integers 1 or 0. authLevel, canManage and the industry fields appear only when orgDetail is
     * present, openInvite only when its settings are also present, and roles only when the role
     * list exists.
     */
    @PluginAction(async = false)
    public ActionResponse allOrganizations(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "74215")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74215", new Object[]{this, request});
        }
        ActionResponse actionResponse;
        try {
            JSONObject res = new JSONObject();
            UserProfileExtensionObject userProfileObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            List<OrgEmployeeExtensionObject> orgEmployeeExtensionObjectList;
            JSONArray orgArray = new JSONArray();
            // The assignment inside the condition reads orgEmployees only after the profile is
            // known to be non-null; the loop runs only when both are non-null.
            if (!(userProfileObject == null || (orgEmployeeExtensionObjectList = userProfileObject.orgEmployees) == null)) {
                for (OrgEmployeeExtensionObject extensionObject : orgEmployeeExtensionObjectList) {
                    if (extensionObject != null) {
                        JSONObject orgData = new JSONObject();
                        orgData.put("orgId", extensionObject.orgId);
                        orgData.put("orgName", extensionObject.orgName);
                        orgData.put("logoMediaId", extensionObject.orgAvatarMediaId);
                        if (extensionObject.orgDetail != null) {
                            orgData.put("authLevel", extensionObject.orgDetail.authLevel);
                            orgData.put("canManage", extensionObject.orgDetail.managePermission ? 1 : 0);
                        }
                        if (extensionObject.roles != null) {
                            JSONArray roleArray = new JSONArray();
                            for (Integer role : extensionObject.roles) {
                                // Null roles are skipped, so the roles array can be shorter than
                                // the source list.
                                if (role != null) {
                                    roleArray.put(ConvertVoUtil.convertInteger(role));
                                }
                            }
                            orgData.put("roles", roleArray);
                        }

                        if (extensionObject.orgDetail != null) {
                            orgData.put("industryCode", extensionObject.orgDetail.industryCode);
                            orgData.put("industryDesc", extensionObject.orgDetail.industryDesc);
                            OrganizationSettingsObject settingsObject = extensionObject.orgDetail.settingsObject;
                            if (settingsObject != null) {
                                orgData.put("openInvite", settingsObject.openInvite ? 1 : 0);
                            }
                        }
                        // corpId is looked up from the org id through ContactInterface, not read
                        // from orgDetail, so it is set even when orgDetail is null.
                        orgData.put("corpId", ContactInterface.getInterfaceImpl().getCorpIdByOrgId(extensionObject.orgId));

                        orgData.put("isMainOrg", extensionObject.isMainOrg ? 1 : 0);
                        orgData.put("isAdmin", extensionObject.mIsAdmin ? 1 : 0);
                        orgArray.put(orgData);
                    }
                }
            }
            res.put("organizations", orgArray);
            actionResponse = new ActionResponse(ActionResponse.Status.OK, res);
        } catch (JSONException e) {
            TraceUtils.trace("lightapp", e.getMessage());
            actionResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        return actionResponse;
    }

    /**
     * Encrypts the plaintext token_uid_timestamp with the caller-supplied public key and returns
     * it as ticket. For example, token abc, uid 42 and timestamp 12345 give abc_42_12345. A
     * missing timestamp or publicKey argument becomes an empty string through optString.
     */
    @PluginAction(async = false)
    public ActionResponse generateAuthTicket(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "74232")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74232", new Object[]{this, request});
        }
        try {
            String ts = request.args.optString("timestamp");
            final long uid = MainModuleInterface.getInterfaceImpl().getUid();
            String token = WKAuthProxy.getAccessToken();
            try {
                String publicK = request.args.optString("publicKey");
                String encryptedData = AuthTicketEncryptUtils.encryptByPublicKey(token + "_" + uid + "_" + ts,
                        AuthTicketEncryptUtils.getPublicKey(publicK));

                JSONObject data = new JSONObject();
                // Only the timestamp is traced, not the token or the ticket.
                TraceUtils.trace("lightapp", "ts:" + ts + " ,generate auth ticket ok");
                data.put("ticket", encryptedData);
                return new ActionResponse(ActionResponse.Status.OK, data);
            } catch (Exception e) {
                // Key parsing and encryption failures are traced and returned with a prefixed
                // message. The outer catch covers failures while reading the uid or token, which
                // are returned without tracing.
                String errMsg = "generate auth ticket err: " + e.getMessage();
                TraceUtils.trace("lightapp", errMsg);
                return new ActionResponse(ActionResponse.Status.ERROR, errMsg);
            }
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * When the page URL has a permission session with a corpId, the requested corpId must equal it
     * or error code 8 is returned. For example, a session for corp A with a request for corp B
     * fails, while a request for corp A passes. With no session, or a session without a corpId,
     * the requested value (default empty) is used without a check.
     */
    @PluginAction(async = false)
    public ActionResponse getRole(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "74242")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74242", new Object[]{this, request});
        }
        String corpId = request.args.optString("corpId", "");
        JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
        String intersectCorpId = null;
        if (session != null) {
            intersectCorpId = session.getCorpId();
        }
        if (intersectCorpId != null) {
            if (!TextUtils.equals(intersectCorpId, corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
            }
            // The values already matched, so taking the session's value only keeps it as the
            // source for the lookup below.
            corpId = intersectCorpId;
        }
        ActionResponse response;
        try {
            JSONObject result = new JSONObject();
            ContactInterface cInterface = ContactInterface.getInterfaceImpl();
            // The corpId is mapped to an org id first; the role is whatever getCurrentUserRole
            // returns for that id.
            long orgId = cInterface.getOrgIdByCorpId(corpId);
            result.put("role", cInterface.getCurrentUserRole(orgId));
            response = new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reports is_new as 1 or 0 from UserEngine; a JSON failure gives error code 3.
     */
    @PluginAction(async = false)
    public ActionResponse isNewUser(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "74246")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74246", new Object[]{this, request});
        }
        ActionResponse response;
        try {
            JSONObject result = new JSONObject();
            result.put("is_new", UserEngine.getInstance().isNewUser() ? 1 : 0);
            response = new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Returns a hashed user id, nickname, avatar media id, encrypted uid and watermark settings. A
     * context is required; without one the result is ERROR with the message context is null.
     */
    @PluginAction(async = false)
    public ActionResponse myProfile(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "74248")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74248", new Object[]{this, request});
        }
        JSONObject result = new JSONObject();
        try {
            if (getContext() != null) {
                UserProfileObject userProfileObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
                String nick = "";
                if (userProfileObject != null) {
                    nick = userProfileObject.nick;
                }
                // id is the SHA-256 of the decimal uid via User.sha256; if hashing throws either
                // checked exception, id stays empty and the response still succeeds.
                String userId = "";
                try {
                    userId = User.sha256(String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()));
                } catch (UnsupportedEncodingException e) {
                    TraceUtils.trace("lightapp", "jsapi myProfile sha256 exception", "UnsupportedEncodingException");
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    TraceUtils.trace("lightapp", "jsapi myProfile sha256 exception", "NoSuchAlgorithmException");
                    e.printStackTrace();
                }
                String mediaId = UserEngine.getInstance().getCurrentMediaId();
                result.put("id", userId);
                // Null nick or media id become empty strings in the JSON, but the raw nick, which
                // may be null, is still passed to WaterHelper and the trace below.
                result.put("nick", nick == null ? "" : nick);
                result.put("avatar", mediaId == null ? "" : mediaId);
                result.put("encUid", rasUid());

                // Watermark text is built from the nickname and the profile's mobile, empty when
                // there is no profile; 60 dp converted to pixels is passed as the third argument.
                WaterHelper.WaterResult waterResult = WaterHelper.setWaterText(nick,
                        userProfileObject != null ? userProfileObject.mobile : "",
                        ResHelper.dpToPxI(60.0F));
                result.put("watermarkInfo", buildWatermarkInfo(waterResult));

                TraceUtils.trace("lightapp", "jsapi myProfile response ok", "id:" + userId + "nick:" + nick + "avatar:" + mediaId);
                return new ActionResponse(ActionResponse.Status.OK, result);
            } else {
                TraceUtils.trace("lightapp", "jsapi myProfile response ok", "context is null");
                return new ActionResponse(ActionResponse.Status.ERROR, "context is null");
            }
        } catch (JSONException e2) {
            return new ActionResponse(ActionResponse.Status.ERROR, e2.getMessage());
        }
    }

    /**
     * Both lifecycle hooks only apply the patch check and then defer to Plugin.
     */
    @Override
    public void onCreate() {
        if (AndroidInstantRuntime.support($ipChange, "74252")) {
            $ipChange.ipc$dispatch("74252", new Object[]{this});
            return;
        }
        super.onCreate();
    }

    @Override // com.alibaba.lightapp.runtime.Plugin
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "74254")) {
            $ipChange.ipc$dispatch("74254", new Object[]{this});
            return;
        }
        super.onDestroy();
    }

    /**
     * Reads the selected org id from user preferences, where 0 means none is selected. With 0 it
     * falls back to the first entry of the current user's org list; otherwise it looks up that
     * org's employee record. When any needed object is missing it still returns OK with an empty
     * object, so callers must check for orgId.
     */
    @PluginAction(async = false)
    public ActionResponse selectedOrgInfo(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "74257")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74257", new Object[]{this, request});
        }
        JSONObject result = new JSONObject();
        long currentSelectOrgId = PreferenceUtils.getUserLong("current_org_id_key", 0);
        try {
            if (currentSelectOrgId == 0) {
                UserProfileExtensionObject userProfileObject = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
                // The fallback takes index 0 of orgEmployees in whatever order the list holds.
                if (userProfileObject != null && !CollectionUtil.isEmpty(userProfileObject.orgEmployees) && userProfileObject.orgEmployees.get(0) != null) {
                    OrgInfoObject orgInfo = userProfileObject.orgEmployees.get(0).orgDetail;
                    if (orgInfo != null) {
                        result.put("orgId", orgInfo.orgId);
                        result.put("corpId", orgInfo.corpId);
                        result.put("orgName", orgInfo.orgName);
                    }
                }
            } else {
                OrgEmployeeExtensionObject orgEmployeeExtensionObject = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(currentSelectOrgId);
                if (orgEmployeeExtensionObject != null) {
                    OrgInfoObject orgInfo = orgEmployeeExtensionObject.orgDetail;
                    if (orgInfo != null) {
                        result.put("orgId", orgInfo.orgId);
                        // corpId and orgName are read through the same orgDetail already checked
                        // as orgInfo.
                        result.put("corpId", orgEmployeeExtensionObject.orgDetail.corpId);
                        result.put("orgName", orgEmployeeExtensionObject.orgDetail.orgName);
                    }
                }
            }
            return new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
        }
    }

    /**
     * Exposes AccountInterface's flag as show_medal_entry 1 or 0; a JSON failure gives error code
     * 3.
     */
    @PluginAction(async = false)
    public ActionResponse showMedalEntry(ActionRequest request) {
        if (AndroidInstantRuntime.support($ipChange, "74260")) {
            return (ActionResponse) $ipChange.ipc$dispatch("74260", new Object[]{this, request});
        }
        ActionResponse response;
        try {
            JSONObject result = new JSONObject();
            result.put("show_medal_entry", AccountInterface.getInterfaceImpl().showMedalEntry() ? 1 : 0);
            response = new ActionResponse(ActionResponse.Status.OK, result);
        } catch (JSONException e) {
            response = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
            e.printStackTrace();
        }
        return response;
    }
}
