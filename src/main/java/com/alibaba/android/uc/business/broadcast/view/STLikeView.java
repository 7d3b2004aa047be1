/*
 * Shows a like icon and a formatted like count for one article that a LikeInjector supplies, and
 * keeps both in step with the article's like state. Call init(LikeInjector) only after the child
 * views iv_like and tv_like exist. It looks them up, shows the count, registers a status callback
 * with LikeManager and installs the click handler. A click sends the toggle through
 * LikeManager.toggleLike and at once flips the icon, colors and count on screen. Status reports
 * from LikeManager later arrive in updateLikeView, which also records them in LikeService's store.
 */
package com.alibaba.android.uc.business.broadcast.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.IpChange;

import unnamed.ArticleItem;
import unnamed.ArticleTracker;
import unnamed.ArticleWrapper;
import unnamed.FontUtils;
import unnamed.LikeCallback;
import unnamed.LikeManager;
import unnamed.LikeService;
import unnamed.NetworkUtils;
import unnamed.NumberFormatUtils;
import unnamed.ResourceUtils;
import unnamed.ServiceLocator;
import unnamed.ToastManager;
import unnamed.ViewClickListener;

@Keep
public class STLikeView extends LinearLayout {
    /**
     * Patch hook read at the top of each method. When it holds an IpChange, the call goes to
     * ipc$dispatch with a method descriptor and the arguments. Where a return follows, the local
     * body is skipped.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * mLikeIcon and mLike are set only by init(), and they stay null if init returns early.
     */
    private IconFontTextView mLikeIcon;
    private TextView mLike;
    private LikeInjector mInject;

    public STLikeView(Context context) {
        this(context, null);
    }

