/*
 * Exposes favorite-item operations to a page through methods named by @Method: audio playback,
 * local deletion, forwarding, emoji and image fetching, group and user lookups, and navigation.
 * Each exposed method takes a params map, hands it or values read from it to FavoriteInterface,
 * ContactInterface or the IM ConversationService, and answers through the ServiceCallback.
 * deleteList, getEmojiString, getGroupInfo and getUserInfo move their work onto ThreadManager, so
 * they reply from a worker thread or a listener. The instance also listens to VoicePlayer from
 * audioPlay until audioStop, completion or an error, and turns a playback pause into a broadcast
 * notify event.
 */
package cn.alrebex.android.support.plugin.extension.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.qgsport.callback.ApiResultListener;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;
import com.calteno.open.foundation.utils.codec.Base64Util;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.annotation.Method;
import com.calteno.open.service.hub.notify.NotifyData;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Response;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is both the routed service and the VoicePlayer listener, so the object that registers
 * itself in audioPlay is the one that audioStop, onComplete and onError remove.
 */
@Route(group = "pluginExtension", path = "/im/favorite")
public class IMFavoriteServiceImpl implements IService, VoicePlayer.VoicePlayerListener {

    public IMFavoriteServiceImpl() {
    }

    /**
     * Encodes the bitmap as PNG into memory. PNG is lossless, so the quality of 100 has no effect
     * on the output. The bitmap must not be null.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 获取语音当前播放时间
     */
    @Method(name = "audioCurrentPlayTime")
    public void audioCurrentPlayTime(Map params, ServiceCallback callback) {
        Map<String, Object> result = new HashMap<>();

        // params go through unchanged, and the float comes back directly as the reported position.
        float progress = FavoriteInterface.getInterfaceImpl().audioCurrentPlayTime(params);

        result.put("progress", progress);

        // The reply is a map with the single key "progress", for example {progress=3.5}.
        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * 暂停播放语音
     */
    @Method(name = "audioPause")
    public void audioPause(Map params, ServiceCallback callback) {
        // The reply carries result true as soon as pauseAudio returns, with no check of whether
        // anything was playing.
        FavoriteInterface.getInterfaceImpl().pauseAudio(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * 播放语音
     */
    @Method(name = "audioPlay")
    public void audioPlay(Map params, ServiceCallback callback) {
        // The audio to play is chosen by the params, which pass through unchanged.
        FavoriteInterface.getInterfaceImpl().playAudio(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));

        // Registered after the reply so that playback pauses reach onPause; audioStop, completion
        // or an error removes it again.
        VoicePlayer.getInstance().addVoicePlayerListener(this);
    }

    /**
     * 停止播放语音
     */
    @Method(name = "audioStop")
    public void audioStop(Map params, ServiceCallback callback) {
        FavoriteInterface.getInterfaceImpl().stopAudio(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));

        // Removing the listener stops onPause from broadcasting pause events once playback has
        // been stopped on purpose.
        VoicePlayer.getInstance().removeVoicePlayerListener(this);
    }

    /**
     * 删除本地
     */
    @Method(name = "deleteList")
    public void deleteList(final Map params, final ServiceCallback callback) {
        // The id list is built and passed to deleteLocalFavorite off the calling thread, so the
        // reply arrives later from the listener.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                List<String> myGroupIds = new java.util.ArrayList<>();
                // itemIds must be present and be a List, and its elements may be of any type.
                for (Object itemId : (List<?>) params.get("itemIds")) {
                    // Each id is turned into a string, so a Long 42 becomes "42".
                    myGroupIds.add(String.valueOf(itemId));
                }

                FavoriteInterface.getInterfaceImpl().deleteLocalFavorite(myGroupIds, new ApiResultListener<Boolean>() {
                    @Override
                    public void onDataReceived(Boolean aBoolean) {
                        Map<String, Object> result = new HashMap<>();
                        // A null answer counts the same as false, so result is true only for
                        // Boolean.TRUE.
                        if (aBoolean != null && aBoolean) {
                            result.put("result", true);
                        } else {
                            result.put("result", false);
                        }
                        callback.onSuccess(Response.newInstance(result));
                    }
                });
            }
        });
    }

    /**
     * 转发
     */
    @Method(name = "forward")
    public void forward(Map params, ServiceCallback callback) {
        // result true only means the forward request was handed off, not that it finished.
        FavoriteInterface.getInterfaceImpl().forwardFavorite(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * 获取emoji图片base64
     */
    @Method(name = "getEmojiString")
    public void getEmojiString(final Map params, final ServiceCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The emoji text is the lookup key for EmotionConversionUtil, which uses the
                // application context.
                String emoji = (String) params.get("emoji");

                Drawable drawable = EmotionConversionUtil.getInstance().getEmotionsDrawable(Foundation.getApplication(), emoji);
                // With no drawable for the emoji the reply is an empty map, so the caller must
                // test for the "imageBase64" key.
                if (drawable != null) {
                    // The drawable becomes a bitmap, then PNG bytes through bitmap2Bytes, then a
                    // Base64 string.
                    String encodeString = Base64Util.base64Encode2String(bitmap2Bytes(BitmapUtils.drawableToBitmap(drawable)));

                    Map<String, Object> result = new HashMap<>();
                    result.put("imageBase64", encodeString);

                    callback.onSuccess(Response.newInstance(result));
                } else {
                    callback.onSuccess(Response.newInstance(new HashMap<>()));
                }
            }
        });
    }

    /**
     * 获取群信息
     */
    @Method(name = "getGroupInfo")
    public void getGroupInfo(final Map params, final ServiceCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The service is fetched before cid is checked, but it is only used once cid is
                // non-empty.
                final String cid = (String) params.get("cid");
                final ConversationService service = IMEngine.getIMService(ConversationService.class);
                // A null or empty cid ends here with an empty map and no lookup.
                if (TextUtils.isEmpty(cid)) {
                    callback.onSuccess(Response.newInstance(new HashMap()));
                    return;
                }
                if (service != null) {
                    service.getConversation(new Callback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation conversation) {
                            if (conversation == null) {
                                callback.onSuccess(Response.newInstance(new HashMap()));
                                return;
                            }

                            // The icon text is computed for every conversation type, while
                            // groupName is limited to groups below.
                            String conversationName = IMInterface.getInterfaceImpl().getConversationDescIconContent(conversation);

                            Map<String, Object> data = new HashMap<>();
                            // type 2 is a group conversation
                            if (conversation.type() == 2) {
                                // Groups with a blank title get no groupName key. iconName is
                                // always set.
                                if (!TextUtils.isEmpty(conversation.title())) {
                                    data.put("groupName", conversation.title());
                                }
                            }
                            data.put("iconName", conversationName);

                            Map<String, Object> result = new HashMap<>();
                            // The reply nests the fields, for example {groupInfo={groupName=...,
                            // iconName=...}}.
                            result.put("groupInfo", data);

                            callback.onSuccess(Response.newInstance(result));
                        }

                        @Override
                        public void onProgress(Conversation conversation, int i) {

                        }

                        @Override
                        public void onException(String code, String s1) {
                            // The failure is only reported through AssertUtil. The caller still
                            // gets success with an empty map, just as for a missing cid or
                            // conversation.
                            AssertUtil.fail(code + " " + s1);
                            callback.onSuccess(Response.newInstance(new HashMap<>()));
                        }
                    }, cid);
                } else {
                    // A missing ConversationService is answered the same way as a lookup error.
                    AssertUtil.fail("service is null");
                    callback.onSuccess(Response.newInstance(new HashMap<>()));
                }
            }
        });
    }

    /**
     * 获取图片
     */
    @Method(name = "getImage")
    public void getImage(Map params, final ServiceCallback callback) {
         // Unlike most lookups here, loading starts on the calling thread, and the result comes
         // back through the listener methods below.
         FavoriteInterface.getInterfaceImpl().getIMFavoritePic(params, new ImageLoadListenerAdapter() {

            @Override
            public void onLoadFailed(int code, String msg, String extraInfo, View target) {
                // The error reaches the caller with the loader's own code and message before the
                // adapter's default handling runs.
                callback.onError(code, msg);
                super.onLoadFailed(code, msg, extraInfo, target);
            }

             @Override
             public void onLoadReady(Object resource, View target, String path, long cost, DataSource dataSource) {
                // resource is cast to Drawable, and the same bitmap supplies both the bytes and
                // the reported width and height.
                Bitmap bitmap = BitmapUtils.drawableToBitmap((Drawable) resource);
                // This uses the dingtalkbase bitmap2Bytes, not the local PNG helper above.
                String encodeString = Base64Util.base64Encode2String(com.alibaba.android.dingtalkbase.utils.BitmapUtils.bitmap2Bytes(bitmap));

                Map<String, Object> map = new HashMap<>();
                map.put("imageBase64", encodeString);
                map.put("width", bitmap.getWidth());
                map.put("height", bitmap.getHeight());

                Map<String, Object> result = new HashMap<>();
                result.put("image", map);

                callback.onSuccess(Response.newInstance(result));
             }

        });
    }

    /**
     * 获取用户信息
     */
    @Method(name = "getUserInfo")
    public void getUserInfo(final Map params, final ServiceCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // uid stays 0 when "uid" is missing or not a Number. The failure is only passed to
                // AssertUtil, and the profile lookup still runs with 0.
                long uid = 0;
                try {
                    uid = ((Number) params.get("uid")).longValue();
                } catch (Throwable e) {
                    AssertUtil.fail(e);
                }

                ContactInterface.getInterfaceImpl().getUserProfile(uid, new ApiEventListener<UserProfileObject>() {
                    @Override
                    public void onException(final String code, final String msg) {
                        // The string error code becomes an int, with -1 when it is not numeric.
                        // For example "404" gives 404 and "abc" gives -1.
                        callback.onError(StringUtil.parseInt(code, -1), msg);
                    }

                    @Override
                    public void onDataReceived(UserProfileObject userProfileObj) {
                        Map<String, Object> result = new HashMap<>();

                        // A null profile yields an empty reply with no "userInfo" key.
                        if (userProfileObj != null) {
                            Map<String, Object> userInfo = new HashMap<>();
                            // avatarUrl carries the profile's avatarMediaId as it stands.
                            userInfo.put("avatarUrl", userProfileObj.avatarMediaId);
                            userInfo.put("nick", userProfileObj.nick);

                            result.put("userInfo", userInfo);
                        }

                        callback.onSuccess(Response.newInstance(result));
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }
                });
            }
        });
    }

    /**
     * 图片放大
     */
    @Method(name = "imageBrowse")
    public void imageBrowse(Map params, ServiceCallback callback) {
        // Like the other navigation methods, it passes params through and replies result true at
        // once.
        FavoriteInterface.getInterfaceImpl().imageBrowse(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * 打开地图
     */
    @Method(name = "openMap")
    public void openMap(Map params, ServiceCallback callback) {
        // The location to show comes from params, which FavoriteInterface reads.
        FavoriteInterface.getInterfaceImpl().navToLocationBrowserPage(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * 打开Space文件
     */
    @Method(name = "openSpaceFile")
    public void openSpaceFile(Map params, ServiceCallback callback) {
        // params identify the Space file, and nothing is checked here before navigating.
        FavoriteInterface.getInterfaceImpl().navToSpace(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * 打开视频
     */
    @Method(name = "openVideo")
    public void openVideo(Map params, ServiceCallback callback) {
        // The reply does not wait for the video page to open.
        FavoriteInterface.getInterfaceImpl().nav2VideoPlayerPage(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * 保存到Space
     */
    @Method(name = "saveToSpace")
    public void saveToSpace(Map params, ServiceCallback callback) {
        // result true reports that the save request was handed off, not that it was stored.
        FavoriteInterface.getInterfaceImpl().saveToSpace(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * 发送消息
     */
    @Method(name = "sendMessage")
    public void sendMessage(Map params, final ServiceCallback callback) {
        // The reply is sent only from the listener, once sendFavoriteToChat reports back.
        FavoriteInterface.getInterfaceImpl().sendFavoriteToChat(params, new ApiResultListener<Boolean>() {
            @Override
            public void onDataReceived(Boolean aBoolean) {
                Map<String, Object> result = new HashMap<>();
                // The boolean goes straight into "close", which tells the caller whether to close
                // after sending.
                if (aBoolean) {
                    result.put("close", true);
                } else {
                    result.put("close", false);
                }

                callback.onSuccess(Response.newInstance(result));
            }
        });
    }

    /**
     * 打开用户首页
     */
    @Method(name = "userPage")
    public void userPage(Map params, ServiceCallback callback) {
        // The target user is taken from params by nav2userHomePage.
        FavoriteInterface.getInterfaceImpl().nav2userHomePage(params);

        Map<String, Object> result = new HashMap<>();
        result.put("result", true);

        callback.onSuccess(Response.newInstance(result));
    }

    /**
     * Setup needs nothing, since every dependency is looked up on each call.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void onStart(Object o) {

    }

    @Override
    public void onPause(Object o) {
        // Runs only while this instance is registered with VoicePlayer, from audioPlay until
        // audioStop, completion or an error, and tells the page that playback paused.
        ServiceHub.getNotifyService().notifyEvent(
                new NotifyData.Builder()
                        .setService("internal.broadcast") //服务名
                        .setMethod("STImFavoriteOnAudioPause") //方法名
                        .build());
    }

    @Override
    public void onStop(Object o) {

    }

    @Override
    public void onResume(Object o) {

    }

    @Override
    public void onComplete(Object o) {
        // Completion ends the listening that audioPlay began, so later pauses from other audio are
        // not broadcast.
        VoicePlayer.getInstance().removeVoicePlayerListener(this);
    }

    @Override
    public void onError(Object o, int i) {
        // A playback error ends the listening just as completion does, with the error code
        // ignored.
        VoicePlayer.getInstance().removeVoicePlayerListener(this);
    }

    @Override
    public void onProgress(Object o, int i, int i1) {

    }
}
