package com.alibaba.wukong.im.base;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.im.AuthProviderProxy;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.doraemon.utils.Base62;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.protocol.android.LWP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM Common Utils.
 */

public class IMUtils {
    /**
     * Path marker of MediaAuth urls.
     */
    public static final String AUTH_MEDIA_ID_TAG = "/ddmedia/";
    /**
     * Media auth business key of message id.
     */
    public static final String IM_MEDIA_AUTH_BIZ_KEY_MSG_ID = "msgId";
    /**
     * Media auth business key of conversation id.
     */
    public static final String IM_MEDIA_AUTH_BIZ_KEY_CID = "cid";
    /**
     * Media auth business type of IM.
     */
    public static final String IM_MEDIA_AUTH_BIZ_TYPE = "IM";

    /**
     * Extension key of media auth url, like picture thumbnail.
     */
    public static final String EXTENSION_KEY_AUTH_MEDIAID = "authMediaId";
    /**
     * Extension key of content auth code.
     */
    public static final String EXTENSION_KEY_AUTH_CODE = "authCode";

    /**
     * Extension key of pic auth code for video.
     */
    public static final String EXTENSION_KEY_PIC_AUTH_CODE = "picAuthCode";
    /**
     * Extension key of video snapshot auth media id for video.
     */
    public static final String EXTENSION_KEY_PIC_AUTH_MEDIAID = "picAuthMediaId";

    /**
     * Cycles through 1..10000 in seqId. Its value is multiplied above the time digits.
     */
    private static AtomicInteger seqCounter = new AtomicInteger();

    /**
     * Forwards list results to a callback of a wider element type, reusing one result list.
     */
    public static class ListCallback<T> implements Callback<List<? extends T>> {

        /**
         * The same list instance is passed on every call and cleared before it is refilled. A
         * receiver that keeps it must copy it.
         */
        private Callback<List<? super T>> callback;
        private List<? super T> results;

        @SuppressWarnings("unchecked")
        public ListCallback(Callback<? extends List<? super T>> callback) {
            // Only lists built here are handed on, so the receiver's own list type is safe.
            this.callback = (Callback<List<? super T>>) callback;
        }

        @Override
        public void onException(String code, String reason) {
            if (callback != null) {
                callback.onException(code, reason);
            }
        }

        @Override
        public void onProgress(List<? extends T> data, int progress) {
            if (callback != null) {
                if (results == null) {
                    results = new ArrayList<>();
                }
                results.clear();
                if (data != null) {
                    results.addAll(data);
                }
                // A null data list is forwarded as an empty list, never as null.
                callback.onProgress(results, progress);
            }
        }

        @Override
        public void onSuccess(List<? extends T> data) {
            if (callback != null) {
                if (results == null) {
                    results = new ArrayList<>();
                }
                results.clear();
                if (data != null) {
                    results.addAll(data);
                }
                callback.onSuccess(results);
            }
        }
    }

    /**
     * Return ids is valid or not.
     */
    public static boolean isIdsValid(Callback<?> callback, List<Long> ids) {
        // Null and empty lists are both rejected with "101002".
        if (ids == null || ids.isEmpty()) {
            CallbackUtils.onException(callback, "101002", "PARAMETER_ERR openid is empty");
            return false;
        }
        return true;
    }

    /**
     * Return whether the user is logged in.
     */
    public static boolean isLogin(Callback<?> callback) {
        boolean isLogin = AuthService.getInstance().isLogin();
        if (!isLogin) {
            TraceUtil.errorOnce("[TAG] Check login", "not login");
            CallbackUtils.onException(callback, "101004", "NOT_LOGIN_ERR");
        }
        return isLogin;
    }

    /**
     * Return current cloud setting switch.
     */
    public static boolean isOpenGroupTaskLastMessageReadFlag() {
        // A missing setting counts as on. Otherwise only a value converting to 0 counts as on, and
        // any other value counts as off.
        CloudSetting cloudSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_feature_switch", "f_im_last_message_group_task");
        if (cloudSetting == null) {
            return true;
        }

        return Utils.toInt(cloudSetting.getValue()) == 0;
    }

