/*
 * Loads lyrics for the item being played and drives the view through its loading, content and
 * empty states. updateLyric stores the new item, shows loading and asks IAudioLyricDataService for
 * lyrics. The callback then checks the response against the item held in playItem, which later
 * updateLyric calls overwrite, so only the newest request updates the view.
 */
package com.alibaba.android.uc.service.audio.detail.lyric;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricData;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricItem;
import com.alibaba.android.uc.service.dataservice.audio.lyric.bean.AudioLyricSource;
import com.alibaba.android.uc.service.dataservice.audio.lyric.service.IAudioLyricDataService;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AudioLyricPresenter extends BasePresenter<IAudioLyricView> {
    /**
     * The most recently requested item; callbacks compare against it to drop stale results.
     */
    private PlayItem playItem;

    public AudioLyricPresenter(IAudioLyricView view) {
        super(view);
    }

    public void updateLyric(PlayItem item) {
        // Null, or an item equal to the current one, is ignored, so repeated calls for the same
        // item do not reload.
        if (item == null || item.equals(playItem)) {
            return;
        }

        playItem = item;

        view.showLoading();

        final String traceId = UUID.randomUUID().toString();
        AudioLyricSource source = new AudioLyricSource();
        List<String> itemIds = new ArrayList<>();
        itemIds.add(playItem.itemId);
        source.itemIds = itemIds;
        source.lyricData = item.lyricData;
        source.lyricSourceType = item.lyricSourceType;
        source.lyricContentFormat = item.lyricContentFormat;
        source.traceId = traceId;

        Services.get(IAudioLyricDataService.class).getAudioLyricData(source, new DataCallback<AudioLyricData>() {
            @Override
            public void onDataCallback(AudioLyricData lyricData) {
                boolean success = true;
                if (!StringUtil.equals(item.itemId, playItem.itemId)) {
                    // 返回结果的音频 ID 与当前播放的不一致，不操作 View
                    return;
                }

                if (lyricData == null || CollectionUtil.isEmpty(lyricData.lyricItems)) {
                    success = false;
                } else {
                    // Success requires a lyric item whose itemId matches and whose content is
                    // non-empty. The search stops at the first ID match, so an empty first match
                    // shows the empty view even if later items share the ID.
                    success = false;
                    for (AudioLyricItem lyricItem : lyricData.lyricItems) {
                        if (StringUtil.equals(playItem.itemId, lyricItem.itemId)) {
                            if (StringUtil.isNotEmpty(lyricItem.content)) {
                                success = true;
                                view.showLyricContent(lyricItem);
                            }
                            break;
                        }
                    }
                }

                if (!success) {
                    view.showEmptyView();
                }
            }
        });
    }

    @Override
    public void onAttach() {

    }
}
