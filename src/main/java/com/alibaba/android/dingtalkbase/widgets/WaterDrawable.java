/*
 * Fills its bounds with a background color and then tiles slanted text over a grid. Cells
 * alternate between the watermark text and the logo string in checkerboard order. Setters only
 * store state that draw reads on the next pass; none of them invalidates the drawable.
 * setWaterText passes the current mobile value and column spacing through WaterHelper, so
 * setMobile must come first for that value to count. The spacing it returns also changes the
 * column count. Scrolling moves only originY, and only while scroll is on; otherwise draw pins the
 * origin to the bounds each time.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.WaterHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WaterDrawable extends Drawable {
    private final static int waterLogoResId = R.string.water_logo;
    private static transient IpChange $ipChange;
    // 水印画笔
    private Paint textPaint;
    // 水印横向间距
    private int fontPadding;
    // 水印之间的行间距
    private int rowSpacing = 50;
    /**
     * Null or empty text leaves the even cells blank; logo cells are still drawn.
     */
    private String waterText;
    private String logoText;
    private Context context;
    /**
     * Recomputed from the bounds on every draw; the initial values are never used for drawing.
     */
    private int columnCount = 10, rowCount = 15;
    private boolean showWater = true; // 是否显示水印
    private boolean scroll = false;
    // 字体颜色
    private int textPaintColor;
    private int backColor;
    private String mobile;
    /**
     * Top-left anchor of the grid. Taken from the bounds unless scrolling, in which case
     * updateScroll accumulates into originY.
     */
    private int originX;
    private int originY;
    /**
     * Extra horizontal shift applied only to logo cells, which staggers them against the text
     * cells.
     */
    private int oddOffsetX;

    /**
     * Spacing values are fixed in px from dp at construction, so a later density change is not
     * reflected.
     */
    public WaterDrawable(Context context0) {
        context = context0;
        fontPadding = AndTools.dp2px(context, 60.0f);
        rowSpacing = AndTools.dp2px(context, 39.0f);
        oddOffsetX = AndTools.dp2px(context, 12f);
        logoText = context.getResources().getString(waterLogoResId);
        backColor = context.getResources().getColor(R.color.uidic_global_color_6_5);
    }

    /**
     * Delegates to WaterHelper with the same argument.
     */
    public static boolean filter(String str) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "66054") ? ((Boolean) ipChange.ipc$dispatch("66054", new Object[]{str})).booleanValue() : WaterHelper.filter(str);
    }

    /**
     * Delegates to WaterHelper. WaterBitmap also calls this before truncating its label.
     */
    public static String filterEmoji(String str) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "66061") ? (String) ipChange.ipc$dispatch("66061", new Object[]{str}) : WaterHelper.filterEmoji(str);
    }

    @Override
    public void draw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66043")) {
            ipChange.ipc$dispatch("66043", new Object[]{this, canvas});
            return;
        }
        canvas.drawColor(backColor);
        if (this.showWater) {
            Rect bounds = getBounds();
            // There is one column per fontPadding of width, plus one to cover the partial column
            // at the right edge. For example, 1080px at 180px padding gives 6+1 = 7 columns.
            this.columnCount = ((bounds.right - bounds.left) / this.fontPadding) + 1;
            // Each row spans two rowSpacing heights, and |originY| is added so scrolled content
            // still reaches the bottom. For example, height 1920, originY −400 and spacing 117
            // give 2320/2/117 = 9 with integer division, plus 1, so 10 rows.
            this.rowCount = (((bounds.bottom - bounds.top) + Math.abs(this.originY)) / 2 / this.rowSpacing) + 1;
            if (!this.scroll) {
                this.originX = bounds.left;
                this.originY = bounds.top;
            }
            // The paint is built once, so setTextPaintColor only affects the drawing if called
            // before the first draw that shows the watermark.
            if (this.textPaint == null) {
                this.textPaint = new Paint();
                this.textPaint.setAntiAlias(true);
                this.textPaint.setColor(this.textPaintColor);
                this.textPaint.setTextSize(this.context.getResources().getDimension(R.dimen.uidic_global_text_size_s14));
            }
            for (int i = 0; i < this.columnCount; i++) {
                for (int i2 = 0; i2 < this.rowCount; i2++) {
                    Path path = new Path();
                    // Cells with an even i+i2 take the watermark text; odd cells take the logo,
                    // shifted by oddOffsetX.
                    if ((i + i2) % 2 == 0) {
                        // The path climbs one rowSpacing across one fontPadding. For cell (0,0) it
                        // goes from (originX, originY+2s) to (originX+p, originY+s), so the text
                        // baseline slopes upward.
                        path.moveTo((float) (this.originX + (this.fontPadding * i)), (float) (this.originY + (this.rowSpacing * (i2 + 1) * 2)));
                        path.lineTo((float) (this.originX + ((i + 1) * this.fontPadding)), (float) (this.originY + (((i2 * 2) + 1) * this.rowSpacing)));
                        if (!TextUtils.isEmpty(this.waterText)) {
                            canvas.drawTextOnPath(this.waterText, path, 0.0f, 0.0f, this.textPaint);
                        }
                    } else {
                        path.moveTo((float) (this.oddOffsetX + this.originX + (this.fontPadding * i)), (float) (this.originY + (this.rowSpacing * (i2 + 1) * 2)));
                        path.lineTo((float) (this.oddOffsetX + this.originX + ((i + 1) * this.fontPadding)), (float) (this.originY + (((i2 * 2) + 1) * this.rowSpacing)));
                        canvas.drawTextOnPath(this.logoText, path, 0.0f, 0.0f, this.textPaint);
                    }
                }
            }
        }
    }

    @Override
    public int getOpacity() {
        IpChange ipChange = $ipChange;
        // Always reports TRANSLUCENT, so the view system does not treat the drawable as fully
        // opaque.
        return AndroidInstantRuntime.support(ipChange, "66066") ? ((Integer) ipChange.ipc$dispatch("66066", new Object[]{this})).intValue() : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66068")) {
            ipChange.ipc$dispatch("66068", new Object[]{this, Integer.valueOf(i)});
        }
    }

    /**
     * Replaces the resource default; the new color shows on the next draw.
     */
    public void setBackColor(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66072")) {
            ipChange.ipc$dispatch("66072", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        this.backColor = i;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66076")) {
            ipChange.ipc$dispatch("66076", new Object[]{this, colorFilter});
        }
    }

    public void setIsScroll(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66081")) {
            ipChange.ipc$dispatch("66081", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // While true, draw keeps originX/originY instead of resetting them to the bounds, so
        // updateScroll offsets take effect.
        this.scroll = z;
    }

    public void setIsShowWater(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66086")) {
            ipChange.ipc$dispatch("66086", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // When false, draw paints only the background color.
        this.showWater = z;
    }

    public void setMobile(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66091")) {
            ipChange.ipc$dispatch("66091", new Object[]{this, str});
            return;
        }
        // Read only inside setWaterText, so it must be set before that call.
        this.mobile = str;
    }

    public void setTextPaintColor(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66096")) {
            ipChange.ipc$dispatch("66096", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Applied only when the paint is first created in draw.
        this.textPaintColor = i;
    }

    public void setWaterText(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66100")) {
            ipChange.ipc$dispatch("66100", new Object[]{this, str});
            return;
        }
        // WaterHelper returns both the display text and a column spacing, and that spacing
        // replaces fontPadding for later column counts and path widths.
        WaterHelper.WaterResult waterText2 = WaterHelper.setWaterText(str, this.mobile, this.fontPadding);
        this.fontPadding = waterText2.fontPadding;
        this.waterText = waterText2.waterText;
    }

    public void updateScroll(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "66105")) {
            ipChange.ipc$dispatch("66105", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Accumulates a vertical delta. A larger |originY| also raises rowCount on the next draw.
        this.originY += i;
    }
}
