/*
 * Signs the user in to Honor health when the page opens and closes the page once the sign-in or
 * authorization attempt is settled. onCreate starts a silent sign-in. Success simply finishes. On
 * failure, an ApiException status code goes to checkOnErrorHappen, and a true result finishes the
 * page; otherwise jumpAuthorization is launched. The answer from that launch is handled in
 * onActivityResult under request code 1001, which reports success through notifyAuthStatusChanged
 * or reports the error, and then always finishes.
 */
package com.alibaba.android.qgsport;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.log.SportTrace;
import com.alibaba.android.qgsport.step.strategy.sources.honor.HonorError;
import com.alibaba.android.qgsport.step.strategy.sources.honor.HonorHealthApi;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.hihonor.cloudservice.common.ApiException;
import com.hihonor.cloudservice.support.account.HonorIdSignInManager;
import com.hihonor.cloudservice.support.account.result.SignInAccountInfo;
import com.hihonor.cloudservice.tasks.Task;

/**
 * description: 荣耀健康鉴权页面
 */
public class SportHealthPermissionActivity extends DingtalkBaseActivity {
    /**
     * Shared dispatch hook: whenever AndroidInstantRuntime.support accepts a method key, the
     * method hands its arguments to ipc$dispatch and returns without running its own body.
     */
    private static transient IpChange $ipChange;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (AndroidInstantRuntime.support($ipChange, "8579")) {
            $ipChange.ipc$dispatch("8579", new Object[]{this, requestCode, resultCode, data});
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is parsed, but finish() below runs for every result code, so the
        // page closes after any returned activity.
        if (1001 == requestCode) {
            Task<SignInAccountInfo> signInResult = HonorIdSignInManager.parseAuthResultFromIntent(resultCode, data);
            if (signInResult.isSuccessful()) {
                SportTrace.detail("honor auth result success,code:" + resultCode);
                SignInAccountInfo account = signInResult.getResult();
                HonorHealthApi.notifyAuthStatusChanged(account);
            } else {
                // A failed task's exception is checked by type: an ApiException has its status
                // code wrapped in HonorError.AuthError, and anything else is only logged and
                // monitored.
                Exception e = signInResult.getException();
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    HonorHealthApi.checkOnErrorHappen(HonorError.AuthError(apiException.getStatusCode()));
                } else {
                    SportTrace.errorAndMonitor("honor auth error", e);
                }
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "8817")) {
            $ipChange.ipc$dispatch("8817", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        //锁定竖屏（8.0 除外）
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_sport_permission_layout);

        //设置沉浸状态栏：设置状态栏透明
        setImmersiveStatusBarBackgroundColor(Color.TRANSPARENT);

        //静默登录荣耀，如已登录关闭页面；登录异常则弹出鉴权页面
        HonorHealthApi.silentSignIn(new ApiListenenr<SignInAccountInfo>() {
            @Override
            public void onError(Error error) {
                if (AndroidInstantRuntime.support($ipChange, "8487")) {
                    $ipChange.ipc$dispatch("8487", new Object[]{this, error});
                    return;
                }
                // The listener's Error wraps the real cause, and only an ApiException cause
                // carries a status code to inspect.
                Throwable throwable = error.getCause();
                if (throwable instanceof ApiException) {
                    ApiException apiException = (ApiException) throwable;
                    // A true result from checkOnErrorHappen closes the page without opening
                    // authorization; a false result falls through to jumpAuthorization below.
                    if (HonorHealthApi.checkOnErrorHappen(HonorError.AuthError(apiException.getStatusCode()))) {
                        finish();
                        return;
                    }
                } else {
                    SportTrace.errorAndMonitor("honor silentSign error", error);
                }
                // Reached for non-ApiException causes and for status codes that checkOnErrorHappen
                // does not handle; the page stays open until the authorization result returns.
                HonorHealthApi.jumpAuthorization(SportHealthPermissionActivity.this);
            }

            @Override
            public void onSuccess(SignInAccountInfo data) {
                if (AndroidInstantRuntime.support($ipChange, "8498")) {
                    $ipChange.ipc$dispatch("8498", new Object[]{this, data});
                    return;
                }
                SportTrace.detail("honor silentSign success");
                finish();
            }
        });
    }


}
