/*
 * A FrameLayout that paints its own rounded background behind its children: an outer shadow, then
 * a solid or gradient fill, then the children (optionally clipped to the rounded outline), then a
 * solid or gradient border on top. Style values come from XML attributes in the constructor, from
 * applyStyle, or from the nested FlexibleStyleConfig builder, and all of them live in one config
 * object that the draw methods read on every frame. The view grows its padding by the space the
 * shadow and half the border need, so children sit inside the painted shape. It keeps a separate
 * copy of the caller's padding so that repeated recomputation does not stack the extra space.
 * Every method first asks AndroidInstantRuntime whether to forward the call through ipc$dispatch,
 * and if so returns that result instead of running its own body.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * FlexibleStyleLayout - 提供背景（阴影/渐变/边框）绘制能力的 FrameLayout 基类
 *
 * <p>支持的风格项：
 * <ul>
 * <li>圆角 cornerRadiusPx</li>
 * <li>透明度 alpha</li>
 * <li>阴影 shadowBlurPx / shadowDxPx / shadowDyPx / shadowColor + 可配置的可视 padding</li>
 * <li>背景渐变/纯色 useGradient/solidColor</li>
 * <li>多点渐变与角度 gradientColors/gradientPositions/gradientAngle</li>
 * <li>描边 borderWidthPx + borderColor 或 borderGradientColors/... 与角度</li>
 * <li>子 View 裁切 clipChildToRadius</li>
 * </ul>
 * </p>
 */
public class FlexibleStyleLayout extends FrameLayout {
    /**
     * Shared by all methods of the outer class; when AndroidInstantRuntime.support reports a
     * handler for a method's key, the call is forwarded to it and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 绘制风格配置类
     */
    public static class FlexibleStyleConfig {
        /**
         * Separate dispatch field for the config's setters, checked the same way as the outer
         * class's field.
         */
        private static transient IpChange $ipChange;
        /**
         * Pixels, passed as both the x and the y radius to addRoundRect, so corners are always
         * circular arcs.
         */
        private float cornerRadius = 0f;
        /**
         * Only the fill uses this value, clamped to [0,1] at draw time; the shadow and the border
         * ignore it.
         */
        private float alpha = 1f;
        private boolean useGradient = false;
        /**
         * Drawn when useGradient is false or fewer than two gradient colours are set; it is also
         * the shadow's base colour in that case.
         */
        private int solidColor = Color.WHITE;
        /**
         * drawFill only uses a gradient when this array has at least two entries;
         * getShadowBaseColor takes its last entry.
         */
        private int[] gradientColors = new int[]{Color.WHITE, Color.WHITE};
        @Nullable
        private float[] gradientPositions = null;
        /**
         * Degrees, turned into a start and end point by createGradientShader; 180 makes the first
         * colour start at the right edge.
         */
        private int gradientAngle = 180;
        /**
         * Pixels; besides the stroke width, half of it insets the outline and, rounded up, is
         * added to each padding side.
         */
        private float borderWidth = 0f;
        private int borderColor = Color.TRANSPARENT;
        private boolean borderUseGradient = false;
        private int[] borderGradientColors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT};
        @Nullable
        private float[] borderGradientPositions = null;
        private int borderGradientAngle = 180;
        private float shadowBlur = 0f;
        private float shadowDx = 0f;
        private float shadowDy = 0f;
        private int shadowColor = Color.TRANSPARENT;
        /**
         * Negative (the default) means the extra padding is derived from blur and offset in
         * updatePadding; zero or more is used as given, rounded up.
         */
        private float shadowPaddingHorizontal = -1f;
        private float shadowPaddingTop = -1f;
        private float shadowPaddingBottom = -1f;
        /**
         * When true, dispatchDraw clips children to the rounded outline; the border is drawn after
         * the clip is removed.
         */
        private boolean clipChildToRadius = true;

