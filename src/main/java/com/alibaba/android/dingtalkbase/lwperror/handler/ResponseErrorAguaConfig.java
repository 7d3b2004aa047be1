/*
 * Turns an error code into an ErrorHandler by looking the code up in a JSON config fetched from
 * AguaEntry under a fixed key. It falls back to the embedded default JSON when the remote value is
 * missing or empty. getErrorHandlerByErrorCode fetches the config on every call and picks the
 * object stored under the code. parseErrorHandler then builds a toast handler for type 1 or an
 * alert handler for type 2. A missing, malformed or unsupported entry yields null, which
 * ResponseErrorInterceptor turns into a plain toast of the default message.
 */
package com.alibaba.android.dingtalkbase.lwperror.handler;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认接口错误配置（兜底，暂存）
 */
public class ResponseErrorAguaConfig implements ResponseErrorInterceptor.ErrorHandlerProvider {

    /**
     * LWP ResponseError想成配置信息
     */
    private static final String LWP_RESPONSE_ERROR_CONFIG_KEY="lwp_response_error_config";
    /**
     * LWP ResponseError想成配置信息（默认兜底配置）
     */
    private static final String  LWP_RESPONSE_ERROR_CONFIG_DEMO="{\n" +
            "    \"3101002\": {\n" +
            "        \"type\": 2,\n" +
            "        \"title\": \"提示\",\n" +
            "        \"actions\": [\n" +
            "            {\n" +
            "                \"actionTitle\": \"确定\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    \"3100002\": {\n" +
            "        \"type\": 2,\n" +
            "        \"actions\": [\n" +
            "            {\n" +
            "                \"actionUrl\": \"https://qr.portal.example/page/realNameCertify?__h5_param_goto_update=true\",\n" +
            "                \"actionTitle\": \"去认证\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"actionTitle\": \"取消\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    \"3101006\": {\n" +
            "        \"type\": 2,\n" +
            "        \"title\": \"提示\",\n" +
            "        \"actions\": [\n" +
            "            {\n" +
            "                \"actionTitle\": \"确定\"\n" +
            "            }\n" +
            "        ]\n" +
            "    },\n" +
            "    \"3101007\": {\n" +
            "        \"type\": 2,\n" +
            "        \"title\": \"提示\",\n" +
            "        \"actions\": [\n" +
            "            {\n" +
            "                \"actionTitle\": \"取消\"\n" +
            "            },\n" +
            "            {\n" +
            "                \"actionTitle\": \"去认证\",\n" +
            "                \"actionUrl\": \"https://qr.portal.example/page/realNameCertify\"\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}";

