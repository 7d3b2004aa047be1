/*
 * Lays out a list cell with a right-aligned group (right image, indicator, content text) and a
 * left column holding a title, with an optional custom content view stacked under it. getLayout,
 * getStyleable and initStyleable supply the inflated layout, the attribute set (the C1T2TextCell
 * styleable) and the XML styling of title, sub title, content and right image, all applied through
 * the shared mViewHolder. onMeasure adds up the widths of the right-side views first, so the title
 * and custom content are measured against the width that is left. onLayout then places those same
 * views from the right padding inward before it places the left column. Each public setter passes
 * one value to mViewHolder for a single view id.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class C1L1LinearLayoutCell extends BaseCell {
    /**
     * Checked at the top of every non-constructor method. When AndroidInstantRuntime.support
     * accepts it for that method's key, the call goes to ipc$dispatch with this and the arguments,
     * and the method's own body is skipped; methods with a result return what ipc$dispatch
     * returns, cast to the declared type.
     */
    private static transient IpChange $ipChange;

    /**
     * Instantiates a new C 1 l 1 linear layout cell.
     *
     * @param context the context
     */
    public C1L1LinearLayoutCell(Context context) {
        super(context);
    }

    public C1L1LinearLayoutCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public C1L1LinearLayoutCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Add custom view.
     *
     * @param view   the view
     * @param params the params
     */
    public void addCustomView(View view, LinearLayout.LayoutParams params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52801")) {
            change.ipc$dispatch("52801", new Object[]{this, view, params});
            return;
        }
        // Passes the view and its LinearLayout params to mViewHolder unchanged; this method sets
        // no id, size or visibility on the view.
        mViewHolder.addView(view, params);
    }

    @Override
    protected int getLayout() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52825")) {
            return ((Integer) change.ipc$dispatch("52825", new Object[]{this})).intValue();
        }
        // The inflated layout must contain cell_right_image, cell_indicator, cell_content,
        // cell_title and cell_custom_content, because onMeasure and onLayout call methods on the
        // getView results without null checks.
        return R.layout.layout_cell_c1l1;
    }

    @Override
    protected int[] getStyleable() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52828")) {
            return ((int[]) change.ipc$dispatch("52828", new Object[]{this}));
        }
        // Attributes are read through the C1T2TextCell styleable, so every index used in
        // initStyleable must come from that same array.
        return R.styleable.C1T2TextCell;
    }

    @Override
    protected void initStyleable(TypedArray typedArray) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52830")) {
            change.ipc$dispatch("52830", new Object[]{this, typedArray});
            return;
        }
        // 文本区域
        int titleDrawableLeft =
                typedArray.getResourceId(R.styleable.C1T2TextCell_drawableLeftTitle, 0);
        int titleDrawableRight =
                typedArray.getResourceId(R.styleable.C1T2TextCell_drawableRightTitle, 0);
        // An attribute missing from the XML falls back to a default before it reaches mViewHolder:
        // 0 for drawable and image resource ids, -1.0F for sizes and true for sub title single
        // line, while TypedArray returns null for absent colors and strings; the mViewHolder
        // setters decide what those defaults mean.
        mViewHolder.setTextSize(R.id.cell_title,
                typedArray.getDimension(R.styleable.C1T2TextCell_titleSize, -1.0F));
        mViewHolder.setTextColor(R.id.cell_title,
                typedArray.getColorStateList(R.styleable.C1T2TextCell_titleColor));
        mViewHolder.setText(R.id.cell_title,
                typedArray.getString(R.styleable.C1T2TextCell_title));
        mViewHolder.setCompoundDrawables(R.id.cell_title, titleDrawableLeft, titleDrawableRight);

        // 副标题
        int SubTitleDrawableLeft =
                typedArray.getResourceId(R.styleable.C1T2TextCell_drawableLeftSubTitle, 0);
        int SubTitleDrawableRight =
                typedArray.getResourceId(R.styleable.C1T2TextCell_drawableRightSubTitle, 0);
        mViewHolder.setTextSize(R.id.cell_subTitle,
                typedArray.getDimension(R.styleable.C1T2TextCell_subTitleSize, -1.0F));
        mViewHolder.setTextColor(R.id.cell_subTitle,
                typedArray.getColorStateList(R.styleable.C1T2TextCell_subTitleColor));
        // The sub title is single line unless the XML sets subTitleSingleLine to false.
        mViewHolder.setTextViewSingleLine(R.id.cell_subTitle,
                typedArray.getBoolean(R.styleable.C1T2TextCell_subTitleSingleLine, true));
        mViewHolder.setText(R.id.cell_subTitle,
                typedArray.getString(R.styleable.C1T2TextCell_subTitle));
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, SubTitleDrawableLeft, SubTitleDrawableRight);
        // 内容区域
        int contentDrawableLeft =
                typedArray.getResourceId(R.styleable.C1T2TextCell_drawableLeftContent, 0);
        int contentDrawableRight =
                typedArray.getResourceId(R.styleable.C1T2TextCell_drawableRightContent, 0);
        mViewHolder.setTextSize(R.id.cell_content,
                typedArray.getDimension(R.styleable.C1T2TextCell_contentSize, -1.0F));
        mViewHolder.setTextColor(R.id.cell_content,
                typedArray.getColorStateList(R.styleable.C1T2TextCell_contentColor));
        mViewHolder.setText(R.id.cell_content,
                typedArray.getString(R.styleable.C1T2TextCell_content));
        mViewHolder.setCompoundDrawables
                (R.id.cell_content, contentDrawableLeft, contentDrawableRight);

        // 右侧图片
        int rightImage =
                typedArray.getResourceId(R.styleable.C1T2TextCell_rightImage, 0);
        // XML only supplies a resource id, so the URL and list view arguments that setRightImage
        // accepts are passed as null here.
        mViewHolder.setImageDrawable(R.id.cell_right_image, rightImage, null, null);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52832")) {
            change.ipc$dispatch("52832",
                    new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(left), Integer.valueOf(top),
                            Integer.valueOf(right), Integer.valueOf(bottom)});
            return;
        }

        // rightUsedSize starts at the right padding and grows by each visible right-side view's
        // width plus margins, so right - left - rightUsedSize is the x handed to layoutView.
        // Example: cell width 1080, right padding 32, right image 80 with margins, indicator 40,
        // content 200 place the image at 968, the indicator at 928 and the content at 728.
        int rightUsedSize = getPaddingRight();

        // 右侧图片
        View rightImageView = getView(R.id.cell_right_image);
        // An INVISIBLE view still takes its space and pushes the later views left.
        if (rightImageView.getVisibility() != View.GONE) {
            rightUsedSize += getMeasuredWidthWithMargins(rightImageView);
            layoutView(rightImageView,
                    right - left - rightUsedSize,
                    calculateTopCoordinate(rightImageView.getMeasuredHeight()));
        }

        // 箭头
        View indicatorView = getView(R.id.cell_indicator);
        // The indicator lands left of the right image because rightUsedSize already includes the
        // image's width.
        if (indicatorView.getVisibility() != View.GONE) {
            rightUsedSize += getMeasuredWidthWithMargins(indicatorView);
            layoutView(indicatorView,
                    right - left - rightUsedSize,
                    calculateTopCoordinate(indicatorView.getMeasuredHeight()));
        }

        // 内容
        View contentView = getView(R.id.cell_content);
        // Content is placed last in the right group, so it ends up leftmost of the three, directly
        // left of the indicator.
        if (contentView.getVisibility() != View.GONE) {
            rightUsedSize += getMeasuredWidthWithMargins(contentView);
            layoutView(contentView,
                    right - left - rightUsedSize,
                    calculateTopCoordinate(contentView.getMeasuredHeight()));
        }

        // topCoordinate is shared by the title and the custom content so that both use one
        // vertical reference.
        int topCoordinate;
        // 文本
        View titleView = getView(R.id.cell_title);
        View customContentView = getView(R.id.cell_custom_content);
        // 自定义内容可见时，标题和自定义内容作为一个整体垂直居中
        if (customContentView.getVisibility() != View.GONE) {
            // The spare height is the cell's measured height, which already includes top and
            // bottom padding, minus both views' heights with margins. It is halved with >> 1,
            // which rounds down and can go negative if the views are taller than the cell.
            // Example: 200 - 60 - 80 = 60 gives a top of 30, so the title sits at 30 and the
            // custom content at 90.
            int totalHeight = getMeasuredHeight()
                    - getMeasuredHeightWithMargins(titleView)
                    - getMeasuredHeightWithMargins(customContentView);
            topCoordinate = totalHeight >> 1;
        } else {
            // With no custom content, the title's top comes from calculateTopCoordinate on its own
            // measured height, the same way as the right-side views.
            topCoordinate = calculateTopCoordinate(titleView.getMeasuredHeight());
        }
        // topCoordinate is computed in both branches whether or not the title is visible, because
        // the custom content below still depends on it.
        if (titleView.getVisibility() != View.GONE) {
            layoutView(titleView,
                    getPaddingLeft(),
                    topCoordinate);
        }

        // The += also advances topCoordinate by the title's height with margins, which puts the
        // custom content right under the title; that height is added whatever the title's
        // visibility is.
        if (customContentView.getVisibility() != View.GONE) {
            layoutView(customContentView,
                    getPaddingLeft(),
                    topCoordinate += getMeasuredHeightWithMargins(titleView));
        }

        // The text column's x goes to setContentCoordinate; here it is always the left padding,
        // since nothing is placed left of the title in this cell.
        setContentCoordinate(getPaddingLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52846")) {
            change.ipc$dispatch("52846",
                    new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }

        // usedWidth is the width already taken when each later view is measured; it starts at 0
        // and grows with each right-side view, so the title and custom content are measured last
        // against what remains.
        int usedWidth = 0;
        int usedHeight;

        // 1.先处理居右的控件

        // 右侧图片
        Cell.Size rightImageSize = getUsedSizeByMeasure(getView(R.id.cell_right_image),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth = usedWidth + rightImageSize.getWidth();
        // usedHeight starts from the right image's height and keeps the larger of that and the
        // indicator's.
        usedHeight = rightImageSize.getHeight();

        // 箭头
        Cell.Size indicatorSize = getUsedSizeByMeasure(getView(R.id.cell_indicator),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);
        usedWidth = usedWidth + indicatorSize.getWidth();
        // The content view, measured next, adds only its width to usedWidth; its height never
        // enters usedHeight.
        usedHeight = Math.max(usedHeight, indicatorSize.getHeight());

        // 内容
        usedWidth = usedWidth + getWidthUsedByMeasure(getView(R.id.cell_content),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);


        // 2.文本
        // 根据上面的宽度，计算文本控件还有多少空间是可以用的
        int titleHeight = getHeightUsedByMeasure(getView(R.id.cell_title),
                widthMeasureSpec, usedWidth, heightMeasureSpec, 0);

        // 自定义内容位于标题下方
        int customContentHeight = getHeightUsedByMeasure(getView(R.id.cell_custom_content),
                widthMeasureSpec, usedWidth, heightMeasureSpec, titleHeight);


        // 高度取右侧控件与标题加自定义内容两者中的较大值，再加上下边距
        usedHeight = Math.max(usedHeight, titleHeight + customContentHeight)
                + getPaddingTop() + getPaddingBottom();

        // The width is always the size from widthMeasureSpec, whatever its mode. The height is the
        // larger of the right-side height and title plus custom content, plus top and bottom
        // padding. Example: right image 48, indicator 24, title 40, custom content 30 and padding
        // 16 each give max(48, 70) + 32 = 102.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), usedHeight);
    }


    /**
     * Set content.
     *
     * @param content the content
     */
    public void setContent(String content) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52855")) {
            change.ipc$dispatch("52855", new Object[]{this, content});
            return;
        }
        mViewHolder.setText(R.id.cell_content, content);
    }

    /**
     * Set content click listener.
     *
     * @param listener the click listener
     */
    public void setContentClickListener(View.OnClickListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52859")) {
            change.ipc$dispatch("52859", new Object[]{this, listener});
            return;
        }
        // Attaches the listener to the content text only, not to the whole cell.
        mViewHolder.setTextOnClickListener(R.id.cell_content, listener);
    }

    /**
     * Set content drawables.
     *
     * @param leftResId  the left drawable resource id
     * @param rightResId the right drawable resource id
     */
    public void setContentDrawables(int leftResId, int rightResId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52861")) {
            change.ipc$dispatch("52861", new Object[]{this, leftResId, rightResId});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_content, leftResId, rightResId);
    }

    /**
     * Set content style.
     *
     * @param firstStyle  the first style argument
     * @param secondStyle the second style argument
     */
    public void setContentStyle(int firstStyle, int secondStyle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52867")) {
            change.ipc$dispatch("52867", new Object[]{this, firstStyle, secondStyle});
            return;
        }
        // The two style ints go to mViewHolder.setTextViewStyle unchanged, and their meaning is
        // defined there.
        mViewHolder.setTextViewStyle(R.id.cell_content, firstStyle, secondStyle);
    }

    /**
     * Set right image.
     *
     * @param resId    the image resource id
     * @param imageUrl the image url
     * @param listView the list view
     */
    public void setRightImage(int resId, String imageUrl, AbsListView listView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52875")) {
            change.ipc$dispatch("52875", new Object[]{this, resId, imageUrl, listView});
            return;
        }
        // This is the same call initStyleable makes, but with the caller's URL and list view in
        // place of nulls.
        mViewHolder.setImageDrawable(R.id.cell_right_image, resId, imageUrl, listView);
    }

    /**
     * Set sub title.
     *
     * @param subTitle the sub title
     */
    public void setSubTitle(String subTitle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52880")) {
            change.ipc$dispatch("52880", new Object[]{this, subTitle});
            return;
        }
        mViewHolder.setText(R.id.cell_subTitle, subTitle);
    }

    /**
     * Set sub title drawables.
     *
     * @param leftResId  the left drawable resource id
     * @param rightResId the right drawable resource id
     */
    public void setSubTitleDrawables(int leftResId, int rightResId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52885")) {
            change.ipc$dispatch("52885", new Object[]{this, leftResId, rightResId});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_subTitle, leftResId, rightResId);
    }

    /**
     * Set sub title right.
     *
     * @param text the text
     */
    public void setSubTitleRight(String text) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52891")) {
            change.ipc$dispatch("52891", new Object[]{this, text});
            return;
        }
        // Targets cell_subTitle_right, a view id that initStyleable does not configure.
        mViewHolder.setText(R.id.cell_subTitle_right, text);
    }

    /**
     * Set sub title right click listener.
     *
     * @param listener the click listener
     */
    public void setSubTitleRightClickListener(View.OnClickListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52896")) {
            change.ipc$dispatch("52896", new Object[]{this, listener});
            return;
        }
        mViewHolder.setTextOnClickListener(R.id.cell_subTitle_right, listener);
    }

    /**
     * Set sub title right style.
     *
     * @param firstStyle  the first style argument
     * @param secondStyle the second style argument
     */
    public void setSubTitleRightStyle(int firstStyle, int secondStyle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52899")) {
            change.ipc$dispatch("52899", new Object[]{this, firstStyle, secondStyle});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_subTitle_right, firstStyle, secondStyle);
    }

    /**
     * Set sub title single line.
     *
     * @param singleLine whether the sub title is single line
     */
    public void setSubTitleSingleLine(boolean singleLine) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52905")) {
            change.ipc$dispatch("52905", new Object[]{this, Boolean.valueOf(singleLine)});
            return;
        }
        // Replaces the subTitleSingleLine value that initStyleable applied from XML.
        mViewHolder.setTextViewSingleLine(R.id.cell_subTitle, singleLine);
    }

    /**
     * Set sub title style.
     *
     * @param firstStyle  the first style argument
     * @param secondStyle the second style argument
     */
    public void setSubTitleStyle(int firstStyle, int secondStyle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52915")) {
            change.ipc$dispatch("52915", new Object[]{this, firstStyle, secondStyle});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_subTitle, firstStyle, secondStyle);
    }

    /**
     * Set sub title type face.
     *
     * @param typeface the typeface
     */
    public void setSubTitleTypeFace(Typeface typeface) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52923")) {
            change.ipc$dispatch("52923", new Object[]{this, typeface});
            return;
        }
        // The typeface is applied to the sub title only; title and content keep theirs.
        mViewHolder.setTextTypeFace(R.id.cell_subTitle, typeface);
    }

    /**
     * Set title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52930")) {
            change.ipc$dispatch("52930", new Object[]{this, title});
            return;
        }
        // Replaces any title read from XML in initStyleable.
        mViewHolder.setText(R.id.cell_title, title);
    }

    /**
     * Set title drawables.
     *
     * @param leftResId  the left drawable resource id
     * @param rightResId the right drawable resource id
     */
    public void setTitleDrawables(int leftResId, int rightResId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52935")) {
            change.ipc$dispatch("52935", new Object[]{this, leftResId, rightResId});
            return;
        }
        mViewHolder.setCompoundDrawables(R.id.cell_title, leftResId, rightResId);
    }

    /**
     * Set title style.
     *
     * @param firstStyle  the first style argument
     * @param secondStyle the second style argument
     */
    public void setTitleStyle(int firstStyle, int secondStyle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "52943")) {
            change.ipc$dispatch("52943", new Object[]{this, firstStyle, secondStyle});
            return;
        }
        mViewHolder.setTextViewStyle(R.id.cell_title, firstStyle, secondStyle);
    }
}
