/*
 * Static helpers that decide whether feed articles or player items belong to single-audio
 * playback, check which item the shared audio player holds, and start or resume playback.
 * startPlay ties them together. It fetches the MUSIC player from the audio service and makes sure
 * the player's info wrapper is a MusicEventTracker carrying tracking data built by
 * getSTClientEventItem. It then uses checkTheItemIdIdMatchInPlayer to choose between resuming,
 * replaying or playing a new item. Player state is read as integer codes from
 * ISTAudioPlayer.getState.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util;

import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.audio.tracker.MusicEventTracker;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.service.AudioFloatingServiceHelper;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

/**
 * 单音频播放辅助工具
 */
public final class SingleAudioHelper {

    /**
     * 检查是否可以播放音频
     *
     * @param data 数据
     * @return 是否可以播放
     */
    public static boolean checkMusicAudioType(Article data) {
        // A null article, or one without a bean, is never playable here, whatever its item type.
        if (data == null || data.getBean() == null) {
            return false;
        }
        // Only item types 56 and 58 pass; any other value, including 0, returns false.
        return data.getItem_type() == 56
                || data.getItem_type() == 58;
    }

    /**
     * 检查当前文章是否是单图文章的分类
     *
     * @param url       url
     * @param audioPath path
     * @return 是否是单图文章分类
     */
    public static boolean checkSingleAudioType(String url, String audioPath) {
        // The URL check comes first, and a non-empty URL containing the single-audio path key is
        // enough, so audioPath is only consulted when it fails. E.g. a null url with a non-empty
        // audioPath gives true, and both empty gives false.
        if (!StringUtil.isEmptyWithNull(url)
                && url.contains(AudioConstant.KEY_SINGLE_AUDIO_PATH)) {
            return true;
        }
        return !StringUtil.isEmptyWithNull(audioPath);
    }

    /**
     * 检查当前文章是否是单图文章的分类
     *
     * @param itemExtraMap extraMap
     * @return 是否是单图文章分类
     */
    public static boolean checkSingleAudioType(PlayItem itemExtraMap) {
        if (itemExtraMap == null || itemExtraMap.audioExtraInfo == null) {
            return false;
        }

        // True only when the extra map has the flag key and its stored value is Boolean true; a
        // missing key gives false.
        return itemExtraMap.audioExtraInfo.containsKey(AudioConstant.KEY_IS_SINGLE_AUDIO_TYPE) && (boolean) itemExtraMap.audioExtraInfo.get(AudioConstant.KEY_IS_SINGLE_AUDIO_TYPE);
    }


    /**
     * 从播放器中判断当前文章是否是单图
     *
     * @return 这边文章是否是单图分类
     */
    public static boolean checkSingleAudioTypeByPlayer() {
        // A null current item falls through to false in the check above.
        PlayItem playItem = AudioHelper.getCurPlayItemFromPlayer();
        return checkSingleAudioType(playItem);
    }

    /**
     * 判断当前的item是和 音频里面播放的音频item 是否相同
     *
     * @param iStAudioPlayer 音频播放器
     * @param itemID         要检测的itemid
     * @return 是否相同
     */
    public static boolean checkTheItemIdIdMatchInPlayer(ISTAudioPlayer iStAudioPlayer, String itemID) {
        // Each link of the chain is null-checked, so a player with no playlist manager or no
        // current item counts as no match instead of failing.
        if (iStAudioPlayer != null && iStAudioPlayer.getPlayerInnerPlaylistManager() != null && iStAudioPlayer.getPlayerInnerPlaylistManager().getCurrentItem() != null) {
            return StringUtil.equals(iStAudioPlayer.getPlayerInnerPlaylistManager().getCurrentItem().itemId, itemID);
        }
        return false;
    }

    /**
     * 检测当前的 item是否是在播放器中正在播放
     *
     * @param itemID 当前的id
     * @return 是否是正在播放
     */
    public static boolean checkTheItemIdIdPlayingInPlayer(String itemID) {
        // Uses the service's general player instance, unlike startPlay, which asks for the MUSIC
        // business player.
        ISTAudioPlayer iStAudioPlayer = Services.get(ISTAudioService.class).getPlayerInstance();
        if (iStAudioPlayer != null && iStAudioPlayer.getPlayerInnerPlaylistManager() != null) {
            // A matching id alone is not enough: the player must also report state 3, so a
            // matching item in any other state returns false.
            return checkTheItemIdIdMatchInPlayer(iStAudioPlayer, itemID) && iStAudioPlayer.getState() == 3;
        }

        return false;
    }


