/*
 * Uploads one log batch over HTTP: upload turns a LogBean into the HTTP payload through
 * ModelHelper, serializes it to JSON with Gson, POSTs it synchronously to logUrl and reports the
 * outcome through IReqCallback. The endpoint is picked from the current environment when the
 * object is built, and setHttpLogUrl can replace it later. A 2xx reply is parsed into an
 * UploadResult, so a transport success can still be reported as a failure when the body's own code
 * is not 200.
 */
package com.alibaba.android.rimet.statistics.service.api.http;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.rimet.statistics.service.api.http.models.HttpDataPlatParams;
import com.alibaba.android.rimet.statistics.service.api.lwp.ModelHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.port.service.IRequestService;
import com.calteno.open.seer.upload.model.LogBean;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通过http上报日志数据
 */
public class SeerHttpRequestService implements IRequestService {

    private static transient IpChange $ipChange;
    /**
     * Endpoint chosen when the environment code is exactly 1.
     */
    public static final String HTTP_REQUEST_SERVICE_RUL_PRE = "https://dp.xxptcs.com/api/v1/processLogData";
    /**
     * Endpoint chosen for every other environment code.
     */
    public static final String HTTP_REQUEST_SERVICE_RUL_PRO = "https://dp.alrebex.cn/api/v1/processLogData";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Target of every POST; set in the constructor and later replaced only by a non-empty value
     * from setHttpLogUrl.
     */
    private String logUrl;
    /**
     * One client shared by all uploads; connect, read and write are each limited to 20 seconds.
     */
    private OkHttpClient httpClient;

    public SeerHttpRequestService() {
        // Runs first because the request built in upload reads logUrl.
        initLogUrl();
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * execute() is synchronous, so the calling thread blocks until the server answers, a timeout
     * fires or an exception is raised.
     */
    @Override
    public void upload(LogBean logBean, final IReqCallback reqCallback) {
        if (AndroidInstantRuntime.support($ipChange, "14129")) {
            $ipChange.ipc$dispatch("14129", new Object[]{this, logBean, reqCallback});
            return;
        }
        // A null bean is dropped without calling the callback.
        if (logBean == null) {
            return;
        }
        //拼接参数
        HttpDataPlatParams dataPlatParams = ModelHelper.httpTransform(logBean, new ModelHelper.ITransCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onParseError(LogBean errLogBean) {
                if (AndroidInstantRuntime.support($ipChange, "14009")) {
                    $ipChange.ipc$dispatch("14009", new Object[]{this, errLogBean});
                    return;
                }
                //解析失败直接回调成功
                if (reqCallback != null) {
                    // A bean that cannot be parsed is reported as a success with code -2 instead
                    // of as a failure.
                    reqCallback.onSuccess(-2, errLogBean);
                }
            }
        });

        // A null transform result becomes a failure with the fixed code
        // httpPlatform_transform_fail and an empty message.
        if (dataPlatParams == null) {
            if (reqCallback != null) {
                reqCallback.onFailed("httpPlatform_transform_fail", "", logBean);
            }
            return;
        }
        try {
            String stringContent = GsonProxy.toJson(dataPlatParams);
            RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, stringContent);
            final Request build = new Request.Builder().url(logUrl).post(requestBody).build();
            final Response response = httpClient.newCall(build).execute();
            // isSuccessful accepts HTTP codes 200 to 299; the body's own code is checked after
            // that.
            if (response.isSuccessful()) {
                UploadResult uploadResult = parseResponse(response);
                // Only a parsed body with a code other than 200 counts as a failure, e.g. a body
                // with code 500 gives onFailed("500", details); an unreadable body yields null and
                // is still reported as a success with the HTTP status code.
                if (uploadResult != null && !uploadResult.isSuccess()) {
                    if (reqCallback != null) {
                        reqCallback.onFailed(String.valueOf(uploadResult.getCode()), uploadResult.getErrorDetails(), logBean);
                    }
                    new StringBuilder().append("upload inner fail ").append(uploadResult);
                } else {
                    if (reqCallback != null) {
                        reqCallback.onSuccess(response.code(), logBean);
                    }
                    new StringBuilder().append("upload success ").append(uploadResult);
                }
            } else {
                response.close();
                if (reqCallback != null) {
                    // A non-2xx status is passed on as its number and status message, e.g. a 503
                    // reply gives onFailed("503", message).
                    reqCallback.onFailed(String.valueOf(response.code()), response.message(), logBean);
                }
                new StringBuilder().append("upload fail ").append(response);
            }
        } catch (Exception e) {
            // Any exception while serializing, connecting or reading, timeouts included, becomes
            // onFailed with code "-1" and the exception's message.
            if (reqCallback != null) {
                reqCallback.onFailed(String.valueOf(-1), e.getLocalizedMessage(), logBean);
            }
        }
    }

    @Override
    public void uploadMonitor(LogBean monitor, IReqCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "14181")) {
            $ipChange.ipc$dispatch("14181", new Object[]{this, monitor, callback});
        }
    }

    /**
     * Reads the whole body as a string and hands it to UploadResult.form; if reading throws, the
     * result is null, which upload treats as success.
     */
    private UploadResult parseResponse(Response response) {
        if (AndroidInstantRuntime.support($ipChange, "14083")) {
            return (UploadResult) $ipChange.ipc$dispatch("14083", new Object[]{this, response});
        }
        UploadResult result = null;
        try {
            result = UploadResult.form(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initLogUrl() {
        if (AndroidInstantRuntime.support($ipChange, "14106")) {
            $ipChange.ipc$dispatch("14106", new Object[]{this});
            return;
        }
        // Code 1 selects the first endpoint; any other value, unknown codes included, selects the
        // second.
        int currentEnv = EnvironmentUtil.getCurrentEnv();
        boolean isPre = currentEnv == 1;
        logUrl = isPre ? HTTP_REQUEST_SERVICE_RUL_PRE : HTTP_REQUEST_SERVICE_RUL_PRO;
        new StringBuilder().append("setHttpLogUrl ").append(isPre);
    }

    /**
     * Changes the endpoint for later uploads only; null or empty input is ignored and the current
     * URL stays.
     */
    public void setHttpLogUrl(String httpLogUrl) {
        if (AndroidInstantRuntime.support($ipChange, "14122")) {
            $ipChange.ipc$dispatch("14122", new Object[]{this, httpLogUrl});
            return;
        }
        if (!TextUtils.isEmpty(httpLogUrl)) {
            this.logUrl = httpLogUrl;
        }
    }
}
