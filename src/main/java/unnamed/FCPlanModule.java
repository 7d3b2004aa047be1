package unnamed;

import android.util.LongSparseArray;

import com.alibaba.lightapp.runtime.fastcheckin.core.FCDataManager;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlanObject;
import com.alibaba.lightapp.runtime.fastcheckin.object.FCPlansObject;
import com.alibaba.lightapp.runtime.idl.object.OACheckInPushObject;

/**
 * One org's fast check-in plans of one work day (FCDataManager keys them by corp id and work
 * date): the plans object as fetched or pushed, and an executor per valid plan by plan id.
 */
public class FCPlanModule {

    public final FCPlansObject planObjects;
    public final LongSparseArray<PlanExecutor> plans = new LongSparseArray<PlanExecutor>();

    private FCPlanModule(FCPlansObject planObjects) {
        this.planObjects = planObjects == null ? new FCPlansObject() : planObjects;
    }

    /** Valid, unexpired plans that are not removals get an executor. */
    public static FCPlanModule create(FCPlansObject plansObject) {
        FCPlanModule module = new FCPlanModule(plansObject);
        for (FCPlanObject plan : module.planObjects) {
            if (plan != null && plan.isValid() && !plan.isExpire()
                    && plan.mOperationType != FCPlanObject.OPERATION_TYPE_REMOVE) {
                module.plans.put(plan.getPlanId(), new PlanExecutor(plan));
            }
        }
        return module;
    }

    public String getCorpId() {
        return planObjects.getCorpId();
    }

    public boolean hasPlans() {
        return plans.size() > 0;
    }

    public PlanExecutor getTask(long planId) {
        return plans.get(planId, null);
    }

    /** The check-in of the first plan that is due now, else null. */
    public OACheckInPushObject getPushObject() {
        for (int i = 0; i < plans.size(); i++) {
            PlanExecutor executor = plans.valueAt(i);
            if (executor != null && executor.isActive()) {
                return executor.getCheckInPushObject();
            }
        }
        return null;
    }

    /** Tells the callback true when a plan is due now (the start popup is then shown). */
    public void load(DataCallback callback) {
        if (callback != null) {
            callback.onDataReceived(getPushObject() != null);
        }
    }

    /** Keeps the plans' state (finished, delay) in the cache. */
    public void update() {
        FCDataManager.INSTANCE.save(planObjects);
    }

    /** Stops the executors of finished plans and keeps the state. */
    public void refresh() {
        for (int i = 0; i < plans.size(); i++) {
            PlanExecutor executor = plans.valueAt(i);
            OACheckInPushObject push = executor == null ? null : executor.getCheckInPushObject();
            if (push != null && push.isFinished() && executor.running) {
                executor.cancel();
            }
        }
        update();
    }

    /** Stops every executor still running. */
    public void release() {
        for (int i = 0; i < plans.size(); i++) {
            PlanExecutor executor = plans.valueAt(i);
            if (executor != null && executor.running) {
                executor.cancel();
            }
        }
    }
}
