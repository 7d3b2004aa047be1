package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Favorite;

/**
 * Adds a Favorite value to ResultItem for one entry of a favorite update. The value is null until
 * it is set.
 */
public class FavoriteUpdateResultItem extends ResultItem {

    private Favorite value;

    public Favorite getValue() {
        return value;
    }

    public void setValue(Favorite value) {
        this.value = value;
    }
}
