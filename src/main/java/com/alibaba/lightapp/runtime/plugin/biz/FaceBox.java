/*
 * Bridges face-recording and face-device actions from a light app's JavaScript to the FaceBox
 * module and a remote service, and reports results back by callback id. The record actions parse
 * and check the arguments and the session corpId. They then store a fresh UUID against the
 * caller's callbackId in requestIdMap and open the record page with that UUID in the intent. The
 * local broadcast receiver registered in onCreate later matches the UUID, removes the entry and
 * reports success, cancel or failure. The other actions call FaceBox or the service directly and
 * answer from their callbacks, and every action returns a deferred response whose outcome arrives
 * later.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.idl.DidoOpenIService;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CorpSessionManager;
import unnamed.DataCallback;
import unnamed.DidoExperienceRequest;
import unnamed.DidoResponseResult;
import unnamed.DidoSendMessageRequest;
import unnamed.JsonListParser;
import unnamed.LoadCallback;
import unnamed.AppLogger2;
import unnamed.StringUtils2;
import unnamed.LocalBroadcastHelper;
import unnamed.ServiceLocator2;

public class FaceBox extends Plugin {
    /**
     * Values of the record_code broadcast extra: "0" together with a non-empty record_url means
     * success, "-1" means cancel, and any other code, including a missing one, means failure.
     */
    private static final String SUCCESS_CODE = "0";
    private static final String CANCEL_CODE = "-1";
    private static final String TAG         = "FaceBox";
    /**
     * Module name passed to every AppLogger2 call, and also written in brackets at the start of
     * most log messages.
     */
    private static final String MODULE      = "FaceRecord";

    /**
     * Created in registerReceiver, which onCreate calls; the null check in unregisterReceiver
     * covers a destroy that happens without a prior create.
     */
    private BroadcastReceiver   mReceiver;

    /**
     * Maps each record request's UUID to the JavaScript callbackId that must receive its result.
     * Entries are added by startRecord and startPictureRecord and removed by the receiver when the
     * result broadcast arrives.
     */
    private HashMap<String, String> requestIdMap = new HashMap<String, String>();

    /**
     * Registering here means the receiver exists before any record action can open the record page
     * and send back a broadcast.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    /**
     * Unregistering stops result broadcasts from reaching this plugin after it is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Shared body of the two camera record actions; isFromPartner adds the mandatory, prefixed
     * source rule. Synchronous errors use code 3 for bad arguments and 8 for a corpId mismatch,
     * and anything else returns a deferred response that the receiver completes later.
     */
    private ActionResponse startRecord(final ActionRequest req, boolean isFromPartner) {
        JsFaceBoxRecordModel model = null;
        try {
            // A parser that returns null and a parser that throws both end as error 3, with the
            // raw args or the exception message as text.
            model = JsonListParser.parseObject(req.args.toString(), JsFaceBoxRecordModel.class);
            if (null == model) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "json parse is null " + req.args.toString()));
            }
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        final JsFaceBoxRecordModel recordModel = model;

        //校验corpId是否和session中的一致
        CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
        String sessionCorpId = null;
        if (session != null) {
            sessionCorpId = session.corpId;
        }
        // The check is skipped when there is no session or the session corpId is empty; otherwise
        // the request corpId must match exactly. Example: session "c1" with request "c2" gives
        // error 8 "invalid corpId: c2".
        if (!TextUtils.isEmpty(sessionCorpId)
            && !TextUtils.equals(sessionCorpId, recordModel.corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                8,
                CommonUtils.getAppendString("invalid corpId: ", recordModel.corpId)));
        }

        // The UUID travels to the record page as the "uuid" extra and comes back in the result
        // broadcast, where it is the only link to req.callbackId.
        final String requestUUID = UUID.randomUUID().toString();
        requestIdMap.put(requestUUID, req.callbackId);

        // 二次开发的微应用，source必填
        if (isFromPartner) {
            if (TextUtils.isEmpty(recordModel.source)) {
                // The entry is removed because no record page opens on this path, so no broadcast
                // would ever clear it.
                requestIdMap.remove(requestUUID);
                return new ActionResponse(ActionResponse.Status.ERROR,
                    buildErrorResult(3,
                        CommonUtils.getAppendString("invalid source: ", recordModel.source)));
            } else if (!recordModel.source.startsWith("ISV_")) {
                recordModel.source = CommonUtils.getAppendString("ISV_", recordModel.source);
            }
        }

        FaceBoxInterface.getInstance().openRecordPage(getContext(), new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // A missing cameraType falls back to "front"; the int fields go out as their
                    // parsed values, which are 0 when absent, except faceMagic, which starts at 1.
                    intent.putExtra("cameraFacing", recordModel.cameraType == null ? "front" : recordModel.cameraType);
                    intent.putExtra("userId", recordModel.userId);
                    intent.putExtra("groupId", recordModel.groupId);
                    intent.putExtra("uuid", requestUUID);
                    intent.putExtra("deviceUid", recordModel.deviceUid);
                    intent.putExtra("corpId", recordModel.corpId);
                    intent.putExtra("from", recordModel.from);
                    intent.putExtra("source", recordModel.source);
                    intent.putExtra("recordTips", recordModel.recordTips);
                    intent.putExtra("microAppAgentId", recordModel.microAppAgentId);
                    intent.putExtra("settingMode", recordModel.settingMode);
                    intent.putExtra("faceMagic", recordModel.faceMagic);
                    return intent;
                }
            });
        // The JavaScript caller gets no result yet; it comes from the receiver's success, cancel
        // or fail call for this UUID.
        return ActionResponse.furtherResponse();
    }

    /**
     * Same flow for the regular caller: no source requirement and no ISV_ prefix.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    @PluginAction(async = true)
    public ActionResponse startCameraRecord(final ActionRequest req) {
        return startRecord(req, false);
    }

    /**
     * Partner variant: an empty source is rejected with error 3, and a source without the prefix
     * is sent with "ISV_" in front.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    @PluginAction(async = true)
    public ActionResponse startCameraRecordFromPartner(final ActionRequest req) {
        return startRecord(req, true);
    }

    /**
     * Repeats the parse and corpId checks of startRecord and registers the UUID the same way, so
     * its result also comes back through the receiver. The intent carries only the identity
     * fields, uuid, from and source: no camera, tips, agent, setting or faceMagic extras.
     */
    @PluginAction(async = true)
    public ActionResponse startPictureRecord(final ActionRequest req) {
        // 解析参数
        JsFaceBoxRecordModel model;
        try {
            model = JsonListParser.parseObject(req.args.toString(), JsFaceBoxRecordModel.class);
            if (null == model) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "json parse is null " + req.args.toString()));
            }
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }
        final JsFaceBoxRecordModel recordModel = model;

        //校验corpId是否和session中的一致
        CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
        String sessionCorpId = null;
        if (session != null) {
            sessionCorpId = session.corpId;
        }
        if (!TextUtils.isEmpty(sessionCorpId)
            && !TextUtils.equals(sessionCorpId, recordModel.corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                8,
                CommonUtils.getAppendString("invalid corpId: ", recordModel.corpId)));
        }

        final String requestUUID = UUID.randomUUID().toString();
        requestIdMap.put(requestUUID, req.callbackId);

        FaceBoxInterface.getInstance().openRecordPage(getContext(), new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("userId", recordModel.userId);
                    intent.putExtra("groupId", recordModel.groupId);
                    intent.putExtra("uuid", requestUUID);
                    intent.putExtra("deviceUid", recordModel.deviceUid);
                    intent.putExtra("corpId", recordModel.corpId);
                    intent.putExtra("from", recordModel.from);
                    intent.putExtra("source", recordModel.source);
                    return intent;
                }
            });
        return ActionResponse.furtherResponse();
    }

    /**
     * Deletes a user's registered face through FaceBox after the same parse and corpId checks. The
     * outcome goes straight from the data callback rather than through the broadcast receiver.
     */
    @PluginAction(async = true)
    public ActionResponse removeFace(final ActionRequest req) {
        final JsFaceBoxRecordModel recordModel;
        try {
            recordModel = JsonListParser.parseObject(req.args.toString(), JsFaceBoxRecordModel.class);
            if (null == recordModel) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "json parse is null " + req.args.toString()));
            }
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        //校验corpId是否和session中的一致
        CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
        String sessionCorpId = null;
        if (session != null) {
            sessionCorpId = session.corpId;
        }
        if (!TextUtils.isEmpty(sessionCorpId)
            && !TextUtils.equals(sessionCorpId, recordModel.corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                8,
                CommonUtils.getAppendString("invalid corpId: ", recordModel.corpId)));
        }

        // Only the identity fields and source are copied into the FaceBox model; camera and
        // display options play no part in removal.
        RegisterUserModel model = new RegisterUserModel();
        model.corpId = recordModel.corpId;
        model.groupId = recordModel.groupId;
        model.userId = recordModel.userId;
        model.deviceUid = recordModel.deviceUid;
        model.source = recordModel.source;

        FaceBoxInterface.getInstance().removeUserFace2(model, new DataCallback<Void>() {
                @Override
                public void onDataReceived(Void aVoid) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The success payload is {"result":true}; a JSONException here is only
                        // printed, and success is still sent with whatever the object holds.
                        jsonObject.put("result", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    success(jsonObject, req.callbackId);
                }

                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onException(String s, String s1) {
                    AppLogger2.log(MODULE, TAG, CommonUtils.getAppendString("[", MODULE,
                            "] removeFace error=", s, " msg=", s1));
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The failure payload carries result false plus FaceBox's error code and
                        // message, for example {"result":false,"code":"E1","msg":"..."}.
                        jsonObject.put("result", false);
                        jsonObject.put("code", s);
                        jsonObject.put("msg", s1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fail(jsonObject, req.callbackId);
                }
            });
        return ActionResponse.furtherResponse();
    }

    /**
     * Reads the recognition mode of one device without a corpId check. optString gives "" when
     * deviceUid is absent, and that value is passed to FaceBox as it is.
     */
    @PluginAction(async = true)
    public ActionResponse getRecognition(final ActionRequest request) {
        String deviceId = request.args.optString("deviceUid");
        FaceBoxInterface.getInstance().getRecognitionMode(deviceId, new DataCallback<Integer>() {
            @Override
            public void onDataReceived(Integer integer) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The mode integer is returned unchanged under "mode".
                    jsonObject.put("mode", integer);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                success(jsonObject, request.callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                AppLogger2.log(MODULE, TAG, CommonUtils.getAppendString("[", MODULE,
                        "] getRecognition error=", s, " msg=", s1));
                JSONObject jsonObject = new JSONObject();
                try {
                    // The failure payload has code and msg only, with no "result" key, unlike
                    // removeFace and setRecognition.
                    jsonObject.put("code", s);
                    jsonObject.put("msg", s1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fail(jsonObject, request.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Changes a device's recognition mode and reports {"result":true} or result false with code
     * and msg.
     */
    @PluginAction(async = true)
    public ActionResponse setRecognition(final ActionRequest request) {
        String deviceId = request.args.optString("deviceUid");
        // -1 doubles as the "missing" marker, so an absent mode and an explicit -1 are both
        // rejected synchronously with error 2 before FaceBox is called.
        int mode = request.args.optInt("mode", -1);
        if (mode == -1) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "invalid args"));
        }
        FaceBoxInterface.getInstance().setRecognitionMode(deviceId, mode, new DataCallback<Void>() {
            @Override
            public void onDataReceived(Void aVoid) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                success(jsonObject, request.callbackId);
            }

            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                AppLogger2.log(MODULE, TAG, CommonUtils.getAppendString("[", MODULE,
                        "] setRecognition error=", s, " msg=", s1));
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", false);
                    jsonObject.put("code", s);
                    jsonObject.put("msg", s1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fail(jsonObject, request.callbackId);
            }
        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Sends a message to a contact through the remote DidoOpenIService. Failures before the
     * service call return synchronously, and the service outcome arrives later through the
     * LoadCallback.
     */
    @PluginAction(async = true)
    public ActionResponse sendMessageToContact(final ActionRequest req) {
        AppLogger2.log(MODULE, TAG, "action sendMessageToContact");

        final JSONObject args =req.args;

        //校验corpId是否和session中的一致
        CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
        String sessionCorpId = null;
        if (session != null) {
            sessionCorpId = session.corpId;
        }
        // The corpId is read from the raw args before parsing, with "" as the default. So when the
        // session has a non-empty corpId and the request has none, the check fails with error 8.
        String corpId = req.args.optString("corpId", "");
        boolean corpIdCheckPassed = TextUtils.isEmpty(sessionCorpId) || TextUtils.equals(sessionCorpId,
                corpId);
        if (!corpIdCheckPassed) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                    8,
                    CommonUtils.getAppendString("invalid corpId: ", corpId)));
        }


        try {
            JsDidoMessageModel model = JsonListParser.parseObject(args.toString(), JsDidoMessageModel.class);
            if (null == model) {
                // This error carries a plain string instead of a buildErrorResult payload, unlike
                // the record actions' parse errors.
                return new ActionResponse(ActionResponse.Status.ERROR,
                        "sendMessageToContact json parse is null " + args.toString());
            }
            DidoSendMessageRequest dataModel = new DidoSendMessageRequest();
            dataModel.corpId = model.corpId;
            dataModel.content = model.content;
            dataModel.messageTemplate = model.messageTemplate;
            dataModel.microAppAgentId = model.microAppAgentId;
            dataModel.userId = model.userId;

            // Captured in a local final so the anonymous callback can use it after this method has
            // returned.
            final String callbackId = req.callbackId;
            DidoOpenIService service = ServiceLocator2.getService(DidoOpenIService.class);
            service.sendMessageToContact(dataModel, new LoadCallback<DidoResponseResult>() {
                @Override
                public void onLoadSuccess(DidoResponseResult data) {
                    AppLogger2.log(MODULE, TAG,
                            "[" + MODULE + "] sendMessageToContact success");
                    JSONObject result = new JSONObject();
                    try {
                        // The four service result fields are copied as they are, so isSuccess can
                        // be false inside a success callback; the page must inspect it.
                        result.put("isSuccess", data.isSuccess);
                        result.put("errCode", data.errCode);
                        result.put("errMessage", data.errMessage);
                        result.put("content", data.content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger2.log(MODULE, TAG, StringUtils2.concat("[", MODULE,
                                "] sendMessageToContact success result error,", CommonUtils.getStackMsg(e)));
                    }
                    success(result, callbackId);
                }

                @Override
                public void onException(String errorCode, String errorMsg, Throwable throwable) {
                    AppLogger2.log(MODULE, TAG, StringUtils2.concat("[", MODULE,
                            "] sendMessageToContact fail, code=", errorCode, "; msg=", errorMsg));
                    // Service failures use error 11, with the code and message packed by
                    // getErrorMsg into one JSON string, or null when both are empty.
                    fail(Plugin.buildErrorResult(11, getErrorMsg(errorCode, errorMsg)), callbackId);
                }
            });
        } catch (Exception e) {
            // Catches parse failures and any exception thrown while looking up or calling the
            // service synchronously, and turns them into an immediate error prefixed "exception,".
            e.printStackTrace();
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("[", MODULE,
                    "] sendMessageToContact exception,", CommonUtils.getStackMsg(e)));
            return new ActionResponse(ActionResponse.Status.ERROR, StringUtils2.concat("exception,", e.getMessage()));
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Asks the remote service to run an experience function on a device. The corpId check,
     * parsing, result copying and error codes follow sendMessageToContact step for step.
     */
    @PluginAction(async = true)
    public ActionResponse experienceFunction(final ActionRequest req) {
        AppLogger2.log(MODULE, TAG, "[" + MODULE + "] action experienceFunction");

        final JSONObject args =req.args;

        //校验corpId是否和session中的一致
        CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
        String sessionCorpId = null;
        if (session != null) {
            sessionCorpId = session.corpId;
        }
        // Same rule as in sendMessageToContact: an empty or missing request corpId fails whenever
        // the session has a non-empty corpId.
        String corpId = req.args.optString("corpId", "");
        boolean corpIdCheckPassed = TextUtils.isEmpty(sessionCorpId) || TextUtils.equals(sessionCorpId,
                corpId);
        if (!corpIdCheckPassed) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(
                    8,
                    CommonUtils.getAppendString("invalid corpId: ", corpId)));
        }

        try {
            JsDidoExperienceModel model = JsonListParser.parseObject(args.toString(), JsDidoExperienceModel.class);
            if (null == model) {
                return new ActionResponse(ActionResponse.Status.ERROR,
                        "experienceFunction json parse is null " + args.toString());
            }
            // The request carries corpId, the agent id (0 when absent from the JSON), deviceId and
            // the function name.
            DidoExperienceRequest dataModel = new DidoExperienceRequest();
            dataModel.corpId = model.corpId;
            dataModel.microAppAgentId = model.microAppAgentId;
            dataModel.deviceId = model.deviceId;
            dataModel.function = model.function;

            final String callbackId = req.callbackId;
            DidoOpenIService service = ServiceLocator2.getService(DidoOpenIService.class);
            service.experienceFunction(dataModel, new LoadCallback<DidoResponseResult>() {
                @Override
                public void onLoadSuccess(DidoResponseResult data) {
                    AppLogger2.log(MODULE, TAG,
                            "[" + MODULE + "] experienceFunction success");
                    JSONObject result = new JSONObject();
                    try {
                        result.put("isSuccess", data.isSuccess);
                        result.put("errCode", data.errCode);
                        result.put("errMessage", data.errMessage);
                        result.put("content", data.content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppLogger2.log(MODULE, TAG, StringUtils2.concat("[", MODULE,
                                "] experienceFunction success result error,", CommonUtils.getStackMsg(e)));
                    }
                    success(result, callbackId);
                }

                @Override
                public void onException(String errorCode, String errorMsg, Throwable throwable) {
                    AppLogger2.log(MODULE, TAG, StringUtils2.concat("[", MODULE,
                            "] experienceFunction fail, code=", errorCode, "; msg=", errorMsg));
                    // Failures here also use error 11 with getErrorMsg's packed text.
                    fail(Plugin.buildErrorResult(11, getErrorMsg(errorCode, errorMsg)), callbackId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger2.log(MODULE, TAG, StringUtils2.concat("[", MODULE,
                    "] experienceFunction exception,", CommonUtils.getStackMsg(e)));
            return new ActionResponse(ActionResponse.Status.ERROR, StringUtils2.concat("exception,", e.getMessage()));
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Packs a service error into a JSON string with keys "code" and "message", for example
     * ("E7","timeout") gives {"code":"E7","message":"timeout"}. It returns null only when both
     * code and message are empty or null.
     */
    private String getErrorMsg(String code, String msg) {
        String result = null;
        if (!(TextUtils.isEmpty(code) && TextUtils.isEmpty(msg))) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", code);
                jsonObject.put("message", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = jsonObject.toString();
        }
        return result;
    }

    private void registerReceiver() {
        // One receiver serves every pending record request, and the UUID extra picks which
        // callback gets the result.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    AppLogger2.log(MODULE, TAG, CommonUtils.getAppendString("[" + MODULE + "] facebox jsapi, receiver action:", intent.getAction()));
                    if ("face_record_action".equals(intent.getAction())) {
                        String uuid = intent.getStringExtra("uuid");
                        // Removing on lookup means each request is answered once; a repeated
                        // broadcast, or a UUID this plugin never issued, finds no callbackId and
                        // is ignored.
                        String callbackId = requestIdMap.remove(uuid);
                        if (TextUtils.isEmpty(callbackId)) {
                            return;
                        }
                        String recordUrl = intent.getStringExtra("record_url");
                        String recordCode = intent.getStringExtra("record_code");
                        String recordMsg = intent.getStringExtra("record_msg");
                        String mediaId = intent.getStringExtra("record_mediaid");
                        String baseFaceUrl = intent.getStringExtra("record_base_face_url");
                        JSONObject jsonObject = new JSONObject();
                        // Success needs both code "0" and a non-empty URL. Example: code "0" with
                        // an empty record_url falls to the failure branch and reports code "0".
                        if (SUCCESS_CODE.equals(recordCode)
                            && !TextUtils.isEmpty(recordUrl)) {
                            // 成功
                            jsonObject.put("url", recordUrl);
                            jsonObject.put("mediaId", mediaId);
                            jsonObject.put("baseFaceUrl", baseFaceUrl);
                            success(jsonObject, callbackId);
                            AppLogger2.log(MODULE, TAG, CommonUtils.getAppendString("[" + MODULE + "] facebox jsapi, success"));
                        } else if (CANCEL_CODE.equals(recordCode)) {
                            // 取消
                            cancel(callbackId);
                            AppLogger2.log(MODULE, TAG, CommonUtils.getAppendString("[" + MODULE + "] facebox jsapi, cancel"));
                        } else {
                            // 失败
                            jsonObject.put("code", recordCode);
                            jsonObject.put("msg", recordMsg);
                            fail(jsonObject, callbackId);
                            AppLogger2.log(MODULE, TAG, CommonUtils.getAppendString("[" + MODULE + "] facebox jsapi, fail"));
                        }
                    }
                } catch (Exception e) {
                    // Exceptions, such as a JSONException from put, are logged and swallowed.
                    // Because the map entry was already removed, that request gets no further
                    // answer.
                    e.printStackTrace();
                    AppLogger2.log(MODULE, TAG,
                            CommonUtils.getAppendString("[" + MODULE + "] registerReceiver " + "error=", Log.getStackTraceString(e)));
                }
            }
        };
        // Only the record-result action is subscribed, and through the app-local broadcast helper,
        // so the receiver's own action check is normally always true.
        IntentFilter intent = new IntentFilter();
        intent.addAction("face_record_action");
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(mReceiver, intent);
    }

    /**
     * Uses the same helper and context source as registration so that the same receiver instance
     * is removed.
     */
    private void unregisterReceiver() {
        if (mReceiver != null) {
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Target of the JSON parse for the record and removeFace actions; field names must match the
     * JavaScript argument keys.
     */
    public static class JsFaceBoxRecordModel {
        public String userId;
        public String corpId;
        public String cameraType;
        public String groupId;
        public String deviceUid;
        public String from;
        public String source;
        public String recordTips;
        /**
         * Defaults to 1 when the object is constructed, while microAppAgentId and settingMode
         * default to 0.
         */
        public int faceMagic = 1;
        public int microAppAgentId;
        public int settingMode;
    }

    public static class JsFaceBoxRemindModel {
        public List<String> users;
        public String       corpId;
        public String       title;
        public String       content;
    }

    /**
     * Parsed from sendMessageToContact args; its fields are copied one by one into
     * DidoSendMessageRequest.
     */
    public static class JsDidoMessageModel {
        public String corpId;
        public int microAppAgentId;
        public String content;
        public String messageTemplate;
        public String userId;
    }

    /**
     * Parsed from experienceFunction args; its fields are copied into DidoExperienceRequest, with
     * function naming the feature to run on deviceId.
     */
    public static class JsDidoExperienceModel {
        public String corpId;
        public int microAppAgentId;
        public String deviceId;
        public String function;
    }
}
