/*
 * Shows a media author as a horizontal row of an optional avatar, a single-line name and a right
 * arrow, kept hidden until author data arrives. setIsImmersiveScene must be called before anything
 * else, because it records the scene flag and builds the child views. setMediaAuthorInfo then
 * shows the row, loads the avatar and sets the name. The immersive scene drops the avatar, hides
 * the arrow, uses white text and allows a name prefix. Outside that scene, onMeasure narrows the
 * name so the whole row fits the offered width.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;

public class ImmersiveAuthorView extends LinearLayout {

    public ImmersiveAuthorView(Context context) {
        this(context, null);
    }

    public ImmersiveAuthorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveAuthorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    AvatarImageView mAuthorAvatarView;

    TextView mAuthorNameView;

    ImageView mShowMoreBtn;

    /**
     * The create methods, onMeasure and setMediaAuthorInfo all read this flag. Child presence,
     * sizes and colors are fixed when the children are created, so the flag has to be set through
     * setIsImmersiveScene before they exist.
     */
    boolean mIsImmersiveScene;

    private ImageView createArrowView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.st_feeds_arrow_right);
        // In the immersive scene the arrow is GONE but onMeasure still measures it; its width only
        // counts toward the row outside that scene.
        imageView.setVisibility(mIsImmersiveScene ? GONE : VISIBLE);
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14);
        LayoutParams layoutParams = new LayoutParams(size, size);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private AvatarImageView createAvatarView() {
        AvatarImageView iconView = new AvatarImageView(getContext());
        int size = ResHelper.getDimenInt(mIsImmersiveScene ? R.dimen.infoflow_common_dimen_28 : R.dimen.infoflow_common_dimen_32);
        LayoutParams layoutParams = new LayoutParams(size, size);
        iconView.setLayoutParams(layoutParams);
        return iconView;
    }

    private TextView createNameView() {
        // Example: a font scale of 1.5 is capped to 1.4 outside the immersive scene, so the text
        // size becomes the dimen_16 pixel value times 1.4.
        float fontScale = Math.min(FontSizeUtil.getFontScaleSize(), mIsImmersiveScene ? 1.2f : 1.4f); // 字体缩放上限：沉浸式 1.2 倍，否则 1.4 倍
        TextView nameView = new TextView(getContext());
        nameView.setTextColor(ResHelper.getColor(mIsImmersiveScene ?
                R.color.common_default_white_color : R.color.common_default_gray_color));
        // The pixel unit applies no scaling of its own, so the capped fontScale is the only
        // multiplier on the resolved dimension.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16) * fontScale);
        nameView.setMaxLines(1);
        nameView.setSingleLine();
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        Typeface typeface = TypeFaceUtil.createFZRYS(getContext());
        // If the typeface cannot be created, the view keeps its default font.
        if (null != typeface) {
            nameView.setTypeface(typeface);
        }
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ResHelper.getDimenInt(mIsImmersiveScene ? R.dimen.infoflow_common_dimen_0 : R.dimen.infoflow_common_dimen_6);

        nameView.setLayoutParams(layoutParams);
        return nameView;
    }

    private void setupViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 初始状态隐藏
        setVisibility(GONE);

        // The avatar is only added outside the immersive scene, so mAuthorAvatarView stays null
        // there; loadAuthorIcon and onMeasure both rely on that.
        if (!mIsImmersiveScene) {
            mAuthorAvatarView = createAvatarView();
            addView(mAuthorAvatarView);
        }

        mAuthorNameView = createNameView();
        addView(mAuthorNameView);

        mShowMoreBtn= createArrowView();
        addView(mShowMoreBtn);
    }

    private void loadAuthorIcon(WeMediaAuthor.AuthorIcon authorIcon) {
        // There is no avatar in the immersive scene, so icon loading is skipped.
        if (null == mAuthorAvatarView) {
            return;
        }

        // A missing icon or an empty URL falls back to the default circle drawable, which also
        // serves as the placeholder while loading and as the error image.
        if (null != authorIcon && !StringUtil.isEmpty(authorIcon.authorIconUrl)) {
            ImageKnife.with(getContext())
                    .url(authorIcon.authorIconUrl)
                    .transform(1)
                    .placeholder(R.drawable.st_immersive_default_author_circle)
                    .errorholder(R.drawable.st_immersive_default_author_circle)
                    .into(mAuthorAvatarView);
        } else {
            mAuthorAvatarView.setImageResource(R.drawable.st_immersive_default_author_circle);
        }
    }

    public AvatarImageView getAuthorAvatarView() {
        return mAuthorAvatarView;
    }

    public TextView getAuthorNameView() {
        return mAuthorNameView;
    }

    public ImageView getShowMoreBtn() {
        return mShowMoreBtn;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The avatar is skipped in the immersive scene because it was never created.
        if (!mIsImmersiveScene) {
            measureChild(mAuthorAvatarView, widthMeasureSpec, heightMeasureSpec);
        }
        measureChild(mAuthorNameView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mShowMoreBtn, widthMeasureSpec, heightMeasureSpec);

        // 非沉浸式下，头像、名称及箭头的总宽度超出可用宽度时，压缩 NameView 的宽度
        LayoutParams nameParams = (LayoutParams) mAuthorNameView.getLayoutParams();
        // Example outside the immersive scene: width 300, avatar 32, margin 6, name 250 gives
        // 32+6+250-300 = -12, and adding an arrow of 14 makes it 2. In the immersive scene the
        // excess comes from a dimension resource and the arrow is not added.
        int excessWidth = mIsImmersiveScene ? ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_0)
                : (mAuthorAvatarView.getMeasuredWidth() + nameParams.leftMargin + mAuthorNameView.getMeasuredWidth() - MeasureSpec.getSize(widthMeasureSpec));

        if (!mIsImmersiveScene) {
            excessWidth += mShowMoreBtn.getMeasuredWidth();
        }

        // The name is only ever shrunk. An EXACTLY spec fixes its width, so the END ellipsize
        // truncates the text. In the example above the name is remeasured at 248.
        if (excessWidth > 0) {
            measureChild(mAuthorNameView,
                    MeasureSpec.makeMeasureSpec(mAuthorNameView.getMeasuredWidth() - excessWidth, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }

        // The view takes its children's size, bounded by the specs; the arrow and avatar only count
        // outside the immersive scene.
        int contentWidth = nameParams.leftMargin + mAuthorNameView.getMeasuredWidth();
        int contentHeight = mAuthorNameView.getMeasuredHeight();
        if (!mIsImmersiveScene) {
            contentWidth += mAuthorAvatarView.getMeasuredWidth() + mShowMoreBtn.getMeasuredWidth();
            contentHeight = Math.max(contentHeight, Math.max(mAuthorAvatarView.getMeasuredHeight(), mShowMoreBtn.getMeasuredHeight()));
        }
        // resolveSize keeps the content size under an AT_MOST limit and takes the given size under
        // EXACTLY.
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    public void setIsImmersiveScene(boolean isImmersiveScene) {
        mIsImmersiveScene = isImmersiveScene;

        // Children are built here rather than in the constructors because their layout depends on
        // the flag.
        setupViews();
    }

    public void setMediaAuthorInfo(WeMediaAuthor weMediaAuthor) {
        // A null author leaves the view hidden, or in whatever state it was already in.
        if (null == weMediaAuthor) {
            return;
        }

        setVisibility(VISIBLE);

        loadAuthorIcon(weMediaAuthor.authorIcon);

        // An empty name is replaced by the placeholder string.
        String name = TextUtils.isEmpty(weMediaAuthor.name)
                ? ResHelper.getString(R.string.st_immersive_default_placeholder)
                : weMediaAuthor.name;

        if (mIsImmersiveScene) {
            // The prefix is only prepended in the immersive scene; for example, prefix "By " and
            // name "X" gives "By X".
            name = TextUtils.isEmpty(weMediaAuthor.namePrefix) ? name : (weMediaAuthor.namePrefix + name);
            mAuthorNameView.setText(name);
        } else {
            mAuthorNameView.setText(name);
        }
    }
}