    public STLikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The injector is stored before init() runs, because init() reads mInject at once and would
     * dereference null otherwise.
     */
    public void init(LikeInjector inject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("init.(Lcom/alibaba/android/uc/business/broadcast/view/STLikeView$a;)V", new Object[]{this, inject});
            return;
        }
        this.mInject = inject;
        init();
    }

    public void initDaTA() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initDaTA.()V", new Object[]{this});
        }
    }

    /**
     * 点赞状态监听
     */
    private LikeManager.LikeStatusCallback mArticleLikeStatusCallback = new LikeManager.LikeStatusCallback() {
        private transient IpChange $ipChange;

        @Override
        public final void onLikeStatusChanged(int status) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("a.(I)V", new Object[]{this, status});
                return;
            }
            // Passes each reported status on unchanged. updateLikeView treats 1 as liked and any
            // other value as not liked.
            updateLikeView(status);
        }
    };

    /**
     * 处理不同场景点赞变化
     */
    private void updateLikeView(int status) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("updateLikeView.(I)V", new Object[]{this, status});
            return;
        }
        // The article is read again from the injector on each update, while the click handler
        // keeps the one captured in init(). A null article or item leaves the view untouched.
        final ArticleWrapper article = mInject.getArticle();
        if (article == null || article.getItem() == null) {
            return;
        }
        LikeService likeService = ServiceLocator.getService(LikeService.class);
        // The store gets the count as it is before the clamp below. With status 1 and likeCount 0,
        // the store records 0 while the view shows 1.
        likeService.getLikeStatusStore().updateLikeStatus(article.getId(), status, ((ArticleItem) article.getItem()).likeCount);

        mLikeIcon.setText(ResourceUtils.getString(status == 1 ? R.string.icon_Y_like_like2 : R.string.icon_Y_like));
        mLikeIcon.setTextColor(status == 1 ? ResourceUtils.getColor(R.color.common_default_red_color) : ResourceUtils.getColor(R.color.common_default_gray50_color));
        mLike.setTextColor(status == 1 ? ResourceUtils.getColor(R.color.common_default_red_color) : ResourceUtils.getColor(R.color.common_default_gray50_color));
        // A liked article never shows zero here: a count of 0 or below becomes 1, and that value
        // is written back to the item.
        if (status == 1 && article.getItem() != null) {
            if (((ArticleItem) article.getItem()).likeCount <= 0) {
                ((ArticleItem) article.getItem()).likeCount = 1;
            }
        }
        mLike.setText(NumberFormatUtils.formatCount(((ArticleItem) article.getItem()).likeCount));
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("init.()V", new Object[]{this});
            return;
        }
        // Returning early skips the view lookup, the callback registration and the click handler,
        // so the view stays inert and gets no status updates.
        final ArticleWrapper article = mInject.getArticle();
        if (article == null || article.getItem() == null) {
            return;
        }
        mLikeIcon = (IconFontTextView) findViewById(R.id.iv_like);
        mLike = (TextView) findViewById(R.id.tv_like);
        mLike.setText(NumberFormatUtils.formatCount(((ArticleItem) article.getItem()).likeCount));
        mLike.setTypeface(FontUtils.getTypeface("DEFAULT"));

        // Registration comes after both views are found, so this callback never reaches
        // updateLikeView with unbound views.
        LikeManager.registerLikeStatusCallback(article, mArticleLikeStatusCallback);
        //处理点赞事件
        this.setOnClickListener(new ViewClickListener() {
            private transient IpChange $ipChange;

            @Override
            public final void onViewClick(View view) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                // With no network, a click only shows a toast; nothing is sent and the screen does
                // not change.
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastManager.getInstance().show(ResourceUtils.getString(R.string.st_feeds_wemedia_error_tips_network), 0);
                    return;
                }
                // doLike is true when the icon shows the unliked glyph, meaning this click should
                // add a like.
                boolean doLike = ResourceUtils.getString(R.string.icon_Y_like).equals(mLikeIcon.getText());
                // The request goes out before the local update. Its three callbacks have no local
                // effect, so the icon and count below do not wait for the server's answer.
                LikeManager.toggleLike("from_broadcast_room", article, mInject.getSourceId(), "broadcast_room", doLike, new LikeCallback() {
                    private transient IpChange $ipChange;

                    @Override
                    public final void onInternetPraise(boolean isInternetPraise) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, isInternetPraise});
                        }
                    }

                    @Override
                    public final void onPraise(boolean isPraise) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("b.(Z)V", new Object[]{this, isPraise});
                        }
                    }

                    @Override
                    public final void onError(String code, String message) {
                        IpChange ipChange = $ipChange;
                        if (ipChange instanceof IpChange) {
                            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, code, message});
                        }
                    }
                });
                // An unbound or empty count label skips the local flip, although the request above
                // has already been sent.
                if (mLike == null || TextUtils.isEmpty(mLike.getText())) {
                    return;
                }

                //点赞
                if (ResourceUtils.getString(R.string.icon_Y_like).contentEquals(mLikeIcon.getText())) {
                    mLikeIcon.setText(ResourceUtils.getString(R.string.icon_Y_like_like2));
                    mLikeIcon.setTextColor(ResourceUtils.getColor(R.color.common_default_red_color));
                    mLike.setTextColor(ResourceUtils.getColor(R.color.common_default_red_color));
                    ((ArticleItem) article.getItem()).likeCount += 1;
                    mLike.setText(NumberFormatUtils.formatCount(((ArticleItem) article.getItem()).likeCount));
                    ArticleTracker.trackClick(article, "card_default_mdl", "like_confirm_btn");
                } else { //取消赞
                    mLikeIcon.setText(ResourceUtils.getString(R.string.icon_Y_like));
                    mLikeIcon.setTextColor(ResourceUtils.getColor(R.color.common_default_gray50_color));
                    mLike.setTextColor(ResourceUtils.getColor(R.color.common_default_gray50_color));
                    ((ArticleItem) article.getItem()).likeCount -= 1;
                    // The count is clamped at zero, so 0 minus 1 gives -1, which is reset to 0.
                    if (((ArticleItem) article.getItem()).likeCount <= 0) {
                        ((ArticleItem) article.getItem()).likeCount = 0;
                    }
                    mLike.setText(NumberFormatUtils.formatCount(((ArticleItem) article.getItem()).likeCount));
                    ArticleTracker.trackClick(article, "card_default_mdl", "like_cancel_btn");
                }
            }
        });
    }

    /**
     * Supplies the article this view shows and the source id passed to LikeManager.toggleLike. If
     * getArticle returns null, init() leaves the view inert.
     */
    public interface LikeInjector {
        ArticleWrapper getArticle();

        String getSourceId();
    }
}
