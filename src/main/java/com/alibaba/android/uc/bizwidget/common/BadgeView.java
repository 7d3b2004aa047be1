/*
 * Draws a body, either a scaled icon bitmap or a line of text, with a red badge at its top-right
 * corner when badgeNum is above zero; the badge is a capsule holding the count or a small dot.
 * initAttrs reads the XML attributes once, builds the paints and fixes the badge height from the
 * bounds of the zero-count text. onMeasure then decodes and scales the icon, sizes the body and
 * badge, and stores offsets and content sizes in fields that onDraw reads, so drawing relies on a
 * prior measure pass. The setters change state and request both layout and redraw for that reason.
 * Most methods first check $ipChange and, when it is set, forward their arguments to it and skip
 * their own body.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import unnamed.ResourceUtils;
import unnamed.TypefaceUtils;

/**
 * 通用badgeview，支持显示icon和数字角标，或纯数字角标view
 */
public class BadgeView extends View {

    /**
     * When non-null, calls to the guarded methods are passed to this object with their arguments.
     */
    public transient static volatile IpChange $ipChange;
    /**
     * 内部资源id
     */
    private int iconRes;

    /**
     * 内部图标
     */
    private Bitmap iconBitmap;

    /**
     * icon宽度
     */
    private float iconWidth;

    /**
     * Icon高度
     */
    private float iconHeight;

    /**
     * 配置的icon宽高
     */
    private float configIconWidth;
    private float configIconHeight;

    /**
     * 文字内容
     */
    private String badgeText;

    /**
     * 文字颜色
     */
    private int textColor;

    /**
     * 文字大小
     */
    private float textSize;

    /**
     * 角标数值
     */
    private int badgeNum;

    /**
     * 角标背景颜色
     */
    private int badgeBackgroundColor;

    /**
     * 角标数目颜色
     */
    private int badgeNumColor;

    /**
     * 角标数目大小
     */
    private float badgeNumSize;

    /**
     * 显示数字：true显示数字，false显示小红点
     */
    private boolean showNum;

    /**
     * 小红点的尺寸
     */
    private float badgeRedSize;

    /**
     * 角标的描边色
     */
    private int badgeBorderColor;

    /**
     * 角标的边框宽度
     */
    private float badgeBorderWidth;

    /**
     * 距离底部的位置
     */
    private float badgeBottomOffset;

    /**
     * 距离左侧的位置
     */
    private float badgeLeftOffset;

    private boolean hasBadgeBottom;

    private boolean hasBadgeLeft;

    private String badgeNumPrefix;

    /**
     * Copied from the View padding in onMeasure so that onDraw uses the same values the measure
     * pass used.
     */
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;

    /**
     * These paddings are static, so every instance shares them; initAttrs overwrites them in
     * dp-converted pixels each time a view is built.
     */
    private static int numPaddingLeft = 20;
    private static int numPaddingTop = 6;
    private static int numPaddingRight = 20;
    private static int numPaddingBottom = 6;

    private TextPaint numTextPaint;
    private TextPaint textPaint;
    private Paint badgePaint;
    private String numText;
    /**
     * Height of the zero-count text bounds, the base for the fixed badge height.
     */
    private float minBadgeHeight;
    private float numTextWidth;

    private float badgeHeight;
    /**
     * Set in onMeasure from the current count text or dot size, while badgeHeight stays as
     * computed in initAttrs.
     */
    private float badgeWidth;
    private float contentWidth;
    private float contentHeight;
    private float viewWidth;
    private float viewHeight;

    /**
     * Size of the icon box or text bounds, without the badge overhang.
     */
    private float bodyWidth;
    private float bodyHeight;

