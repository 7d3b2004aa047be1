/*
 * Holds the visual and behavioural settings for a wheel-style picker as plain mutable fields, each
 * starting from a default in its initializer. Callers tune an instance through the setters, read
 * values back through the getters, and use copy() to get an independent instance with the same
 * values. Every method first asks AndroidInstantRuntime.support whether the shared static
 * $ipChange handles that method's key. If it does, the call is forwarded to $ipChange.ipc$dispatch
 * and the local body is skipped. There is no cross-field validation, so any combination of values
 * set through the setters is stored exactly as given.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.graphics.Color;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * A mutable value holder with no listeners: changing a field affects only readers who call a
 * getter afterwards, and instances produced by copy() do not see later changes to the source.
 */
public class WheelViewStyle {

    /**
     * Defaults to false; copied as is by copy().
     */
    private boolean canLoop = false;
    /**
     * Starts at 3. setItemNum stores any int without checking it, including zero or negative
     * values.
     */
    private int itemNum = 3;
    /**
     * Default comes from WheelConsts, the same as the other size, margin and line defaults below,
     * so changing a constant there changes every new instance.
     */
    private int itemHeight = WheelConsts.DEFAULT_WHEEL_ITEM_HEIGHT;
    private int backgroundColor = Color.WHITE;
    private int textColor = Color.BLACK;
    private int textSize = WheelConsts.DEFAULT_WHEEL_ITEM_TEXT_SIZE;
    /**
     * A float, unlike the other int-valued appearance fields. It starts at 0.7 and is never
     * clamped, so values outside 0 to 1 are kept as given.
     */
    private float textAlpha =.7f;
    private int selectedTextColor = Color.BLACK;
    private int selectedTextSize = WheelConsts.DEFAULT_WHEEL_ITEM_TEXT_SIZE;

    /**
     * Has no initializer, so it is null until setSelectedItemAppendText is called. It is the only
     * reference-typed setting, and getters may hand back null.
     */
    private String selectedItemAppendText;
    /**
     * The colour, size and left margin for the appended text are stored separately from
     * selectedTextColor and selectedTextSize, so the two can differ.
     */
    private int selectedItemAppendTextColor = Color.BLACK;
    private int selectedItemAppendTextSize = WheelConsts.DEFAULT_WHEEL_ITEM_TEXT_SIZE;
    private int selectedItemAppendTextLeftMargin = WheelConsts.DEFAULT_SELECTED_ITEM_APPEND_TEXT_LEFT_MARGIN;

    /**
     * Both clickable flags start false and are independent: setting one does not change the other.
     */
    private boolean itemClickable= false;
    private boolean selectedItemClickable= false;

    /**
     * The flag and the four line settings after it are stored independently. Padding, colour and
     * height keep their values even while showSelectedLine is false.
     */
    private boolean showSelectedLine = false;
    private int selectedLinePaddingLeft= 0;
    private int selectedLinePaddingRight = 0;
    private int selectedLineColor = WheelConsts.DEFAULT_SELECTED_LINE_COLOR;
    private int selectedLineHeight = WheelConsts.DEFAULT_SELECTED_LINE_HEIGHT;

    /**
     * The shadow colours are kept whether or not hasShadow is set, so turning the flag back on
     * restores the earlier colours.
     */
    private boolean hasShadow =false;
    private int shadowStartColor = WheelConsts.DEFAULT_SHADOW_START_COLOR;
    private int shadowEndColor = WheelConsts.DEFAULT_SHADOW_END_COLOR;

    /**
     * Has an empty body, so a new instance carries exactly the field initializer defaults. copy()
     * relies on this and then overwrites every field.
     */
    public WheelViewStyle() {

    }

