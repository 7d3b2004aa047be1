/*
 * Adapts a list of album entries into a RecyclerView with three row kinds: an album summary
 * header, a group header with a count and a play button, and numbered track rows, chosen from each
 * entry's type field. The host calls setData to supply entries, setState to set the playback
 * state, setRedirectionDataInfo to attach redirect data to the header, and registers the two click
 * listeners. Each bind method reads the shared config helper and playback state, so changes show
 * only after the rows are rebound. The header's thumbnail and disc views are kept in adapter
 * fields, which loadThumbnail and unbindThumbnail use outside binding.
 */
package com.alibaba.android.uc.business.audio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.business.audio.AudioAlbumExtraTuple;
import com.alibaba.android.uc.business.audio.widget.AlbumPlayLottieView;
import com.alibaba.android.uc.business.audio.widget.AudioAlbumBriefWidget;
import com.alibaba.android.uc.business.audio.widget.AudioAlbumGroupWidget;
import com.alibaba.android.uc.business.audio.widget.AudioAlbumItemWidget;
import com.alibaba.android.uc.business.audio.widget.AudioBriefPlayAndLikeCountWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.base.netimage.RoundBorderImageView;
import com.alibaba.android.uc.business.webmedia.widget.WmStatementWidgetHelper;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigHelper;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BaseAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.BriefAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.GroupAudioAlbumItem;
import com.alibaba.android.uc.service.dataservice.audio.album.util.AudioAlbumUtil;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 *  描述：音乐专辑内容
 */
