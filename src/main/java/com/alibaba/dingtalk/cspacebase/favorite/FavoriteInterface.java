/*
 * Defines the favorites service contract that callers reach through getInterfaceImpl, which asks
 * the InterfaceFactory singleton for the registered FavoriteInterface. The operations cover
 * several groups: adding content of various kinds, which report back through an
 * ApiEventListener<Boolean>; favoriting IM messages, pictures, videos and H5 pages; navigation and
 * audio control driven by string maps; and syncFavorites/updateFavorites, which send
 * SyncRequestModel or UpdateRequestModel and receive FavoriteResultModel through an
 * AlimeiApiLwpListener. Abstract methods must come from a subclass. The concrete ones only ask
 * whether $ipChange handles their key, and otherwise do nothing or return 0.0f or null. The static
 * $ipChange is the only state.
 */
package com.alibaba.dingtalk.cspacebase.favorite;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.AlimeiApiLwpListener;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.SyncRequestModel;
import com.alibaba.dingtalk.cspacebase.idl.model.UpdateRequestModel;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.imageknife.interfaces.ImageLoadListener;

import java.util.List;
import java.util.Map;

/**
 * 收藏接口
 */
public abstract class FavoriteInterface extends BaseInterface {

    /**
     * Shared by every method here: each method reads it into a local once and passes it to
     * AndroidInstantRuntime.support with its own key string, and only when that check succeeds is
     * the call routed to ipc$dispatch with the arguments packed into an Object array, this first
     * for instance methods.
     */
    private static transient IpChange $ipChange = null;

