/*
 * A JavaScript-bridge plugin that opens the native ding-creation screen, prefilled from the page's
 * JSON arguments, and reports the outcome back to the page. Both actions first check the page's
 * corpId against the session for its URL. They then parse the arguments into JsDingModel, turn
 * image URLs into media ids and build the attachment. Next they resolve user ids to identity
 * objects through asynchronous queries, and only then navigate. The actual result arrives later as
 * a local broadcast, which the receiver registered in onCreate turns into a callback. That
 * callback uses the shared fields mCallbackId and mCorpId, so a second request made before the
 * broadcast overwrites them.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.DingLinkObject;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.rpc.proxy.OrgEmployeeProxy;
import com.selrovel.protocol.media.MediaIdManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CorpSessionManager;
import unnamed.JsonListParser;
import unnamed.ResultCallback;
import unnamed.ServiceLocator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Ding extends Plugin {
    /**
     * Callback id of the latest post or create call; every asynchronous error path and the
     * broadcast receiver answer to this id.
     */
    private String mCallbackId ;
    /**
     * Registered in onCreate, unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver mDingReceiver ;
    /**
     * corpId of the latest request; while non-empty the result includes an encrypted dingId, and
     * it is cleared after each result broadcast.
     */
    private String mCorpId;

    /**
     * Only IMAGE_TYPE is compared in buildDingAttachment; any other type value, LINK_TYPE
     * included, builds a link attachment.
     */
    public static final int IMAGE_TYPE = 1 ;
    public static final int LINK_TYPE = 2 ;

    /**
     * Legacy action that opens the V1 page via a Bundle. A session corpId that is non-null but
     * empty is still compared here, unlike in create. Example: session corpId "" with args corpId
     * "abc" fails here with code 8, while create goes on.
     */
    @PluginAction(async = true)
    @Deprecated
    public ActionResponse post(ActionRequest request) {
        JSONObject dataObject = request.args;
        mCallbackId = request.callbackId;
        CorpSessionManager.CorpSession context = CorpSessionManager.getInstance().getSession(request.url);
        String backendCorpId = null;
        if (context != null) {
            backendCorpId = context.corpId;
        }
        // A missing corpId becomes "", so it only passes when the session has no corpId, or here
        // an empty one.
        String corpId = request.args.optString("corpId", "");
        if (backendCorpId != null && !TextUtils.equals(backendCorpId, corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
        }
        mCorpId = corpId;
        try {
            // Parse failures are reported with code 3 through the callback, not through the
            // returned response.
            JsDingModel dingModel = JsonListParser.parseObject(dataObject.toString(), JsDingModel.class);
            if (dingModel != null) {
                sendToDing(dingModel);
            } else {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "json parse is null " + dataObject.toString())), mCallbackId);
            }
        } catch (Exception e) {
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), mCallbackId);
        }
        // Tells the bridge that the real answer comes later through callback.
        return ActionResponse.furtherResponse();
    }

    /**
     * Resolves model.users under model.corpId and opens the V1 page only on success; a failed
     * query answers the page with code 3 and no page is shown.
     */
    private void sendToDing(final JsDingModel model) {
        parseAttachment(model);
        OrgEmployeeProxy proxy = ServiceLocator.getService(OrgEmployeeProxy.class);
        proxy.queryUserIdentityObjectList(model.corpId, model.users, new ResultCallback<List<UserIdentityObject>>() {
            @Override
            public void onSuccess(List<UserIdentityObject> result) {
                model.sendToUsers = result;
                startCreateDingV1Activity(model);
            }

            @Override
            public void onException(String code, String reason) {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, reason)), mCallbackId);
            }
        });
    }

    /**
     * Media ids must be in place before the attachment is built, because buildDingAttachment
     * copies them into the attachment object.
     */
    private void parseAttachment(final JsDingModel model) {
        parseUrlToMediaId(model);
        if (model.attachment != null) {
            model.sendToAttachment = buildDingAttachment(model.type, model.attachment);
        }
    }

    /**
     * Passes the model to the V1 page through bundle keys. An absent editable flag means editable.
     * A scheduled time is only added when alertDate was sent.
     */
    private void startCreateDingV1Activity(final JsDingModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("ding_source", 10);
        bundle.putString("ding_text_content", model.text);
        bundle.putBoolean("ding_text_editable", model.editable == null ? true : model.editable);
        bundle.putParcelableArrayList("seleced_members", (ArrayList) model.sendToUsers);
        bundle.putParcelable("ding_attachment", model.sendToAttachment);

        // 设置定时发送的时间
        if (model.alertDate != null) {
            // parseDate falls back to the current time when the date cannot be parsed, so a bad
            // alertDate schedules for now.
            bundle.putLong("ding_choose_send_time", parseDate(model.alertDate));
        }

        bundle.putInt("ding_choose_remind_type", model.alertType);
        DingInterface.getInstance().nav2DingPage(getContext(), bundle);
    }

    /**
     * Same flow as post, but the corpId check is skipped when the session corpId is null or empty,
     * and the model is sent to the V2 page as a DingCreateInfo.
     */
    @PluginAction(async = true)
    public ActionResponse create(ActionRequest request) {
        JSONObject dataObject = request.args;
        mCallbackId = request.callbackId;
        CorpSessionManager.CorpSession context = CorpSessionManager.getInstance().getSession(request.url);
        String backendCorpId = null;
        if (context != null) {
            backendCorpId = context.corpId;
        }

        String corpId = request.args.optString("corpId", "");
        if (!TextUtils.isEmpty(backendCorpId) && !TextUtils.equals(backendCorpId, corpId)) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
        }
        mCorpId = corpId;
        try {
            JsDingModel dingModel = JsonListParser.parseObject(dataObject.toString(), JsDingModel.class);
            if (dingModel != null) {
                sendToDingV2(dingModel);
            } else {
                callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "json parse is faill " + dataObject.toString())), mCallbackId);
            }
        } catch (Exception e) {
            callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage())), mCallbackId);
        }
        return ActionResponse.furtherResponse();

    }

    /**
     * With a corpId, the user lists are resolved first. Without one, no ids are resolved, so
     * toDingCreateInfo gets no selected users or CC users.
     */
    private void sendToDingV2(final JsDingModel model) {
        parseAttachment(model);
        if (!TextUtils.isEmpty(model.corpId)) {
            parseDingReceiversAndCCUsers(model);
        } else {
            // For bizType 2 with a locationCorpId, the org id is looked up locally. It replaces
            // the argument's locationOrgId only when positive; otherwise the passed value is kept.
            if (model.bizType == 2 &&
                    model.confInfo != null &&
                    !TextUtils.isEmpty(model.confInfo.locationCorpId)) {
                long locationOrgId = ContactInterface.getInstance().getOrgIdByCorpId(model.confInfo.locationCorpId);
                if (locationOrgId > 0) {
                    model.confInfo.locationOrgId = String.valueOf(locationOrgId);
                }
                startActivity(model);
            } else {
                startActivity(model);
            }
        }
    }

    /**
     * First step of the chain: receivers, then task CC users, then the page. An empty or missing
     * users list skips the query and leaves sendToUsers null.
     */
    private void parseDingReceiversAndCCUsers(final JsDingModel model) {
        if (model.users != null && !model.users.isEmpty()) {
            OrgEmployeeProxy proxy = ServiceLocator.getService(OrgEmployeeProxy.class);
            proxy.queryUserIdentityObjectList(model.corpId, model.users, new ResultCallback<List<UserIdentityObject>>() {
                @Override
                public void onSuccess(List<UserIdentityObject> result) {
                    model.sendToUsers = result;
                    parseTaskCCUsers(model);
                }

                @Override
                public void onException(String code, String reason) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, reason)), mCallbackId);
                }
            });
        } else {
            parseTaskCCUsers(model);
        }
    }

    /**
     * CC users are only resolved for bizType 1 with a non-empty ccUsers list; otherwise
     * sendToTaskCCUsers stays null and the CC list built later is empty.
     */
    private void parseTaskCCUsers(final JsDingModel model) {
        JsArgsTaskInfo taskInfo = model.taskInfo;
        if (model.bizType == 1 &&
                taskInfo != null &&
                taskInfo.ccUsers != null &&
                !taskInfo.ccUsers.isEmpty()) {
            OrgEmployeeProxy proxy = ServiceLocator.getService(OrgEmployeeProxy.class);
            proxy.queryUserIdentityObjectList(model.corpId, taskInfo.ccUsers, new ResultCallback<List<UserIdentityObject>>() {
                @Override
                public void onSuccess(List<UserIdentityObject> result) {
                    model.sendToTaskCCUsers = result;
                    startActivity(model);
                }

                @Override
                public void onException(String code, String reason) {
                    callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, reason)), mCallbackId);
                }
            });
        } else {
            startActivity(model);
        }
    }

    /**
     * Opens the V2 creation page rather than an activity of this plugin; the page is given the
     * converted model.
     */
    private void startActivity(final JsDingModel model) {
        DingInterface.getInstance().nav2DingCreatePageV2(getContext(), model.toDingCreateInfo());
    }

    /**
     * Returns epoch millis. A null model or a failed parse yields the current time, so a missing
     * or malformed date silently means now.
     */
    private static long parseDate(final DateModel dateModel) {
        long ret = System.currentTimeMillis();
        if (dateModel != null) {
            Date date = stringToDate(dateModel.format, dateModel.value);
            if (date != null) {
                ret = date.getTime();
            }
        }
        return ret;
    }

    /**
     * A fresh formatter is built per call with the default locale, and the value is trimmed first.
     * A null format or value throws inside the try and ends as null, like a ParseException.
     */
    private static Date stringToDate(String format, String data) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.parse(data.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rewrites the attachment in place. Each entry of images and the single image are replaced by
     * their media ids. An attachment with no non-empty field is dropped, so no attachment is
     * built.
     */
    private void parseUrlToMediaId(final JsDingModel model) {
        if (model.attachment != null && model.attachment.isValid()) {
            // 图片url转 mediaId
            int size = model.attachment.images != null ? model.attachment.images.size() : 0;
            for (int i = 0; i < size; i++) {
                String imageUrl = model.attachment.images.get(i);
                String mediaId = urlToMediaId(imageUrl);
                model.attachment.images.set(i, mediaId);
            }
            if (!TextUtils.isEmpty(model.attachment.image)) {
                model.attachment.image = urlToMediaId(model.attachment.image);
            }
        } else {
            model.attachment = null;
        }
    }

    private String urlToMediaId(String url) {
        return MediaIdManager.transferToMediaIdFromUrl(url);
    }

    /**
     * Image type keeps only the first media id. Any other type becomes an OA link built from
     * title, url, text and the already converted image.
     */
    private DingAttachmentObject buildDingAttachment(int type, final JsArgsAttachment attachment) {
        DingAttachmentObject result = new DingAttachmentObject();
        if (type == IMAGE_TYPE) {
            result.type = DingAttachmentType.AttachType.IMAGE.getValue();
            result.mediaId = attachment.images != null && !attachment.images.isEmpty()
                    ? attachment.images.get(0) : null;
            // An image attachment whose first media id is missing or empty becomes null, so the
            // ding is sent without an attachment.
            if (TextUtils.isEmpty(result.mediaId)) {
                // Example: type 1 with only a title passes isValid, but with no images this
                // returns null.
                result = null;
            }
        } else {
            result.type = DingAttachmentType.AttachType.LINK.getValue();
            DingLinkObject linkObject = new DingLinkObject();
            linkObject.title = attachment.title;
            linkObject.linkUrl = attachment.url;
            linkObject.picMediaId = attachment.image;
            linkObject.text = attachment.text;
            linkObject.type = DingAttachmentType.LinkType.CType_OA.getValue();
            result.linkContent = linkObject;
        }
        return result;
    }

    /**
     * Maps each profile to an identity object; a null list gives an empty list.
     */
    private List<UserIdentityObject> buildToUserIdentity(List<UserProfileExtensionObject> users) {
        List<UserIdentityObject> result = new ArrayList<UserIdentityObject>();
        if (users != null) {
            for (UserProfileExtensionObject extensionObject : users) {
                result.add(UserIdentityObject.getUserIdentityObject(extensionObject));
            }
        }
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets results from the creation page reach the web page while the plugin
        // lives.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no broadcast arrives on a plugin being
        // destroyed.
        unregisterReceiver();
        super.onDestroy();
    }

    private void registerReceiver() {
        mDingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other action, or a null intent, is ignored and leaves the stored state
                // untouched.
                if (intent != null && "action_ding_create_result".equals(intent.getAction())) {
                    boolean dingCreateResult = intent.getBooleanExtra("key_ding_create_result", false);
                    // A missing id reads as 0.
                    long dingId = intent.getLongExtra("key_ding_create_result_ding_id", 0l);
                    String dingContent = intent.getStringExtra("key_ding_create_result_ding_text");

                    JSONObject resultObj = new JSONObject();
                    try {
                        resultObj.put("dingCreateResult", dingCreateResult);

                        // The id is only sent encrypted for a known corp, so with an empty mCorpId
                        // the page gets no dingId.
                        if (!TextUtils.isEmpty(mCorpId)) {
                            resultObj.put("dingId", getEncryptDingId(mCorpId, dingId));
                        }

                        resultObj.put("text", dingContent);
                        callback(new ActionResponse(ActionResponse.Status.OK, resultObj), mCallbackId);
                    } catch (JSONException e) {
                        // A JSON failure answers with code 2 instead of the result.
                        callback(new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "error json")), mCallbackId);
                        e.printStackTrace();
                    }
                    // Clearing here means a later broadcast with no new request in between omits
                    // dingId.
                    mCorpId = "";
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_ding_create_result");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mDingReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mDingReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mDingReceiver);
            mDingReceiver = null;
        }
    }

    /**
     * Wraps the id in a one-entry map under "dingId" and returns the encrypted value for that key.
     * The field mCorpId is used, which equals the corpId argument at the only call site.
     */
    private String getEncryptDingId(String corpId, long dingId) {
        Map<String, String> idMaps = new HashMap<String, String>();
        idMaps.put("dingId", String.valueOf(dingId));
        return IMInterface.getInstance().encryptIdsForCorp(mCorpId, idMaps).get("dingId");
    }

    /**
     * Fields from the page's JSON arguments, plus the sendTo* fields that the plugin fills before
     * navigating.
     */
    public static class JsDingModel {
        public String text ;
        public List<String> users ;
        public int type ;
        public JsArgsAttachment attachment ;
        public int alertType ;
        public DateModel alertDate ;

        public List<UserIdentityObject> sendToUsers;
        public DingAttachmentObject sendToAttachment;
        public Boolean editable;

        public String corpId;
        public int bizType;
        public JsArgsConfInfo confInfo;
        public JsArgsTaskInfo taskInfo;
        public List<UserIdentityObject> sendToTaskCCUsers;

        // 创建钉钉最终参数
        public DingCreateInfo toDingCreateInfo() {
            List<Long> uids = new ArrayList<Long>();
            if (sendToUsers != null && !sendToUsers.isEmpty()) {
                for (UserIdentityObject identity : sendToUsers) {
                    if (identity != null && identity.uid > 0) {
                        uids.add(identity.uid);
                    }
                }
            }

            List<Long> ccUids = new ArrayList<Long>();
            if (sendToTaskCCUsers != null && !sendToTaskCCUsers.isEmpty()) {
                for (UserIdentityObject identity : sendToTaskCCUsers) {
                    if (identity != null && identity.uid > 0) {
                        ccUids.add(identity.uid);
                    }
                }
            }

            DingCreateInfo.Builder builder = new DingCreateInfo.Builder();
            builder.setBizType(bizType)
                    .setTextContent(text)
                    .setAttachment(sendToAttachment)
                    .setRemindType(alertType)
                    .setSelectedUsers(uids)
                    .setDingFrom(10);
            if (alertDate != null) {
                builder.setSendTime(parseDate(alertDate));
            }

            if (confInfo != null) {
                // Conference start and end times go through parseDate too, so missing ones become
                // the current time.
                DingCreateInfo.Builder confBuilder = builder.setSubBizType(confInfo.bizSubType)
                        .setLocation(confInfo.location);
                confBuilder.createInfo.setLocationOrgId(confInfo.locationOrgId);
                confBuilder.createInfo.setLocationCode(confInfo.locationCode);
                confBuilder.createInfo.setStartTime(parseDate(confInfo.startTime));
                confBuilder.createInfo.setEndTime(parseDate(confInfo.endTime));
                confBuilder.createInfo.setMeetingRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.fromValue(confInfo.remindType));
                confBuilder.createInfo.setMeetingRemindMinutes(confInfo.remindMinutes);
                // A room booking switches the source and carries the location corp and booking id
                // as extensions.
                if (!TextUtils.isEmpty(confInfo.roomBookingId)) {
                    builder.setDingFrom(17);
                    builder.createInfo.putExtension("locationCorpId", confInfo.locationCorpId);
                    builder.createInfo.putExtension("roomBookingId", confInfo.roomBookingId);
                }
            }

            if (taskInfo != null) {
                // The deadline falls back to now when missing or unparsable; the CC list may be
                // empty.
                builder.createInfo.setTaskDeadlineTime(parseDate(taskInfo.deadlineTime));
                builder.createInfo.setTaskRemind(DingConstants.DEADLINE_REMIND_TYPE.fromValue(taskInfo.taskRemind));
                builder.createInfo.setTaskCCUserList(ccUids);
            }

            return builder.createInfo;
        }
    }

    /**
     * A SimpleDateFormat pattern and the text to parse with it.
     */
    public static class DateModel {
        public String format ;
        public String value ;
    }

    public static class JsArgsAttachment {
        public String title;
        public String url;
        public String image;
        public String text;
        public List<String> images ;

        /**
         * Any one non-empty field or a non-empty images list makes the attachment count as
         * present.
         */
        public boolean isValid() {
            return (images != null && !images.isEmpty())
                    || !TextUtils.isEmpty(title)
                    || !TextUtils.isEmpty(url)
                    || !TextUtils.isEmpty(image)
                    || !TextUtils.isEmpty(text);
        }
    }

    /**
     * locationOrgId can be replaced in sendToDingV2 by the org id looked up from locationCorpId.
     */
    public static class JsArgsConfInfo {
        public String location;
        public String locationOrgId;
        public String locationCode;
        public DateModel startTime;
        public DateModel endTime;
        public int bizSubType;
        public int remindType;
        public int remindMinutes;

        public String locationCorpId;
        public String roomBookingId;
    }

    /**
     * ccUsers are ids that are only resolved for bizType 1 requests that carry a corpId.
     */
    public static class JsArgsTaskInfo {
        public List<String> ccUsers;
        public DateModel deadlineTime;
        public int taskRemind;
    }
}
