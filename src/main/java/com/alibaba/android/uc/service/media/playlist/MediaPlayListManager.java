/*
 * Keeps one shared playlist bound to a single page and works out what plays next. The list
 * contents live in IMediaDataService under the bound page id, and the current item comes from
 * IMediaControlService; its index is found by matching ids. Next-item selection combines the cycle
 * mode, episode replacement articles and the random order manager. Data-change events from the
 * data service pass through one internal listener, which rebroadcasts them to registered listeners
 * and rebuilds the random order. bindPage must come before paging, replacement and deletion calls,
 * and resetPlayList clears the page data and drops the binding and listeners.
 */
package com.alibaba.android.uc.service.media.playlist;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaDataService;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

/**
 * Description : MP歌单管理器
 */
public class MediaPlayListManager {
    /**
     * Returned by getNextIndex for an empty list or a stop at the tail, and by
     * findArticleIndexById when no other item matches.
     */
    public static final int INVALID_INDEX = -1;
    /**
     * Null until bindPage and again after resetPlayList; while null, the getters fall back to an
     * empty string, a null bundle, -1 or an empty list.
     */
    private BindPageInfo bindPageInfo;
    /**
     * Single forwarding listener created lazily and registered with the data service in bindPage;
     * resetPlayList nulls it, so the next bind creates a fresh one.
     */
    private IPlayerListDataChange dataChangeListener;
    /**
     * Copy-on-write so that iteration during a notify is not disturbed by listeners that register
     * or unregister meanwhile; resetPlayList sets it to null and register/unregister recreate it.
     */
    private List<IPlayerListDataChange> dataChangeListeners = new CopyOnWriteArrayList<>();

    /**
     * 播放模式
     */
    private CycleMode cycleMode = CycleMode.AllCycle;
    /**
     * 随机播放管理器
     */
    private RandomPlayListManager randomPlayListManager = new RandomPlayListManager();
    /**
     * 预加载悬浮窗的播放模式，及当前歌单是否为预加载歌单
     */
    private PreloadPlayListMode playModelFromPreloadFloating = PreloadPlayListMode.NoPreloadPlayMode;
    /**
     * Only stored and read through its accessors here.
     */
    private boolean isPreloadPlayList = false;

    /**
     * Holder class: the JVM creates the instance on the first getInstance call, lazily and once,
     * through class initialization.
     */
    private static class InstanceHolder {
        static MediaPlayListManager instance = new MediaPlayListManager();
    }

    /**
     * 是否需要拉取下一页数据
     */
    private boolean checkNeedLoadMore() {
        // Reads bindPageInfo without a null check, so it relies on a bound page (reached through
        // playNextCheckLoadAndPreload).
        if (!Services.get(IMediaDataService.class).currentPageHasMore(bindPageInfo.getPageId())) {
            return false;
        }
        // getCurrentIndex never returns below 0, so the size test decides the result. Example with
        // preRequestCount 3 and size 10: index 7 gives 10-7=3 ≤ 3, so load more; index 6 gives 4,
        // so no load.
        int currentIndex = getCurrentIndex();
        int playlistSize = getPlaylistItems().size();
        ImmersiveAguaItem immersiveConfig = ImmersiveAguaSwitcher.getImmersiveConfig();
        MediaTrackerHelper.reportLog("MediaPlayListManager.checkNeedLoadMore  currentIndex=" + currentIndex + "  playlistSize ==" + playlistSize);
        // (持有的播放列表大小 - 当前元素下标)  小于等于  预拉取个数时，执行拉取逻辑
        return currentIndex >= 0 && playlistSize > 0 && (playlistSize - currentIndex <= immersiveConfig.preRequestCount);
    }

    /**
     * 是否需要拉取上一页数据
     */
    private boolean checkNeedLoadUp() {
        // Loading the previous page applies only to playlists opened from the episode window.
        if (!isFromEpisodeWindow()) {
            return false;
        }
        if (!Services.get(IMediaDataService.class).currentPageHasNewData(bindPageInfo.getPageId())) {
            return false;
        }
        // playlistSize is computed only for the log. Example with preRequestCount 3: index 2
        // triggers a pull-down, index 4 does not.
        int currentIndex = getCurrentIndex();
        int playlistSize = getPlaylistItems().size();
        ImmersiveAguaItem immersiveConfig = ImmersiveAguaSwitcher.getImmersiveConfig();
        MediaTrackerHelper.reportLog("MediaPlayListManager.checkNeedLoadUp  currentIndex=" + currentIndex + "  playlistSize ==" + playlistSize);
        // 当前下标  小于等于  预拉取个数时，执行拉取逻辑
        return currentIndex >= 0 && currentIndex <= immersiveConfig.preRequestCount;
    }

