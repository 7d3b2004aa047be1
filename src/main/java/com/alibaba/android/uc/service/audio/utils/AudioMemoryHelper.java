/*
 * Keeps per-item playback memory in step with the live player. It compares a given PlayItem with
 * the player's current item by item id and UMS id, then stores, clears or resets the position
 * through AudioDataServiceManager and the player. Progress is keyed by itemId and umsId joined
 * with an underscore. Music items in an album set are handled separately, both for progress and
 * for the album's last-played record. Results depend on what is playing when each method is
 * called.
 */
package com.alibaba.android.uc.service.audio.utils;

import com.alibaba.android.uc.business.audio.manager.AudioDataServiceManager;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.service.audio.data.datasource.db.record.entry.AudioPlayRecord;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.text.StringUtil;

public class AudioMemoryHelper {
    public static void checkPlayAllSave(PlayItem playItem) {
        if (playItem == null) {
            AudioTracker.reportAudioFireEyeLogs("AudioMemoryHelper checkPlayAllSave playItem is null");
            return;
        }
        PlayItem curPlayItemFromPlayer = AudioHelper.getCurPlayItemFromPlayer();
        // Progress is saved only when both ids match and the player position is above zero. What
        // gets saved is the player's current item, not the argument.
        if (AudioHelper.checkTheItemIdIdMatchInPlayer(playItem.itemId) && checkTheUmsIdMatchInPlayer(playItem.umsId) && AudioHelper.getCurrentPlayerPosition(curPlayItemFromPlayer) > 0) {
            AudioTracker.reportAudioFireEyeLogs("AudioMemoryHelper checkPlayAllSave playItem = " + getPlayItemTrackKey(curPlayItemFromPlayer));
            saveProgress(curPlayItemFromPlayer);
        }
    }

    public static void checkResetSeek(PlayItem playItem) {
        boolean z;
        if (playItem != null) {
            PlayItem curPlayItemFromPlayer = AudioHelper.getCurPlayItemFromPlayer();
            if (AudioHelper.checkTheItemIdIdMatchInPlayer(playItem.itemId)) {
                if (checkTheUmsIdMatchInPlayer(playItem.umsId)) {
                    // With matching UMS ids, a reset happens only when the player's known duration
                    // differs from the given one, e.g. 300 in the player against 240 given. A UMS
                    // mismatch on the same item id always resets to 0.
                    z = (curPlayItemFromPlayer == null || curPlayItemFromPlayer.duration <= 0 || curPlayItemFromPlayer.duration == playItem.duration) ? false : true;
                } else {
                    z = true;
                }
                if (z && AudioHelper.getCurPlayer() != null) {
                    AudioHelper.getCurPlayer().seekTo(0, true);
                }
            }
        }
    }

    public static boolean checkTheUmsIdMatchInPlayer(String str) {
        PlayItem curPlayItemFromPlayer = AudioHelper.getCurPlayItemFromPlayer();
        // Returns false whenever either UMS id is null or empty, so two missing ids never count as
        // a match.
        return curPlayItemFromPlayer != null && !StringUtil.isEmptyWithNull(curPlayItemFromPlayer.umsId) && !StringUtil.isEmptyWithNull(str) && StringUtil.equals(curPlayItemFromPlayer.umsId, str);
    }

    public static String getAudioProgressKey(PlayItem playItem) {
        if (playItem == null) {
            return null;
        }
        String str = playItem.itemId;
        if (StringUtil.isEmptyWithNull(str)) {
            return null;
        }
        String str2 = playItem.umsId;
        if (StringUtil.isEmptyWithNull(str2)) {
            return null;
        }
        // For itemId "a1" and umsId "u9" the key is "a1_u9"; a missing part gives null instead.
        return str + "_" + str2;
    }

    public static String getPlayItemTrackKey(PlayItem playItem) {
        String audioProgressKey = getAudioProgressKey(playItem);
        // Maps a null key to "" so log messages can concatenate it.
        return audioProgressKey == null ? "" : audioProgressKey;
    }

    public static boolean isAlbumSetSubType(PlayItem playItem) {
        return playItem != null && playItem.business.equals(Business.MUSIC) && playItem.audioExtraInfo != null && playItem.audioExtraInfo.containsKey("setID") && !StringUtil.isEmptyWithNull((String) playItem.audioExtraInfo.get("setID")) && !SingleAudioHelper.checkSingleAudioType(playItem);
    }

    public static void saveAlbumAudio(PlayItem playItem) {
        AudioPlayRecord audioPlayRecord = new AudioPlayRecord();
        // Expects audioExtraInfo to be non-null, which saveAlbumAudioRecord ensures first through
        // isAlbumSetSubType.
        String str = (String) playItem.audioExtraInfo.get("setID");
        if (StringUtil.isEmptyWithNull(str)) {
            AudioTracker.reportAudioFireEyeLogs("saveAlbumAudioRecord albumId is empty or null playItem.itemId = " + playItem.itemId);
            return;
        }
        audioPlayRecord.albumId = str;
        audioPlayRecord.lastAudioId = playItem.itemId;
        // The record is written only for status 1; any other status leaves a stored record
        // untouched.
        if (playItem.status == 1) {
            AudioDataServiceManager.getInstance().upsertAudioPlayRecord(audioPlayRecord);
        }
    }

    public static void saveAlbumAudioRecord(PlayItem playItem) {
        if (isAlbumSetSubType(playItem)) {
            saveAlbumAudio(playItem);
        }
    }

    public static void saveProgress(PlayItem playItem) {
        if (playItem == null) {
            return;
        }
        if (Business.RADIO.equals(playItem.business)) {
            return;
        }
        // Repeats the album-set test of isAlbumSetSubType. For such items, status 1 stores the
        // current position and any other status removes the stored progress; every other non-radio
        // item always has its position saved.
        if (playItem.business == Business.MUSIC && playItem.audioExtraInfo != null && playItem.audioExtraInfo.containsKey("setID") && !StringUtil.isEmptyWithNull((String) playItem.audioExtraInfo.get("setID")) && !SingleAudioHelper.checkSingleAudioType(playItem)) {
            AudioTracker.reportAudioFireEyeLogs("AudioMemoryHelper saveProgress(playItem) music album");
            if (playItem.status == 1) {
                AudioDataServiceManager.getInstance().saveProgress(getAudioProgressKey(playItem), AudioHelper.getCurrentPlayerPosition(playItem));
                return;
            }
            AudioDataServiceManager.getInstance().removeProgress(getAudioProgressKey(playItem));
            return;
        }
        AudioTracker.reportAudioFireEyeLogs("AudioMemoryHelper saveProgress(playItem) other");
        AudioDataServiceManager.getInstance().saveProgress(getAudioProgressKey(playItem), AudioHelper.getCurrentPlayerPosition(playItem));
    }
}
