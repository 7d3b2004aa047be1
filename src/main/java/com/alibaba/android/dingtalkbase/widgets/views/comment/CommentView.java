/*
 * A like-and-comment bar that inflates one of two layouts (label beside the icon, or label below
 * it) and can hide either button according to mode. Tapping like updates the view at once: it
 * saves the previous count and selection, flips the selection and moves the count by one, then
 * sets processing to block further taps. A like then plays a scale animation and calls
 * likeGoodClick when it ends, while an unlike calls likeGoodCancelClick at once. The caller
 * reports the outcome through setProcessing, or resetLike, with the key given to setKey; on
 * failure they restore the saved count and icon.
 */
package com.alibaba.android.dingtalkbase.widgets.views.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;

public class CommentView extends RelativeLayout {
    private TextView likeGoodText;
    private TextView commentText;
    private IconFontTextView likeGoodIcon;
    private IconFontTextView commentIcon;

    private RelativeLayout likeGoodLayout;
    private RelativeLayout commentLayout;

    private View splitView;
    private CommentViewListener listener;

    // 是否按文案左右对称，TRUE 则 text view和icon view 是左右对齐 否则是文案在下面
    private boolean directLeftRight = true;

    // 是否显示分割线，默认不显示
    private boolean showSplit   = false;

    // 是否显示文案下面的 number 逻辑和数据还没有
    private boolean showNumber  = false;

    // 点赞数据
    private long likeGoodCount;
    // 评论数据
    private long commentCount;
    // 是否处理中
    private boolean processing;
    // 是否可以点赞
    private boolean likeGoodEnabled = true;
    // 是否已经点赞
    private boolean likeGoodSelected = false;

    /**
     * Identifies the item this view shows; setProcessing and resetLike ignore calls whose key
     * differs. TextUtils.equals treats two nulls as equal, so a view whose key was never set
     * accepts null keys.
     */
    private String key;
    /**
     * Snapshot taken on each like tap, before the change, and restored by setProcessing on failure
     * or by resetLike.
     */
    private long previousLikeGoodCount;
    private boolean previousLikeGoodSelected = false;

    // 默认是全能力
    private int mode = MODE_COMMON;
    private ColorStateList textColor;

    /**
     * Compared against the integer mode attribute; any other value, like MODE_COMMON, leaves both
     * buttons visible.
     */
    public final static int MODE_COMMON = 0;    // 点赞 + 评论
    public final static int MODE_JUST_LIKE = 1; // 只有点赞
    public final static int MODE_JUST_COMMENT = 2;  // 只有评论

    public interface CommentViewListener {
        /**
         * 点赞点击，监听，可以触发动画等等.
         */
        void likeGoodClick();

        /**
         * 评论点击，监听
         */
        void commentClick();

        /**
         * Called straight from the tap handler on unlike, with no animation, unlike likeGoodClick.
         */
        void likeGoodCancelClick();
    }

    /**
     * Tension 4 makes each scale step overshoot past its target before settling.
     */
    private final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(
            4);
    private AnimatorSet likeAnimator;