    /**
     * 从文章列表中获取文章
     */
    private Article getArticleFromList(List<AbstractCardData> tempPlayListItems, int index) {
        // Yields null for an empty list, an out-of-range index (including INVALID_INDEX) or an
        // item that is not an Article; callers treat null as nothing to play or preload.
        Article article = null;
        if (!CollectionUtil.isEmpty(tempPlayListItems) && index >= 0 && index < tempPlayListItems.size()) {
            AbstractCardData cardData = tempPlayListItems.get(index);
            if (cardData instanceof Article) {
                article = (Article) cardData;
            }
        }
        return article;
    }

    /**
     * 获取实例对象
     */
    public static MediaPlayListManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取播放列表item变化监听
     */
    private IPlayerListDataChange getDataChangeListener() {
        // Each callback first rebroadcasts to external listeners and then rebuilds the random
        // order, so random play always sees the updated list.
        if (dataChangeListener == null) {
            dataChangeListener = new IPlayerListDataChange() {
                @Override
                public void onAddDataList(boolean refresh, List<AbstractCardData> dataList) {
                    notifyPlayerListAddDataChange(refresh, dataList);
                    refreshRandomPlaylist();
                }

                @Override
                public void onChangeDataList(int index, int lastIndex, List<AbstractCardData> dataList) {
                    notifyPlayerListDataChange(index, lastIndex, dataList);
                    refreshRandomPlaylist();
                }

                @Override
                public void onRemoveDataList(int index, int lastIndex) {
                    notifyPlayerListRemoveDataChange(index, lastIndex);
                    refreshRandomPlaylist();
                }
            };
        }
        return dataChangeListener;
    }

