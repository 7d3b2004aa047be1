/*
 * Builds an in-memory feed page from a response data object. Three reference lists of id/map pairs
 * are read: hover, items and banners. Each reference is resolved against the object's articles and
 * modules sections into maps held on the instance. parse fills hover, then items, then banners, so
 * the first list that names an article decides how it is parsed. Subject-group sub items found in
 * hover or items are inserted at the head of that list. Flags for cache clearing, banner clearing
 * and load control, plus remove ids, are read alongside, and collectArticleIds later walks items
 * and banners back through the maps to list article ids.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import android.text.TextUtils;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.feeds.model.api.utils.InfoFlowJsonConstDef;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据体定义：
 * 1. hover -推荐区
 */
public class Data implements InfoFlowJsonConstDef {
    /**
     * Ordered id/map references for the main list; the same list object receives any subject-group
     * sub items inserted at its head during parsing.
     */
    private List<Item> items;
    private List<Item> banners;
    /**
     * Raw is_clean_cache value; isCleanCache treats only 1 as true, so 0 from a missing key or any
     * other number means keep the cache.
     */
    private int isCleanCache;
    /**
     * Hover references; they are not counted by getItemAndBannerCount and not walked by
     * collectArticleIds.
     */
    private List<Item> hover;
    private int cleanBanner; // 删除banner的cache
    private int loadControl; // 加载控制

    private String noDataTips;

    /**
     * Articles keyed by reference id, filled by fillReferencedItems; getArticles creates the map
     * lazily, so it never returns null.
     */
    private Map<String, ArticleItem> articles;
    private Map<String, ModuleItem> modules;

    /**
     * After parse this holds only non-empty strings and is never null, though it may be empty.
     */
    private List<String> removeIds;

    private PullDownHint pullDownHint;

    /**
     * 下拉刷新的hint
     */
    public PullDownHint getPull_down_hint() {
        return pullDownHint;
    }

    public void setPull_down_hint(PullDownHint pullDownHint) {
        this.pullDownHint = pullDownHint;
    }

    public List<String> getRemove_ids() {
        return removeIds;
    }

    public void setRemove_ids(List<String> remove_ids) {
        this.removeIds = remove_ids;
    }

    /**
     * 是否需要删除banner的cache
     */
    public boolean isCleanBanner() {
        // Only the value 1 counts; 0 from a missing is_clean_banner key, and any other number,
        // give false.
        return cleanBanner == 1;
    }

    /**
     * Appends the article ids one reference stands for. An articles reference adds its own id when
     * non-empty, and a modules reference adds the id of every non-null sub article of the matching
     * module. Any other map value, an unknown module id or an empty module map adds nothing, and
     * map names are compared ignoring case.
     */
    private void addItemIds(String map, String id, ArrayList<String> ids, Map<String, ModuleItem> modules) {
        if ("articles".equalsIgnoreCase(map)) {
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
        } else if ("modules".equalsIgnoreCase(map) && modules != null && modules.size() > 0) {
            ModuleItem moduleItem = modules.get(id);
            if (moduleItem == null) {
                return;
            }
            List<AbstractItem> items = moduleItem.items;
            if (items != null && items.size() > 0) {
                for (AbstractItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    ids.add(item.id);
                }
            }
        }
    }

    /**
     * Banners are resolved in banner mode: subject-group articles have rejected sub items removed
     * in place instead of adding their sub items as extra list entries.
     */
    private static void parseBanners(JSONObject dataJson, Data data) {
        if (dataJson == null) {
            return;
        }

        List<Item> banners = parseItemList(dataJson, "banners");
        if (null == banners) {
            return;
        }
        data.setBanners(banners);
        fillReferencedItems(banners, dataJson, data,true);
    }

    private static void parseHover(JSONObject dataJson, Data data) {
        if (dataJson == null) {
            return;
        }

        List<Item> hovers = parseItemList(dataJson, "hover");
        if (null == hovers) {
            return;
        }
        data.setHover(hovers);
        fillReferencedItems(hovers, dataJson, data, false);
    }

