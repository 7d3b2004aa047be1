/*
 * Parses the data object of a playlist first-page response into items, tabs, banner thumbnails,
 * and the id, title and description fields. parse calls attachItems, which reads the items array
 * into Item entries and then uses each entry's map value to choose a lookup object. Entries mapped
 * to tabs pull one STPlayListTab from the tabs object by id, and entries mapped to banners pull
 * every thumbnail from the banners object by id. The tab and thumbnail lists are created lazily by
 * their getters, so the parsing helpers can append to them directly.
 */
package com.alibaba.android.uc.service.dataservice.feeds.playlist.bean;

import com.alibaba.android.uc.business.feeds.model.util.STJsonConstDef;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Data implements STJsonConstDef, InfoFlowJsonConstDef {

  private List<Item> items;
  private List<STPlayListTab> tabs;
  private List<Thumbnail> thumbnails;

  private String description;
  private String id;
  private String title;

  /**
   * Walks the items in order and, for each whose map is "tabs", adds the tabs object's entry under
   * the item's id. The set drops repeated ids, so items t1, t1 give one tab. A missing tabs object
   * or a missing entry adds nothing.
   */
  private static void parseTabs(List<Item> items, JSONObject userObj, Data data) {
    if (items != null && items.size() > 0) {
      JSONObject tabsObj = userObj.optJSONObject("tabs");
      List<STPlayListTab> dataTabs = data.getTabs();
      Set<String> tabIds = new HashSet<>();
      for (int i = 0; i < items.size(); i++) {
        Item item = items.get(i);
        if ("tabs".equals(item.getMap()) && tabsObj != null) {
          JSONObject tabObj = tabsObj.optJSONObject(item.getId());
          if (tabObj != null && tabIds.add(item.getId())) {
            dataTabs.add(STPlayListTab.parse(tabObj));
          }
        }
      }
    }
  }

  /**
   * Returns null when the object or the named array is missing or empty. Entries that are not JSON
   * objects are skipped, so an array holding only such entries yields an empty list. An absent id
   * or map becomes an empty string through optString.
   */
  private static List<Item> parseItems(JSONObject userObj, String options) {
    if (userObj == null) {
      return null;
    }
    JSONArray tabsArray = userObj.optJSONArray(options);
    if (tabsArray != null && tabsArray.length() > 0) {
      List<Item> items = new ArrayList<>();
      for (int i = 0; i < tabsArray.length(); i++) {
        JSONObject itemObj = tabsArray.optJSONObject(i);
        if (itemObj != null) {
          Item item = new Item();
          item.setId(itemObj.optString("id"));
          item.setMap(itemObj.optString("map"));
          items.add(item);
        }
      }
      return items;
    } else {
      return null;
    }
  }

  /**
   * Items must be set before tabs and banners are parsed, because both read from the same list.
   * With no items, tabs and thumbnails stay unset.
   */
  private static void attachItems(JSONObject userObj, Data data) {
    if (userObj == null) return;
    List<Item> items = parseItems(userObj, "items");
    if (items == null) return;
    data.setItems(items);
    parseTabs(items, userObj, data);
    parseBanners(items, userObj, data);
  }

  private static void parseBanners(List<Item> items, JSONObject userObj, Data data) {
    if (items != null && items.size() > 0) {
      JSONObject bannersObj = userObj.optJSONObject("banners");
      List<Thumbnail> dataBanners = data.getThumbnails();
      for (int i = 0; i < items.size(); i++) {
        Item item = items.get(i);
        if ("banners".equals(item.getMap()) && bannersObj != null) {
          JSONObject tabObj = bannersObj.optJSONObject(item.getId());
          if (tabObj != null) {
            JSONArray thumbnailsArray = tabObj.optJSONArray("thumbnails");
            // A banner entry without a thumbnails array is skipped. Repeated banner ids append
            // their thumbnails again, since no id set is kept here.
            if (thumbnailsArray == null || thumbnailsArray.length() <= 0) {
              continue;
            }
            for (int it = 0; it < thumbnailsArray.length(); it++) {
              JSONObject thumbnailObj = thumbnailsArray.optJSONObject(it);
              Thumbnail thumbnail = Thumbnail.parse(thumbnailObj);
              dataBanners.add(thumbnail);
            }
          }
        }
      }
    }
  }

  public static Data parse(JSONObject dataObj) {
    Data data = new Data();
    attachItems(dataObj, data);
    data.setId(dataObj.optString("id"));
    data.setTitle(dataObj.optString("title"));
    data.setDescription(dataObj.optString("description"));
    return data;
  }

  public String getDescription() {
    return description;
  }

  public String getId() {
    return id;
  }

  public List<Item> getItems() {
    return items;
  }

  public List<STPlayListTab> getTabs() {
    if (tabs == null) {
      tabs = new ArrayList<>();
    }
    return tabs;
  }

  public List<Thumbnail> getThumbnails() {
    if (thumbnails == null) {
      thumbnails = new ArrayList<>();
    }
    return thumbnails;
  }

  public String getTitle() {
    return title;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setItems(List<Item> items) {
    this.items = items;
  }

  public void setTabs(List<STPlayListTab> tabs) {
    this.tabs = tabs;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
