/*
 * Carries the bookshelf configuration and utilities passed to IBookshelfModel.initialize. Callers
 * get a Builder from newBuilder(), set the config and utils, then call build(). The built object
 * keeps a reference to that same Builder instead of copying its fields. Setter calls made on the
 * Builder after build() therefore still change what getConfig and getUtils return.
 */
package com.calteno.open.book.bookshelf.model;

import com.calteno.open.book.bookshelf.model.bean.BookshelfConfig;
import com.calteno.open.book.bookshelf.model.utils.IBookshelfUtils;

public class BookshelfModelBuilder {

    private BookshelfModelBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * 配置对象
     */
    private final Builder builder;

    public static Builder newBuilder() {
        return new Builder();
    }

    public BookshelfConfig getConfig() {
        return builder.config;
    }

    public IBookshelfUtils getUtils() {
        return builder.utils;
    }

    /**
     * A value left unset stays null, and its getter then returns null.
     */
    public static class Builder {

        private BookshelfConfig config;

        private IBookshelfUtils utils;

        public Builder setConfig(BookshelfConfig config) {
            this.config = config;
            return this;
        }

        public Builder setUtils(IBookshelfUtils utils) {
            this.utils = utils;
            return this;
        }

        public BookshelfModelBuilder build() {
            return new BookshelfModelBuilder(this);
        }
    }
}
