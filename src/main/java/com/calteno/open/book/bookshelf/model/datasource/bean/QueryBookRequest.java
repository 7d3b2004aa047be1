/*
 * Holds the paging parameters for a book query: a last id and a page size set through a builder.
 * The built request keeps that builder by reference and reads from it on every getter call.
 */
package com.calteno.open.book.bookshelf.model.datasource.bean;

public class QueryBookRequest {

    private final QueryBookRequestBuilder builder;

    public static class QueryBookRequestBuilder {
        private long lastId;
        private int max;

        public QueryBookRequestBuilder setLastId(long lastId) {
            this.lastId = lastId;
            return this;
        }

        public QueryBookRequestBuilder setMax(int max) {
            this.max = max;
            return this;
        }

        public QueryBookRequest build() {
            return new QueryBookRequest(this);
        }
    }

    /**
     * The builder is kept, not copied, so calling its setters after build() also changes this
     * request.
     */
    private QueryBookRequest(QueryBookRequestBuilder builder) {
        this.builder = builder;
    }

    public static QueryBookRequestBuilder newBuilder() {
        return new QueryBookRequestBuilder();
    }

    public long getLastId() {
        return builder.lastId;
    }

    public int getMax() {
        return builder.max;
    }

    /**
     * A last id of zero or below marks the first page, and 0 is the default when setLastId is
     * never called; e.g. lastId 0 is the first page and 15 is not.
     */
    public boolean isFirstPage() {
        return getLastId() <= 0;
    }

}
