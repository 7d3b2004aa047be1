/*
 * Feeds an immersive RecyclerView from fixedList, a list of feed cards, and gives each card a
 * player widget or a portrait live room window by view type, which is worked out from listMode and
 * from whether the card is live, VR, paid, video or audio. Cards arrive through init and syncData
 * from a channel reference proxy, or through the replace, append, prepend and delete methods, each
 * of which pairs its list change with a notify call. currentPosition is set on every full bind and
 * shifted by header inserts, and the replace and append paths centre cover preloading on it.
 * Portrait live room windows are started when attached to the window and torn down when detached
 * or deleted. ImmersiveViewHolder forwards playback calls to whichever of the two view kinds it
 * wraps.
 */
package com.alibaba.android.uc.business.bailing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveBasePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLandscapePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLivePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersivePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveVrLivePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveVrPlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.audio.ImmersiveListenAudioWidget;
import com.alibaba.android.uc.business.bailing.widget.listen.ImmersiveListenVideoWidget;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayLandscapePlayerWidget;
import com.alibaba.android.uc.business.bailing.widget.paid.ImmersivePayPlayerWidget;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow;
import com.alibaba.android.uc.business.liveroom.portrait.bean.LiveRoomTemplateParams;
import com.alibaba.android.uc.framework.ui.widget.TagTextView;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.article.IChannelRefProxy;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onCreateViewHolder only ever builds ImmersiveViewHolder instances, and the bind, attach and
 * preload code casts holders to that type on that basis.
 */
