/*
 * Builds a settings-style list row entirely in code: a vertical stack of a top divider, a
 * RelativeLayout content row and a bottom divider. The content row holds a left icon, the item
 * text, a right arrow, three badges (dot, number and "new") placed just left of the arrow, and a
 * single-line hint. Pixel sizes are computed once into static fields by initDimensions and shared
 * by every instance. Each constructor runs init, which creates all children, hides the badges and
 * hint, and then applies any XML attributes. The public setters then change text, icons,
 * visibility and which dividers show.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

/**
 * 在单个ListView Item中，复用Android自带的设置界面的二级结构
 */
public class SingleItemView extends LinearLayout {

    /**
     * 左右间隔
     */
    private  static int horizontalPadding = -1;

    /**
     * 字号
     */
    private static  float textSize = -1;

    /**
     * 上下间距
     */
    private static  int verticalPadding = -1;

    /**
     * 图标大小
     */
    private static  int iconSize = -1;

    /**
     * 线高
     */
    private static  int dividerHeight = -1;

    /**
     * 提示视图与箭头之间的间距
     */
    private static  int arrowMargin = -1;

    /**
     * When true, init uses View.setBackground, which exists from API level 16; otherwise it falls
     * back to the older setBackgroundDrawable.
     */
    private static boolean apiCompatible = AndTools.isCompatibleApiLevel(16);

    /**
     * Maps the itemPositionType attribute value to a constant by index. The order matches
     * nativeInt, so a value of 2 selects BOTTOM, and init ignores values outside 0..4.
     */
    private static final PositionType[] positionTypes = {PositionType.TOP, PositionType.MIDDLE,
            PositionType.BOTTOM, PositionType.SINGLE, PositionType.SINGLE_NO_DIVIDER};
    /**
     * 颗粒度
     */
    private static float density = -1;

    /**
     * New Badge
     */
    private TextView newBadgeView;

    /**
     * 圆点提示Badge
     */
    private ImageView dotNoticeView;

    /**
     * 带数字的提示Badge
     */
    private TextView numberNoticeView;

    /**
     * Badge paddings in pixels, filled lazily from density by createNewBadgeView and
     * createNumberNoticeView; -1 marks them as not yet computed.
     */
    private static int newBadgePadding = -1;
    private static int numberNoticePadding = -1;
    private static int newBadgePaddingBottom = -1;

    /**
     * Gap in pixels between the item text and the hint, set by initDimensions.
     */
    private static int hintLeftMargin = -1;

    public enum PositionType {
        TOP(0), MIDDLE(1), BOTTOM(2), SINGLE(3), SINGLE_NO_DIVIDER(4);

        /**
         * Equals the constant's index in positionTypes; init selects a constant by array index,
         * not by reading this field.
         */
        final int nativeInt;

        PositionType(int ni) {
            nativeInt = ni;
        }
    }

    /**
     * Fills the shared static sizes from the given context's resources. Because init uses
     * dividerHeight as its "already computed" flag, later instances reuse the values from the
     * first context. textSize holds a pixel size, which is why the text views apply it with
     * COMPLEX_UNIT_PX.
     */
    private void initDimensions(Context ctx) {
        final Resources res = ctx.getResources();
        dividerHeight = res.getDimensionPixelSize(R.dimen.common_listview_divider_height);
        textSize = res.getDimensionPixelSize(R.dimen.text_size_16);
        verticalPadding = AndTools.dp2px(ctx, 15);
        horizontalPadding = AndTools.dp2px(ctx, 12);
        iconSize = AndTools.dp2px(ctx, 25);
        arrowMargin = AndTools.dp2px(ctx, 8);
        hintLeftMargin=AndTools.dp2px(ctx, 4);
        density = res.getDisplayMetrics().density;
    }

