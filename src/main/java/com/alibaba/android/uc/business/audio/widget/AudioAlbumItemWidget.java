/*
 * Builds one list row for an album item in code: on the left, a large index number drawn over a
 * small gold badge; on the right, a column with a title area above a row of play, like and length
 * entries. The title area also holds an animation view and a listen-here flag, both hidden at
 * creation. These views, the title and the number get ids from STAudioContentAdapterConst and are
 * not kept in fields, so bindViewData only touches the three info entries. bindViewData sets play
 * and like directly, then posts a check that, after layout, keeps the length entry only if the
 * entry row fits the space left on screen.
 */
package com.alibaba.android.uc.business.audio.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.uc.business.audio.adapter.STAudioContentAdapterConst;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.dataservice.audio.album.bean.AudioAlbumItem;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class AudioAlbumItemWidget extends LinearLayout {
    /**
     * Kept for building child views; bindViewData does nothing while it is null.
     */
    private Context context;
    /**
     * The three entries are created once in initViews and start GONE. bindViewData shows or hides
     * them per item, and their order in infoContainer is play, like, length.
     */
    private AudioAlbumItemInfoWidget playInfoWidget;
    private AudioAlbumItemInfoWidget likeInfoWidget;
    private AudioAlbumItemInfoWidget lengthInfoWidget;
    private LinearLayout infoContainer;
    /**
     * The last width check posted by bindViewData, held so the next bind can cancel it before it
     * runs.
     */
    private Runnable lengthCheckTask;

    public AudioAlbumItemWidget(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        // The params are AbsListView's, matching the parent's width and wrapping the content's
        // height.
        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // context must be assigned before initViews, which reads this field to create every child
        // view.
        this.context = context;
        initViews();
    }

    /**
     * The like entry gets a 16dp right margin to separate it from the length entry that follows
     * it.
     */
    private void addLikeInfoWidget() {
        LinearLayout.LayoutParams infoWidgetLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        likeInfoWidget = new AudioAlbumItemInfoWidget(context);
        likeInfoWidget.setVisibility(View.GONE);
        infoWidgetLp.rightMargin = ResHelper.dpToPxI(16);
        infoContainer.addView(likeInfoWidget, infoWidgetLp);
    }

    /**
     * Same setup as the like entry: a 16dp right margin, hidden until bound.
     */
    private void addPlayInfoWidget() {
        LinearLayout.LayoutParams infoWidgetLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoWidgetLp.rightMargin = ResHelper.dpToPxI(16);
        playInfoWidget = new AudioAlbumItemInfoWidget(context);
        playInfoWidget.setVisibility(View.GONE);
        infoContainer.addView(playInfoWidget, infoWidgetLp);
    }

    /**
     * Builds the title area: a RelativeLayout whose fixed-width right container holds the
     * animation view and the listen-here flag, with the title filling the space to its left.
     */
    private void addListenHereLayout(LinearLayout rightLayout) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        rightLayout.addView(relativeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.RIGHT);
        rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightContainer.setId(STAudioContentAdapterConst.LOTTIE_AND_HERE_CONTAINER_VIEW_ID);
        // The right container's width comes from a dimen resource, so the title's usable width is
        // the area's width minus that amount, whatever is visible inside the container.
        RelativeLayout.LayoutParams rightContainerLp = new RelativeLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_84), ViewGroup.LayoutParams.WRAP_CONTENT);
        rightContainerLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightContainerLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rightContainer.setLayoutParams(rightContainerLp);
        relativeLayout.addView(rightContainer);

        // Added before the flag, so when both are visible the animation sits to the flag's left
        // inside the right-gravity container.
        AlbumPlayLottieView albumPlayLottieView = new AlbumPlayLottieView(context);
        albumPlayLottieView.setId(STAudioContentAdapterConst.PLAYING_LOTTIE_VIEW_ID);
        LinearLayout.LayoutParams albumPlayLottieViewLp = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
        albumPlayLottieViewLp.gravity = Gravity.RIGHT;
        albumPlayLottieViewLp.setMargins(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), 0);
        albumPlayLottieView.setLayoutParams(albumPlayLottieViewLp);
        rightContainer.addView(albumPlayLottieView);
        // lottie 默认不显示
        albumPlayLottieView.setVisibility(View.GONE);

        // A flag of fixed size holding an icon and a one-line label that ellipsizes at the end. It
        // is hidden at creation, and nothing in this class makes it visible.
        LinearLayout listenHere = new LinearLayout(context);
        {
            listenHere.setOrientation(LinearLayout.HORIZONTAL);
            listenHere.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            listenHere.setId(STAudioContentAdapterConst.LISTEN_HERE_FLAG_CONTAINER_VIEW_ID);
            listenHere.setBackground(ResHelper.getDrawable(R.drawable.album_listen_here_bg));
            LinearLayout.LayoutParams listenHereLp = new LinearLayout.LayoutParams(
                    ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_72),
                    ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
            listenHereLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            listenHere.setVisibility(View.GONE);
            listenHere.setLayoutParams(listenHereLp);
            rightContainer.addView(listenHere);

            ImageView icon = new ImageView(context);
            icon.setImageDrawable(ResHelper.getDrawable(R.drawable.album_listen_here_icon));
            LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
                    ResHelper.getDimenInt(R.dimen.common_dimen_12),
                    ResHelper.getDimenInt(R.dimen.common_dimen_12));
            iconLp.gravity = Gravity.CENTER_VERTICAL;
            iconLp.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7);
            iconLp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
            listenHere.addView(icon, iconLp);

            TextView listenHereTV = new TextView(context);
            listenHereTV.setEnableChangeFontSize(false);
            listenHereTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_11));
            listenHereTV.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
            listenHereTV.setText(ResHelper.getString(R.string.st_feeds_hearing_here));
            listenHereTV.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            listenHereTV.setMaxLines(1);
            listenHereTV.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams listenHereTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listenHereTextLp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
            listenHere.addView(listenHereTV, listenHereTextLp);
        }

        // Up to two lines, ellipsized at the end. Its left edge is the area's left edge, and the
        // LEFT_OF rule sets its right bound.
        TextView title = new TextView(context);
        {
            // 标题支持字号随系统设置改变
            title.setEnableChangeFontSize(true);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
            title.setId(STAudioContentAdapterConst.ITEM_TITLE);
            title.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2));
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // LEFT_OF resolves against the id set on rightContainer earlier, so that setId must
            // stay before this line. The rule keeps the title from running under the animation
            // view and the flag.
            titleLp.addRule(RelativeLayout.LEFT_OF, rightContainer.getId());
            titleLp.setMargins(0, 0, 0, 0);
            relativeLayout.addView(title, titleLp);
        }
    }

    /**
     * The length entry is last in the row and has no right margin.
     */
    private void addLengthInfoWidget() {
        LinearLayout.LayoutParams infoWidgetLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lengthInfoWidget = new AudioAlbumItemInfoWidget(context);
        lengthInfoWidget.setVisibility(View.GONE);
        infoContainer.addView(lengthInfoWidget, infoWidgetLp);
    }

    /**
     * Builds the row from left to right: the index block, then the right column. infoContainer and
     * the three entries must exist before bindViewData is called.
     */
    private void initViews() {
        // padding
        int paddingLeft = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        int paddingRight = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        int lineColor = ResHelper.getColor(R.color.common_default_gray50_color);
        // The value held in paddingRight is applied as bottom padding here and again below as the
        // right column's left margin. The row's own right padding is 0.
        this.setPadding(paddingLeft, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8), 0, paddingRight);

        // 序号
        int numViewWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48);
        {
            // FrameLayout draws children in the order they are added, so the badge added first
            // ends up behind the number.
            FrameLayout imageLayout = new FrameLayout(context);
            LinearLayout.LayoutParams imageLayoutLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageLayoutLp.gravity = Gravity.CENTER_VERTICAL;
            addView(imageLayout, imageLayoutLp);

            int likeDialViewWidth = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
            {
                TextView likeDialView = new TextView(context);
                // The badge has no fill color. What shows is the gold stroke with rounded corners,
                // at the alpha from ResHelper.getInteger(128, R.integer.alpha_50).
                GradientDrawable cornerGdr = new GradientDrawable();
                cornerGdr.setStroke(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7), ResHelper.getColor(R.color.common_default_gold_color));
                cornerGdr.setAlpha(ResHelper.getInteger(128, R.integer.alpha_50));
                cornerGdr.setCornerRadius(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7));
                likeDialView.setBackgroundDrawable(cornerGdr);
                likeDialView.setGravity(Gravity.CENTER_VERTICAL);
                FrameLayout.LayoutParams likeDialViewLp = new FrameLayout.LayoutParams(likeDialViewWidth, likeDialViewWidth);
                // Placed at the block's top-right corner with small top and right margins, inside
                // the number's square.
                likeDialViewLp.gravity = Gravity.RIGHT;
                likeDialViewLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
                likeDialViewLp.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
                imageLayout.addView(likeDialView, likeDialViewLp);
            }

            // The index text is centered in a fixed square and uses the FZTEYS typeface from
            // TypeFaceUtil. It ignores font-size settings, so the view's size does not depend on
            // its text.
            GradientTextView numberView = new GradientTextView(context);
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_32));
            numberView.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
            numberView.setGravity(Gravity.CENTER);
            numberView.setId(STAudioContentAdapterConst.ITEM_ID);
            numberView.setIncludeFontPadding(false);
            numberView.setTypeface(TypeFaceUtil.createFZTEYS(getContext()));
            numberView.setEnableChangeFontSize(false);
            FrameLayout.LayoutParams numberViewLp = new FrameLayout.LayoutParams(numViewWidth, numViewWidth);
            imageLayout.addView(numberView, numberViewLp);
        }

        // 右边区域
        {
            LinearLayout rightLayout = new LinearLayout(context);
            rightLayout.setOrientation(VERTICAL);
            // A vertical column: the title area goes in first, then infoContainer below it with a
            // small top margin.
            LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rightLp.gravity = Gravity.CENTER_VERTICAL;
            rightLp.leftMargin = paddingRight;
            addView(rightLayout, rightLp);

            addListenHereLayout(rightLayout);

            infoContainer = new LinearLayout(context);
            infoContainer.setOrientation(HORIZONTAL);
            LinearLayout.LayoutParams infoContainerLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            infoContainerLp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
            rightLayout.addView(infoContainer, infoContainerLp);

            // The call order sets the entries' on-screen order, and it must come after
            // infoContainer is created, because the add methods use it.
            addPlayInfoWidget();
            addLikeInfoWidget();
            addLengthInfoWidget();
        }
    }

    /**
     * listenWidth must be in pixels, because the check subtracts it from the screen width in
     * pixels. superSwitch decides whether play and like can show at all. A null item or context
     * returns before anything changes, so the row keeps the previous item's values.
     */
    public void bindViewData(AudioAlbumItem item, int listenWidth, boolean superSwitch) {
        if (item == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (lengthCheckTask != null) {
            // The pending task captured the previous item's showLength. If left queued, it could
            // run after this bind and apply that old decision to the reused length entry.
            infoContainer.removeCallbacks(lengthCheckTask);
        }

        // This is bound before the superSwitch branch, so the length entry follows playLength even
        // when play and like are hidden. For example, playLength 0 hides it and playLength 300
        // makes it visible.
        boolean showLength = item.playLength > 0;
        lengthInfoWidget.bindViewData(showLength ? item : null, AudioAlbumItemInfoWidget.ViewType.LENGTH);

        // With superSwitch false the method stops here and posts no width check, so a visible
        // length entry stays visible whatever the row's width.
        if (!superSwitch) {
            playInfoWidget.setVisibility(View.GONE);
            likeInfoWidget.setVisibility(View.GONE);
            return;
        }

        // Each entry needs both its enable flag and a positive count. For example, likeEnable true
        // with likeCount 0 still hides the like entry.
        boolean showPlay = item.playShowEnable && item.playCount > 0;
        boolean showLike = item.likeEnable && item.likeCount > 0;

        playInfoWidget.bindViewData(showPlay ? item : null, AudioAlbumItemInfoWidget.ViewType.PLAY);
        likeInfoWidget.bindViewData(showLike ? item : null, AudioAlbumItemInfoWidget.ViewType.LIKE);

        // This is posted so it runs after the next layout pass. By then infoContainer's measured
        // width includes the play and like entries just bound; measuring now would return the
        // width from the previous bind. A row with a length then shows it only if it fits; a row
        // without one keeps it hidden. For example, on a 1080px screen at density 3 with
        // listenWidth 200: 1080 - 2*48 - 200 - 36 - 42 = 706. So the length entry shows only if the container measured
        // narrower than 706px.
        lengthCheckTask = new Runnable() {
            @Override
            public void run() {
                int cardContainer_LR_Padding = ResHelper.dpToPxI(16);
                int widthOfListenHere = ResHelper.dpToPxI(14);
                int paddingLeft = ResHelper.dpToPxI(12);
                // When playLength is positive, the length entry was made visible earlier in this
                // bind, so this measured width includes it too. The test therefore asks whether
                // the whole entry row fits.
                int infoContainerWidth = infoContainer.getMeasuredWidth();
                int maxWidth = DisplayUtil.getScreenWidth() - cardContainer_LR_Padding * 2 - listenWidth - paddingLeft - widthOfListenHere;
                lengthInfoWidget.setVisibility(showLength && maxWidth > infoContainerWidth ? View.VISIBLE : View.GONE);
            }
        };
        // The task is posted and cancelled on the same view, infoContainer, which is what lets
        // removeCallbacks find it on the next bind.
        infoContainer.post(lengthCheckTask);
    }
}