public class ImmersiveRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Read only through the is*Mode helpers below: 2 and 4 count as paid list modes, 3 and 4 as
     * full-screen, 5 as article mode and 1 as VR mode.
     */
    private int listMode;
    /**
     * Starts at -1 before any bind. Each full bind overwrites it with the bound position,
     * clearFixedList resets it to 0, and updateHeaderFixedList shifts it by the number of
     * prepended cards.
     */
    private int currentPosition = -1;
    private String channelId;
    /**
     * Assigned only in init. destroy dereferences it without a check, so init must run before
     * destroy, while syncData and the channel sync in deleteImmersiveRangeItems skip their work
     * when it is null.
     */
    private IChannelRefProxy channelRefProxy;
    /**
     * When true, every live card gets view type 8 (a portrait live room window), and this check
     * comes before the VR live check.
     */
    private boolean showPortraitLiveRoom;
    /**
     * Captured in onAttachedToRecyclerView. The preload methods use it without a null check, so
     * they need the adapter to be attached first.
     */
    private RecyclerView recyclerView;
    private boolean fromEpisodeWindow = false;
    /**
     * syncData and the range branch of deleteImmersiveRangeItems assign a new list to this field,
     * so a list obtained earlier through getFixedList is no longer the one the adapter reads
     * afterwards.
     */
    List<AbstractCardData> fixedList = new ArrayList<>();
    private IObserver observer;
    private String sceneName = "";
    /**
     * Supplies the extra string values copied into each portrait live room bundle. setExtraMap can
     * make it null, and both getExtraValue and the player_core_id removal check for that.
     */
    private Map<String, String> extraMap = new HashMap<>();
    /**
     * Handed to holders of view types 3 and 4 on each full bind, so it must be set before those
     * cards are bound to take effect.
     */
    private ImmersiveAguaItem immersiveAguaItem;

    private static final String logTag = "ImmersiveRecyclerAdapter";

    public ImmersiveRecyclerAdapter(Context context, int listMode, String channelId) {
        this.context = context;
        this.listMode = listMode;
        this.channelId = channelId;
    }

    public void setFromEpisodeWindow(boolean fromEpisodeWindow) {
        this.fromEpisodeWindow = fromEpisodeWindow;
    }

    public void setImmersiveAguaItem(ImmersiveAguaItem immersiveAguaItem) {
        this.immersiveAguaItem = immersiveAguaItem;
    }

    public void setObserver(IObserver observer) {
        this.observer = observer;
    }

    public void setScene(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setShowImmersivePortraitLiveRoom(boolean showPortraitLiveRoom) {
        this.showPortraitLiveRoom = showPortraitLiveRoom;
    }

    /**
     * Unlike the initial -1, currentPosition becomes 0 here, so a later replaceFixedList preloads
     * around the first card.
     */
    public void clearFixedList() {
        fixedList.clear();
        notifyDataSetChanged();
        currentPosition = 0;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the argument list do
     * not reach fixedList.
     */
    public void replaceFixedList(List<AbstractCardData> fixedList) {
        this.fixedList.clear();
        this.fixedList.addAll(fixedList);
        notifyDataSetChanged();
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The preload is centred on currentPosition.
                preloadNextCardVideo(currentPosition);
            }
        });
    }

    /**
     * Releases the channel reference created in init. It requires init to have run first.
     */
    public void destroy() {
        channelRefProxy.destroyRef();
    }

    /**
     * Returns null for an out-of-range position, a card that is not an Article, or an article
     * without a bean or extension. Otherwise it asks EpisodeExpendDataManager for the first
     * episode card of this channelId and the article's partId. Both getNextTipsCard and
     * preloadNextCardVideo prefer this card over the plain next card.
     */
    private AbstractCardData getEpisodeExpendCard(int position) {
        if (position < 0 || position >= fixedList.size()) {
            return null;
        }

        AbstractCardData abstractCardData = fixedList.get(position);
        if (!(abstractCardData instanceof Article)) {
            return null;
        }

        Article article = (Article) abstractCardData;
        if (article.getBean() == null || article.getBean().extension == null) {
            return null;
        }

        return EpisodeExpendDataManager.getInstance().getFirstEpisodeExpendData(channelId, article.getBean().extension.partId);
    }

    /**
     * Returns the card after position, or null when position is the last index. For example, with
     * three cards, position 1 gives index 2 and position 2 gives null.
     */
    private AbstractCardData getNextCard(int position) {
        int nextPos = position + 1;
        if (nextPos >= 1 && nextPos <= fixedList.size() - 1) {
            return fixedList.get(nextPos);
        }
        return null;
    }

    /**
     * Yields an empty string when the map is null or lacks the key. Because of this, the bundle
     * fields copied from extraMap fall back to "" instead of being left out.
     */
    private String getExtraValue(String key) {
        if (extraMap == null || !extraMap.containsKey(key)) {
            return "";
        } else {
            return extraMap.get(key);
        }
    }

    private boolean isFullScreenMode() {
        return listMode == 3 || listMode == 4;
    }

    private boolean isPaidListMode() {
        return listMode == 2 || listMode == 4;
    }

    private boolean isArticleMode() {
        return listMode == 5;
    }

    private boolean isVrMode() {
        return listMode == 1;
    }

    public List<AbstractCardData> getFixedList() {
        return fixedList;
    }

    /**
     * Returns null for an out-of-range position, so getItemViewType sees null in that case.
     */
    public AbstractCardData getItemByPosition(int position) {
        if (fixedList != null && position >= 0 && position < fixedList.size()) {
            return fixedList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return fixedList.size();
    }

    /**
     * Checks run in a fixed order, and the first match wins: live cards (8 when
     * showPortraitLiveRoom, else 4 for VR live or 3), then VR (2), then paid list mode (16 or 6),
     * then article mode (7 video, 9 audio), then paid (10), else 0. For example, in listMode 2 a
     * paid card that is neither live nor VR gives 16.
     */
    @Override
    public int getItemViewType(int position) {
        AbstractCardData abstractCardData = getItemByPosition(position);
        if (VideoUtil.isLiveType(abstractCardData) && showPortraitLiveRoom) {
            return 8;
        }

        if (VideoUtil.isLiveType(abstractCardData)) {
            if (VideoUtil.isVrLiveType(abstractCardData)) {
                return 4;
            }
            return 3;
        }

        if (VideoUtil.isVrType(abstractCardData)) {
            return 2;
        }

        // In paid list mode, both branches return, so every non-live, non-VR card stops here and
        // the article and paid checks below are never reached.
        if (isPaidListMode()) {
            if (PaidHelper.isPaid(abstractCardData)) {
                return 16;
            } else {
                return 6;
            }
        }

        // The cast assumes every card in article mode is an Article. An article that is neither
        // video nor audio falls through to the paid check, giving 10 or 0.
        if (isArticleMode()) {
            Article article = (Article) abstractCardData;
            if (ArticleHelper.isVideoType(article)) { //列表视频卡片播放
                return 7;
            } else if (ArticleHelper.isAudioType(article)) {
                return 9;
            }
        }

        if (PaidHelper.isPaid(abstractCardData)) {
            return 10;
        }

        return 0;
    }

    /**
     * Prefers the episode card for this position and falls back to the next card in the list. It
     * returns null only when neither exists.
     */
    public AbstractCardData getNextTipsCard(int position) {
        AbstractCardData card = getEpisodeExpendCard(position);
        if (card == null) {
            card = getNextCard(position);
        }
        return card;
    }

    /**
     * Works on the argument, not the field of the same name. Negative or out-of-range indexes and
     * null entries are ignored; otherwise the card is marked read with setRead(1).
     */
    public void handleReadStatus(int currentPosition) {
        if (currentPosition < 0) {
            return;
        }
        if (!CollectionUtil.isEmpty(fixedList) && currentPosition < fixedList.size()
                && fixedList.get(currentPosition) != null) {
            fixedList.get(currentPosition).setRead(1);
        }
    }

    /**
     * Creates the channel reference for this numeric channel id, which is separate from the String
     * channelId field. fixedData is then called on it. fixedList itself is not loaded from the
     * proxy here; syncData does that.
     */
    public void init(long channelId, @NonNull IChannelArticleModel articleModel) {
        channelRefProxy = articleModel.createChannelRef(channelId, true);
        channelRefProxy.fixedData("immer_init");
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Stores the position both in currentPosition and on the card through setPosition before
     * binding. After that, getItemViewType is worked out again so that live cards (3 and 4) also
     * receive immersiveAguaItem through setConfig.
     */
    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        currentPosition = position;
        if (fixedList.get(currentPosition) != null) {
            fixedList.get(currentPosition).setPosition(currentPosition);
        }
        ((ImmersiveViewHolder) holder).update(fixedList.get(position));

        // 直播类型卡片传入配置信息
        if (getItemViewType(position) == 3 || getItemViewType(position) == 4) {
            ((ImmersiveViewHolder) holder).setConfig(immersiveAguaItem);
        }
    }

    /**
     * Maps each view type to its view and gives every view the same observer. The isFullScreenMode
     * flag goes to types 6, 16 and 10. The isVrMode flag goes to types 2 and 0. fromEpisodeWindow
     * goes to types 7 and 9. sceneName is passed only to types 3 and 4, and only when it is
     * non-empty.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 6) {
            ImmersiveBasePlayerWidget basePlayerWidget = new ImmersiveLandscapePlayerWidget(context, isFullScreenMode());
            basePlayerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(basePlayerWidget);
        } else if (viewType == 2) {
            ImmersiveBasePlayerWidget playerWidget = new ImmersiveVrPlayerWidget(context, isVrMode());
            playerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(playerWidget);
        } else if (viewType == 3) {
            ImmersiveLivePlayerWidget playerWidget = new ImmersiveLivePlayerWidget(context);
            if (!TextUtils.isEmpty(sceneName)) {
                playerWidget.setVideoCardScene(sceneName);
            }
            playerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(playerWidget);
        } else if (viewType == 8) {
            PortraitLiveRoomWindow portraitLiveRoomWindow = new PortraitLiveRoomWindow(context);
            portraitLiveRoomWindow.setObserver(observer);
            holder = new ImmersiveViewHolder(portraitLiveRoomWindow);
            // Keeps the live room window out of the recycled pool, so a window is never rebound to
            // another card. Its teardown happens in onViewDetachedFromWindow instead.
            holder.setIsRecyclable(false);
        } else if (viewType == 4) {
            ImmersiveVrLivePlayerWidget playerWidget = new ImmersiveVrLivePlayerWidget(context);
            if (!TextUtils.isEmpty(sceneName)) {
                playerWidget.setVideoCardScene(sceneName);
            }
            playerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(playerWidget);
        } else if (viewType == 7) {
            ImmersiveBasePlayerWidget playerWidget = new ImmersiveListenVideoWidget(context, fromEpisodeWindow);
            playerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(playerWidget);
        } else if (viewType == 9) {
            ImmersiveBasePlayerWidget playerWidget = new ImmersiveListenAudioWidget(context, fromEpisodeWindow);
            playerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(playerWidget);
        } else if (viewType == 16) {
            ImmersiveBasePlayerWidget basePlayerWidget = new ImmersivePayLandscapePlayerWidget(context, isFullScreenMode());
            basePlayerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(basePlayerWidget);
        } else if (viewType == 10) {
            ImmersiveBasePlayerWidget playerWidget = new ImmersivePayPlayerWidget(context, isFullScreenMode());
            playerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(playerWidget);
        } else {
            ImmersiveBasePlayerWidget playerWidget = new ImmersivePlayerWidget(context, isVrMode());
            playerWidget.setObserver(observer);
            holder = new ImmersiveViewHolder(playerWidget);
        }
        return holder;
    }

    /**
     * A partial update is done only when the first payload is an Article: updateCurView refreshes
     * the existing view with it, and neither currentPosition nor the card's position is touched.
     * Any other payload, or an empty list, falls back to a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!CollectionUtil.isEmpty(payloads) && (payloads.get(0) instanceof Article)) {
            Article article = (Article) payloads.get(0);
            ImmersiveViewHolder immersiveViewHolder = (ImmersiveViewHolder) holder;
            immersiveViewHolder.updateCurView(article);
        } else {
            onBindViewHolder(holder,position);
        }
    }

    /**
     * Live room windows get their data at this point rather than in update. A bundle is built from
     * the card and extraMap, handed to the window, followed by a window state change, and then
     * playback is started or skipped.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 对于竖版直播间，挂载到窗口时传入参数并启动播放
        if (holder.itemView instanceof PortraitLiveRoomWindow) {
            // Looks the card up by the holder's adapter position, and casts it on the assumption
            // that live room cards are Articles. A card without a bean or liveRoom leaves the
            // window unconfigured.
            Article article = (Article) fixedList.get(holder.getAdapterPosition());
            if (article == null || article.getBean() == null || article.getBean().liveRoom == null) {
                return;
            }

            Bundle bundleData = new Bundle();
            bundleData.putString("room_id", article.getBean().liveRoom.getRoomId());
            bundleData.putString("cid", article.getChannelId() + "");
            bundleData.putString("reco_id", article.getRecoid());
            bundleData.putBoolean("is_portrait_live_room_immersive", true);
            bundleData.putString("custom_extend_json", getExtraValue("custom_extend_json"));
            bundleData.putString("force_extend", getExtraValue("force_extend"));
            bundleData.putString("only_click_floating_btn_show_floating_when_activity_destroy", getExtraValue("only_click_floating_btn_show_floating_when_activity_destroy"));
            bundleData.putString("origin_jump_url", getExtraValue("origin_jump_url"));
            bundleData.putString("player_core_id", getExtraValue("player_core_id"));

            // player_core_id 只使用一次
            if (extraMap != null) {
                // Once the key is removed, getExtraValue returns "" for later windows, which on
                // the needFix2TimesStart path makes them call setHadPrePlay.
                extraMap.remove("player_core_id");
            }
            // The room status stored in the bundle is derived by LiveRoomStatusAdapter from the
            // live status together with the start time.
            bundleData.putInt("portrait_live_room_article_room_status", LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime()));
            bundleData.putBoolean("portrait_live_room_vertical_fill", PortraitLiveRoomWindow.getScreenDisplayStyleFromArticle(article, 0) == 1);
            bundleData.putBoolean("portrait_live_room_is_vr", LiveRoomDataHelper.checkVR(article));
            // The cover keys, and the first-frame keys below, are written only when the matching
            // thumbnail exists; otherwise they are left out of the bundle.
            Thumbnail videoCover = STFeedsUtils.getLiveVideoCover(article);
            if (videoCover != null) {
                bundleData.putString("portrait_live_room_cover_url", videoCover.url);
                bundleData.putInt("portrait_live_room_cover_width", videoCover.width);
                bundleData.putInt("portrait_live_room_cover_height", videoCover.height);
            }
            Thumbnail firstFrame = STFeedsUtils.getVideoFirstFrame(article);
            if (firstFrame != null) {
                bundleData.putString("portrait_live_room_first_frame_url", firstFrame.url);
                bundleData.putInt("portrait_live_room_first_frame_width", firstFrame.width);
                bundleData.putInt("portrait_live_room_first_frame_height", firstFrame.height);
            }
            if (article.getBean() != null && article.getBean().liveRoom != null) {
                // The template parameters are a JSON string parsed with GsonUtil. Only
                // playerTopMargin is used, and it is skipped when parsing yields null.
                LiveRoomTemplateParams liveRoomTemplateParams = GsonUtil.parse(article.getBean().liveRoom.getTemplateParams(), LiveRoomTemplateParams.class);
                if (liveRoomTemplateParams != null) {
                    bundleData.putInt("portrait_live_room_player_top_margin", liveRoomTemplateParams.playerTopMargin);
                }
            }
            ((ImmersiveViewHolder) holder).getPortraitLiveRoomWindow().onCreateBundle(bundleData);
            PortraitLiveRoomWindow portraitLiveRoomWindow = (PortraitLiveRoomWindow) holder.itemView;
            // This state change is sent after the window has its bundle and before any start call.
            portraitLiveRoomWindow.onWindowStateChange((byte) 8);
            // When this switch is on, the very first attach across the adapter's life skips the
            // start. Every later attach starts playback, after optional pre-play and
            // floating-window setup.
            if (AguaUtils.needFix2TimesStart()) {
                // 首次挂载跳过启动
                if (skipFirstAutoStart) {
                    // skipFirstAutoStart is one flag for the whole adapter, not per holder, so
                    // only a single attach is ever skipped.
                    skipFirstAutoStart = false;
                } else {
                    // setHadPrePlay is called only when no player core id was handed over for this
                    // window.
                    if (TextUtils.isEmpty(bundleData.getString("player_core_id"))) {
                        portraitLiveRoomWindow.setHadPrePlay();
                    }
                    String onlyShowFloatingWhenActivityDestroy = getExtraValue("only_click_floating_btn_show_floating_when_activity_destroy");
                    // Boolean.valueOf yields true only for the string "true" in any letter case,
                    // so an empty or other value skips marking the article.
                    if (!TextUtils.isEmpty(onlyShowFloatingWhenActivityDestroy) && Boolean.valueOf(onlyShowFloatingWhenActivityDestroy)) {
                        ArticleUtil.putClickFloatingBtnShowFloatingInLoaclExt(article);
                    }
                    portraitLiveRoomWindow.startVideoByPreData(article, true, null);
                }
            } else {
                // Without the switch, playback starts on every attach.
                portraitLiveRoomWindow.startVideoByPreData(article, true, null);
            }
        }
    }

    /**
     * Detaching from the window is where each live room window is torn down, since these holders
     * are never recycled.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // 对于竖版直播间，在holder脱离窗口后触发window销毁
        if (holder.itemView instanceof PortraitLiveRoomWindow) {
            destroyLiveRoomWindow((PortraitLiveRoomWindow) holder.itemView);
        }
    }

    /**
     * Read and cleared only by the needFix2TimesStart branch of onViewAttachedToWindow.
     */
    boolean skipFirstAutoStart = true;

    /**
     * Does nothing unless a holder is laid out at position. It then walks i from 1 to
     * getPreloadVideoCount, preloading the cover at position+i and, in full-screen mode, also at
     * position-i, and passes each of those cards to that holder. For example, with a count of 2,
     * position 5 and 7 cards, it loads 6 (7 is out of range), then 4 and 3 when full-screen.
     */
    public void preloadNearCardVideo(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof ImmersiveViewHolder)) {
            return;
        }

        int preloadCount = VideoUtil.getPreloadVideoCount();
        for (int i = 1; i < preloadCount + 1; i++) {
            int nextPos = position + i;
            int preloadNextPos = position - i;
            if (nextPos >= 1 && nextPos < fixedList.size()) {
                AbstractCardData abstractCardData = fixedList.get(nextPos);
                preloadCardVideo(abstractCardData);
                ((ImmersiveViewHolder) holder).rePreloadNextCardData(abstractCardData);
            }
            if (isFullScreenMode() && preloadNextPos >= 0 && preloadNextPos <fixedList.size()) {
                AbstractCardData abstractCardData = fixedList.get(preloadNextPos);
                preloadCardVideo(abstractCardData);
                ((ImmersiveViewHolder) holder).rePreloadNextCardData(abstractCardData);
            }
        }
    }

    /**
     * Gives the holder at position its episode card first, when one exists, and then runs the
     * near-card preload. Without a laid-out holder at position, nothing happens.
     */
    public void preloadNextCardVideo(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(holder instanceof ImmersiveViewHolder)) {
            return;
        }

        AbstractCardData nextCard = getEpisodeExpendCard(position);
        if (nextCard != null) {
            ((ImmersiveViewHolder)holder).rePreloadNextCardData(nextCard);
        }
        preloadNearCardVideo(position);
    }

    /**
     * Preloads only the video cover image of an Article through ImageKnife. The thumbnail's width
     * and height are requested unless ImmersiveAguaSwitcher says to ignore the image size.
     */
    private void preloadCardVideo(AbstractCardData abstractCardData) {
        if (context != null && abstractCardData instanceof Article) {
            Thumbnail thumbnail = STFeedsUtils.getVideoCover((Article) abstractCardData);
            if (thumbnail != null) {
                if (ImmersiveAguaSwitcher.enableIgnoreImageSizePoint()) {
                    ImageKnife.with(context).url(thumbnail.url).preload(context);
                } else {
                    ImageKnife.with(context).url(thumbnail.url).setSize(thumbnail.width, thumbnail.height).preload(context);
                }
            }
        }
    }

    /**
     * Stores the caller's map itself, so the player_core_id removal in onViewAttachedToWindow also
     * changes the caller's map.
     */
    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    /**
     * Refreshes the proxy with fixedData, then takes getFixedListData as the new fixedList and
     * redraws everything. Without an init call this does nothing.
     */
    public void syncData() {
        if (channelRefProxy != null) {
            channelRefProxy.fixedData("immer_syncData");
            fixedList = channelRefProxy.getFixedListData();
            notifyDataSetChanged();
        }
    }

    /**
     * Preloads around the card just before the deleted one, so that card gets its new next-card
     * data. For example, deletePosition 4 preloads around 3, while deletePosition 0 gives -1 and
     * does nothing.
     */
    public void updateDeleteNextCard(int deletePosition) {
        int position = deletePosition - 1;
        if (position >= 0 && position < fixedList.size()) {
            STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("updateDeleteNextCard").addInvokeArgs("mCurrentPosition", String.valueOf(currentPosition)).addInvokeArgs("deletePosition", String.valueOf(deletePosition)).addInvokeArgs("fixedListSize", String.valueOf(fixedList.size())).setMsg("删除之后需要更新前一个标题").build());
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    preloadNextCardVideo(position);
                }
            });
        }
    }

    //向fixedList尾部追加数据
    public void updateFixedList(List<AbstractCardData> newCardDataList, String reqType) {
        // Appends the new cards to the end of the list and logs the sizes before notifying.
        fixedList.addAll(newCardDataList);
        STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("updateFixedList").addInvokeArgs("fixedListSize", String.valueOf(fixedList.size())).addInvokeArgs("newListSize", String.valueOf(newCardDataList.size())).addInvokeArgs("reqType", reqType).addInvokeArgs("mCurrentPosition", String.valueOf(currentPosition)).setMsg("更新数据列表").build());
        // The insert starts at the old size. For example, 10 cards plus 5 new ones gives an insert
        // at 10 with a count of 5.
        notifyItemRangeInserted((Math.max(fixedList.size() - newCardDataList.size(), 0)), newCardDataList.size());
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before the second card has been bound, it preloads around currentPosition.
                // Otherwise it preloads around the former last card, for example 15 - 5 - 1 = 9,
                // so that card learns its new next card.
                if (currentPosition < 1) {
                    preloadNextCardVideo(currentPosition);
                } else {
                    preloadNextCardVideo(fixedList.size() - newCardDataList.size() - 1);
                }
            }
        });
    }

    //向fixedList头部插入数据
    public void updateHeaderFixedList(List<AbstractCardData> newCardDataList, String reqType) {
        // Inserts at index 0, which moves every existing card down by the number of new cards.
        fixedList.addAll(0, newCardDataList);
        STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("updateFixedList").addInvokeArgs("fixedListSize", String.valueOf(fixedList.size())).addInvokeArgs("newListSize", String.valueOf(newCardDataList.size())).addInvokeArgs("reqType", reqType).addInvokeArgs("mCurrentPosition", String.valueOf(currentPosition)).setMsg("更新数据列表").build());
        // Keeps currentPosition on the same card after the prepend. For example, 3 with 4 new
        // cards becomes 7.
        currentPosition += newCardDataList.size();
        notifyItemRangeInserted(0, newCardDataList.size());
    }

    /**
     * Removes a single card only when all of these hold: the type is "6", deletePosition is in
     * range, and the card's id equals mRecoId. updateChannelListCache is only written to the log
     * here.
     */
    public void deleteImmersiveLiveItems(String type, int deletePosition, String mRecoId, boolean updateChannelListCache) {
        if (CollectionUtil.isEmpty(fixedList) || deletePosition >= fixedList.size()){
            return;
        }

        if (!TextUtils.equals(type, "6")) {
            return;
        }

        if (deletePosition < 0 || deletePosition >= fixedList.size() ) {
            return;
        }
        if (!TextUtils.equals(fixedList.get(deletePosition).getId(), mRecoId)) {
            return;
        }
        // A live room window currently laid out at that position is torn down before removal,
        // because once removed its card is no longer reachable by position.
        if ( recyclerView!=null && recyclerView.findViewHolderForAdapterPosition(deletePosition)!=null && recyclerView.findViewHolderForAdapterPosition(deletePosition).itemView instanceof PortraitLiveRoomWindow) {
            destroyLiveRoomWindow((PortraitLiveRoomWindow) recyclerView.findViewHolderForAdapterPosition(deletePosition).itemView);
        }
        fixedList.remove(deletePosition);
        notifyItemRemoved(deletePosition);
        STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("deleteImmersiveLiveItems").addInvokeArgs("articleId", mRecoId == null ? "" : mRecoId).addInvokeArgs("isSeedArticle", updateChannelListCache ? "true" : "false").setMsg("notifyItemRemoved,请求类型是：" + type).build());
    }

    /**
     * Stops the presenter and its player first, then sends a fixed sequence of window state
     * changes. After that, the dynamic fragment is paused and stopped, the floating helper is
     * force-destroyed, and the fragment is destroyed last.
     */
    private void destroyLiveRoomWindow(PortraitLiveRoomWindow liveRoomWindow) {
        liveRoomWindow.getPresenter().destroy();
        // 补充播放资源的释放，避免窗口已经退场，但是声音还在继续播放
        liveRoomWindow.getPresenter().destroyPlayer();
        // 模拟窗口退场离开
        liveRoomWindow.onWindowStateChange((byte) 3);
        // These state changes are sent in this order right after the player is released.
        liveRoomWindow.onWindowStateChange((byte) 4);
        liveRoomWindow.onWindowStateChange((byte) 5);
        liveRoomWindow.onWindowStateChange((byte) 9);
        // 销毁窗口里的fragment
        liveRoomWindow.pauseDynamicFragment();
        liveRoomWindow.stopDynamicFragment();

        // 强行让窗口里的浮窗helper销毁
        liveRoomWindow.forceDestroyFloatingHelper();

        liveRoomWindow.destroyDynamicFragment();
    }

    // 负反馈且非deleteSingleItem时只删除deletePosition这一项，否则删除deletePosition之后的全部项；需要时向channel同步负反馈删除
    public void deleteImmersiveRangeItems(boolean deleteSingleItem, String type, int deletePosition, String mRecoId, boolean updateChannelListCache) {
        // The local removal below needs a non-empty list and an in-range position. The channel
        // sync after this block does not depend on that check.
        if (!CollectionUtil.isEmpty(fixedList) && deletePosition < fixedList.size() && deletePosition >= 0) {
            //没有itemAnimator时补一个默认动画
            if (recyclerView!=null && recyclerView.getItemAnimator()==null) {
                DefaultItemAnimator itemAnimator= new DefaultItemAnimator();
                recyclerView.setItemAnimator(itemAnimator);
            }
            // For example, a negative-feedback request with deleteSingleItem false and
            // deletePosition 2 removes only index 2.
            if (!deleteSingleItem && TextUtils.equals(type, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type)) {
                if (deletePosition < fixedList.size()) {
                    fixedList.remove(deletePosition);
                    notifyItemRemoved(deletePosition);
                    traceDeleteEvent("notifyItemRemoved,请求类型是：" + type);
                }
            } else {
                // Keeps only the cards before deletePosition. For example, 8 cards with
                // deletePosition 5 keeps indexes 0 to 4 and notifies a removal of 3 items starting
                // at 5.
                int listSize = fixedList.size();
                fixedList = fixedList.subList(0, deletePosition);
                notifyItemRangeRemoved(deletePosition,listSize - deletePosition);
                traceDeleteEvent("notifyItemRangeRemoved,请求类型：" + type);
            }
        }
        // This can run even when no card was removed locally. It sends mRecoId to the proxy's own
        // channel id and then refreshes the proxy with fixedData.
        if (updateChannelListCache && TextUtils.equals(type, NetConstDef.RealTimeReqType.NEGATIVEFEEDBACK.type)) {
            if (channelRefProxy != null) {
                // 向channel同步删除的操作
                channelRefProxy.deleteItemData(channelRefProxy.getChannelId(), mRecoId);
                channelRefProxy.fixedData("immer_DeleteRangeItems");
                traceDeleteEvent("mChannelRefProxy.deleteItemData,请求类型是：" + type);
            }
        }
    }
    /**
     * Logs under the deleteImmersiveRangeItems invoke info for both the local removal and the
     * channel sync.
     */
    private void traceDeleteEvent(String msg){
        STFeedsTraceUtils.info(logTag, TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("deleteImmersiveRangeItems")
                .setMsg(msg).build());
    }

    /**
     * Wraps exactly one of an ImmersiveBasePlayerWidget or a PortraitLiveRoomWindow. Most methods
     * forward to the player widget and do nothing for a live room holder; startPlay,
     * rePreloadNextCardData, itemPushIn and isPlayerReady also handle the live room.
     */
    public class ImmersiveViewHolder extends RecyclerView.ViewHolder implements TagTextView.ITagShownFetcher {
        ImmersiveBasePlayerWidget basePlayerWidget;
        PortraitLiveRoomWindow liveRoomWindow;
        public ImmersiveViewHolder(View itemView) {
            super(itemView);
            // Any view that is not a player widget is cast to PortraitLiveRoomWindow, so exactly
            // one of the two fields is non-null.
            if (itemView instanceof ImmersiveBasePlayerWidget) {
                basePlayerWidget = (ImmersiveBasePlayerWidget) itemView;
            } else {
                liveRoomWindow = (PortraitLiveRoomWindow) itemView;
            }
        }

        public void clearScreen() {
            if (basePlayerWidget != null) {
                basePlayerWidget.clearScreen();
            }
        }

        public void destroy() {
            if (basePlayerWidget != null) {
                basePlayerWidget.onDestroy();
            }
        }

        public void destroyWithoutDestroyVideoView() {
            if (basePlayerWidget != null) {
                basePlayerWidget.destroyWithoutDestroyVideoView();
            }
        }

        /**
         * Performs the same onDestroy call as destroy.
         */
        public void forceDestroy() {
            if (basePlayerWidget != null) {
                basePlayerWidget.onDestroy();
            }
        }

        public ImmersiveBasePlayerWidget getImmersivePlayerWidget() {
            return basePlayerWidget;
        }

        public PortraitLiveRoomWindow getPortraitLiveRoomWindow() {
            return liveRoomWindow;
        }

        /**
         * A live room holder reports no tags and returns a new empty list.
         */
        @Override
        public List<TagInfo> getShownTags() {
            if (basePlayerWidget != null) {
                return basePlayerWidget.getExposeTags();
            }
            return new ArrayList<>();
        }

        public void hidePlayNextAnimation() {
            if (basePlayerWidget != null) {
                basePlayerWidget.hidePlayNextAnimation();
            }
        }

        public boolean isError() {
            if (basePlayerWidget != null) {
                return basePlayerWidget.isError();
            }
            return false;
        }

        public boolean isPaused() {
            if (basePlayerWidget != null) {
                return basePlayerWidget.isPaused();
            }
            return false;
        }

        public boolean isPlayCompleted() {
            if (basePlayerWidget != null) {
                return basePlayerWidget.isPlayCompleted();
            }
            return false;
        }

        /**
         * A live room holder counts as ready as soon as its window exists.
         */
        public boolean isPlayerReady() {
            if (basePlayerWidget != null) {
                return basePlayerWidget.isPlayerReady();
            }
            return liveRoomWindow != null;
        }

        public boolean isPlaying() {
            if (basePlayerWidget != null) {
                return basePlayerWidget.isPlaying();
            }
            return false;
        }

        /**
         * Sends three window state changes in order, and only for a live room holder.
         */
        public void itemPushIn() {
            if (liveRoomWindow != null) {
                liveRoomWindow.onWindowStateChange((byte) 0);
                liveRoomWindow.onWindowStateChange((byte) 1);
                liveRoomWindow.onWindowStateChange((byte) 2);
            }
        }

        public void pause() {
            if (basePlayerWidget != null) {
                basePlayerWidget.pause();
            }
        }

        public void play(boolean inStateOrDelay, int delay) {
            if (basePlayerWidget != null) {
                basePlayerWidget.play(inStateOrDelay, delay);
            }
        }

        /**
         * The only forwarding method that reaches both view kinds equally. preloadNearCardVideo
         * and preloadNextCardVideo rely on it.
         */
        public void rePreloadNextCardData(AbstractCardData abstractCardData) {
            if (basePlayerWidget != null) {
                basePlayerWidget.rePreloadNextCardData(abstractCardData);
            } else if (liveRoomWindow != null) {
                liveRoomWindow.rePreloadNextCardData(abstractCardData);
            }
        }

        /**
         * resetWhenReplay runs after replay, on the same widget.
         */
        public void replay() {
            if (basePlayerWidget != null) {
                basePlayerWidget.replay();
                basePlayerWidget.resetWhenReplay();
            }
        }

        public void reusePlayerStart(boolean max) {
            if (basePlayerWidget != null) {
                basePlayerWidget.reusePlayerStart(max);
            }
        }

        public void sendRequestRedirectionEventIfNeed() {
            if (basePlayerWidget != null) {
                basePlayerWidget.sendRequestRedirectionEventIfNeed();
            }
        }

        public void setConfig(ImmersiveAguaItem aguaItem) {
            if (basePlayerWidget != null) {
                basePlayerWidget.setConfig(aguaItem);
            }
        }

        public void showCover() {
            if (basePlayerWidget != null) {
                basePlayerWidget.showCover();
            }
        }

        /**
         * Also hides the play-next animation, so the replay view is not shown together with it.
         */
        public void showReplay() {
            if (basePlayerWidget != null) {
                basePlayerWidget.showReplay();
                basePlayerWidget.hidePlayNextAnimation();
            }
        }

        public void showSwitchSpeedHint(float speed) {
            if (basePlayerWidget != null) {
                basePlayerWidget.showSpeedSwitchHintView(speed);
            }
        }

        /**
         * For a live room, play(true) is called only when it is not already playing, its live
         * status allows playing, and the window has not finished. A missing presenter skips the
         * call.
         */
        public void startPlay(boolean inStateOrDelay, int delay) {
            if (basePlayerWidget != null) {
                basePlayerWidget.startPlay(inStateOrDelay, delay);
            } else if (liveRoomWindow != null && liveRoomWindow.getPresenter() != null) {
                if (!liveRoomWindow.getPresenter().isPlaying()
                        && liveRoomWindow.getPresenter().isCanPlayLiveStatus()
                        && !liveRoomWindow.selfIsFinish()) {
                    liveRoomWindow.getPresenter().play(true);
                }
            }
        }

        public void stop() {
            if (basePlayerWidget != null) {
                basePlayerWidget.stop();
            }
        }

        public void switchScreen(PlayerExtendStateData.ScreenRotateStatus screenRotateStatus) {
            if (basePlayerWidget != null) {
                basePlayerWidget.switchScreen(screenRotateStatus);
            }
        }

        public void syncArticleStatus() {
            if (basePlayerWidget != null) {
                basePlayerWidget.syncArticleStatus();
            }
        }

        public void unbindPlayerListener() {
            if (basePlayerWidget != null) {
                basePlayerWidget.unbindPlayerListener();
            }
        }

        /**
         * Converts UGC content to a title before the widget binds the card. A live room holder
         * binds nothing here; it gets its data in onViewAttachedToWindow.
         */
        public void update(AbstractCardData data) {
            ArticleHelper.transferUgcContentToTitle(data);
            if (basePlayerWidget != null) {
                basePlayerWidget.bind(data);
            }
        }

        public void updateCurView(AbstractCardData data) {
            if (basePlayerWidget != null) {
                basePlayerWidget.updateCurView(data);
            }
        }

        /**
         * Forwards the next card to the player widget as its next title; live room holders ignore
         * it.
         */
        public void updateNextCardDataTitle(AbstractCardData nextCardData) {
            if (basePlayerWidget != null) {
                basePlayerWidget.updateNextTitle(nextCardData);
            }
        }
    }
}
