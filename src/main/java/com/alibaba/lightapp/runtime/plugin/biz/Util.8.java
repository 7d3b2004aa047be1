package com.alibaba.lightapp.runtime.plugin.biz;

import android.text.TextUtils;
import android.util.Base64;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.performance.CalendarProxy;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.alibaba.lightapp.runtime.util.JSONFormatter;
import com.alibaba.lightapp.runtime.util.PikerMagician;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin actions for pickers, image and file data, and organization locale lookup. Every method
 * first checks for a patch under its own id and, if one is installed, returns the patch's result
 * and skips its own body.
 */
public class Util extends Plugin
{
    private static transient IpChange $ipChange;

    /** Holds the callback id and arguments for uploadImage */
    class JsapiMethod {
        public String mCallbackId;
        public JSONObject mParamJson;

        public JsapiMethod(String callbackId) {
            mCallbackId = callbackId;
            mParamJson = new JSONObject();
        }
    }
    JsapiMethod mUploadImageCallbackName;      //上传图片
    private String mFetchImageDataCallbackName; //获取图片数据
    private boolean mIsDDResName; //是否调用从相册选文件方法

    private int mImageCompressQuality;

    JsapiMethod buildUploadImageMethod(String jsapiCallbackName, JSONObject originJsapiMethod) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69860")) {
            return (JsapiMethod) change.ipc$dispatch("69860", new Object[]{this, jsapiCallbackName, originJsapiMethod});
        }
        // A null result makes getDDRes skip the picker entirely. It still returns furtherResponse
        // and sends no success or fail.
        if (TextUtils.isEmpty(jsapiCallbackName) || originJsapiMethod == null) {
            return null;
        }
        JsapiMethod jsapiMethod = new JsapiMethod(jsapiCallbackName);
        // Each key has its own try block, so a value that cannot be read as the expected type
        // drops only that key and the rest are still copied. Keys not listed here never reach
        // mParamJson.
        if (originJsapiMethod.has("retry")) {
            try {
                boolean retry = originJsapiMethod.getBoolean("retry");
                jsapiMethod.mParamJson.put("retry", retry);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("retryResize")) {
            try {
                int retryPicResize = originJsapiMethod.getInt("retryResize");
                // Out-of-range values are clamped to 100, not rejected. Zero and negative values
                // also become 100, so 150 and -5 both end up as 100 and only 1..100 passes through
                // as given.
                if (retryPicResize > 100 || retryPicResize <= 0) {
                    retryPicResize = 100;
                }
                jsapiMethod.mParamJson.put("retryResize", retryPicResize);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("retryQuality")) {
            try {
                int retryPicQuality = originJsapiMethod.getInt("retryQuality");
                if (retryPicQuality > 100 || retryPicQuality <= 0) {
                    retryPicQuality = 100;
                }
                jsapiMethod.mParamJson.put("retryQuality", retryPicQuality);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("resize")) {
            try {
                int picResize = originJsapiMethod.getInt("resize");
                if (picResize > 100 || picResize <= 0) {
                    picResize = 100;
                }
                jsapiMethod.mParamJson.put("resize", picResize);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("quality")) {
            try {
                int picQuality = originJsapiMethod.getInt("quality");
                if (picQuality > 100 || picQuality <= 0) {
                    picQuality = 100;
                }
                jsapiMethod.mParamJson.put("quality", picQuality);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        // uploadTime uses the same 1..100 clamp as the image values, while expiredTime below is
        // copied without any range check.
        if (originJsapiMethod.has("uploadTime")) {
            try {
                int uploadTime = originJsapiMethod.getInt("uploadTime");
                if (uploadTime > 100 || uploadTime <= 0) {
                    uploadTime = 100;
                }
                jsapiMethod.mParamJson.put("uploadTime", uploadTime);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("expiredTime")) {
            try {
                int expiredTime = originJsapiMethod.getInt("expiredTime");
                jsapiMethod.mParamJson.put("expiredTime", expiredTime);
            } catch (JSONException jsone) {
                jsone.printStackTrace();
            }
        }
        if (originJsapiMethod.has("bizType")) {
            try {
                String bizType = originJsapiMethod.getString("bizType");
                jsapiMethod.mParamJson.put("bizType", bizType);
            } catch (JSONException e) {
                TraceUtils.trace("lightapp", "biz.Util", "buildUploadImageMethod get bizType error: " + e);
            }
        }
        return jsapiMethod;
    }
    @PluginAction(async = true)
    public ActionResponse chosen(final ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69870")) {
            return (ActionResponse) change.ipc$dispatch("69870", new Object[]{this, req});
        }
        final JSONObject args = req.args;
        // Insertion order is kept so the widget lists items in the order of "source". A duplicate
        // key keeps its first position but takes the last value.
        final Map<String,String> itemMap = new LinkedHashMap<String, String>();
        // Parsing and widget creation both run on the UI thread, so parse errors are reported
        // through fail rather than the return value. The answer always arrives through success or
        // fail, never as the return value.
        runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run()
            {
                IpChange runChange = $ipChange;
                if (AndroidInstantRuntime.support(runChange, "68749")) {
                    runChange.ipc$dispatch("68749", new Object[]{this});
                    return;
                }
                try
                {
                    // A missing "source", or any entry without "key" or "value", fails the whole
                    // request with code 3 before the widget is shown.
                    JSONArray jsonArray = args.getJSONArray("source");
                    int jLen = jsonArray.length();
                    String selectedKey = args.optString("selectedKey",  "");
                    // Stays -1 when selectedKey is empty or matches no entry. If several entries
                    // match, the last matching array index wins, and that index counts duplicate
                    // entries too.
                    int selectedItem = -1;
                    for (int i = 0; i < jLen; i++)
                    {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        String key = jo.getString("key");
                        String value = jo.getString("value");
                        if (selectedKey.equals(key)) {
                            selectedItem = i;
                        }
                        itemMap.put(key, value);
                    }
                    boolean showConfirm = args.optBoolean("showConfirm", false);
                    boolean showCancel = args.optBoolean("showCancel", false);
                    PullWidgetUtil util = new PullWidgetUtil(Util.this.getContext(), itemMap, selectedItem);
                    util.setShowComfirm(showConfirm);
                    util.setShowCancel(showCancel);
                    util.showPullWidget(new PullWidgetUtil.OnItemSelectedListener()
                    {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onItemSelected(String key, String value)
                        {
                            IpChange listenerChange = $ipChange;
                            if (AndroidInstantRuntime.support(listenerChange, "68741")) {
                                listenerChange.ipc$dispatch("68741", new Object[]{this, key, value});
                                return;
                            }
                            JSONObject jo = new JSONObject();
                            try
                            {
                                jo.put("key", key);
                                jo.put("value", value);

                                Util.this.success(jo, req.callbackId);
                            }
                            catch (JSONException je)
                            {
                                je.printStackTrace();
                                Util.this.fail(Plugin.buildErrorResult(3, je.getMessage()), req.callbackId);
                            }
                        }

                        @Override
                        public void onCancel()
                        {
                            IpChange listenerChange = $ipChange;
                            if (AndroidInstantRuntime.support(listenerChange, "68738")) {
                                listenerChange.ipc$dispatch("68738", new Object[]{this});
                                return;
                            }
                            // Dismissing the widget is reported to the page as a failure whose
                            // message is "cancel".
                            Util.this.fail(Plugin.buildErrorResult(3, "cancel"), req.callbackId);
                        }
                    });
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Util.this.fail(Plugin.buildErrorResult(3, e.getMessage()), req.callbackId);
                }
                catch (Throwable e)
                {
                    Util.this.fail(Plugin.buildErrorResult(3, e.getMessage()), req.callbackId);
                }
            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse datepicker(final ActionRequest req)
    {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69891")) {
            return (ActionResponse) change.ipc$dispatch("69891", new Object[]{this, req});
        }
        final JSONObject args = req.args;
        final String format = args.optString("format");
        final String minDate = args.optString("start");
        final String maxDate = args.optString("end");
        String value = args.optString("value");

        int year = 0;
        int month = 0;
        int day = 0;
        try
        {
            //value 可以为空，默认时间为当前时间
            Calendar c = CalendarProxy.getCalendar();
            if (!TextUtils.isEmpty(value)) {
                c.setTime(new SimpleDateFormat(format).parse(value));
            }
            year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March gives 2 and January gives 0. That is why the
            // month check below is "< 0" while year and day use "<= 0".
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
            fail(buildErrorResult(3, "value does not match format"), req.callbackId);
            runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "68731")) {
                        runChange.ipc$dispatch("68731", new Object[]{this});
                        return;
                    }
                    PikerMagician.popPickDate(Util.this.getContext(), format, minDate, maxDate, new PikerMagician.PickCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void pickCallback(String date) {
                            IpChange pickChange = $ipChange;
                            if (AndroidInstantRuntime.support(pickChange, "68724")) {
                                pickChange.ipc$dispatch("68724", new Object[]{this, date});
                                return;
                            }
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("value", date);

                                Util.this.success(jo, req.callbackId);
                            } catch (JSONException je) {
                                je.printStackTrace();
                                Util.this.fail(buildErrorResult(3, je.getMessage()), req.callbackId);
                            }
                        }
                    });
                }
            });
            return ActionResponse.furtherResponse();
        }
        final int pickYear = year;
        final int pickMonth = month;
        final int pickDay = day;
        // Any non-positive year or day, or a negative month, fails with code 3 and no picker is
        // shown.
        if (year <= 0 || month < 0 || day <= 0) {
            fail(buildErrorResult(3, "time value is wrong"), req.callbackId);
        } else {
            runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange runChange = $ipChange;
                    if (AndroidInstantRuntime.support(runChange, "68719")) {
                        runChange.ipc$dispatch("68719", new Object[]{this});
                        return;
                    }
                    PikerMagician.popPickDate(Util.this.getContext(), format, minDate, maxDate, pickYear, pickMonth, pickDay, new PikerMagician.PickCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void pickCallback(String date) {
                            IpChange pickChange = $ipChange;
                            if (AndroidInstantRuntime.support(pickChange, "68715")) {
                                pickChange.ipc$dispatch("68715", new Object[]{this, date});
                                return;
                            }
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("value", date);

                                Util.this.success(jo, req.callbackId);
                            } catch (JSONException je) {
                                je.printStackTrace();
                                Util.this.fail(buildErrorResult(3, je.getMessage()), req.callbackId);
                            }
                        }
                    });
                }
            });
        }
        return ActionResponse.furtherResponse();
    }
    @PluginAction(async = true)
    public ActionResponse datetimepicker(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69899")) {
            return (ActionResponse) change.ipc$dispatch("69899", new Object[]{this, request});
        }
        return datetimeAndMonthPicker(request, false);
    }
    /**
     * 解密
     */
    @PluginAction(async = false)
    public ActionResponse decrypt(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69901")) {
            return (ActionResponse) change.ipc$dispatch("69901", new Object[]{this, request});
        }
        try {
            JSONObject paramJson = request.args.getJSONObject("data");
            JSONFormatter.jsonToStringMap(paramJson);
            request.args.getString("corpId");
            JSONObject resJson = JSONFormatter.mapToJson(null);
            return new ActionResponse(ActionResponse.Status.OK, resJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.ERROR);
    }
    /**
     * 加密
     */
    @PluginAction(async = false)
    public ActionResponse encrypt(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69905")) {
            return (ActionResponse) change.ipc$dispatch("69905", new Object[]{this, request});
        }
        try {
            JSONObject paramJson = request.args.getJSONObject("data");
            JSONFormatter.jsonToStringMap(paramJson);
            request.args.getString("corpId");
            JSONObject resJson = JSONFormatter.mapToJson(null);
            return new ActionResponse(ActionResponse.Status.OK, resJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ActionResponse(ActionResponse.Status.ERROR);
    }
    /**
     * 自然人认证
     */
    @PluginAction(async = false)
    public ActionResponse faceCertify(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69908")) {
            return (ActionResponse) change.ipc$dispatch("69908", new Object[]{this, request});
        }
        return internalFaceCertify(request);
    }
    /**
     * Declared synchronous, but the answer arrives later through success or fail from the download
     * callback. Error codes: 2 for a missing token, 12 when the token is unknown or the download
     * fails, 14 for an oversize file, and 3 for a JSON error.
     */
    @PluginAction(async = false)
    public ActionResponse fetchFileData(final ActionRequest req) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69911")) {
            return (ActionResponse) change.ipc$dispatch("69911", new Object[]{this, req});
        }
        JSONObject args = req.args;
        String mediaId = null;
        if (args != null) {
            mediaId = args.optString("mediaAccessToken");
        }
        if (TextUtils.isEmpty(mediaId)) {
            fail(buildErrorResult(2, "mediaAccessToken is null"), req.callbackId);
            return ActionResponse.furtherResponse();
        }
        TraceUtils.trace("lightapp", "biz.Util", "fetchFileData meida:" + mediaId);
        //1. 根据mediaIdId 找媒体资源
        String mediaContent = "";
        // Tokens are looked up in a JSON array stored in preferences under
        // "EXTRA_IM_MESSAGES_INFO". An empty or absent entry means no token can match.
        String mediaInfo = PreferenceUtils.getString(getContext(), "EXTRA_IM_MESSAGES_INFO");
        if (TextUtils.isEmpty(mediaInfo)) {
            fail(buildErrorResult(12, "mediaAccessToken is invalidate"), req.callbackId);
            return ActionResponse.furtherResponse();
        }
        try {
            JSONArray array = new JSONArray(mediaInfo);
            if (array.length() > 0) {
                // The loop does not stop at the first match, so when several entries share a
                // token, the last entry's "content" is used.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo = array.getJSONObject(i);
                    if (jo == null) {
                        continue;
                    }
                    String tmp_mediaId = jo.optString("mediaAccessToken");
                    if (mediaId.equals(tmp_mediaId)) {
                        mediaContent = jo.optString("content");
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mediaContent)) {
            fail(buildErrorResult(12, "mediaAccessToken is invalidate"), req.callbackId);
            return ActionResponse.furtherResponse();
        }
        //2. 通过mediaId得到文件内容
        TraceUtils.trace("lightapp", "biz.Util", "fetchFileData start meida:" + mediaId);
        final String finalMediaAccessToken = mediaId;
        // The stored "content" is what gets passed to the fetch, not the access token. The token
        // is only echoed back in the result.
        IMInterface.getInterfaceImpl().fetchFileDataByMediaId(mediaContent, new ApiEventListener<byte[]>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(final byte[] bytes) {
                IpChange listenerChange = $ipChange;
                if (AndroidInstantRuntime.support(listenerChange, "69103")) {
                    listenerChange.ipc$dispatch("69103", new Object[]{this, bytes});
                    return;
                }
                // The listener may be called off the UI thread, so both the data and error paths
                // hop to the UI thread before calling success or fail.
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange runChange = $ipChange;
                        if (AndroidInstantRuntime.support(runChange, "69093")) {
                            runChange.ipc$dispatch("69093", new Object[]{this});
                            return;
                        }
                        // Null and zero-length downloads are both treated as a missing file (code
                        // 12).
                        if (bytes == null || bytes.length == 0) {
                            TraceUtils.trace("lightapp", "biz.Util", "fetchFileData bytes is null meida:" + finalMediaAccessToken);
                            fail(buildErrorResult(12, "file data is null"), req.callbackId);
                            return;
                        }
                        String fileData = Base64.encodeToString(bytes, Base64.DEFAULT);
                        // The 1 MiB limit applies to the Base64 text, not the raw bytes. Base64
                        // turns every 3 bytes into 4 chars, so 786,432 raw bytes become 1,048,576
                        // chars before line breaks. DEFAULT also adds a newline every 76 chars,
                        // and those count too, so a file slightly under 768 KiB is already
                        // rejected with code 14.
                        if (fileData != null && fileData.length() > 1*1024*1024) {
                            TraceUtils.trace("lightapp", "biz.Util", "fetchFileData bytes is too large mediaId:" + finalMediaAccessToken + " size:" + fileData.length());
                            fail(buildErrorResult(14, "file is too large"), req.callbackId);
                            return;
                        }

                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("mediaAccessToken", finalMediaAccessToken);
                            jo.put("fileData", fileData);

                            TraceUtils.trace("lightapp", "biz.Util", "fetchFileData success meida:" + finalMediaAccessToken + " length=" + (fileData != null ? fileData.length() : 0));
                            success(jo, req.callbackId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            TraceUtils.trace("lightapp", "biz.Util", "fetchFileData json exceptipn meida:" + finalMediaAccessToken);
                            fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                        }

                    }
                });
            }
            @Override
            public void onException(final String s, final String s1) {
                IpChange listenerChange = $ipChange;
                if (AndroidInstantRuntime.support(listenerChange, "69105")) {
                    listenerChange.ipc$dispatch("69105", new Object[]{this, s, s1});
                    return;
                }
                runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange runChange = $ipChange;
                        if (AndroidInstantRuntime.support(runChange, "69097")) {
                            runChange.ipc$dispatch("69097", new Object[]{this});
                            return;
                        }
                        fail(Plugin.buildErrorResult(12, StringUtils.getAppendString("errorCode:", s, " errorMsg:", s1)), req.callbackId);
                    }
                });
            }
            // Progress is ignored apart from patch dispatch, and nothing is sent to the page for
            // it.
            @Override
            public void onProgress(Object o, int i) {
                IpChange listenerChange = $ipChange;
                if (AndroidInstantRuntime.support(listenerChange, "69107")) {
                    listenerChange.ipc$dispatch("69107", new Object[]{this, o, i});
                }
            }
        });
        return ActionResponse.furtherResponse();
    }
    @PluginAction(async = false)
    public ActionResponse fetchImageData(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69913")) {
            return (ActionResponse) change.ipc$dispatch("69913", new Object[]{this, request});
        }
        // Only one fetchImageData request is tracked. A second call before the first finishes
        // overwrites the stored callback id.
        mFetchImageDataCallbackName = request.callbackId;
        TraceUtils.trace("lightapp", "biz.Util", "request fetchImageData " + mFetchImageDataCallbackName);
        // A missing or non-numeric "quality" reads as 0, which the check below turns into 100.
        mImageCompressQuality = request.args.optInt("quality");
        if (mImageCompressQuality > 100 || mImageCompressQuality <= 0) {
            mImageCompressQuality = 100;
        }
        nav2Image(request.args, 1, true);
        return ActionResponse.furtherResponse();
    }
    @PluginAction(async = false)
    public ActionResponse getDDRes(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69931")) {
            return (ActionResponse) change.ipc$dispatch("69931", new Object[]{this, request});
        }
        mUploadImageCallbackName = buildUploadImageMethod(request.callbackId, request.args);
        if (mUploadImageCallbackName != null) {
            // Set only here, to mark that the pending upload request came from getDDRes.
            mIsDDResName = true;
            TraceUtils.trace("lightapp", "biz.Util", "request uploadImage " + mUploadImageCallbackName.mCallbackId);
            // When args exist but have no "max", optInt gives 0, and that 0 is passed on
            // unchanged.
            int maxSelectSize = request.args == null ? 9 : request.args.optInt("max");
            nav2Image(request.args, maxSelectSize, true);
        }
        return ActionResponse.furtherResponse();
    }
    /**
     * 通过Feeds同步调用获取功能开关状态
     */
    @PluginAction
    public ActionResponse getFunctionEnable(ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69939")) {
            return (ActionResponse) change.ipc$dispatch("69939", new Object[]{this, request});
        }
        // Runs synchronously, and whatever Feeds returns is sent with status OK.
        JSONObject result = Feeds.syncFeedApiCall(request);
        return new ActionResponse(ActionResponse.Status.OK, result);
    }
    /**
     * 根据corpId获取对应企业的国籍和语种
     */
    @PluginAction(async = false)
    public ActionResponse getLocaleAndNationByCorpId(final ActionRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "69941")) {
            return (ActionResponse) change.ipc$dispatch("69941", new Object[]{this, request});
        }
        // A null request or null args falls through to the "org not found" error, the same as an
        // empty corpId or no matching organization.
        if (request != null && request.args != null) {
            String corpId = request.args.optString("corpId");
            if (TextUtils.isEmpty(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, "org not found");
            }
            UserProfileExtensionObject userProfileExtentionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (userProfileExtentionObject != null && userProfileExtentionObject.orgEmployees != null) {
                for (OrgEmployeeExtensionObject orgEmp : userProfileExtentionObject.orgEmployees) {
                    // Organizations without details or without a corpId are skipped. The first
                    // organization whose corpId matches exactly supplies the result.
                    if (orgEmp != null && orgEmp.orgDetail != null && !TextUtils.isEmpty(orgEmp.orgDetail.corpId) && orgEmp.orgDetail.corpId.equals(corpId)) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("locale", orgEmp.orgDetail.getLocale());
                            result.put("nation", orgEmp.orgDetail.getNation());
                            return new ActionResponse(ActionResponse.Status.OK, result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, e.getMessage()));
                        }
                    }
                }
            }
        }
        return new ActionResponse(ActionResponse.Status.ERROR, "org not found");
    }

}
