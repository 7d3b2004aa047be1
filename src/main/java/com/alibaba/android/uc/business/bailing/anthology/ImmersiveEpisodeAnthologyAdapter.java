/*
 * Adapts a list of episode items to row views, building either an inflated grid panel cell or a
 * code-built list row, depending on a grid flag read when each holder is created. The adapter
 * keeps the selected position, grid flag and cell size, and convert hands them to the holder's
 * bindData on every bind. In list mode bindData sets the index text, title font and colour, then
 * the play icon, the listen-here flags and the title padding, in that order, because each later
 * step reads visibility set by the one before. Holders already created keep the layout chosen when
 * they were made.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.adapter.BaseViewHolder;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.android.uc.business.bailing.util.EpisodeHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import unnamed.DebugLog;

/**
 * 沉浸式剧集选集列表adapter
 */
public class ImmersiveEpisodeAnthologyAdapter extends BaseQuickAdapter<EpisodeAnthologyVideoItem, ImmersiveEpisodeAnthologyAdapter.ImmersiveEpisodeItemViewHolder> {

    public static class ImmersiveEpisodeItemViewHolder extends BaseViewHolder {

        // 序号的默认字号，以及三位数序号使用的较小字号
        private final int indexTextSize = ResHelper.dpToPxI(32);
        /**
         * Smaller size used once the episode index reaches 100, so three digits fit where two
         * would at the default size.
         */
        private final int wideIndexTextSize = ResHelper.dpToPxI(21);

        public ImmersiveEpisodeItemViewHolder(@NonNull View view) {
            super(view);
        }

        /**
         * 设置序号文本，三位数及以上时缩小字号
         */
        private void setIndexText(BaseViewHolder holder, int episodeIndex) {
            TextView idView = findViewSafely(holder, ImmersiveEpisodeAnthologyItem.ITEM_ID);
            if (idView != null) {
                // This only ever shrinks the text; bindData resets the default size first, so a
                // recycled row that once showed 123 goes back to the default size for 42.
                boolean useWideFont = episodeIndex >= 100;
                if (useWideFont) {
                    idView.setTextSize(TypedValue.COMPLEX_UNIT_PX, wideIndexTextSize);
                }
                // Single digits get a leading zero, for example 7 becomes "07", 42 stays "42" and
                // 123 stays "123".
                String content = episodeIndex < 10 ? "0" + episodeIndex : String.valueOf(episodeIndex);
                idView.setText(content);
            }
        }

        /**
         * 更新"听到这里"标识的显示状态
         *
         * @param playIcon        播放图标的view
         * @param listenHereFlag  是否有选中项
         * @param immersiveVideoItem 视频item
         */
        private void updateListenHereVisibility(View playIcon,boolean listenHereFlag,EpisodeAnthologyVideoItem immersiveVideoItem) {
            // Reads the play icon's visibility, so updatePlayingIcon must run first.
            View lottieAndHereContainerView = findViewSafely(this, ImmersiveEpisodeAnthologyItem.LOTTIE_AND_HERE_CONTAINER_VIEW_ID);
            View listenHereFlagContainerView = findViewSafely(this, ImmersiveEpisodeAnthologyItem.LISTEN_HERE_FLAG_CONTAINER_VIEW_ID);
            if (lottieAndHereContainerView != null && listenHereFlagContainerView != null) {
                boolean isPlaying = playIcon != null && playIcon.getVisibility() == View.VISIBLE;
                // With listen-here on, the flag shows unless this row is playing, and the lottie
                // container hides only when some item is selected and this row is not playing.
                // With it off, the flag hides and the container follows the play icon.
                if (immersiveVideoItem.showListenHere){
                    listenHereFlagContainerView.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
                    lottieAndHereContainerView.setVisibility(listenHereFlag && !isPlaying ? View.GONE : View.VISIBLE);
                } else {
                    listenHereFlagContainerView.setVisibility(View.GONE);
                    lottieAndHereContainerView.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
                }
            }
        }

        private <T extends View> T findViewSafely(@NonNull BaseViewHolder holder, @IdRes int viewId) {
            try {
                // Any exception from the lookup is logged and turned into null, so every caller
                // null-checks the result.
                return holder.getView(viewId);
            } catch (Exception e) {
                DebugLog.log("ImmersiveEpisodeAnthologyAdapter 获取view为null " + e.getMessage());
            }
            return null;
        }