    /**
     * Check a message is offline or not.
     */
    public static boolean isMessageOffline(long messageId) {
        // Any non-positive message id counts as offline.
        return messageId <= 0;
    }

    /**
     * Append MediaAuth info to url.
     */
    public static Map<String, String> appendMediaAuthInfo(Message message, Map<String, String> map) {
        if (message == null || message.messageContent() == null) {
            return map;
        }

        Map<String, String> userInfo = null;
        // Each pair of type codes shares one content class and is cast to it. Any other type adds
        // nothing.
        switch (message.messageContent().type()) {
            case 2:
            case 251:
                userInfo = buildAuthInfo(IM_MEDIA_AUTH_BIZ_TYPE, getImMediaAuthEntity(message),
                        ((MessageContent.ImageContent)message.messageContent()).getAuthCode(), message.extension());
                break;
            case 3:
            case 252:
                userInfo = buildAuthInfo(IM_MEDIA_AUTH_BIZ_TYPE, getImMediaAuthEntity(message),
                        ((MessageContent.AudioContent)message.messageContent()).getAuthCode(), message.extension());
                break;
            case 103:
            case 253:
                userInfo = buildAuthInfo(IM_MEDIA_AUTH_BIZ_TYPE, getImMediaAuthEntity(message),
                        ((MessageContent.VideoContent)message.messageContent()).getAuthCode(), message.extension());
                break;
            case 202:
            case 254:
                userInfo = buildAuthInfo(IM_MEDIA_AUTH_BIZ_TYPE, getImMediaAuthEntity(message),
                        ((MessageContent.CommonVideoContent)message.messageContent()).getAuthCode(), message.extension());
                break;
            default:
                break;
        }

        // The caller's map is returned untouched, even when it is null, if the message has no
        // media auth info.
        if (userInfo == null) {
            return map;
        }

        // A null map is replaced by a new one. A non-null map is filled in place.
        if (map == null) {
            map = new HashMap<>();
        }
        map.putAll(userInfo);
        return map;
    }

    /**
     * Build media auth info.
     */
    public static Map<String, String> buildAuthInfo(String authBizType, String authBizEntity, String curAuthCode,
            Map<String, String> extension) {
        // The entity may be null when the caller supplies none, and it is stored as is.
        Map<String, String> result = new HashMap<>();
        result.put("auth_bizType", authBizType);
        result.put("auth_bizEntity", authBizEntity);

        if (!TextUtils.isEmpty(curAuthCode)) {
            result.put("authCode", curAuthCode);
        }

        if (extension != null && !extension.isEmpty()) {
            for (Map.Entry<String, String> entry : extension.entrySet()) {
                String key = entry.getKey();
                // The prefix match ignores case. Because these entries go in last, an extension
                // key such as "auth_bizType" overwrites the value set above.
                if (key != null && key.toLowerCase().startsWith("auth_")) {
                    result.put(key, entry.getValue());
                }
            }
        }
        return result;
    }

    /**
     * Append url with MediaAuth info.
     */
    public static String buildAuthInfoUrl(String url, Message message) {
        // Only urls containing the "/ddmedia/" marker get auth query parameters. Any other url is
        // returned unchanged.
        if (!TextUtils.isEmpty(url) && url.contains(AUTH_MEDIA_ID_TAG)) {
            Map<String, String> authInfo = new HashMap<>();
            // The return value is not needed here because a non-null map is filled in place.
            appendMediaAuthInfo(message, authInfo);

            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();

            for (Map.Entry<String, String> value : authInfo.entrySet()) {
                // A parameter already in the url keeps its value and is not appended a second
                // time.
                if (uri.getQueryParameter(value.getKey()) != null) {
                    continue;
                }
                builder.appendQueryParameter(value.getKey(), value.getValue());
            }

            url = builder.toString();
        }
        return url;
    }

