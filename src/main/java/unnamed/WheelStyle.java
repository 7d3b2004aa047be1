/*
 * Each WheelViewStyle getter that this class overrides returns a public field when that field is
 * non-null and otherwise falls back to the base getter. Some getters check several fields in a
 * fixed order before falling back. The boxed types are what allow a field to be unset: null means
 * the caller never chose a value. copy puts all 24 public fields into a fresh instance, so one
 * style can be adjusted without changing the other.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.widgets.views.wheelview.WheelViewStyle;

/**
 * Look of a wheel picker set through public fields; a field left null keeps the wheel view's
 * default. The wheel view reads it through the {@link WheelViewStyle} getters.
 */
public class WheelStyle extends WheelViewStyle {

    public Boolean cyclic;
    public Integer visibleItemCount;
    public Integer itemHeight;
    public Integer selectedItemHeight;
    public Integer textColor;
    public Integer normalTextColor;
    public Integer itemTextColor;
    public Integer textSize;
    public Integer normalTextSize;
    public Integer selectedTextColor;
    public Integer selectedTextSize;
    public Boolean showDivider;
    public Integer dividerHeight;
    public Integer dividerWidth;
    public Integer dividerMargin;
    public Float dividerAlpha;
    public String label;
    public Integer labelColor;
    public Integer labelMargin;
    public Boolean showLabel;
    public Boolean highlightSelected;
    public Boolean textCentered;
    public Float textScale;
    public Integer startPosition;

    public WheelStyle() {
    }

    @Override
    public boolean isCanLoop() {
        if (cyclic != null) {
            // The null check above ensures that unboxing the Boolean cannot throw; the same
            // pattern holds for every getter below.
            return cyclic;
        }
        return super.isCanLoop();
    }

    @Override
    public int getItemNum() {
        if (visibleItemCount != null) {
            return visibleItemCount;
        }
        return super.getItemNum();
    }

    @Override
    public int getItemHeight() {
        // itemHeight takes precedence over selectedItemHeight. For example, itemHeight null and
        // selectedItemHeight 48 gives 48, and with both null the base height is used.
        if (itemHeight != null) {
            return itemHeight;
        }
        if (selectedItemHeight != null) {
            return selectedItemHeight;
        }
        return super.getItemHeight();
    }

    @Override
    public int getTextColor() {
        // Three fields feed one colour and are checked in this order: textColor, normalTextColor,
        // itemTextColor. With textColor null and both of the others set, normalTextColor wins.
        if (textColor != null) {
            return textColor;
        }
        if (normalTextColor != null) {
            return normalTextColor;
        }
        if (itemTextColor != null) {
            return itemTextColor;
        }
        return super.getTextColor();
    }

    @Override
    public int getTextSize() {
        // textSize is checked before normalTextSize, and the first non-null value is returned.
        if (textSize != null) {
            return textSize;
        }
        if (normalTextSize != null) {
            return normalTextSize;
        }
        return super.getTextSize();
    }

    @Override
    public int getSelectedTextColor() {
        if (selectedTextColor != null) {
            return selectedTextColor;
        }
        return super.getSelectedTextColor();
    }

    @Override
    public int getSelectedTextSize() {
        if (selectedTextSize != null) {
            return selectedTextSize;
        }
        return super.getSelectedTextSize();
    }

    @Override
    public boolean isShowSelectedLine() {
        // showDivider drives the base style's selected-line flag. dividerHeight and dividerMargin
        // below drive that line's height and left padding.
        if (showDivider != null) {
            return showDivider;
        }
        return super.isShowSelectedLine();
    }

    @Override
    public int getSelectedLineHeight() {
        if (dividerHeight != null) {
            return dividerHeight;
        }
        return super.getSelectedLineHeight();
    }

    @Override
    public int getSelectedLinePaddingLeft() {
        if (dividerMargin != null) {
            return dividerMargin;
        }
        return super.getSelectedLinePaddingLeft();
    }

    @Override
    public String getSelectedItemAppendText() {
        // An empty label is still non-null, so it replaces the default append text with nothing.
        if (label != null) {
            return label;
        }
        return super.getSelectedItemAppendText();
    }

    @Override
    public int getSelectedItemAppendTextColor() {
        if (labelColor != null) {
            return labelColor;
        }
        return super.getSelectedItemAppendTextColor();
    }

    @Override
    public int getSelectedItemAppendTextLeftMargin() {
        if (labelMargin != null) {
            return labelMargin;
        }
        return super.getSelectedItemAppendTextLeftMargin();
    }

    @Override
    public float getTextAlpha() {
        // textScale becomes the text alpha, capped at 1 only from above: 1.5 gives 1, 0.4 gives
        // 0.4, and a negative value passes through unchanged.
        return textScale != null ? Math.min(1f, textScale) : super.getTextAlpha();
    }

    /** A copy with the same settings. */
    @Override
    public WheelStyle copy() {
        // A new instance starts with every field null. Copying the references is enough because
        // Boolean, Integer, Float and String values cannot change in place, so later assignments
        // on either object leave the other alone.
        WheelStyle c = new WheelStyle();
        c.cyclic = cyclic;
        c.visibleItemCount = visibleItemCount;
        c.itemHeight = itemHeight;
        c.selectedItemHeight = selectedItemHeight;
        c.textColor = textColor;
        c.normalTextColor = normalTextColor;
        c.itemTextColor = itemTextColor;
        c.textSize = textSize;
        c.normalTextSize = normalTextSize;
        c.selectedTextColor = selectedTextColor;
        c.selectedTextSize = selectedTextSize;
        c.showDivider = showDivider;
        c.dividerHeight = dividerHeight;
        c.dividerWidth = dividerWidth;
        c.dividerMargin = dividerMargin;
        c.dividerAlpha = dividerAlpha;
        c.label = label;
        c.labelColor = labelColor;
        c.labelMargin = labelMargin;
        c.showLabel = showLabel;
        c.highlightSelected = highlightSelected;
        c.textCentered = textCentered;
        c.textScale = textScale;
        c.startPosition = startPosition;
        return c;
    }
}
