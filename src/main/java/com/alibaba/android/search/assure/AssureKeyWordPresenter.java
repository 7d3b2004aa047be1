/*
 * Keeps, for one search keyword, a small ranked in-memory "assure" list of contact, group and
 * function results, with a temp area for entries pushed out. queryAssure answers from the
 * in-memory sets and falls back to a background database load that refills the sets and posts the
 * snapshot to the main thread. addToAssureArea counts clicks on entries already present and moves
 * expired or wrong-click ones out. It adds new models only after a qualification check, then saves
 * the added model and all temp entries through AssureAreaDbManager. The tuning limits are read
 * once from cloud settings in the constructor.
 */
package com.alibaba.android.search.assure;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.SmallSecretStringCache;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.assure.model.AssureModelFactory;
import com.alibaba.android.search.datasource.impl.SearchAssureSourceImpl;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.Preconditions;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Each instance is bound to one non-empty keyword; the three area sets and the temp cache are
 * per-keyword state shared by the query and add paths.
 */
public class AssureKeyWordPresenter {
    /**
     * Every method first checks this hook for its own id; when the hook supports that id, the call
     * is forwarded to it and the body below is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    final String keyWord;
    /**
     * Indexed by position: 0 holds contacts, 1 groups and 2 functions, and every routing switch in
     * this class relies on that order.
     */
    final List<SerialLimitedSortedSet> areas;
    /**
     * Interval in milliseconds after which a model's restored click count may be reset; defaults
     * to one hour.
     */
    private final long resetClickTimesInterval;
    /**
     * Minimum and maximum eliminate times in milliseconds, read from cloud settings with defaults
     * of one minute and three days.
     */
    private final long eliminateMinTime;
    private final long eliminateMaxTime;
    /**
     * Window in milliseconds passed to AssureModel.qualifiedCheck when deciding whether a new
     * model may enter an area; defaults to 90 days.
     */
    private final long qualifiedTime;
    /**
     * Re-check delay in milliseconds read from cloud settings; defaults to five minutes.
     */
    private final long qualifiedConfirmTime;
    /**
     * Holds models pushed out of an area until the next qualified add saves them to the database
     * and empties this set.
     */
    private final Set<AssureModel> tempArea;
    /**
     * Upper bound on how many keyword prefixes cachePrefixModels produces for one model; always
     * positive.
     */
    private final int prefixCacheCount;

