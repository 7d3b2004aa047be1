/*
 * A single vote option whose state lives in the Builder it was built from. build() passes the
 * builder itself to the private constructor, so every getter reads it at call time and setSelected
 * writes into it. Changing or reusing that builder after build() therefore changes every item it
 * produced. equals and hashCode use the id alone, so items with the same id collapse in hash-based
 * collections even when their title, count or ratio differ.
 */
package com.calteno.open.commonui.vote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

public final class VoteItem {
    private static transient IpChange $ipChange;
    /**
     * This builder is shared, not copied. The constructor is private and its only call, in
     * build(), passes the builder itself, so built items never hold null here.
     */
    private Builder builder;

    private VoteItem(Builder builder) {
        this.builder = builder;
    }

    public static final Builder builder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25767")) {
            return (Builder) ipChange.ipc$dispatch("25767", new Object[0]);
        }
        return new Builder();
    }

    /**
     * Reads the ratio string as a percentage and divides it by 100, so "45.5" gives 0.455. An
     * empty ratio arrives as "0" and gives 0, and 0.0f is the fallback handed to
     * NumberUtil.toFloat.
     */
    public float getRatio() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25923")) {
            return ((Float) ipChange.ipc$dispatch("25923", new Object[]{this})).floatValue();
        }
        return NumberUtil.toFloat(getRatioStr(), 0.0f) / 100.0f;
    }

    /**
     * Returns "0" instead of the stored ratio whenever StringUtil.isEmptyWithNull accepts it.
     */
    public String getRatioStr() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25959")) {
            return (String) ipChange.ipc$dispatch("25959", new Object[]{this});
        } else if (StringUtil.isEmptyWithNull(this.builder.ratio)) {
            return "0";
        } else {
            return this.builder.ratio;
        }
    }

    /**
     * Returns "" whenever StringUtil.isEmptyWithNull accepts the stored title.
     */
    public String getTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25964")) {
            return (String) ipChange.ipc$dispatch("25964", new Object[]{this});
        } else if (StringUtil.isEmptyWithNull(this.builder.title)) {
            return "";
        } else {
            return this.builder.title;
        }
    }

    /**
     * Hashes the id only, which keeps it consistent with equals. A missing builder or a null id
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25992")) {
            return ((Integer) ipChange.ipc$dispatch("25992", new Object[]{this})).intValue();
        }
        Builder builder = this.builder;
        if (builder == null || builder.id == null) {
            return 0;
        }
        return this.builder.id.hashCode();
    }

    /**
     * Writes through to the shared Builder, so the builder and every item built from it see the
     * new value.
     */
    public void setSelected(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26030")) {
            ipChange.ipc$dispatch("26030", new Object[]{this, z});
            return;
        }
        this.builder.selected = z;
    }

    /**
     * Two items are equal if they are the same instance, or if both are VoteItem with non-null,
     * equal ids. Two distinct items with null ids are never equal. Items that differ only in
     * title, count, ratio or selection are equal.
     */
    @Override
    public boolean equals(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25778")) {
            return ((Boolean) ipChange.ipc$dispatch("25778", new Object[]{this, obj})).booleanValue();
        } else if (this == obj) {
            return true;
        } else {
            if (!VoteItem.class.isInstance(obj)) {
                return false;
            }
            VoteItem voteItem = (VoteItem) obj;
            if (this.builder == null || this.builder.id == null || voteItem.builder == null || voteItem.builder.id == null || !this.builder.id.equals(voteItem.builder.id)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns the live builder, not a copy, so its setters change this item.
     */
    public Builder getBuilder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25825")) {
            return (Builder) ipChange.ipc$dispatch("25825", new Object[]{this});
        }
        return this.builder;
    }

    public int getCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25867")) {
            return ((Integer) ipChange.ipc$dispatch("25867", new Object[]{this})).intValue();
        }
        return this.builder.count;
    }

    public String getId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25909")) {
            return (String) ipChange.ipc$dispatch("25909", new Object[]{this});
        }
        return this.builder.id;
    }

    public boolean isSelected() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26007")) {
            return ((Boolean) ipChange.ipc$dispatch("26007", new Object[]{this})).booleanValue();
        }
        return this.builder.selected;
    }

    /**
     * Mutable holder for one option's fields. Each built VoteItem keeps a reference to it, so
     * nothing is frozen at build(). Fields left unset keep Java defaults: count 0, selected false,
     * and null strings.
     */
    public static final class Builder {
        private static transient IpChange $ipChange;
        private int count;
        private String id;
        private String ratio;
        private boolean selected;
        private String title;

        /**
         * Each call returns a new VoteItem over this same builder. Two items built from one
         * builder therefore share state and are equal by id.
         */
        public VoteItem build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25690")) {
                return (VoteItem) ipChange.ipc$dispatch("25690", new Object[]{this});
            }
            return new VoteItem(this);
        }

        /**
         * Every setter stores its value and returns this for chaining.
         */
        public Builder setCount(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25691")) {
                return (Builder) ipChange.ipc$dispatch("25691", new Object[]{this, i});
            }
            this.count = i;
            return this;
        }

        public Builder setId(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25714")) {
                return (Builder) ipChange.ipc$dispatch("25714", new Object[]{this, str});
            }
            this.id = str;
            return this;
        }

        public Builder setRatio(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25723")) {
                return (Builder) ipChange.ipc$dispatch("25723", new Object[]{this, str});
            }
            this.ratio = str;
            return this;
        }

        public Builder setSelected(boolean z) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25733")) {
                return (Builder) ipChange.ipc$dispatch("25733", new Object[]{this, z});
            }
            this.selected = z;
            return this;
        }

        public Builder setTitle(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "25746")) {
                return (Builder) ipChange.ipc$dispatch("25746", new Object[]{this, str});
            }
            this.title = str;
            return this;
        }
    }
}
