/*
 * Routes links tapped in rendered Markdown messages, and opens Markdown images in the picture
 * preview. The seven-argument dispatchMdUrl does the work, and the other overloads forward to it.
 * For MD_PROTOCOL urls under MD_AUTHORITY it picks an action by path: sending text into the
 * conversation, jumping to a quoted message, the harassment action, or opening member deletion. A
 * url with any other scheme goes to in-app navigation. Sending with an @-mention runs as a
 * callback chain: sendMessageWithAt loads the tapped message, sendMessageWithAtByMessage loads its
 * sender's profile, and sendAtUserMessage builds and sends the text. Outcomes reach
 * DispatchResultListener as a dispatch type plus whether the link was handled.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.mdrender.layout.LayoutFactory;
import com.alibaba.android.dingtalkim.mdrender.layout.RenderStyle;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.android.dingtalkim.utils.AgainstHarassmentUtils;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.swipe.SwipeUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.media.MediaIdManager;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MarkDown链接分发器
 */
public class MdUrlDispatcher {
    /**
     * Checked at the start of every method. When AndroidInstantRuntime.support accepts it for that
     * method's id string, the arguments go to ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 不匹配dtmd协议，按一般的URL跳转进行分发
     */
    public static final int DISPATCH_TYPE_NORMAL = 1;
    /**
     * 使用Markdown协议进行URL分发
     */
    public static final int DISPATCH_TYPE_MD = 0;

    /**
     * Compared exactly, with case, against Uri.getScheme. Every url with another scheme, or with
     * no scheme, takes the normal navigation branch.
     */
    public static final String MD_PROTOCOL = "dtmd";
    public static final String MD_AUTHORITY = "dingtalkclient";
    /**
     * Full jumpToMsg url built from the scheme and the authority. dispatchMdUrl does not compare
     * against it; it matches MD_PATH_JUMP_TO_MSG on the path alone.
     */
    public static final String MD_URL_JUMP_TO_MSG = MD_PROTOCOL + "://" + MD_AUTHORITY + "/jumpToMsg";
    public static final String MD_PATH_SEND_MSG = "/sendMessage";
    public static final String MD_PATH_JUMP_TO_MSG = "/jumpToMsg";
    public static final String MD_PATH_AGAINST_HARASSMENT = "/against_harassment";
    public static final String MD_PATH_DELETE_ADD_MEMBERS = "/delete_add_members";
    /**
     * Query keys read through getQueryParam, which can return null for any of them.
     */
    public static final String MD_PARAM_CID = "cid";
    public static final String MD_PARAM_MSG_ID = "msgId";
    public static final String MD_PARAM_CONTENT = "content";
    public static final String MD_PARAM_CONTEXT = "context";
    public static final String MD_PARAM_ATME = "atme";
    public static final String MD_PARAM_OPEN_ID = "openid";
    public static final String MD_PARAM_DD_CONTEXT = "dd_context";
    /**
     * Only this exact atme value turns the mention off; a missing atme value, or any other one,
     * leaves the mention on.
     */
    public static final String NOT_AT_ME = "0";
    /**
     * Bundle key for the message time passed along with normal url navigation.
     */
    public static final String CREATED_AT = "createdAt";


