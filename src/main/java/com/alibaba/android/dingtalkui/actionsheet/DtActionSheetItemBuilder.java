package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkui.actionsheet.style.ActionStyle;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * The parameters and item styles used to represent an action item.
 *                           External users can only use the setter interface
 *                           to set various parameters
 * Such as ContentText
 *         FootnoteText
 * Etc
 */
public class DtActionSheetItemBuilder {
    private static transient IpChange $ipChange;

    public DtActionSheetItemBuilder(@NonNull Context context) {
        this.context = context;
    }

    /**
     * This is the default style. setStyle can replace it but never with null, so the adapter can
     * always read it.
     */
    private DtActionSheetItemViewStyle style = new ActionStyle();
    private String contentText;
    private String footnoteText;
    private String iconFontText;
    private boolean hasFootnote = false;
    private boolean hasIconFont = false;
    private boolean clickable = true;
    private boolean enabled = true;
    /**
     * Remembers the last setClickable value so that re-enabling the item restores it instead of
     * forcing true.
     */
    private boolean clickableDefault = true;

    private Context context;

    /**
     * These package-private getters are read by the adapter when it binds a row.
     */
    DtActionSheetItemViewStyle getStyle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2255")) {
            return (DtActionSheetItemViewStyle) ipChange.ipc$dispatch("2255", new Object[]{this});
        }
        return style;
    }

    boolean isClickable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2359")) {
            return ((Boolean) ipChange.ipc$dispatch("2359", new Object[]{this})).booleanValue();
        }
        return clickable;
    }

    boolean isEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2391")) {
            return ((Boolean) ipChange.ipc$dispatch("2391", new Object[]{this})).booleanValue();
        }
        return enabled;
    }

    boolean hasFootnote() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2486")) {
            return ((Boolean) ipChange.ipc$dispatch("2486", new Object[]{this})).booleanValue();
        }
        return hasFootnote;
    }

    boolean hasIconFont() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2596")) {
            return ((Boolean) ipChange.ipc$dispatch("2596", new Object[]{this})).booleanValue();
        }
        return hasIconFont;
    }

    public String getContentText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2059")) {
            return (String) ipChange.ipc$dispatch("2059", new Object[]{this});
        }
        return contentText;
    }

    public String getFootnoteText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2136")) {
            return (String) ipChange.ipc$dispatch("2136", new Object[]{this});
        }
        return footnoteText;
    }

    public String getIconFontText() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2243")) {
            return (String) ipChange.ipc$dispatch("2243", new Object[]{this});
        }
        return iconFontText;
    }

    /**
     * Set the clickability of an item. The default setting is true.
     *
     * @param clickable Clickable
     * @return DtActionSheetItemBuilder
     */
    public DtActionSheetItemBuilder setClickable(boolean clickable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2662")) {
            return (DtActionSheetItemBuilder) ipChange.ipc$dispatch("2662", new Object[]{this, new Boolean(clickable)});
        }
        // Both fields change, so the value survives a later setEnable(false) followed by
        // setEnable(true).
        this.clickableDefault = clickable;
        this.clickable = clickable;
        return this;
    }

    /**
     * Set the content text of an item.
     * <p>
     * Shown always.
     *
     * @param contentText Content text object
     * @return DtActionSheetItemBuilder
     */
    public DtActionSheetItemBuilder setContentText(@NonNull String contentText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2792")) {
            return (DtActionSheetItemBuilder) ipChange
                    .ipc$dispatch("2792", new Object[]{this, contentText});
        }
        // A null argument is ignored and the previous text kept; contentText stays null until a
        // text is set.
        if (contentText != null) {
            this.contentText = contentText;
        }
        return this;
    }

    /**
     * Set whether this item is enabled. A disabled item is not clickable.
     *
     * @param enable to set to the item
     * @return DtActionSheetItemBuilder
     */
    public DtActionSheetItemBuilder setEnable(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3019")) {
            return (DtActionSheetItemBuilder) ipChange.ipc$dispatch("3019", new Object[]{this, new Boolean(enable)});
        }
        this.enabled = enable;
        // For example, setClickable(false), then setEnable(false), then setEnable(true) leaves
        // clickable false, because the remembered value is restored.
        if (enable) {
            this.clickable = this.clickableDefault;
        } else {
            this.clickable = false;
        }
        return this;
    }

    /**
     * Set the footnote text.
     * <p>
     * Display if exist.
     *
     * @param footnoteText footnote text object
     * @return DtActionSheetItemBuilder
     */
    public DtActionSheetItemBuilder setFootnoteText(@NonNull String footnoteText) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3028")) {
            return (DtActionSheetItemBuilder) ipChange
                    .ipc$dispatch("3028", new Object[]{this, footnoteText});
        }
        // hasFootnote is only ever set to true, so once a footnote is given it stays shown. A null
        // argument keeps the previous text.
        if (footnoteText != null) {
            this.footnoteText = footnoteText;
            hasFootnote = true;
        }
        return this;
    }

    /**
     * Set the icon font of an item.
     * <p>
     * Display if exists.
     *
     * @param iconFontRes icon font resource id.
     * @return DtActionSheetItemBuilder - Returns the modified DtActionSheetItemBuilder object.
     */
    public DtActionSheetItemBuilder setIconFontRes(int iconFontRes) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3265")) {
            return (DtActionSheetItemBuilder) ipChange
                    .ipc$dispatch("3265", new Object[]{this, new Integer(iconFontRes)});
        }
        // The string is resolved right away with the builder's context, so an unknown id throws
        // Resources.NotFoundException here. With a null context nothing changes and hasIconFont
        // stays as it was.
        if (context != null) {
            this.iconFontText = context.getResources().getString(iconFontRes);
            hasIconFont = true;
        }
        return this;
    }

    /**
     * Set the style of an item.
     * <p>
     * The style specifies most display elements individually of the item.
     * You can set configuration class which implements {@link DtActionSheetItemViewStyle} on it,
     * {@link AbstractDtActionSheetItemViewStyle} for example.
     *
     * @param itemViewStyle DtActionSheetItemViewStyle style to apply.
     * @return DtActionSheetItemBuilder - Returns the modified DtActionSheetItemBuilder object.
     */
    public DtActionSheetItemBuilder setStyle(@NonNull DtActionSheetItemViewStyle itemViewStyle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3304")) {
            return (DtActionSheetItemBuilder) ipChange.ipc$dispatch("3304", new Object[]{this, itemViewStyle});
        }
        // A null style is ignored and the current one kept.
        if (itemViewStyle != null) {
            this.style = itemViewStyle;
        }
        return this;
    }

    /**
     * Set the content text with string resource id.
     *
     * @param string2MainTextRes string resource id.
     * @return DtActionSheetItemBuilder
     * @see #setContentText(String)
     */
    public DtActionSheetItemBuilder setContentText(int string2MainTextRes) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2854")) {
            return (DtActionSheetItemBuilder) ipChange
                    .ipc$dispatch("2854", new Object[]{this, new Integer(string2MainTextRes)});
        }
        if (context != null) {
            // Delegates to the String overload so null handling is shared.
            setContentText(context.getResources().getString(string2MainTextRes));
        }
        return this;
    }

    /**
     * Set the footnote text with string resource id.
     *
     * @param footnoteTextRes string resource id.
     * @return DtActionSheetItemBuilder
     * @see #setFootnoteText(String)
     */
    public DtActionSheetItemBuilder setFootnoteText(int footnoteTextRes) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3147")) {
            return (DtActionSheetItemBuilder) ipChange
                    .ipc$dispatch("3147", new Object[]{this, new Integer(footnoteTextRes)});
        }
        if (context != null) {
            // Delegates as well, so the footnote is marked shown only when the string resolves.
            setFootnoteText(context.getResources().getString(footnoteTextRes));
        }
        return this;
    }
}