        // 测量文本占用宽度
        private  int measureTextWidth(TextView idView) {
            // Gives 0 when there is no view or paint, so the item view still gets a width to bind
            // with.
            if (idView == null) {
                return 0;
            } else if (idView.getPaint() == null) {
                return 0;
            }
            Paint paint = idView.getPaint();
            String string = idView.getText().toString();
            // Measures the current text with the view's own paint, so the text and size must
            // already be set; the fraction is dropped.
            return (int) paint.measureText(string);
        }

        /**
         * 更新播放图标
         *
         * @param isSelectedItem    是否选中的item
         * @param isInPanelPosition 是否网格面板形态
         * @param immersiveVideoItem        视频item
         * @return 播放图标的view
         */
        private View updatePlayingIcon(boolean isSelectedItem, boolean isInPanelPosition, @NonNull EpisodeAnthologyVideoItem immersiveVideoItem) {
            // The panel cell and the list row use different icon ids.
            STLottieAnimationView playIconView = findViewSafely(this, isInPanelPosition ? R.id.panel_item_play_icon :
									ImmersiveEpisodeAnthologyItem.PLAYING_LOTTIE_VIEW_ID);
            if (playIconView != null) {
                // Shown only for the selected, not completed item; it loops while playing and
                // holds its frame while paused. Other rows cancel the animation so a hidden icon
                // does not keep running.
                if (isSelectedItem && !EpisodeHelper.isCompleted(immersiveVideoItem.articleItem)) {
                    if (EpisodeHelper.isPlaying(immersiveVideoItem.articleItem)){
	                    playIconView.loop(true);
                        playIconView.playAnimation();
                    }else {
	                    playIconView.pauseAnimation();
                    }
                    playIconView.setVisibility(View.VISIBLE);
                } else {
                    playIconView.cancelAnimation();
                    playIconView.setVisibility(View.GONE);
                }
                View titleNum = findViewSafely(this, R.id.panel_item_title_num);
                // In panel form the number and the icon share a spot, so the number hides while
                // the icon shows.
                if (isInPanelPosition && titleNum != null) {
                    titleNum.setVisibility(playIconView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
            return playIconView;
        }

        /**
         * 更新标题的Padding
         */
        private void updateTitlePadding() {
	        View lottieAndHereContainerView = findViewSafely(this, ImmersiveEpisodeAnthologyItem.LOTTIE_AND_HERE_CONTAINER_VIEW_ID);
	        View titleView = findViewSafely(this, ImmersiveEpisodeAnthologyItem.ITEM_TITLE);
	        int originalPadding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
            // Right padding is 12 when the lottie/listen-here container is visible and 20
            // otherwise, so this must run after updateListenHereVisibility.
            if (lottieAndHereContainerView != null && lottieAndHereContainerView.getVisibility() == View.VISIBLE) {
	            titleView.setPadding(0, originalPadding,  ResHelper.getDimenInt(R.dimen.common_dimen_12), originalPadding);
            } else {
	            titleView.setPadding(0, originalPadding,  ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20), originalPadding);
            }
        }

        /**
         * 设置item数据
         *
         * @param immersiveVideoItem 视频item
         * @param panel      是否网格面板形态的item
         * @param selected   是否选中item
         * @param listenHereFlag 是否有选中项
         * @param itemSize   网格面板形态下item的宽高
         */
        public void bindData(EpisodeAnthologyVideoItem immersiveVideoItem, boolean panel, boolean selected,
                             boolean listenHereFlag, int itemSize) {
            // A null item leaves the row showing whatever it was last bound with.
            if (immersiveVideoItem == null) {
                return;
            }

            if (panel) {
                // Panel cells show the plain index without zero padding, in the system default
                // typeface.
                @IdRes int num = R.id.panel_item_title_num;
                setTextFont(num, TypeFaceUtil.getSysTypeface("DEFAULT"));
                setText(num, String.valueOf(immersiveVideoItem.subsetIndex));

                View panelNum = findViewSafely(this, num);
                if (panelNum != null) {
                    panelNum.setSelected(selected);
                }
                // The cell is made square, itemSize on each side.
                FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(itemSize, itemSize);
                setFrameLayoutParams(R.id.panel_item, panelParams);
                // Selected state is set on both the number and the whole cell so their selectors
                // match.
                itemView.setSelected(selected);

            } else {
                @IdRes int item_id = ImmersiveEpisodeAnthologyItem.ITEM_ID;
                // Restores the default index size before setIndexText, which can only shrink it.
                setTextSize(item_id, TypedValue.COMPLEX_UNIT_PX, indexTextSize);
                setIndexText(this, immersiveVideoItem.subsetIndex);

                @IdRes int item_title = ImmersiveEpisodeAnthologyItem.ITEM_TITLE;
                setTextFont(item_title, TypeFaceUtil.createFZRYS(itemView.getContext()));
                setText(item_title, immersiveVideoItem.title);

                TextView titleView = findViewSafely(this,item_title);
                // This changes the shared model item, so a row keeps its read colour after
                // selection moves away.
                if (!immersiveVideoItem.isRead && selected) {
                    // 选中即视为已读
                    immersiveVideoItem.isRead = true;
                }
                if (titleView != null) {
                    // Red when selected, otherwise the read colour or gray.
                    int titleColor = selected ? ResHelper.getColor(R.color.common_default_red_color) :
                            ResHelper.getColor(immersiveVideoItem.isRead ? R.color.album_list_item_read_color : R.color.common_default_gray_color);
                    titleView.setTextColor(titleColor);
                }

                if (itemView instanceof ImmersiveEpisodeAnthologyItem) {
                    // Measured after setIndexText so the width matches the final text and size.
                    int measureWidth = measureTextWidth(
                            findViewSafely(this,ImmersiveEpisodeAnthologyItem.ITEM_ID));
                    ((ImmersiveEpisodeAnthologyItem) itemView).bindViewData(immersiveVideoItem,measureWidth,true);
                }

                // The order matters: icon visibility feeds the listen-here state, which feeds the
                // title padding.
                View playIconView = updatePlayingIcon(selected, false, immersiveVideoItem);
                updateListenHereVisibility(playIconView, listenHereFlag, immersiveVideoItem);
                updateTitlePadding();
            }
        }
    }

    /**
     * Read when holders are created and on each bind.
     */
    private boolean useGridModel;
    private int itemWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_58);
    /**
     * Starts at 1; -1 means nothing is selected.
     */
    private int selectedPosition = 1;

