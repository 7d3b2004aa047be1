package com.alibaba.android.search.model;

import com.alibaba.android.search.utils.log.SearchLogConsts;

import java.io.Serializable;

/**
 * Search page's click info, referred by log.
 */
public class SearchClickLogModel implements Serializable {

    /**
     * Searching UUID.
     */
    private String mUUID = "-1";
    /**
     * Tab of the click.
     */
    private int mTab = SearchLogConsts.SearchTabCode.NONE.getValue();
    /**
     * Code of the position; negative values are ignored.
     */
    private int mPositionCode = SearchLogConsts.SearchPositionCode.NONE.getValue();
    /**
     * The value of the {@link SearchClickLogModel#mPositionCode}.
     */
    private int mPositionValue = -1;
    /**
     * Type of the item.
     */
    private String mType = SearchLogConsts.SearchTypeCode.NONE.getValue();
    /**
     * Value of current result item.
     */
    private String value = "-1";

    /**
     * Entry of item.
     */
    private int mEntry;

    /**
     * Type of position.
     */
    private int mPositionType;

    public int getEntry() {
        return mEntry;
    }

    public int getPositionCode() {
        return mPositionCode;
    }

    public int getPositionType() {
        return mPositionType;
    }

    public int getPositionValue() {
        return mPositionValue;
    }

    public int getTab() {
        return mTab;
    }

    public String getType() {
        return mType;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getValue() {
        return value;
    }

    public void setEntry(int mEntry) {
        this.mEntry = mEntry;
    }

    /**
     * Negative codes are dropped without notice, so the previous code (NONE by default) is kept. A
     * caller cannot reset this to a negative value; other setters have no such check.
     */
    public void setPositionCode(int mPositionCode) {
        if (mPositionCode < 0) return;
        this.mPositionCode = mPositionCode;
    }

    public void setPositionType(int mPositionType) {
        this.mPositionType = mPositionType;
    }

    /**
     * No range check here. -1 is the default, meaning no value was set for the position code.
     */
    public void setPositionValue(int mPositionValue) {
        this.mPositionValue = mPositionValue;
    }

    public void setTab(int mTab) {
        this.mTab = mTab;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * Not null-checked. "-1" is the default until a searching UUID is set.
     */
    public void setUUID(String mUUID) {
        this.mUUID = mUUID;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