    /**
     * Has no instance to pass, so the dispatch array is empty. Without dispatch the result is
     * whatever InterfaceFactory has registered for FavoriteInterface.class, so the same lookup
     * happens on every call.
     */
    public static FavoriteInterface getInterfaceImpl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2627")) {
            return (FavoriteInterface) ipChange.ipc$dispatch("2627", new Object[0]);
        }
        return InterfaceFactory.getInstance().getInterface(FavoriteInterface.class);
    }

    /**
     * Abstract like the other add methods, so each concrete subclass decides how the content is
     * stored; the outcome arrives through apiEventListener as a Boolean rather than as a return
     * value.
     */
    public abstract void addAudio(Context context, FavoriteSrcInfo favoriteSrcInfo, String audioUrl, long duration, List<Integer> list, ApiEventListener<Boolean> apiEventListener);

    public abstract void addFile(Context context, FavoriteSrcInfo favoriteSrcInfo, String fileName, String fileType, String fileUrl, long fileSize, ApiEventListener<Boolean> apiEventListener);

    /**
     * Concrete with an empty fallback: unless a subclass overrides it or the dispatcher takes the
     * key, calling it has no effect and the listener is never called.
     */
    public void addGis(Context context, FavoriteSrcInfo favoriteSrcInfo, MessageContent.GeoContent geoContent, ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1585")) {
            ipChange.ipc$dispatch("1585", new Object[]{this, context, favoriteSrcInfo, geoContent, apiEventListener});
        }
    }

    public abstract void addLink(Context context, FavoriteSrcInfo favoriteSrcInfo, String title, String text, String picUrl, String url, ApiEventListener<Boolean> apiEventListener);

    public abstract void addNameCard(Context context, FavoriteSrcInfo favoriteSrcInfo, NamecardDo namecardDo, ApiEventListener<Boolean> apiEventListener);

    public abstract void addPic(Context context, FavoriteSrcInfo favoriteSrcInfo, String url, String thumbnailUrl, int picType, long size, boolean isOriginal, ApiEventListener<Boolean> apiEventListener);

    /**
     * This overload adds mediaId and is not abstract, and it does not forward to the abstract
     * addPic. The primitives picType, size and isOriginal are boxed because ipc$dispatch accepts
     * only an Object array.
     */
    public void addPic(Context context, FavoriteSrcInfo favoriteSrcInfo, String url, String thumbnailUrl, String mediaId, int picType, long size, boolean isOriginal, ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1596")) {
            ipChange.ipc$dispatch("1596", new Object[]{this, context, favoriteSrcInfo, url, thumbnailUrl, mediaId, Integer.valueOf(picType), new Long(size), new Boolean(isOriginal), apiEventListener});
        }
    }

    public abstract void addSpace(Context context, FavoriteSrcInfo favoriteSrcInfo, SpaceDo spaceDo, ApiEventListener<Boolean> apiEventListener);

    public abstract void addText(Context context, FavoriteSrcInfo favoriteSrcInfo, String text, ApiEventListener<Boolean> apiEventListener);

    /**
     * The two addVideo overloads differ only in the content type, so Java picks one at compile
     * time from the static type of the third argument; each has its own dispatch key and an empty
     * fallback.
     */
    public void addVideo(Context context, FavoriteSrcInfo favoriteSrcInfo, MessageContent.CommonVideoContent commonVideoContent, ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1778")) {
            ipChange.ipc$dispatch("1778", new Object[]{this, context, favoriteSrcInfo, commonVideoContent, apiEventListener});
        }
    }

    public void addVideo(Context context, FavoriteSrcInfo favoriteSrcInfo, MessageContent.VideoContent videoContent, ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1762")) {
            ipChange.ipc$dispatch("1762", new Object[]{this, context, favoriteSrcInfo, videoContent, apiEventListener});
        }
    }

    /**
     * Falls back to 0.0f. A dispatched result is cast to Float and unboxed, so a null from the
     * dispatcher would raise a NullPointerException here.
     */
    public float audioCurrentPlayTime(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "1784") ? ((Float) ipChange.ipc$dispatch("1784", new Object[]{this, map})).floatValue() : 0.0f;
    }

    /**
     * Takes a list of ids as strings and reports through the listener only if the dispatcher or an
     * override does; the base body does nothing.
     */
    public void deleteLocalFavorite(List<String> list, ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1910")) {
            ipChange.ipc$dispatch("1910", new Object[]{this, list, apiEventListener});
        }
    }

    public abstract void favoriteH5(Context context, Bundle bundle, String title, String content, String picUrl, String url);

    public abstract void favoriteMessage(Context context, Message message, Conversation conversation);

    /**
     * Unlike the abstract single-message favoriteMessage, this batch variant has an empty default,
     * so a subclass that does not override it silently ignores the batch.
     */
    public void favoriteMessages(Context context, Conversation conversation, List<Message> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1963")) {
            ipChange.ipc$dispatch("1963", new Object[]{this, context, conversation, list});
        }
    }

    public abstract void favoritePic(Context context, PhotoObject photoObject);

    public abstract void favoritePicSpace(Context context, PhotoObject photoObject, SpaceDo spaceDo);

    /**
     * The message identity comes as separate values rather than a Message object; messageId,
     * senderId and createTime are boxed with new Long for the dispatch array.
     */
    public void favoriteVideo(Context context, long messageId, String conversationId, long senderId, long createTime, IMInterface.VideoMessageObject videoMessageObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2113")) {
            ipChange.ipc$dispatch("2113", new Object[]{this, context, new Long(messageId), conversationId, new Long(senderId), new Long(createTime), videoMessageObject});
        }
    }

    /**
     * This method and the other map-driven ones below take loosely typed parameters. The keys they
     * expect are not defined in this class, so a caller must match whatever the overriding
     * implementation reads.
     */
    public void forwardFavorite(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2383")) {
            ipChange.ipc$dispatch("2383", new Object[]{this, map});
        }
    }

    /**
     * Returns null unless overridden or dispatched, so a caller that embeds the fragment must
     * handle null.
     */
    public Fragment getFavoriteListFragment() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "2501") ? (Fragment) ipChange.ipc$dispatch("2501", new Object[]{this}) : null;
    }

    public void getIMFavoritePic(Map<String, String> map, ImageLoadListener imageLoadListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2573")) {
            ipChange.ipc$dispatch("2573", new Object[]{this, map, imageLoadListener});
        }
    }

    public void imageBrowse(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2649")) {
            ipChange.ipc$dispatch("2649", new Object[]{this, map});
        }
    }

    public void nav2VideoPlayerPage(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2699")) {
            ipChange.ipc$dispatch("2699", new Object[]{this, map});
        }
    }

    /**
     * The only map method here whose values are Object rather than String, so a caller can pass
     * non-string values.
     */
    public void nav2userHomePage(Map<String, Object> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2772")) {
            ipChange.ipc$dispatch("2772", new Object[]{this, map});
        }
    }

    public abstract void navForSend2Chat(Context context, List<IMInterface.SendMessageObject> list);

    /**
     * Both identifiers are primitive longs, so a missing id cannot be passed as null and must be
     * given as some long value.
     */
    public abstract void navToDetail(Context context, long favoriteId, long sourceId);

    public abstract void navToList(Context context);

    public void navToLocationBrowserPage(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2847")) {
            ipChange.ipc$dispatch("2847", new Object[]{this, map});
        }
    }

    public void navToSearch(Activity activity, String keyword) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2901")) {
            ipChange.ipc$dispatch("2901", new Object[]{this, activity, keyword});
        }
    }

    /**
     * Takes an Activity rather than a Context, so the implementation can start a screen that
     * returns a result to that activity.
     */
    public abstract void navToSendForResult(Activity activity, Conversation conversation);

    public void navToSpace(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2976")) {
            ipChange.ipc$dispatch("2976", new Object[]{this, map});
        }
    }

    /**
     * pauseAudio, playAudio, stopAudio and audioCurrentPlayTime all take a string map and keep no
     * playback state in this class; any state lives in the implementation.
     */
    public void pauseAudio(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2988")) {
            ipChange.ipc$dispatch("2988", new Object[]{this, map});
        }
    }

    public void playAudio(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3059")) {
            ipChange.ipc$dispatch("3059", new Object[]{this, map});
        }
    }

    public void saveToSpace(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3124")) {
            ipChange.ipc$dispatch("3124", new Object[]{this, map});
        }
    }

    /**
     * The only map-driven method with a completion listener; with the base fallback the listener
     * is never called.
     */
    public void sendFavoriteToChat(Map<String, String> map, ApiEventListener<Boolean> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3229")) {
            ipChange.ipc$dispatch("3229", new Object[]{this, map, apiEventListener});
        }
    }

    public void stopAudio(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3280")) {
            ipChange.ipc$dispatch("3280", new Object[]{this, map});
        }
    }

    /**
     * The result is delivered as a FavoriteResultModel through an AlimeiApiLwpListener rather than
     * the ApiEventListener used by the add methods.
     */
    public abstract void syncFavorites(SyncRequestModel syncRequestModel, AlimeiApiLwpListener<FavoriteResultModel> alimeiApiLwpListener);

    /**
     * Uses the same result type and listener as syncFavorites; the request carries a list of
     * FavoriteModelV2 items.
     */
    public abstract void updateFavorites(UpdateRequestModel updateRequestModel, AlimeiApiLwpListener<FavoriteResultModel> alimeiApiLwpListener);
}
