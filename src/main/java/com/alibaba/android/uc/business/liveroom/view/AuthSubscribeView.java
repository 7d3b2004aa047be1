/*
 * Lays out a horizontal row with an author's avatar, name and follow button, bound from an
 * Article. setWeMediaAuthor is the entry point: it asks ArticleHelper for the author and hides the
 * whole row when there is none. Otherwise it fills the avatar from the author icon, the name from
 * the author, and hands the article itself to the follow button. The public setters change size,
 * color, background or callback behaviour of the child views created in initView, and they can be
 * called before or after binding.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.Px;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

/**
 * 包含 作者头像、名称、关注按钮 的 View
 *
 */
public class AuthSubscribeView extends LinearLayout {

    /**
     * Created in initView; its size can be changed later through setAuthorAvatarViewSize.
     */
    private AvatarImageView avatarView;
    private TextView nameView;
    /**
     * Receives the whole Article rather than the author, and can be told whether to call back
     * outside.
     */
    private AuthorSubscribeButton subscribeButton;


    public AuthSubscribeView(Context context) {
        super(context);
        initView();
    }

    public AuthSubscribeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AuthSubscribeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private AuthorSubscribeButton createSubscribeButton() {
        AuthorSubscribeButton button = new AuthorSubscribeButton(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A left margin spaces the button from the name, which already has its own right margin.
        layoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.dp4);
        button.setLayoutParams(layoutParams);
        return button;
    }

    private AvatarImageView createAvatarView() {
        AvatarImageView imageView = new AvatarImageView(getContext());
        // Square avatar: the same dimension is used for width and height.
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22);
        imageView.setLayoutParams(new LayoutParams(size, size));
        return imageView;
    }

    private TextView createNameView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        textView.setMaxLines(1);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT_BOLD");
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        // Zero width with weight 1 makes the name take all space left over by the avatar and
        // button. A long name is cut with an ellipsis rather than pushing the button out of the
        // row.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        int margin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        params.rightMargin = margin;
        params.leftMargin = margin;
        params.weight = 1;
        textView.setLayoutParams(params);
        return textView;
    }

    private void initView() {
        // The row stays hidden until setWeMediaAuthor finds an author.
        setVisibility(GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResHelper.getDimenInt(R.dimen.dp2);
        setPadding(padding, padding, padding, padding);

        avatarView = createAvatarView();
        addView(avatarView);

        nameView = createNameView();
        addView(nameView);

        subscribeButton = createSubscribeButton();
        addView(subscribeButton);
    }

    private void bindSubscribeButton(Article article) {
        if (subscribeButton == null) {
            return;
        }
        subscribeButton.bindMediaAuthor(article);
    }


    /**
     * The caller makes sure author is non-null; an empty or null name shows the placeholder string
     * instead, so the slot is never blank.
     */
    private void bindAuthorName(WeMediaAuthor author) {
        if (nameView == null) {
            return;
        }
        String name = TextUtils.isEmpty(author.name)
            ? ResHelper.getString(R.string.st_immersive_default_placeholder) : author.name;
        nameView.setText(name);
    }

    private void bindAuthorAvatar(WeMediaAuthor.AuthorIcon authorIcon) {
        if (avatarView == null) {
            return;
        }
        // A missing icon object or an empty URL shows the default circle right away, with no load
        // started. The same drawable is used as the placeholder and as the error image, so a
        // failed load looks the same.
        if (authorIcon == null || StringUtil.isEmpty(authorIcon.authorIconUrl)) {
            avatarView.setImageResource(R.drawable.st_immersive_default_author_circle);
        } else {
            ImageKnife.with(getContext()).url(authorIcon.authorIconUrl)
                .transform(1)
                .placeholder(R.drawable.st_immersive_default_author_circle)
                .errorholder(R.drawable.st_immersive_default_author_circle)
                .into(avatarView);
        }
    }


    /**
     * 设置作者头像大小
     */
    public void setAuthorAvatarViewSize(int size) {
        if (avatarView != null) {
            // The cast assumes LinearLayout params, which holds because the avatar is a direct
            // child of this LinearLayout. Params are reused when present, so other fields in them
            // are kept.
            LayoutParams layoutParams = (LayoutParams) avatarView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(size, size);
            } else {
                layoutParams.width = size;
                layoutParams.height = size;
            }
            // Setting the params again is what makes the new width and height apply at the next
            // layout.
            avatarView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置名称颜色
     */
    public void setAuthorNameTextColor(int color) {
        if (nameView == null) {
            return;
        }
        nameView.setTextColor(color);
    }

    /**
     * 设置名称大小
     */
    public void setAuthorNameTextSize(@Px int textSize) {
        // The size is taken as raw pixels, matching the @Px annotation.
        if (nameView != null) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * 设置关注按钮是否回调外部
     */
    public void setSubscribeCallBackEnabled(boolean enabled) {
        // Only forwards the flag; what it changes is up to AuthorSubscribeButton.
        if (subscribeButton != null) {
            subscribeButton.setSubscribeCallBackEnabled(enabled);
        }
    }

    /**
     * 设置整体背景
     */
    public void setViewBackground(int drawableRes) {
        // A value of 0 or less is ignored, so the current background stays as it is rather than
        // being cleared.
        if (drawableRes > 0) {
            setBackgroundResource(drawableRes);
        }
    }

    /**
     * 设置 Model
     */
    public void setWeMediaAuthor(Article article) {
        // When there is no author, the row is hidden and the children keep whatever they showed
        // before. Binding order does not matter, because each step touches a different child.
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        if (author == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        bindAuthorAvatar(author.authorIcon);
        bindAuthorName(author);
        bindSubscribeButton(article);
    }

}
