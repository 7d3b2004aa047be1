/*
 * Builds a title-bar row of a round author avatar, a single-line bold author name and an icon-only
 * follow button, and fades both this row and its parent TitleBar's background in and out.
 * setParentView must be called before playBgInAnim, playBgOutAnim or playWidgetInAnim, because
 * each reads the parent's background alpha. switchAnimState routes the four anim states to the
 * four play methods. Each play method cancels the running animation of the opposite direction and
 * reuses one AnimatorSet per direction. onMeasure shrinks only the name so the row fits, onLayout
 * widens the follow button's touch area, and detaching from the window unbinds the avatar image
 * load.
 */
package com.alibaba.android.uc.service.web.view.titlebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.android.uc.bizwidget.wemedia.WeMediaFollowButton;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.framework.ui.widget.customview.StrokeCircleImageView;
import com.alibaba.android.uc.service.web.view.ViewIdUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class TitleBarWeMediaItemView extends LinearLayout implements TitleBarAnimState {
    private final int authorNameLeftMargin;
    private TextView authorName;
    private StrokeCircleImageView authorIcon;
    private RoundedFrameLayout authorIconWrapper;
    private WeMediaFollowButton subscribeBtn;
    private final int subscribeLeftMargin;
    private final int subscribeRightMargin;

    private TitleBar parentView;
    /**
     * One lazily created set per direction and target (parent background or this view's alpha),
     * kept so the opposite method can check isStarted and cancel it.
     */
    private AnimatorSet bgOutAnim;
    private AnimatorSet widgetOutAnim;
    private AnimatorSet bgInAnim;
    private AnimatorSet widgetInAnim;

    /**
     * Reused on every changed layout to hold the enlarged hit rectangle of the follow button.
     */
    private Rect touchBounds = new Rect();

    public TitleBarWeMediaItemView(Context context) {
        super(context);
        authorNameLeftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        subscribeLeftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        subscribeRightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);

        setOrientation(LinearLayout.HORIZONTAL);
        // Children never take focus, so focus stops at the row itself.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        int authorIconSize = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        authorIconWrapper = new RoundedFrameLayout(context);
        authorIconWrapper.setId(ViewIdUtils.TITLE_BAR_WE_MEDIA_AUTHOR_ICON);
        // A radius of half the square side turns the rounded corners into a full circle around the
        // avatar.
        authorIconWrapper.setRadius(authorIconSize / 2L);
        authorIcon = new StrokeCircleImageView(context);
        authorIcon.setStrokeColor(ResHelper.getColor(R.integer.alpha_10, R.color.common_default_black_color));
        authorIcon.setStrokeWidth(ResHelper.getDimenInt(R.dimen.st_feeds_we_media_author_icon_stroke_width));
        authorIcon.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray03_color));
        authorIconWrapper.addView(authorIcon);
        authorIcon.setClickable(false);

        LayoutParams authorIconLp = new LayoutParams(authorIconSize, authorIconSize);
        authorIconLp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        authorIconLp.leftMargin = 0;
        addView(authorIconWrapper, authorIconLp);

        authorName = new TextView(context);
        authorName.setId(ViewIdUtils.TITLE_BAR_WE_MEDIA_AUTHOR_NAME);
        LayoutParams authorNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        authorNameLp.gravity = Gravity.CENTER_VERTICAL;
        authorNameLp.leftMargin = authorNameLeftMargin;
        authorName.setSingleLine();
        authorName.setEnableChangeFontSize(false);
        authorName.setEllipsize(TextUtils.TruncateAt.END);
        authorName.setClickable(false);
        authorName.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        authorName.setGravity(Gravity.CENTER_VERTICAL);
        int textSize = ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14);
        authorName.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        authorName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(authorName, authorNameLp);

        subscribeBtn = new WeMediaFollowButton(context, WeMediaFollowButton.ButtonStyle.STYLE_ICON_ONLY);
        subscribeBtn.setId(ViewIdUtils.TITLE_BAR_WE_MEDIA_SUBSCRIBE);
        subscribeBtn.setNormalBgColorId(R.color.skin_document_subscription);
        int subscribeWidth = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_subscribe_btn_with);
        int subscribeHeight = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_subscribe_btn_height);
        LayoutParams subscribeLp = new LayoutParams(subscribeWidth, subscribeHeight);
        subscribeLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        subscribeLp.leftMargin = subscribeLeftMargin;
        subscribeLp.rightMargin = subscribeRightMargin;
        addView(subscribeBtn, subscribeLp);
    }

    public TextView getAuthorName() {
        return authorName;
    }

    public RoundedFrameLayout getRoundedWrapper() {
        return authorIconWrapper;
    }

    public WeMediaFollowButton getSubscribeBtn() {
        return subscribeBtn;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the avatar image request so a load finishing after detach is not delivered to
        // this view.
        unbind();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The touch area is rebuilt only when this view's bounds change, so it follows the
        // button's position after a layout pass.
        if (changed) {
            int expandPix = ResHelper.dpToPxI(16);
            touchBounds.set(subscribeBtn.getLeft(), subscribeBtn.getTop(), subscribeBtn.getRight(), subscribeBtn.getBottom());
            // A negative inset grows the rect by 16dp on every side; for example, at 3x density a
            // button at 300..340 by 10..40 gets a hit area of 252..388 by -38..88.
            touchBounds.inset(-expandPix, -expandPix);
            // Touches on this row that land inside touchBounds are forwarded to the follow button,
            // which makes the small icon easier to hit.
            setTouchDelegate(new TouchDelegate(touchBounds, subscribeBtn));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measureChild ignores child margins, so the margins are added by hand below to get the
        // width the row really needs.
        measureChild(authorIconWrapper, widthMeasureSpec, heightMeasureSpec);
        measureChild(authorName, widthMeasureSpec, heightMeasureSpec);
        measureChild(subscribeBtn, widthMeasureSpec, heightMeasureSpec);
        int parentWidth = authorIconWrapper.getMeasuredWidth()
                + authorNameLeftMargin
                + authorName.getMeasuredWidth()
                + subscribeLeftMargin
                + subscribeBtn.getMeasuredWidth()
                + subscribeRightMargin;
        int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only the name absorbs any overflow. For example, 72 + 24 + 500 + 24 + 150 + 6 = 776
        // against a 720 spec gives a diff of 56, and the name is remeasured at exactly 444 so its
        // end gets ellipsized.
        int authorNameWidthDiff = parentWidth - parentWidthSize;
        if (authorNameWidthDiff > 0) {
            int authorNameWidth = authorName.getMeasuredWidth() - authorNameWidthDiff;
            final int widthSpec = MeasureSpec.makeMeasureSpec(authorNameWidth, MeasureSpec.EXACTLY);
            measureChild(authorName, widthSpec, heightMeasureSpec);
        }
        // The row always reports the spec sizes, not its content size.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void playBgInAnim() {
        if (bgOutAnim != null && bgOutAnim.isStarted()) {
            // Stops the fade-out so two animators don't drive the parent's backgroundColor at
            // once.
            bgOutAnim.cancel();
        }
        if (bgInAnim == null) {
            bgInAnim = new AnimatorSet();
        }
        // While the set is running, a repeated call does nothing.
        if (!bgInAnim.isStarted()) {
            // A fully opaque background (alpha 0xff) is already at the target, so no animation is
            // built.
            if (ResHelper.getBackgroundAlphaCompat(parentView.getBackground()) == 0xff) return;
            ObjectAnimator scrollAnim = ObjectAnimator.ofInt(parentView, "backgroundColor", new int[]{
                    ResHelper.getColor(R.integer.alpha_0, R.color.common_default_white_color),
                    ResHelper.getColor(R.color.common_default_white_color)});
            // ofInt alone would interpolate the packed color as a plain integer; ArgbEvaluator
            // blends each channel instead, going from the alpha_0 variant of white to white.
            scrollAnim.setEvaluator(new ArgbEvaluator());
            bgInAnim.setDuration(150);
            bgInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            bgInAnim.play(scrollAnim);
            bgInAnim.start();
        }
    }

    public void playBgOutAnim() {
        if (bgInAnim != null && bgInAnim.isStarted()) {
            bgInAnim.cancel();
        }
        if (bgOutAnim == null) {
            bgOutAnim = new AnimatorSet();
        }
        if (!bgOutAnim.isStarted()) {
            // A fully visible row is faded out together with the background, so the widgets never
            // sit on a transparent bar.
            if (getAlpha() == 1) {
                playWidgetOutAnim();
            }
            // A background with alpha 0 is already fully faded out, so nothing more is animated.
            if (ResHelper.getBackgroundAlphaCompat(parentView.getBackground()) == 0) return;
            ObjectAnimator scrollAnim = ObjectAnimator.ofInt(parentView, "backgroundColor", new int[]{
                    ResHelper.getColor(R.color.common_default_white_color),
                    ResHelper.getColor(R.integer.alpha_0, R.color.common_default_white_color)});
            scrollAnim.setEvaluator(new ArgbEvaluator());
            bgOutAnim.setDuration(150);
            bgOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            bgOutAnim.play(scrollAnim);
            bgOutAnim.start();
        }
    }

    public void playWidgetInAnim() {
        if (widgetOutAnim != null && widgetOutAnim.isStarted()) {
            // Cancelling fires the fade-out's end listener, which sets INVISIBLE, so the VISIBLE
            // call must come after this.
            widgetOutAnim.cancel();
        }
        setVisibility(VISIBLE);
        if (widgetInAnim == null) {
            widgetInAnim = new AnimatorSet();
        }
        if (!widgetInAnim.isStarted()) {
            //如果背景透明
            if (ResHelper.getBackgroundAlphaCompat(parentView.getBackground()) == 0) {
                //播放背景淡入动画
                playBgInAnim();
            }

            // Opaque means the row is already shown. Otherwise the fade always restarts from alpha
            // 0, even if a cancelled fade-out had stopped partway.
            if (getAlpha() == 1) return;
            ObjectAnimator scrollAnim = ObjectAnimator.ofFloat(this, "alpha", new float[]{0, 1});
            widgetInAnim.setDuration(150);
            widgetInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            widgetInAnim.play(scrollAnim);
            widgetInAnim.start();
        } else {
            //如果背景透明，且没有正在播放的背景淡入动画
            if (ResHelper.getBackgroundAlphaCompat(parentView.getBackground()) == 0) {
                //且没有正在播放的背景淡入动画
                if (!(bgInAnim != null && bgInAnim.isStarted())) {
                    //直接设置背景不透明
                    parentView.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
                }
            }
        }
    }

    public void playWidgetOutAnim() {
        if (widgetInAnim != null && widgetInAnim.isStarted()) {
            widgetInAnim.cancel();
        }
        if (widgetOutAnim == null) {
            widgetOutAnim = new AnimatorSet();
        }
        if (!widgetOutAnim.isStarted()) {
            if (getAlpha() == 0) return;
            ObjectAnimator scrollAnim = ObjectAnimator.ofFloat(this, "alpha", new float[]{1, 0});
            // Clears the listener added by an earlier call, so only one end listener is attached
            // each time the set is started.
            widgetOutAnim.removeAllListeners();
            widgetOutAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // INVISIBLE keeps the row's layout space but hides it and stops it from
                    // receiving touches until playWidgetInAnim sets it visible again.
                    setVisibility(INVISIBLE);
                }
            });
            widgetOutAnim.setDuration(150);
            widgetOutAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            widgetOutAnim.play(scrollAnim);
            widgetOutAnim.start();
        }
    }

    public void setAuthorIcon(String url) {
        // An empty or null url leaves the current avatar image unchanged.
        if (StringUtil.isEmpty(url)) return;
        // The image is requested at the avatar's square display size.
        int size = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_source_list_author_icon_size);
        Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .size(size, size)
                .load(url)
                .into(authorIcon)
                .display();
    }

    public void setAuthorIconClickListener(OnClickListener listener) {
        authorIconWrapper.setOnClickListener(listener);
    }

    public void setAuthorName(String authorName) {
        this.authorName.setText(authorName);
    }

    public void setAuthorNameClickListener(OnClickListener listener) {
        authorName.setOnClickListener(listener);
    }

    public void setFollowState(boolean isFollow) {
        subscribeBtn.setFollowState(isFollow);
    }

    /**
     * Must be set before any background-related animation runs.
     */
    public void setParentView(TitleBar parentView) {
        this.parentView = parentView;
    }

    public void setSubscribeBtnClickListener(OnClickListener listener) {
        subscribeBtn.setOnClickListener(listener);
    }

    @Override
    public void switchAnimState(AnimState animState, Object... params) {
        // The extra params are ignored, and any other state is a no-op.
        switch (animState) {
            case ANIM_STATE_BG_IN:
                playBgInAnim();
                break;
            case ANIM_STATE_BG_OUT:
                playBgOutAnim();
                break;
            case ANIM_STATE_WIDGET_IN:
                playWidgetInAnim();
                break;
            case ANIM_STATE_WIDGET_OUT:
                playWidgetOutAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Called on detach and callable directly when the row is recycled.
     */
    public void unbind() {
        Muses.unBind(authorIcon);
    }
}
