package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;

/**
 * An icon-font glyph whose colors follow the view state: {@link #tintList} may be replaced at any
 * time (a theme change), and {@link #size} is its square size in pixels (0 for the bounds).
 */
public class TintedIconDrawable extends com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable {

    public ColorStateList tintList;
    public int size;
    public int iconSize;

    private ColorStateList appliedTint;

    public TintedIconDrawable(String glyph, ColorStateList colors) {
        super(glyph, colors);
        this.tintList = colors;
        this.appliedTint = colors;
    }

    public TintedIconDrawable(String glyph, int color) {
        this(glyph, ColorStateList.valueOf(color));
    }

    @Override
    public void draw(Canvas canvas) {
        if (tintList != null && tintList != appliedTint) {
            setColor(tintList);
            appliedTint = tintList;
        }
        if (iconSize > 0) {
            setSize(iconSize);
        }
        super.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return size > 0 ? size : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return size > 0 ? size : -1;
    }
}