public class STAudioAlbumRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "STAudioAlbumRVAdapter";

    /**
     * Entries in display order; position 0 is read as the summary entry by refreshRedirection, and
     * setData may replace this with null, which the count and type methods tolerate.
     */
    private List<BaseAudioAlbumItem> items = new ArrayList<>();

    /**
     * Read on every bind for the interaction switches, so changing the config affects only rows
     * bound afterwards.
     */
    @NonNull
    private AudioConfigHelper configHelper;

    /**
     * Receives the adapter position of a tapped track row, as captured when that row was bound.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Shared by the summary row's right container and the group row's right container, so one
     * handler serves both.
     */
    private View.OnClickListener clickListener;

    /**
     * Playback state from setState; the value 3 shows the selected row's animation as playing, and
     * any other value shows it as paused.
     */
    private int state = 0;

    /**
     * Set by whichever summary holder was created last, not by a bind, and used by loadThumbnail
     * and unbindThumbnail without a holder.
     */
    private RoundBorderImageView thumbnailView;
    /**
     * Last non-empty thumbnail URL seen while binding the summary; empty URLs leave it unchanged,
     * so loadThumbnail can reload it later.
     */
    private String thumbnailUrl;
    /**
     * Rebuilt on every summary bind; only the first one built is added to the container (see
     * bindBriefItem).
     */
    private View marksView;
    private Context context;

    private static final int infoflowDimen18 = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);

    /**
     * Like thumbnailView, assigned in the summary holder's constructor and toggled in
     * bindBriefItem by the entry's style.
     */
    private ImageView discView;

    /**
     * Redirect data held until entries exist; refreshRedirection copies it and extraTuple onto
     * entry 0, whether it arrives before or after setData.
     */
    private Article redirection;
    private AudioAlbumExtraTuple extraTuple;

    public STAudioAlbumRVAdapter(Context context) {
        this.context = context;
        configHelper = new AudioConfigHelper();
    }

    /**
     *  音乐专辑内容总览
     */
    class AudioBriefViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rightContainer;
        TextView titleView;
        TextView introView;
        AudioBriefPlayAndLikeCountWidget playAndLikeWidget;

        public AudioBriefViewHolder(@NonNull View itemView) {
            super(itemView);
            rightContainer = itemView.findViewById(STAudioContentAdapterConst.BRIEF_RIGHT_CONTAINER);
            titleView = itemView.findViewById(STAudioContentAdapterConst.TITLE);
            introView = itemView.findViewById(STAudioContentAdapterConst.INTRODUCTION);
            playAndLikeWidget = itemView.findViewById(STAudioContentAdapterConst.PLAY_AND_LIKE_WIDGET);
            // Writes to adapter fields rather than holder fields, so a second summary holder would
            // take these views from the first.
            thumbnailView = itemView.findViewById(STAudioContentAdapterConst.THUMBNAIL);
            discView = itemView.findViewById(STAudioContentAdapterConst.DISC);
        }
    }

    /**
     * 播放大组分组标识
     */
    class AudioGroupViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView titleView;
        LinearLayout rightContainer;
        ImageView playIconView;
        TextView playTextView;

        public AudioGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            numberView = itemView.findViewById(STAudioContentAdapterConst.GROUP_NUMBER);
            titleView = itemView.findViewById(STAudioContentAdapterConst.GROUP_TITLE);
            playIconView = itemView.findViewById(STAudioContentAdapterConst.GROUP_RIGHT_PLAY_ICON_ID);
            playTextView = itemView.findViewById(STAudioContentAdapterConst.GROUP_RIGHT_PLAY_TEXT_ID);
            rightContainer = itemView.findViewById(STAudioContentAdapterConst.GROUP_RIGHT_CONTAINER);
        }
    }

    /**
     * 大组明细内容
     */
    class AudioAlbumItemViewHolder extends RecyclerView.ViewHolder {

        TextView idView;
        TextView titleView;
        // 一起听标识容器
        LinearLayout listenHereContainer;
        // 播放动画与标识的容器
        LinearLayout lottieContainer;
        // 播放动画
        AlbumPlayLottieView playingLottieView;

        public AudioAlbumItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.idView = itemView.findViewById(STAudioContentAdapterConst.ITEM_ID);
            this.titleView = itemView.findViewById(STAudioContentAdapterConst.ITEM_TITLE);
            this.lottieContainer = itemView.findViewById(STAudioContentAdapterConst.LOTTIE_AND_HERE_CONTAINER_VIEW_ID);
            this.listenHereContainer = itemView.findViewById(STAudioContentAdapterConst.LISTEN_HERE_FLAG_CONTAINER_VIEW_ID);
            this.playingLottieView = itemView.findViewById(STAudioContentAdapterConst.PLAYING_LOTTIE_VIEW_ID);
        }
    }

    /**
     * The adapter position serves as the item id, so an id follows the position rather than the
     * entry at it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions or null entries give -1, which onCreateViewHolder turns into an
        // empty placeholder view and onBindViewHolder skips.
        if (items != null && position < items.size() && position >= 0) {
            BaseAudioAlbumItem item = items.get(position);
            if (item != null) {
                return item.type;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == STAudioContentAdapterConst.DATA_TYPE_BRIEF) {
            AudioAlbumBriefWidget briefWidget = new AudioAlbumBriefWidget(context);
            holder = new AudioBriefViewHolder(briefWidget);
        } else if (viewType == STAudioContentAdapterConst.DATA_TYPE_GROUP) {
            AudioAlbumGroupWidget groupWidget = new AudioAlbumGroupWidget(context);
            holder = new AudioGroupViewHolder(groupWidget);
        } else if (viewType == STAudioContentAdapterConst.DATA_TYPE_ITEM) {
            AudioAlbumItemWidget itemWidget = new AudioAlbumItemWidget(context);
            holder = new AudioAlbumItemViewHolder(itemWidget);
        } else {
            // Fallback holder for unknown types, so a bad type shows a blank row instead of
            // failing.
            holder = new RecyclerView.ViewHolder(new View(context)) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the entry, and each cast assumes an entry's runtime class
        // matches its type field, for example type 2 must be an AudioAlbumItem.
        int viewType = getItemViewType(position);
        if (viewType == STAudioContentAdapterConst.DATA_TYPE_BRIEF) {
            AudioBriefViewHolder viewHolder = (AudioBriefViewHolder) holder;
            BriefAudioAlbumItem brief = (BriefAudioAlbumItem) items.get(position);
            bindBriefItem(brief, viewHolder);
        } else if (viewType == STAudioContentAdapterConst.DATA_TYPE_GROUP) {
            AudioGroupViewHolder viewHolder = (AudioGroupViewHolder) holder;
            GroupAudioAlbumItem groupItem = (GroupAudioAlbumItem) items.get(position);
            bindGroupItem(groupItem, viewHolder);
        } else if (viewType == STAudioContentAdapterConst.DATA_TYPE_ITEM) {
            AudioAlbumItem item = (AudioAlbumItem) items.get(position);
            String idContent = formatItemIndex(position);
            AudioAlbumItemViewHolder viewHolder = (AudioAlbumItemViewHolder) holder;

            // The lambda captures the position at bind time; ThrottleClickListener routes taps to
            // onSafeClick, which forwards only when a listener is registered.
            holder.itemView.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            viewHolder.idView.setText(idContent);
            // Indexes of three or more digits (100 and up) get the smaller size. Both dimens
            // are applied as pixels.
            if (idContent.length() > 2) {
                viewHolder.idView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_21));
            } else {
                viewHolder.idView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32));
            }
            if (item != null) {
                // Status 1 picks red for the selected row, the read color for a row already read,
                // and gray otherwise; any other status gets the lighter gray50 whatever the
                // selection.
                int textColor = 1 == item.status ? (item.selected ? ResHelper.getColor(R.color.common_default_red_color) : ResHelper.getColor(item.isRead ? R.color.album_list_item_read_color : R.color.common_default_gray_color)) : ResHelper.getColor(R.color.common_default_gray50_color);
                viewHolder.titleView.setText(item.title);
                viewHolder.titleView.setTextColor(textColor);
                if (viewHolder.itemView instanceof AudioAlbumItemWidget) {
                    // The id text is set and sized before this, so the measured value reflects the
                    // current number and font size.
                    int layoutMargin = AudioAlbumUtil.measureText(viewHolder.idView);
                    ((AudioAlbumItemWidget) viewHolder.itemView).bindViewData(item, layoutMargin, configHelper.getConfig().audioInteractionEnable);
                    bindItemPlayState(item, viewHolder);
                }
            }
        }
    }

    /**
     * 1.第一个item，是专辑总览
     * 2.第二个item，有可能是分组标识
     * 3.如果有分组，2至n的位置，应该减1，才是list列表对应位置
     */
    private String formatItemIndex(int position) {
        String idContent = "";
        // With POSITION_OFFSET 1 and COUNT_OFFSET 2 this equals position - 1 for positions above
        // 1: position 2 gives 1, position 10 gives 9, and positions 0 and 1 give 0, which leaves
        // the text empty.
        int realNumber = position > STAudioContentAdapterConst.POSITION_OFFSET ? position - STAudioContentAdapterConst.COUNT_OFFSET + 1 : 0;

        if (realNumber > 0) {
            idContent = String.valueOf(realNumber);
            // Single digits are padded to two characters, so 1 becomes "01" and 9 becomes "09",
            // while 10 and above are shown unchanged.
            if (idContent.length() == 1) {
                idContent = "0".concat(idContent);
            }
        }
        return idContent;
    }

    private void bindBriefItem(BriefAudioAlbumItem brief, AudioBriefViewHolder briefHolder) {
        if (brief != null) {
            if (!TextUtils.isEmpty(brief.introduction)) {
                briefHolder.introView.setVisibility(View.VISIBLE);
                briefHolder.introView.setText(brief.introduction);
            } else {
                briefHolder.introView.setVisibility(View.GONE);
            }
            // Only the first thumbnail is used; an empty list keeps any URL stored earlier.
            if (!CollectionUtil.isEmpty(brief.thumbnails)) {
                setThumbnailUrl(brief.thumbnails.get(0).getUrl());
            }
            // The summary row exposes no item click; taps on its right container go to the shared
            // click listener.
            briefHolder.rightContainer.setOnClickListener(clickListener);
            if (briefHolder.playAndLikeWidget != null) {
                // 开关关闭 或者 播放次数和点赞都隐藏，隐藏组件
                if (!configHelper.getConfig().albumInteractionEnable || (!brief.audioPlayCountShowEnable && !brief.audioLikeShowEnable)) {
                    briefHolder.playAndLikeWidget.setVisibility(View.GONE);
                } else {
                    briefHolder.playAndLikeWidget.setVisibility(View.VISIBLE);
                    briefHolder.playAndLikeWidget.bindViewData(brief);
                }
            }
            if (!TextUtils.isEmpty(brief.title)) {
                briefHolder.titleView.setVisibility(View.VISIBLE);
                briefHolder.titleView.setText(brief.title);
                if (briefHolder.itemView instanceof AudioAlbumBriefWidget) {
                    ((AudioAlbumBriefWidget) briefHolder.itemView).processTitleAppendImage(brief.title);
                }
            } else {
                briefHolder.titleView.setVisibility(View.GONE);
            }
            // 赋值音乐专辑专用发文业务方标识
            OpMark regionOpMark = brief.extensionInfo == null ? null : brief.extensionInfo.regionOpMark;
            // A marks view is built on every bind and may be null; the region mark comes from
            // extensionInfo when it is present.
            marksView = WmStatementWidgetHelper.buildOwnMarksView(context, ResHelper.getColor(R.color.common_default_gray_color), regionOpMark);
            if (marksView != null) {
                marksView.setId(STAudioContentAdapterConst.STATEMENT_MARKS_VIEW);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = ResHelper.getDimenInt(R.dimen.dimen4);
                // Checking for the fixed id keeps rebinding from stacking copies, so the view
                // added first stays and later ones are dropped; index 1 places it right after the
                // container's first child.
                if (briefHolder.rightContainer.findViewById(STAudioContentAdapterConst.STATEMENT_MARKS_VIEW) == null) {
                    briefHolder.rightContainer.addView(marksView, 1, layoutParams);
                }
            }
            // Only style_type 27 shows the disc view; every other style hides it, which also
            // resets a view left visible by an earlier bind.
            if (brief.style_type == 27) {
                discView.setVisibility(View.VISIBLE);
            } else {
                discView.setVisibility(View.GONE);
            }
            // Redirect data is applied only when refreshRedirection or the entries themselves have
            // put it on this entry.
            if (briefHolder.itemView instanceof AudioAlbumBriefWidget && brief.redirection != null) {
                ((AudioAlbumBriefWidget) briefHolder.itemView).setRedirectionData(brief.redirection, brief);
            }
        }
    }

    private void bindGroupItem(GroupAudioAlbumItem groupItem, AudioGroupViewHolder groupHolder) {
        // The header count is the entry count minus the summary and group rows: 12 entries show
        // 10, and fewer than 2 entries show 0.
        int groupCount = items.size() - STAudioContentAdapterConst.COUNT_OFFSET;
        groupHolder.numberView.setText(String.valueOf(groupCount > 0 ? groupCount : 0));
        if (groupItem != null) {
            groupHolder.titleView.setText(groupItem.item_type == 52 ?
                    ResHelper.getString(R.string.st_feeds_audio_count) : ResHelper.getString(R.string.st_feeds_music_count));
        }
        groupHolder.rightContainer.setOnClickListener(clickListener);
        // The play icon is reset first so a recycled row does not keep the pause icon; only status
        // 1 replaces it below.
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_card_news_play, groupHolder.playIconView);
        // Status 0 shows "play all", 2 shows "continue", and 1 shows "pause" with the playing
        // icon.
        if (groupItem.buttonStatus == 0) {
            groupHolder.playTextView.setText(ResHelper.getString(R.string.st_feeds_play_all));
        } else if (groupItem.buttonStatus == 2) {
            groupHolder.playTextView.setText(ResHelper.getString(R.string.st_feeds_play_continue));
        } else if (groupItem.buttonStatus == 1) {
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_audio_notification_icon_playing, groupHolder.playIconView);
            groupHolder.playTextView.setText(ResHelper.getString(R.string.st_feeds_play_pause));
        }
    }

    private void bindItemPlayState(AudioAlbumItem playItem, AudioAlbumItemViewHolder viewHolder) {
        if (playItem.showListenHere) {
            if (playItem.selected) {
                viewHolder.listenHereContainer.setVisibility(View.GONE);
                viewHolder.playingLottieView.setVisibility(View.VISIBLE);
                // Selected rows hide the listen-here flag and show the animation, playing when
                // state is 3 and paused otherwise.
                viewHolder.playingLottieView.showVoiceWithState(state == 3 ? VoiceState.PLAYING : VoiceState.PAUSED);
                viewHolder.lottieContainer.setVisibility(View.VISIBLE);
            } else {
                // Unselected rows with the flag stop the animation and show only the flag, keeping
                // the container visible.
                viewHolder.playingLottieView.showVoiceWithState(VoiceState.IDLE);
                viewHolder.playingLottieView.setVisibility(View.GONE);
                viewHolder.listenHereContainer.setVisibility(View.VISIBLE);
                viewHolder.lottieContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Without the flag, the container stays visible only for the selected row, so
            // unselected rows collapse it.
            viewHolder.listenHereContainer.setVisibility(View.GONE);
            if (playItem.selected) {
                viewHolder.playingLottieView.setVisibility(View.VISIBLE);
                viewHolder.playingLottieView.showVoiceWithState(state == 3 ? VoiceState.PLAYING : VoiceState.PAUSED);
                viewHolder.lottieContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playingLottieView.showVoiceWithState(VoiceState.IDLE);
                viewHolder.playingLottieView.setVisibility(View.GONE);
                viewHolder.lottieContainer.setVisibility(View.GONE);
            }
        }
        // 既无标识又未选中时，标题右侧留出间距
        if (viewHolder.titleView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
            layoutParams.setMargins(0, 0, playItem.showListenHere || playItem.selected ? 0 : ResHelper.getDimenInt(R.dimen.dp18), 0);
            // Setting the params again makes the view apply the new right margin.
            viewHolder.titleView.setLayoutParams(layoutParams);
        }
    }

    private void setThumbnailUrl(String url) {
        // Null or empty URLs are ignored, so a summary without an image keeps the previous URL.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        thumbnailUrl = url;
        loadThumbnail();
    }

    public List<BaseAudioAlbumItem> getData() {
        // Returns the live list, so a caller's changes reach the adapter only once it is notified.
        return items;
    }

    void refreshRedirection(boolean gotoNotify) {
        // Nothing happens until both redirect data and at least one entry exist; entry 0 is taken
        // to be the summary.
        if (redirection == null || items == null || items.isEmpty()) {
            return;
        }
        BaseAudioAlbumItem brief = items.get(0);
        brief.redirection = redirection;
        brief.extraTuple = extraTuple;
        // setData passes false because a full refresh follows it, and setRedirectionDataInfo
        // passes true so only the header is redrawn.
        if (gotoNotify) {
            notifyItemChanged(0);
        }
    }

    public void loadThumbnail() {
        // Does nothing until a summary with a thumbnail has been bound.
        if (thumbnailUrl == null) {
            return;
        }
        // Loads into the view from the most recently created summary holder; unbindThumbnail
        // detaches that same view.
        Muses.with(ImageMagicianLoader.class).strategy(ImageMagicianStrategy.class)
                .load(thumbnailUrl)
                .into(thumbnailView).display();
    }

    public void setData(List<BaseAudioAlbumItem> items) {
        // The redirect is copied onto the new entries before notifying, so the header is first
        // bound with it.
        this.items = items;
        refreshRedirection(false);
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setRedirectionDataInfo(Article article, AudioAlbumExtraTuple extraTuple) {
        this.redirection = article;
        this.extraTuple = extraTuple;
        // Applied at once if entries are loaded; otherwise the next setData applies it.
        refreshRedirection(true);
    }

    public void setState(int state) {
        // Does not notify; the new state shows only when rows are rebound.
        this.state = state;
    }

    public void unbindThumbnail() {
        Muses.unBind(thumbnailView);
    }

    /**
     * Implemented by the host to handle a tapped track row's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
