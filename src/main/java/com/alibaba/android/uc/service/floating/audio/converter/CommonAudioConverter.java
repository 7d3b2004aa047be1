/*
 * Converts a PlayItem into the floating view's InnerAudioModel. onConvert copies the id, cover and
 * duration, and picks a title. It sets the badge to the size of the current voice play list and
 * derives an AudioType code through resolveAudioType. A language short name is added only for
 * articles whose language can be switched, and the single-audio flag only for music. getBusiness
 * maps a type code back to a Business value.
 */
package com.alibaba.android.uc.service.floating.audio.converter;

import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingView;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;

public class CommonAudioConverter extends AudioFloatingView.AbstractDataConverter<PlayItem> {
    private static transient IpChange $ipChange;

    /**
     * The mapping is: MUSIC gives ST_MUSIC (3); ARTICLE gives ST_ARTICLE_READER (1) or
     * ST_ARTICLE_H5 (4); every other business gives ST_RADIO (2). A null business throws
     * NullPointerException at the switch.
     */
    private int resolveAudioType(PlayItem data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95950")) {
            return ((Integer) ipChange.ipc$dispatch("95950", new Object[]{this, data})).intValue();
        }
        switch (data.business) {
            case MUSIC:
                return 3;
            case ARTICLE:
                // The reader type needs both conditions: the item is not in an H5 article scene,
                // and the in-memory voice state is on. Failing either falls back to the H5 type.
                if (!AudioHelper.isH5ArticleScene(data) && VoiceAdditionHelper.getInstance().getVoiceStateFromMemory()) {
                    return 1;
                }
                return 4;
            default:
                return 2;
        }
    }

    @Override // com.alibaba.android.uc.service.floating.audio.AudioFloatingView.AbstractDataConverter
    public AudioFloatingView.InnerAudioModel onConvert(PlayItem data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95951")) {
            return (AudioFloatingView.InnerAudioModel) ipChange.ipc$dispatch("95951", new Object[]{this, data});
        } else if (data == null) {
            return null;
        } else {
            AudioFloatingView.InnerAudioModel innerModel = new AudioFloatingView.InnerAudioModel();
            innerModel.id = data.itemId;
            if (SingleAudioHelper.checkSingleAudioType(data)) {
                innerModel.title = SingleAudioHelper.getCardArticleName(data);
            } else {
                innerModel.title = data.name;
            }
            innerModel.thumbnail = data.cover;
            innerModel.duration = data.duration;
            // A missing play list gives a badge of 0, which AudioBadgeView treats as hidden.
            innerModel.badge = VoiceListManager.getInstance().getPlayList() != null ? VoiceListManager.getInstance().getPlayList().size() : 0;
            innerModel.type = resolveAudioType(data);
            // langName is only set for switchable articles; for all other items it keeps its
            // default.
            if (data.business == Business.ARTICLE && VoiceLangTypeHelper.getInstance().canSwitchLang(data)) {
                innerModel.langName = VoiceLangTypeHelper.getInstance().getLangType(data, data.mCurrentLangType).shortName;
            }
            if (data.business == Business.MUSIC) {
                innerModel.isSingleAudio = SingleAudioHelper.checkSingleAudioType(data);
            }
            return innerModel;
        }
    }

    public static Business getBusiness(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95949")) {
            return (Business) ipChange.ipc$dispatch("95949", new Object[]{Integer.valueOf(type)});
        }
        // 1 maps to ARTICLE, 2 to RADIO and 3 to MUSIC; any other code, including the H5 article
        // code 4, stays UNKNOWN.
        Business b = Business.UNKNOWN;
        if (type == 1) {
            b = Business.ARTICLE;
        } else if (type != 2) {
            if (type == 3) {
                b = Business.MUSIC;
            }
        } else {
            b = Business.RADIO;
        }
        return b;
    }
}
