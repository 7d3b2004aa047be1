/*
 * Saves many kinds of content as favorites: texts, links, pictures, files, audio, video,
 * locations, name cards and space files. It also opens, plays, forwards and sends saved items, and
 * syncs or updates favorites through a remote service. Most add methods convert their input with
 * FavoriteConvert and pass the model to FavoriteNavigator.addFavorite. The web page, picture,
 * picture-space and IM video paths first build a FavoriteSrcInfo and enrich it through
 * loadUserProfile and fetchConversationName. They merge the result back with mergeSourceInfo, then
 * add with a listener from createFavoriteListener that drives a loading dialog and a perf
 * statistic. Methods that take a string map rebuild a FavViewModel from it before acting.
 */
package com.alibaba.dingtalk.cspace.favorite.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.fav.model.FavoriteModel;
import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;
import com.alibaba.alimei.restfulapi.v2.data.Favorite;
import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.favorite.FavoriteSrcInfo;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.FavoriteAuthUtil;
import com.alibaba.dingtalk.cspace.favorite.FavoriteConvert;
import com.alibaba.dingtalk.cspace.favorite.FavoriteForwardManager;
import com.alibaba.dingtalk.cspace.favorite.FavoriteNavigator;
import com.alibaba.dingtalk.cspace.favorite.FavoriteSpaceInfoManager;
import com.alibaba.dingtalk.cspace.favorite.MessageTransfer2FavoriteManager;
import com.alibaba.dingtalk.cspace.favorite.fragment.FavoriteListFragmentImpl;
import com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavorite;
import com.alibaba.dingtalk.cspace.favorite.imfavorite.MessageFavoriteFactory;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxy;
import com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavAudioModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavCommonVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavPicModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavVideoModel;
import com.alibaba.dingtalk.cspace.favorite.viewmodel.FavViewModel;
import com.alibaba.dingtalk.cspace.idl.service.FavoriteIService;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspacebase.AlimeiApiLwpListener;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteModelV2;
import com.alibaba.dingtalk.cspacebase.idl.model.FavoriteResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.SyncRequestModel;
import com.alibaba.dingtalk.cspacebase.idl.model.UpdateRequestModel;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.impl.request.RequestClient;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListener;
import com.calteno.open.rlog.RLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Every method opens with the same guard. When AndroidInstantRuntime reports support for the
 * method's key, the call and its arguments are forwarded through $ipChange and the local body is
 * skipped. Methods with a return value return the forwarded result instead. The anonymous
 * callbacks below repeat this guard with their own keys, so a change to a body takes effect only
 * when no forward is active for it.
 */
public class FavoriteInterfaceImpl extends FavoriteInterface {
    /**
     * Target of the forwarding guard. Being static, one value serves every instance of this class;
     * transient keeps it out of serialized state.
     */
    private static transient IpChange $ipChange;
    private final String tag = "FavoriteInterfaceImpl";