    /**
     * Get MediaAuth Url.
     *
     * @param media
     *            Media content.
     * @param message
     *            IM message.
     *
     * @return MediaAuth url.
     */
    public static String getMediaAuthUrl(MessageContent.MediaContent media, Message message) {
        return getMediaAuthUrl(media, message, false);
    }

    /**
     * Get MediaAuth Url for cspace.
     *
     * @param media
     *            Media content.
     * @param message
     *            IM message.
     *
     * @return MediaAuth url or url.
     */
    public static String getMediaAuthUrlCspace(MessageContent.MediaContent media, Message message) {
        if (media == null) {
            return null;
        }

        String url = null;
        // normal url
        if (!TextUtils.isEmpty(media.url())) {
            url = media.url();
        } else if (!TextUtils.isEmpty(media.getAuthUrl())) {
            url = media.getAuthUrl();
        } else if (message != null && message.extension() != null && message.extension().containsKey(EXTENSION_KEY_AUTH_MEDIAID)) {
            String tmp = message.extension().get(EXTENSION_KEY_AUTH_MEDIAID);
            if (!TextUtils.isEmpty(tmp)) {
                url = tmp;
            }
        }

        // When nothing matched, media.url() is returned as it is, which may be null or empty.
        return (url == null) ? media.url() : url;
    }

    /**
     * Get Video Thumb Name.
     *
     * @param media
     *            Media content.
     * @param message
     *            IM message.
     *
     * @return thumb url.
     */
    public static String getVideoThumbMediaId(MessageContent.CommonVideoContent media, Message message) {
        if (media == null) {
            return null;
        }

        String thumUrl = null;

        // Auth ids are used only when auth is on. Otherwise, or when none is set, the plain
        // picture url is used.
        if (AuthProviderProxy.getInstance().useAuth() && !TextUtils.isEmpty(media.getPicAuthUrl())) {
            thumUrl = media.getPicAuthUrl();
        } else if (AuthProviderProxy.getInstance().useAuth() && message != null && message.extension() != null && message.extension().containsKey(EXTENSION_KEY_PIC_AUTH_MEDIAID)) {
            String tmp = message.extension(EXTENSION_KEY_PIC_AUTH_MEDIAID);
            if (!TextUtils.isEmpty(tmp)) {
                thumUrl = tmp;
            }
        }

        if (thumUrl == null) {
            thumUrl = media.picUrl();
        }

        return thumUrl;
    }

    /**
     * Get Media resource MediaId from message content(for media auth)
     * 
     * @param media
     *            the MediaContent Object send and receive in chat
     * @param message
     *            The Message Object Belonged to media
     * @param forceAuth
     *            auth enable flag
     * @return authMediaId from auth server, or the original url otherwise
     */
    public static String getMediaAuthUrl(MessageContent.MediaContent media, Message message, boolean forceAuth) {
        if (media == null) {
            return null;
        }

        // This gives the same result as the string overload's first branch. With no message, only
        // the content's own urls are considered.
        if ((forceAuth || AuthProviderProxy.getInstance().useAuth()) && !TextUtils.isEmpty(media.getAuthUrl())) {
            // outer -> inner -> extension
            return media.getAuthUrl();
        } else if (message != null) {
            return getMediaAuthUrl(media.url(), media.getAuthUrl(), message.extension(), forceAuth);
        } else {
            return getMediaAuthUrl(media.url(), media.getAuthUrl(), null, forceAuth);
        }
    }

    /**
     * Get ImAuth request url.
     *
     * @param url
     *            Resource url
     * @param authMediaId
     *            Auth media id
     * @param extension
     *            MessageContentExtension
     *            extension;
     * @return Request url
     */
    public static String getMediaAuthUrl(String url, String authMediaId, Map<String, String> extension) {
        return getMediaAuthUrl(url, authMediaId, extension, false);
    }

