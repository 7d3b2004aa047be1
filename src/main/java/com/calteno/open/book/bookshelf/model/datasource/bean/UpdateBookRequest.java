/*
 * Carries the id of the book item to update, set through a builder that the built request keeps by
 * reference.
 */
package com.calteno.open.book.bookshelf.model.datasource.bean;

public class UpdateBookRequest {

    private final UpdateBookRequestBuilder builder;

    public static class UpdateBookRequestBuilder {
        private String itemId;

        public UpdateBookRequestBuilder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }

        public UpdateBookRequest build() {
            return new UpdateBookRequest(this);
        }
    }

    /**
     * The builder is shared, not copied, so a later setItemId on it also changes getItemId here.
     * If setItemId is never called, the id is null.
     */
    private UpdateBookRequest(UpdateBookRequestBuilder builder) {
        this.builder = builder;
    }

    public static UpdateBookRequestBuilder newBuilder() {
        return new UpdateBookRequestBuilder();
    }

    public String getItemId() {
        return builder.itemId;
    }

}