    /**
     * Resolves each reference into data's article or module map. The JSON entry of the same id is
     * parsed only when that id is not mapped yet, so a repeated reference keeps its first parse.
     * Article references must match the map name exactly, while module references ignore case, and
     * ids absent from the JSON sections stay unresolved.
     */
    private static void fillReferencedItems(List<Item> items, JSONObject dataJson, Data data, boolean isBanner) {
        if (items == null || items.size() <= 0) {
            return;
        }
        JSONObject articles = dataJson.optJSONObject("articles");
        JSONObject specials = dataJson.optJSONObject("specials");
        JSONObject modules = dataJson.optJSONObject("modules");
        // getArticles and getModules create the maps if needed, so parsed entries land directly on
        // data.
        Map<String, ArticleItem> aMap = data.getArticles();
        Map<String, ModuleItem> mMap = data.getModules();

        List<Item> extraItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if ("articles".equals(item.getMap()) && articles != null) {
                JSONObject article = articles.optJSONObject(item.getId());
                if (article != null && !aMap.containsKey(item.getId())) {
                    ArticleItem articleItem = ArticleItem.parse(article);
                    // Outside banner mode, a subject-group article contributes its kept sub items
                    // as new article references; in banner mode those sub items are pruned from
                    // the article itself.
                    if (!isBanner) {
                        addSubjectSubItems(articleItem, extraItems, aMap);
                    } else {
                        filterSubItems(articleItem);
                    }
                    aMap.put(item.getId(), articleItem);
                }
            } else if ("modules".equalsIgnoreCase(item.getMap()) && modules != null) {
                JSONObject module = modules.optJSONObject(item.getId());
                if (module != null && !mMap.containsKey(item.getId())) {
                    // Modules are parsed with the whole articles section so that their own sub
                    // references can be resolved.
                    mMap.put(item.getId(), parseModule(module, articles));
                }
            }
        }