    /**
     * Used only by favoriteVideo, after the source info has been enriched. It converts an IM
     * VideoMessageObject, not a MessageContent video, into a favorite model and adds it with the
     * given listener.
     */
    private void addVideoFavorite(Context context, FavoriteSrcInfo srcInfo, IMInterface.VideoMessageObject videoObj, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47609")) {
            $ipChange.ipc$dispatch("47609", new Object[]{this, context, srcInfo, videoObj, listener});
            return;
        }
        FavoriteNavigator.addFavorite(FavoriteConvert.convertVideoModel(srcInfo, videoObj), listener, context);
    }

    // Fills the conversation title into the source info, then hands it to the listener.
    private void fetchConversationName(final ApiEventListener<FavoriteSrcInfo> listener, final String conversationId, final FavoriteSrcInfo source, final Context context) {
        if (AndroidInstantRuntime.support($ipChange, "47644")) {
            $ipChange.ipc$dispatch("47644", new Object[]{this, listener, conversationId, source, context});
            return;
        }
        if (TextUtils.isEmpty(conversationId) && listener != null) {
            listener.onDataReceived(source);
        }
        // A null source is replaced by a new FavoriteSrcInfo built with a null argument, so the
        // success callback always has an object to fill and pass on.
        final FavoriteSrcInfo finalSource = source == null ? new FavoriteSrcInfo(null) : source;
        // The callback is wrapped by the EVENTBUTLER artifact with the context cast to Activity. A
        // non-null context that is not an Activity throws ClassCastException at this cast, before
        // any lookup starts.
        Callback<Conversation> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.wukong.Callback
            public void onSuccess(Conversation conversation) {
                if (AndroidInstantRuntime.support($ipChange, "47369")) {
                    $ipChange.ipc$dispatch("47369", new Object[]{this, conversation});
                    return;
                }
                // The title is copied only when a conversation actually came back. The listener is
                // called in either case, so the caller's add step still runs.
                if (!(conversation == null || finalSource == null)) {
                    finalSource.setConversationName(conversation.title());
                }
                if (listener != null) {
                    listener.onDataReceived(finalSource);
                }
            }

            @Override // com.alibaba.wukong.Callback
            public void onException(String code, String reason) {
                // A failed lookup is not passed on as an error. The listener gets the source
                // without a conversation name, so the favorite is still added with whatever alias
                // and nick were filled earlier.
                if (!AndroidInstantRuntime.support($ipChange, "47360")) {
                    if (listener != null) {
                        listener.onDataReceived(finalSource);
                    }
                } else {
                    $ipChange.ipc$dispatch("47360", new Object[]{this, code, reason});
                }
            }

            @Override // com.alibaba.wukong.Callback
            public void onProgress(Conversation data, int progress) {
                // Progress is ignored; only success or failure moves the chain forward.
                if (AndroidInstantRuntime.support($ipChange, "47365")) {
                    $ipChange.ipc$dispatch("47365", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        }, Callback.class, (Activity) context);
        // Starts the asynchronous conversation lookup. Everything that follows runs in the wrapped
        // callback above, on whatever thread the conversation service uses to answer.
        IMEngine.getIMService(ConversationService.class).getConversation(callback, conversationId);
    }

    // Shows a loading dialog and returns a listener that reports the result of adding a favorite.
    private ApiEventListener<Boolean> createFavoriteListener(final Context context) {
        if (AndroidInstantRuntime.support($ipChange, "47655")) {
            return (ApiEventListener) $ipChange.ipc$dispatch("47655", new Object[]{this, context});
        }
        // Starts the favorite.add timing. The returned listener closes it in every handled outcome
        // when a context exists: endStatistics on a true result, removeStatistics on a false
        // result or an exception.
        PerfWriter.startStatistics(MonitorPriority.High, "CSpace", "favorite.add");
        DingtalkBaseActivity loadingActivity = null;
        if (context != null) {
            // Only a DingtalkBaseActivity can show the loading dialog. For any other context, or
            // none, finalLoadingActivity stays null, and the add proceeds with no dialog to show
            // or dismiss.
            if (context instanceof DingtalkBaseActivity) {
                loadingActivity = (DingtalkBaseActivity) context;
            }
            if (loadingActivity != null) {
                loadingActivity.showLoadingDialog();
            }
        }
        final DingtalkBaseActivity finalLoadingActivity = loadingActivity;
        // The listener is wrapped by the event butler and bound to the context cast to Activity,
        // so this method needs an Activity (or null) as context.
        return ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "47025")) {
                    $ipChange.ipc$dispatch("47025", new Object[]{this, errorCode, reason});
                } else if (context != null) {
                    if (finalLoadingActivity != null) {
                        finalLoadingActivity.dismissLoadingDialog();
                    }
                    PerfWriter.removeStatistics(MonitorPriority.High, "CSpace", "favorite.add");
                    // Failure messages are chosen by code. 13023000 shows the file-not-exist text
                    // and 2021 the network-error text. Any other non-empty code or reason goes to
                    // showErrorToast. When both code and reason are empty, the plain
                    // favorite-failed text is shown.
                    if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(reason)) {
                        if ("13023000".equals(errorCode)) {
                            AndTools.showToast(context.getString(R.string.cspace_file_not_exist));
                        } else if ("2021".equals(errorCode)) {
                            AndTools.showToast(context.getString(R.string.network_error));
                        } else {
                            AndTools.showErrorToast(errorCode, reason);
                        }
                    } else {
                        AndTools.showToast(context.getString(R.string.favorite_fail));
                    }
                }
            }

            @Override
            public void onDataReceived(Boolean result) {
                if (AndroidInstantRuntime.support($ipChange, "47021")) {
                    $ipChange.ipc$dispatch("47021", new Object[]{this, result});
                } else if (context != null) {
                    if (finalLoadingActivity != null) {
                        finalLoadingActivity.dismissLoadingDialog();
                    }
                    // A true result ends the timing and lets FavoriteNavigator run its
                    // first-favorite check. A false result discards the timing and shows no toast.
                    if (result.booleanValue()) {
                        PerfWriter.endStatistics(MonitorPriority.High, "CSpace", "favorite.add");
                        FavoriteNavigator.checkFirstFavoriteFeature(context);
                        return;
                    }
                    PerfWriter.removeStatistics(MonitorPriority.High, "CSpace", "favorite.add");
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "47053")) {
                    $ipChange.ipc$dispatch("47053", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        }, ApiEventListener.class, (Activity) context);
    }

    // Collects the user's alias and nick, then the conversation name when a conversation id is given.
    private void loadUserProfile(final ApiEventListener<FavoriteSrcInfo> listener, final long uid, final String conversationId, final Context context) {
        if (AndroidInstantRuntime.support($ipChange, "47661")) {
            $ipChange.ipc$dispatch("47661", new Object[]{this, listener, Long.valueOf(uid), conversationId, context});
            return;
        }
        // A fresh source collects only alias and nick here, plus the conversation name later.
        // Callers copy these back onto their own source with mergeSourceInfo, which carries
        // conversation name, alias, nick and real name, so any other field set on this object
        // would not reach the favorite.
        final FavoriteSrcInfo source = new FavoriteSrcInfo(null);
        ApiEventListener<UserProfileObject> callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(UserProfileObject data) {
                if (AndroidInstantRuntime.support($ipChange, "47286")) {
                    $ipChange.ipc$dispatch("47286", new Object[]{this, data});
                    return;
                }
                // A null profile leaves alias and nick unset instead of failing the chain.
                if (data != null) {
                    source.setAlias(data.alias);
                    source.setNick(data.nick);
                }
                // With no conversation id the chain ends here and the listener receives the
                // source. Otherwise the same source object goes to fetchConversationName, which
                // adds the title before calling the listener.
                if (TextUtils.isEmpty(conversationId)) {
                    ApiEventListener apiEventListener = listener;
                    if (apiEventListener != null) {
                        apiEventListener.onDataReceived(source);
                        return;
                    }
                    return;
                }
                FavoriteInterfaceImpl.this.fetchConversationName(listener, conversationId, source, context);
            }

            @Override
            public void onException(String errorCode, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "47291")) {
                    $ipChange.ipc$dispatch("47291", new Object[]{this, errorCode, reason});
                } else if (TextUtils.isEmpty(conversationId)) {
                    ApiEventListener apiEventListener = listener;
                    if (apiEventListener != null) {
                        apiEventListener.onDataReceived(source);
                        return;
                    }
                    return;
                } else {
                    FavoriteInterfaceImpl.this.fetchConversationName(listener, conversationId, source, context);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "47352")) {
                    $ipChange.ipc$dispatch("47352", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }
        }, ApiEventListener.class, (Activity) context);
        // Starts the profile lookup for uid. The conversation step, if any, can begin only after
        // this answer arrives, so the two lookups always run one after the other.
        ContactInterface.getInterfaceImpl().getUserProfile(uid, callback);
    }

    /**
     * Copies the four looked-up display fields from tempSource onto source and returns source
     * itself. If either argument is null, source is returned unchanged, possibly null. Each field
     * is overwritten even when tempSource holds null for it. For example, with no conversation id
     * the lookup never sets a conversation name, so a name already on source is replaced by null.
     */
    private FavoriteSrcInfo mergeSourceInfo(FavoriteSrcInfo source, FavoriteSrcInfo tempSource) {
        if (AndroidInstantRuntime.support($ipChange, "47665")) {
            return (FavoriteSrcInfo) $ipChange.ipc$dispatch("47665", new Object[]{this, source, tempSource});
        }
        if (!(source == null || tempSource == null)) {
            source.setConversationName(tempSource.getConversationName());
            source.setAlias(tempSource.getAlias());
            source.setNick(tempSource.getNick());
            source.setRealName(tempSource.getRealName());
        }
        return source;
    }

    /**
     * Builds an audio favorite from the playable uri, its duration and waveform samples, and
     * passes the caller's listener through unchanged.
     */
    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addAudio(Context context, FavoriteSrcInfo srcInfo, String uri, long duration, List<Integer> waveForms, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47398")) {
            $ipChange.ipc$dispatch("47398", new Object[]{this, context, srcInfo, uri, Long.valueOf(duration), waveForms, listener});
            return;
        }
        FavoriteNavigator.addFavorite(FavoriteConvert.convertAudioModel(srcInfo, uri, duration, waveForms), listener, context);
    }

    /**
     * Builds a file favorite from media id, name, download url and size. The caller's listener
     * receives the add result directly.
     */
    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addFile(Context context, FavoriteSrcInfo srcInfo, String mediaId, String fileName, String downloadUrl, long fileSize, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47402")) {
            $ipChange.ipc$dispatch("47402", new Object[]{this, context, srcInfo, mediaId, fileName, downloadUrl, Long.valueOf(fileSize), listener});
            return;
        }
        FavoriteNavigator.addFavorite(FavoriteConvert.convertFileModel(srcInfo, mediaId, fileName, downloadUrl, fileSize), listener, context);
    }

    /**
     * Runs the base class implementation first, then converts the geo content and adds it with the
     * same listener.
     */
    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addGis(Context context, FavoriteSrcInfo srcInfo, MessageContent.GeoContent gisContent, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47409")) {
            $ipChange.ipc$dispatch("47409", new Object[]{this, context, srcInfo, gisContent, listener});
            return;
        }
        super.addGis(context, srcInfo, gisContent, listener);
        FavoriteNavigator.addFavorite(FavoriteConvert.convertGeoModel(srcInfo, gisContent), listener, context);
    }

    /**
     * Builds a link favorite from title, text, image uri and url. favoriteH5 reaches this method
     * once its source info is ready.
     */
    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addLink(Context context, FavoriteSrcInfo srcInfo, String title, String text, String imgUri, String url, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47412")) {
            $ipChange.ipc$dispatch("47412", new Object[]{this, context, srcInfo, title, text, imgUri, url, listener});
            return;
        }
        FavoriteNavigator.addFavorite(FavoriteConvert.convertLinkModel(srcInfo, title, text, imgUri, url), listener, context);
    }

    /**
     * Converts the name card together with its source info and adds it with the caller's listener.
     */
    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addNameCard(Context context, FavoriteSrcInfo srcInfo, NamecardDo card, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47416")) {
            $ipChange.ipc$dispatch("47416", new Object[]{this, context, srcInfo, card, listener});
            return;
        }
        FavoriteNavigator.addFavorite(FavoriteConvert.convertNameCardModel(srcInfo, card), listener, context);
    }

    /**
     * Forwards to the nine-argument overload with a null file name; that overload does the
     * conversion and add.
     */
    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addPic(Context context, FavoriteSrcInfo srcInfo, String mediaId, String downloadUrl, int orientation, long size, boolean isOrigin, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47419")) {
            $ipChange.ipc$dispatch("47419", new Object[]{this, context, srcInfo, mediaId, downloadUrl, Integer.valueOf(orientation), Long.valueOf(size), Boolean.valueOf(isOrigin), listener});
            return;
        }
        addPic(context, srcInfo, mediaId, null, downloadUrl, orientation, size, isOrigin, listener);
    }

    /**
     * A source whose src equals DING is added directly from the given SpaceDo. Every other source
     * first asks FavoriteSpaceInfoManager for current file info, and the add happens in its
     * callback.
     */
    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addSpace(final Context context, final FavoriteSrcInfo srcInfo, final SpaceDo space, final ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47605")) {
            $ipChange.ipc$dispatch("47605", new Object[]{this, context, srcInfo, space, listener});
        } else if (srcInfo == null || !"DING".equals(srcInfo.getSrc())) {
            // A null srcInfo also takes this branch, because the DING comparison is made only on a
            // non-null source.
            FavoriteSpaceInfoManager favoriteSpaceInfoManager = new FavoriteSpaceInfoManager(context, space, new ApiEventListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onProgress(Object object, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "47383")) {
                        $ipChange.ipc$dispatch("47383", new Object[]{this, object, Integer.valueOf(i)});
                    }
                }

                @Override
                public void onException(String errorCode, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "47380")) {
                        $ipChange.ipc$dispatch("47380", new Object[]{this, errorCode, reason});
                    } else if (listener != null) {
                        listener.onException(errorCode, reason);
                    }
                }

                @Override
                public void onDataReceived(Object object) {
                    if (AndroidInstantRuntime.support($ipChange, "47376")) {
                        $ipChange.ipc$dispatch("47376", new Object[]{this, object});
                        return;
                    }
                    // The caller's space is the fallback. Only a DentryModel reply is converted to
                    // a fresh SpaceDo; any other reply object still produces a favorite from the
                    // original data.
                    SpaceDo spaceDo = space;
                    if (object instanceof DentryModel) {
                        spaceDo = ModelConvertTools.getSpaceDo((DentryModel) object);
                    }
                    FavoriteNavigator.addFavorite(FavoriteConvert.convertSpaceModel(srcInfo, spaceDo), listener, context);
                }
            }, false);
            // info() starts the lookup; the add runs later inside onDataReceived above.
            favoriteSpaceInfoManager.info();
        } else {
            FavoriteNavigator.addFavorite(FavoriteConvert.convertSpaceModel(srcInfo, space), listener, context);
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addText(Context context, FavoriteSrcInfo srcInfo, String text, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47606")) {
            $ipChange.ipc$dispatch("47606", new Object[]{this, context, srcInfo, text, listener});
            return;
        }
        // Wraps plain text with its source info and adds it with the caller's listener.
        FavoriteNavigator.addFavorite(FavoriteConvert.convertTextModel(srcInfo, text), listener, context);
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addVideo(Context context, FavoriteSrcInfo srcInfo, MessageContent.VideoContent videoContent, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47608")) {
            $ipChange.ipc$dispatch("47608", new Object[]{this, context, srcInfo, videoContent, listener});
            return;
        }
        // Like addGis, the base class runs before the converted video favorite is added with the
        // same listener.
        super.addVideo(context, srcInfo, videoContent, listener);
        FavoriteNavigator.addFavorite(FavoriteConvert.convertVideoModel(srcInfo, videoContent), listener, context);
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public float audioCurrentPlayTime(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47614")) {
            return ((Float) $ipChange.ipc$dispatch("47614", new Object[]{this, params})).floatValue();
        }
        // params is not read; the value is the progress of the shared VoicePlayer, for whatever
        // clip it is currently playing.
        return VoicePlayer.getInstance().getProgress();
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void deleteLocalFavorite(final List<String> ids, final ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47616")) {
            $ipChange.ipc$dispatch("47616", new Object[]{this, ids, listener});
        } else if (!CollectionUtil.isEmpty(ids)) {
            // Parsing and deletion run inside the task given to ThreadManager.execute, so the
            // listener is called from that task, not during this call.
            ThreadManager.execute(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "47123")) {
                        $ipChange.ipc$dispatch("47123", new Object[]{this});
                        return;
                    }
                    try {
                        List<Long> serverSet = new ArrayList<>();
                        for (String id : ids) {
                            // Each id is parsed on its own. For ids "12", "abc", "34", the value
                            // "abc" is logged, reported to AssertUtil and skipped, while 12L and
                            // 34L are still sent for deletion.
                            try {
                                serverSet.add(Long.valueOf(Long.parseLong(id)));
                            } catch (Throwable t) {
                                RLog.e("favorite", "delete-format", t.getMessage());
                                AssertUtil.fail(t);
                            }
                        }
                        // Deletes by server id in one batch. The success log uses ids.size(), the
                        // count requested, so skipped ids are still counted in it.
                        FavoriteProxy.getInstance().deleteBatchByServerId(serverSet, new FavoriteProxyListener() {
                            private static transient IpChange $ipChange;

                            @Override // com.alibaba.dingtalk.cspace.favorite.proxy.FavoriteProxyListener
                            public void deleteSuccess(boolean isAll) {
                                if (AndroidInstantRuntime.support($ipChange, "47117")) {
                                    $ipChange.ipc$dispatch("47117", new Object[]{this, Boolean.valueOf(isAll)});
                                    return;
                                }
                                RLog.i("favorite", "delete", "success" + ids.size());
                                // The listener hears TRUE before the base deleteSuccess runs.
                                listener.onDataReceived(Boolean.TRUE);
                                super.deleteSuccess(isAll);
                            }
                        });
                    } catch (Throwable t2) {
                        // Any other throwable in this task, such as one from the proxy call, is
                        // asserted and logged, and the listener receives false.
                        AssertUtil.fail(t2);
                        RLog.e("favorite", "delete", t2.getMessage());
                        listener.onDataReceived(false);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void favoriteH5(final Context context, Bundle extras, final String url, final String title, final String imageUrl, final String description) {
        if (AndroidInstantRuntime.support($ipChange, "47617")) {
            $ipChange.ipc$dispatch("47617", new Object[]{this, context, extras, url, title, imageUrl, description});
            return;
        }
        // The page is saved with source WEB, and the source info is filled from the extras before
        // the profile lookup.
        final FavoriteSrcInfo source = new FavoriteSrcInfo("WEB");
        if (extras != null) {
            // A missing ding_sender_id credits the current user. Conversation and org ids are set
            // only when present in the extras.
            if (extras.containsKey("ding_sender_id")) {
                source.setUid(extras.getLong("ding_sender_id"));
            } else {
                source.setUid(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
            }
            if (extras.containsKey("conversation_id")) {
                source.setCid(extras.getString("conversation_id"));
            }
            if (extras.containsKey("message_id")) {
                source.setMsgId(extras.getString("message_id"));
            } else {
                // With no message_id, the id is built from "WEB" and the decimal hashCode of
                // imageUrl, so the same image url always yields the same id. For example, a hash
                // of 12345 gives an id built from "WEB" and "12345". imageUrl must be non-null on
                // this path.
                source.setMsgId(StringUtils.getAppendString("WEB", Integer.toString(imageUrl.hashCode())));
            }
            if (extras.containsKey("org_id")) {
                source.setOrgId(extras.getLong("org_id"));
            }
        } else {
            source.setUid(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
            source.setMsgId(StringUtils.getAppendString("WEB", Integer.toString(imageUrl.hashCode())));
        }
        // The profile and conversation lookups run on the uid and cid just set, before anything is
        // added. The link is added only inside the callback, with a fresh loading listener from
        // createFavoriteListener.
        loadUserProfile(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<FavoriteSrcInfo>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String errorCode, String reason) {
                if (AndroidInstantRuntime.support($ipChange, "47269")) {
                    $ipChange.ipc$dispatch("47269", new Object[]{this, errorCode, reason});
                    return;
                }
                // Fallback path: a link favorite is still added, using the source as built above,
                // with no profile data merged in.
                FavoriteInterfaceImpl impl = FavoriteInterfaceImpl.this;
                impl.addLink(context, source, errorCode, reason, imageUrl, description, impl.createFavoriteListener(context));
            }

            @Override
            public void onProgress(Object data, int progress) {
                if (AndroidInstantRuntime.support($ipChange, "47273")) {
                    $ipChange.ipc$dispatch("47273", new Object[]{this, data, Integer.valueOf(progress)});
                }
            }

            @Override
            public void onDataReceived(FavoriteSrcInfo favoriteSrcInfo) {
                if (AndroidInstantRuntime.support($ipChange, "47264")) {
                    $ipChange.ipc$dispatch("47264", new Object[]{this, favoriteSrcInfo});
                    return;
                }
                FavoriteInterfaceImpl impl = FavoriteInterfaceImpl.this;
                // Alias, nick, real name and conversation name are merged onto source. The link is
                // then added with url, title, image and description.
                FavoriteSrcInfo mergeSourceInfo = impl.mergeSourceInfo(source, favoriteSrcInfo);
                impl.addLink(context, mergeSourceInfo, url, title, imageUrl, description, impl.createFavoriteListener(context));
            }
        }, ApiEventListener.class, (Activity) context), source.getUid(), source.getCid(), context);
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void favoriteMessage(Context context, Message msg, Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "47620")) {
            $ipChange.ipc$dispatch("47620", new Object[]{this, context, msg, conversation});
        } else if (conversation == null || msg == null) {
            if (context != null) {
                AndTools.showToast(context.getString(R.string.favorite_fail));
            }
        } else {
            // The factory picks a favorite handler for this message. A null handler or null
            // context ends the call silently, with no toast.
            MessageFavorite messageFavorite = MessageFavoriteFactory.create(context, msg, conversation);
            if (messageFavorite != null && context != null) {
                messageFavorite.addFavorite(createFavoriteListener(context));
            }
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void favoriteMessages(final Context context, Conversation conversation, List<Message> msgs) {
        if (AndroidInstantRuntime.support($ipChange, "47623")) {
            $ipChange.ipc$dispatch("47623", new Object[]{this, context, conversation, msgs});
        } else if (conversation == null || msgs == null || msgs.size() <= 0) {
            if (context != null) {
                AndTools.showToast(context.getString(R.string.favorite_fail));
            }
        } else {
            // The messages are copied into a new LinkedList, and that copy is what the transfer
            // manager receives. Later changes to msgs do not affect the transfer.
            LinkedList<Message> linkedList = new LinkedList<>();
            for (Message msg : msgs) {
                linkedList.add(msg);
            }
            // The transfer converts messages to view models asynchronously. Its callback is
            // wrapped by the event butler with the context cast to Activity, so context must be an
            // Activity here.
            new MessageTransfer2FavoriteManager(context, conversation, linkedList, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<List<FavViewModel>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "47158")) {
                        $ipChange.ipc$dispatch("47158", new Object[]{this, errorCode, reason});
                    } else {
                        AndTools.showToast(context.getString(R.string.favorite_fail));
                    }
                }

                @Override
                public void onDataReceived(List<FavViewModel> favViews) {
                    if (AndroidInstantRuntime.support($ipChange, "47150")) {
                        $ipChange.ipc$dispatch("47150", new Object[]{this, favViews});
                    } else if (favViews == null || favViews.size() <= 0) {
                        AndTools.showToast(context.getString(R.string.favorite_fail));
                    } else {
                        FavoriteNavigator.addFavorites(favViews, FavoriteInterfaceImpl.this.createFavoriteListener(context), context);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "47163")) {
                        $ipChange.ipc$dispatch("47163", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            }, ApiEventListener.class, (Activity) context)).transfer();
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void favoritePic(final Context context, final PhotoObject photo) {
        if (AndroidInstantRuntime.support($ipChange, "47629")) {
            $ipChange.ipc$dispatch("47629", new Object[]{this, context, photo});
        } else if (photo != null) {
            // Photos are saved with source PIC. The uid falls back to the current user when the
            // photo has no positive uid.
            final FavoriteSrcInfo source = new FavoriteSrcInfo("PIC");
            if (photo.uid > 0) {
                source.setUid(photo.uid);
            } else {
                source.setUid(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
            }
            // The media id is taken from whichever url CSpaceUtils picks as valid on the photo. If
            // it comes back empty, the attempt is traced with the photo's url, origin url and
            // small url, and a failure toast ends it.
            String mediaId = MediaIdManager.transferToMediaIdFromUrl(CSpaceUtils.getValidUrlFromPhotoObject(photo));
            if (TextUtils.isEmpty(mediaId)) {
                TraceUtils.trace("CSpace", StringUtils.getAppendString("favorite pic mediaId is null, url = ", photo.url, photo.originUrl, photo.smallUrl));
                AndTools.showToast(context.getString(R.string.favorite_fail));
                return;
            }
            // A positive photo id becomes the message id. Otherwise the id is built from "PIC" and
            // mediaId's hashCode, so repeated favorites of the same media share an id.
            if (photo.id > 0) {
                source.setMsgId(Long.toString(photo.id));
            } else {
                source.setMsgId(StringUtils.getAppendString("PIC", Integer.toString(mediaId.hashCode())));
            }
            if (photo.extension != null) {
                if (photo.extension.containsKey("conversation_id")) {
                    source.setCid(photo.extension.get("conversation_id"));
                }
                if (photo.extension.containsKey("org_id")) {
                    // A non-numeric org_id is printed and leaves orgId at 0, and that 0 is still
                    // set on the source.
                    long orgId = 0;
                    try {
                        orgId = Long.parseLong(photo.extension.get("org_id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    source.setOrgId(orgId);
                }
            }
            // isMediaId decides which addPic argument carries the value. A value MediaIdManager
            // accepts as a media-id uri goes in as contentUrl with mediaId null. Any other value
            // goes in as mediaId with contentUrl null, so exactly one of the two is set.
            final boolean isMediaId = MediaIdManager.isMediaIdUri(mediaId);
            final String finalMediaId = mediaId;
            loadUserProfile(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<FavoriteSrcInfo>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(FavoriteSrcInfo tempSource) {
                    if (AndroidInstantRuntime.support($ipChange, "47174")) {
                        $ipChange.ipc$dispatch("47174", new Object[]{this, tempSource});
                        return;
                    }
                    FavoriteInterfaceImpl impl = FavoriteInterfaceImpl.this;
                    FavoriteSrcInfo mergeSourceInfo = impl.mergeSourceInfo(source, tempSource);
                    String str = null;
                    if (!isMediaId) {
                        str = finalMediaId;
                    }
                    // Orientation, size and file name come from the photo. isOrigin is true only
                    // when picFlag equals 1, and any other flag counts as not original.
                    impl.addPic(context, mergeSourceInfo, str, photo.filename, isMediaId ? finalMediaId : null, photo.orientation, photo.picSize, photo.picFlag == 1, FavoriteInterfaceImpl.this.createFavoriteListener(context));
                }

                @Override
                public void onProgress(Object data, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "47215")) {
                        $ipChange.ipc$dispatch("47215", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "47178")) {
                        $ipChange.ipc$dispatch("47178", new Object[]{this, code, reason});
                        return;
                    }
                    // On failure the unmerged source is used, with the same choice between mediaId
                    // and contentUrl as the success path.
                    FavoriteInterfaceImpl impl = FavoriteInterfaceImpl.this;
                    FavoriteSrcInfo tempSource = source;
                    String str = null;
                    if (!isMediaId) {
                        str = finalMediaId;
                    }
                    impl.addPic(context, tempSource, str, photo.filename, isMediaId ? finalMediaId : null, photo.orientation, photo.picSize, photo.picFlag == 1, impl.createFavoriteListener(context));
                }
            }, ApiEventListener.class, (Activity) context), source.getUid(), source.getCid(), context);
        } else if (context != null) {
            AndTools.showToast(context.getString(R.string.favorite_fail));
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void favoritePicSpace(final Context context, PhotoObject photo, final SpaceDo spaceDo) {
        if (AndroidInstantRuntime.support($ipChange, "47632")) {
            $ipChange.ipc$dispatch("47632", new Object[]{this, context, photo, spaceDo});
        } else if (spaceDo != null) {
            // A picture stored in a space is saved through addSpace, not addPic, with source PIC.
            final FavoriteSrcInfo source = new FavoriteSrcInfo("PIC");
            // Photo details are optional. Unlike favoritePic, the photo id becomes the message id
            // even when it is zero or negative. Without a photo, uid and message id are not set
            // here.
            if (photo != null) {
                if (photo.uid > 0) {
                    source.setUid(photo.uid);
                } else {
                    source.setUid(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
                }
                source.setMsgId(Long.toString(photo.id));
                if (photo.extension != null && photo.extension.containsKey("conversation_id")) {
                    source.setCid(photo.extension.get("conversation_id"));
                }
            }
            // The space's org id string is parsed. A non-numeric value is printed and the org id
            // is left unset.
            if (!TextUtils.isEmpty(spaceDo.orgId)) {
                try {
                    source.setOrgId(Long.parseLong(spaceDo.orgId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadUserProfile(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<FavoriteSrcInfo>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "47234")) {
                        $ipChange.ipc$dispatch("47234", new Object[]{this, errorCode, reason});
                        return;
                    }
                    FavoriteInterfaceImpl impl = FavoriteInterfaceImpl.this;
                    // On failure the space is added with the unmerged source. addSpace still picks
                    // its path from the source's src value.
                    impl.addSpace(context, source, spaceDo, impl.createFavoriteListener(context));
                }

                @Override
                public void onDataReceived(FavoriteSrcInfo tempSource) {
                    if (AndroidInstantRuntime.support($ipChange, "47231")) {
                        $ipChange.ipc$dispatch("47231", new Object[]{this, tempSource});
                        return;
                    }
                    FavoriteInterfaceImpl impl = FavoriteInterfaceImpl.this;
                    // The enriched source goes to addSpace, which either adds directly or
                    // refreshes the space info first, depending on src.
                    impl.addSpace(context, impl.mergeSourceInfo(source, tempSource), spaceDo, FavoriteInterfaceImpl.this.createFavoriteListener(context));
                }

                @Override
                public void onProgress(Object data, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "47236")) {
                        $ipChange.ipc$dispatch("47236", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            }, ApiEventListener.class, (Activity) context), source.getUid(), source.getCid(), context);
        } else if (context != null) {
            AndTools.showToast(context.getString(R.string.favorite_fail));
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void favoriteVideo(final Context context, final long orgId, final String conversationId, long messageId, long senderId, final IMInterface.VideoMessageObject videoObj) {
        if (AndroidInstantRuntime.support($ipChange, "47637")) {
            $ipChange.ipc$dispatch("47637", new Object[]{this, context, Long.valueOf(orgId), conversationId, Long.valueOf(messageId), Long.valueOf(senderId), videoObj});
        } else if (videoObj != null) {
            // IM videos are saved with source IM. The sender falls back to the current user when
            // senderId is not positive.
            final FavoriteSrcInfo source = new FavoriteSrcInfo("IM");
            if (senderId > 0) {
                source.setUid(senderId);
            } else {
                source.setUid(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid());
            }
            if (messageId > 0) {
                source.setMsgId(Long.toString(messageId));
            } else {
                // The fallback message id is built from "IM" and the hashCode of
                // videoObj.videoUrl, so videoUrl must be non-null whenever messageId is not
                // positive.
                source.setMsgId(StringUtils.getAppendString("IM", Integer.toString(videoObj.videoUrl.hashCode())));
            }
            // Conversation and org ids are set as given, even when empty or zero. conversationId
            // also decides whether loadUserProfile runs the conversation-name lookup.
            source.setCid(conversationId);
            source.setOrgId(orgId);
            loadUserProfile(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<FavoriteSrcInfo>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "47251")) {
                        $ipChange.ipc$dispatch("47251", new Object[]{this, errorCode, reason});
                        return;
                    }
                    FavoriteInterfaceImpl impl = FavoriteInterfaceImpl.this;
                    // On failure the video is added with the unmerged source.
                    impl.addVideoFavorite(context, source, videoObj, impl.createFavoriteListener(context));
                }

                @Override
                public void onDataReceived(FavoriteSrcInfo tempSource) {
                    if (AndroidInstantRuntime.support($ipChange, "47247")) {
                        $ipChange.ipc$dispatch("47247", new Object[]{this, tempSource});
                        return;
                    }
                    FavoriteInterfaceImpl impl = FavoriteInterfaceImpl.this;
                    impl.addVideoFavorite(context, impl.mergeSourceInfo(source, tempSource), videoObj, FavoriteInterfaceImpl.this.createFavoriteListener(context));
                }

                @Override
                public void onProgress(Object data, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "47254")) {
                        $ipChange.ipc$dispatch("47254", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            }, ApiEventListener.class, (Activity) context), source.getUid(), source.getCid(), context);
        } else if (context != null) {
            AndTools.showToast(context.getString(R.string.favorite_fail));
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void forwardFavorite(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47641")) {
            $ipChange.ipc$dispatch("47641", new Object[]{this, params});
        } else if (FavoriteConvert.serverModel2FavViewModel(params) != null) {
            new FavoriteForwardManager(FavoriteConvert.serverModel2FavViewModel(params)).forward(AppLifeCycleMonitor.getTopActivity());
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public Fragment getFavoriteListFragment() {
        if (AndroidInstantRuntime.support($ipChange, "47652")) {
            return (Fragment) $ipChange.ipc$dispatch("47652", new Object[]{this});
        }
        // Returns the fragment that FavoriteListFragmentImpl supplies; no other setup is done
        // here.
        return FavoriteListFragmentImpl.getFavoriteListFragment();
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void getIMFavoritePic(Map<String, String> map, ImageLoadListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "47658")) {
            $ipChange.ipc$dispatch("47658", new Object[]{this, map, listener});
            return;
        }
        // A JSON round trip through GsonUtil fills FavoriteModelV2 fields by name from the string
        // map. A null result is reported to listener as a load failure with code -1.
        FavoriteModelV2 favoriteModel2 = GsonUtil.parse(GsonUtil.toJson(map), FavoriteModelV2.class);
        if (favoriteModel2 == null) {
            RLog.w("favorite", "getIMFavoritePic", "model is null");
            listener.onLoadFailed(-1, "model is null", "", null);
            return;
        }
        // The fields are copied into a Favorite and wrapped as FavoriteModel and FavViewModel, so
        // the typed content extension can be read below.
        Favorite favorite = new Favorite();
        favorite.setId(favoriteModel2.itemId);
        favorite.setContent(favoriteModel2.content);
        favorite.setType(favoriteModel2.type);
        favorite.setAction(favoriteModel2.action);
        favorite.setModifiedTime(favoriteModel2.modifiedTime);
        FavoriteModel favoriteModel = new FavoriteModel(FavoriteNavigator.getClientId(), favorite);
        FavViewModel model = new FavViewModel(favoriteModel);
        Object extend = model.getContent().getExtend();
        // A picture loads its own url, while both video kinds load their cover picture url. Each
        // branch adds the auth code to the request params and cookies to the headers, then
        // preloads through the application context without a view. Any other content type returns
        // without calling listener.
        if (extend instanceof FavPicModel) {
            FavPicModel picModel = (FavPicModel) extend;
            ChatMsgImageCalculator.ImageProperty imageProperty = ChatMsgImageCalculator.ImageProperty.build();
            FavoriteAuthUtil.appendImageDownloadAuthInfo(imageProperty, FavoriteAuthUtil.getRequestParams(model, picModel.getAuthCode()));
            ImageKnife.with(Foundation.getApplication()).setUseOriginUrl(true).url(FavoriteAuthUtil.getAuthUrl(picModel.getUrl(), picModel.getAuthMediaId())).setImageLoadListener(listener).requestParams(imageProperty.mRequestParams).requestHeaders(RequestClient.getCookie(imageProperty.mRequestHeaders)).preload(Foundation.getApplication());
        } else if (extend instanceof FavVideoModel) {
            FavVideoModel videoModel = (FavVideoModel) extend;
            ChatMsgImageCalculator.ImageProperty imageProperty2 = ChatMsgImageCalculator.ImageProperty.build();
            FavoriteAuthUtil.appendImageDownloadAuthInfo(imageProperty2, FavoriteAuthUtil.getRequestParams(model, videoModel.getPicAuthCode()));
            ImageKnife.with(Foundation.getApplication()).setUseOriginUrl(true).url(FavoriteAuthUtil.getAuthUrl(videoModel.getPicUrl(), videoModel.getPicAuthMediaId())).setImageLoadListener(listener).requestParams(imageProperty2.mRequestParams).requestHeaders(RequestClient.getCookie(imageProperty2.mRequestHeaders)).preload(Foundation.getApplication());
        } else if (extend instanceof FavCommonVideoModel) {
            FavCommonVideoModel videoModel2 = (FavCommonVideoModel) extend;
            ChatMsgImageCalculator.ImageProperty imageProperty3 = ChatMsgImageCalculator.ImageProperty.build();
            FavoriteAuthUtil.appendImageDownloadAuthInfo(imageProperty3, FavoriteAuthUtil.getRequestParams(model, videoModel2.getPicAuthCode()));
            ImageKnife.with(Foundation.getApplication()).setUseOriginUrl(true).url(FavoriteAuthUtil.getAuthUrl(videoModel2.getPicUrl(), videoModel2.getPicAuthMediaId())).setImageLoadListener(listener).requestParams(imageProperty3.mRequestParams).requestHeaders(RequestClient.getCookie(imageProperty3.mRequestHeaders)).preload(Foundation.getApplication());
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void imageBrowse(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47667")) {
            $ipChange.ipc$dispatch("47667", new Object[]{this, params});
            return;
        }
        FavViewModel viewModel = FavoriteConvert.serverModel2FavViewModel(params);
        // Only a favorite with view type 3 and a FavPicModel extension opens the preview; any
        // other favorite is ignored.
        if (viewModel != null && viewModel.getViewType() == 3 && viewModel.getContent() != null && viewModel.getContent().getExtend() != null && (viewModel.getContent().getExtend() instanceof FavPicModel)) {
            FavPicModel picModel = (FavPicModel) viewModel.getContent().getExtend();
            PhotoObject photoObject = new PhotoObject();
            String mediaUrl = FavoriteAuthUtil.getAuthUrl(picModel.getUrl(), picModel.getAuthMediaId());
            // The url and request params are set only when an auth url can be built. Otherwise the
            // photo opens with orientation, flag, size and title only.
            if (!TextUtils.isEmpty(mediaUrl)) {
                photoObject.url = FavoriteAuthUtil.buildAuthInfoUrl(mediaUrl, viewModel);
                photoObject.urlParams = (HashMap) FavoriteAuthUtil.getRequestParams(viewModel, picModel.getAuthCode());
            }
            photoObject.orientation = picModel.getOrientation();
            photoObject.picFlag = picModel.getOrigin();
            photoObject.picSize = picModel.getSize();
            photoObject.filename = viewModel.getTitle();
            // favorite_enter_hide is set to true and space_transfer_src to collection, for the
            // preview page to read.
            photoObject.extension = new HashMap<>();
            photoObject.extension.put("favorite_enter_hide", "true");
            photoObject.extension.put("space_transfer_src", "collection");
            PhotoObject[] photoObjects = {photoObject};
            Bundle bundle = new Bundle();
            // A one-photo array and an empty bundle open the preview from the current top
            // activity.
            MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(AppLifeCycleMonitor.getTopActivity(), bundle, true, true, photoObjects);
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void init(Application application) {
        // Nothing is initialized here apart from the forwarding guard.
        if (AndroidInstantRuntime.support($ipChange, "47671")) {
            $ipChange.ipc$dispatch("47671", new Object[]{this, application});
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void nav2VideoPlayerPage(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47672")) {
            $ipChange.ipc$dispatch("47672", new Object[]{this, params});
            return;
        }
        // Opens the favorite detail page for the rebuilt view model; navToLocationBrowserPage and
        // navToSpace do the same.
        FavoriteNavigator.navToDetail(AppLifeCycleMonitor.getTopActivity(), FavoriteConvert.serverModel2FavViewModel(params));
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void nav2userHomePage(Map<String, Object> params) {
        if (AndroidInstantRuntime.support($ipChange, "47673")) {
            $ipChange.ipc$dispatch("47673", new Object[]{this, params});
            return;
        }
        try {
            // params must hold a Long under uid. A missing value throws a null pointer error and
            // another type throws ClassCastException; both are caught below, logged and asserted,
            // and no navigation happens.
            ContactInterface.getInterfaceImpl().getUserProfile(((Long) params.get("uid")).longValue(), new ApiEventListener<UserProfileObject>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(UserProfileObject data) {
                    if (AndroidInstantRuntime.support($ipChange, "47131")) {
                        $ipChange.ipc$dispatch("47131", new Object[]{this, data});
                        return;
                    }
                    if (data != null) {
                        // Navigation uses the uid from the returned profile, the current top
                        // activity and CONVERSATION as the friend-request source. A null profile
                        // does nothing.
                        ContactInterface.getInterfaceImpl().navToUserProfile(AppLifeCycleMonitor.getTopActivity(), data.uid, FriendRequestObject.FriendRequestSource.CONVERSATION.getValue(), false);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "47137")) {
                        $ipChange.ipc$dispatch("47137", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    if (AndroidInstantRuntime.support($ipChange, "47135")) {
                        $ipChange.ipc$dispatch("47135", new Object[]{this, errCode, errMsg});
                        return;
                    }
                    RLog.e("favorite", "nav2userHomePage", errCode + " " + errMsg);
                }
            });
        } catch (Throwable t) {
            RLog.e("favorite", "nav2userHomePage", t.getMessage());
            AssertUtil.fail(t);
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void navForSend2Chat(Context context, List<IMInterface.SendMessageObject> sendMessageObjects) {
        if (AndroidInstantRuntime.support($ipChange, "47674")) {
            $ipChange.ipc$dispatch("47674", new Object[]{this, context, sendMessageObjects});
        } else if (context != null && sendMessageObjects != null) {
            // The objects are copied into an ArrayList because Bundle.putParcelableArrayList takes
            // that type. The forward page then opens with need_space_copy set to true.
            ArrayList sendMessageObjs = new ArrayList<>();
            sendMessageObjs.addAll(sendMessageObjects);
            Bundle extras = new Bundle();
            extras.putParcelableArrayList("message_favorite_key", sendMessageObjs);
            extras.putBoolean("need_space_copy", true);
            IMInterface.getInterfaceImpl().nav2MsgForwardPage(context, null, extras);
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void navToDetail(Context context, long favId, long serverFavId) {
        if (AndroidInstantRuntime.support($ipChange, "47677")) {
            $ipChange.ipc$dispatch("47677", new Object[]{this, context, Long.valueOf(favId), Long.valueOf(serverFavId)});
            return;
        }
        // Delegates with both the local and the server favorite id, unchanged.
        FavoriteNavigator.navToDetail(context, favId, serverFavId);
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void navToList(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "47680")) {
            $ipChange.ipc$dispatch("47680", new Object[]{this, context});
            return;
        }
        // Delegates straight to FavoriteNavigator's list page.
        FavoriteNavigator.navForList(context);
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void navToLocationBrowserPage(Map<String, String> map) {
        if (AndroidInstantRuntime.support($ipChange, "47682")) {
            $ipChange.ipc$dispatch("47682", new Object[]{this, map});
            return;
        }
        FavoriteNavigator.navToDetail(AppLifeCycleMonitor.getTopActivity(), FavoriteConvert.serverModel2FavViewModel(map));
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void navToSearch(final Activity activity, final String keyword) {
        if (AndroidInstantRuntime.support($ipChange, "47684")) {
            $ipChange.ipc$dispatch("47684", new Object[]{this, activity, keyword});
        } else if (activity != null) {
            // Search opens only after checkAccountLogin returns a space id. A null activity does
            // nothing.
            FavoriteNavigator.checkAccountLogin(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<String>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(final String spaceId) {
                    if (AndroidInstantRuntime.support($ipChange, "47081")) {
                        $ipChange.ipc$dispatch("47081", new Object[]{this, spaceId});
                        return;
                    }
                    try {
                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.dingtalk.com/favorite/search.html", activity.getPackageName(), new IntentRewriter() {
                            private static transient IpChange $ipChange;

                            @Override // com.alibaba.doraemon.navigator.IntentRewriter
                            public Intent onIntentRewrite(Intent intent) {
                                if (AndroidInstantRuntime.support($ipChange, "47062")) {
                                    return (Intent) $ipChange.ipc$dispatch("47062", new Object[]{this, intent});
                                }
                                // The rewriter adds the space id, selection 0 and, when non-empty,
                                // the keyword to the intent before it is launched.
                                intent.putExtra("space_id", spaceId);
                                intent.putExtra("favorite_selection", 0);
                                if (!TextUtils.isEmpty(keyword)) {
                                    intent.putExtra("keyword", keyword);
                                }
                                return intent;
                            }
                        });
                    } catch (Exception e) {
                        // A navigation failure is traced instead of thrown, so the callback ends
                        // quietly.
                        TraceUtils.trace("CSpace", "FavoriteInterfaceImpl", CSpaceStatistics.getTraceDescription("navToSearch.onDataReceived", "", "", e));
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "47087")) {
                        $ipChange.ipc$dispatch("47087", new Object[]{this, code, reason});
                        return;
                    }
                    // As in createFavoriteListener, code 2021 shows the network-error text and
                    // other codes go to showErrorToast. Every failure is also traced as
                    // code:reason.
                    if ("2021".equals(code)) {
                        AndTools.showToast(activity.getString(R.string.network_error));
                    } else {
                        AndTools.showErrorToast(code, reason);
                    }
                    TraceUtils.trace("CSpace", "FavoriteInterfaceImpl", DDStringBuilderProxy.getDDStringBuilder().append(code).append(":").append(reason).toString());
                }

                @Override
                public void onProgress(Object data, int progress) {
                    if (AndroidInstantRuntime.support($ipChange, "47090")) {
                        $ipChange.ipc$dispatch("47090", new Object[]{this, data, Integer.valueOf(progress)});
                    }
                }
            }, ApiEventListener.class, activity), activity);
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void navToSendForResult(Activity activity, Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "47685")) {
            $ipChange.ipc$dispatch("47685", new Object[]{this, activity, conversation});
        } else if (AguaEntry.getInstance().getDictValue("favorite_config", "favorite_opt", (Boolean) true).booleanValue()) {
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse("dtxuexi://appclient/page/my_favorite_page?favoriteType=im&conv_id=" + conversation.conversationId()), null);
        } else {
            FavoriteNavigator.navForSend(activity, conversation);
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void navToSpace(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47688")) {
            $ipChange.ipc$dispatch("47688", new Object[]{this, params});
            return;
        }
        FavoriteNavigator.navToDetail(AppLifeCycleMonitor.getTopActivity(), FavoriteConvert.serverModel2FavViewModel(params));
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void pauseAudio(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47690")) {
            $ipChange.ipc$dispatch("47690", new Object[]{this, params});
        } else {
            // params is not read; pauses the shared player, whatever it is playing.
            VoicePlayer.getInstance().pause();
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void playAudio(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47691")) {
            $ipChange.ipc$dispatch("47691", new Object[]{this, params});
            return;
        }
        // Only audio favorites play. The shared VoicePlayer starts with the message id, the auth
        // url and request params that carry the auth code.
        FavViewModel viewModel = FavoriteConvert.serverModel2FavViewModel(params);
        if (viewModel.getContent() != null && viewModel.getContent().getExtend() != null) {
            Object extend = viewModel.getContent().getExtend();
            if (extend instanceof FavAudioModel) {
                FavAudioModel audioModel = (FavAudioModel) extend;
                VoicePlayer.getInstance().start(viewModel.getContent().getMsgId(), FavoriteAuthUtil.getAuthUrl(audioModel.getUrl(), audioModel.getAuthMediaId()), null, FavoriteAuthUtil.getRequestParams(viewModel, audioModel.getAuthCode()));
            }
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void saveToSpace(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47692")) {
            $ipChange.ipc$dispatch("47692", new Object[]{this, params});
            return;
        }
        FavViewModel viewModel = FavoriteConvert.serverModel2FavViewModel(params);
        // Saves the rebuilt favorite into a space under the favorite's own org id, starting from
        // the top activity.
        if (viewModel != null) {
            FavoriteNavigator.save2Space(AppLifeCycleMonitor.getTopActivity(), viewModel, viewModel.getContent().getOrgId());
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void sendFavoriteToChat(Map<String, String> params, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47695")) {
            $ipChange.ipc$dispatch("47695", new Object[]{this, params, listener});
            return;
        }
        String convId = params.get("conv_id");
        // Sends only when conv_id is non-empty. Otherwise it returns without calling listener.
        if (!TextUtils.isEmpty(convId)) {
            RLog.i("favorite", "sendFavoriteToChat", "convId:" + convId);
            new FavoriteForwardManager(FavoriteConvert.serverModel2FavViewModel(params)).sendFavoriteToChat(convId, listener);
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void stopAudio(Map<String, String> params) {
        if (AndroidInstantRuntime.support($ipChange, "47704")) {
            $ipChange.ipc$dispatch("47704", new Object[]{this, params});
        } else {
            // params is not read; stops the shared player.
            VoicePlayer.getInstance().stop();
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void syncFavorites(SyncRequestModel requestModel, final AlimeiApiLwpListener<FavoriteResultModel> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47705")) {
            $ipChange.ipc$dispatch("47705", new Object[]{this, requestModel, listener});
        } else if (requestModel == null) {
            if (listener != null) {
                listener.onException("err_parameter", "Invalid request params");
            }
        } else {
            FavoriteIService service = ServiceFactory.get(FavoriteIService.class);
            if (service == null) {
                if (listener != null) {
                    listener.onException("err_parameter", "service is null");
                }
            } else {
                // Service results pass straight to the listener. Failures are passed on and also
                // traced as code:message.
                service.syncFavorites(requestModel, new RequestCallback<FavoriteResultModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onLoadSuccess(FavoriteResultModel response) {
                        if (AndroidInstantRuntime.support($ipChange, "47097")) {
                            $ipChange.ipc$dispatch("47097", new Object[]{this, response});
                            return;
                        }
                        AlimeiApiLwpListener alimeiApiLwpListener = listener;
                        if (alimeiApiLwpListener != null) {
                            alimeiApiLwpListener.onDataReceived(response);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg, Throwable throwable) {
                        if (AndroidInstantRuntime.support($ipChange, "47094")) {
                            $ipChange.ipc$dispatch("47094", new Object[]{this, errorCode, errorMsg, throwable});
                            return;
                        }
                        if (listener != null) {
                            listener.onException(errorCode, errorMsg);
                        }
                        TraceUtils.trace("favorite_alimei_lwp", "FavoriteInterfaceImpl", DDStringBuilderProxy.getDDStringBuilder().append(errorCode).append(":").append(errorMsg).toString());
                    }
                });
            }
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void updateFavorites(UpdateRequestModel updateRequest, final AlimeiApiLwpListener<FavoriteResultModel> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47709")) {
            $ipChange.ipc$dispatch("47709", new Object[]{this, updateRequest, listener});
        } else if (updateRequest == null) {
            if (listener != null) {
                listener.onException("err_parameter", "Invalid request params");
            }
        } else {
            FavoriteIService service = ServiceFactory.get(FavoriteIService.class);
            if (service == null) {
                if (listener != null) {
                    listener.onException("err_parameter", "service is null");
                }
            } else {
                service.updateFavorites(updateRequest, new RequestCallback<FavoriteResultModel>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onLoadSuccess(FavoriteResultModel response) {
                        if (AndroidInstantRuntime.support($ipChange, "47110")) {
                            $ipChange.ipc$dispatch("47110", new Object[]{this, response});
                            return;
                        }
                        AlimeiApiLwpListener alimeiApiLwpListener = listener;
                        if (alimeiApiLwpListener != null) {
                            alimeiApiLwpListener.onDataReceived(response);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMsg, Throwable throwable) {
                        if (AndroidInstantRuntime.support($ipChange, "47105")) {
                            $ipChange.ipc$dispatch("47105", new Object[]{this, errorCode, errorMsg, throwable});
                            return;
                        }
                        if (listener != null) {
                            listener.onException(errorCode, errorMsg);
                        }
                        TraceUtils.trace("favorite_alimei_lwp", "FavoriteInterfaceImpl", DDStringBuilderProxy.getDDStringBuilder().append(errorCode).append(":").append(errorMsg).toString());
                    }
                });
            }
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addPic(final Context context, final FavoriteSrcInfo srcInfo, final String mediaId, final String fileName, final String contentUrl, final int orientation, final long pictureSize, final boolean isOrigin, final ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47601")) {
            $ipChange.ipc$dispatch("47601", new Object[]{this, context, srcInfo, mediaId, fileName, contentUrl, Integer.valueOf(orientation), Long.valueOf(pictureSize), Boolean.valueOf(isOrigin), listener});
        } else {
            // Both the short overload and favoritePic end here. favoritePic sets exactly one of
            // mediaId and contentUrl, and the short overload passes a null file name.
            FavoriteNavigator.addFavorite(FavoriteConvert.convertPicModel(srcInfo, mediaId, fileName, contentUrl, orientation, pictureSize, isOrigin), listener, context);
        }
    }

    @Override // com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface
    public void addVideo(Context context, FavoriteSrcInfo srcInfo, MessageContent.CommonVideoContent commonVideoContent, ApiEventListener<Boolean> listener) {
        if (AndroidInstantRuntime.support($ipChange, "47612")) {
            $ipChange.ipc$dispatch("47612", new Object[]{this, context, srcInfo, commonVideoContent, listener});
            return;
        }
        // Handles the CommonVideoContent form. Unlike the VideoContent overload, it does not call
        // the base class before adding.
        FavoriteNavigator.addFavorite(FavoriteConvert.convertCommonVideoModel(srcInfo, commonVideoContent), listener, context);
    }
}