    /**
     * Built once and reused on later likes. The icon scales 1 → 1.8 → 1 on both axes in 300 ms,
     * and likeGoodClick fires only from the set's end listener, so the listener hears of a like
     * about 300 ms after the tap.
     */
    private void playLikeAnimation() {
        if (likeAnimator == null) {
            likeAnimator = new AnimatorSet();

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeGoodIcon, "scaleX", 1f, 1.8f, 1f).
                    setDuration(300);
            scaleX.setInterpolator(overshootInterpolator);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeGoodIcon, "scaleY", 1f, 1.8f, 1f).setDuration(
                    300);
            scaleY.setInterpolator(overshootInterpolator);
            scaleY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setLikeGoodSelected(true);
                }
            });

            likeAnimator.play(scaleX).with(scaleY);
            likeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.likeGoodClick();
                    }
                }
            });

        }
        // A duration on an AnimatorSet overrides the durations of its child animators.
        likeAnimator.setDuration(300);
        likeAnimator.start();
    }

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // All attributes are read before initView, because the layout choice, text colour and
        // hidden buttons depend on them. mode defaults to 0, which is MODE_COMMON.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentView);
        if (null != typedArray) {
            directLeftRight = typedArray.getBoolean(R.styleable.CommentView_directLeftRight, true);
            showSplit = typedArray.getBoolean(R.styleable.CommentView_showSplit, false);
            showNumber = typedArray.getBoolean(R.styleable.CommentView_showNumber, false);
            textColor = typedArray.getColorStateList(R.styleable.CommentView_textColor);
            mode = typedArray.getInteger(R.styleable.CommentView_mode, 0);
            typedArray.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        int layoutId = directLeftRight ?
                R.layout.layout_comment_view : R.layout.layout_comment_direct_undown;

        // With a null parent, the inflated root's own layout_ attributes are not applied; addView
        // below gives it this RelativeLayout's default params.
        View rootView = LayoutInflater.from(context).inflate(layoutId, null);
        likeGoodLayout = rootView.findViewById(R.id.rl_like_good);
        commentLayout = rootView.findViewById(R.id.rl_comment);

        likeGoodText = rootView.findViewById(R.id.tv_like_good);
        commentText = rootView.findViewById(R.id.tv_comment);

        likeGoodIcon = rootView.findViewById(R.id.iv_like_good);
        commentIcon = rootView.findViewById(R.id.iv_comment);

        splitView = rootView.findViewById(R.id.view_split);

        // The custom colour reaches only the comment label and icon; the like views keep the
        // colours from the layout.
        if (textColor != null) {
            commentText.setTextColor(textColor);
            commentIcon.setTextColor(textColor);
        }

        if (mode == MODE_JUST_LIKE) {
            commentLayout.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        } else if (mode == MODE_JUST_COMMENT) {
            likeGoodLayout.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }

        addView(rootView);

        likeGoodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // processing stays true from the first tap until setProcessing clears it, so
                // repeated taps in that window show a toast and change nothing.
                if (processing) {
                    AndTools.showToast(R.string.dt_base_click_too_frequently);
                    return;
                }
                processing = true;
                // Example: count 5, not liked. A tap saves 5/false, shows the filled icon and a
                // count of 6; setProcessing(key, false, false) later puts back 5 and the outline
                // icon.
                previousLikeGoodSelected = likeGoodSelected;
                previousLikeGoodCount = likeGoodCount;
                likeGoodSelected = !likeGoodSelected;
                if (likeGoodSelected) {
                    setLikeGoodCount(likeGoodCount + 1);
                    setLikeGoodSelected(true);
                    playLikeAnimation();
                } else {
                    // An unlike at count 0 gives -1, which setLikeGoodCount shows as the bare
                    // label.
                    setLikeGoodCount(likeGoodCount - 1);
                    setLikeGoodSelected(false);
                    if (listener != null) {
                        listener.likeGoodCancelClick();
                    }
                }
            }
        });

        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.commentClick();
                }
            }
        });
    }

    public boolean isLikeGoodEnable() {
        return likeGoodEnabled;
    }

    public boolean isProcessing() {
        return processing;
    }

    /**
     * Restores only the parts requested and leaves processing unchanged, unlike setProcessing.
     */
    public void resetLike(String key, boolean resetCount, boolean resetSelected) {
        if (!TextUtils.equals(key, this.key)) {
            return;
        }
        if (resetCount) {
            setLikeGoodCount(previousLikeGoodCount);
        }
        if (resetSelected) {
            setLikeGoodSelected(previousLikeGoodSelected);
        }
    }

    /**
     * The equality check returns early for a value already stored. On a new view commentCount
     * starts at 0, so setCommentCount(0) keeps the layout's own text. Otherwise, 0 or less shows
     * the bare label and 12 shows the label followed by "(12)".
     */
    public void setCommentCount(long comments) {
        if (this.commentCount == comments) {
            return;
        }

        this.commentCount = comments;
        if (comments <= 0) {
            commentText.setText(getContext().getString(R.string.dt_reaction_icon_comment));
        } else {
            commentText.setText(StringUtils.getAppendString(
                    getContext().getString(R.string.dt_reaction_icon_comment), "(",
                    String.valueOf(comments), ")"));
        }

    }

    public void setCommentViewListener(CommentViewListener listener) {
        this.listener = listener;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Same rules as setCommentCount, also called by the tap handler with the count plus or minus
     * one.
     */
    public void setLikeGoodCount(long likeGoodCount) {
        if (this.likeGoodCount == likeGoodCount) {
            return;
        }
        this.likeGoodCount = likeGoodCount;
        if (likeGoodCount <= 0) {
            likeGoodText.setText(getContext().getString(R.string.dt_chat_quick_message_praise));
        } else {
            likeGoodText.setText(StringUtils.getAppendString(
                    getContext().getString(R.string.dt_chat_quick_message_praise), "(",
                    String.valueOf(likeGoodCount), ")"));
        }
    }

    public void setLikeGoodEnable(boolean enable) {
        likeGoodEnabled = enable;
    }

    /**
     * Swaps only the icon-font glyph between the filled and outline strings; the count and the
     * listener are not touched.
     */
    public void setLikeGoodSelected(boolean selected) {
        likeGoodSelected = selected;

        if (selected) {
            likeGoodIcon.setText(getContext().getString(R.string.icon_likegood_fill));
        } else {
            likeGoodIcon.setText(getContext().getString(R.string.icon_likegood));
        }
    }

    /**
     * A success leaves the tapped state in place; a failure rolls back to the snapshot from the
     * last tap. Passing processing false unlocks taps again.
     */
    public void setProcessing(String key, boolean processing, boolean success) {
        if (!TextUtils.equals(key, this.key)) {
            return;
        }
        this.processing = processing;
        if (!success) {
            setLikeGoodCount(previousLikeGoodCount);
            setLikeGoodSelected(previousLikeGoodSelected);
        }
    }
}
