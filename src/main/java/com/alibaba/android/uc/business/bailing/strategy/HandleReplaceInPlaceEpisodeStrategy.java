/*
 * Swaps the current episode card for a stored expanded episode of the same part and restarts
 * playback on it. handEvent calls tryReplaceInPlace, which checks that the current position lies
 * inside the adapter's list and that the current card is an Article with a non-empty extension
 * partId. It then asks EpisodeExpendDataManager for the first stored item under this window's
 * context hash and that part. replaceCurrentItem overwrites the list at the same index and defers
 * playback, animator cleanup and duplicate removal to posted runnables.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveTraceUtils;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class HandleReplaceInPlaceEpisodeStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {

    /**
     * 发送事件，移除与指定articleId重复的数据
     * @param window 当前的immersiveWindow
     * @param articleId 需要去重的文章Id
     */
    private void removeDuplicatePlaceData(ImmersiveWindowContract.AbstractImmersiveWindow window, String articleId) {
        // Does nothing unless the remote switch allows it. Otherwise it sends event 1328 with the
        // new article's id to the window and recycles the params right after the call returns.
        if (!ImmersiveAguaSwitcher.enableRemovePlaceDuplicateData()) return;

        // 发事件，删除重复的数据
        EventParams removeParam = EventParams.obtain();
        removeParam.put(EventParamsKey.ArticleId, articleId);
        window.handleEvent(1328, removeParam, null);
        removeParam.recycle();
    }

    private boolean tryReplaceInPlace(ImmersiveWindowContract.AbstractImmersiveWindow window, ImmersiveRecyclerAdapter adapter) {
        // Rejects an empty list or a current position outside 0..size-1 before the get below could
        // throw.
        if (CollectionUtil.isEmpty(adapter.getFixedList()) || window.getCurrentPosition() < 0 || window.getCurrentPosition() >= adapter.getFixedList().size()) return false;

        AbstractCardData curItem = adapter.getFixedList().get(window.getCurrentPosition());

        // 目标文章
        AbstractCardData replaceItem;

        if (!(curItem instanceof Article) || curItem.getBean() == null || ((ArticleItem)curItem.getBean()).extension == null
                || TextUtils.isEmpty(((ArticleItem)curItem.getBean()).extension.partId)) {
            // 当前不是分集
            return false;
        }

        String hashCode = window.getContextHashCode();
        String partId = ((ArticleItem) curItem.getBean()).extension.partId;
        // A null result means nothing is stored for this context and part, and the card is left
        // unchanged.
        replaceItem = EpisodeExpendDataManager.getInstance().queryAndRemoveFirstExpendData(hashCode, partId);

        if (replaceItem != null) {
            if (replaceItem instanceof Article) {
                // Tracked only when the replacement is an Article; the flag passed is whether the
                // page type is 5.
                BailingTracker.trackReplaceInPlaceClick((Article) replaceItem, window.getPageType() == 5);
            }
            return replaceCurrentItem(window, replaceItem);
        }

        return false;
    }

    /**
     * 替换当前播放的卡片内容，达到 Replace in place 的效果
     * @param window 当前的immersiveWindow
     * @param cardData 目标替换的数据
     * @return 是否成功替换掉
     */
    private boolean replaceCurrentItem(final ImmersiveWindowContract.AbstractImmersiveWindow window, final AbstractCardData cardData) {
        try {
            final int position = window.getCurrentPosition();
            ImmersiveRecyclerAdapter adapter = window.getAdapter();
            // An animator is installed if none is set, so the change notification can animate the
            // swap; the first posted runnable sets it back to null.
            if (window.getCurRecyclerView() != null && window.getCurRecyclerView().getItemAnimator() == null) {
                window.getCurRecyclerView().setItemAnimator(new DefaultItemAnimator());
            }
            // For page type 5 the play list is updated at the same index before the adapter's list
            // is overwritten.
            syncPlayListArticle(window, position, cardData);
            adapter.getFixedList().set(position, cardData);     // 覆盖数据
            adapter.notifyItemChanged(position);        // 刷新item
            // Playback start and duplicate removal wait for a later message on the view's queue,
            // after the data swap and change notification.
            window.getCurRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    window.hidePlayNextAnimation();
                    window.startPlay(position, true);

                    // 替换完成后移除ItemAnimator
                    window.getCurRecyclerView().setItemAnimator(null);
                    removeDuplicatePlaceData(window, cardData.getId());
                    // 下一帧修正当前位置
                    window.getCurRecyclerView().post(new Runnable() {
                        @Override
                        public void run() {
                            // One more message later, the position is re-read and the playing
                            // position is set from the refreshed value.
                            window.updateCurrentPosition();
                            window.setPlayingPosition(window.getCurrentPosition());
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            // A throwable from the synchronous part is logged and passed to AssertUtil.fail, and
            // false is returned; the posted runnables run outside this try.
            ImmersiveTraceUtils.windowTraceInfo("HandleReplaceInPlaceEpisodeStrategy replaceCurrentItem error " + throwable.getMessage());
            AssertUtil.fail(throwable.getMessage());
            return false;
        }
        return true;
    }

    private void syncPlayListArticle(ImmersiveWindowContract.AbstractImmersiveWindow window, int position, AbstractCardData cardData) {
        if(window.getPageType() == 5 && cardData instanceof Article) {
            MediaPlayListManager.getInstance().replaceCurrentPageArticle(position, (Article) cardData);
        }
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, final ImmersiveWindowContract.AbstractImmersiveWindow window, EventParams param) {
        // False when either argument is null; otherwise true only when a stored item was found and
        // swapped in without error.
        if (null == window || null == presenter) return false;
        return tryReplaceInPlace(window, window.getAdapter());
    }
}
