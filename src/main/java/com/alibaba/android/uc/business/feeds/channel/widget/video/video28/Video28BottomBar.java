/*
 * Builds a horizontal toolbar for a video card. A weighted priority area holds a recommendation op
 * mark and a site title, followed by a like button with its count, a share button and a
 * user-action button. bind fills every part from an Article and requests the like status by
 * article id. Like clicks send event 1200 to the observer, then adjust the bean's likeCount and
 * flip likeStatus locally; share clicks send event 1201. The bound article's likeCount and the
 * likeStatus field are state shared by the click handler, updateLikeState, the status callback,
 * notifyArticleLikeChanged and onThemeChanged. bind has to run with a non-null article before a
 * like click or notifyArticleLikeChanged, because both read article.getBean() without a null
 * check.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video.video28;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.PriorityLinearLayout;
import com.alibaba.android.uc.useraction.util.STUserActionUtil;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.RecoReason;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

public class Video28BottomBar extends ThemeLinearLayout {
    private final static String TAG = Video28BottomBar.class.getSimpleName();
    /**
     * Receives the like and share events and is passed to the op mark and the user action. When it
     * is null, a like click still updates the local count and glyph, but a share click does
     * nothing.
     */
    private IObserver observer;
    private OpMarkView opMarkView;
    private PriorityLinearLayout priorityLayout;
    private LinearLayout likeLayout;
    private TextView siteTitleView;
    private TextView likeCountView;
    private IconFontTextView likeIcon;
    private IconFontTextView shareIcon;
    private ImageView userActionView;

    /**
     * Assigned only by bind, and only when bind gets a non-null article.
     */
    private Article article;

    /**
     * Starts as not liked, matching the initial glyph, until the status callback or a click
     * replaces it. The click toggle works only with 0 or 1.
     */
    private int likeStatus = 0;

    /**
     * Resolved through SkinColorUtils on each state update, so a theme change or a later
     * setLikeColorRes call takes effect on the next update.
     */
    private int likeColorRes = R.color.common_default_red_color;

    private int likeTextColorRes = R.color.common_default_red_color;

    public Video28BottomBar(Context context, IObserver observer) {
        this(context, observer, false);
    }

    /**
     * Read only by bind, which hides the like area when this is true.
     */
    private boolean isLive = false;

    public Video28BottomBar(Context context, IObserver observer, boolean isLive) {
        super(context);
        this.observer = observer;
        setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        initViews();
        // Assigning this after initViews is harmless, because initViews does not read it.
        this.isLive = isLive;
    }

    private void initViews() {
        priorityLayout = new PriorityLinearLayout(getContext());
        priorityLayout.setOrientation(HORIZONTAL);
        priorityLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the priority area take the leftover width, so the like, share and
        // user-action views keep their wrapped size at the right.
        lp0.weight = 1.0f;
        addView(priorityLayout, lp0);

        opMarkView = new OpMarkView(getContext(), observer);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = ResHelper.dpToPxI(8.f);
        priorityLayout.addView(opMarkView, lp);

        siteTitleView = new TextView(getContext());
        siteTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        siteTitleView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        siteTitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        siteTitleView.setMaxLines(1);
        siteTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER_VERTICAL;
        priorityLayout.addView(siteTitleView, lp1);

        likeLayout = new LinearLayout(getContext());
        likeLayout.setOrientation(HORIZONTAL);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp2.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        addView(likeLayout, lp2);

        likeIcon = new IconFontTextView(getContext());
        likeIcon.setText(ResHelper.getString(R.string.icon_Y_like));
        likeIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
        likeIcon.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        likeLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                    return;
                }
                // 点赞
                boolean isLike = false;
                if (observer != null) {
                    EventParams eventParams = EventParams.obtain();
                    // isLike comes from the glyph now shown: it is true when the not-liked glyph
                    // is shown, so the event asks to like; it is false when the liked glyph is
                    // shown.
                    isLike = ResHelper.getString(R.string.icon_Y_like).equals(likeIcon.getText());
                    eventParams.put(EventParamsKey.DoLikeKey, isLike);
                    eventParams.put(EventParamsKey.ArticleKey, article);
                    observer.handleEvent(1200, eventParams, null);
                    eventParams.recycle();
                }
                // Tracking reads likeStatus before the flip: a status of 1 is reported as a
                // cancel, any other value as a confirm.
                FeedsTracker.trackCardClickEvent(article, "list_card_toolbar_mdl", likeStatus == 1 ? "like_cancel_btn" : "like_confirm_btn");
                // Example: count 5 with status 0 becomes 6 and the status becomes 1; count 6 with
                // status 1 becomes 5 and the status becomes 0.
                article.getBean().likeCount += likeStatus == 1 ? -1 : 1;
                likeStatus ^= 1;
                // updateLikeState also raises a liked count of 0 or less to 1 before showing it.
                updateLikeState(likeStatus);
            }
        });
        LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER_VERTICAL;
        likeLayout.addView(likeIcon, lp3);

        likeCountView = new TextView(getContext());
        likeCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        likeCountView.setMaxLines(1);
        likeCountView.setMinWidth(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_13));
        likeCountView.setEllipsize(TextUtils.TruncateAt.END);
        likeCountView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        likeCountView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        if (article != null && article.getBean() != null) {
            updateLikeCount(article.getBean().likeCount);
        }
        LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.CENTER_VERTICAL;
        lp4.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        likeLayout.addView(likeCountView, lp4);

        //share
        LinearLayout shareLayout = new LinearLayout(getContext());
        shareLayout.setOrientation(HORIZONTAL);
        LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.MATCH_PARENT);
        lp5.gravity = Gravity.CENTER_VERTICAL;
        addView(shareLayout, lp5);

        shareIcon = new IconFontTextView(getContext());
        shareIcon.setText(ResHelper.getString(R.string.icon_Y_share));
        shareIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18));
        shareIcon.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        shareLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (observer != null) {
                    EventParams eventParams = EventParams.obtain();
                    eventParams.put(EventParamsKey.ArticleKey, article);
                    eventParams.put(EventParamsKey.ShareSource, "list");
                    observer.handleEvent(1201, eventParams, null);
                    eventParams.recycle();

                    // The share tracking event is sent only when an observer exists.
                    FeedsTracker.trackCardClickEvent(article, "list_card_toolbar_mdl", "share_evoke_btn");
                }
            }
        });
        LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp6.gravity = Gravity.CENTER_VERTICAL;
        lp6.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        shareLayout.addView(shareIcon, lp6);

        // 用户行为操作按钮
        userActionView = STUserActionUtil.generateUserActionView(getContext());
        userActionView.setVisibility(View.VISIBLE);
        addView(userActionView);
    }

    /**
     * A null article is ignored, so the views keep whatever the previous bind set.
     */
    public void bind(Article article) {
        if (article != null) {
            this.article = article;
            RecoReason recoReason = ArticleUtil.getRecoReason(article, false);
            opMarkView.bind(recoReason == null ? null : recoReason.mark, true);

            siteTitleView.setVisibility(View.VISIBLE);
            // The title text changes only when site_logo exists; otherwise text from an earlier
            // bind stays until unbind clears it.
            if (article.getBean() != null && article.getBean().site_logo != null) {
                siteTitleView.setText(article.getBean().site_logo.getSiteTitle());
                siteTitleView.requestLayout();
            }

            // Exactly one child is forced to show: the op mark if binding left it visible, else
            // the site title.
            if (opMarkView.getVisibility() == View.VISIBLE) {
                priorityLayout.setForceShowChild(opMarkView);
            } else {
                priorityLayout.setForceShowChild(siteTitleView);
            }
            priorityLayout.findAndSetForceHideChild();

            // The status comes back through likeStatusCallback into updateLikeState, while the
            // next lines show the bean's count whatever the status.
            STLikeUtil.getArticleLikeStatus(article.getId(), likeStatusCallback);
            if (this.article.getBean() != null) {
                updateLikeCount(this.article.getBean().likeCount);
            }

            // Share shows only when the bean allows sharing and has a non-empty URL.
            if (article.getBean() != null && article.getBean().shareEnable && !TextUtils.isEmpty(article.getBean().getUrl())) {
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                shareIcon.setVisibility(View.GONE);
            }

            // Liking needs likeEnable on the bean and a card that is not live; the container and
            // both children are toggled together.
            if (article.getBean() != null && article.getBean().likeEnable && !isLive) {
                likeLayout.setVisibility(View.VISIBLE);
                likeCountView.setVisibility(View.VISIBLE);
                likeIcon.setVisibility(View.VISIBLE);
            } else {
                likeLayout.setVisibility(View.GONE);
                likeCountView.setVisibility(View.GONE);
                likeIcon.setVisibility(View.GONE);
            }

            boolean canShowUserActionView = STUserActionUtil.canShowUserActionView(this.article);
            userActionView.setVisibility(canShowUserActionView ? View.VISIBLE: View.GONE);
            LayoutParams layoutParams = (LayoutParams) userActionView.getLayoutParams(); // 显示时留出左间距
            // The 4dp left gap applies only while the button is shown, and drops to 0 when it is
            // hidden.
            layoutParams.leftMargin = ResHelper.dpToPxI(canShowUserActionView ? 4 : 0);
            userActionView.setLayoutParams(layoutParams);
            userActionView.setOnClickListener(new ThrottleClickListener() {

                @Override
                public void onSafeClick(View view) {
                    // The listener reads the article field at click time, so it uses the most
                    // recently bound article.
                    STUserActionUtil.executeUserAction(getContext(), Video28BottomBar.this.article, userActionView, observer);
                }
            });
        }
    }

    /**
     * Hands the fetched status straight to updateLikeState, which also sets the shown count.
     */
    private STLikeUtil.ArticleLikeStatueCallback likeStatusCallback = new STLikeUtil.ArticleLikeStatueCallback() {
        @Override
        public void onArticleLikeStatus(int status) {
            updateLikeState(status);
        }
    };

    /**
     * Writes the count given by the caller onto the bound article, then applies the status, which
     * may still raise a liked count of 0 to 1.
     */
    public void notifyArticleLikeChanged(String articleId, int likeStatus, int likeCount) {
        article.getBean().likeCount = likeCount;
        updateLikeState(likeStatus);
    }

    /**
     * A status of 1 means liked, and it selects the liked glyph and the skin colours; any other
     * value selects the plain glyph and gray. Example: status 1 with likeCount 0 stores 1 on the
     * bean and shows the formatted 1.
     */
    private void updateLikeState(int likeStatus) {
        this.likeStatus = likeStatus;

        likeIcon.setText(ResHelper.getString(likeStatus == 1 ? R.string.icon_Y_like_like2 : R.string.icon_Y_like));
        likeIcon.setTextColor(likeStatus == 1 ? SkinColorUtils.getColor(getContext(), likeColorRes) : ResHelper.getColor(R.color.common_default_gray50_color));
        likeCountView.setTextColor(likeStatus == 1 ? SkinColorUtils.getColor(getContext(), likeTextColorRes) : ResHelper.getColor(R.color.common_default_gray50_color));
        if (likeStatus == 1 && article != null && article.getBean() != null) {
            ArticleItem bean = article.getBean();
            bean.likeCount = bean.likeCount <= 0 ? 1 : bean.likeCount;
        }
        if (article != null && article.getBean() != null) {
            updateLikeCount(article.getBean().likeCount);
        }
    }

    private void updateLikeCount(int likeCount) {
        // A count of zero or below shows the st_circle_like string instead of a number.
        if (likeCount <= 0) {
            likeCountView.setText(ResHelper.getString(R.string.st_circle_like));
        } else {
            likeCountView.setText(CommonCountUtil.format(likeCount));
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Reapplies the current state so the skin colours are resolved again; this is skipped
        // before the first bind.
        if (likeIcon != null && likeCountView != null && article != null) {
            updateLikeState(likeStatus);
        }
    }

    /**
     * Takes effect on the next bind, because only bind reads isLive.
     */
    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setLikeColorRes(int likeColorRes) {
        this.likeColorRes = likeColorRes;
    }

    public void setLikeTextColorRes(int likeTextColorRes) {
        this.likeTextColorRes = likeTextColorRes;
    }

    /**
     * Clears only the title and the op mark; the like, share and user-action views keep their
     * state until the next bind.
     */
    public void unbind() {
        siteTitleView.setText("");
        opMarkView.setVisibility(View.GONE);
    }
}