    public ImmersiveEpisodeAnthologyAdapter() {
        // Layout id 0 and no data, because onCreateViewHolder builds the views itself.
        super(0, null);
    }



    @Override
    public int getItemViewType(int position) {
        // Each item supplies its own view type; a missing item gives type 0.
        EpisodeAnthologyVideoItem item = getItem(position);
        if (item != null) {
            return item.getTypeItem();
        }
        return 0;
    }

    /**
     * 设置当前的item位置
     */
    public void setCurrentSelected(int selectedPos) {
        // Both the old and the new row are rebound, so the highlight moves. With -1 only the old
        // row is refreshed.
        int oldPosition = selectedPosition;
        selectedPosition = selectedPos;
        if (selectedPos == -1) {
            notifyItemChanged(oldPosition);
        } else {
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * 设置item的宽度
     */
    public void setItemWidth(int width) {
        // Does not notify; the new size applies on the next bind.
        itemWidth = width;
    }

    /**
     * 设置是否使用网格模式
     */
    public void setUseGridModel(boolean use) {
        // Does not notify; holders created earlier keep their layout.
        useGridModel = use;
    }

    @Override
    protected void convert(@NonNull ImmersiveEpisodeItemViewHolder holder, EpisodeAnthologyVideoItem item, int position) {
        // Selection compares against the holder's adapter position. Example: with selectedPosition
        // 3, only the row at 3 is selected, and every row gets listenHereFlag true since 3 is not
        // -1.
        holder.bindData(item, useGridModel, selectedPosition == holder.getAdapterPosition(), selectedPosition != -1, itemWidth);
    }

    @NonNull
    @Override
    public ImmersiveEpisodeItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view ;
        if (useGridModel) {
            // Grid mode inflates the panel layout, whose ids the panel branch of bindData uses.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_immersive_recommend_list_panel, parent, false);
        } else {
            // List mode builds the custom item view in code, which lets bindData call bindViewData
            // on it.
            view = new ImmersiveEpisodeAnthologyItem(parent.getContext());
        }
        ImmersiveEpisodeItemViewHolder holder = new ImmersiveEpisodeItemViewHolder(view);
        // Item clicks are wired through the base adapter once per holder, not on each bind.
        bindViewClickListener(holder);
        return holder;
    }

}
