/*
 * Holds one rendered comment tag: its id, type, position, size, drawable and optional action url.
 * Values are set on the nested Builder, and build() wraps that same Builder, so each getter reads
 * the builder's fields directly. Because those fields are public and mutable, changing a Builder
 * after build() also changes what its CommentTagInfo returns. isValid checks only the drawable and
 * the size.
 */
package com.alibaba.android.uc.business.comment.commentlist.text;

import android.graphics.drawable.Drawable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 评论标签信息
 */
public class CommentTagInfo {
    /**
     * Dispatcher used the same way as in CommentTagHelper.
     */
    private static transient IpChange $ipChange;

    /**
     * SOURCE retention drops the annotation at compile time; nothing checks the int values at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /** 评论图片标签 */
        int CHECK_PIC = 1;
        /** 评论链接标签 */
        int CHECK_LINK = 2;
    }

    /**
     * The only state; the getters read it, not copies of it.
     */
    private Builder builder;

    /**
     * True only with a drawable and both sizes strictly positive; e.g. a null drawable or a width
     * of 0 makes it false.
     */
    boolean isValid() {
        if (AndroidInstantRuntime.support($ipChange, "79619")) {
            return ((Boolean) $ipChange.ipc$dispatch("79619", new Object[]{this})).booleanValue();
        }
        // builder is never null, because the only constructor is private and build() passes
        // itself.
        return builder.drawable != null
                && builder.width > 0
                && builder.height > 0;
    }

    //<editor-fold desc=" ---Getters--- ">
    public String getActionUrl() {
        if (AndroidInstantRuntime.support($ipChange, "79602")) {
            return (String) $ipChange.ipc$dispatch("79602", new Object[]{this});
        }
        // Null for image tags, since only buildLinkTagInfo sets it.
        return builder.actionUrl;
    }

    public Drawable getDrawable() {
        if (AndroidInstantRuntime.support($ipChange, "79605")) {
            return (Drawable) $ipChange.ipc$dispatch("79605", new Object[]{this});
        }
        return builder.drawable;
    }

    public int getHeight() {
        if (AndroidInstantRuntime.support($ipChange, "79609")) {
            return ((Integer) $ipChange.ipc$dispatch("79609", new Object[]{this})).intValue();
        }
        return builder.height;
    }

    public String getId() {
        if (AndroidInstantRuntime.support($ipChange, "79612")) {
            return (String) $ipChange.ipc$dispatch("79612", new Object[]{this});
        }
        return builder.id;
    }

    /**
     * Position of the source item in the helper's input list, not in the returned tag list.
     */
    public int getIndex() {
        if (AndroidInstantRuntime.support($ipChange, "79614")) {
            return ((Integer) $ipChange.ipc$dispatch("79614", new Object[]{this})).intValue();
        }
        return builder.index;
    }

    /**
     * 0 when setType was never called, which matches neither Type value.
     */
    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "79615")) {
            return ((Integer) $ipChange.ipc$dispatch("79615", new Object[]{this})).intValue();
        }
        return builder.type;
    }

    public int getWidth() {
        if (AndroidInstantRuntime.support($ipChange, "79617")) {
            return ((Integer) $ipChange.ipc$dispatch("79617", new Object[]{this})).intValue();
        }
        return builder.width;
    }

    //</editor-fold>

    //<editor-fold desc=" --- Builder --- ">

    /** Builder */
    public static class Builder {
        private static transient IpChange $ipChange;

        /** 图片、链接id */
        public String id;
        /** 链接型标签的链接 */
        public String actionUrl;
        /** 标签类型{@link Type} */
        public int type;
        /** 标签位置 */
        public int index;
        /** 标签图片 */
        public Drawable drawable;
        /** 标签宽度 */
        public int width;
        /** 标签高度 */
        public int height;

        /**
         * Fields start at null or 0, so a tag whose size is never set fails isValid.
         */
        public Builder() {
        }

        /**
         * Passes this Builder itself; a second build() yields a tag sharing the same fields.
         */
        public CommentTagInfo build() {
            if (AndroidInstantRuntime.support($ipChange, "79573")) {
                return (CommentTagInfo) $ipChange.ipc$dispatch("79573", new Object[]{this});
            }
            return new CommentTagInfo(this);
        }

        /**
         * Each setter stores its value unchecked and returns this for chaining.
         */
        public Builder setActionUrl(String actionUrl) {
            if (AndroidInstantRuntime.support($ipChange, "79577")) {
                return (Builder) $ipChange.ipc$dispatch("79577", new Object[]{this, actionUrl});
            }
            this.actionUrl = actionUrl;
            return this;
        }

        public Builder setDrawable(Drawable drawable) {
            if (AndroidInstantRuntime.support($ipChange, "79579")) {
                return (Builder) $ipChange.ipc$dispatch("79579", new Object[]{this, drawable});
            }
            this.drawable = drawable;
            return this;
        }

        public Builder setHeight(int height) {
            if (AndroidInstantRuntime.support($ipChange, "79582")) {
                return (Builder) $ipChange.ipc$dispatch("79582", new Object[]{this, Integer.valueOf(height)});
            }
            this.height = height;
            return this;
        }

        public Builder setId(String id) {
            if (AndroidInstantRuntime.support($ipChange, "79586")) {
                return (Builder) $ipChange.ipc$dispatch("79586", new Object[]{this, id});
            }
            this.id = id;
            return this;
        }

        public Builder setIndex(int index) {
            if (AndroidInstantRuntime.support($ipChange, "79588")) {
                return (Builder) $ipChange.ipc$dispatch("79588", new Object[]{this, Integer.valueOf(index)});
            }
            this.index = index;
            return this;
        }

        public Builder setType(int type) {
            if (AndroidInstantRuntime.support($ipChange, "79590")) {
                return (Builder) $ipChange.ipc$dispatch("79590", new Object[]{this, Integer.valueOf(type)});
            }
            this.type = type;
            return this;
        }

        public Builder setWidth(int width) {
            if (AndroidInstantRuntime.support($ipChange, "79591")) {
                return (Builder) $ipChange.ipc$dispatch("79591", new Object[]{this, Integer.valueOf(width)});
            }
            this.width = width;
            return this;
        }
    }

    /**
     * Private, so build() is the only way to create an instance.
     */
    private CommentTagInfo(Builder builder) {
        this.builder = builder;
    }
    //</editor-fold>
}
