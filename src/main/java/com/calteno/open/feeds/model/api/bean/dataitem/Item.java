/*
 * Plain id and map string pair whose equals and hashCode both use both fields, so equal pairs
 * collide correctly as hash keys. @Keep stops code shrinking from removing or renaming it.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class Item {
    private String id;
    private String map;

    public String getId() {
        return id;
    }

    public String getMap() {
        return map;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, and it agrees with equals, where TextUtils.equals treats two
        // nulls as equal.
        return Objects.hash(id, map);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison means a subclass instance never equals an Item.
        if (o == null || getClass() != o.getClass()) return false;
        Item item = (Item) o;
        return TextUtils.equals(id, item.id)
                && TextUtils.equals(map, item.map);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMap(String map) {
        this.map = map;
    }
}