    @SuppressLint("NewApi")
    public SingleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor ends in init, so each instance gets the same child tree however it is
        // created.
        init(context, attrs);
    }

    /**
     * Reflects only calls to setNewBadgeViewVisibility; the badge starts GONE.
     */
    public int getNewBageViewVisibility(){
        return  newBadgeView.getVisibility();
    }

    /**
     * Looks up the arrow by the id init assigned to it and, besides changing the image, caps its
     * maximum size at 10 pixels in each direction.
     */
    public void setArrowImageResource(int resId) {
        ImageView arrowView = (ImageView)findViewById(R.id.iv_arrow);
        arrowView.setImageResource(resId);
        arrowView.setMaxHeight(10);
        arrowView.setMaxWidth(10);
    }


    /**
     * Uses the same lookup as setArrowImageResource but leaves the size limits untouched, and does
     * nothing if no arrow is found.
     */
    public void setArrowImageResourceWithOutSizeChange(int resId){
        ImageView arrowView = (ImageView)findViewById(R.id.iv_arrow);
        if(arrowView != null){
            arrowView.setImageResource(resId);
        }
    }


    /**
     * resSize is in pixels and replaces the arrow's WRAP_CONTENT width and height with a fixed
     * square. setLayoutParams is what makes the new size take effect in layout.
     */
    public void setArrowImageSize(int resSize) {
        ImageView arrowView = (ImageView)findViewById(R.id.iv_arrow);
        if (arrowView != null) {
            ViewGroup.LayoutParams lp = arrowView.getLayoutParams();
            if (lp != null) {
                lp.width = resSize;
                lp.height = resSize;
                arrowView.setLayoutParams(lp);
            }
        }
    }

    /**
     * The red dot drawable is loaded only when the dot becomes visible. If loading throws, the dot
     * stays visible with whatever image it had before.
     */
    public void setDotNoticeViewVisibility(int visibility){
        dotNoticeView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            try{
                dotNoticeView.setImageResource(R.drawable.red_dot_icon);
            } catch (Throwable e) {

            }
        }
    }
    /**
     * itemContent exists as soon as the constructor returns, since init creates it.
     */
    public void setItemContent(String text){
        itemContent.setText(text);
    }

    /**
     * Replaces the padding init applied (horizontalPadding on the left and right, verticalPadding
     * on the top and bottom), so pass all four values in pixels.
     */
    public void setItemContentPadding(int left, int top, int right, int bottom){
        if (null != contentLayout) {
            contentLayout.setPadding(left, top, right, bottom);
        }
    }

    public void setItemContentTextColor(int color){
        if (null != itemContent){
            itemContent.setTextColor(color);
        }
    }

    /**
     * str is handed to the image loader obtained from Doraemon under the key "IMAGE", and the
     * loader is asked to put the result on the left icon.
     */
    public void setItemIcon(String str){
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(itemIcon,str,null);
    }

    /**
     * Making the badge visible also resets its text to the new_string resource and sets its
     * background. Text from setNewBageViewText must therefore be applied after this call, not
     * before.
     */
    public void setNewBadgeViewVisibility(int visibility){
        newBadgeView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            newBadgeView.setText(R.string.new_string);
            newBadgeView.setBackgroundResource(R.drawable.new_bg);
        }
    }

    public void setNewBageViewText(String text){
        newBadgeView.setText(text);
    }

    /**
     * The text is set whatever showNumberNotice is, but the background is applied only on VISIBLE.
     * This badge sits in the same spot as the dot and "new" badges, so they overlap when more than
     * one is shown.
     */
    public void setNumberNoticeViewVisibility(String number, int showNumberNotice){
        numberNoticeView.setText(number);
        numberNoticeView.setVisibility(showNumberNotice);
        if (showNumberNotice == View.VISIBLE) {
            numberNoticeView.setBackgroundResource(R.drawable.new_bg);
        }
    }

    /**
     * Both dividers start out visible and each case hides the ones it does not need. TOP hides the
     * bottom divider, MIDDLE and BOTTOM hide the top one, SINGLE keeps both and SINGLE_NO_DIVIDER
     * hides both. Hidden dividers use GONE, so they take no height.
     */
    public void setPositionType(PositionType positionType){
        boolean isTopVisible = true;
        boolean isBottomVisible = true;
        switch (positionType) {
            case TOP:
                isBottomVisible = false;
                break;
            case BOTTOM:
                isTopVisible = false;
                break;
            case MIDDLE:
                isTopVisible = false;
                break;
            case SINGLE_NO_DIVIDER:
                isTopVisible = false;
                isBottomVisible = false;
                break;
            case SINGLE:
                break;
            default:
                break;
        }
        bottomDivider.setVisibility(isBottomVisible ? View.VISIBLE : View.GONE);
        topDivider.setVisibility(isTopVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * expand is a View visibility constant such as View.GONE and is passed straight to the arrow.
     */
    public void setRightArrow(int expand){
        if (arrowView != null) {
            arrowView.setVisibility(expand);
        }
    }

    /**
     * Child views are created once in init and kept here for the setters; arrowView is the view
     * that carries R.id.iv_arrow.
     */
    private ImageView itemIcon;
    private TextView itemContent;
    private TextView hintView;

    private RelativeLayout contentLayout;
    private ImageView arrowView;

    private View topDivider;
    private View bottomDivider;

    public SingleItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SingleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    private void init(Context ctx, AttributeSet attrs) {
        final Resources res = ctx.getResources();
        // Static sizes are computed only when no earlier instance has computed them. The initial
        // value is -1, so any non-positive divider height triggers initDimensions.
        if (dividerHeight <= 0) {
            initDimensions(ctx);
        }
        // Children are added as top divider, content row, bottom divider, and in this vertical
        // layout that add order is their order from top to bottom.
        setOrientation(LinearLayout.VERTICAL);

        // top divider
        topDivider = new View(ctx);
        LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        addView(topDivider, llParams);

        // content layout
        contentLayout = new RelativeLayout(ctx);
        contentLayout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentLayout, llParams);

        // bottom divider
        bottomDivider = new View(ctx);
        llParams = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        addView(bottomDivider, llParams);
        // setup divider color and contentLayout background
        try {
            // If any resource in this block fails to load, the remaining background steps are
            // skipped and construction continues with the default backgrounds.
            contentLayout.setBackgroundResource(R.drawable.ui_common_cell_bg);
            final Drawable dividerDrawable = res.getDrawable(R.drawable.default_divider);
            if (apiCompatible) {
                topDivider.setBackground(dividerDrawable);
                bottomDivider.setBackground(dividerDrawable);
            } else {
                topDivider.setBackgroundDrawable(dividerDrawable);
                bottomDivider.setBackgroundDrawable(dividerDrawable);
            }
        } catch (Throwable e) {
            // do nothing
        }

        // item icon
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // The icon is a fixed iconSize square at the left edge, with horizontalPadding separating
        // it from the text.
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlParams.rightMargin = horizontalPadding;
        itemIcon = new ImageView(ctx);
        itemIcon.setId(R.id.itemIcon);
        contentLayout.addView(itemIcon, rlParams);

        // item content
        rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text is placed right of the icon through the icon's id, so the icon's setId call is
        // what makes this rule resolve.
        rlParams.addRule(RelativeLayout.RIGHT_OF, R.id.itemIcon);
        itemContent = new TextView(ctx);
        itemContent.setId(R.id.itemContent);
        // textSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        itemContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        try {
            itemContent.setTextColor(res.getColorStateList(R.color.text_color_dark));
        }catch (Throwable e) {
            //hack protect.
        }
        contentLayout.addView(itemContent, rlParams);

        // arrow
        rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowView = new ImageView(ctx);
        arrowView.setId(R.id.iv_arrow);
        try {
            arrowView.setImageResource(R.drawable.right_arrow);
        }catch (Throwable e) {
            // hack protect
        }
        contentLayout.addView(arrowView, rlParams);

        // dot notice
        dotNoticeView = new ImageView(ctx);
        // Each badge gets a fresh params object from createArrowLayoutParams, so changing one
        // badge's layout does not affect the others.
        contentLayout.addView(dotNoticeView, createArrowLayoutParams());
        // All badges start GONE and appear only through their visibility setters.
        dotNoticeView.setVisibility(View.GONE);

        // number notice
        numberNoticeView = createNumberNoticeView(ctx);
        contentLayout.addView(numberNoticeView, createArrowLayoutParams());
        numberNoticeView.setVisibility(View.GONE);

        newBadgeView = createNewBadgeView(ctx);
        contentLayout.addView(newBadgeView, createArrowLayoutParams());
        newBadgeView.setVisibility(View.GONE);

        // The hint sits between the content text and the new badge.
        rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlParams.addRule(RelativeLayout.ALIGN_RIGHT);
        rlParams.addRule(RelativeLayout.RIGHT_OF, R.id.itemContent);
        rlParams.addRule(RelativeLayout.LEFT_OF, R.id.newBadgeView);
        rlParams.rightMargin = horizontalPadding;
        rlParams.leftMargin = hintLeftMargin;
        hintView = new TextView(ctx);
        hintView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        hintView.setSingleLine(true);
        // A long hint stays on one line and is cut in the middle with an ellipsis.
        hintView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        hintView.setTextColor(res.getColorStateList(R.color.text_color_black));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        hintView.setId(R.id.txtHint);
        contentLayout.addView(hintView, rlParams);
        hintView.setVisibility(View.GONE);


        // Attributes are read only during XML inflation. The context-only constructor passes null
        // and gets the defaults: both dividers visible, the icon shown without an image, and empty
        // text.
        if (attrs != null) {
            final TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.SingleItemView);
            try {
                int positionType = a.getInt(R.styleable.SingleItemView_itemPositionType, -1);
                // A value of -1 means the attribute is absent. That value, and any value past 4,
                // leaves the dividers as they are.
                if (positionType >= 0 && positionType < positionTypes.length) {
                    setPositionType(positionTypes[positionType]);
                }
            } catch (Throwable e) {
            }

            try {
                // A missing itemIconSrc yields a null drawable, which leaves the icon empty;
                // itemShowIcon defaults to true.
                Drawable logoDrawable = a.getDrawable(R.styleable.SingleItemView_itemIconSrc);
                itemIcon.setImageDrawable(logoDrawable);
                boolean showItemIcon = a.getBoolean(R.styleable.SingleItemView_itemShowIcon, true);
                itemIcon.setVisibility(showItemIcon ? View.VISIBLE : View.GONE);
            } catch(Throwable e) {
            }

            try {
                String contentText = a.getString(R.styleable.SingleItemView_itemContentText);
                itemContent.setText(contentText);
            } catch (Throwable e) {
            }

            // The TypedArray must be recycled once it has been read. Each read has its own try, so
            // a failure in one does not skip the other reads or this recycle.
            a.recycle();
        }
    }

    private TextView createNewBadgeView(Context context){
        // Badge paddings are computed on first use, and calling initDimensions guarantees density
        // is set before it is multiplied. With density 1.5, the bottom padding is (int) 7.5 = 7
        // pixels and the side padding is 9 pixels.
        if (newBadgePaddingBottom <= 0){
            initDimensions(context);
            newBadgePaddingBottom = (int) (5.0f * density);
            newBadgePadding = (int) (6.0f * density);
        }
        TextView newBadgeView = new TextView(context);
        newBadgeView.setId(R.id.newBadgeView);
        newBadgeView.setGravity(Gravity.CENTER);
        newBadgeView.setPadding(newBadgePadding, 0, newBadgePadding, newBadgePaddingBottom);
        // Opaque white text. setTextSize(12) without a unit is in sp, unlike the pixel sizes used
        // for the content and hint.
        newBadgeView.setTextColor(0xFFFFFFFF);
        newBadgeView.setSingleLine(true);
        newBadgeView.setTextSize(12);
        // This text is set again each time setNewBadgeViewVisibility shows the badge.
        newBadgeView.setText(context.getString(R.string.new_string));
        return newBadgeView;
    }

    private TextView createNumberNoticeView(Context context) {
        if (numberNoticePadding <= 0) {
            initDimensions(context);
            // With density 1.5 this is (int) 4.5 = 4 pixels on each side.
            numberNoticePadding = (int) (3.0f * density);
        }
        TextView numberNoticeView = new TextView(context);
        numberNoticeView.setId(R.id.numberNoticeView);
        numberNoticeView.setGravity(Gravity.CENTER);
        numberNoticeView.setPadding(numberNoticePadding, 0, numberNoticePadding, 0);
        numberNoticeView.setTextColor(0xFFFFFFFF);
        numberNoticeView.setSingleLine(true);
        // The text is 10 sp, and the badge has no background until setNumberNoticeViewVisibility
        // shows it.
        numberNoticeView.setTextSize(10);
        return numberNoticeView;
    }

    /**
     * Gives the three badges their shared placement: vertically centered and directly left of the
     * arrow, with arrowMargin between them. Each call returns a new object, so every badge owns
     * its own params.
     */
    private RelativeLayout.LayoutParams createArrowLayoutParams(){
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rlParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_arrow);
        rlParams.rightMargin = arrowMargin;
        return rlParams;
    }

    public void setHint(String text){
        if(hintView != null){
            hintView.setText(text);
        }
    }

    public void setHint(int id){
        if(hintView != null){
            hintView.setText(id);
        }
    }

    public void setHintColor(int color){
        if(hintView != null){
            hintView.setTextColor(color);
        }
    }

    /**
     * resId goes in the right-hand slot, and 0 removes that drawable. The 8 is the gap in pixels
     * between the text and the drawable.
     */
    public void setHintRightDrawable(int resId){
        if(hintView != null){
            hintView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            hintView.setCompoundDrawablePadding(8);
        }
    }

    /**
     * The hint starts GONE, so setHint alone shows nothing until this is called with View.VISIBLE.
     */
    public void setHintViewVisibility(int visibility){
        if(hintView != null){
            hintView.setVisibility(visibility);
        }
    }

    /**
     * res is a string resource id.
     */
    public void setItemContent(int res){
        if(itemContent != null){
            itemContent.setText(res);
        }
    }
}