    /**
     * Builds a field-by-field copy: a fresh default instance is created and each of the 23 fields
     * is assigned from this one. A field added to the class but not assigned here silently keeps
     * its initializer default in the copy.
     */
    public WheelViewStyle copy(){
        // The static field is read once into a final local, so the support test and the dispatch
        // below use the same reference even if the field is reassigned in between.
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74386")) {
            // When dispatch is taken, its result is cast to WheelViewStyle. A return of another
            // type would throw ClassCastException, and none of the copying below runs.
            return (WheelViewStyle) $ipChange.ipc$dispatch("74386", new Object[]{this});
        }
        // Starts from defaults, so the order of the assignments below does not matter; each one
        // replaces a single default.
        WheelViewStyle newOne = new WheelViewStyle();

        newOne.canLoop = canLoop;
        newOne.itemNum = itemNum;
        newOne.itemHeight = itemHeight;
        newOne.backgroundColor = backgroundColor;
        newOne.textColor = textColor;
        newOne.textSize = textSize;
        // Copies the float as is, so a value set outside 0 to 1 carries over unchanged.
        newOne.textAlpha = textAlpha;
        newOne.selectedTextColor = selectedTextColor;
        newOne.selectedTextSize = selectedTextSize;

        // Copies the String reference rather than its characters. Because String is immutable, the
        // two instances cannot affect each other through it, and a null stays null.
        newOne.selectedItemAppendText = selectedItemAppendText;
        newOne.selectedItemAppendTextColor = selectedItemAppendTextColor;
        newOne.selectedItemAppendTextSize = selectedItemAppendTextSize;
        newOne.selectedItemAppendTextLeftMargin = selectedItemAppendTextLeftMargin;

        newOne.itemClickable = itemClickable;
        newOne.selectedItemClickable = selectedItemClickable;
        newOne.showSelectedLine = showSelectedLine;
        newOne.selectedLinePaddingLeft = selectedLinePaddingLeft;
        newOne.selectedLinePaddingRight = selectedLinePaddingRight;
        newOne.selectedLineColor = selectedLineColor;
        newOne.selectedLineHeight = selectedLineHeight;

        // The shadow flag and both colours are copied together, so a copy draws the same shadow as
        // its source.
        newOne.hasShadow = hasShadow;
        newOne.shadowStartColor = shadowStartColor;
        newOne.shadowEndColor = shadowEndColor;

