/*
 * Answers two JS API actions about the signed-in user: get returns profile and organization fields
 * as JSON, and secretID returns only the hashed user id. Both take the hex digest from sha256,
 * which digests the current uid read from MainModuleInterface. In get, an optional corpId from the
 * request must first match the corpId of the page's permission session, if that session has one.
 * It is then turned into an org id for the employee lookup.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息插件
 */
public class User extends Plugin {

  private static transient /* synthetic */  IpChange $ipChange;

  /**
   * 获取当前用户信息。
   */
  @PluginAction(async = false)
  public ActionResponse get(ActionRequest action) {
    if(AndroidInstantRuntime.support($ipChange, "68611")){
      return (ActionResponse)$ipChange.ipc$dispatch("68611", new Object[]{this,action});
    }

    JSONObject result = new JSONObject();

    try {
      if (getContext() != null) {
        // 0 is used when the request has no corpId and is passed as is to
        // getCurrentOrgEmployeeExtension.
        long orgId = 0;
        if (action.args.has("corpId")) {
          String corpId = action.args.optString("corpId");
          JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(action.url);
          // 如果在授权状态，则corpId必须与当前授权corpId一致
          if (session != null && session.getCorpId() != null && !session.getCorpId().equals(corpId)) {
            // A mismatch returns an error result built with code 8 before any org or profile
            // lookup.
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(8, "invalid corpId: " + corpId));
          }
          orgId = ContactInterface.getInterfaceImpl().getOrgIdByCorpId(corpId);
        }
        OrgEmployeeExtensionObject orgEmployeeExtension = InterfaceFactory.getInstance().getInterface(ContactInterface.class)
                .getCurrentOrgEmployeeExtension(orgId);
        UserProfileExtensionObject userProfileExtension = ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        String nick = "";
        if (userProfileExtension != null) {
          nick = userProfileExtension.nick;
          // When no employee record exists for orgId, the first of the profile's org employee
          // records is used instead. With no profile or an empty list, the record stays null and
          // the action fails below.
          if (orgEmployeeExtension == null) {
            List<OrgEmployeeExtensionObject> orgEmployees = userProfileExtension.orgEmployees;
            if (orgEmployees != null && !orgEmployees.isEmpty()) {
              orgEmployeeExtension = userProfileExtension.orgEmployees.get(0);
            }
          }
        }


        if (orgEmployeeExtension != null) {
          String id = "";
          // A hashing failure leaves id as an empty string, but the rest of the result is still
          // returned with status OK.
          try {
            id = sha256(String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
          }
          String avatar = UserEngine.getInstance().getCurrentMediaId();
          // Each string field is replaced by "" when null. orgUserName is sent under both
          // orgUserName and nickName, while nick holds the profile nick.
          result.put("id", id);
          result.put("corpId",null);
          result.put("emplId",orgEmployeeExtension.orgStaffId == null?"":orgEmployeeExtension.orgStaffId);
          result.put("nick", nick == null ? "" : nick);
          result.put("orgUserName", orgEmployeeExtension.orgUserName == null ? "" : orgEmployeeExtension.orgUserName);
          result.put("nickName",orgEmployeeExtension.orgUserName == null ? "":orgEmployeeExtension.orgUserName );
          result.put("avatar", avatar == null ? "" : avatar);
          // These three values are put as stored on the employee record, without any null
          // handling.
          result.put("rightLevel", orgEmployeeExtension.orgLevel);
          result.put("isAuth", orgEmployeeExtension.isOrgAuth);
          result.put("isManager", orgEmployeeExtension.mIsAdmin);
          return new ActionResponse(ActionResponse.Status.OK, result);
        } else {
          return new ActionResponse(ActionResponse.Status.ERROR, "current user profile is null");
        }
      } else {
        return new ActionResponse(ActionResponse.Status.ERROR, "context is null");
      }
    } catch (JSONException e) {
      e.printStackTrace();
      return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
    }
  }


  /**
   * 获取当前用户加密过的id
   */
  @PluginAction(async = false)
  public ActionResponse secretID(ActionRequest action) {
    if(AndroidInstantRuntime.support($ipChange, "68614")){
      return (ActionResponse)$ipChange.ipc$dispatch("68614", new Object[]{this,action});
    }

    JSONObject result;
    try {
      result = new JSONObject();
      // Each failure maps to its own error response, so the caller can tell a missing algorithm
      // from a missing encoding or a JSON error.
      result.put("secretID", sha256(String.valueOf(MainModuleInterface.getInterfaceImpl().getUid())));
      return new ActionResponse(ActionResponse.Status.OK, result);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return new ActionResponse(ActionResponse.Status.ERROR, "no such digest algorithm");
    }catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      return new ActionResponse(ActionResponse.Status.ERROR, "unsupported encoding");
    } catch (JSONException e) {
      e.printStackTrace();
      return new ActionResponse(ActionResponse.Status.ERROR, e.getMessage());
    }
  }


  /**
   * 对当前用户uid做SHA-256，返回小写十六进制字符串
   */
  public static String sha256(String src) throws UnsupportedEncodingException, NoSuchAlgorithmException {
    if(AndroidInstantRuntime.support($ipChange, "68617")){
      return (String)$ipChange.ipc$dispatch("68617", new Object[]{src});
    }

    // The output is always 64 lowercase hex characters, two per byte of the 32-byte SHA-256
    // digest.
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    // The bytes digested are the UTF-8 encoding of the current uid in decimal, as returned by
    // MainModuleInterface.
    digest.update(String.valueOf(MainModuleInterface.getInterfaceImpl().getUid()).getBytes("utf-8"));
    byte[] bs = digest.digest();
    DDStringBuilder result = new DDStringBuilder();
    for (byte b : bs) {
      int hexDigit;
      // 处理高四位
      hexDigit = (b >>> 4) & 0x0F;
      // Values 0-9 map to '0'-'9' and 10-15 to 'a'-'f', so 0xA gives 'a' and the low nibble 0x7
      // gives '7', turning 0xA7 into "a7".
      result.append((char) (hexDigit >= 0 && hexDigit <= 9 ? hexDigit + '0' : hexDigit - 10 + 'a'));
      // 处理低四位
      hexDigit = b & 0x0F;
      result.append((char) (hexDigit >= 0 && hexDigit <= 9 ? hexDigit + '0' : hexDigit - 10 + 'a'));
    }
    return result.toString();
  }

}
