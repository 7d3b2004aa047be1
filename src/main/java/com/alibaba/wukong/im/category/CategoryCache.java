/*
 * Keeps an in-memory copy of the category rows held by CategoryDs in two views, an ordered list
 * and an id-keyed map, refreshes them after database writes and reports changes through
 * CategoryEventPoster. The loaded flag marks whether the views reflect the database: getById and
 * genNewIndex reload lazily while it is false, queryAll(true) forces a reload, and clear resets
 * it. localExist also seeds default categories when the database is empty and adds the TYPE_MUTE
 * category when it is missing.
 */
package com.alibaba.wukong.im.category;

import com.alibaba.wukong.im.base.TraceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CategoryCache {

    public static final String TAG = "CategoryCache";

    private CategoryDs categoryDs = new CategoryDs();
    /**
     * Reassigned by queryAll, genNewIndex and localExist to the list CategoryDs or CategoryTools
     * returns, so its concrete type can change after construction.
     */
    private List<CategoryObject> categories = new CopyOnWriteArrayList<>();
    private Map<Long, CategoryObject> categoriesById = new ConcurrentHashMap<>();
    private boolean loaded = false;

    /**
     * 调整分组顺序
     *
     * @param categoryList 目标分组集合
     * @return true：成功
     */
    public boolean adjustCategoryOrder(List<CategoryObject> categoryList, boolean isNeedEvent) {
        if (categoryList == null || categoryList.isEmpty()) {
            TraceUtil.infoOnce(TAG, "[Cache] adjustCategoryOrder list is empty");
            return false;
        }

        // On any changed row the cache is reloaded from the database, and the sort event carries
        // the caller's list rather than the reloaded one.
        int eCount = categoryDs.batchOrder(categoryList);
        if (eCount > 0) {
            queryAll(true);

            if (isNeedEvent) {
                CategoryEventPoster.onSortChange(categoryList);
            }
        }
        return eCount > 0;
    }

    public synchronized boolean batchInsert(List<CategoryObject> categories) {
        if (categories == null || categories.isEmpty()) {
            TraceUtil.infoOnce(TAG, "[Cache] batchInsert category list is null");
            return false;
        }

        // All rows are deleted first so the table ends up holding exactly the given list; the
        // reload then runs even when the insert count is 0, keeping the cache equal to the
        // database.
        categoryDs.deleteAll();
        int eCount = categoryDs.batchInsert(categories);
        queryAll(true);

        if (this.categories != null && this.categories.size() > 0) {
            // Listeners get a copy, so they cannot change the cache's list; nothing is posted when
            // the reload comes back empty.
            CategoryEventPoster.onRefreshAll(new ArrayList<CategoryObject>(this.categories));
        }
        return eCount > 0;
    }

    /**
     * Drops only the in-memory views; the database is untouched and the next lazy read reloads it.
     */
    public void clear() {
        loaded = false;
        categoriesById.clear();
        categories.clear();

        TraceUtil.infoOnce("[TAG] CategoryCache", "[CACHE] clear CategoryCache");
    }

    /**
     * 删除指定 Id 分组
     *
     * @param id
     * @return
     */
    public boolean deleteById(long id) {
        if (id <= 0) {
            TraceUtil.infoOnce(TAG, "[Cache] deleteById id must > 0");
            return false;
        }

        // delete cache
        boolean foundOld = false;
        CategoryObject oldCategory = null;
        Iterator<CategoryObject> iter = categories.iterator();
        while (iter.hasNext()) {
            oldCategory = iter.next();
            if (oldCategory == null || oldCategory.id != id) {
                continue;
            }
            foundOld = true;
            break;
        }

        // The cached entry is removed and the remove event posted before the database delete, so a
        // failed delete still leaves the category out of the cache until the next reload.
        if (foundOld) {
            categories.remove(oldCategory);
            categoriesById.remove(id);
            CategoryEventPoster.onRemove(oldCategory);

            if (categoryDs.deleteById(id)) {
                return true;
            } else {
                return false;
            }
        } else {
            // An id not in the cache is still deleted from the database, without any event.
            if (categoryDs.deleteById(id)) {
                return true;
            } else {
                return false;
            }
        }

    }


    public int genNewIndex() {
        if (categories.isEmpty() || !loaded) {
            categories = queryAll(false);
        }

        // Takes the last entry's index plus one, so the list must end with the highest index:
        // indexes 1, 2, 5 give 6. An empty list gives 1, and a null last entry gives size plus
        // one.
        if (!categories.isEmpty()) {
            CategoryObject objLast = categories.get(categories.size() - 1);
            if (objLast != null) {
                return objLast.index + 1;
            }
        }

        return categories.size() + 1;
    }

    /**
     * 获取指定 Id 分组
     *
     * @param id
     * @return
     */
    public CategoryObject getById(long id) {
        if (!loaded) {
            queryAll(false);
        }

        return categoriesById.get(id);
    }

    /**
     * 插入或更新分组
     *
     * @param categoryObject 分组信息
     * @return true：成功
     */
    public synchronized boolean insertOrUpdate(CategoryObject categoryObject) {
        if (categoryObject == null) {
            TraceUtil.infoOnce(TAG, "[Cache] insertOrUpdate model is null");
            return false;
        }

        // 自定义分组 生成index
        if (categoryObject.index <= 0 && getById(categoryObject.id) == null) {
            categoryObject.index = genNewIndex();
        }

        // The database is written first; on failure the cache stays unchanged.
        long eCount = categoryDs.insertOrUpdate(categoryObject);
        if (eCount <= 0) {
            TraceUtil.errorOnce(TAG, "[Cache] CategoryCache insertOrUpdate fail: id " +  categoryObject.id);
            return false;
        }

        // For a known id the map takes the passed object while the list keeps its own instance,
        // updated through reset, so the two views then hold different objects for this id; the
        // title event fires only when the list entry is found.
        if (categoriesById.containsKey(categoryObject.id)) {
            categoriesById.put(categoryObject.id, categoryObject);

            Iterator<CategoryObject> iter = categories.iterator();
            while (iter.hasNext()) {
                CategoryObject categoryObject1 = iter.next();
                if (categoryObject1 == null || categoryObject1.id != categoryObject.id) {
                    continue;
                }
                categoryObject1.reset(categoryObject);
                CategoryEventPoster.onTitleChange(categoryObject);
                break;
            }
            return true;
        }

        // A new category is appended without reloading, so the list keeps insertion order until
        // the next reload.
        categories.add(categoryObject);
        categoriesById.put(categoryObject.id, categoryObject);
        CategoryEventPoster.onAdd(categoryObject);
        return true;
    }

    public boolean localExist() {
        if (null == categories) {
            categories = new ArrayList<CategoryObject>();
        }

        // A non-empty list returns at once, skipping the mute check and the map rebuild below.
        if (!categories.isEmpty()) {
            return true;
        } else {
            categories = categoryDs.queryAll();
            // With no stored rows the defaults go only into the list: they are not written, the
            // map and loaded flag stay as they were, and false is returned.
            if (categories.isEmpty()) {
                categories = CategoryTools.genDefaultCategorys();
                return false;
            }
        }

        boolean needZhuanxiang = false;
        for (CategoryObject categoryObject : categories) {
            if (categoryObject == null) {
                continue;
            }
            if (categoryObject.id == CategoryConst.TYPE_MUTE) {
                needZhuanxiang = true;
                break;
            }
        }

        if (!needZhuanxiang) {
            // The missing mute category is stored at the next position after the existing rows,
            // e.g. 5 rows give index 6.
            CategoryObject categoryZhuanxiang = new CategoryObject(CategoryConst.TYPE_MUTE, categories.size() + 1);
            categoryDs.insertOrUpdate(categoryZhuanxiang);
            categories.add(categoryZhuanxiang);
        }
        categoriesById.clear();
        for (CategoryObject categoryObject : categories) {
            if (categoryObject != null) {
                categoriesById.put(categoryObject.id, categoryObject);
            }
        }
        loaded = true;
        return true;
    }

    /**
     * 获取所有分组
     * 若 forceReload 忽略本地缓存从db获取
     *
     * @param forceReload true：忽略本地缓存从db获取
     * @return
     */
    public List<CategoryObject> queryAll(boolean forceReload) {

        if (loaded && !forceReload) {
            return categories;
        }

        categories = categoryDs.queryAll();
        loaded = true;

        if (categories == null) {
            categories = new CopyOnWriteArrayList<>();
        }

        TraceUtil.infoOnce(TAG, "[Cache] queryAll size is " + categories.size());

        // The map is rebuilt from scratch, skipping null entries; with duplicate ids the later
        // entry wins.
        categoriesById.clear();
        for (CategoryObject categoryObject : categories) {
            if (categoryObject == null) {
                continue;
            }
            categoriesById.put(categoryObject.id, categoryObject);
        }
        return categories;
    }

    /**
     * 更新分组属于 太久未同步 标记
     *
     * @param id 分组id
     * @return
     */
    public boolean updateTooLong2SyncFlag(long id, boolean tooLong2Sync) {
        if (id <= 0) {
            TraceUtil.infoOnce(TAG, "[Cache] updateTooLong2SyncFlag id must > 0");
            return false;
        }

        // The cache is touched only when the database reports changed rows and the id is already
        // cached; no event is posted for this flag.
        int eCount = categoryDs.updateCategoryTooLong2SyncFlag(id, tooLong2Sync);

        if (eCount <= 0) {
            TraceUtil.infoOnce(TAG, "[Cache] updateTooLong2SyncFlag fail ret "+ eCount);
        } else {
            if (categoriesById.containsKey(id)) {
                CategoryObject oldCatogory = categoriesById.get(id);
                if (oldCatogory != null) {
                    oldCatogory.tooLong2Sync = tooLong2Sync;
                    categoriesById.put(id, oldCatogory);
                }

                Iterator<CategoryObject> iter = categories.iterator();
                while (iter.hasNext()) {
                    CategoryObject category = iter.next();
                    if (category == null || category.id != id) {
                        continue;
                    }
                    category.tooLong2Sync = tooLong2Sync;
                    break;
                }
            }
        }

        return eCount > 0;
    }

    /**
     * 调整分组顺序
     *
     * @param categoryList 目标分组Id列表
     * @return
     */
    public boolean adjustCategoryOrder(List<Long> categoryList) {

        if (categoryList == null || categoryList.isEmpty()) {
            TraceUtil.infoOnce(TAG, "[Cache] adjustCategoryOrder id list is empty");
            return false;
        }

        // Unlike the list-based overload, the sort event here carries the freshly reloaded list.
        int eCount = categoryDs.batchOrderByIds(categoryList);
        if (eCount > 0) {
            queryAll(true); //load from database
            CategoryEventPoster.onSortChange(categories);

            TraceUtil.infoOnce(TAG, "[Cache] adjustCategoryOrder id list succ size:"+ categories.size());
            return true;
        } else {
            return false;
        }
    }
}