    /**
     * How far the badge sticks out past the body on the right (offsetX) and above it (offsetY).
     */
    private float offsetX;
    private float offsetY;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Must run before any measure or draw, because it creates all three paints and computes
     * badgeHeight.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                    new Object[] {this, context, attrs});
            return;
        }
        numPaddingLeft = dpToPx(6);
        numPaddingRight = dpToPx(6);
        numPaddingTop = dpToPx(3);
        numPaddingBottom = dpToPx(3);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
        iconRes = ta.getResourceId(R.styleable.BadgeView_iconSrc, 0);
        // iconSize is the fallback for both iconWidth and iconHeight, itself defaulting to 30dp.
        float defIconSize = ta.getDimension(R.styleable.BadgeView_iconSize, dpToPx(30));
        iconWidth = ta.getDimension(R.styleable.BadgeView_iconWidth, defIconSize);
        iconHeight = ta.getDimension(R.styleable.BadgeView_iconHeight, defIconSize);
        configIconWidth = iconWidth;
        configIconHeight = iconHeight;

        badgeText = ta.getString(R.styleable.BadgeView_text);
        textColor = ta.getColor(R.styleable.BadgeView_textColor, Color.BLACK);
        textSize = ta.getDimension(R.styleable.BadgeView_textSize, spToPx(16));

        badgeNum = ta.getInteger(R.styleable.BadgeView_badgeNum, 0);
        badgeBackgroundColor = ta
                .getColor(R.styleable.BadgeView_badgeBackgroundColor, ResourceUtils.getColor(R.color.common_default_red_color));
        badgeNumColor = ta.getColor(R.styleable.BadgeView_badgeNumColor, Color.WHITE);
        badgeNumSize = ta.getDimension(R.styleable.BadgeView_badgeNumSize, spToPx(12));

        showNum = ta.getBoolean(R.styleable.BadgeView_showNum, true);
        badgeRedSize = ta.getDimension(R.styleable.BadgeView_badgeRedSize, dpToPx(8));
        badgeBorderColor = ta.getColor(R.styleable.BadgeView_badgeBorderColor, Color.WHITE);
        badgeBorderWidth = ta.getDimension(R.styleable.BadgeView_badgeBorderWidth, 0);
        // A negative border width is clamped to 0, so later "> 0" checks read as "has a border".
        if (badgeBorderWidth < 0) {
            badgeBorderWidth = 0;
        }
        badgeNumPrefix = ta.getString(R.styleable.BadgeView_badgeNumPre);

        numTextPaint = new TextPaint();
        numTextPaint.setAntiAlias(true);
        numTextPaint.setColor(badgeNumColor);
        numTextPaint.setTextSize(badgeNumSize);
        numTextPaint.setTextAlign(Paint.Align.CENTER);
        numTextPaint.setTypeface(TypefaceUtils.getTypeface("DEFAULT"));

        // The badge height is measured once from the zero-count text (with the prefix, if any), so
        // it does not change with the count; only the width varies.
        String numText = getBadgeText(0);
        Rect numRect = new Rect();
        numTextPaint.getTextBounds(numText, 0, numText.length(), numRect);
        minBadgeHeight = numRect.height();
        badgeHeight = minBadgeHeight + numPaddingTop + numPaddingBottom + 2 * badgeBorderWidth;

        // Keeps the dot no taller than the badge without its border, e.g. with a 10px text height
        // and 4px top and bottom paddings, an 8dp dot wider than 18px is cut to 18px.
        if (badgeRedSize > minBadgeHeight + numPaddingTop + numPaddingBottom) {
            badgeRedSize = minBadgeHeight + numPaddingTop + numPaddingBottom;
        }

        // Records whether the offsets were set in XML, since getDimension's 0 default cannot tell
        // "unset" from "0"; onMeasure falls back to default positions when they are not set.
        hasBadgeBottom = ta.hasValue(R.styleable.BadgeView_badgeBottom);
        hasBadgeLeft = ta.hasValue(R.styleable.BadgeView_badgeLeft);

        badgeBottomOffset = ta.getDimension(R.styleable.BadgeView_badgeBottom, 0);
        badgeLeftOffset = ta.getDimension(R.styleable.BadgeView_badgeLeft, 0);

        ta.recycle();

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        badgePaint = new Paint();
        badgePaint.setAntiAlias(true);
    }

    /**
     * 设置角标内容
     * @param badgeNum
     */
    public void setBadgeNum(int badgeNum) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setBadgeNum.(I)V", new Object[] {this, new Integer(badgeNum)});
            return;
        }
        // Layout is requested as well as a redraw because the count text decides badgeWidth, which
        // changes the measured size.
        this.badgeNum = badgeNum;
        requestLayout();
        invalidate();
    }

    /**
     * 设置是否显示角标数字
     * @param showNum 显示数字时，角标为胶囊状；否则显示为一个小红点
     */
    public void setShowNum(boolean showNum) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setShowNum.(Z)V", new Object[] {this, new Boolean(showNum)});
        } else {
            this.showNum = showNum;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置图标资源id
     * @param iconRes icon id
     */
    public void setIconSrc(int iconRes) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setIconSrc.(I)V", new Object[] {this, new Integer(iconRes)});
        } else {
            this.iconRes = iconRes;
            // Dropping the cached bitmap makes the next onMeasure decode and scale the new
            // resource.
            iconBitmap = null;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Every value used here is stored by onMeasure; with a non-zero iconRes, iconBitmap is only
     * set there.
     */
    @Override
    public void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDraw.(Landroid/graphics/Canvas;)V", new Object[] {this, canvas});
            return;
        }
        super.onDraw(canvas);

        // When the measured view differs from the bare content, the content is centered in the
        // space inside the padding, e.g. a 100px-wide view with 10px left and right padding and
        // 60px of content gives l = 10 + (100 - 20 - 60) / 2 = 20.
        if (!(viewWidth == contentWidth && viewHeight == contentHeight)) {
            canvas.save();
            float l = paddingLeft + (viewWidth - paddingLeft - paddingRight - contentWidth) / 2;
            float t = paddingTop + (viewHeight - paddingTop - paddingBottom - contentHeight) / 2;
            canvas.translate(l, t);
        }

        if (iconRes != 0) {
            // The icon is centered in its configured box, shifted by the badge overhang so the
            // badge has room above and to the right.
            canvas.drawBitmap(iconBitmap, offsetX + (bodyWidth - iconWidth) / 2, offsetY + (bodyHeight - iconHeight) / 2,
                    badgePaint);
        } else {
            if (!TextUtils.isEmpty(badgeText)) {
                // With no icon, the text is centered horizontally with its baseline on the bottom
                // edge of the content.
                canvas.drawText(badgeText, contentWidth / 2, contentHeight, textPaint);
            }
        }

        if (badgeNum > 0) {
            canvas.save();
            // Moves the origin so the badge's right edge sits on the right edge of the content.
            canvas.translate(contentWidth - badgeWidth, 0);
            // The border is stroked first and the fill painted after, inset by the border width,
            // so the fill covers the inner half of the stroke.
            if (badgeBorderWidth > 0) {
                badgePaint.setStyle(Paint.Style.STROKE);
                badgePaint.setColor(badgeBorderColor);
                badgePaint.setStrokeWidth(badgeBorderWidth);

                if (!showNum) {
                    canvas.drawCircle(badgeWidth / 2, badgeHeight - badgeRedSize / 2 - badgeBorderWidth,
                            badgeRedSize / 2, badgePaint);
                } else {
                    // A one-character count gives a square badge, so its border is a circle rather
                    // than a capsule.
                    if (badgeWidth == badgeHeight) {
                        canvas.drawCircle(badgeWidth / 2, badgeHeight / 2, badgeWidth / 2, badgePaint);
                    } else {
                        Path path = new Path();

                        // Builds a capsule: the left half-circle from 90 to 270 degrees, the top
                        // edge, the right half-circle from 270 to 90 degrees, then the bottom
                        // edge.
                        path.addArc(new RectF(0, 0, badgeHeight, badgeHeight), 90, 180);
                        path.lineTo(badgeWidth - badgeHeight / 2, 0);

                        path.addArc(new RectF(badgeWidth - badgeHeight, 0, badgeWidth, badgeHeight), 270, 180);
                        path.lineTo(badgeHeight / 2, badgeHeight);
                        canvas.drawPath(path, badgePaint);
                    }
                }
            }
            badgePaint.setColor(badgeBackgroundColor);
            badgePaint.setStyle(Paint.Style.FILL);

            if (showNum) {
                Path path = new Path();

                path.addArc(new RectF(badgeBorderWidth, badgeBorderWidth, badgeHeight - badgeBorderWidth,
                        badgeHeight - badgeBorderWidth), 90, 180);
                path.lineTo(badgeWidth - badgeHeight / 2 + badgeBorderWidth, badgeBorderWidth);

                path.addArc(new RectF(badgeWidth - badgeHeight + badgeBorderWidth, badgeBorderWidth,
                        badgeWidth - badgeBorderWidth, badgeHeight - badgeBorderWidth), 270, 180);
                path.lineTo(badgeHeight / 2 - badgeBorderWidth, badgeHeight - badgeBorderWidth);
                canvas.drawPath(path, badgePaint);

                // The number is centered horizontally with its baseline above the bottom padding
                // and the border.
                canvas.drawText(numText, badgeWidth / 2, badgeHeight - numPaddingBottom - badgeBorderWidth,
                        numTextPaint);
            } else {
                // The dot touches the left and bottom sides of the badge box, inset by the border
                // width.
                canvas.drawCircle(badgeRedSize / 2 + badgeBorderWidth, badgeHeight - badgeRedSize / 2 - badgeBorderWidth,
                        badgeRedSize / 2, badgePaint);
            }
            canvas.restore();
        }

        if (!(viewWidth == contentWidth && viewHeight == contentHeight)) {
            canvas.restore();
        }
    }

    /**
     * Default left and bottom offsets, both measured from the badge's own size: half the badge
     * height for an icon with a count, the dot radius plus border for an icon with a dot, and the
     * dot radius plus border minus 3px without an icon.
     */
    private float getBadgeDefaultLocation() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getBadgeDefaultLocation.()F", new Object[] {this})).floatValue();
        }
        return iconRes != 0 ? (showNum ? badgeHeight / 2 : badgeRedSize / 2 + badgeBorderWidth)
                : badgeRedSize / 2 + badgeBorderWidth - 3;
    }

    /**
     * 获取角标文本内容
     * @param num
     * @return
     */
    private String getBadgeText(int num) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(I)Ljava/lang/String;", new Object[] {this, new Integer(num)});
        }
        String text = String.valueOf(num);
        if (TextUtils.isEmpty(badgeNumPrefix)) {
            if (num > 99) {
                text = "99+";
            }
        } else {
            if (num > 99) {
                text = badgeNumPrefix + "99";
            } else if (num >= 0) {
                text = badgeNumPrefix + num;
            }
        }
        return text;
    }

    /**
     * The cast drops the fraction, so 3dp at a density of 2.75 gives 8px, not 8.25.
     */
    private int dpToPx(int dp) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("b.(I)I", new Object[] {this, new Integer(dp)})).intValue();
        }
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("c.(I)I", new Object[] {this, new Integer(sp)})).intValue();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    /**
     * Computes the body size, the badge size, the overhang and the view size, and stores each in
     * fields for onDraw.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onMeasure.(II)V", new Object[] {this, new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)});
            return;
        }

        if (iconRes != 0) {
            bodyHeight = configIconHeight;
            bodyWidth = configIconWidth;
            if (iconBitmap == null) {
                // The bitmap is scaled so its longer side matches the shorter configured side,
                // e.g. a 120x60 image with a 30x40 box gives s = 120, defSize = 30, scale 0.25 and
                // a 30x15 icon.
                Bitmap b = BitmapFactory.decodeResource(getResources(), iconRes);
                int width = b.getWidth();
                int height = b.getHeight();
                float s = width > height ? width : height;
                float defSize = configIconWidth > configIconHeight ? configIconHeight : configIconWidth;
                float scaleSize = defSize / s;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleSize, scaleSize);
                iconBitmap = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
            }
            iconWidth = iconBitmap.getWidth();
            iconHeight = iconBitmap.getHeight();
        } else {
            Rect bodyRect = new Rect();
            if (!TextUtils.isEmpty(badgeText)) {
                textPaint.getTextBounds(badgeText, 0, badgeText.length(), bodyRect);
                bodyWidth = bodyRect.width();
                bodyHeight = bodyRect.height();
            } else {
                // With neither icon nor text, the body gets a fixed 270x40px.
                bodyWidth = 270;
                bodyHeight = 40;
            }
        }

        if (showNum) {
            numText = getBadgeText(badgeNum);
            Rect numRect = new Rect();
            numTextPaint.getTextBounds(numText, 0, numText.length(), numRect);
            numTextWidth = numRect.width();
            // One character makes the badge as wide as it is tall; longer text adds the horizontal
            // paddings and the border, e.g. a 14px-wide "12" with 16px paddings on each side and
            // no border gives 46px.
            if (numText.length() == 1) {
                badgeWidth = badgeHeight;
            } else {
                badgeWidth = numTextWidth + numPaddingLeft + numPaddingRight + 2 * badgeBorderWidth;
            }
        } else {
            badgeWidth = badgeRedSize + 2 * badgeBorderWidth;
        }

        // An offset missing from XML, or larger than the body, is replaced by the default
        // position.
        if (!hasBadgeLeft || badgeLeftOffset > bodyWidth) {
            badgeLeftOffset = getBadgeDefaultLocation();
        }
        if (!hasBadgeBottom || badgeBottomOffset > bodyHeight) {
            badgeBottomOffset = getBadgeDefaultLocation();
        }

        // E.g. a 20px badge with a 10px left offset sticks out 10px; the width adds this on both
        // sides so the body stays centered, while the height adds it only above.
        offsetX = badgeWidth - badgeLeftOffset;
        offsetY = badgeHeight - badgeBottomOffset;

        contentWidth = bodyWidth + 2 * offsetX;
        contentHeight = bodyHeight + offsetY;

        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an EXACTLY spec is used as given, and never below the content; AT_MOST and
        // UNSPECIFIED both take the content size.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize < contentWidth ? contentWidth : widthSize;
        } else {
            viewWidth = contentWidth;
        }
        // Padding is added on top of whichever width was chosen, including an exact one.
        viewWidth += paddingLeft + paddingRight;

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize < contentHeight ? contentHeight : heightSize;
        } else {
            viewHeight = contentHeight;
        }

        if (viewHeight < contentHeight) {
            viewHeight = contentHeight;
        }

        viewHeight += paddingTop + paddingBottom;
        // Rounds up so the fractional content size is never clipped.
        setMeasuredDimension((int) Math.ceil(viewWidth), (int) Math.ceil(viewHeight));

    }

    /**
     * A name whose hash matches the single case runs the superclass onDraw for the given view; any
     * other name throws InstantReloadException, and every throwable is passed on unchecked.
     */
    public static Object ipc$super(BadgeView view, String name, Object... args) {
        try {
            switch (name.hashCode()) {
                case -1117127205:
                    view.super$onDraw((Canvas) args[0]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "com/alibaba/android/uc/bizwidget/common/BadgeView"));
            }
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }

    /**
     * 以非受检方式重新抛出任意异常
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing, so the original throwable escapes unchanged;
        // the RuntimeException return type only lets callers write "throw".
        throw (T) thrown;
    }

    /**
     * Lets the static dispatcher reach View.onDraw, which it cannot call through super itself.
     */
    private void super$onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
