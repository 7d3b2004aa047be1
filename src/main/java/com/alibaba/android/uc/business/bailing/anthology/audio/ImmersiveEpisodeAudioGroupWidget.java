/*
 * A list row showing an episode group's description next to a play-action chip whose icon and
 * label follow the media player. The host list builds it, calls bindGroupItemData with an episode
 * item, and then forwards player events. onNewPlay and onResume record whether the player's
 * article is this episode, by part id. onPlayStateChange and onRelease then rewrite the item's
 * buttonStatus and re-run bindGroupItemData, which is the single place the chip is redrawn.
 */
package com.alibaba.android.uc.business.bailing.anthology.audio;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.bailing.anthology.EpisodeAnthologyBriefItem;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;

/**
 * Player state lives partly in these fields and partly in the bound item's buttonStatus, which the
 * callbacks change directly on the shared item object.
 */
public class ImmersiveEpisodeAudioGroupWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Null until bindGroupItemData runs; the player callbacks do nothing to the chip before then.
     */
    private EpisodeAnthologyBriefItem episodeItem;
    private Context context;
    private TextView descriptionView;
    private TextView actionText;
    private ImageView playIcon;
    /**
     * Set by onPlayStateChange and cleared by onRelease; nothing in this class reads it back.
     */
    private boolean playing = false;
    // whether the bound episode matches the article currently handled by the player
    private boolean isCurrentArticle;

    public ImmersiveEpisodeAudioGroupWidget(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
        // AbsListView.LayoutParams means the parent is expected to be an AbsListView; the row
        // fills the list's width and has a fixed height.
        AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_60));
        setLayoutParams(layoutParam);
        initView();
    }

    private void initView() {
        int paddingSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setPadding(paddingSize, 0, paddingSize, 0);

        descriptionView = new TextView(context);//desView
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        descriptionView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        descriptionView.setGravity(Gravity.CENTER_VERTICAL);
        descriptionView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams dLayoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 lets the description take all width the chip does not use, which pushes the
        // chip to the right edge.
        dLayoutParam.weight = 1;
        addView(descriptionView, dLayoutParam);

        LinearLayout actionContainer = new LinearLayout(context);
        LayoutParams lContainerParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lContainerParam.gravity = Gravity.CENTER_VERTICAL;
        GradientDrawable backgroudDrawable = new GradientDrawable();
        backgroudDrawable.setAlpha(ResHelper.getInteger(8, R.integer.alpha_3));
        backgroudDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroudDrawable.setColor(ResHelper.getColor(R.color.common_default_black_color));
        backgroudDrawable.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3));
        actionContainer.setBackgroundDrawable(backgroudDrawable);
        actionContainer.setOrientation(HORIZONTAL);
        actionContainer.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4));
        actionContainer.setVisibility(View.GONE);
        addView(actionContainer, lContainerParam);

        actionContainer.setOnClickListener(this);
        playIcon = new ImageView(context);//playIcon
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_card_news_play, playIcon);
        // SRC_IN keeps only the icon's shape and paints it in the red color, so both drawables set
        // later share the same tint.
        playIcon.setColorFilter(ResHelper.getColor(R.color.common_default_red_color), PorterDuff.Mode.SRC_IN);
        int imageLen = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        LinearLayout.LayoutParams iLayoutParam = new LayoutParams(imageLen, imageLen);
        iLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        actionContainer.addView(playIcon, iLayoutParam);

        actionText = new TextView(context);//actionText
        actionText.setText(ResHelper.getString(R.string.st_feeds_play_all));
        actionText.setEnableChangeFontSize(true);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        actionText.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
        actionText.setGravity(Gravity.CENTER_VERTICAL);
        actionText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams aLayoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aLayoutParam.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        aLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        actionContainer.addView(actionText, aLayoutParam);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns false when there is no item, the part id is empty, or the article or its bean is
     * missing, so an unbound row never counts as the player's article.
     */
    private boolean matchesArticle(Article article) {
        if (episodeItem == null || StringUtil.isEmptyWithNull(episodeItem.partId)) {
            return false;
        }

        if (article == null || article.getBean() == null) {
            return false;
        }

        // For example, partId "p1" against an article part id "p1" gives true; TextUtils.equals
        // also treats two nulls as equal, but the empty check above already rejects a null partId.
        return TextUtils.equals(episodeItem.partId, article.getBean().getArticlePartId());
    }


    /**
     * anthologyItem must be non-null, since its des field is read right away.
     */
    public void bindGroupItemData(EpisodeAnthologyBriefItem anthologyItem) {
        this.episodeItem = anthologyItem;
        descriptionView.setText(anthologyItem.des);
        // The default icon is set first so that the playing icon from status 1 does not remain
        // when the row is later bound with status 0 or 2.
        ImageKnifeResLoader.fillBitmapRes(R.drawable.st_feeds_card_news_play, playIcon);
        // Status 0 shows the play-all label, 2 the continue label, and 1 the playing icon with the
        // pause label; any other value keeps the previous label.
        if (anthologyItem.buttonStatus == 0) {
            actionText.setText(ResHelper.getString(R.string.st_feeds_play_all));
        } else if (anthologyItem.buttonStatus == 2) {
            actionText.setText(ResHelper.getString(R.string.st_feeds_play_continue));
        } else if (anthologyItem.buttonStatus == 1) {
            ImageKnifeResLoader.fillBitmapRes(R.drawable.st_audio_notification_icon_playing, playIcon);
            actionText.setText(ResHelper.getString(R.string.st_feeds_play_pause));
        }
    }

    //==========下面四个回调为处理列表中itemView随着MediaCenter播放状态变化===========
    public void onNewPlay(Article article) {
        // This must run before the state changes for a new article arrive, because
        // onPlayStateChange reads this flag.
        isCurrentArticle = matchesArticle(article);
    }

    public void onPlayStateChange(IState oldState, IState newState) {
        if (episodeItem == null) {
            return;
        }

        // Rows that do not hold the player's article fall back to status 0, so only the matching
        // row shows pause or continue.
        if (!isCurrentArticle) {
            playing = false;
            episodeItem.buttonStatus = 0;
            bindGroupItemData(episodeItem);
            return;
        }

        // newState must be non-null here. Initialized, Prepare and Playing count as playing; any
        // other state, such as a pause, gives status 2, the continue label.
        playing = newState.equals(PlayerStateData.PlayStatus.Initialized) ||
                newState.equals(PlayerStateData.PlayStatus.Prepare) ||
                newState.equals(PlayerStateData.PlayStatus.Playing);

        if (playing) {
            episodeItem.buttonStatus = 1;
        } else {
            episodeItem.buttonStatus = 2;
        }
        bindGroupItemData(episodeItem);
    }

    /**
     * Clears the match, so any later state change shows status 0 until onNewPlay or onResume
     * matches again.
     */
    public void onRelease() {
        isCurrentArticle = false;
        playing = false;
        if(episodeItem != null) {
            episodeItem.buttonStatus = 0;
            bindGroupItemData(episodeItem);
        }
    }

    /**
     * Same match test as onNewPlay, used to sync the flag when play resumes.
     */
    public void onResume(Article article) {
        isCurrentArticle = matchesArticle(article);
    }

    public void switchContentState(int contentState) {
        // Only the value 4 enables the label; any other value disables it.
        actionText.setEnabled(4 == contentState);
    }
}