        /**
         * Setters only store a value and return this for chaining; nothing is redrawn until the
         * config is passed to applyStyle.
         */
        public FlexibleStyleConfig setCornerRadius(float cornerRadius) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85648")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85648", new Object[]{this, Float.valueOf(cornerRadius)});
            }
            this.cornerRadius = cornerRadius;
            return this;
        }

        public FlexibleStyleConfig setAlpha(float alpha) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85637")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85637", new Object[]{this, Float.valueOf(alpha)});
            }
            this.alpha = alpha;
            return this;
        }

        public FlexibleStyleConfig setUseGradient(boolean useGradient) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85671")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85671", new Object[]{this, Boolean.valueOf(useGradient)});
            }
            this.useGradient = useGradient;
            return this;
        }

        public FlexibleStyleConfig setSolidColor(int solidColor) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85670")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85670", new Object[]{this, Integer.valueOf(solidColor)});
            }
            this.solidColor = solidColor;
            return this;
        }

        public FlexibleStyleConfig setGradientColors(int[] gradientColors) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85652")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85652", new Object[]{this, gradientColors});
            }
            this.gradientColors = gradientColors;
            return this;
        }

        public FlexibleStyleConfig setGradientPositions(@Nullable float[] gradientPositions) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85654")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85654", new Object[]{this, gradientPositions});
            }
            this.gradientPositions = gradientPositions;
            return this;
        }

        public FlexibleStyleConfig setGradientAngle(int gradientAngle) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85650")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85650", new Object[]{this, Integer.valueOf(gradientAngle)});
            }
            this.gradientAngle = gradientAngle;
            return this;
        }

        public FlexibleStyleConfig setBorderWidthPx(float borderWidth) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85645")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85645", new Object[]{this, Float.valueOf(borderWidth)});
            }
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Picks a solid border by clearing borderUseGradient, so of this and
         * setBorderGradientColors the last one called decides the border mode.
         */
        public FlexibleStyleConfig setBorderColor(int borderColor) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85638")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85638", new Object[]{this, Integer.valueOf(borderColor)});
            }
            this.borderColor = borderColor;
            this.borderUseGradient = false;
            return this;
        }

        public FlexibleStyleConfig setBorderUseGradient(boolean borderUseGradient) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85643")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85643", new Object[]{this, Boolean.valueOf(borderUseGradient)});
            }
            this.borderUseGradient = borderUseGradient;
            return this;
        }

        /**
         * Turns the gradient border on as a side effect; see setBorderColor for the ordering rule.
         */
        public FlexibleStyleConfig setBorderGradientColors(int[] borderGradientColors) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85640")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85640", new Object[]{this, borderGradientColors});
            }
            this.borderGradientColors = borderGradientColors;
            this.borderUseGradient = true;
            return this;
        }

        public FlexibleStyleConfig setBorderGradientPositions(@Nullable float[] borderGradientPositions) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85641")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85641", new Object[]{this, borderGradientPositions});
            }
            this.borderGradientPositions = borderGradientPositions;
            return this;
        }

        public FlexibleStyleConfig setBorderGradientAngle(int borderGradientAngle) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85639")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85639", new Object[]{this, Integer.valueOf(borderGradientAngle)});
            }
            this.borderGradientAngle = borderGradientAngle;
            return this;
        }

        public FlexibleStyleConfig setShadowBlurPx(float shadowBlur) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85656")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85656", new Object[]{this, Float.valueOf(shadowBlur)});
            }
            this.shadowBlur = shadowBlur;
            return this;
        }

        public FlexibleStyleConfig setShadowDxPx(float shadowDx) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85660")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85660", new Object[]{this, Float.valueOf(shadowDx)});
            }
            this.shadowDx = shadowDx;
            return this;
        }

        public FlexibleStyleConfig setShadowDyPx(float shadowDy) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85662")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85662", new Object[]{this, Float.valueOf(shadowDy)});
            }
            this.shadowDy = shadowDy;
            return this;
        }

        public FlexibleStyleConfig setShadowColor(int shadowColor) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85658")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85658", new Object[]{this, Integer.valueOf(shadowColor)});
            }
            this.shadowColor = shadowColor;
            return this;
        }

        public FlexibleStyleConfig setClipChildToRadius(boolean clipChildToRadius) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85646")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85646", new Object[]{this, Boolean.valueOf(clipChildToRadius)});
            }
            this.clipChildToRadius = clipChildToRadius;
            return this;
        }

        /**
         * One value used for both left and right, unlike top and bottom which have their own
         * setters.
         */
        public FlexibleStyleConfig setShadowPaddingHorizontalPx(float shadowPaddingHorizontal) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85667")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85667", new Object[]{this, Float.valueOf(shadowPaddingHorizontal)});
            }
            this.shadowPaddingHorizontal = shadowPaddingHorizontal;
            return this;
        }

        public FlexibleStyleConfig setShadowPaddingTopPx(float shadowPaddingTop) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85668")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85668", new Object[]{this, Float.valueOf(shadowPaddingTop)});
            }
            this.shadowPaddingTop = shadowPaddingTop;
            return this;
        }

        public FlexibleStyleConfig setShadowPaddingBottomPx(float shadowPaddingBottom) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "85664")) {
                return (FlexibleStyleConfig) ipChange.ipc$dispatch("85664", new Object[]{this, Float.valueOf(shadowPaddingBottom)});
            }
            this.shadowPaddingBottom = shadowPaddingBottom;
            return this;
        }
    }

    /**
     * Paints are reused across frames and reset before each use, so no setting leaks from one
     * frame or one draw step into the next.
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Rebuilt from the current size and padding at the start of every dispatchDraw and then shared
     * by the shadow, fill, clip and border steps.
     */
    private final RectF bounds = new RectF();
    private final Path outlinePath = new Path();

    /**
     * The live style owned by this view; applyStyle copies into it field by field instead of
     * replacing it.
     */
    private final FlexibleStyleConfig config = new FlexibleStyleConfig();

    // 记录用户原始 padding（setPadding 调整为风格 padding 时，避免叠加）
    private int savedPaddingLeft, savedPaddingTop, savedPaddingRight, savedPaddingBottom;
    /**
     * Set once the caller's padding has been recorded, so capturePadding does not later overwrite
     * it with padding that already includes the shadow and border extras.
     */
    private boolean paddingCaptured = false;
    /**
     * True only while updatePadding applies the combined padding, so the padding overrides pass
     * values through without treating them as new user padding.
     */
    private boolean applyingPadding = false;

    public FlexibleStyleLayout(@NonNull Context context) {
        this(context, null);
    }

    public FlexibleStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips drawing by default and the
     * background is painted here.
     */
    public FlexibleStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // drawShadow depends on Paint.setShadowLayer on a path, which older hardware-accelerated
        // canvases do not render, so the whole view draws in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Order matters: the attributes fill config first, then the XML padding is recorded as
        // user padding, and only then the shadow and border extras are added on top of it.
        readAttributes(context, attrs);
        capturePadding();
        updatePadding();
    }

    // ==================== 公共 API ====================

    /**
     * 应用一份外部完整风格
     */
    public void applyStyle(@Nullable FlexibleStyleConfig style) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85680")) {
            ipChange.ipc$dispatch("85680", new Object[]{this, style});
            return;
        }
        // A null style leaves the current look, padding and layout untouched.
        if (style == null) return;

        // Arrays are assigned by reference, so later changes to the passed style's colour or
        // position arrays show up in this view at its next draw.
        config.cornerRadius = style.cornerRadius;
        config.alpha = style.alpha;
        config.useGradient = style.useGradient;
        config.solidColor = style.solidColor;
        config.gradientColors = style.gradientColors;
        config.gradientPositions = style.gradientPositions;
        config.gradientAngle = style.gradientAngle;

        config.borderWidth = style.borderWidth;
        config.borderColor = style.borderColor;
        config.borderUseGradient = style.borderUseGradient;
        config.borderGradientColors = style.borderGradientColors;
        config.borderGradientPositions = style.borderGradientPositions;
        config.borderGradientAngle = style.borderGradientAngle;

        config.shadowBlur = style.shadowBlur;
        config.shadowDx = style.shadowDx;
        config.shadowDy = style.shadowDy;
        config.shadowColor = style.shadowColor;
        config.shadowPaddingHorizontal = style.shadowPaddingHorizontal;
        config.shadowPaddingTop = style.shadowPaddingTop;
        config.shadowPaddingBottom = style.shadowPaddingBottom;

        config.clipChildToRadius = style.clipChildToRadius;

        // Shadow size, offsets and border width all feed the padding, so it is recomputed before
        // the relayout and redraw.
        updatePadding();
        requestLayout();
        invalidate();
    }

    /**
     * Returns the live config rather than a copy; setter changes on it are read at the next draw,
     * but padding only follows them once updatePadding runs again, e.g. via
     * applyStyle(getStyleConfig()) or setPadding.
     */
    public FlexibleStyleConfig getStyleConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85695")) {
            return (FlexibleStyleConfig) ipChange.ipc$dispatch("85695", new Object[]{this});
        }
        return config;
    }

    /**
     * Only the clip in dispatchDraw depends on this flag, so a redraw is enough and padding stays
     * as it is.
     */
    public void setClipChildToRadius(boolean clipChildToRadius) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85703")) {
            ipChange.ipc$dispatch("85703", new Object[]{this, Boolean.valueOf(clipChildToRadius)});
            return;
        }
        this.config.clipChildToRadius = clipChildToRadius;
        invalidate();
    }

    // ==================== 核心绘制流程 ====================

    @Override
    protected void dispatchDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85689")) {
            ipChange.ipc$dispatch("85689", new Object[]{this, canvas});
            return;
        }
        // Recomputed every frame because size and padding can change without this class being
        // told.
        updateOutlinePath();
        // 先阴影 -> 背景
        drawShadow(canvas);
        drawFill(canvas);

        // The save and restore limit the outline clip to the children, so the border drawn
        // afterwards is not cut in half along the outline.
        int save = canvas.save();
        if (config.clipChildToRadius) {
            canvas.clipPath(outlinePath);
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);

        // 边框放在子内容之上
        drawBorder(canvas);
    }

    private void drawShadow(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85692")) {
            ipChange.ipc$dispatch("85692", new Object[]{this, canvas});
            return;
        }
        // Any blur of zero or less draws no shadow; a positive blur with a transparent shadow
        // colour still runs the full drawing step.
        if (config.shadowBlur <= 0) return;
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // 用背景基色填充轮廓，并通过 setShadowLayer 产生阴影
        int baseColor = getShadowBaseColor();
        // setShadowLayer only casts a shadow from a shape that is actually drawn, so the outline
        // is filled with the background colour. The shape itself is clipped out, so only the
        // shadow around it is drawn.
        shadowPaint.setColor(baseColor);
        shadowPaint.setShadowLayer(config.shadowBlur, config.shadowDx, config.shadowDy, config.shadowColor);
        int save = canvas.save();
        canvas.clipPath(outlinePath, Region.Op.DIFFERENCE);
        canvas.drawPath(outlinePath, shadowPaint);
        canvas.restoreToCount(save);
    }

    /**
     * Picks the colour the shadow-casting shape is filled with: the last gradient colour when a
     * gradient is enabled and non-empty, otherwise solidColor.
     */
    private int getShadowBaseColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85693")) {
            return ((Integer) ipChange.ipc$dispatch("85693", new Object[]{this})).intValue();
        }
        // Unlike drawFill, this only needs one gradient colour, so a one-colour gradient casts
        // from that colour while the fill falls back to solidColor.
        if (config.useGradient && config.gradientColors != null && config.gradientColors.length > 0) {
            return config.gradientColors[config.gradientColors.length - 1];
        }
        return config.solidColor;
    }

    private void drawFill(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85690")) {
            ipChange.ipc$dispatch("85690", new Object[]{this, canvas});
            return;
        }
        fillPaint.reset();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // Sets alpha for the gradient case, where it modulates the shader; e.g. alpha 0.5 gives
        // 127 after the int cast.
        fillPaint.setAlpha((int) (clamp01(config.alpha) * 255f));

        // A gradient needs two or more colours; otherwise the solid branch runs even if
        // useGradient is true.
        if (config.useGradient && config.gradientColors != null && config.gradientColors.length >= 2) {
            Shader shader = createGradientShader(bounds, config.gradientColors, config.gradientPositions, config.gradientAngle);
            fillPaint.setShader(shader);
        } else {
            fillPaint.setColor(config.solidColor);
            // setColor 会覆盖透明度，这里叠加配置的 alpha
            fillPaint.setAlpha((int) (Color.alpha(config.solidColor) * clamp01(config.alpha)));
        }
        canvas.drawPath(outlinePath, fillPaint);
    }

    private void drawBorder(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85691")) {
            ipChange.ipc$dispatch("85691", new Object[]{this, canvas});
            return;
        }
        // Zero or negative width draws no border, and updatePadding then adds no stroke padding
        // either.
        if (config.borderWidth <= 0f) return;
        strokePaint.reset();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(config.borderWidth);

        // Same two-colour rule as the fill; otherwise the solid borderColor is used, transparent
        // by default.
        if (config.borderUseGradient && config.borderGradientColors != null && config.borderGradientColors.length >= 2) {
            Shader shader = createGradientShader(bounds, config.borderGradientColors, config.borderGradientPositions, config.borderGradientAngle);
            strokePaint.setShader(shader);
        } else {
            strokePaint.setColor(config.borderColor);
        }
        canvas.drawPath(outlinePath, strokePaint);
    }

    private void updateOutlinePath() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85710")) {
            ipChange.ipc$dispatch("85710", new Object[]{this});
            return;
        }
        // The stroke is centred on the path, so insetting by half its width puts the outer edge of
        // the stroke on the padding edge; e.g. width 100, padding 10 per side and border 4 give
        // bounds from 12 to 88.
        float half = config.borderWidth / 2f;
        bounds.set(
                getPaddingLeft() + half,
                getPaddingTop() + half,
                getWidth() - getPaddingRight() - half,
                getHeight() - getPaddingBottom() - half
        );
        // When padding plus inset exceeds the view size, the rectangle collapses to zero width or
        // height instead of turning inside out.
        if (bounds.right < bounds.left) bounds.right = bounds.left;
        if (bounds.bottom < bounds.top) bounds.bottom = bounds.top;

        outlinePath.reset();
        // Clockwise direction; the same path serves as the fill shape, the clip, the shadow source
        // and the stroke line.
        outlinePath.addRoundRect(bounds, config.cornerRadius, config.cornerRadius, Path.Direction.CW);
    }

    // ==================== 度量/Padding ====================

    private void capturePadding() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85683")) {
            ipChange.ipc$dispatch("85683", new Object[]{this});
            return;
        }
        // Runs only once, because later calls to updatePadding would otherwise read back padding
        // that already contains the extras.
        if (paddingCaptured) return;
        savedPaddingLeft = super.getPaddingLeft();
        savedPaddingTop = super.getPaddingTop();
        savedPaddingRight = super.getPaddingRight();
        savedPaddingBottom = super.getPaddingBottom();
        paddingCaptured = true;
    }

    private void updatePadding() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85708")) {
            ipChange.ipc$dispatch("85708", new Object[]{this});
            return;
        }
        capturePadding();
        // 根据阴影量与描边量扩展可视 padding（允许自行设置）
        int addL = 0, addT = 0, addR = 0, addB = 0;
        // Without explicit values each side is blur minus or plus the offset, floored at 0 and
        // rounded up; e.g. blur 8, dx 2, dy 4 give left 6, top 4, right 10, bottom 12.
        if (config.shadowBlur > 0) {
            addL = (int) Math.ceil(config.shadowPaddingHorizontal >= 0 ? config.shadowPaddingHorizontal : Math.max(0, config.shadowBlur - config.shadowDx));
            addT = (int) Math.ceil(config.shadowPaddingTop >= 0 ? config.shadowPaddingTop : Math.max(0, config.shadowBlur - config.shadowDy));
            addR = (int) Math.ceil(config.shadowPaddingHorizontal >= 0 ? config.shadowPaddingHorizontal : Math.max(0, config.shadowBlur + config.shadowDx));
            addB = (int) Math.ceil(config.shadowPaddingBottom >= 0 ? config.shadowPaddingBottom : Math.max(0, config.shadowBlur + config.shadowDy));
        }
        // Half the border rounded up, e.g. width 3 adds 2; with the shadow example above the sides
        // become 8, 6, 12, 14 on top of the saved padding.
        int strokePad = (int) Math.ceil(config.borderWidth / 2f);
        addL += strokePad;
        addT += strokePad;
        addR += strokePad;
        addB += strokePad;

        // The flag brackets the call so that padding set here is not stored as user padding by the
        // overrides below.
        applyingPadding = true;
        super.setPadding(
                savedPaddingLeft + addL,
                savedPaddingTop + addT,
                savedPaddingRight + addR,
                savedPaddingBottom + addB
        );
        applyingPadding = false;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85704")) {
            ipChange.ipc$dispatch("85704", new Object[]{this, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)});
            return;
        }
        // 如果是内部调整 padding，不更新保存的原始 padding
        if (applyingPadding) {
            super.setPadding(left, top, right, bottom);
            return;
        }
        // 更新保存的原始 padding
        savedPaddingLeft = left;
        savedPaddingTop = top;
        savedPaddingRight = right;
        savedPaddingBottom = bottom;
        paddingCaptured = true;
        // Applies saved plus extra padding; the values passed in are never applied directly.
        updatePadding();
        requestLayout();
        invalidate();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85707")) {
            ipChange.ipc$dispatch("85707", new Object[]{this, Integer.valueOf(start), Integer.valueOf(top), Integer.valueOf(end), Integer.valueOf(bottom)});
            return;
        }
        // 如果是内部调整 padding，不更新保存的原始 padding
        if (applyingPadding) {
            super.setPaddingRelative(start, top, end, bottom);
            return;
        }
        // 更新保存的原始 padding
        boolean rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // Maps start and end to physical sides by the current layout direction, e.g. in RTL start
        // 4 and end 10 store left 10 and right 4.
        savedPaddingLeft = rtl ? end : start;
        savedPaddingTop = top;
        savedPaddingRight = rtl ? start : end;
        savedPaddingBottom = bottom;
        paddingCaptured = true;
        // Stored as left and right padding, so later recomputation applies them through
        // setPadding, not as relative padding.
        updatePadding();
        requestLayout();
        invalidate();
    }

    // ==================== 渐变构造工具 ====================

    private Shader createGradientShader(RectF rect, @ColorInt int[] colors, @Nullable float[] positions, int angleDeg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85686")) {
            return (Shader) ipChange.ipc$dispatch("85686", new Object[]{this, rect, colors, positions, Integer.valueOf(angleDeg)});
        }
        // 基于角度作线性梯度
        double rad = Math.toRadians(angleDeg);
        // The gradient line goes through the centre, reaching half the width along x and half the
        // height along y; e.g. a 200x100 rect at 180 degrees runs from (200,50) to (0,50), and at
        // 90 degrees from the top centre to the bottom centre.
        float cx = rect.centerX();
        float cy = rect.centerY();
        float dx = (float) (Math.cos(rad) * rect.width() / 2f);
        float dy = (float) (Math.sin(rad) * rect.height() / 2f);
        float sx = cx - dx;
        float sy = cy - dy;
        float ex = cx + dx;
        float ey = cy + dy;
        // CLAMP repeats the end colours beyond the line, which matters at diagonal angles where
        // corners lie past its ends.
        return new LinearGradient(sx, sy, ex, ey, colors, sanitizePositions(colors, positions), Shader.TileMode.CLAMP);
    }

    private float[] sanitizePositions(@NonNull int[] colors, @Nullable float[] positions) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85697")) {
            return (float[]) ipChange.ipc$dispatch("85697", new Object[]{this, colors, positions});
        }
        // A null result makes LinearGradient space the colours evenly; a missing array or one
        // whose length differs from the colours also gives null.
        if (colors.length < 2) return null;
        if (positions == null || positions.length != colors.length) return null;
        // 裁剪到[0,1]且保证递增
        float[] out = new float[positions.length];
        for (int i = 0; i < positions.length; i++) {
            float p = positions[i];
            if (p < 0f) p = 0f;
            if (p > 1f) p = 1f;
            out[i] = p;
        }
        // Equal neighbours are allowed and give a hard colour stop; any decrease drops all
        // positions, not only the bad one.
        for (int i = 1; i < out.length; i++) {
            if (out[i] < out[i - 1]) {
                // 非单调则放弃positions，让系统均分
                return null;
            }
        }
        return out;
    }

    // ==================== 属性读取与工具 ====================

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85696")) {
            ipChange.ipc$dispatch("85696", new Object[]{this, context, attrs});
            return;
        }
        // Inflating without attributes keeps the FlexibleStyleConfig field defaults.
        if (attrs == null) return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlexibleStyleLayout);

        config.cornerRadius = a.getDimension(R.styleable.FlexibleStyleLayout_fsl_cornerRadius, 0f);
        config.alpha = a.getFloat(R.styleable.FlexibleStyleLayout_fsl_alpha, 1f);

        // 背景
        config.useGradient = a.getBoolean(R.styleable.FlexibleStyleLayout_fsl_useGradient, false);
        config.solidColor = a.getColor(R.styleable.FlexibleStyleLayout_fsl_solidColor, Color.WHITE);
        String colorsStr = a.getString(R.styleable.FlexibleStyleLayout_fsl_gradientColors);
        // parseColors never returns null and always gives at least two entries, so the length read
        // on the next lines is safe.
        config.gradientColors = parseColors(colorsStr);
        String posStr = a.getString(R.styleable.FlexibleStyleLayout_fsl_gradientPositions);
        // Positions are only kept if their count matches the parsed colours, checked here and
        // again in sanitizePositions at draw time.
        config.gradientPositions = parsePositions(posStr, config.gradientColors.length);
        config.gradientAngle = a.getInt(R.styleable.FlexibleStyleLayout_fsl_gradientAngle, 180);

        // 描边
        config.borderWidth = a.getDimension(R.styleable.FlexibleStyleLayout_fsl_borderWidth, 0f);
        config.borderColor = a.getColor(R.styleable.FlexibleStyleLayout_fsl_borderColor, Color.TRANSPARENT);
        config.borderUseGradient = a.getBoolean(R.styleable.FlexibleStyleLayout_fsl_borderUseGradient, false);
        String bColorsStr = a.getString(R.styleable.FlexibleStyleLayout_fsl_borderGradientColors);
        config.borderGradientColors = parseColors(bColorsStr);
        String bPosStr = a.getString(R.styleable.FlexibleStyleLayout_fsl_borderGradientPositions);
        config.borderGradientPositions = parsePositions(bPosStr, config.borderGradientColors.length);
        config.borderGradientAngle = a.getInt(R.styleable.FlexibleStyleLayout_fsl_borderGradientAngle, 180);

        // 阴影
        config.shadowBlur = a.getDimension(R.styleable.FlexibleStyleLayout_fsl_shadowBlur, 0f);
        config.shadowDx = a.getDimension(R.styleable.FlexibleStyleLayout_fsl_shadowDx, 0f);
        config.shadowDy = a.getDimension(R.styleable.FlexibleStyleLayout_fsl_shadowDy, 0f);
        config.shadowColor = a.getColor(R.styleable.FlexibleStyleLayout_fsl_shadowColor, Color.TRANSPARENT);

        // 裁剪
        config.clipChildToRadius = a.getBoolean(R.styleable.FlexibleStyleLayout_fsl_clipChildToRadius, true);

        // The TypedArray is returned to the system after all values are read; reading from it
        // afterwards is not allowed.
        a.recycle();
    }

    private int[] parseColors(@Nullable String csv) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85699")) {
            return (int[]) ipChange.ipc$dispatch("85699", new Object[]{this, csv});
        }
        // Empty input and a single entry both fall back to a two-white gradient, so a gradient
        // fill is never skipped for lack of colours.
        if (TextUtils.isEmpty(csv)) return new int[]{Color.WHITE, Color.WHITE};
        String[] parts = csv.split(",");
        if (parts.length < 2) return new int[]{Color.WHITE, Color.WHITE};
        int[] c = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                // Each entry is trimmed and parsed on its own; one bad entry turns only that slot
                // white, e.g. "#FF0000, bad" gives red then white.
                c[i] = Color.parseColor(parts[i].trim());
            } catch (Exception e) {
                c[i] = Color.WHITE;
            }
        }
        return c;
    }

    @Nullable
    private float[] parsePositions(@Nullable String csv, int colorCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85702")) {
            return (float[]) ipChange.ipc$dispatch("85702", new Object[]{this, csv, Integer.valueOf(colorCount)});
        }
        // Null means evenly spaced colours; a count mismatch gives null as well.
        if (TextUtils.isEmpty(csv)) return null;
        String[] parts = csv.split(",");
        if (parts.length != colorCount) return null;
        float[] p = new float[parts.length];
        try {
            // Values are clamped to [0,1], e.g. "0, 0.5, 1.2" gives 0, 0.5, 1; any entry that is
            // not a number discards the whole list.
            for (int i = 0; i < parts.length; i++) {
                float v = Float.parseFloat(parts[i].trim());
                if (v < 0f) v = 0f;
                if (v > 1f) v = 1f;
                p[i] = v;
            }
        } catch (Exception e) {
            return null;
        }
        // A decreasing value discards the whole list, the same rule sanitizePositions applies at
        // draw time.
        for (int i = 1; i < p.length; i++) if (p[i] < p[i - 1]) return null;
        return p;
    }

    private float clamp01(float v) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "85684")) {
            return ((Float) ipChange.ipc$dispatch("85684", new Object[]{this, Float.valueOf(v)})).floatValue();
        }
        // Example: -0.2 gives 0, 0.4 stays, 3 gives 1.
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}
