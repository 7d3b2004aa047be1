/*
 * Builds and drives a horizontal bottom bar with four sections, comment, favorite, like and share,
 * inflated into a caller's LinearLayout. setup must run first, because every other method
 * dereferences the views and listener it stores. Taps on favorite, like and share all go through
 * one shared click listener to onBottomBarClick, which reports them to the BottomBarListener. The
 * comment section instead gets a per-article handler in showComment that opens the article's
 * anchor URL. The count and liked setters only take effect while their section is visible, so the
 * matching show call has to come first.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.skinmanager.common.SkinColorUtils;

public class CircleBottomBarHelper {
    /**
     * When this holds a replacement that supports a method's key, each method passes its arguments
     * to it and skips its own body.
     */
    private static transient IpChange $ipChange;
    ImageView commentIcon;
    TextView commentCount;
    ImageView favIcon;
    IconFontTextView likeIcon;
    TextView likeCount;
    IconFontTextView shareIcon;
    TextView shareCount;
    private View commentContainer;
    private Context context;
    /**
     * Last value given to setFavored. A favorite tap asks the listener for the opposite of this
     * value.
     */
    private boolean favored;
    private View favContainer;
    private View likeContainer;
    private BottomBarListener listener;
    private View shareContainer;
    /**
     * One instance is attached to the favorite, like and share containers in setup.
     * onBottomBarClick tells them apart by comparing view references.
     */
    private ThrottleClickListener clickListener = new ThrottleClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onSafeClick(View v) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "84396")) {
                ipChange.ipc$dispatch("84396", new Object[]{this, v});
                return;
            }
            CircleBottomBarHelper.this.onBottomBarClick(v);
        }
    };

    /**
     * Callback for bar taps. onFavClicked receives the requested new state, not the current one.
     */
    interface BottomBarListener {
        void onFavClicked(boolean favored);

        void onLikeClicked();

        void onShareClicked();
    }

    CircleBottomBarHelper() {
    }

    /**
     * Call this once, before any other method. The comment container gets no listener here,
     * because its click handler depends on an article and is bound in showComment.
     */
    void setup(@NonNull LinearLayout parent, @NonNull BottomBarListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84398")) {
            ipChange.ipc$dispatch("84398", new Object[]{this, parent, listener});
            return;
        }
        this.context = parent.getContext();
        // 0 is LinearLayout.HORIZONTAL, so the sections sit side by side.
        parent.setOrientation(0);
        // The layout is attached directly to parent, so the sections are looked up through
        // parent.findViewById rather than through a returned root.
        LinearLayout.inflate(this.context, R.layout.circle_bottom_bar, parent);
        this.commentContainer = parent.findViewById(R.id.comment_container);
        this.commentIcon = (ImageView) this.commentContainer.findViewById(R.id.comment_icon);
        // Gray dyed icon; setFavored(false) restores the same look for the star.
        this.commentIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_container_comment, ResHelper.getColor(R.color.common_default_gray75_color)));
        this.commentCount = (TextView) this.commentContainer.findViewById(R.id.comment_count);
        applySysTypeface(this.commentCount);
        this.favContainer = parent.findViewById(R.id.fav_container);
        this.favContainer.setOnClickListener(this.clickListener);
        this.favIcon = (ImageView) this.favContainer.findViewById(R.id.fav_icon);
        this.favIcon.setImageDrawable(DrawableUtils.getDyeDrawable(R.drawable.st_container_star, ResHelper.getColor(R.color.common_default_gray75_color)));
        applySysTypeface((TextView) this.favContainer.findViewById(R.id.fav_desc));
        this.likeContainer = parent.findViewById(R.id.like_container);
        this.likeContainer.setOnClickListener(this.clickListener);
        this.likeIcon = (IconFontTextView) this.likeContainer.findViewById(R.id.like_icon);
        this.likeCount = (TextView) this.likeContainer.findViewById(R.id.like_count);
        applySysTypeface(this.likeCount);
        this.shareContainer = parent.findViewById(R.id.share_container);
        this.shareContainer.setOnClickListener(this.clickListener);
        this.shareIcon = (IconFontTextView) this.shareContainer.findViewById(R.id.share_icon);
        this.shareCount = (TextView) this.shareContainer.findViewById(R.id.share_count);
        applySysTypeface(this.shareCount);
        this.listener = listener;
    }

    /**
     * Hiding a section with GONE also turns that section's count and liked setters into no-ops
     * until it is shown again.
     */
    void hideComment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84399")) {
            ipChange.ipc$dispatch("84399", new Object[]{this});
            return;
        }
        this.commentContainer.setVisibility(View.GONE);
    }

    void hideFav() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84400")) {
            ipChange.ipc$dispatch("84400", new Object[]{this});
            return;
        }
        this.favContainer.setVisibility(View.GONE);
    }

    void hideLike() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84401")) {
            ipChange.ipc$dispatch("84401", new Object[]{this});
            return;
        }
        this.likeContainer.setVisibility(View.GONE);
    }

    void hideShare() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84402")) {
            ipChange.ipc$dispatch("84402", new Object[]{this});
            return;
        }
        this.shareContainer.setVisibility(View.GONE);
    }

    /**
     * Matches the tapped view by identity; any view other than the three wired containers is
     * ignored. A favorite tap is only forwarded when the network is connected, and otherwise shows
     * a no-network toast instead. The favored field is not changed here, so the icon stays the
     * same until the caller confirms through setFavored. For example, with favored false a tap
     * calls onFavClicked(true).
     */
    private void onBottomBarClick(View clickView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84403")) {
            ipChange.ipc$dispatch("84403", new Object[]{this, clickView});
        } else if (clickView == this.likeContainer) {
            this.listener.onLikeClicked();
        } else if (clickView == this.shareContainer) {
            this.listener.onShareClicked();
        } else if (clickView != this.favContainer) {
        } else {
            if (NetworkUtil.isNetworkConnected()) {
                this.listener.onFavClicked(!this.favored);
                return;
            }
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
        }
    }

    /**
     * Only an article whose item type is 67 and which has a non-empty anchor URL gets a click
     * handler. In every other case the listener is cleared and the container made non-clickable,
     * so a reused container never keeps the previous article's handler.
     */
    private void bindArticleClick(final Article article, View container, final IObserver observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84404")) {
            ipChange.ipc$dispatch("84404", new Object[]{this, article, container, observer});
        } else if (article.getItem_type() != 67) {
            container.setOnClickListener(null);
            container.setClickable(false);
        } else {
            final String anchorUrl = STFeedsConfigHelper.getAnchorUrl(article, 0);
            if (StringUtil.isEmpty(anchorUrl)) {
                container.setOnClickListener(null);
                container.setClickable(false);
                return;
            }
            // The article, URL and observer are captured at bind time. A later showComment with
            // another article replaces this listener.
            container.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "84397")) {
                        ipChange.ipc$dispatch("84397", new Object[]{this, v});
                        return;
                    }
                    // Order on tap: register the immersive data sync with the observer, record the
                    // cover click, and then navigate. The bundle carries the article through the
                    // bridge under "immersive_window" and sets auto_open_comment to "1".
                    ImmersiveJumpHelper.checkAndRegisterImmersiveDataSync(anchorUrl, article, observer);
                    BailingTracker.trackBailingItemCoverClick(article);
                    Bundle h5_params = new Bundle();
                    STSchemaBridgeHelper.configBridge(h5_params, NavigationBridge.newBuilder().setData(article).build(), "immersive_window");
                    h5_params.putString("auto_open_comment", "1");
                    // Uses the tapped view's context rather than the stored one.
                    STPageNavigation.navigate(anchorUrl, v.getContext(), h5_params);
                }
            });
        }
    }

    /**
     * Gives count and label text the system default typeface.
     */
    private void applySysTypeface(TextView textView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84405")) {
            ipChange.ipc$dispatch("84405", new Object[]{this, textView});
            return;
        }
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    /**
     * Visibility is set before binding, and setCommentCount relies on that visibility to decide
     * whether to write anything.
     */
    void showComment(Article article, IObserver observer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84406")) {
            ipChange.ipc$dispatch("84406", new Object[]{this, article, observer});
            return;
        }
        this.commentContainer.setVisibility(View.VISIBLE);
        bindArticleClick(article, this.commentContainer, observer);
    }

    void showFav() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84407")) {
            ipChange.ipc$dispatch("84407", new Object[]{this});
            return;
        }
        this.favContainer.setVisibility(View.VISIBLE);
    }

    void showLike() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84408")) {
            ipChange.ipc$dispatch("84408", new Object[]{this});
            return;
        }
        this.likeContainer.setVisibility(View.VISIBLE);
    }

    void showShare() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84409")) {
            ipChange.ipc$dispatch("84409", new Object[]{this});
            return;
        }
        this.shareContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while the comment section is hidden. A count of zero or less shows the generic
     * comment label instead of a number. For example, 0 shows the label, while 1200 shows
     * CommonCountUtil.format(1200).
     */
    void setCommentCount(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84410")) {
            ipChange.ipc$dispatch("84410", new Object[]{this, Integer.valueOf(count)});
        } else if (this.commentContainer.getVisibility() == View.VISIBLE) {
            if (count <= 0) {
                this.commentCount.setText(ResHelper.getString(R.string.st_circle_comment));
            } else {
                this.commentCount.setText(CommonCountUtil.format(count));
            }
        }
    }

    /**
     * Stores the state that the next favorite tap will invert. A favored item shows the undyed
     * highlighted star, and an unfavored one shows the gray dyed star.
     */
    void setFavored(boolean favored) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84411")) {
            ipChange.ipc$dispatch("84411", new Object[]{this, Boolean.valueOf(favored)});
            return;
        }
        this.favored = favored;
        this.favIcon.setImageDrawable(favored ? ResHelper.getDrawable(R.drawable.st_container_star_bling) : DrawableUtils.getDyeDrawable(R.drawable.st_container_star, ResHelper.getColor(R.color.common_default_gray75_color)));
    }

    /**
     * Same rule as setCommentCount: skipped while hidden, and a count of zero or less shows the
     * likes label instead of a number.
     */
    void setLikeCount(int count) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84412")) {
            ipChange.ipc$dispatch("84412", new Object[]{this, Integer.valueOf(count)});
        } else if (this.likeContainer.getVisibility() == View.VISIBLE) {
            if (count <= 0) {
                this.likeCount.setText(ResHelper.getString(R.string.st_common_likes));
            } else {
                this.likeCount.setText(CommonCountUtil.format(count));
            }
        }
    }

    /**
     * Only 1 means liked; any other value, such as 0 or -1, renders as not liked. The glyph, icon
     * color and count color all switch together, and nothing happens while the like section is
     * hidden.
     */
    void setLiked(int like) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "84413")) {
            ipChange.ipc$dispatch("84413", new Object[]{this, Integer.valueOf(like)});
        } else if (this.likeContainer.getVisibility() == View.VISIBLE) {
            this.likeIcon.setText(ResHelper.getString(like == 1 ? R.string.icon_Y_like_like2 : R.string.icon_Y_like));
            this.likeIcon.setTextColor(like == 1 ? SkinColorUtils.getColor(this.context, R.color.skin_circle_bottom_bar_like_yes) : ResHelper.getColor(R.color.common_default_gray75_color));
            this.likeCount.setTextColor(like == 1 ? SkinColorUtils.getColor(this.context, R.color.skin_circle_bottom_bar_like_yes) : ResHelper.getColor(R.color.common_default_gray75_color));
        }
    }
}
