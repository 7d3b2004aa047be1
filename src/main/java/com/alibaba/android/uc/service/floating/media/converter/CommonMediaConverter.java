/*
 * Turns a feed Article into the InnerAudioModel shown by the floating audio view. The converter
 * branches on whether the article is video or audio to pick a cover URL and a duration. An article
 * that is neither gets an empty cover and zero duration.
 */
package com.alibaba.android.uc.service.floating.media.converter;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingView;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;

public class CommonMediaConverter extends AudioFloatingView.AbstractDataConverter<Article> {
  /**
   * Video covers come from the feed's video thumbnail, with an empty string when there is none.
   * Audio covers come from AudioHelper.
   */
  private String getCoverUrl(Article data) {
    if (ArticleHelper.isVideoType(data)) {
      Thumbnail cover = STFeedsUtils.getVideoCover(data);
      return cover != null ? cover.getUrl():"";
    } else if(ArticleHelper.isAudioType(data)) {
      return AudioHelper.getAudioCoverUrl(data);
    }
    return  "";
  }

  /**
   * A video article whose Video object cannot be resolved falls through to the final return, so it
   * reports 0, just like an article that is neither video nor audio.
   */
  private long getDuration(Article data) {
    if (ArticleHelper.isVideoType(data)) {
      Video video = VideoUtil.getVideoByArticle(data.getBean());
      if (video != null) {
        return video.length;
      }
    } else if (ArticleHelper.isAudioType(data)) {
      return AudioHelper.getAudioDuration(data);
    }
    return 0;
  }

  @Override
  public AudioFloatingView.InnerAudioModel onConvert(Article data) {
    // A null article yields a null model rather than an empty one, so callers must handle null.
    AudioFloatingView.InnerAudioModel model = null;
    if (data != null) {
      model = new AudioFloatingView.InnerAudioModel();
      model.id = data.getId();

      model.title = ArticleHelper.getArticleTitleV2(data);
      model.thumbnail = getCoverUrl(data);
      model.duration = getDuration(data);
      // Badge, type and the single-audio flag are the same fixed values for every converted
      // article. Only id, title, thumbnail and duration vary.
      model.badge = 0;
      model.type = 3;
      model.isSingleAudio = false;
    }

    return model;
  }
}