    /**
     * 从Agua获取到接口错误配置信息
     *
     * @return
     */
    private JSONObject getAguaConfig() {

        // The config is read again on every lookup; nothing is cached in this class.
        JSONObject handleJSON = AguaEntry.getInstance().getValue(LWP_RESPONSE_ERROR_CONFIG_KEY, JSONObject.class);
        // An empty object counts as missing, so an empty remote config still gets the built-in
        // defaults.
        if (handleJSON == null || handleJSON.length() == 0) {
            TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("getErrorHandlerByErrorCode , the agua config is null "));
            try {
                // The fallback text is parsed on each call; if parsing failed, handleJSON keeps
                // its null or empty value and the caller returns null.
                handleJSON =   new JSONObject(LWP_RESPONSE_ERROR_CONFIG_DEMO);
            } catch (JSONException e) {
                TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("getConfig exception , the exception info: ", e.getMessage()));
            }
        }

        return handleJSON;
    }

    /**
     * Expects one code's entry: an integer type, optional message and title, and an actions array
     * of objects with actionTitle and optional actionUrl.
     */
    private ErrorHandler parseErrorHandler(JSONObject handleJSON, String defaultMessage) {
        if (handleJSON == null) {
            TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("parse to  ErrorHandler ,the handleJSON  is null"));
            return null;
        }
        // isNull is true both for an absent key and for an explicit JSON null.
        if (handleJSON.isNull("type")) {
            TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("parse to  ErrorHandler ,the type is null"));
            return null;
        }
        // A missing, null or blank message is replaced by defaultMessage in handleJSON itself so
        // the read below picks it up; a null defaultMessage removes the key, leaving an empty
        // message.
        if (handleJSON.isNull("message") || TextUtils.isEmpty(handleJSON.optString("message").trim())) {
            try {
                handleJSON.put("message", defaultMessage);
            } catch (Throwable throwable) {
                TraceUtils.trace("dingtalkbase", "【ResponseErrorAguaConfig】", throwable.toString());
            }
        }
        ErrorHandler errorHandler = null;
        // optInt gives 0 when type is not a number, and the string "2" is coerced to 2; 0 and
        // other values fall to the default branch.
        int type = handleJSON.optInt("type");
        String message = handleJSON.optString("message");
        JSONArray handleData = handleJSON.optJSONArray("actions");

        switch (type) {
            case 1 :
                //单纯的toast 显示
                errorHandler = new ToastErrorHandler(message);
                break;
            case 2 :
                //alter 显示
                if (handleData == null || handleData.length() == 0) {
                    TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("parse to  ErrorHandler ,the handleData is illegal：the type  is 2，but the  action is null"));
                    return null;
                }
                // More than two actions are rejected outright rather than truncated to two.
                if (handleData.length() > 2) {
                    TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("parse to  ErrorHandler ,the handleData is illegal：the type  is 2，暂不支持3个以上的按钮action"));
                    return null;
                }
                // A missing title reads as an empty string, which AlterErrorHandler skips.
                String title = handleJSON.optString("title");
                String positiveButtonText = null;
                String positiveActionUrl = null;
                String negativeButtonText = null;
                String negativeActionUrl = null;
                // The first action becomes the positive button and the second the negative one; in
                // the default entry for 3101007 the first action, with no URL, is positive and the
                // second, which has a URL, is negative.
                for (int i = 0; i < handleData.length(); i++) {
                    JSONObject alterClick = handleData.optJSONObject(i);
                    if (i == 0) {
                        positiveButtonText = alterClick.optString("actionTitle");
                        // An absent actionUrl reads as an empty string, so that button routes
                        // nothing.
                        positiveActionUrl = alterClick.optString("actionUrl");
                    } else if (i == 1) {
                        negativeButtonText = alterClick.optString("actionTitle");
                        negativeActionUrl = alterClick.optString("actionUrl");
                    }
                }
                errorHandler = new AlterErrorHandler(title, message, positiveButtonText, positiveActionUrl, negativeButtonText, negativeActionUrl);
                break;
            default:
                // Unknown types are traced and return null, so the caller falls back to a toast.
                TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("parse to  ErrorHandler , 不支持当前类型的handler ， the type  is : ", String.valueOf(type)));
                break;
        }
        return errorHandler;
    }

    @Override
    public ErrorHandler getErrorHandlerByErrorCode(String errorCode, String defaultMessage) {
        // An empty code returns null before any config is fetched.
        if (TextUtils.isEmpty(errorCode)) {
            TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("getErrorHandlerByErrorCode , the errorCode is empty "));
            return null;
        }
        JSONObject config = getAguaConfig();
        if (config == null || config.length() == 0) {
            TraceUtils.trace(Constants.TRACE_MODULE_LWP_ERROR_HANDLE, "【ResponseErrorAguaConfig】", StringUtils.getAppendString("getErrorHandlerByErrorCode , the  config is null "));
            return null;
        }
        // optJSONObject gives null when the code is absent or its value is not an object, and
        // parseErrorHandler then returns null.
        JSONObject handleJSON = config.optJSONObject(errorCode);
        return parseErrorHandler(handleJSON, defaultMessage);
    }
}
