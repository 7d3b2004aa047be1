/*
 * Keeps one lazily created UserLifeCycleRecommend inside a singleton and routes start, fetch and
 * reset requests to it. The lifeCycle field is read and written only while holding the manager's
 * monitor, either in the synchronized methods or inside the posted runnables. reset() stops and
 * drops the current lifecycle, and the next startChecking or fetch call builds a new one, since a
 * stopped lifecycle never schedules work again.
 */
package com.alibaba.android.search.recommend;

import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RecommendManager {
    private static transient IpChange $ipChange;
    /**
     * volatile lets the unlocked first null check in getInstance see a fully built instance, and
     * the second check inside the lock stops two threads from both constructing one.
     */
    private static volatile RecommendManager instance;
    private UserLifeCycleRecommend lifeCycle;

    private RecommendManager() {
        super();
    }

    public static RecommendManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange,"52971")) {return (RecommendManager)$ipChange.ipc$dispatch("52971",new Object[0]);}
        if (instance == null){
            synchronized (RecommendManager.class){
                if (instance == null){
                    instance = new RecommendManager();
                }
            }
        }
        return instance;
    }

    /**
     * The lock here covers posting. lifeCycle is created and used later, inside run() on the main
     * looper, under the same lock.
     */
    public synchronized void fetchFullData(){
        if (AndroidInstantRuntime.support($ipChange,"52958")) {$ipChange.ipc$dispatch("52958",new Object[]{this});return;}
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override public void run() {
                if (AndroidInstantRuntime.support($ipChange,"52929")) {$ipChange.ipc$dispatch("52929",new Object[]{this});return;}
                synchronized (RecommendManager.this) {
                    if (lifeCycle == null){
                        lifeCycle = new UserLifeCycleRecommend();
                    }
                    lifeCycle.fetchFullData();
                }
            }
        });
    }

    public synchronized void reset(){
        if (AndroidInstantRuntime.support($ipChange,"52986")) {$ipChange.ipc$dispatch("52986",new Object[]{this});return;}
        // stop() is permanent for an instance, so dropping the reference here is what lets a later
        // call start over with a fresh lifecycle.
        if (lifeCycle != null){
            lifeCycle.stop();
            lifeCycle = null;
        }
    }

    public void prepare(){
        if (AndroidInstantRuntime.support($ipChange,"52980")) {$ipChange.ipc$dispatch("52980",new Object[]{this});return;}
    }


    public synchronized void startChecking() {
        if (AndroidInstantRuntime.support($ipChange,"52991")) {$ipChange.ipc$dispatch("52991",new Object[]{this});return;}
        // Unlike the fetch methods, this builds the lifecycle on the calling thread, and its
        // Handler binds to that thread's Looper, so its delayed checks run there.
        if (lifeCycle == null){
            lifeCycle = new UserLifeCycleRecommend();
        }
        lifeCycle.startCheck();
    }

    /**
     * Same path as fetchFullData(), but the given delay in milliseconds is forwarded to the
     * lifecycle instead of its 20-second default.
     */
    public synchronized void fetchFullData(final long delay){
        if (AndroidInstantRuntime.support($ipChange,"52964")) {$ipChange.ipc$dispatch("52964",new Object[]{this, delay});return;}
        MainLooperHandler.instance().post(new Runnable() {
            private static transient IpChange $ipChange;

            @Override public void run() {
                if (AndroidInstantRuntime.support($ipChange,"52941")) {$ipChange.ipc$dispatch("52941",new Object[]{this});return;}
                synchronized (RecommendManager.this) {
                    if (lifeCycle == null){
                        lifeCycle = new UserLifeCycleRecommend();
                    }
                    lifeCycle.fetchFullData(delay);
                }
            }
        });
    }
}