    /**
     * 获取单图文章的文章名称
     *
     * @param playItem 播放item
     * @return 播放tittle
     */
    public static String getCardArticleName(PlayItem playItem) {
        if (playItem == null) {
            return "";
        }
        // The card title stored in the extra info takes precedence over the play item's own name;
        // an empty or absent title falls back to name.
        if (!CollectionUtil.isEmpty(playItem.audioExtraInfo)) {
            if (playItem.audioExtraInfo.containsKey(AudioConstant.KEY_CARD_TITLE)) {
                Object obj = playItem.audioExtraInfo.get(AudioConstant.KEY_CARD_TITLE);
                if (!StringUtil.isEmptyWithNull((String) obj)) {
                    return (String) obj;
                }
            }
        }
        return playItem.name;
    }

    /**
     * 获取打点用的文章数据
     *
     * @param articleItem item
     * @return 返回item
     */
    public static STClientEventItem getSTClientEventItem(Article articleItem) {
        if (articleItem == null) {
            // A null article yields null, and startPlay passes that result straight to setBizData.
            return null;
        }
        // Builds a fresh tracking record stamped with the current wall-clock time and copies the
        // article fields one to one; the aggregated id and type become the parent item fields.
        STClientEventItem stClientEventItem = new STClientEventItem();
        stClientEventItem.setArticleUrl(articleItem.getUrl());
        stClientEventItem.setEventTime(System.currentTimeMillis());
        stClientEventItem.setRecoId(articleItem.getRecoid());
        stClientEventItem.setChId(articleItem.getChannelId());
        stClientEventItem.setParentChannelId(articleItem.getParentChannelId());
        stClientEventItem.setArticleId(articleItem.getId());
        stClientEventItem.setItemType(articleItem.getItem_type());
        stClientEventItem.setParentItemId(articleItem.getAggregatedId());
        stClientEventItem.setParentItemType(articleItem.getAggregatedType());
        return stClientEventItem;

    }

    /**
     * 根据需要开始播放
     *
     * @param playItemWrapper 播放item
     * @param articleItem     文章
     */
    public static void startPlay(PlayItemWrapper playItemWrapper, Article articleItem) {
        if (playItemWrapper == null || playItemWrapper.playItem == null) {
            return;
        }
        ISTAudioService istAudioService = Services.get(ISTAudioService.class);
        // Playback always goes through the MUSIC business player; if the service has none, the
        // call does nothing.
        ISTAudioPlayer iStAudioPlayer = istAudioService.getPlayer(Business.MUSIC);
        if (iStAudioPlayer == null) {
            return;
        }

        // Any other wrapper is replaced so the cast below holds; an existing MusicEventTracker is
        // reused and only gets new business data.
        if (!(iStAudioPlayer.getAudioInfoWrapper() instanceof MusicEventTracker)) {
            iStAudioPlayer.setAudioInfoWrapper(new MusicEventTracker());
        }

        ((MusicEventTracker) iStAudioPlayer.getAudioInfoWrapper()).setBizData(getSTClientEventItem(articleItem));

        // For the same item, state 6 resumes with start(), and states 0, 8 and -1 restart it
        // through play(). Any other state leaves the player untouched.
        if (checkTheItemIdIdMatchInPlayer(iStAudioPlayer, playItemWrapper.playItem.itemId)) {
            // 当前播放的item 是用户点击的item，
            if (iStAudioPlayer.getState() == 6) {
                // 恢复播放
                iStAudioPlayer.start();
            } else if (iStAudioPlayer.getState() == 0
                    || iStAudioPlayer.getState() == 8
                    || iStAudioPlayer.getState() == -1) {
                // 重新播放当前的item
                iStAudioPlayer.play(playItemWrapper);
            }
        } else {
            // 当前播放的不是用户点击的， 开始播放
            iStAudioPlayer.play(playItemWrapper);
            // Only a switch to a different item notifies the floating audio service; resuming or
            // replaying the same item does not.
            AudioFloatingServiceHelper.onNewPlay(playItemWrapper);
        }

    }

}
