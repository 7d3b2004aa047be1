/*
 * Station tile showing a square thumbnail, a one-line title and, at its top right, a play-state
 * animation that is visible only while the tile is selected. The adapter sets the selected flag
 * through bindData. A tap sets the flag locally, restyles the title and sends event 1100 to the
 * observer with the station, its group and status 1. While selected, the tile listens for theme
 * changes and recolours its gradient background and the animation; it stops listening once it is
 * bound as unselected. Layout changes resize the animation through LottieSizeUtils.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tvstation.tvb.list.IPlayStateProvider;
import com.alibaba.android.uc.business.tvstation.tvb.view.STTvStateView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.alibaba.android.uc.utils.ColorUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.common.SkinViewHelper;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class STTvbStationItemView extends AbstractTvbItemView implements IThemeObserver {
  /**
   * Edge of the square thumbnail in pixels, used both for the container's size and as the
   * requested image size.
   */
  private int thumbnailSize;
  private int type; // 1=tv，其他=radio

  private TextView titleView;
  private ImageView thumbnailView;
  private STTvStateView stateView;
  /**
   * Last bound station and group; a null station turns a tap into a no-op and shows only the
   * placeholder.
   */
  private STTVBStation station;
  private STTVBStationGroup stationGroup;

  /**
   * Receives tap events; if it also implements IPlayStateProvider, it is asked whether playback is
   * running whenever the tile is shown selected.
   */
  private IObserver observer;
  /**
   * Set by bindData and by a tap; decides theme-observer registration, the background and the
   * animation's visibility.
   */
  private boolean selected;

  private static final String TAG = STTvbStationItemView.class.getSimpleName();
  /**
   * Reference red compared against the current skin's channel-name color in onThemeChanged.
   */
  private static final int selectedColor = Color.parseColor("#FFE32416");

  public STTvbStationItemView(Context context, IObserver observer, int type) {
    super(context);
    this.thumbnailSize = ResHelper.getDimenInt(R.dimen.st_tvb_item_thumbnail_size);

    this.observer = observer;
    this.type = type;

    initViews(context);

    this.setOnClickListener(new ThrottleClickListener() {
      // Checks run in order: with no network a toast is shown and the tap stops, then a missing
      // station or observer stops it silently. Only this tile's flag is changed here before the
      // event goes out with status 1.
      @Override
      public void onSafeClick(View v) {
        if (!NetworkUtil.isNetworkConnected()) {
          ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips), Toast.LENGTH_SHORT);
          return;
        }
        if (station == null) {
          return;
        }
        if (STTvbStationItemView.this.observer == null) {
            return;
        }
        selected = true;
        SkinViewHelper.setTextColor(titleView, R.color.skin_media_concrete_channel_name);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        // Applies the selected background, theme subscription and animation state before the
        // observer handles the event.
        refreshSelection();
        EventParams params = EventParams.obtain();
        params.put(EventParamsKey.TvbItemData, station);
        params.put(EventParamsKey.TvbStationGroup, stationGroup);
        params.put(EventParamsKey.TvbItemStatus, Integer.valueOf(1));
        STFeedsTraceUtils.info(TAG, TOCTrackerMsgBean.builder().addInvokeArgs("item",station!=null?station.title:"").setMsg("STTvbStationItemView item 点击").build());
        observer.handleEvent(1100, params, null);
      }
    });
  }

  /**
   * Builds a two-stop gradient from the color at alpha 0 to alpha 0.05; GradientDrawable's default
   * orientation runs it top to bottom.
   */
  private Drawable createBackground(@ColorInt int color) {
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColors(new int[] {ColorUtils.alpha(color, 0f, false), ColorUtils.alpha(color, 0.05f, false)});
    return drawable;
  }

  private void initViews(Context context) {
    // Added before the content column, so the column, which fills the tile, comes later in
    // FrameLayout's drawing order.
    inflateStateView(context);

    LinearLayout container = new LinearLayout(context);
    container.setOrientation(LinearLayout.VERTICAL);
    container.setGravity(Gravity.CENTER);
    // The content column fills the tile and is centred.
    LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addView(container, containerParams);

    FrameLayout thumbnailViewContainer = new FrameLayout(context);
    LinearLayout.LayoutParams thumbnailViewContainerParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
    container.addView(thumbnailViewContainer, thumbnailViewContainerParams);

    thumbnailView = new ImageView(context);
    FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    thumbnailViewContainer.addView(thumbnailView, thumbnailParams);

    titleView = new TextView(context);
    titleView.setMaxLines(1);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    int textFontSize = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textFontSize);
    titleView.setGravity(Gravity.CENTER);
    titleView.setEnableChangeFontSize(true);
    FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textViewParams.topMargin = ResHelper.getDimenInt(R.dimen.st_tvb_item_station_title_top_margin);
    textViewParams.leftMargin = textViewParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
    container.addView(titleView, textViewParams);
  }

  private void loadThumbnail(String thumbnailUrl) {
    // Requests the image at the thumbnail size, with the type-specific placeholder shown until it
    // arrives.
    ImageKnife.with(getContext()).setSize(thumbnailSize, thumbnailSize).placeholder(getPlaceholder()).url(thumbnailUrl).into(thumbnailView);
  }

  private void refreshSelection() {
    // When selected, the theme colors are applied now and the tile subscribes so later theme
    // switches repaint it. When unselected, the background is reset from a resource and the tile
    // unsubscribes.
    if (selected) {
      onThemeChanged();
      ThemeManager.INSTANCE.addThemeObserver(this);
    } else {
      setBackgroundColor(getResources().getColor(R.color.common_default_translate));
      ThemeManager.INSTANCE.removeThemeObserver(this);
    }
    if (stateView != null) {
      // The animation shows only when selected, and then starts from the observer's current play
      // state instead of waiting for an update.
      stateView.setVisibility(selected ? View.VISIBLE : View.GONE);
      if (selected) {
        final IObserver currentObserver = observer;
        if (currentObserver != null && currentObserver instanceof IPlayStateProvider) {
          boolean playing = ((IPlayStateProvider) currentObserver).isPlaying();
          updatePlayState(playing);
        }
      }
    }
  }

  @DrawableRes
  private int getPlaceholder() {
    // Type 1 gets the TV placeholder; every other type gets the radio cover.
    return type == 1 ? R.drawable.st_tv_station_item_placeholder : R.drawable.st_audio_radio_default_cover;
  }

  @Override
  public void bindData(STTVBStation station, STTVBStationGroup stationGroup, boolean selected, int index) {
    // Stored before the null check, so a null station still updates the flag but returns before
    // the title, typeface and selection styling are refreshed.
    this.selected = selected;

    this.station = station;
    this.stationGroup = stationGroup;
    if (station == null) {
      ImageKnifeResLoader.fillBitmapRes(getPlaceholder(), thumbnailView);
      return;
    }
    // Only the first thumbnail is used, and only when the list is non-empty, its first entry is
    // non-null and its url is non-empty; otherwise the placeholder is shown.
    if (!CollectionUtil.isEmpty(this.station.thumbnails) && this.station.thumbnails.get(0) != null && !TextUtils.isEmpty(this.station.thumbnails.get(0).url)) {
      loadThumbnail(this.station.thumbnails.get(0).url);
    } else {
      ImageKnifeResLoader.fillBitmapRes(getPlaceholder(), thumbnailView);
    }
    titleView.setText(this.station.title);

    titleView.setTypeface(TypeFaceUtil.getSysTypeface(this.selected ? "DEFAULT_BOLD" : "DEFAULT"));

    if (this.selected) {
      SkinViewHelper.setTextColor(titleView, R.color.skin_media_concrete_channel_name);
    } else {
      SkinViewHelper.setTextColor(titleView, R.color.common_default_black50_color);
    }

    // Runs last so the background, theme subscription and animation visibility follow the flag
    // just bound.
    refreshSelection();
  }

  /**
   * Size at the previous layout pass, starting at 0, so the first non-empty layout always counts
   * as a change.
   */
  private int lastWidth = 0;
  private int lastHeight = 0;

  void inflateStateView(Context context) {
    stateView = new STTvStateView(context);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The margin scales with the text size: 42px text gives 420 / 13 = 32px with integer division.
    int commonSize = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14) * 10 / 13;
    layoutParams.gravity = Gravity.RIGHT;
    layoutParams.topMargin = commonSize;
    layoutParams.rightMargin = commonSize;
    addView(stateView, layoutParams);
    // Hidden until refreshSelection shows it for a selected tile.
    stateView.setVisibility(View.GONE);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    int currentWidth = right - left;
    int currentHeight = bottom - top;
    // Resizes the square animation only when the frame changed and its size differs from the last
    // pass; the last size is recorded either way.
    if (stateView != null && changed && (currentHeight != lastHeight || currentWidth != lastWidth)) {
      int size = LottieSizeUtils.getLottieAdapterSize(getContext(), currentWidth, currentHeight);
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) stateView.getLayoutParams();
      layoutParams.height = size;
      layoutParams.width = size;
      stateView.setLayoutParams(layoutParams);
    }
    lastWidth = currentWidth;
    lastHeight = currentHeight;
  }

  @Override
  public void onThemeChanged() {
    // Unselected tiles ignore theme changes. When the skin's channel-name color is not #FFE32416,
    // the background and animation switch to gray tones; otherwise both use the channel-name
    // color.
    if (selected) {
      boolean changeColor = selectedColor != SkinThemeManager.getColor(getContext(), R.color.skin_media_concrete_channel_name);
      setBackground(createBackground(ResHelper.getColor(changeColor ?
          R.color.common_default_gray_color : R.color.skin_media_concrete_channel_name)));
      if (stateView != null) {
        int color = ResHelper.getColor(changeColor ?
            R.color.lottie_gray_color : R.color.skin_media_concrete_channel_name);
        stateView.setAnimColor(color);
      }
    }
  }

  /**
   * 更新播放状态动画
   *
   */
  public void updatePlayState(boolean playing) {
    // Forwards to the state view, which refreshSelection keeps hidden unless the tile is selected.
    if (stateView != null) {
      stateView.updatePlayState(playing);
    }
  }
}