    /**
     * Get ImAuth request url.
     *
     * @param url
     *            Resource url
     * @param authMediaId
     *            Auth media id
     * @param extension
     *            MessageContentExtension
     * @param forceUseAuth
     *            use auth
     *            extension;
     * @return Request url
     */
    public static String getMediaAuthUrl(String url, String authMediaId, Map<String, String> extension,
            boolean forceUseAuth) {
        // When auth is forced or enabled, the order is authMediaId, then the extension's
        // authMediaId, then the plain url. When auth is off, the url is returned unchanged.
        if ((forceUseAuth || AuthProviderProxy.getInstance().useAuth()) && !TextUtils.isEmpty(authMediaId)) {
            // outer -> inner -> extension
            url = authMediaId;
        } else if (forceUseAuth || AuthProviderProxy.getInstance().useAuth()) {
            if (extension != null && extension.containsKey(EXTENSION_KEY_AUTH_MEDIAID)) {
                String tmp = extension.get(EXTENSION_KEY_AUTH_MEDIAID);
                if (!TextUtils.isEmpty(tmp)) {
                    url = tmp;
                }
            }
        }

        return url;
    }

    /**
     * Construct ImAuth request string.
     *
     * @param cid
     *            Conversation id
     * @param messageId
     *            Message id
     *
     * @return Request url
     */
    public static String getImMediaAuthEntity(String cid, String messageId) {
        // Returns null unless both ids are non-empty. For example, "c1" and "42" give a JSON
        // object with cid "c1" and msgId "42".
        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(messageId)) {
            JSONObject entity = new JSONObject();
            try {
                entity.put(IM_MEDIA_AUTH_BIZ_KEY_CID, cid);
                entity.put(IM_MEDIA_AUTH_BIZ_KEY_MSG_ID, messageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return entity.toString();
        } else {
            return null;
        }
    }

    /**
     * Construct local message ImAuth request string.
     *
     * @param message
     *            IM message
     *
     * @return Request url
     */
    public static String getImMediaAuthEntity(Message message) {
        if (message != null) {
            JSONObject entity = new JSONObject();
            try {
                // The cid is omitted when the message has no conversation. msgId is always
                // written, even for non-positive offline ids.
                if (message.conversation() != null) {
                    entity.put(IM_MEDIA_AUTH_BIZ_KEY_CID, message.conversation().conversationId());
                }
                entity.put(IM_MEDIA_AUTH_BIZ_KEY_MSG_ID, String.valueOf(message.messageId()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return entity.toString();
        }

        return null;
    }

    /**
     * Return current time.
     */
    public static long currentTime() {
        long now = LWP.currentServerTime();
        long local = System.currentTimeMillis();

        // A non-positive server time falls back to the local clock.
        if (now <= 0) {
            return local;
        }

        // The server time is used only when the two clocks differ by more than 30,000 ms. Smaller
        // drift keeps the local clock.
        if (Math.abs(local - now) > 30 * 1000) {
            return now;
        }

        return local;
    }

    /**
     * Generate unique int plus set increase flag to avoid duplication problem
     */
    public static synchronized long seqId() {
        // Synchronized, so the reset and the increment happen together. The counter wraps from
        // 10000 back to 1.
        seqCounter.compareAndSet(10000, 0);
        // For example, counter 3 and time 1,234,567,890,123 ms give 31,234,567,890,123. The time
        // stays in the low digits while it is below 10^13 ms. The maximum, 10000 × 10^13 plus the
        // time, stays well below Long.MAX_VALUE.
        return seqCounter.incrementAndGet() * 10000000000000L + currentTime();
    }

    /**
     * Generate unique int plus set increase flag to avoid duplication problem
     */
    public static String uuid() {
        return Base62.encode(seqId());
    }

    /**
     * Encode the given id in Base62.
     */
    public static String uuid(long seqId) {
        return Base62.encode(seqId);
    }
}