    /**
     * Returns null for a null Uri or a missing key. If getQueryParameter throws, for instance on a
     * non-hierarchical Uri, the exception is printed and null is returned too, so callers must
     * treat null as absent.
     */
    private static String getQueryParam(Uri url, String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75602")) {
            return (String) change.ipc$dispatch("75602", new Object[]{url, key});
        } else {
            String result = null;
            if(null == url){
                return result;
            }
            try {
                result = url.getQueryParameter(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * First step of the @-reply chain. It returns without calling the listener when the context or
     * conversation is null, the content is empty, or msgId is not positive. Otherwise it fetches
     * message msgId from the conversation and continues in sendMessageWithAtByMessage. A fetch
     * failure is only traced, so the listener then never hears back.
     */
    private static void sendMessageWithAt(final Context context, final String content, final String context_param, long msgId,
                                          final Conversation ope, final DispatchResultListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75604")) {
            change.ipc$dispatch("75604", new Object[]{context, content, context_param, msgId, ope, listener});
        } else {
            if (context == null || TextUtils.isEmpty(content) || msgId <= 0 || ope == null) {
                return;
            }
            Callback callback = new Callback<Message>() {
                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onSuccess(Message message) {
                    sendMessageWithAtByMessage(context, content, context_param, message, ope, listener);
                }

                @Override
                public void onException(String s, String s1) {
                    TraceUtils.trace("im", null, StringUtils.getAppendString("sendMessageWithAt error,errorCode:", s, ",errorMsg:" + s1));
                }
            };

            // With an Activity context, the callback is wrapped by DoraemonTools.newCallback
            // together with that Activity; other contexts get the unwrapped callback.
            if (context instanceof Activity) {
                callback = DoraemonTools.newCallback(callback, Callback.class, (Activity) context);
            }
            ope.getMessage(msgId, callback);
        }
    }

    /**
     * Shortest overload: no createdAt and a null policy, which the main method replaces with
     * MdUrlDispatcherPolicy.
     */
    public static void dispatchMdUrl(String url, long msgID, Conversation ope, Context context,
                                     DispatchResultListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75571")) {
            change.ipc$dispatch("75571", new Object[]{url, msgID, ope, context, listener});
        } else {
            dispatchMdUrl(url, null, msgID, ope, context, null, listener);
        }
    }

    /**
     * Shows one Markdown image from a message in the picture preview. It does nothing if the
     * message is recalled or shielded (nonzero status), resList is empty, url is empty or not in
     * resList, or the parsed image info is invalid.
     */
    public static void displayMdImagePreview(Activity activity, View v, Message msg, List<String> resList, String url, Map<String, AuthMediaParam> authParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75594")) {
            change.ipc$dispatch("75594", new Object[]{activity, v, msg, resList, url, authParams});
        } else {
            if (activity == null || msg == null || msg.recallStatus() != 0 || resList == null || resList.isEmpty()
                    || TextUtils.isEmpty(url) || msg.shieldStatus() != 0) {
                return;
            }
            // The index only confirms that url belongs to the message's resources; it is not
            // passed on to the preview.
            int index = resList.indexOf(url);
            if (index < 0) {
                return;
            }
            RenderStyle rs = LayoutFactory.getRenderStyleByMessage(msg);
            // Messages without a render style fall back to the NORMAL style's image style for
            // parsing.
            ImageCaculateUtils.MDImageInfo info = ImageCaculateUtils.parseMDImageUrl(url, msg, authParams, rs == null ? RenderStyle.NORMAL.getImageStyle() : rs.getImageStyle());
            if (info == null || !info.isValid()) {
                return;
            }
            PhotoObject photoObject = new PhotoObject();
            photoObject.id = msg.messageId();
            photoObject.url = info.originUrl;
            // Request parameters are copied into a new map only when present, so urlParams
            // otherwise keeps its default.
            if (null != info.requestParams && !info.requestParams.isEmpty()) {
                photoObject.urlParams = new HashMap<String, String>(info.requestParams);
            }

            UserProfileObject curUser = ContactInterface.getInterfaceImpl().getUserProfileFromCache(msg.senderId());
            // The name is the localized "me" string when the current user sent the message, else
            // the cached nick. If the sender's profile is not cached, name and selfSend keep their
            // PhotoObject defaults.
            if (DingtalkBase.getInstance().getBaseDDContext().getCurrentUid() == msg.senderId()) {
                photoObject.name = DingtalkBase.getInstance().getApplication().getString(R.string.me);
                photoObject.selfSend = true;
            } else if (curUser != null) {
                photoObject.name = curUser.nick;
                photoObject.selfSend = false;
            }
            photoObject.uid = msg.senderId();
            // These flags hide the favorite, forward and save-space entries in the preview. data:
            // urls also hide saving to the phone.
            HashMap<String, String> extensionFlags = new HashMap<String, String>();
            extensionFlags.put("favorite_enter_hide", "true");
            extensionFlags.put("forward_enter_hide", "true");
            extensionFlags.put("save_space_enter_hide", "true");

            if (url.startsWith("data:")) {
                extensionFlags.put("save_to_phone_enter_hide", "true");
            }

            photoObject.extension = extensionFlags;
            // The filename comes from the current time, not from the message, with no colons in
            // the time part.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
            photoObject.filename = sdf.format(new Date());

            // The message creation time travels to the preview in the data field.
            photoObject.data = msg.createdAt();

            // 非本地的BMP图片，在后面添加一串参数，让图片渲染成PNG图片
            if (!MessageExtraPropertiesUtils.isLocalUrl(photoObject.url) && !TextUtils.isEmpty(photoObject.url) && photoObject.url.toLowerCase().endsWith(".bmp")) {
                // Example: a remote url ending in pic.BMP becomes pic.BMP@.png. The suffix check
                // uses a lowercased copy, so the case of the original url is kept.
                photoObject.url = photoObject.url + "@.png";
            }

            // Only this single PhotoObject goes to the preview; the rest of resList is not shown.
            PhotoObject data[] = {photoObject};
            Bundle bd = new Bundle();

            // Swipe-to-dismiss is enabled, with a swipe object built from the message id and the
            // tapped view.
            bd.putBoolean("intent_key_enable_swipe_to_dismiss", true);
            bd.putParcelable("intent_key_swipe_object", SwipeUtils.getSwipeObject(msg.messageId(), v));

            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(activity, data, null, true, bd);
        }
    }

