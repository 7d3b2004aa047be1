/*
 * Completes a login that arrives as an incoming link with an auth_code query parameter. It copies
 * every query parameter, logs in through AuthLoginService, and on success hands the result to
 * LoginHelper and closes. A business error carries a UserLoginResult, which handleLoginResult
 * routes by its parsed code to a web page, an identity check, a dialog or a result view. Other
 * errors just close the activity. The instance fields keep the auth code and parameters so that
 * the identity-check branch can repeat the same login with the verify ID it obtained.
 */
package com.norriria.android.phone.account.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.fc.custprod.biz.service.gw.result.login.UserLoginResult;
import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.norriria.android.phone.common.component.custom.CustomActivity;
import com.norriria.android.phone.common.component.custom.RpcBizException;
import com.norriria.android.phone.common.utils.VerifyIdentityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import unnamed.AccountR;
import unnamed.AppUtils;
import unnamed.AuthLoginService;
import unnamed.ConfigUtils;
import unnamed.LoginHelper;
import unnamed.ValueAction;

public class AlipayLoginProcessActivity extends CustomActivity {
    /**
     * These fields are set in onCreate before any login call. The static handleLoginResult reads
     * authService, authCode and queryParams from the activity to retry the login after the
     * identity check.
     */
    AuthLoginService authService;
    String authCode;
    HashMap<String, String> queryParams = new HashMap<String, String>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authService = new AuthLoginService(this);

        // A launch without data, or without a non-empty auth_code, closes at once without calling
        // LoginHelper.
        Uri uri = getIntent().getData();
        if (uri == null) {
            finish();
            return;
        }

        authCode = uri.getQueryParameter("auth_code");
        if (TextUtils.isEmpty(authCode)) {
            finish();
            return;
        }

