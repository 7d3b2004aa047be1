/*
 * Media variant of the audio floating bubble, shown as floating type 5, that draws the current
 * audio or video cover and a play/pause button. updateCoverLayoutParams sizes the cover from its
 * aspect ratio and pins it to the right, and syncStatus swaps the button icon by play state.
 * canShow can defer to the top Activity, and closing also asks the floating manager to hide type
 * 5.
 */
package com.alibaba.android.uc.service.floating.media;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.roundedimageview.RoundedImageView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.AudioFloatingView;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.utils.ActivityUtils;
import com.alibaba.android.uc.utils.ArticleStatHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Map;

public class MediaFloatingView extends AudioFloatingView {

  /**
   * Expanded bubble width; the cover's right margin is measured against it.
   */
  int mWidthExpand = ResHelper.getDimenInt(R.dimen.st_audio_floating_with);

  public MediaFloatingView(Context context) {
    super(context);
  }

  @Override
  protected Map<String, String> buildTrackParams() {
    return ArticleStatHelper.composeContentArgs(
        Services.get(IMediaControlService.class).getCurrentPlayItem(), true);
  }

  /**
   * When the ImmersiveAguaSwitcher check is on and a top Activity exists, canShowInActivity for
   * that Activity alone decides; otherwise the parent rule applies.
   */
  @Override
  public boolean canShow() {
    if (ImmersiveAguaSwitcher.enableActivityUtilsTopActivity()) {
      Activity activity = ActivityUtils.getTopActivity();
      if (activity == null) {
        return super.canShow();
      } else {
        return canShowInActivity(activity);
      }
    } else {
      return super.canShow();
    }
  }

  @Override
  public void closeFloatingView() {
    super.closeFloatingView();
    // Type 5 is the type MediaFloatingViewFactory configures, so the manager also hides this
    // bubble after the parent close.
    Services.get(IFloatingManager.class).hide(5);
  }

  private Thumbnail defaultThumbnail;

  /**
   * Square fallback of thumbnail size by thumbnail size, so a missing cover takes the equal-sides
   * branch below and is drawn square; it is built once and reused.
   */
  private Thumbnail getDefaultThumbnail() {
    if (defaultThumbnail == null) {
      defaultThumbnail = new Thumbnail();
      defaultThumbnail.width = ResHelper.getDimenInt(R.dimen.st_audio_floating_thumbnail_size);
      defaultThumbnail.height = ResHelper.getDimenInt(R.dimen.st_audio_floating_thumbnail_size);
    }
    return defaultThumbnail;
  }

  @Override
  public RoundedImageView createThumbnailView() {
    RoundedImageView thumbnailView = new RoundedImageView(getContext());
    thumbnailView.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2));
    thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    return thumbnailView;
  }

  /**
   * Height is fixed to the thumbnail size and width follows the cover shape: with a 60 px size,
   * portrait gives (int)(60/3*2)=40, landscape (int)(60/2*3)=90, and square 60.
   */
  public void updateCoverLayoutParams(Article article) {
    Thumbnail cover;
    if (ArticleHelper.isAudioType(article)) {
      cover = STFeedsUtils.getAudioCover(article);
    } else {
      cover = STFeedsUtils.getVideoCover(article);
    }
    if (cover == null) {
      cover = getDefaultThumbnail();
    }
    int fixHeight = ResHelper.getDimenInt(R.dimen.st_audio_floating_thumbnail_size);
    int imageWidth;
    if (cover.width < cover.height) {
      imageWidth = (int) (fixHeight / 3f * 2f);
    } else if (cover.width > cover.height) {
      imageWidth = (int) (fixHeight / 2f * 3f);
    } else {
      imageWidth = fixHeight;
    }
    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(imageWidth, fixHeight);
    // With a 200 px expanded width, a 90 px image and 6 px for dp6, the margin is 104, so in a
    // container as wide as mWidthExpand the image's left edge lands dp6 from the left.
    layoutParams.rightMargin = mWidthExpand - imageWidth - ResHelper
        .getDimenInt(R.dimen.dp6);
    layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
    updateThumbnailLayoutParams(layoutParams);
    updateThumbnailSize(imageWidth, fixHeight);
    enableIgnoreForceDark();
  }

  @Override
  protected int getRightPadding() {
    return 0;
  }

  @Override
  protected int getTimerContainerTopMargin() {
    return ResHelper.getDimenInt(R.dimen.dp4);
  }

  /**
   * Only playState is read; the button is made visible on every sync whatever the state, and every
   * other state shows the paused icon.
   */
  @Override
  public void syncStatus(AudioFloatingView.InnerAudioModel playItem, int playState) {
    // states 1 and 3 show the playing icon
    boolean isPlaying = (playState == 1 || playState == 3);
    mPlayBtn.setImageDrawable(tintDrawable(ResHelper
        .getDrawable(isPlaying ? R.drawable.st_audio_notification_icon_playing
            : R.drawable.st_audio_notification_icon_paused)));
    mPlayBtn.setVisibility(VISIBLE);
    relayout();
  }
}
