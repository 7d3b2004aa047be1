/*
 * Turns a feed article into a VoiceReaderData record listing its playable voice files. This
 * happens only when voice reading is switched on in configuration and the article's bean has at
 * least one voice entry. hasVoice is the gate that parseArticle checks before it copies article
 * fields and voice storage details.
 */
package com.alibaba.android.uc.service.voice.helper;

import com.alibaba.android.uc.service.voice.tracker.VoiceReaderData;
import com.alibaba.android.uc.service.web.option.VoiceReaderConfiguration;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.VoiceItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceReaderHelper {

    /**
     * Returns false when the feature switch is off or the bean is null, even if the bean has
     * voices.
     */
    public static boolean hasVoice(ArticleItem bean) {
        if (!VoiceReaderConfiguration.voiceReaderEnable() || bean == null) {
            return false;
        }
        return bean.voices != null && bean.voices.size() > 0;
    }

    public static VoiceReaderData parseArticle(Article article) {
        if (hasVoice(article.getBean())) {
            VoiceReaderData data = new VoiceReaderData();
            data.id = article.getId();
            data.channelId = article.getChannelId();
            data.parentChannelId = article.getParentChannelId();
            data.itemType = article.getItem_type();
            data.recoid = article.getRecoid();
            data.title = article.getTitle();
            data.url = article.getUrl();
            // A missing site logo gives an empty origin instead of null.
            data.origin = article.getBean().site_logo == null ? "" : article.getBean().site_logo.getSiteTitle();

            List<VoiceReaderData.VoiceFileInfo> list = new ArrayList<>();
            // Null voice entries are skipped, so the result list can be shorter than the bean's
            // voices list. It can even be empty while a data object is still returned.
            for (int i = 0; i < article.getBean().voices.size(); i++) {
                VoiceItem voiceItem = article.getBean().voices.get(i);
                if (voiceItem == null) {
                    continue;
                }

                VoiceReaderData.VoiceFileInfo voiceFileInfo = new VoiceReaderData.VoiceFileInfo();
                voiceFileInfo.umsId = voiceItem.umsId;

                // A voice entry with no storage info is dropped. If the first storage entry is
                // null, the whole voice entry is dropped as well.
                if (!CollectionUtil.isEmpty(voiceItem.voiceStorageInfo)) {
                    VoiceItem.VoiceStorageInfoBean vo = voiceItem.voiceStorageInfo.get(0); // 只取第一个 voice storage info
                    if (vo == null) {
                        continue;
                    }

                    voiceFileInfo.url = vo.url;
                    voiceFileInfo.bitrate = vo.bitrate;
                    voiceFileInfo.duration = vo.playLength;
                    voiceFileInfo.format = vo.format;
                    voiceFileInfo.resolution = vo.resolution;
                    voiceFileInfo.size = vo.size;
                    voiceFileInfo.langType = voiceItem.langType;
                    voiceFileInfo.fullName = voiceItem.name;
                    voiceFileInfo.shortName = voiceItem.shortName;
                    voiceFileInfo.playRateEnable = voiceItem.playRateEnable;
                    list.add(voiceFileInfo);
                }
            }
            data.voiceFileInfoList = list;
            return data;
        }
        // Null here means the feature is off, the bean is null or the bean has no voices.
        return null;
    }

}