        // Every query parameter is copied, auth_code included; for a repeated name,
        // getQueryParameter keeps only the first value.
        Set<String> queryNames = uri.getQueryParameterNames();
        for (String qname : queryNames) {
            queryParams.put(qname, uri.getQueryParameter(qname));
        }
        // The first attempt passes an empty verify ID; the retry in handleLoginResult passes the
        // one returned by the identity check.
        authService.login(AlipayLoginProcessActivity.this, authCode, queryParams, "").subscribe(new ValueAction<UserLoginResult>() {
            @Override public final void call(UserLoginResult userLoginResult) {
                UserLoginResult userLoginResult1 = userLoginResult;
                LoginHelper.handleLoginSuccess(AlipayLoginProcessActivity.this.getApplicationContext(), userLoginResult1);

                finish();
            }
        }, new ValueAction<Throwable>() {
            @Override public final void call(Throwable throwable) {
                Throwable error = throwable;
                // Only an RpcBizException carries a UserLoginResult to route; any other failure
                // finishes without cancelling the login here.
                if (error instanceof RpcBizException) {
                    UserLoginResult userLoginResult = (UserLoginResult) (( (RpcBizException) error).getResult());
                    handleLoginResult(AlipayLoginProcessActivity.this, userLoginResult);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 处理登录返回的各种新页面
     *
     * @param activity AlipayLoginProcessActivity
     * @param result   登录返回的数据
     */
    static void handleLoginResult(final AlipayLoginProcessActivity activity, UserLoginResult result) {
        // The branches compare AppUtils.parseResultCode of the result code against fixed strings,
        // and the first match picks the page.
        String code = result.resultCode;
        Bundle pBundle = new Bundle();
        pBundle.putString("token", result.token);

        // nameStr stays empty when extendMap or its name entry is missing, so the page URLs below
        // then carry an empty name parameter.
        String nameStr = "";
        if (result.extendMap != null) {
            nameStr = result.extendMap.get("name") != null ? result.extendMap.get("name") : "";
            if (!TextUtils.isEmpty(nameStr)) {
                pBundle.putString("alipayCertName", nameStr);
            }
            String alipayUserId = result.extendMap.get("alipayUserId");
            if (!TextUtils.isEmpty(alipayUserId)) {
                pBundle.putString("alipayUserId", alipayUserId);
            }
        }
        if (result.mybankRoleInfo != null) {
            pBundle.putString("roleId", result.mybankRoleInfo.roleId);
        }
        // Codes 225, 309 and 956 open one shared page; the parsed code is appended so that a
        // single page serves all three.
        if ("225".equals(AppUtils.parseResultCode(code)) || "309".equals(AppUtils.parseResultCode(code)) || "956"
            .equals(AppUtils.parseResultCode(code))) {//轻开户或升级引导页
            AppUtils.openUrl(activity, ConfigUtils.getConfig(activity, "home_url") + "accountGuid.html?token=" + result.token + "&name=" + nameStr + "&code=" + AppUtils.parseResultCode(
                code));
        } else if ("307".equals(AppUtils.parseResultCode(code))) {//失败结果页
            // The failReason entries are joined with commas and then URL-encoded; for example, [a,
            // b] becomes a,b and then a%2Cb. If the role info or the list is missing, reasonStr
            // stays empty, because the loop test checks both before every step.
            String reasonStr = "";
            for (int j = 0; result.mybankRoleInfo != null && result.mybankRoleInfo.failReason != null && j < result.mybankRoleInfo.failReason.size(); j++) {
                if (j == 0) {
                    reasonStr = result.mybankRoleInfo.failReason.get(j);
                } else {
                    reasonStr += "," + result.mybankRoleInfo.failReason.get(j);
                }
            }
            // Java must support UTF-8, so this catch does not run in practice; if it did, the
            // unencoded text would be appended.
            try {
                reasonStr = URLEncoder.encode(reasonStr, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            AppUtils.openUrl(activity, ConfigUtils.getConfig(activity, "home_url") + "failResult.html?token=" + result.token + "&name=" + nameStr + "&code=" + AppUtils.parseResultCode(
                code) + "&reason=" + reasonStr);
        } else if ("506".equals(AppUtils.parseResultCode(code))) {//审核页
            // finishDay falls back to an empty string when there is no role info, which gives an
            // empty date parameter.
            String finishDay = result.mybankRoleInfo != null ? result.mybankRoleInfo.finishDay : "";
            pBundle.putString("verifyDay", finishDay);
            if (result.mybankRoleInfo != null && result.mybankRoleInfo.failReason != null && result.mybankRoleInfo.failReason.size() > 0) {
                pBundle.putString("verifyReason", result.mybankRoleInfo.failReason.get(0));
            }
            AppUtils.openUrl(activity, ConfigUtils.getConfig(activity, "home_url") + "checkingResult.html?token=" + result.token + "&name=" + nameStr + "&code=" + AppUtils.parseResultCode(
                code) + "&date=" + finishDay);
        } else if ("425".equals(AppUtils.parseResultCode(code))) {// 核身重试
            // The identity check runs with the server's ctuVerifyId. The branch returns right
            // after starting it, so the activity stays open until onVerifyResult decides.
            Bundle bundle = VerifyIdentityUtils.preVerifyMYBank(activity);
            VerifyIdentityEngine.getInstance(activity).startVerifyByVerifyId(result.ctuVerifyId, null,
                "fccustprod_mybankOpenAccount_reapply_register_mobileClient", bundle, new VIListenerByVerifyId() {
                    @Override
                    public void onVerifyResult(String verifyId, String verifyResultToken, String bizName, VerifyIdentityResult verifyIdentityResult) {
                        // 核身验证结束，根据VerifyIdentityResult获取校验结果
                        if (TextUtils.equals(verifyIdentityResult.getCode(), "1000")) {// 验证通过
                            activity.authService.login(activity, activity.authCode, activity.queryParams, verifyId)
                                .subscribe(new ValueAction<UserLoginResult>() {
                                    @Override public final void call(UserLoginResult userLoginResult) {
                                        UserLoginResult userLoginResult1 = userLoginResult;
                                        LoginHelper.handleLoginSuccess(activity.getApplicationContext(), userLoginResult1);

                                        activity.finish();
                                    }
                                }, new ValueAction<Throwable>() {
                                    @Override public final void call(Throwable throwable) {
                                        Throwable error = throwable;
                                        LoginHelper.cancelLogin();
                                        if (error instanceof RpcBizException) {
                                            UserLoginResult userLoginResult = (UserLoginResult) (( (RpcBizException) error)
                                                .getResult());
                                            handleLoginResult(activity, userLoginResult);
                                        } else {
                                            activity.finish();
                                        }
                                    }
                                });
                        } else {
                            // Any code other than 1000 ends the login; a toast showing the code
                            // appears unless the code is 1003.
                            if (!TextUtils.equals(verifyIdentityResult.getCode(), "1003")) {
                                activity.showToast("调用核身控件失败:" + verifyIdentityResult.getCode(), Toast.LENGTH_LONG);
                            }
                            LoginHelper.cancelLogin();
                            activity.finish();
                        }
                    }
                });
            return;
        } else if ("404".equals(AppUtils.parseResultCode(result.resultCode))) {// 路由到客服中心
            // Codes 404 and 051 show the same two-button dialog with the server's resultView. The
            // help button opens a web page and leaves the activity open, while the other button
            // cancels the login and finishes. Each branch returns so the dialog stays up.
            activity.showDialog("", result.resultView, "联系客服", new DialogInterface.OnClickListener() {
                @Override public final void onClick(DialogInterface dialog, int which) {
                    activity.openWebPage("http://help.example/app/knowledge_list_byClient.do");
                }
            }, "返回首页", new DialogInterface.OnClickListener() {
                @Override public final void onClick(DialogInterface dialog, int which) {
                    LoginHelper.cancelLogin();
                    activity.finish();
                }
            });
            return;
        } else if ("051".equals(AppUtils.parseResultCode(result.resultCode))) {// 051 特殊处理
            // This dialog is identical to the one in the 404 branch.
            activity.showDialog("", result.resultView, "联系客服", new DialogInterface.OnClickListener() {
                @Override public final void onClick(DialogInterface dialog, int which) {
                    activity.openWebPage("http://help.example/app/knowledge_list_byClient.do");
                }
            }, "返回首页", new DialogInterface.OnClickListener() {
                @Override public final void onClick(DialogInterface dialog, int which) {
                    LoginHelper.cancelLogin();
                    activity.finish();
                }
            });
            return;
        } else {// 普通页面
            // Other codes follow showType: 0 and unlisted values show resultView, 1 shows a dialog
            // whose button calls jumpFailBack and returns, and 9 or 4 show nothing. Every case
            // except 1 then cancels the login and finishes.
            if (result.showType == 0) {
                activity.showResultView(result.resultView);
            } else if (result.showType == 1) {// 弹出框
                activity.dialogManager.show(activity.getString(AccountR.string.tip), result.resultView, activity.getString(AccountR.string.sure),
                    new DialogInterface.OnClickListener() {
                        @Override public final void onClick(DialogInterface dialog, int which) {
                            activity.jumpFailBack();
                        }
                    }, null, null);
                return;
            } else if (result.showType == 9 || result.showType == 4) {//直接返回

            } else {
                activity.showResultView(result.resultView);
            }
        }
        // This is reached by the page-opening branches and by the showType cases other than 1.
        // Branches that leave a dialog or an identity check running return before this point.
        LoginHelper.cancelLogin();
        activity.finish();
    }
}
