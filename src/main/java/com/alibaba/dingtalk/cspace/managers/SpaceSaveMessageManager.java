/*
 * Saves a chat message's attachment into cloud space. save() checks the message and conversation
 * and records the org id and org flag of the message's own conversation. It then takes one of two
 * paths by content type. Media types get an authorized download URL built from their content and
 * open the save screen with it. Third-party types turn the attached SpaceDo into a DentryModel,
 * confirm account login, refetch the dentry over RPC and pass it to navigateToSave, which picks
 * the target space. Errors go to the listener given at construction, and the context must be a
 * DingtalkBaseActivity for the loading-dialog calls.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceStatisticsConsts;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

public class SpaceSaveMessageManager {

    /**
     * Checked at the top of every method: when AndroidInstantRuntime reports support for that
     * method's id, the arguments are forwarded to this object and its result is returned instead
     * of running the method body.
     */
    private static transient IpChange $ipChange;

    /**
     * Derived once from the constructor's conversation and passed unchanged to every navForSave
     * call.
     */
    private String statisticSrc;

    private Conversation conversation;

    private Message message;

    private MessageContent messageContent;

    /**
     * Filled by save() from messageContent.type(); saveMediaByTfsUrl branches on it, so it is only
     * meaningful after save() has set it.
     */
    private int contentType;

    /**
     * Org id of message.conversation(), set in save(); used as the target when orgConversation is
     * true.
     */
    private long conversationOid;

    /**
     * Cast to DingtalkBaseActivity for the loading dialog and to Activity for the RPC callback, so
     * it must be an activity of that kind.
     */
    Context context;

    /**
     * Set in save() from the message's conversation rather than the constructor argument, which is
     * only null-checked and used for the space-id lookup.
     */
    private boolean orgConversation;

    /**
     * May be null; each notify method checks it before reporting.
     */
    private ApiEventListener listener;

    /**
     * Only stores its arguments and computes statisticSrc; no save work starts until save() is
     * called.
     */
    public SpaceSaveMessageManager(Context context, Message message, Conversation conversation, ApiEventListener listener) {
        this.context = context;
        this.message = message;
        this.conversation = conversation;
        this.listener = listener;
        this.statisticSrc = SpaceStatisticsConsts.getStatisticSrc(conversation);
    }

    /**
     * 从媒体的mediaId获取附件格式
     */
    private static String getExtensionFromMedia(MessageContent.ImageContent mediaMsg, final String defaultExt) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60424")) {
            return (String) change.ipc$dispatch("60424", new Object[]{mediaMsg, defaultExt});
        }
        if (mediaMsg == null) {
            return defaultExt;
        }
        String url = null;
        // The auth URL is preferred, and the plain url() is used only when the auth URL is empty.
        if (TextUtils.isEmpty(mediaMsg.getAuthUrl())) {
            url = mediaMsg.url();
        } else {
            url = mediaMsg.getAuthUrl();
        }
        if (TextUtils.isEmpty(url)) {
            return defaultExt;
        }
        // An empty result means the URL could not be mapped to a media id, so the default
        // extension is returned.
        String mediaIdUrl = MediaIdManager.transferToMediaIdFromUrl(url);
        if (TextUtils.isEmpty(mediaIdUrl)) {
            return defaultExt;
        }
        MediaId mediaId = null;
        try {
            // A decoding failure is printed and also yields the default extension.
            mediaId = MediaIdManager.transferToMediaIdObj(mediaIdUrl);
        } catch (MediaIdEncodingException e) {
            e.printStackTrace();
            return defaultExt;
        }
        if (mediaId == null) {
            return defaultExt;
        }
        // An explicit extension stored in the media id wins over its MediaType. For example, an
        // empty ext type with IMAGE_GIF gives "gif", while any type outside the four listed gives
        // defaultExt.
        String extType = mediaId.getExtType();
        if (!TextUtils.isEmpty(extType)) {
            return extType;
        }

        MediaType type = mediaId.getType();
        if (type != null) {

            switch (type) {
                case IMAGE_PNG:
                    return "png";
                case IMAGE_GIF:
                    return "gif";
                case IMAGE_BMP:
                    return "bmp";
                case IMAGE_JPG:
                    return "jpg";
                default:
                    return defaultExt;
            }
        }

        return defaultExt;
    }

    private static String getFormattedSaveTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60432")) {
            return (String) change.ipc$dispatch("60432", new Object[0]);
        }
        // Supplies the time prefix of generated file names; its format comes from the
        // SpaceInterface implementation.
        return SpaceInterface.getInterfaceImpl().getSaveFormatTime();

    }

    /**
     * Opens the save screen for an already fetched dentry. Org conversations save into the
     * conversation's org. Otherwise the org id from the SpaceDo decides: none means the user's own
     * space, and a non-zero id triggers a space-id lookup first. Each branch dismisses the loading
     * dialog shown by saveFromThirdParty before navigating.
     */
    final void navigateToSave(final SpaceDo sd, final DentryModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60436")) {
            change.ipc$dispatch("60436", new Object[]{this, sd, model});
            return;
        }
        if (this.orgConversation) {
            ((DingtalkBaseActivity) context).dismissLoadingDialog();
            SpaceNavigator.navForSave(context, conversationOid, model, null, statisticSrc, SpaceNavigator.mCommonListener);
        } else {
            // Zero stands for no org, both when sd is null and when its orgId string is empty.
            final long orgId = (sd == null || TextUtils.isEmpty(sd.orgId)) ? 0 : Long.parseLong(sd.orgId);
            if (orgId == 0) {
                ((DingtalkBaseActivity) context).dismissLoadingDialog();
                SpaceNavigator.navForSave(context,
                        UserEngine.getInstance().getCurrentUserProfileExtentionObject(),
                        model, null, statisticSrc);
            } else {
                // Asynchronous lookup of the conversation's space id; the dialog stays up until
                // one of the callbacks below runs.
                ConversationUtils.checkNormalConversationSpace(conversation, new ApiEventListener<String>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataReceived(String spaceId) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "60386")) {
                            change1.ipc$dispatch("60386", new Object[]{this, spaceId});
                            return;
                        }
                        ((DingtalkBaseActivity) context).dismissLoadingDialog();
                        // A SpaceDo whose space id differs from the returned one is saved into the
                        // org. Example: sd.spaceId "A" and returned "B" go to orgId, while a match
                        // or a null sd.spaceId goes to the user's own space.
                        if (sd != null && sd.spaceId != null && !sd.spaceId.equals(spaceId)) {
                            SpaceNavigator.navForSave(context, orgId, model, null, statisticSrc, SpaceNavigator.mCommonListener);
                        } else {
                            SpaceNavigator.navForSave(context,
                                    UserEngine.getInstance().getCurrentUserProfileExtentionObject(),
                                    model, null, statisticSrc);
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "60390")) {
                            change1.ipc$dispatch("60390", new Object[]{this, s, s1});
                            return;
                        }
                        ((DingtalkBaseActivity) context).dismissLoadingDialog();
                        // A failed lookup falls back to the org rather than reporting an error.
                        SpaceNavigator.navForSave(context, orgId, model, null, statisticSrc, SpaceNavigator.mCommonListener);
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "60393")) {
                            // Progress has no effect beyond the forwarding check.
                            change1.ipc$dispatch("60393", new Object[]{this, o, new Integer(i)});
                        }
                    }
                });
            }
        }
    }

    /**
     * 根据图片消息的来源获取文件格式
     */
    public static String genImageExtension(MessageContent.ImageContent mediaMessage) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60407")) {
            return (String) change.ipc$dispatch("60407", new Object[]{mediaMessage});
        }

        // Same as the two-argument form with "jpg" as the fallback extension.
        return genImageExtension(mediaMessage, "jpg");
    }

    /**
     * 根据照片的来源获取文件后缀名
     */
    public static String genImageExtension(MessageContent.ImageContent mediaMessage, final String defaultExt) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60410")) {
            return (String) change.ipc$dispatch("60410", new Object[]{mediaMessage, defaultExt});
        }

        if (mediaMessage == null) {
            return defaultExt;
        }
        // Values 1 to 4 map straight to an extension without looking at the media id, so fileType
        // 2 always gives "png". Any other value falls through to the media-id lookup with the same
        // default.
        int fileType = mediaMessage.fileType();
        switch (fileType) {
            case 1:
                return "webp";
            case 2:
                return "png";
            case 3:
                return "jpg";
            case 4:
                return "gif";
            default:
                return getExtensionFromMedia(mediaMessage, defaultExt);

        }

    }

    /**
     * 获取下载文件名称, 如果文件有名称则直接使用, 没有则自动生成默认的名称
     *
     * @param type     文件的类别, 如果是照片、文件等
     * @param fileName 文件的名称
     * @param ext      文件的扩展名称，即文件后缀
     */
    public static String getFileName(int type, String fileName, String ext, int width, int height, long size) {
        // A non-empty fileName is returned unchanged. Otherwise the name is built as
        // time_label_width_height_size.ext, with zero or negative dimensions and size left out.
        // Example: type 2, empty ext, 800x600, size 0 gives "<time>_pic_800_600.jpg". Type 4 gets
        // the "file" label but no default extension, and unlisted types get no label, leaving
        // "<time>_" followed by the remaining parts.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60413")) {
            return (String) change.ipc$dispatch("60413", new Object[]{new Integer(type), fileName, ext, new Integer(width), new Integer(height), new Long(size)});
        }
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        DDStringBuilder sb = new DDStringBuilder();
        sb.append(getFormattedSaveTime());

        sb.append("_");
        // Only these image and video types receive a default extension when ext is empty.
        if (type == 2 || 251 == type) {
            sb.append("pic");
            if (TextUtils.isEmpty(ext)) {
                ext = "jpg";
            }
        } else if (type == 4) {
            sb.append("file");
        } else if (type == 103 || 253 == type) {
            sb.append("sight");
            if (TextUtils.isEmpty(ext)) {
                ext = "mp4";
            }
        }
        if (width > 0) {
            sb.append("_");
            sb.append(width);
        }
        if (height > 0) {
            sb.append("_");
            sb.append(height);
        }
        if (size > 0) {
            sb.append("_");
            sb.append(size);
        }

        // With no extension the name ends without a dot.
        if (!TextUtils.isEmpty(ext)) {
            sb.append(".");
            sb.append(ext);
        }

        String mediaName = sb.toString();

        return mediaName;
    }

    private void notifySaveError() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60438")) {
            change.ipc$dispatch("60438", new Object[]{this});
            return;
        }
        // Both are needed: the listener to report to and the context to load the localized
        // message; the code passed is empty.
        if (this.listener != null && this.context != null) {
            this.listener.onException("", this.context.getString(R.string.cspace_save_error));
        }
    }

    /**
     * Package-visible so the anonymous callbacks in saveFromThirdParty can report through it; the
     * code and message pass through unchanged.
     */
    final void notifyException(String code, String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60440")) {
            change.ipc$dispatch("60440", new Object[]{this, code, msg});
            return;
        }
        if (this.listener != null) {
            this.listener.onException(code, msg);
        }
    }

    private void notifyNetworkError() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60442")) {
            change.ipc$dispatch("60442", new Object[]{this});
            return;
        }
        if (this.context != null && this.listener != null) {
            // Used only by the third-party path, which needs a network round trip before
            // navigating.
            this.listener.onException("", this.context.getString(R.string.network_error));
        }
    }

    private void saveFromThirdParty() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60445")) {
            change.ipc$dispatch("60445", new Object[]{this});
            return;
        }
        // When the attached object is not a SpaceDo, or it converts to a null model, the method
        // returns without telling the listener.
        Object thirdPartyDo = DingtalkMessageUtils.getThirdPartyDo(this.message);
        if (thirdPartyDo instanceof SpaceDo) {
            final SpaceDo sd = (SpaceDo) thirdPartyDo;
            final DentryModel model = ModelConvertTools.getDentryFromSpaceDo(sd);
            if (model != null) {
                // The size limit is checked before the loading dialog is shown, so this early
                // return leaves nothing to dismiss.
                if (CSpaceUtils.isPicSizeOverLimit(model)) {
                    CSpaceUtils.showLimitToast();
                    return;
                }
                ((DingtalkBaseActivity) context).showLoadingDialog();
                SpaceNavigator.checkAccountLogin(new AlimeiApiListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onException(String reason, String msg) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "60377")) {
                            change1.ipc$dispatch("60377", new Object[]{this, reason, msg});
                            return;
                        }
                        // The login failure is passed to the base listener first, then the dialog
                        // is closed and the error forwarded with its original reason and message.
                        super.onException(reason, msg);
                        ((DingtalkBaseActivity) context).dismissLoadingDialog();
                        notifyException(reason, msg);
                    }

                    @Override
                    public void onProgress(Object object, int progress) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "60379")) {
                            change1.ipc$dispatch("60379", new Object[]{this, object, new Integer(progress)});
                            return;
                        }
                        super.onProgress(object, progress);
                    }

                    @Override
                    public void onDataReceived(Void aVoid) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "60374")) {
                            change1.ipc$dispatch("60374", new Object[]{this, aVoid});
                            return;
                        }
                        super.onDataReceived(aVoid);

                        // Cleared to 0 once login succeeds, before the dentry lookup starts.
                        SpaceNavigator.mLastTime = 0;

                        String path = null;
                        // The server id is the preferred lookup key, and the local path is used
                        // only when it is empty.
                        if (!TextUtils.isEmpty(model.getServerId())) {
                            path = model.getServerId();
                        } else {
                            path = model.getPath();
                        }

                        // The callback is wrapped by the EVENTBUTLER artifact together with the
                        // context cast to Activity, so this path needs an Activity context.
                        SpaceRPC.getInstance().infoDentry(model.getSpaceId(), path, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<DentryModel>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDataReceived(DentryModel daModel) {
                                IpChange change2 = $ipChange;
                                if (AndroidInstantRuntime.support(change2, "60357")) {
                                    change2.ipc$dispatch("60357", new Object[]{this, daModel});
                                    return;
                                }
                                // The refreshed dentry is navigated with the original SpaceDo,
                                // whose orgId and spaceId still drive the target choice; a null
                                // result is reported as code "2012".
                                if (daModel != null) {
                                    navigateToSave(sd, daModel);
                                } else {
                                    ((DingtalkBaseActivity) context).dismissLoadingDialog();
                                    notifyException("2012", "data error");
                                }
                            }

                            @Override
                            public void onException(String s, String s1) {
                                IpChange change2 = $ipChange;
                                if (AndroidInstantRuntime.support(change2, "60362")) {
                                    change2.ipc$dispatch("60362", new Object[]{this, s, s1});
                                    return;
                                }
                                ((DingtalkBaseActivity) context).dismissLoadingDialog();
                                // For this server code the raw message is replaced by the
                                // localized file-not-exist text when a context is available.
                                if ("13023000".equals(s)) {
                                    notifyException(s, context != null ? context.getString(R.string.cspace_file_not_exist) : s1);
                                } else {
                                    notifyException(s, s1);
                                }
                            }

                            @Override
                            public void onProgress(Object object, int i) {
                                IpChange change2 = $ipChange;
                                if (AndroidInstantRuntime.support(change2, "60367")) {
                                    change2.ipc$dispatch("60367", new Object[]{this, object, new Integer(i)});
                                }
                            }

                        }, ApiEventListener.class, (Activity) context));
                    }
                }, context);
            }
        }
    }


    /**
     * Builds a download URL straight from the message's media content and opens the save screen
     * with it, with no login check or loading dialog. Each content-type group reads its own
     * content class, so the cast matches the type number checked in save().
     */
    private void saveMediaByTfsUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60449")) {
            change.ipc$dispatch("60449", new Object[]{this});
            return;
        }
        String url = null;
        String fileName = null;

        // The image URL comes from the chat image calculator. The name is the message's filename,
        // or else a generated one using the derived extension and pixel size, with size 0 so no
        // size segment.
        if (contentType == 2 || contentType == 251) {
            url = ChatMsgImageCalculator.parseMediaPathCspace(message); //获取图片的url
            TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("saveTfsUrl image url :", url));
            MessageContent.ImageContent mediaMessage = (MessageContent.ImageContent) message.messageContent();
            if (mediaMessage != null) {
                // Only images are checked against the size limit here; videos and files skip this
                // check.
                if (CSpaceUtils.isPicSizeOverLimit(mediaMessage.size())) {
                    CSpaceUtils.showLimitToast();
                    return;
                }
                if (!TextUtils.isEmpty(mediaMessage.filename())) {   //filename
                    fileName = mediaMessage.filename();
                } else {
                    String imageExt = genImageExtension(mediaMessage); //获取后缀
                    fileName = getFileName(contentType,
                            null, imageExt,
                            mediaMessage.getWidth(), mediaMessage.getHeight(), 0L); //生成图片名字
                }

            }
        } else if (contentType == 103 || contentType == 253) {
            MessageContent.VideoContent mediaMessage = (MessageContent.VideoContent) message.messageContent();
            if (mediaMessage != null) {
                // The video's own file type serves as the extension, and its byte size becomes the
                // last name segment when no file name is present.
                fileName = getFileName(contentType, mediaMessage.fileName(),
                        mediaMessage.fileType(),
                        0, 0, mediaMessage.size());
                url = IMUtils.getMediaAuthUrlCspace(mediaMessage, message);
                TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("saveTfsUrl video url :", url));
            }
        } else if (contentType == 202 || contentType == 254) {
            MessageContent.CommonVideoContent mediaMessage = (MessageContent.CommonVideoContent) message.messageContent();
            if (mediaMessage != null) {
                fileName = getFileName(contentType, mediaMessage.fileName(),
                        mediaMessage.fileType(), 0, 0, mediaMessage.size());
                url = IMUtils.getMediaAuthUrlCspace(mediaMessage, message);
                TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("saveTfsUrl common_video url :", url));
            }
        } else if (contentType == 4) {
            MessageContent.FileContent mediaMessage = (MessageContent.FileContent) message.messageContent();
            if (mediaMessage != null) {
                // Plain files pass zero dimensions and size, so a generated name is just
                // "<time>_file.ext".
                fileName = getFileName(contentType, mediaMessage.fileName(),
                        mediaMessage.fileType(),
                        0, 0, 0L);
                url = mediaMessage.url();
            }
        }
        // Authorization info is added whatever branch set url, including when no branch matched.
        url = IMUtils.buildAuthInfoUrl(url, message); //增加授权

        if (url != null) {
            // The download URL carries the file name and the "&from=tfs" marker, so fileName must
            // be decided before this step.
            url = SpaceNavigator.getDownloadUrl(url, fileName, "&from=tfs");//获取下载地址
        }
        TraceUtils.trace("CSpace", "CSpace", StringUtils.getAppendString("saveTfsUrl after add params url :", url));
        // Org conversations save into the conversation's org by its oid; others save into the
        // current user's space, with no DentryModel in either case.
        if (this.orgConversation) {
            SpaceNavigator.navForSave(this.context, this.conversationOid, (DentryModel) null, url, this.statisticSrc, SpaceNavigator.mCommonListener);
        } else {
            SpaceNavigator.navForSave(this.context,
                    UserEngine.getInstance().getCurrentUserProfileExtentionObject(),
                    null, url, this.statisticSrc);
        }
    }

    /**
     * Entry point. Message and conversation are both required, or a generic save error is
     * reported. It recomputes the content, org id and org flag on each call, then dispatches by
     * content type.
     */
    public void save() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60444")) {
            change.ipc$dispatch("60444", new Object[]{this});
            return;
        }

        if (message == null || conversation == null) {
            notifySaveError();
            return;
        }

        // These fields are read later by saveMediaByTfsUrl and navigateToSave, so they must be set
        // before either runs.
        messageContent = message.messageContent();
        this.conversationOid = ConversationUtils.getConversationOid(message.conversation()); //获取会话的oid
        this.orgConversation = ConversationUtils.isOrgConversation(message.conversation()); //是否是企业会话

        // A null content, or a type in neither list, ends the call without any listener
        // notification.
        if (messageContent != null) {
            contentType = messageContent.type();
            if (contentType == 4
                    || contentType == 2
                    || contentType == 103
                    || contentType == 202
                    || contentType == 251
                    || contentType == 253
                    || contentType == 254) {// 图片、视频、文件
                TraceUtils.trace("CSpace", "CSpace", "SpaceSaveMessageManager  saveTfsUrl");
                saveMediaByTfsUrl(); // 保存图片、文件、视频

            } else if (501 == contentType
                    || 500 == contentType
                    || contentType == 503) {// 第三方类型
                // Only the third-party path checks connectivity first, and reports a network error
                // instead of starting login and RPC.
                if (!AndTools.isNetworkAvailable(context)) {
                    notifyNetworkError();
                    return;
                }
                saveFromThirdParty();
            }
        }
    }
}
