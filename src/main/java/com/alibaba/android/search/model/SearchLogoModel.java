package com.alibaba.android.search.model;

/**
 * A search result drawn with a logo of its own (a micro app template or a function found by the
 * server search): subclasses give the logo's media id.
 */
public abstract class SearchLogoModel extends BaseModel {

    /** Media id (or URL) of the result's logo, or null when it has none. */
    public abstract String getLogo();
}