        // 将专题组的子item按原顺序插入到列表头部
        if (extraItems != null && extraItems.size() > 0) {
            // Walking backwards and inserting each at index 0 keeps the original order: extras a,
            // b, c go in as c, then b, then a, giving a, b, c ahead of the existing entries. An
            // extra is skipped when items.contains already finds it.
            for (int i = extraItems.size() - 1; i >= 0; i--) {
                if (!items.contains(extraItems.get(i))) {
                    items.add(0, extraItems.get(i));
                }
            }
        }
    }

    /**
     * Returns null when the key is absent or the array is empty, but an empty list when every
     * entry is a non-object; optString fills a missing id or map with an empty string.
     */
    private static List<Item> parseItemList(JSONObject dataJson, String key) {
        if (dataJson == null) {
            return null;
        }

        JSONArray list = dataJson.optJSONArray(key);
        if (list == null || list.length() <= 0) {
            return null;
        }

        List<Item> items = new ArrayList<>();
        for (int i = 0; i < list.length(); ++i) {
            JSONObject jsonObject = list.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            Item item = new Item();
            item.setId(jsonObject.optString("id"));
            item.setMap(jsonObject.optString("map"));
            items.add(item);
        }
        return items;
    }

    private static void parseItems(JSONObject dataJson, Data data) {
        if (dataJson == null) {
            return;
        }

        List<Item> items = parseItemList(dataJson, "items");
        if (null == items) {
            return;
        }
        // Stored before resolving, so the head insertions made by fillReferencedItems show up in
        // getItems.
        data.setItems(items);
        fillReferencedItems(items, dataJson, data, false);
    }

    /**
     * Builds a module from its own fields and keeps as sub items only its articles references
     * whose id has an object in the top-level articles section, in reference order. These sub
     * articles are not added to the article map and get no sub-item filtering. items is always a
     * non-null list, empty when the module has no references.
     */
    private static ModuleItem parseModule(JSONObject module, JSONObject articles) {
        ModuleItem moduleItem = new ModuleItem();
        moduleItem.parseFrom(module);
        List<Item> subs = parseItemList(module, "items");
        moduleItem.items = new ArrayList<>();
        if (subs == null) {
            return moduleItem;
        }

        for (Item subItem : subs) {
            if ("articles".equalsIgnoreCase(subItem.getMap())) {
                if (articles != null && articles.optJSONObject(subItem.getId()) != null) {
                    moduleItem.items.add(ArticleItem.parse(articles.optJSONObject(subItem.getId())));
                }
            }

        }
        return moduleItem;
    }

    /**
     * Always sets a list, empty when remove_ids is missing, and drops empty strings; dataJson is
     * used without a null check here.
     */
    private static void parseRemoveIds(JSONObject dataJson, Data data) {
        List<String> ids = new ArrayList<>();
        JSONArray arr = dataJson.optJSONArray("remove_ids");
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); ++i) {
                String id = arr.optString(i);
                if (!TextUtils.isEmpty(id)) {
                    ids.add(id);
                }
            }
        }
        data.setRemove_ids(ids);
    }

    /**
     * The call order matters because hover, items and banners share the article and module maps,
     * and an id resolved by an earlier list is not parsed again by a later one. dataJson must not
     * be null, since parseRemoveIds and the flag reads use it directly. Missing flags read as 0,
     * and a missing no_data_tips reads as an empty string.
     */
    public static Data parse(JSONObject dataJson) {
        Data data = new Data();
        parseHover(dataJson, data);
        parseItems(dataJson, data);
        parseBanners(dataJson, data);
        parseRemoveIds(dataJson, data);
        data.setIs_clean_cache(dataJson.optInt("is_clean_cache"));
        data.setCleanBanner(dataJson.optInt("is_clean_banner"));
        data.setLoadControl(dataJson.optInt("load_control"));
        data.setNoDataTips(dataJson.optString("no_data_tips"));

        //parse pull_down_hint
        PullDownHint.parse(dataJson, data);

        return data;
    }

    /**
     * Adds one articles reference per sub item of the group, skipping those that
     * FeedsUtils.needFilterSubItemByStyle rejects for this parent; the sub articles themselves are
     * not put into any map here.
     */
    private static void addSubItems(Map<String, ArticleItem> aMap, List<Item> extraItems, ArticleItem articleItem) {
        List<ArticleItem> subs = articleItem.sub_items;
        if (subs != null && subs.size() > 0) {
            for (ArticleItem sub : subs) {
                if (FeedsUtils.needFilterSubItemByStyle(articleItem, sub)) {
                    continue;
                }
                Item item = new Item();
                item.setId(sub.id);
                item.setMap("articles");
                extraItems.add(item);
            }
        }
    }

    private static void addSubjectSubItems(ArticleItem articleItem, List<Item> extraItems, Map<String, ArticleItem> aMap) {
        // Only subject-group articles, judged by style_type, expand into extra references.
        if (FeedsUtils.isSubjectGroup(articleItem.style_type)) {
            addSubItems(aMap, extraItems, articleItem);
        }
    }

    /**
     * 过滤sub_items中特定的item
     */
    private static void filterSubItems(ArticleItem articleItem) {
        // Removal goes through the iterator so entries can be deleted while walking. Any exception
        // is reported through AssertUtil and the stats tracer, and the list stays as far as the
        // removal got.
        if (articleItem != null && FeedsUtils.isSubjectGroup(articleItem.style_type)) {
            List<ArticleItem> subs = articleItem.sub_items;
            if (subs != null && subs.size() != 0) {
                try {
                    Iterator<ArticleItem> iterator = articleItem.sub_items.iterator();
                    while (iterator.hasNext()) {
                        ArticleItem item = iterator.next();
                        if (FeedsUtils.needFilterSubItemByStyle(articleItem, item)) {
                            iterator.remove();
                        }
                    }
                } catch (Exception e) {
                    AssertUtil.fail(e);
                    FeedsModelEntry
                        .getInstance().
                        getFeedsStat()
                        .traceInfo(TOCTrackerMsgBean.builder().setMsg("processSpecialBanner err:" + e).build());
                }
            }
        }
    }

    /**
     * Lists article ids from items first, then banners, with hover excluded and duplicates kept.
     * For example, items [articles a, modules m] with module m holding articles x and y, plus
     * banners [articles b], give a, x, y, b.
     */
    public List<String> collectArticleIds() {
        List<Item> items = getItems();
        ArrayList<String> ids = new ArrayList<>();

        Map<String, ModuleItem> modules = getModules();

        if (items != null && items.size() > 0) {
            for (Item item : items) {
                if (item == null) {
                    continue;
                }
                addItemIds(item.getMap(), item.getId(), ids, modules);
            }
        }

        List<Item> banners = getBanners();

        if (banners != null && banners.size() > 0) {
            for (Item item : banners) {
                if (item == null) {
                    continue;
                }
                addItemIds(item.getMap(), item.getId(), ids, modules);
            }
        }

        return ids;
    }

    public Map<String, ArticleItem> getArticles() {
        if (articles == null) {
            articles = new HashMap<>();
        }
        return articles;
    }

    public List<Item> getBanners() {
        return banners;
    }

    public List<Item> getHover() {
        return hover;
    }

    /**
     * Hover is not counted; items of size 3 with banners null gives 3.
     */
    public int getItemAndBannerCount() {
        int count = 0;
        count += items != null ? items.size() : 0;
        count += banners != null ? banners.size() : 0;
        return count;
    }

    public List<Item> getItems() {
        return items;
    }

    public int getLoadControl() {
        return loadControl;
    }

    public Map<String, ModuleItem> getModules() {
        if (modules == null) {
            modules = new HashMap<>();
        }
        return modules;
    }

    public String getNoDataTips() {
        return noDataTips;
    }

    /**
     * 是否需要删除cache
     */
    public boolean isCleanCache() {
        return isCleanCache == 1;
    }

    public boolean isEmpty() {
        // True when items and banners are both null or empty, even if hover has entries.
        return 0 >= getItemAndBannerCount();
    }

    public void setArticles(Map<String, ArticleItem> articles) {
        this.articles = articles;
    }

    public void setBanners(List<Item> banners) {
        this.banners = banners;
    }

    public void setCleanBanner(int cleanBanner) {
        this.cleanBanner = cleanBanner;
    }

    public void setHover(List<Item> hover) {
        this.hover = hover;
    }

    public void setIs_clean_cache(int is_clean_cache) {
        this.isCleanCache = is_clean_cache;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setLoadControl(int loadControl) {
        this.loadControl = loadControl;
    }

    public void setNoDataTips(String noDataTips) {
        this.noDataTips = noDataTips;
    }

}