        // The copy shares no mutable state with this instance, so later setter calls on either one
        // leave the other unchanged.
        return newOne;
    }

    /**
     * Returns the stored int colour. The same guard-then-field pattern is used by every int getter
     * below.
     */
    public int getBackgroundColor() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74392")) {
            // The dispatched result is cast to Integer and unboxed. A null result would throw
            // NullPointerException, and a non-Integer result would throw ClassCastException.
            return ((Integer) $ipChange.ipc$dispatch("74392", new Object[]{this})).intValue();
        }
        return backgroundColor;
    }

    public int getItemHeight() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74393")) {
            return ((Integer) $ipChange.ipc$dispatch("74393", new Object[]{this})).intValue();
        }
        return itemHeight;
    }

    public int getItemNum() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74394")) {
            return ((Integer) $ipChange.ipc$dispatch("74394", new Object[]{this})).intValue();
        }
        // Returns the stored count, 3 unless setItemNum was called, with no adjustment for
        // canLoop.
        return itemNum;
    }

    /**
     * May return null, because the field has no initializer and the setter accepts null.
     */
    public String getSelectedItemAppendText() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74396")) {
            return (String) $ipChange.ipc$dispatch("74396", new Object[]{this});
        }
        // Returns the stored reference itself; no copy or default text is substituted.
        return selectedItemAppendText;
    }

    public int getSelectedItemAppendTextColor() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74397")) {
            return ((Integer) $ipChange.ipc$dispatch("74397", new Object[]{this})).intValue();
        }
        return selectedItemAppendTextColor;
    }

    /**
     * Returns the margin exactly as stored; no density or unit conversion happens here.
     */
    public int getSelectedItemAppendTextLeftMargin() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74401")) {
            return ((Integer) $ipChange.ipc$dispatch("74401", new Object[]{this})).intValue();
        }
        return selectedItemAppendTextLeftMargin;
    }

    public int getSelectedItemAppendTextSize() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74402")) {
            return ((Integer) $ipChange.ipc$dispatch("74402", new Object[]{this})).intValue();
        }
        return selectedItemAppendTextSize;
    }

    /**
     * Returns the colour even when showSelectedLine is false, so callers must check the flag
     * themselves.
     */
    public int getSelectedLineColor() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74405")) {
            return ((Integer) $ipChange.ipc$dispatch("74405", new Object[]{this})).intValue();
        }
        return selectedLineColor;
    }

    public int getSelectedLineHeight() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74408")) {
            return ((Integer) $ipChange.ipc$dispatch("74408", new Object[]{this})).intValue();
        }
        return selectedLineHeight;
    }

    public int getSelectedLinePaddingLeft() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74411")) {
            return ((Integer) $ipChange.ipc$dispatch("74411", new Object[]{this})).intValue();
        }
        return selectedLinePaddingLeft;
    }

    public int getSelectedLinePaddingRight() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74413")) {
            return ((Integer) $ipChange.ipc$dispatch("74413", new Object[]{this})).intValue();
        }
        return selectedLinePaddingRight;
    }

    public int getSelectedTextColor() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74416")) {
            return ((Integer) $ipChange.ipc$dispatch("74416", new Object[]{this})).intValue();
        }
        return selectedTextColor;
    }

    public int getSelectedTextSize() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74418")) {
            return ((Integer) $ipChange.ipc$dispatch("74418", new Object[]{this})).intValue();
        }
        return selectedTextSize;
    }

    /**
     * Returns the end colour even when hasShadow is false; shadowStartColor is handled the same
     * way below.
     */
    public int getShadowEndColor() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74420")) {
            return ((Integer) $ipChange.ipc$dispatch("74420", new Object[]{this})).intValue();
        }
        return shadowEndColor;
    }

    public int getShadowStartColor() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74421")) {
            return ((Integer) $ipChange.ipc$dispatch("74421", new Object[]{this})).intValue();
        }
        return shadowStartColor;
    }

    /**
     * Unlike the int getters, the dispatched result is cast to Float and unboxed with
     * floatValue().
     */
    public float getTextAlpha() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74423")) {
            // A dispatched value of any other boxed type, such as Double, would fail the Float
            // cast.
            return ((Float) $ipChange.ipc$dispatch("74423", new Object[]{this})).floatValue();
        }
        return textAlpha;
    }

    public int getTextColor() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74426")) {
            return ((Integer) $ipChange.ipc$dispatch("74426", new Object[]{this})).intValue();
        }
        return textColor;
    }

    public int getTextSize() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74428")) {
            return ((Integer) $ipChange.ipc$dispatch("74428", new Object[]{this})).intValue();
        }
        return textSize;
    }

    /**
     * Boolean getters follow the same guard, cast to Boolean and unbox with booleanValue().
     */
    public boolean isCanLoop() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74429")) {
            return ((Boolean) $ipChange.ipc$dispatch("74429", new Object[]{this})).booleanValue();
        }
        // Returns false unless setCanLoop(true) was called on this instance or on the style it was
        // copied from.
        return canLoop;
    }

    public boolean isHasShadow() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74432")) {
            return ((Boolean) $ipChange.ipc$dispatch("74432", new Object[]{this})).booleanValue();
        }
        return hasShadow;
    }

    public boolean isItemClickable() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74434")) {
            return ((Boolean) $ipChange.ipc$dispatch("74434", new Object[]{this})).booleanValue();
        }
        return itemClickable;
    }

    public boolean isSelectedItemClickable() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74436")) {
            return ((Boolean) $ipChange.ipc$dispatch("74436", new Object[]{this})).booleanValue();
        }
        return selectedItemClickable;
    }

    public boolean isShowSelectedLine() {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74437")) {
            return ((Boolean) $ipChange.ipc$dispatch("74437", new Object[]{this})).booleanValue();
        }
        return showSelectedLine;
    }

    /**
     * Setters share one pattern: the guard, then a plain field write. None of them validate their
     * input or notify anyone.
     */
    public void setBackgroundColor(int backgroundColor) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74439")) {
            // The receiver goes first in the argument array, followed by the boxed parameter; this
            // mirrors the getters, which pass only the receiver.
            $ipChange.ipc$dispatch("74439", new Object[]{this, Integer.valueOf(backgroundColor)});
            // This early return is required; without it the field would also be written after the
            // call had already been forwarded.
            return;
        }
        this.backgroundColor = backgroundColor;
    }

    public void setCanLoop(boolean canLoop) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74441")) {
            $ipChange.ipc$dispatch("74441", new Object[]{this, Boolean.valueOf(canLoop)});
            return;
        }
        this.canLoop = canLoop;
    }

    public void setHasShadow(boolean hasShadow) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74444")) {
            $ipChange.ipc$dispatch("74444", new Object[]{this, Boolean.valueOf(hasShadow)});
            return;
        }
        this.hasShadow = hasShadow;
    }

    public void setItemClickable(boolean itemClickable) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74446")) {
            $ipChange.ipc$dispatch("74446", new Object[]{this, Boolean.valueOf(itemClickable)});
            return;
        }
        this.itemClickable = itemClickable;
    }

    /**
     * Stores the height without checks, so zero or negative values are kept as given.
     */
    public void setItemHeight(int itemHeight) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74449")) {
            $ipChange.ipc$dispatch("74449", new Object[]{this, Integer.valueOf(itemHeight)});
            return;
        }
        this.itemHeight = itemHeight;
    }

    /**
     * Stores any count. For example, setItemNum(0) makes getItemNum() return 0, and any handling
     * of that value is up to the caller.
     */
    public void setItemNum(int itemNum) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74451")) {
            $ipChange.ipc$dispatch("74451", new Object[]{this, Integer.valueOf(itemNum)});
            return;
        }
        this.itemNum = itemNum;
    }

    /**
     * Accepts null and stores it, which puts the field back in its initial no-text state.
     */
    public void setSelectedItemAppendText(String selectedItemAppendText) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74455")) {
            // The String is placed in the argument array as is; unlike the primitive setters,
            // there is nothing to box.
            $ipChange.ipc$dispatch("74455", new Object[]{this, selectedItemAppendText});
            return;
        }
        this.selectedItemAppendText = selectedItemAppendText;
    }

    public void setSelectedItemAppendTextColor(int selectedItemAppendTextColor) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74456")) {
            $ipChange.ipc$dispatch("74456", new Object[]{this, Integer.valueOf(selectedItemAppendTextColor)});
            return;
        }
        this.selectedItemAppendTextColor = selectedItemAppendTextColor;
    }

    /**
     * The margin is stored as given; negative values are not rejected.
     */
    public void setSelectedItemAppendTextLeftMargin(int selectedItemAppendTextLeftMargin) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74458")) {
            $ipChange.ipc$dispatch("74458", new Object[]{this, Integer.valueOf(selectedItemAppendTextLeftMargin)});
            return;
        }
        this.selectedItemAppendTextLeftMargin = selectedItemAppendTextLeftMargin;
    }

    public void setSelectedItemAppendTextSize(int selectedItemAppendTextSize) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74460")) {
            $ipChange.ipc$dispatch("74460", new Object[]{this, Integer.valueOf(selectedItemAppendTextSize)});
            return;
        }
        this.selectedItemAppendTextSize = selectedItemAppendTextSize;
    }

    /**
     * Changes only the selected-item flag; itemClickable keeps its own value.
     */
    public void setSelectedItemClickable(boolean selectedItemClickable) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74462")) {
            $ipChange.ipc$dispatch("74462", new Object[]{this, Boolean.valueOf(selectedItemClickable)});
            return;
        }
        this.selectedItemClickable = selectedItemClickable;
    }

    public void setSelectedLineColor(int selectedLineColor) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74464")) {
            $ipChange.ipc$dispatch("74464", new Object[]{this, Integer.valueOf(selectedLineColor)});
            return;
        }
        this.selectedLineColor = selectedLineColor;
    }

    public void setSelectedLineHeight(int selectedLineHeight) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74466")) {
            $ipChange.ipc$dispatch("74466", new Object[]{this, Integer.valueOf(selectedLineHeight)});
            return;
        }
        this.selectedLineHeight = selectedLineHeight;
    }

    /**
     * Left and right paddings are stored separately, so the selected line can be inset unevenly.
     */
    public void setSelectedLinePaddingLeft(int selectedLinePaddingLeft) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74468")) {
            $ipChange.ipc$dispatch("74468", new Object[]{this, Integer.valueOf(selectedLinePaddingLeft)});
            return;
        }
        this.selectedLinePaddingLeft = selectedLinePaddingLeft;
    }

    public void setSelectedLinePaddingRight(int selectedLinePaddingRight) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74471")) {
            $ipChange.ipc$dispatch("74471", new Object[]{this, Integer.valueOf(selectedLinePaddingRight)});
            return;
        }
        this.selectedLinePaddingRight = selectedLinePaddingRight;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74473")) {
            $ipChange.ipc$dispatch("74473", new Object[]{this, Integer.valueOf(selectedTextColor)});
            return;
        }
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Independent of textSize. For example, setTextSize(14) followed by setSelectedTextSize(18)
     * keeps 14 for textSize and 18 for selectedTextSize.
     */
    public void setSelectedTextSize(int selectedTextSize) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74476")) {
            $ipChange.ipc$dispatch("74476", new Object[]{this, Integer.valueOf(selectedTextSize)});
            return;
        }
        this.selectedTextSize = selectedTextSize;
    }

    public void setShadowEndColor(int shadowEndColor) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74478")) {
            $ipChange.ipc$dispatch("74478", new Object[]{this, Integer.valueOf(shadowEndColor)});
            return;
        }
        this.shadowEndColor = shadowEndColor;
    }

    /**
     * Changing one shadow colour leaves the other as it was; they are not kept in sync.
     */
    public void setShadowStartColor(int shadowStartColor) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74480")) {
            $ipChange.ipc$dispatch("74480", new Object[]{this, Integer.valueOf(shadowStartColor)});
            return;
        }
        this.shadowStartColor = shadowStartColor;
    }

    /**
     * Only flips the flag; the line colour, height and paddings are left unchanged.
     */
    public void setShowSelectedLine(boolean showSelectedLine) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74482")) {
            $ipChange.ipc$dispatch("74482", new Object[]{this, Boolean.valueOf(showSelectedLine)});
            return;
        }
        this.showSelectedLine = showSelectedLine;
    }

    /**
     * Stores the float without clamping. For example, setTextAlpha(1.5f) makes getTextAlpha()
     * return 1.5f.
     */
    public void setTextAlpha(float textAlpha) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74483")) {
            // The float is boxed with Float.valueOf, matching the Float cast that getTextAlpha
            // applies when dispatching.
            $ipChange.ipc$dispatch("74483", new Object[]{this, Float.valueOf(textAlpha)});
            return;
        }
        this.textAlpha = textAlpha;
    }

    public void setTextColor(int textColor) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74486")) {
            $ipChange.ipc$dispatch("74486", new Object[]{this, Integer.valueOf(textColor)});
            return;
        }
        this.textColor = textColor;
    }

    /**
     * Stores the size unchanged, so getTextSize() returns exactly the value passed here.
     */
    public void setTextSize(int textSize) {
        final IpChange $ipChange = WheelViewStyle.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "74489")) {
            $ipChange.ipc$dispatch("74489", new Object[]{this, Integer.valueOf(textSize)});
            return;
        }
        this.textSize = textSize;
    }
    /**
     * Static, so a single reference serves every instance and every method. Each method copies it
     * into a final local before testing and dispatching.
     */
    private static transient IpChange $ipChange;
}