    /**
     * 获取因点击分集而替换的结果数据
     */
    private Article getEpisodeLocalChangeArticle() {
        // Applies only when the current item's bean carries a non-empty part id; the bean is cast
        // to ArticleItem here.
        AbstractCardData episodeDraftData = getCurrentPlayItem();
        if (episodeDraftData != null && episodeDraftData.getBean() != null && ((ArticleItem) episodeDraftData.getBean()).extension != null
            && !TextUtils.isEmpty(((ArticleItem) episodeDraftData.getBean()).extension.partId)) {
            try {
                // Key for the expanded-episode lookup is the window context code as a string, "-1"
                // when unbound; the matching entry is removed, so each replacement is used only
                // once.
                String lastWindowContextCode = String.valueOf(getInstance().getLastWindowContextCode());
                String partId = ((ArticleItem) episodeDraftData.getBean()).extension.partId;
                AbstractCardData extraEpisodeCardData = EpisodeExpendDataManager.getInstance().queryAndRemoveFirstExpendData(lastWindowContextCode, partId);
                // Tracking runs before the type check, but trackReplaceClick ignores anything that
                // is not an Article.
                trackReplaceClick(extraEpisodeCardData);
                if (extraEpisodeCardData instanceof Article) {
                    return (Article) extraEpisodeCardData;
                }
            } catch (Throwable e) {
                // Failures are reported and logged, and null is returned, so getNextPlayArticle
                // falls back to the normal next item.
                AssertUtil.fail(e);
                MediaTrackerHelper.reportLog("MediaPlayListManager.getEpisodeLocalChangeArticle error ==" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 增加item数据变化
     */
    private void notifyPlayerListAddDataChange(boolean refresh, List<AbstractCardData> dataList) {
        // With no listeners the notification and its log are skipped.
        if (CollectionUtil.isEmpty(dataChangeListeners)) {
            return;
        }
        MediaTrackerHelper.reportLog("MediaPlayListManager.notifyPlayerListAddDataChange  isSuccess=" + refresh + "  dataList ==" + (dataList != null ? dataList.size() : 0));
        for (IPlayerListDataChange playerListDataChange : dataChangeListeners) {
            playerListDataChange.onAddDataList(refresh, dataList);
        }
    }

    /**
     * 播放列表item数据变化通知
     */
    private void notifyPlayerListDataChange(int index, int lastIndex, List<AbstractCardData> dataList) {
        // Unlike the add and remove notifications, this logs even when no listener is registered.
        MediaTrackerHelper.reportLog("MediaPlayListManager.notifyPlayerListDataChange  start=" + index + "  end ==" + lastIndex);
        if (CollectionUtil.isEmpty(dataChangeListeners)) {
            return;
        }
        for (IPlayerListDataChange playerListDataChange : dataChangeListeners) {
            playerListDataChange.onChangeDataList(index, lastIndex, dataList);
        }
    }

    /**
     * 删除列表item
     */
    private void notifyPlayerListRemoveDataChange(int index, int lastIndex) {
        if (CollectionUtil.isEmpty(dataChangeListeners)) {
            return;
        }
        for (IPlayerListDataChange playerListDataChange : dataChangeListeners) {
            playerListDataChange.onRemoveDataList(index, lastIndex);
        }
    }

    /**
     * 预加载一个视频
     */
    private void preloadArticle(AbstractCardData abstractCardData) {
        // Non-Article items and live items are not preloaded; others are bound to the preload
        // helper with the fixed argument 2.
        if (abstractCardData instanceof Article) {
            if (VideoUtil.isLiveType(abstractCardData)) {
                return;
            }
            VideoPreloadHelper.bind(abstractCardData, 2);
        }
    }

    /**
     * 预加载下一份视频
     */
    private void preloadVideos() {
        // Example with count 2, current index 3 and 6 items: indices 4 and 5 are preloaded; at
        // index 5, indices 6 and 7 fall outside the list and are skipped.
        int count = VideoUtil.getPreloadVideoCount();
        int playlistTotal = getPlaylistItems().size();
        for (int i = 1; i < count + 1; i++) {
            int nextIndex = getCurrentIndex() + i;
            if (nextIndex >= 1 && nextIndex < playlistTotal) {
                preloadArticle(getArticleFromList(getPlaylistItems(), nextIndex));
            }
        }
    }

    /**
     * 随机列表更新
     */
    private void refreshRandomPlaylist() {
        // Rebuilds the random order from the whole current list and the current item.
        if (randomPlayListManager == null) {
            return;
        }
        List<AbstractCardData> playlistItems = getPlaylistItems();
        Article currentDraft = getCurrentPlayItem();
        randomPlayListManager.refreshPlaylist(playlistItems, currentDraft);
    }

    /**
     * 跳过指定下标，根据id寻找列表中相同的元素的下标
     * 若找不到就返回-1
     */
    private int findArticleIndexById(List<AbstractCardData> playListItems, int indexLimit, String targetArticleId) {
        // Skips indexLimit so that the item just placed there does not match itself; returns the
        // first other match by id.
        for (int i = 0; i < playListItems.size(); i++) {
            AbstractCardData cardData = playListItems.get(i);
            if (cardData instanceof Article && i != indexLimit && TextUtils.equals(((Article) cardData).getId(), targetArticleId)) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    private void trackReplaceClick(AbstractCardData extraEpisodeCardData) {
        if (extraEpisodeCardData != null && extraEpisodeCardData instanceof Article) {
            BailingTracker.trackReplaceInPlaceClick((Article) extraEpisodeCardData, true);
        }
    }

    /**
     * 绑定当前的播放列表
     */
    public void bindPage(BindPageInfo bindPageInfo) {
        // From here on, add, change and remove events for this page id reach
        // getDataChangeListener.
        this.bindPageInfo = bindPageInfo;
        Services.get(IMediaDataService.class).setPlayerListDataChange(bindPageInfo.getPageId(), getDataChangeListener());
    }

    /**
     * 删除列表中的相同id的沉浸态不适配数据
     */
    public void deleteImmersiveItemsByArticleId(int fromIndex, String articleId) {
        // Removes only the first duplicate found at any other index. Example: replacing index 2
        // with id X when X also sits at 5 removes index 5 and sends remove(5, 5).
        List<AbstractCardData> playListItems = getPlaylistItems();
        if (CollectionUtil.isEmpty(playListItems)) {
            return;
        }
        int index = findArticleIndexById(playListItems, fromIndex, articleId);
        if (index != fromIndex && index >= 0 && index < playListItems.size()) {
            Services.get(IMediaDataService.class).removeCurrentPageArticles(bindPageInfo.getPageId(), index, index);
            notifyPlayerListRemoveDataChange(index, index);
        }
    }

    /**
     * 获取当前播放item在列表中的下标
     */
    public int getCurrentIndex() {
        // Falls back to 0 when nothing is playing, the list is empty or the id is absent, which
        // looks the same as the first item (isHead is then true).
        int result = 0;
        AbstractCardData currentPlayItem = Services.get(IMediaControlService.class).getCurrentPlayItem();
        if (currentPlayItem != null) {
            List<AbstractCardData> playlistItems = getPlaylistItems();
            if (CollectionUtil.isEmpty(playlistItems)) {
                return 0;
            }
            for (int i = 0; i < playlistItems.size(); i++) {
                AbstractCardData cardData = playlistItems.get(i);
                if (cardData != null && TextUtils.equals(cardData.getId(), currentPlayItem.getId())) {
                    return i;
                }
            }
        }
        return result;
    }

    /**
     * 获取当前播放的文章草稿
     */
    public Article getCurrentPlayItem() {
        return Services.get(IMediaControlService.class).getCurrentPlayItem();
    }

    /**
     * 获取播放模式
     */
    public CycleMode getCycleMode() {
        return cycleMode;
    }

    /**
     * 获取当前歌单所属页面的id
     */
    public String getLastPageId() {
        if (bindPageInfo == null) {
            return "";
        }
        return bindPageInfo.getPageId();
    }

    /**
     * 获取歌单所属窗口打开时带过来的bundle参数
     */
    public Bundle getLastWindowBundle() {
        if (bindPageInfo == null) {
            return null;
        }
        return bindPageInfo.getBundle();
    }

    /**
     * 获取歌单所属窗口代码
     */
    public int getLastWindowContextCode() {
        if (bindPageInfo == null) {
            return -1;
        }
        return bindPageInfo.getContextCode();
    }

    /**
     * 获取下一个循环模式
     */
    public CycleMode getNextCycleMode(boolean auto) {
        // Example sequence: AllCycle or AllLoop goes to SingleCycle; SingleCycle with auto goes to
        // Random; otherwise AllLoop for audio in the episode window, else AllCycle.
        if (cycleMode == CycleMode.AllCycle || cycleMode == CycleMode.AllLoop) {
            return CycleMode.SingleCycle;
        }
        if (auto && cycleMode == CycleMode.SingleCycle) {
            return CycleMode.Random;
        }
        if (isFromEpisodeWindow()
            && ArticleHelper.isAudioType(getCurrentPlayItem())) {
            return CycleMode.AllLoop;
        }
        return CycleMode.AllCycle;
    }

    /**
     * 下一个播放的item下标
     */
    public int getNextIndex(boolean auto) {
        // An empty or unbound list has no next index.
        if (CollectionUtil.isEmpty(getPlaylistItems())) {
            return INVALID_INDEX;
        }
        int result;
        int currentIndex = getCurrentIndex();
        // SingleCycle advances sequentially only when auto is set; a manual SingleCycle repeats
        // the current item below.
        if (cycleMode == CycleMode.AllCycle || cycleMode == CycleMode.AllLoop || (auto && cycleMode == CycleMode.SingleCycle)) {
            // Stops at the tail only when no more pages exist; otherwise it wraps. Example: 5
            // items at index 4 with more pages gives (4+1)%5 = 0.
            if (bindPageInfo != null && !hasMoreData() && isTail()) {
                result = INVALID_INDEX;
            } else {
                result = (currentIndex + 1) % getPlaylistItems().size();
            }
        } else if (cycleMode == CycleMode.Random && randomPlayListManager != null) {
            result = randomPlayListManager.getNextRandom(false);
        } else {
            // Reached for a manual SingleCycle, or Random without a manager; the current index is
            // replayed.
            result = currentIndex;
        }
        return result;
    }

    /**
     * 获取下一个可播放的文章草稿
     */
    public Article getNextPlayArticle(boolean auto) {
        // 获取因点击分集而替换的结果数据
        Article article = getEpisodeLocalChangeArticle();
        if (article == null) {
            article = nextPlayListItem(auto);
        } else {
            // Index is found from the current item before replacement, so the episode article
            // takes the current slot and listeners are notified.
            int index = getInstance().getCurrentIndex();
            replaceCurrentPageArticle(index, article);
        }
        return article;
    }

    /**
     * 获取当前最新的持有的播放列表
     */
    public List<AbstractCardData> getPlaylistItems() {
        // Unbound means an empty immutable list, so callers must not add to it.
        if (bindPageInfo == null) {
            return Collections.emptyList();
        }
        return Services.get(IMediaDataService.class).getCurrentPageArticles(bindPageInfo.getPageId());
    }

    /**
     * 当前页面是否还有数据可加载更多
     */
    public boolean hasMoreData() {
        if (bindPageInfo == null) {
            return false;
        }
        return Services.get(IMediaDataService.class).currentPageHasMore(bindPageInfo.getPageId());
    }

    /**
     * 当前页面是否有新数据
     */
    public boolean hasNewData() {
        if (bindPageInfo == null) {
            return false;
        }
        return Services.get(IMediaDataService.class).currentPageHasNewData(bindPageInfo.getPageId());
    }

    /**
     * 当前item是否是窗口拉起
     */
    public boolean isFromEpisodeWindow() {
        if (bindPageInfo == null) {
            return false;
        }
        return bindPageInfo.isFromEpisodeWindow();
    }

    /**
     * 当前播放的item是否是第一个item
     */
    public boolean isHead() {
        return getCurrentIndex() == 0;
    }

    /**
     * 是否需要滚动到第一个item
     */
    public boolean isNeedScrollToHeader() {
        // True only in AllLoop, at the last item, with no further pages.
        return (!hasMoreData() && getCycleMode() == CycleMode.AllLoop && isTail());
    }

    /**
     * 当前item是否是最后一个item
     */
    public boolean isTail() {
        // An empty list counts as the tail.
        List<AbstractCardData> playlistItems = getPlaylistItems();
        if (CollectionUtil.isEmpty(playlistItems)) {
            return true;
        }
        // Example: 5 items at index 4 gives 5 ≤ 5, so it is the tail; because of the index
        // fallback, a one-item list is always the tail.
        return playlistItems.size() <= getCurrentIndex() + 1;
    }

    /**
     * 获取下一个播放的item
     */
    @Nullable
    public Article nextPlayListItem(boolean auto) {
        List<AbstractCardData> playlistItems = getPlaylistItems();
        if (CollectionUtil.isEmpty(playlistItems)) {
            return null;
        }
        // 窗口模式下单集，支持单集循环
        if (getCycleMode() == CycleMode.AllLoop && isFromEpisodeWindow() && playlistItems.size() == 1) {
            // Returned without the media-validity check applied below.
            return getArticleFromList(playlistItems, 0);
        }
        // INVALID_INDEX makes getArticleFromList return null, so playback stops at the tail.
        int nextIndex = getNextIndex(auto);
        MediaTrackerHelper.reportLog("MediaPlayListManager.nextPlayListItem getCycleMode()=" + getCycleMode() + "  nextIndex= " + nextIndex);
        Article article = getArticleFromList(playlistItems, nextIndex);
        // An invalid article yields null; it does not skip ahead to a later item.
        if (ArticleHelper.isValidMediaData(article)) {
            return article;
        }
        return null;
    }

    /**
     * 播放下一个：校验加载更多与预加载
     */
    public void playNextCheckLoadAndPreload() {
        // Background state selects which request source type is sent with the paging requests.
        boolean background = AppLifeCycleMonitor.isBackground();
        // 检查是否需要加载更多
        boolean checkLoadMore = checkNeedLoadMore();
        // Uses bindPageInfo directly, so a bound page is required here.
        if (checkLoadMore) {
            Services.get(IMediaDataService.class).currentPageRequestLoadMore(bindPageInfo.getPageId(), background ?
                NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_BACKGROUND.type : NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_FLOATING.type);
        }

        // 检查是否需要下拉刷新，只有分集窗口需要
        boolean checkLoadUp = checkNeedLoadUp();
        if (checkLoadUp) {
            Services.get(IMediaDataService.class).currentPageRequestPullDownData(bindPageInfo.getPageId(), background ?
                NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_BACKGROUND.type : NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_FLOATING.type);
        }
        // Preloading runs last, after any paging requests, from the current index.
        MediaTrackerHelper.reportLog("MediaPlayListManager.playNextCheckLoadAndPreload  needLoadMore= " + checkLoadMore + "  needLoadUp ==" + checkLoadUp);
        // 预加载
        preloadVideos();
    }

    /**
     * 注册监听
     */
    public void registerPlayerListDataChange(IPlayerListDataChange playerListDataChange) {
        // Null and duplicate listeners are ignored; the list is recreated after a reset.
        if (playerListDataChange == null) {
            return;
        }
        if (dataChangeListeners == null) {
            dataChangeListeners = new CopyOnWriteArrayList<>();
        }
        if (!dataChangeListeners.contains(playerListDataChange)) {
            dataChangeListeners.add(playerListDataChange);
        }
    }

    /**
     * 替换指定下标的article
     */
    public void replaceCurrentPageArticle(int index, Article article) {
        // Out-of-range indices and an unbound page are ignored. article.getId() is read
        // afterwards, so article must be non-null.
        if (null != bindPageInfo && index >= 0 && index < getPlaylistItems().size()) {
            Services.get(IMediaDataService.class).replaceCurrentPageArticle(bindPageInfo.getPageId(), index, article);
            notifyPlayerListDataChange(index, index, Collections.singletonList(article));
            // Runs after the change notification so that the new article ends up only once in the
            // list.
            deleteImmersiveItemsByArticleId(index, article.getId());
        }
    }

    /**
     * 手动请求当前页面的下一页加载数据
     */
    public void requestLoadMore() {
        if (bindPageInfo == null) {
            return;
        }
        Services.get(IMediaDataService.class).currentPageRequestLoadMore(bindPageInfo.getPageId(), NetConstDef.ListenDataReqFrom.LISTEN_VIDEO_FROM_RECOMMEND_LIST.type);
    }

    /**
     * 清空歌单
     */
    public void resetPlayList() {
        if (null == bindPageInfo) {
            return;
        }
        // Page data is cleared before the binding is dropped, because the page id is needed for
        // the clear. External listeners are dropped too and must register again. cycleMode and the
        // preload fields are kept.
        Services.get(IMediaDataService.class).clearCurrentPageArticles(bindPageInfo.getPageId());
        bindPageInfo = null;
        dataChangeListener = null;
        if (dataChangeListeners != null) {
            dataChangeListeners.clear();
            dataChangeListeners = null;
        }
        if (randomPlayListManager != null) {
            randomPlayListManager.resetPlaylist();
        }
    }

    /**
     * 设置循环模式
     */
    public void setCycleMode(CycleMode cycleMode) {
        // The random order is not rebuilt here; it follows the next list change.
        this.cycleMode = cycleMode;
    }

    /**
     * 当前标签页，设置是否有更多数据
     */
    public void setHasMoreData(boolean data) {
        if (null == bindPageInfo) {
            return;
        }
        // Ignored when unbound; otherwise forwarded to the data service for the bound page.
        Services.get(IMediaDataService.class).setHasMoreData(bindPageInfo.getPageId(), data);
    }

    /**
     * 当前标签页，设置是否有新数据
     */
    public void setHasNewData(boolean data) {
        if (null == bindPageInfo) {
            return;
        }
        Services.get(IMediaDataService.class).setHasNewData(bindPageInfo.getPageId(), data);
    }

    /**
     * Removing a listener that is not registered does nothing; the list is recreated if a reset
     * nulled it.
     */
    public void unregisterPlayerListDataChange(IPlayerListDataChange playerListDataChange) {
        if (playerListDataChange == null) {
            return;
        }
        if (dataChangeListeners == null) {
            dataChangeListeners = new CopyOnWriteArrayList<>();
        }
        if (dataChangeListeners.contains(playerListDataChange)) {
            dataChangeListeners.remove(playerListDataChange);
        }
    }

    /**
     * Only stored and returned here, with no effect on next-item selection.
     */
    public PreloadPlayListMode getPlayModelFromPreloadFloating() {
        return playModelFromPreloadFloating;
    }

    public void setPlayModelFromPreloadFloating(PreloadPlayListMode playModelFromPreloadFloating) {
        this.playModelFromPreloadFloating = playModelFromPreloadFloating;
    }

    public boolean isPreloadPlayList() {
        return isPreloadPlayList;
    }

    public void setIsPreloadPlayList(boolean isPreloadPlayList) {
        this.isPreloadPlayList = isPreloadPlayList;
    }
}
