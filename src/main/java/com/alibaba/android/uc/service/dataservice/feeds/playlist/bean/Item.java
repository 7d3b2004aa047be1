/*
 * Pairs an id with a map value that names which lookup object, tabs or banners, the id is resolved
 * against. Equality and hash combine both fields and accept nulls, with a null field counting as 0
 * in the hash.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.bean;

public class Item {

  private String id;
  private String map;

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Item item = (Item) o;

    if (id != null ? !id.equals(item.id) : item.id != null) return false;
    return map != null ? map.equals(item.map) : item.map == null;
  }

  public String getId() {
    return id;
  }

  public String getMap() {
    return map;
  }

  @Override public int hashCode() {
    int result = id != null ? id.hashCode() : 0;
    result = 31 * result + (map != null ? map.hashCode() : 0);
    return result;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMap(String map) {
    this.map = map;
  }
}