    /**
     * Second step of the chain. It takes the sender id from the loaded message and requests that
     * user's profile, continuing in sendAtUserMessage when data arrives. A null profile or an
     * exception ends the chain without calling the listener.
     */
    private static void sendMessageWithAtByMessage(final Context context, final String content, final String context_param, Message msg, final Conversation ope, final DispatchResultListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75608")) {
            change.ipc$dispatch("75608", new Object[]{context, content, context_param, msg, ope, listener});
        } else {
            if (context == null || TextUtils.isEmpty(content) || msg == null || ope == null) {
                return;
            }
            final long senderId = msg.senderId();

            ApiEventListener apiEventListener = new ApiEventListener<UserProfileObject>() {
                @Override
                public void onException(String s, String s1) {
                    TraceUtils.trace("im", null, StringUtils.getAppendString("sendMessageWithAtByMessage error,errorCode:", s, ",errorMsg:" + s1));
                }

                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onDataReceived(UserProfileObject userProfileObject) {
                    if (userProfileObject != null) {
                        sendAtUserMessage(context, content, context_param, userProfileObject, ope, listener);
                    }
                }
            };
            ApiEventListener api = apiEventListener;
            if (context instanceof Activity) {
                // Wrapped the same way as the message callback, and only for an Activity context.
                api = DoraemonTools.newCallback(api, ApiEventListener.class, (Activity) context);
            }
            InterfaceFactory.getInstance().getInterface(ContactInterface.class).getUserProfile(senderId, api);
        }
    }

    private static void sendAtUserMessage(Context context, String content, String context_param,
                                          UserProfileObject user, Conversation ope,
                                          DispatchResultListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75611")) {
            change.ipc$dispatch("75611", new Object[]{context, content, context_param, user, ope, listener});
        } else {
            if (context == null || TextUtils.isEmpty(content) || user == null || ope == null) {
                return;
            }

            Map<Long, String> mentions = new HashMap<Long, String>();
            mentions.put(user.uid, ContactInterface.getInterfaceImpl().getAlias(user));
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            // The map holds one entry, so this loop adds exactly one mention prefix.
            for (Long mentionId : mentions.keySet()) {
                builder.append("@").append(String.valueOf(mentionId)).append(" ");
            }
            builder.append(content);

            ChatMessageSender sender = new ChatMessageSender(ope);
            Map<String, String> extras = null;
            // context_param travels as the md_context_origin extra, matching the plain send path
            // in dispatchMdUrl.
            if (!TextUtils.isEmpty(context_param)) {
                extras = new HashMap<String, String>();
                extras.put("md_context_origin", context_param);
            }

            sender.sendText(builder.toString(), mentions, extras);

            // Reports (DISPATCH_TYPE_MD, true) once sendText has been called; the listener is not
            // told how the send itself turns out.
            if (null != listener) {
                listener.onDispatchResultGet(DISPATCH_TYPE_MD, true);
            }
        }
    }

    /**
     * MarkDown 链接分发
     *
     * @param listener 分发结果监听器
     */
    public static void dispatchMdUrl(String url, String createdAt, long msgID, Conversation op, Context context,
                                     DispatchResultListener listener) {
        // Overload with a null policy, which becomes the default policy.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75576")) {
            change.ipc$dispatch("75576", new Object[]{url, createdAt, msgID, op, context, listener});
        } else {
            dispatchMdUrl(url, createdAt, msgID, op, context, null, listener);
        }
    }

    /**
     * MarkDown 链接分发
     *
     * @param listener 分发结果监听器
     */
    public static void dispatchMdUrl(String url, long msgID,
                                     Conversation ope, Context context,
                                     UrlDispatcherPolicy policy, DispatchResultListener listener) {
        // Overload with no createdAt, so normal navigation passes an empty bundle.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75579")) {
            change.ipc$dispatch("75579", new Object[]{url, msgID, ope, context, policy, listener});
        } else {
            dispatchMdUrl(url, null, msgID, ope, context, policy, listener);
        }
    }

    /**
     * MarkDown 链接分发
     *
     * @param listener  分发结果监听器
     */
    public static void dispatchMdUrl(String url, String createdAt, long msgID, Conversation ope, Context context,
                                     UrlDispatcherPolicy policy, DispatchResultListener listener) {
        // Main dispatcher, and the only overload that does the routing.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75581")) {
            change.ipc$dispatch("75581", new Object[]{url, createdAt, msgID, ope, context, policy, listener});
        } else {
            // Bad input reports (DISPATCH_TYPE_NORMAL, false) before the url is even parsed.
            if (TextUtils.isEmpty(url) || ope == null || context == null || msgID <= 0) {
                if (null != listener) {
                    listener.onDispatchResultGet(DISPATCH_TYPE_NORMAL, false);
                }
                return;
            }
            // A null policy becomes MdUrlDispatcherPolicy, which allows MD urls.
            if (policy == null) {
                policy = new MdUrlDispatcherPolicy();
            }

            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (MD_PROTOCOL.equals(scheme)) {
                // With MD urls disabled by the policy, the link is reported as (DISPATCH_TYPE_MD,
                // false) and nothing else happens.
                if (!policy.enableDingtalkUrl()) {
                    if (listener != null) {
                        listener.onDispatchResultGet(DISPATCH_TYPE_MD, false);
                    }
                    return;
                }
                String authority = uri.getAuthority();
                // Any other authority skips every path check and ends at the trailing
                // (DISPATCH_TYPE_MD, false) report.
                if (MD_AUTHORITY.equals(authority)) {
                    String path = uri.getPath();
                    if (MD_PATH_SEND_MSG.equals(path)) {
                        String content = getQueryParam(uri, MD_PARAM_CONTENT);
                        String context_param = getQueryParam(uri, MD_PARAM_CONTEXT);
                        // The mention is on unless atme is exactly "0": ?atme=0 gives false, while
                        // ?atme=1 or no atme at all gives true.
                        boolean atme = NOT_AT_ME.equals(getQueryParam(uri, MD_PARAM_ATME)) ? false : true;
                        // Empty or missing content falls through to the trailing
                        // (DISPATCH_TYPE_MD, false) report.
                        if (!TextUtils.isEmpty(content)) {
                            // 2: 群聊
                            if (!atme || ope.type() != 2) {
                                // Plain send path: used when the mention is off or the
                                // conversation type is not 2. It sends the content as-is and
                                // reports (DISPATCH_TYPE_MD, true) right away.
                                Map<String, String> extras = null;
                                if (!TextUtils.isEmpty(context_param)) {
                                    extras = new HashMap<String, String>();
                                    extras.put("md_context_origin", context_param);
                                }
                                new ChatMessageSender(ope).sendText(content, null, extras);
                                if (null != listener) {
                                    listener.onDispatchResultGet(DISPATCH_TYPE_MD, true);
                                }
                            } else {
                                // Mention path: the work is asynchronous, and the listener is
                                // called only when sendAtUserMessage finishes the chain.
                                sendMessageWithAt(context, content, context_param, msgID, ope, listener);
                            }
                            // Returning here keeps both send branches from also reaching the
                            // trailing (DISPATCH_TYPE_MD, false) report.
                            return;
                        }
                    } else if (MD_PATH_JUMP_TO_MSG.equals(path)) {
                        String cid = getQueryParam(uri, MD_PARAM_CID);
                        String msgIdStr = getQueryParam(uri, MD_PARAM_MSG_ID);
                        // A converted id not above zero counts as invalid, the same as a missing
                        // cid.
                        long jumpMsgID = ConvertVoUtil.toLong(msgIdStr);
                        if (TextUtils.isEmpty(cid) || jumpMsgID <= 0) {
                            if (listener != null) {
                                listener.onDispatchResultGet(DISPATCH_TYPE_MD, false);
                            }
                            return;
                        }
                        // Only a ChatMsgBaseActivity context scrolls to the anchor and logs the
                        // click. In every case the flow then reaches the trailing
                        // (DISPATCH_TYPE_MD, false) report.
                        if (context instanceof ChatMsgBaseActivity) {
                            ((ChatMsgBaseActivity) context).checkLoadToAnchor(cid, jumpMsgID, false);
                            DoraemonTools.getStatistics().ctrlClicked("chat_quote_markdown_click");
                        }
                    } else if (MD_PATH_AGAINST_HARASSMENT.equals(path)) {
                        // The openid is URL-decoded and parsed by MediaIdManager, and its sequence
                        // is used as the uid. Any exception along the way is traced, and the flow
                        // continues to the final report.
                        try {
                            String openId = getQueryParam(uri, MD_PARAM_OPEN_ID);
                            String deOpenId = URLDecoder.decode(openId, "UTF-8");
                            long uid = MediaIdManager.transferToMediaIdObj(deOpenId).getSequence();
                            if (context instanceof Activity) {
                                AgainstHarassmentUtils.action((Activity) context, ope, uid);
                            }
                        } catch (Exception e) {
                            TraceUtils.trace("im", null, StringUtils.getAppendString("against harassment get openId failed error=", e.getMessage()));
                        }
                    } else if (MD_PATH_DELETE_ADD_MEMBERS.equals(path)) {
                        // dd_context is decoded before the message is fetched. The jump to member
                        // deletion runs later in the callback, after this method has already
                        // reported.
                        try {
                            String ddContext = getQueryParam(uri, MD_PARAM_DD_CONTEXT);
                            final String deDDContext = URLDecoder.decode(ddContext, "UTF-8");
                            if (context instanceof Activity) {
                                // Fetches the message by the tapped msgID, not by anything in the
                                // url, so the deletion page receives the message that held the
                                // link.
                                ope.getMessage(msgID, new Callback<Message>() {
                                    @Override
                                    public void onProgress(Message message, int i) {

                                    }

                                    @Override
                                    public void onSuccess(final Message message) {
                                        MdUtils.jump2DeleteMembers((Activity) context, deDDContext, message);
                                    }

                                    @Override
                                    public void onException(String s, String s1) {
                                        TraceUtils.trace("im", null, StringUtils.getAppendString("[MdUrlDispatcher]dispatchMdUrl error,code:", s, ",reason:", s1));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            TraceUtils.trace("im", null, StringUtils.getAppendString("[MdUrlDispatcher] dispatchMdUrl error=", e.getMessage()));
                        }
                    }
                }
                // Every MD-scheme path that did not return earlier ends here, including jumpToMsg,
                // harassment and delete-members. Listeners therefore see (DISPATCH_TYPE_MD, false)
                // even when one of those actions was started.
                if (listener != null) {
                    listener.onDispatchResultGet(DISPATCH_TYPE_MD, false);
                }
            } else {
                // Non-MD scheme: only an Activity context navigates in-app, adding createdAt under
                // CREATED_AT when given. The listener gets (DISPATCH_TYPE_NORMAL, true) even when
                // the context is not an Activity.
                if (context instanceof Activity) {
                    Bundle bundle = new Bundle();
                    if (createdAt != null) {
                        bundle.putString(CREATED_AT, createdAt);
                    }
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally((Activity) context, uri, bundle);
                }
                if (listener != null) {
                    listener.onDispatchResultGet(DISPATCH_TYPE_NORMAL, true);
                }
            }
        }
    }


//    ======================================= Interface ==============================================

    public interface DispatchResultListener {
        /**
         * dispatchType is DISPATCH_TYPE_MD or DISPATCH_TYPE_NORMAL. In this class hasDispatched is
         * true only after a text send or a normal-url navigation.
         */
        public void onDispatchResultGet(int dispatchType, boolean hasDispatched);
    }

    /**
     * Consulted only for MD_PROTOCOL urls; returning false makes them report (DISPATCH_TYPE_MD,
     * false) with no action.
     */
    public interface UrlDispatcherPolicy {
        public boolean enableDingtalkUrl();
    }
//    ======================================= Interface ==============================================

}