    /**
     * The field is assigned before the check, but an empty keyword still makes the constructor
     * throw, so no instance exists for it.
     */
    AssureKeyWordPresenter(@NonNull String keyWords) {
        keyWord = keyWords;
        Preconditions.checkArgument(!TextUtils.isEmpty(keyWords), "keyword is empty");

        // Only the contact area gets an explicit limit of 3; the group and function areas are each
        // built from the previous area through the copying constructor.
        SerialLimitedSortedSet contact = new SerialLimitedSortedSet(3);
        SerialLimitedSortedSet group = new SerialLimitedSortedSet(contact);
        SerialLimitedSortedSet function = new SerialLimitedSortedSet(group);
        areas = Lists.newArrayList(3);
        areas.add(contact);
        areas.add(group);
        areas.add(function);
        // Anonymous temp cache whose add hook stamps an evict time on every non-null model that
        // enters it.
        tempArea = new AssureTempCache<AssureModel>() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            protected void onEntryAdded(@Nullable AssureModel newValue) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "24324")) {
                    change.ipc$dispatch("24324", new Object[]{this, newValue});
                    return;
                }
                super.onEntryAdded(newValue);
                // A null entry is passed to the base hook but gets no trace or evict mark.
                if (newValue != null) {
                    trace(StringUtils.getAppendString(newValue.isQuery() ? "[query] " : "[add] ", getModelLabel(newValue), " is removed to temp area, mark its evict time"));
                    newValue.markEvicted();
                }
            }
        };

        // Each setting falls back to its default both when the cloud setting is missing and,
        // through the second argument of ConvertVoUtil, when its value cannot be converted.
        CloudSetting countSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_search", "dt_search_assure_count_reset_time");
        resetClickTimesInterval = countSetting != null ? ConvertVoUtil.toLong(countSetting.getValue(), 1000 * 60 * 60) : 1000 * 60 * 60;

        CloudSetting eliminateMinTimeSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_search", "dt_search_assure_eliminate_min_time");
        eliminateMinTime = eliminateMinTimeSetting != null ? ConvertVoUtil.toLong(eliminateMinTimeSetting.getValue(), 1000 * 60) : 1000 * 60;

        CloudSetting eliminateMaxTimeSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_search", "dt_search_assure_eliminate_MAX_time");
        eliminateMaxTime = eliminateMaxTimeSetting != null ? ConvertVoUtil.toLong(eliminateMaxTimeSetting.getValue(), 1000 * 60 * 60 * 24 * 3) : 1000 * 60 * 60 * 24 * 3;


        CloudSetting qualifiedTimes = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_search", "dt_search_assure_qualified_time");
        // The 90-day default is computed in long arithmetic because that many milliseconds would
        // overflow an int.
        qualifiedTime = qualifiedTimes != null ? ConvertVoUtil.toLong(qualifiedTimes.getValue(), 1000L * 60 * 60 * 24 * 90) : 1000L * 60 * 60 * 24 * 90; // 3个月

        CloudSetting qualifiedConfirmTimes = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_search", "dt_search_assure_qualified_confirm_time");
        qualifiedConfirmTime = qualifiedConfirmTimes != null ? ConvertVoUtil.toLong(qualifiedConfirmTimes.getValue(), 1000 * 60 * 5) : 1000 * 60 * 5; // 5分钟复查

        CloudSetting prefixCacheCountSetting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_search", "dt_search_assure_prefix_cache_count");
        // A configured value of zero or less is replaced by 5, so prefix generation always
        // produces at least one prefix for a non-empty keyword.
        int countPrefix = prefixCacheCountSetting != null ? ConvertVoUtil.toInt(prefixCacheCountSetting.getValue(), 5) : 5;
        prefixCacheCount = countPrefix > 0 ? countPrefix : 5;
    }

    /**
     * Ranked set of models for one area; its hooks keep the temp area consistent, so a model
     * entering an area leaves the temp area and a model leaving an area joins it.
     */
    public class SerialLimitedSortedSet extends LimitSortedSet<AssureModel> {
        private static transient /* synthetic */ IpChange $ipChange;

        SerialLimitedSortedSet(int limit) {
            super(limit, new AssureComparator());
        }

        SerialLimitedSortedSet(SerialLimitedSortedSet set) {
            super(set);
        }

        /**
         * On entry the model's evict time is cleared and it is dropped from the temp area, so the
         * same model never sits in both places.
         */
        @Override
        protected void entryAdded(AssureModel newValue) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24777")) {
                change.ipc$dispatch("24777", new Object[]{this, newValue});
                return;
            }
            super.entryAdded(newValue);
            newValue.clearEvictTime();
            tempArea.remove(newValue);
            trace(StringUtils.getAppendString(newValue.isQuery() ? "[query] " : "[add] ", getModelLabel(newValue), " is added to assure area"));
        }

        /**
         * On removal the model is stamped as evicted and parked in the temp area, where the next
         * qualified add will persist it.
         */
        @Override
        protected void entryRemoved(AssureModel oldValue) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24812")) {
                change.ipc$dispatch("24812", new Object[]{this, oldValue});
                return;
            }
            super.entryRemoved(oldValue);
            oldValue.markEvicted();
            tempArea.add(oldValue);
            trace(StringUtils.getAppendString(oldValue.isQuery() ? "[query] " : "[add] ", getModelLabel(oldValue), " is added to temp area"));
        }
    }

    /**
     * Orders models by AssureModel.compareTo, so ranking and top-N selection follow the model's
     * own natural order.
     */
    public class AssureComparator implements Comparator<AssureModel>, Serializable {
        private static transient /* synthetic */ IpChange $ipChange;

        private AssureComparator() {
        }

        @Override
        public int compare(AssureModel o1, AssureModel o2) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24686")) {
                return ((Integer) change.ipc$dispatch("24686", new Object[]{this, o1, o2})).intValue();
            }
            return o1.compareTo(o2);
        }
    }

    /**
     * Returns one area's snapshot for CONTACT, MY_GROUP or FUNCTION; for ALL it merges the three
     * areas and keeps at most three models.
     */
    final List<AssureModel> snapshotByGroup(SearchGroupType groupType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24962")) {
            return (List) change.ipc$dispatch("24962", new Object[]{this, groupType});
        }
        if (groupType == SearchGroupType.CONTACT) {
            return areas.get(0).snapshot();
        } else if (groupType == SearchGroupType.MY_GROUP) {
            return areas.get(1).snapshot();
        } else if (groupType == SearchGroupType.FUNCTION) {
            return areas.get(2).snapshot();
        } else if (groupType != SearchGroupType.ALL) {
            return null;
        }

        // The merge set can hold 3 x 3 = 9 entries, enough for every model from all three areas
        // before trimming.
        LimitSortedSet<AssureModel> totalSortedSet = new SerialLimitedSortedSet(areas.size() * 3);

        for (SerialLimitedSortedSet sortedSet : areas) {
            List<AssureModel> models = sortedSet.snapshot();
            if (Lists.isNullOrEmpty(models)) {
                continue;
            }
            for (AssureModel model : models) {
                if (model != null) {
                    totalSortedSet.add(model);
                }
            }
        }
        // For example, with 3 contacts, 2 groups and 1 function the merged set has 6 entries, and
        // only the first 3 in comparator order are returned.
        if (totalSortedSet.getSize() > 3) {
            trace(StringUtils.getAppendString("[query] result is more than ", String.valueOf(3), " take top ones"));
            return totalSortedSet.snapshot().subList(0, 3);
        }

        return totalSortedSet.snapshot();
    }

    /**
     * Loads the keyword's models from the database on a new worker thread, rebuilds the in-memory
     * areas from them, then delivers snapshotByGroup for the requested type on the main thread.
     */
    private void queryFromDbAsync(@NonNull final ISupplyListener<Collection<AssureModel>> listener, final SearchGroupType groupType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24975")) {
            change.ipc$dispatch("24975", new Object[]{this, listener, groupType});
            return;
        }
        AndTools.createThread("AssureKeyWordPresenter").start(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "24664")) {
                    change1.ipc$dispatch("24664", new Object[]{this});
                    return;
                }
                try {
                    List<AssureModel> models = SearchAssureSourceImpl.getInstance().queryFromAssureArea(keyWord);
                    // An empty result is reported as null directly on the worker thread, and the
                    // existing areas are left untouched.
                    if (Lists.isNullOrEmpty(models)) {
                        listener.onGetResult(null);
                        trace(StringUtils.getAppendString("[query] query ", keyWord, " from db, result is empty"));
                        return;
                    }

                    // Areas are cleared only once rows exist, so the database contents replace
                    // rather than merge with the previous in-memory state.
                    for (SerialLimitedSortedSet areaSet : areas) {
                        areaSet.clear();
                    }

                    int groupCount = 0;
                    int contactCount = 0;
                    int functionCount = 0;

                    for (AssureModel model : models) {
                        // Rows already marked as in the temp area are not loaded back into any
                        // area.
                        if (model.isInTempArea()) {
                            continue;
                        }

                        // Loaded models are flagged as query results, which switches their trace
                        // prefix from "[add] " to "[query] ".
                        model.setIsQuery(true);
                        switch (model.getType()) {
                            case Group:
                                groupCount++;
                                // 群
                                areas.get(1).add(model);
                                break;
                            case Contact:
                                contactCount++;
                                // 联系人
                                areas.get(0).add(model);
                                break;
                            case Function:
                                functionCount++;
                                // 功能
                                areas.get(2).add(model);
                                break;
                            default:
                        }
                    }

                    trace(StringUtils.getAppendString("[query] query ", keyWord, " from db, group = " , String.valueOf(groupCount), ", contact = ", String.valueOf(contactCount),
                            ", function = ", String.valueOf(functionCount)));

                    // The listener is called on the main thread here, unlike in the empty-result
                    // branch above.
                    MainLooperHandler.instance().post(new Runnable() {
                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change2 = $ipChange;
                            if (AndroidInstantRuntime.support(change2, "24653")) {
                                change2.ipc$dispatch("24653", new Object[]{this});
                                return;
                            }
                            listener.onGetResult(snapshotByGroup(groupType));
                        }
                    });
                } catch (Throwable e) {
                    // Any failure during the load is only traced; the listener receives no result
                    // in that case.
                    SearchTraceUtils.oopsTrace(StringUtils.getAppendString("[query] queryAsync error: ", Log.getStackTraceString(e)));
                }
            }
        });
    }

    /**
     * A null model is ignored; otherwise prefix models for its keyword are produced and handed on.
     */
    void preparePrefixes(@Nullable AssureModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24823")) {
            change.ipc$dispatch("24823", new Object[]{this, model});
            return;
        }
        if (model == null) {
            return;
        }

        cachePrefixModels(model);
    }

    /**
     * Builds models for the keyword's longest prefixes, starting with the whole keyword, and adds
     * each one to the assure area under its own prefix on a background thread.
     */
    private void cachePrefixModels(AssureModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24847")) {
            change.ipc$dispatch("24847", new Object[]{this, model});
            return;
        }
        final String wholeKeyword = model.getKeyWord();
        if (TextUtils.isEmpty(wholeKeyword)) {
            return;
        }

        final int len = wholeKeyword.length();
        // For keyword "abcdefg" with a prefix count of 5, the loop creates models for "abcdefg",
        // "abcdef", "abcde", "abcd" and "abc"; a 2-character keyword yields only 2 models.
        int prefixLength = Math.min(prefixCacheCount, len);

        final List<AssureModel> prefixModels = Lists.newArrayList(prefixLength);
        for (int i = 0, pos = len; i < prefixLength; i++, pos--) {
            String prefixKeyword = wholeKeyword.substring(0, pos);
            AssureModel prefixModel = AssureModelFactory.splitPrefixKeyword(prefixKeyword, model);
            prefixModel.setIsQuery(true);
            prefixModels.add(prefixModel);
        }

        IAssureSearchPresenter presenter = AssureSearchPresenterFactory.getAssureSearchPresenter();
        // If the factory does not return an AssureSearchPresenter, the prefix models are built but
        // never stored.
        if (!(presenter instanceof AssureSearchPresenter)) {
            return;
        }
        final AssureSearchPresenter searchPresenter = (AssureSearchPresenter) presenter;
        // The adds run off the calling thread and in order from longest to shortest prefix.
        AndTools.createThread("AssureKeyWordPresenter").start(new Runnable() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "24530")) {
                    change1.ipc$dispatch("24530", new Object[]{this});
                    return;
                }
                for (AssureModel prefixModel : prefixModels) {
                    searchPresenter.addToAssureAreaInner(prefixModel.getKeyWord(), prefixModel);
                }
            }
        });

    }

    /**
     * Routes a model to its area by type; types other than Group, Contact and Function are ignored
     * without a trace.
     */
    void addToAssureArea(AssureModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24839")) {
            change.ipc$dispatch("24839", new Object[]{this, model});
            return;
        }
        switch (model.getType()) {
            case Group:
                trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " addToAssureArea to group"));
                addToSortedArea(model, areas.get(1));
                break;
            case Contact:
                trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " addToAssureArea to contact"));
                addToSortedArea(model, areas.get(0));
                break;
            case Function:
                trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " addToAssureArea to function"));
                addToSortedArea(model, areas.get(2));
                break;
            default:
        }
    }

    /**
     * 添加/更新元素
     */
    private void addToSortedArea(AssureModel model, SerialLimitedSortedSet area) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24828")) {
            change.ipc$dispatch("24828", new Object[]{this, model, area});
            return;
        }
        // Works on a snapshot of the area: it first updates a matching entry and removes expired
        // or wrong-click ones, persisting both, and only adds the model when no match was found
        // and it passes the qualification check.
        List<AssureModel> models = area.snapshot();
        if (models == null) {
            return;
        }

        boolean contained = false;
        AssureModel containedItem = null;
        ArrayList<AssureModel> evicts = Lists.newArrayList();
        for (AssureModel item : models) {
            if (item == null) {
                continue;
            }

            // A match only bumps the existing item's click count and click time; the incoming
            // model object itself is not stored.
            if (item.equals(model)) {
                trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " is contained in assure area, incClickTimes, before times = " , String.valueOf(item.getClickAtMills())));
                // 已经包含在内,更新时间即可
                contained = true;
                containedItem = item;
                item.incClickTimes();
                item.updateClickAtMills(model.getClickAtMills());
            } else if (item.isExpireOrWrongClick()){
                trace(StringUtils.getAppendString("[add]", getModelLabel(model), " is expire or wrong click, duration = " , String.valueOf(AndTools.getLwpOrSystemTime() - item.getClickAtMills()), " remove from assure to temp"));
                 // 找出已经过期的item
                area.remove(item);
                evicts.add(item);
            }
        }

        // Click data changed, so the area is re-sorted before the updated item is saved.
        if (contained) {
            trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " has already contains in area area, resorting..."));
            area.resort();
            AssureAreaDbManager.getInstance().saveToAssureArea(containedItem);
        }

        // All evicted items share a single timestamp and are saved in one batch.
        if (!Lists.isNullOrEmpty(evicts)) {
            long now = AndTools.getLwpOrSystemTime();
            for (AssureModel evict : evicts) {
                if (evict == null) {
                    continue;
                }
                trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " old value ", getModelLabel(evict), " is expire or wrong click, evict to temp area "));
                evict.updateEvictTimes(now);
            }
            AssureAreaDbManager.getInstance().saveToAssureArea(evicts);
        }

        // An already-present model never goes through the qualification step.
        if (contained) {
            return;
        }

        // The listener decides the outcome; nothing happens to the area or database when the model
        // is not qualified.
        model.qualifiedCheck(qualifiedTime, new AssureModel.OnQualifiedCheckedListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void isLocalQualified(boolean qualified) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "24547")) {
                    change1.ipc$dispatch("24547", new Object[]{this, qualified});
                    return;
                }
                if (qualified) {
                    trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " isQualified."));

                    // If the database still has this model in the temp area, its click count,
                    // click time and evict time are carried over so history survives the round
                    // trip.
                    AssureModel tempModel = SearchAssureSourceImpl.getInstance().queryBySearchIdFromTempArea(model.getSearchId());
                    if (tempModel != null) {
                        trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " is at temp area, update its clickTimes, clickAt and evict time"));
                        model.updateClickTimes(tempModel.getClickTimes());
                        model.updateClickAtMills(tempModel.getClickAtMills());
                        model.updateEvictTimes(tempModel.getEvictAtMills());

                        // The carried-over click count may be reset when the configured interval
                        // has passed since the last click.
                        if (model.resetClickTimesAfter(resetClickTimesInterval)) {
                            trace(StringUtils.getAppendString(getModelLabel(model), " reset click times after ", String.valueOf(resetClickTimesInterval)));
                        }
                    }

                    trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " updateClickAtMills and incClickTimes"));
                    // The current click is then applied on top of any restored history.
                    model.updateClickAtMills(AndTools.getLwpOrSystemTime());
                    model.incClickTimes();


                    // The area is cut to two entries first so the new model goes in as at most the
                    // third.
                    area.trimToSize(2);

                    area.add(model);
                    trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " add to assure area, its size = ", String.valueOf(area.getSize())));

                    // The temp area's contents and the new model are saved together in one batch.
                    ArrayList<AssureModel> needsToDb = Lists.newArrayList(tempArea.size());
                    needsToDb.addAll(tempArea);
                    needsToDb.add(model);

                    for (AssureModel need : needsToDb) {
                        if (need == null) {
                            continue;
                        }

                        trace(StringUtils.getAppendString("[add] ", getModelLabel(model), ", ", getModelLabel(need), " saved to db, is to temp area = ", String.valueOf(need.isInTempArea())));
                    }

                    AssureAreaDbManager.getInstance().saveToAssureArea(needsToDb);

                    // The temp area is emptied only after the batch save has been issued, so its
                    // entries are not saved twice.
                    tempArea.clear();
                } else {
                    trace(StringUtils.getAppendString("[add] ", getModelLabel(model), " not isQualified."));
                }
            }
        });
    }

    /**
     * A null listener makes this a no-op; otherwise in-memory results are returned synchronously
     * when present.
     */
    void queryAssure(@Nullable ISupplyListener<Collection<AssureModel>> listener, SearchGroupType groupType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24886")) {
            change.ipc$dispatch("24886", new Object[]{this, listener, groupType});
            return;
        }
        if (listener == null) {
            return;
        }
        // An empty or null snapshot, including the null for an unknown group type, sends the
        // request to the database path.
        List<AssureModel> snapshotArea = snapshotByGroup(groupType);

        if (!Lists.isNullOrEmpty(snapshotArea)) {
            trace(StringUtils.getAppendString("[query] snapshot result = ", String.valueOf(snapshotArea.size())));
            listener.onGetResult(snapshotArea);
            return;
        }

        // The database path answers asynchronously on a worker thread or the main thread, as
        // described in queryFromDbAsync.
        queryFromDbAsync(listener, groupType);
    }

    /**
     * Trace messages label a model by its title passed through SmallSecretStringCache rather than
     * by the raw title.
     */
    private String getModelLabel(@NonNull AssureModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24880")) {
            return (String) change.ipc$dispatch("24880", new Object[]{this, model});
        }
        return SmallSecretStringCache.getSecret(model.getTitle());
    }

    public String getKeyWord() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24873")) {
            return (String) change.ipc$dispatch("24873", new Object[]{this});
        }
        return keyWord;
    }


    /**
     * Every trace message is tagged with this presenter's keyword.
     */
    public void trace(String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24984")) {
            change.ipc$dispatch("24984", new Object[]{this, msg});
            return;
        }
        logTrace(keyWord, msg);
    }

    /**
     * Writes a trace line for a keyword; nothing is written when either the keyword or the message
     * is empty.
     */
    private static void logTrace(String keyword, String msg) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24852")) {
            change.ipc$dispatch("24852", new Object[]{keyword, msg});
            return;
        }
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(msg)) {
            return;
        }

        // The keyword appears in the logcat line only in debug mode; the persisted trace below
        // records just the message.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            Log.e("AssureKeyWordPresenter", StringUtils.getAppendString("keyword = ", keyword, ", msg = ", msg));
        }
        // Trace output goes to the "search_assure" channel in every running mode.
        TraceUtils.trace("search_assure", "AssureKeyWordPresenter", msg);
    }
}
