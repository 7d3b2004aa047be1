/*
 * An enum singleton keeps an in-memory map of plan modules keyed by encoded corpId and workDate,
 * and mirrors it in two stores: a preference string holding a JSON array of plan keys, and
 * DDObjectCache entries holding each FCPlansObject under a key prefixed with the current user id.
 * Building the constant reloads the map from those stores unless the switch is closed. Push and
 * fetch data both go through add, which replaces any module with the same key, carries finished
 * and delay state forward and rewrites the key list. remove and finish change modules in place,
 * and tryLoadData reloads only when the map is empty.
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlanObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlansObject;
import com.alibaba.lightapp.runtime.idl.object.OACheckInPushObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import com.alibaba.android.dingtalkbase.tools.DDObjectCache;
import unnamed.FCPlanModule;
import unnamed.JsonListParser;
import unnamed.KeyEncoder;
import unnamed.PlanExecutor;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;

public enum FCDataManager {
    INSTANCE;

    private final String TAG = "FCDataManager";
    private final String PREFS_FAST_CHECKIN_PLANS = "prefs_fast_checkin_plans";

    /**
     * Keyed by generatePlanKey output; getAllFastCheckinPlansModule returns this same live map, so
     * its callers see and can change it.
     */
    private Map<String, FCPlanModule> mPlanKeyToModuleMap = new ConcurrentHashMap<String, FCPlanModule>();

    private Statistics mStatistics;

    /**
     * Runs when the enum constant is first initialized, so the first access to INSTANCE also loads
     * the persisted plans.
     */
    FCDataManager() {
        mStatistics = (Statistics)Doraemon.getArtifact("STATISTICS");
        init();
    }

    private void init() {
        AppLogger2.log("fast_checkin", TAG, "FCDataManager init");
        loadFastCheckinPlansFromFile();
    }

    /**
     * 重新加载外勤计划信息
     */
    private void loadFastCheckinPlansFromFile() {
        // With the switch closed nothing is read and the map keeps whatever it already holds.
        if (FCSwitchManager.INSTANCE.isClosed()) {
            AppLogger2.log("fast_checkin", TAG, StringUtils2.join("FCDataManager.loadFastCheckinPlansFromFile degraded!"));
            return;
        }
        // The empty default means no saved keys, and the map is then left unchanged.
        String planKeyListStr = PreferenceHelper.getString(PREFS_FAST_CHECKIN_PLANS, "");
        AppLogger2.log("fast_checkin", TAG, StringUtils2.join("get plan key list str=", planKeyListStr));

        List<FCPlansObject> fastCheckinPlans = new ArrayList<FCPlansObject>();

        if (!TextUtils.isEmpty(planKeyListStr)) {
            try {
                JSONArray planKeyList = new JSONArray(planKeyListStr);
                if (planKeyList != null && planKeyList.length() > 0) {
                    List<String> planKeysNeedRemove = new ArrayList<String>();
                    for (int index = 0; index < planKeyList.length(); ++index) {
                        String planKey = planKeyList.optString(index);
                        // Collects every saved key for the lookups below; nothing is removed here.
                        planKeysNeedRemove.add(planKey);
                    }
                    if (planKeysNeedRemove != null && planKeysNeedRemove.size() > 0) {
                        for (String planKey : planKeysNeedRemove) {
                            if (!TextUtils.isEmpty(planKey)) {
                                // Saved keys have the shape encodedCorpId_encodedWorkDate, so the
                                // first two parts become the corpId and workDate arguments for the
                                // user-prefixed cache key; keys with fewer than two parts are
                                // skipped.
                                String[] ids = planKey.split("_");
                                if (ids.length >= 2) {
                                    FCPlansObject checkinPlansObjectTemp
                                            = (FCPlansObject)DDObjectCache.getAsObject(generatePlanKeyWithUserId(ids[0], ids[1]));

                                    if (null != checkinPlansObjectTemp) {
                                        fastCheckinPlans.add(checkinPlansObjectTemp);
                                        // One success or failure rate event is committed per saved
                                        // key, depending on whether the cache returned an object.
                                        mStatistics.commitRateSuccess("SmartWork", "mp_checkin_task_ddobject_cache");
                                    } else {
                                        mStatistics.commitRateFail("SmartWork", "mp_checkin_task_ddobject_cache", "", "");
                                    }
                                    AppLogger2.log("fast_checkin", TAG, StringUtils2.join("DDObjectCache", " get:", String.valueOf(planKey)
                                            , ":", String.valueOf(checkinPlansObjectTemp)));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                AppLogger2.log("fast_checkin", TAG, CommonUtils.getStackMsg(e));
            }
        }

        // The map is cleared and rebuilt only when at least one cached object was found, so an
        // empty list, a parse failure or all cache misses keep the existing modules.
        if (fastCheckinPlans.size() > 0) {
            mPlanKeyToModuleMap.clear();

            for (FCPlansObject checkinPlansObject : fastCheckinPlans) {
                if (checkinPlansObject != null) {
                    // The key is rebuilt from the object's own corpId and workDate, not reused
                    // from the preference string.
                    String planKey = generatePlanKey(checkinPlansObject.getCorpId(), checkinPlansObject.getWorkDate());
                    mPlanKeyToModuleMap.put(planKey, FCPlanModule.create(checkinPlansObject));
                }
            }
        }

        AppLogger2.log("fast_checkin", TAG, StringUtils2.join("load complete mPlanKeyToModuleMap size=", String.valueOf(mPlanKeyToModuleMap.size())));
    }

    /**
     * 添加旧外勤数据，如果已经存在相同类型的plan，则会覆盖
     */
    public final FCPlanModule addFromPush(FCPlansObject checkinPlansObject) {
        FCPlanModule planModule = null;
        // Null or empty push data returns null without touching the map; otherwise the module
        // built by add is returned even when it has no plans and so was not stored.
        if (checkinPlansObject != null && checkinPlansObject.size() != 0) {
            AppLogger2.log("fast_checkin", TAG, "addFromPush");
            planModule = add(checkinPlansObject);
        }
        return planModule;
    }

    /**
     * 添加原始的plans数据，如果已经存在相同类型的，则会覆盖
     */
    public final void addFromFetch(List<FCPlansObject> fastCheckinPlans) {
        // Each non-null entry goes through add on its own; modules whose keys do not appear in
        // this list stay in the map.
        if (fastCheckinPlans == null || fastCheckinPlans.isEmpty()) {
            return;
        }
        AppLogger2.log("fast_checkin", TAG, "addFromFetch");
        for (FCPlansObject checkinPlansObject : fastCheckinPlans) {
            if (checkinPlansObject != null) {
                add(checkinPlansObject);
            }
        }
    }

    /**
     * 移除对应的planId，如果该plans为空，则会从DataManager中删除
     */
    public final void remove(String corpId, String workDate, long planId) {
        AppLogger2.log("attendance", TAG, StringUtils2.join("remove:", String.valueOf(planId)));
        String key = generatePlanKey(corpId, workDate);
        String keyWithUserId = generatePlanKeyWithUserId(corpId, workDate);
        // The plan id is dropped from both the executor map and the planObjects list, and update
        // runs only when the id was present; then, whether or not it was, a module left without
        // plans is evicted from the map, the saved key list and the object cache.
        FCPlanModule planModule = mPlanKeyToModuleMap.get(key);
        if (planModule != null) {
            if (planModule.plans.indexOfKey(planId) >= 0) {
                planModule.plans.remove(planId);
                // Only the first matching object is removed, and breaking right after the removal
                // stops the for-each from continuing over the list it just modified.
                for (FCPlanObject planObj: planModule.planObjects) {
                    if (planObj != null && planObj.getPlanId() == planId) {
                        planModule.planObjects.remove(planObj);
                        break;
                    }
                }

                planModule.update();
            }

            if (!planModule.hasPlans()) {
                mPlanKeyToModuleMap.remove(key);
                saveFastCheckinPlanKeysToSP();
                DDObjectCache.remove(keyWithUserId);
            }
        }
    }

    /**
     * 标记对应的plansObject下的任务已经处理完毕
     */
    public final OACheckInPushObject finish(String corpId, String workDate, long planId) {
        OACheckInPushObject pushObj = null;
        // INSTANCE here is this same enum constant.
        FCPlanModule planModule = INSTANCE.findPlanModule(corpId, workDate);
        if (planModule != null) {
            PlanExecutor task = planModule.plans.get(planId, null);
            if (task != null && task.getCheckInPushObject() != null) {
                pushObj = task.getCheckInPushObject();

                AppLogger2.log("fast_checkin", "FCPlanModule", StringUtils2.join("[FCPlanModule] finish planId:",
                        String.valueOf(planId), " isFinish:", String.valueOf(pushObj.isFinished())));
                // The log above records the flag before it is overwritten; update is then called
                // on the module after the change.
                pushObj.setFinished(true);
                planModule.update();
            }
        }

        return pushObj;
    }

    /**
     * 根据corpId和workDate找到对应的plans
     */
    public final FCPlanModule findPlanModule(String corpId, String workDate) {
        // A null or empty id returns null before any key is built.
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(workDate)) {
            AppLogger2.log("fast_checkin", TAG, StringUtils2.join("FCDataManager findPlanModule null corpId: ", corpId, " workDate: ", workDate));
            return null;
        }

        String planKey = generatePlanKey(corpId, workDate);
        return mPlanKeyToModuleMap.get(planKey);
    }

    /**
     * 根据corpId和workDate找到对应的PlanExecutor
     */
    public final PlanExecutor findPlanExecutor(String corpId, String workDate, long planId) {
        FCPlanModule planModule = findPlanModule(corpId, workDate);
        PlanExecutor task = null;
        if (planModule != null) {
            task = planModule.getTask(planId);
        } else {
            AppLogger2.log("fast_checkin", TAG, StringUtils2.join("FCDataManager findPlanExecutor null planId: ",
                    String.valueOf(planId), " corpId: ", corpId, " workDate: ", workDate));
        }

        return task;
    }


    /**
     * 如果plans不为空，则保存,保存在DDObjectCache中
     */
    public final void save(FCPlansObject checkinPlansObject) {
        if (checkinPlansObject != null) {
            // Stores under the user-prefixed key with -1 as the expiry argument, the same value
            // add uses; the in-memory map and the saved key list are not touched.
            DDObjectCache.put(generatePlanKeyWithUserId(checkinPlansObject), checkinPlansObject, -1);
        }
    }

    /**
     * 有数据才会添加，如果已经存在相同类型的plan，则会覆盖
     */
    private FCPlanModule add(FCPlansObject checkinPlansObject) {
        if (checkinPlansObject == null) {
            return null;
        }
        // The replaced module is released before the new one is built; if the new module has no
        // plans, the map entry, the key list and the cache are left as they were.
        String key = generatePlanKey(checkinPlansObject);
        FCPlanModule oldPlanModule = mPlanKeyToModuleMap.get(key);
        if (oldPlanModule != null) {
            AppLogger2.log("fast_checkin", TAG, StringUtils2.join("FCDataManager.add: there is already a module of the same plan key [", key, "]"));
            oldPlanModule.release();
        }

        FCPlanModule newPlanModule = FCPlanModule.create(checkinPlansObject);

        if (newPlanModule.hasPlans()) {
            boolean shouldSave = false;
            // When a module is being replaced, finished flags and delay times are copied forward,
            // and if any carried value was set, update is called on the new module.
            if (oldPlanModule != null && oldPlanModule != null) {
                shouldSave = hasMissUploadRecord(newPlanModule, oldPlanModule);
                if (shouldSave) {
                    newPlanModule.update();
                }
            }

            mPlanKeyToModuleMap.put(key, newPlanModule);
            saveFastCheckinPlanKeysToSP();

            // The incoming object is written to the cache only when no state was carried over from
            // the old module.
            if (!shouldSave) {
                DDObjectCache.put(generatePlanKeyWithUserId(checkinPlansObject), checkinPlansObject, -1);
            }

            // Serializing for the log can throw; the exception is only printed, so the module is
            // still returned.
            try {
                AppLogger2.log("fast_checkin", TAG, StringUtils2.join("DDObjectCache put:", JsonListParser.toJson(checkinPlansObject)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newPlanModule;
    }

    // Copies finished state and delay time from the old module's tasks onto the new module's tasks
    private boolean hasMissUploadRecord(FCPlanModule newModule, FCPlanModule oldModule) {
        boolean find = false;
        if (oldModule != null && newModule != null) {
            if (newModule.plans != null && newModule.plans.size() > 0) {
                for (int i = 0; i < newModule.plans.size(); ++i) {
                    // Walks the new module by index through keyAt so every task is visited, and
                    // matches old tasks by the push object's mPlanId.
                    PlanExecutor task = newModule.plans.get(newModule.plans.keyAt(i), null);
                    if (task != null && task.getCheckInPushObject() != null) {
                        OACheckInPushObject pushObj = task.getCheckInPushObject();
                        PlanExecutor oldTask = oldModule.getTask(pushObj.mPlanId);
                        if (oldTask != null && oldTask.getCheckInPushObject() != null) {
                            OACheckInPushObject oldObj = oldTask.getCheckInPushObject();
                            // For example, an old task with finished false and mDelayTime 300 sets
                            // find to true; the copy itself happens for every matched task, even
                            // when both values are defaults.
                            find = find || (oldObj.isFinished() || oldObj.mDelayTime > 0);
                            pushObj.setFinished(oldObj.isFinished());
                            pushObj.mDelayTime = oldObj.mDelayTime;
                        }
                    }
                }
            }
        }
        return find;
    }

    private void saveFastCheckinPlanKeysToSP() {
        // Rebuilds the whole list from the current map keys, so it has to run after each put or
        // remove to keep the preference in step with memory.
        JSONArray fastCheckinPlansIdArray = new JSONArray();
        for (String planKey : mPlanKeyToModuleMap.keySet()) {
            fastCheckinPlansIdArray.put(planKey);
        }
        PreferenceHelper.putString(PREFS_FAST_CHECKIN_PLANS, fastCheckinPlansIdArray.toString());
        AppLogger2.log("fast_checkin", TAG, StringUtils2.join("saveFastCheckinPlanKeysToSP planId:", fastCheckinPlansIdArray.toString()));
    }

    private String generatePlanKeyWithUserId(FCPlansObject checkinPlansObject) {
        if (checkinPlansObject == null) {
            return "";
        }
        return generatePlanKeyWithUserId(checkinPlansObject.getCorpId(), checkinPlansObject.getWorkDate());
    }
    private String generatePlanKeyWithUserId(String corpId, String workDate) {
        // The current uid is prefixed so different accounts read separate cache entries; for
        // example, uid 42 yields "42_" followed by the plan key.
        String userID = String.valueOf(AppContextHolder.getInstance().getUserContext().getCurrentUid());
        String planKey = generatePlanKey(corpId, workDate);
        return StringUtils2.join(userID, "_", planKey);
    }

    private String generatePlanKey(FCPlansObject checkinPlansObject) {
        if (checkinPlansObject == null) {
            return "";
        }
        return generatePlanKey(checkinPlansObject.getCorpId(), checkinPlansObject.getWorkDate());
    }

    private String generatePlanKey(String corpId, String workDate) {
        // Both parts pass through KeyEncoder before being joined with an underscore, which is the
        // separator the loading code later splits on.
        return StringUtils2.join(KeyEncoder.encode(corpId), "_", KeyEncoder.encode(workDate));
    }

    /**
     * 尝试读取
     */
    public final void tryLoadData() {
        AppLogger2.log("fast_checkin", TAG, StringUtils2.join("tryLoadData, size=", String.valueOf(mPlanKeyToModuleMap.size())));
        // A non-empty map is never refreshed from disk here.
        if (mPlanKeyToModuleMap.isEmpty()) {
            loadFastCheckinPlansFromFile();
        }
    }

    public final Map<String, FCPlanModule> getAllFastCheckinPlansModule() {
        return mPlanKeyToModuleMap;
    }
}
