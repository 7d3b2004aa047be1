/*
 * Forwards PopLayer state queries and updates to a remote AIDL service (PopAidlService) through
 * one process-wide singleton. Every public method calls ensureBound first; if no IPopAidlInterface
 * is connected yet, that call starts an asynchronous bind and the method returns a fixed fallback
 * value (or does nothing for void calls) instead of waiting. Binding runs in doBind, which calls
 * bindService and then waits on a CountDownLatch that the ServiceConnection callbacks release. The
 * shared fields service, binding, bindLatch and bindAttempts link the callbacks, bind() and
 * doBind, and they cap how often a rebind is tried. Any Throwable from a remote call is printed
 * and replaced by the same fallback used when the service is unbound.
 */
package com.alibaba.poplayer.aidlManager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alibaba.poplayer.IPopAidlInterface;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.frequency.FrequencyManager;
import com.alibaba.poplayer.layermanager.config.BizConfig;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.Event;
import com.alibaba.poplayer.trigger.FutureEvent;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.alibaba.poplayer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 跨进程管理类，负责建立进程间通信，进行方法调用转发。
 */
public class PopAidlInfoManager {
    /**
     * Caps how many binds are started: bind() reads and bumps it on every call that gets past the
     * null and isShouldBind checks, and doBind bumps it again after each wait. Trace: the first
     * bind() reads 0 and passes (counter becomes 1), and its doBind raises it to 2. The next
     * bind() reads 2 and passes (3), and its doBind raises it to 4. After that every read is above
     * 2, so no further bind is started while the singleton lives.
     */
    private volatile AtomicInteger bindAttempts = new AtomicInteger(0);
    /**
     * A new latch with count 1 is made for each doBind. The connection callbacks count down
     * whichever latch is current, so that doBind stops waiting as soon as the connection is made
     * or lost.
     */
    private volatile CountDownLatch bindLatch;
    /**
     * True while a doBind is in flight. Set only through compareAndSet in bind() so two callers
     * cannot start overlapping binds. Cleared by either callback and at the end of doBind.
     */
    private volatile AtomicBoolean binding = new AtomicBoolean(false);
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected. ensureBound
     * reads it before every remote call.
     */
    private IPopAidlInterface service;
    /**
     * A single connection object is reused for every bindService call, so all callbacks update
     * this singleton's fields, whichever attempt caused them.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PopLayerLog.Logi("PopAidlInfoManager.onServiceConnected.");
            // Stub.asInterface wraps the binder in the generated interface. Every public method
            // below goes through this object.
            PopAidlInfoManager.this.service = IPopAidlInterface.Stub.asInterface(
                    service);
            // Notify that the service is connected
            if (null != bindLatch) {
                // Releases the doBind wait early. If the latch has already reached zero, for
                // example on a reconnect after an earlier wait, countDown has no effect.
                bindLatch.countDown();
            }
            // Clearing the flag here, and not only in doBind, lets a later bind() start a new
            // attempt as soon as the connection exists.
            binding.set(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nulling the service below makes the next public call go through bind() again. That
            // call binds only if bindAttempts still allows it, so a lost connection may leave
            // every call on its fallback for good.
            PopLayerLog.Logi("PopAidlInfoManager.onServiceDisconnected.");
            // Notify that the service is disconnected
            PopAidlInfoManager.this.service = null;
            if (null != bindLatch) {
                bindLatch.countDown();
            }
            binding.set(false);
        }
    };

    /**
     * The holder class is initialised on the first call, and the JVM runs class initialisation
     * once and thread-safely, so every caller gets the same instance.
     */
    public static PopAidlInfoManager instance() {
        return SingletonHolder.instance;
    }

    /**
     * The shape used by every forwarding method: ensureBound returns true when no service is
     * connected. In that case the request is dropped, not queued, and a bind may have been started
     * in the background.
     */
    public void addMockCheckedIndexID(String indexId) {
        try {
            if (ensureBound()) {
                return;
            }
            // A remote failure such as a dead binder throws here. It is caught below and only
            // printed, so the caller never learns the update was lost.
            service.addMockCheckedIndexID(indexId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropped without notice when unbound, like every void forward in this class.
     */
    public void addPageIncrementCurrentConfigId(String indexId) {
        try {
            if (ensureBound()) {
                return;
            }
            service.addPageIncrementCurrentConfigId(indexId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The config item is handed to the remote method unchanged. Nothing is sent when unbound.
     */
    public void addPageIncrementCurrentConfigItem(BaseConfigItem bizConfig) {
        try {
            if (ensureBound()) {
                return;
            }
            service.addPageIncrementCurrentConfigItem(bizConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the service's addPageTriggerCurrentEvents. The local name leaves out "Page".
     */
    public void addTriggerCurrentEvent(Event event) {
        try {
            if (ensureBound()) {
                return;
            }
            service.addPageTriggerCurrentEvents(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a future trigger event remotely; it can later be removed with
     * removeTriggerFutureEvent.
     */
    public void addTriggerFutureEvent(FutureEvent event) {
        try {
            if (ensureBound()) {
                return;
            }
            service.addPageTriggerFutureEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a bind only when no service is connected, PopLayer allows binding, and the attempt
     * counter permits it. Because && short-circuits, the counter is bumped only when the first two
     * checks pass.
     */
    public void bind() {
        if (this.service == null && PopLayer.getReference().isShouldBind()
                && bindAttempts.getAndIncrement() <= 2) {
            // Only the caller that flips binding from false to true starts doBind. The rest return
            // at once, and their ensureBound sees the service still null.
            if (binding.compareAndSet(false, true)) {
                // doBind waits up to 20 seconds on the latch, so it is handed to
                // Utils.runNewRunnable and not run by the caller.
                Utils.runNewRunnable(() -> doBind());
            }
        }
    }

    /**
     * Returns -1 both when unbound and when the remote call throws, so callers cannot tell these
     * cases from a -1 sent by the service.
     */
    public int checkConfigFrequencyInfo(BaseConfigItem config) {
        try {
            if (ensureBound()) {
                return -1;
            }
            return service.checkConfigFrequencyInfo(config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Falls back to true on both failure paths, so an unreachable service makes the page frequency
     * check report true.
     */
    public boolean checkPageFreq(BaseConfigItem config, Event event) {
        try {
            if (ensureBound()) {
                return true;
            }
            return service.checkPageFreq(config, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A no-op while unbound, so the remote frequency data stays as it was.
     */
    public void clearAllFrequencyInfo() {
        try {
            if (ensureBound()) {
                return;
            }
            service.clearAllFrequencyInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the remote percent data that putConfigPercentEnableFor stores and
     * getPercentEnableInfo reads.
     */
    public void clearConfigPercentInfo() {
        try {
            if (ensureBound()) {
                return;
            }
            service.clearConfigPercentInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The key code is passed straight to the service.
     */
    public void clearKeyCodeMap(String keyCode) {
        try {
            if (ensureBound()) {
                return;
            }
            service.clearKeyCodeMap(keyCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the IDs stored by addMockCheckedIndexID.
     */
    public void clearMockCheckInfo() {
        try {
            if (ensureBound()) {
                return;
            }
            service.clearMockCheckInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the IDs stored by addPageIncrementCurrentConfigId and
     * removePageIncrementCurrentConfigId.
     */
    public void clearPageIncrementCurrentConfigIds() {
        try {
            if (ensureBound()) {
                return;
            }
            service.clearPageIncrementCurrentConfigIds();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the items stored by addPageIncrementCurrentConfigItem.
     */
    public void clearPageIncrementCurrentConfigItems() {
        try {
            if (ensureBound()) {
                return;
            }
            service.clearPageIncrementCurrentConfigItems();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the counts that increasePopCounts and getPopCountsFor use.
     */
    public void clearPopCounts() {
        try {
            if (ensureBound()) {
                return;
            }
            service.clearPopCounts();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to clearPageTriggerCurrentEvents, the counterpart of addTriggerCurrentEvent.
     */
    public void clearTriggerCurrentEvents() {
        try {
            if (ensureBound()) {
                return;
            }
            service.clearPageTriggerCurrentEvents();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the service that the pop identified by keyName has ended.
     */
    public void finishPop(String keyName) {
        try {
            if (ensureBound()) {
                return;
            }
            service.finishPop(keyName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw Map type. Each fallback is a new empty HashMap, so a caller that changes it affects no
     * one else.
     */
    public Map getAllCurrentConfigMap() {
        try {
            if (ensureBound()) {
                return new HashMap();
            }
            return service.getAllCurrentConfigMap();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new HashMap();
    }

    /**
     * Same fallback as getAllCurrentConfigMap: a new empty HashMap when unbound or on failure.
     */
    public Map getAllMockData() {
        try {
            if (ensureBound()) {
                return new HashMap();
            }
            return service.getAllMockData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new HashMap();
    }

    /**
     * A new empty map is returned on failure, so callers can iterate without a null check on that
     * path.
     */
    public Map getAllPopCountData() {
        try {
            if (ensureBound()) {
                return new HashMap();
            }
            return service.getAllPopCountData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new HashMap();
    }

    /**
     * Forwards to the service's getPersistentMockData, not a method named after this one. The
     * empty string is the fallback on both failure paths.
     */
    public String getConfigMockData() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getPersistentMockData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Falls back to true, so while the service is unreachable every config counts as
     * percent-enabled.
     */
    public boolean getConfigPercentEnableFor(String configKey, int percent) {
        try {
            if (ensureBound()) {
                return true;
            }
            return service.getConfigPercentEnableFor(configKey, percent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The empty-string fallback cannot be told apart from a real empty value sent by the service.
     */
    public String getCurActivityInfo() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getCurActivityInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same fallback rule as getCurActivityInfo.
     */
    public String getCurActivityKeyCode() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getCurActivityKeyCode();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" when unbound or when the remote call throws.
     */
    public String getCurFragmentName() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getCurFragmentName();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" when unbound or when the remote call throws.
     */
    public String getCurKeyCode() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getCurKeyCode();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" when unbound or when the remote call throws.
     */
    public String getCurUri() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getCurUri();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a new empty ArrayList on both failure paths.
     */
    public List<String> getDirectlyBlackList() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getDirectlyBlackList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The only fallbacks in this group that are null: callers must null-check the result.
     */
    public FrequencyManager.FrequencyInfo getFrequencyInfo(BaseConfigItem bizConfig) {
        try {
            if (ensureBound()) {
                return null;
            }
            return service.getFrequencyInfo(bizConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new empty ArrayList on both failure paths.
     */
    public List<String> getIncrementCurrentConfigSet() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getIncrementCurrentConfigSet();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * The same constant is returned when unbound and when the remote call throws, so callers get
     * this value until the service answers.
     */
    public long getIncrementMaxEffectTime() {
        try {
            if (ensureBound()) {
                return 15552000L;
            }
            return service.getIncrementMaxEffectTime();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 15552000L;
    }

    /**
     * Null on failure, like getFrequencyInfo.
     */
    public BizConfig getLMBizConfig(String bizName) {
        try {
            if (ensureBound()) {
                return null;
            }
            return service.getLMBizConfig(bizName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the IDs stored by addMockCheckedIndexID, or a new empty list on failure.
     */
    public List<String> getMockCheckedIndexIDs() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getMockCheckedIndexIDs();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns "" on both failure paths.
     */
    public String getMockConfig() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getMockConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" on both failure paths.
     */
    public String getMockConfigJson() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getMockConfigJson();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads what setMockParamData stored remotely, or "" on failure.
     */
    public String getMockParamData() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getMockParamData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" on both failure paths.
     */
    public String getObserveCurConfigVersion() {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getObserveCurConfigVersion();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a new empty list on failure.
     */
    public List<String> getObserveCurrentBlackList() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getObserveCurrentBlackList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns a new empty list on failure.
     */
    public List<String> getObserveCurrentConfigSet() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getObserveCurrentConfigSet();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns the items held remotely, or a new empty list on failure.
     */
    public List<BaseConfigItem> getPageIncrementCurrentConfigItems() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getPageIncrementCurrentConfigItems();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns a new empty list on failure.
     */
    public List<BaseConfigItem> getPageObserveCurrentConfigItems() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getPageObserveCurrentConfigItems();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Reads the flags written by putConfigPercentEnableFor. The fallback map is empty.
     */
    public Map<String, Boolean> getPercentEnableInfo() {
        try {
            if (ensureBound()) {
                return new HashMap<>();
            }
            return service.getPercentEnableInfo();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new HashMap<>();
    }

    /**
     * Zero on failure, the same as no persisted offset.
     */
    public long getPersistentTimeTravelSec() {
        try {
            if (ensureBound()) {
                return 0;
            }
            return service.getPersistentTimeTravelSec();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Zero on failure, so a frequency check that uses it sees no earlier pops.
     */
    public int getPopCountsFor(String keyName, int type) {
        try {
            if (ensureBound()) {
                return 0;
            }
            return service.getPopCountsFor(keyName, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Sends the whole list in one remote call and returns the service's raw map.
     */
    public Map getPopCountsInfo(List<BaseConfigItem> configItems) {
        try {
            if (ensureBound()) {
                return new HashMap();
            }
            return service.getPopCountsInfo(configItems);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new HashMap();
    }

    /**
     * Returns "" on both failure paths.
     */
    public String getPreFragmentName(String name) {
        try {
            if (ensureBound()) {
                return "";
            }
            return service.getPreFragmentName(name);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Zero on failure.
     */
    public long getTimeTravelSec() {
        try {
            if (ensureBound()) {
                return 0;
            }
            return service.getTimeTravelSec();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Forwards to getPageTriggerCurrentEvents. The fallback is a new empty list.
     */
    public List<Event> getTriggerCurrentEvents() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getPageTriggerCurrentEvents();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Forwards to getPageTriggerFutureEvents. The fallback is a new empty list.
     */
    public List<FutureEvent> getTriggerFutureEvents() {
        try {
            if (ensureBound()) {
                return new ArrayList<>();
            }
            return service.getPageTriggerFutureEvents();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * -1 means the increment was not confirmed: the service was unbound or the call failed.
     */
    public int increasePopCounts(String keyName) {
        try {
            if (ensureBound()) {
                return -1;
            }
            return service.increasePopCounts(keyName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * False on failure, so mocking counts as off while the service is unreachable.
     */
    public boolean isConstraintMocking() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isConstraintMocking();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False on both failure paths.
     */
    public boolean isConstraintMockingDone() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isConstraintMockingDone();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False on both failure paths.
     */
    public boolean isConstraintMockingForceCheck() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isConstraintMockingForceCheck();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Falls back to true, unlike most boolean queries here.
     */
    public boolean isCurActivityMainProcess() {
        try {
            if (ensureBound()) {
                return true;
            }
            return service.isCurActivityMainProcess();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * False on failure, so the increment data counts as clean while unreachable.
     */
    public boolean isIncrementDirty() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isIncrementDirty();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Falls back to true on both failure paths.
     */
    public boolean isIncrementEnable() {
        try {
            if (ensureBound()) {
                return true;
            }
            return service.isIncrementEnable();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Falls back to true, so the increment config counts as initialised while unreachable.
     */
    public boolean isIncrementInitedConfig() {
        try {
            if (ensureBound()) {
                return true;
            }
            return service.isIncrementInitedConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * False on both failure paths.
     */
    public boolean isIncrementUpdatingConfig() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isIncrementUpdatingConfig();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False on both failure paths.
     */
    public boolean isLMConfigUpdating() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isLMConfigUpdating();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False on both failure paths.
     */
    public boolean isMocking() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isMocking();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False on both failure paths.
     */
    public boolean isObserveDirty() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isObserveDirty();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False on both failure paths.
     */
    public boolean isObserveUpdatingConfig() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isObserveUpdatingConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False on both failure paths.
     */
    public boolean isPersistentMocking() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isPersistentMocking();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the flag written by updateIsPreActivityFinishing. False on failure.
     */
    public boolean isPreActivityFinishing() {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.isPreActivityFinishing();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Paired with onJumpPageResume through the same key.
     */
    public void onJumpPagePause(String key) {
        try {
            if (ensureBound()) {
                return;
            }
            service.onJumpPagePause(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the resume notice for a key earlier passed to onJumpPagePause.
     */
    public void onJumpPageResume(String key) {
        try {
            if (ensureBound()) {
                return;
            }
            service.onJumpPageResume(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Written under putConfigMockData, while getConfigMockData reads the remote
     * getPersistentMockData.
     */
    public void putConfigMockData(String data) {
        try {
            if (ensureBound()) {
                return;
            }
            service.putConfigMockData(data);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * One remote call updates every item in the list with the same enable flag.
     */
    public void putConfigPercentEnableFor(List<BaseConfigItem> configItems, boolean enable) {
        try {
            if (ensureBound()) {
                return;
            }
            service.putConfigPercentEnableFor(configItems, enable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * clearStart is passed through unchanged. Its effect is decided by the service.
     */
    public void putFrequencyInfos(List<BaseConfigItem> configItems, boolean clearStart) {
        try {
            if (ensureBound()) {
                return;
            }
            service.putFrequencyInfos(configItems, clearStart);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The list is sent whole. Nothing is stored locally when unbound.
     */
    public void putIncrementalConfigs(List<BaseConfigItem> configItems) {
        try {
            if (ensureBound()) {
                return;
            }
            service.putIncrementalConfigs(configItems);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by getPersistentTimeTravelSec.
     */
    public void putPersistentTimeTravelSec(long sec) {
        try {
            if (ensureBound()) {
                return;
            }
            service.putPersistentTimeTravelSec(sec);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes an ID added by addPageIncrementCurrentConfigId.
     */
    public void removePageIncrementCurrentConfigId(String key) {
        try {
            if (ensureBound()) {
                return;
            }
            service.removePageIncrementCurrentConfigId(key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes an item added by addPageIncrementCurrentConfigItem.
     */
    public void removePageIncrementCurrentConfigItem(BaseConfigItem config) {
        try {
            if (ensureBound()) {
                return;
            }
            service.removePageIncrementCurrentConfigItem(config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to removePageTriggerFutureEvent, the counterpart of addTriggerFutureEvent.
     */
    public void removeTriggerFutureEvent(FutureEvent event) {
        try {
            if (ensureBound()) {
                return;
            }
            service.removePageTriggerFutureEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by getIncrementMaxEffectTime. Until this reaches the service, readers get the
     * local fallback constant.
     */
    public void setIncrementMaxEffectTime(long second) {
        try {
            if (ensureBound()) {
                return;
            }
            service.setIncrementMaxEffectTime(second);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to setIsPageIncrementDirty, whose state isIncrementDirty reads.
     */
    public void setIsDirty(boolean isDirty) {
        try {
            if (ensureBound()) {
                return;
            }
            service.setIsPageIncrementDirty(isDirty);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards the flag to the service's setIsPageIncrementInitConfigTaskUpdating.
     */
    public void setIsInitConfigTaskUpdating(boolean isInitTask) {
        try {
            if (ensureBound()) {
                return;
            }
            service.setIsPageIncrementInitConfigTaskUpdating(isInitTask);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setIsUpdateTaskUpdating(boolean isUpdate) {
        try {
            if (ensureBound()) {
                return;
            }
            service.setIsPageIncrementInitConfigTaskUpdating(isUpdate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * All six mock settings go in one remote call, so the service never receives only some of
     * them.
     */
    public void setMock(boolean isPersistentMock, String uri, boolean isStayFragment,
                        boolean canDowngrade, long effectTimeInSecond, String bizName) {
        try {
            if (ensureBound()) {
                return;
            }
            service.setMock(isPersistentMock, uri, isStayFragment, canDowngrade,
                    effectTimeInSecond, bizName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by getMockParamData.
     */
    public void setMockParamData(String param) {
        try {
            if (ensureBound()) {
                return;
            }
            service.setMockParamData(param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The remote method takes sec before isPersistentMock, so the arguments are reordered here.
     * Keep this order if either signature changes.
     */
    public void setMockTimeTravelSec(boolean forceUseMockTimeTravel, boolean isPersistentMock,
                                     long sec) {
        try {
            if (ensureBound()) {
                return;
            }
            service.setMockTimeTravelSec(forceUseMockTimeTravel, sec, isPersistentMock);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the config item and the target event are passed unchanged with popType.
     */
    public void startJump(BaseConfigItem from, Event to, String fromIndexId, int popType) {
        try {
            if (ensureBound()) {
                return;
            }
            service.startJump(from, to, fromIndexId, popType);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * False on both failure paths, so an unreachable service looks the same as an update the
     * service refused.
     */
    public boolean updateConfigFrequencyInfo(BaseConfigItem bizConfig) {
        try {
            if (ensureBound()) {
                return false;
            }
            return service.updateConfigFrequencyInfo(bizConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends all page fields in one remote call, so the service receives name, uri, activity,
     * fragment and stack together.
     */
    public void updateCurPageInfo(String name, String uri, String activityName,
                                  String fragmentName, String stack, boolean isForceRefresh) {
        try {
            if (ensureBound()) {
                return;
            }
            service.updateCurPageInfo(name, uri, activityName, fragmentName, stack, isForceRefresh);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by isIncrementEnable. That read falls back to true when unbound.
     */
    public void updateIncrementEnable(boolean enable) {
        try {
            if (ensureBound()) {
                return;
            }
            service.updateIncrementEnable(enable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by isCurActivityMainProcess.
     */
    public void updateIsCurActivityMainProcess(boolean isMainProcess) {
        try {
            if (ensureBound()) {
                return;
            }
            service.updateIsCurActivityMainProcess(isMainProcess);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Read back by isPreActivityFinishing.
     */
    public void updateIsPreActivityFinishing(boolean isPreActivityFinishing) {
        try {
            if (ensureBound()) {
                return;
            }
            service.updateIsPreActivityFinishing(isPreActivityFinishing);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the string form of jump info. startJump passes the config and event objects.
     */
    public void updateJumpInfo(String from, String to, String fromIndexId) {
        try {
            if (ensureBound()) {
                return;
            }
            service.updateJumpInfo(from, to, fromIndexId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Pairs with checkPageFreq for the same page and event.
     */
    public void updatePageFreq(BaseConfigItem page, Event event) {
        try {
            if (ensureBound()) {
                return;
            }
            service.updatePageFreq(page, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void doBind() {
        // The latch is created before bindService so that a connection delivered quickly still
        // counts down this attempt's latch and not an older one.
        PopLayerLog.Logi("PopAidlInfoManager.bind.");
        // Define the latch that is used for waiting for the services connection
        bindLatch = new CountDownLatch(1);
        // Define the intent that is going to connect to the service
        Intent popAidlService = new Intent(PopLayer.getReference().getApp(), PopAidlService.class);
        // Bind to the service
        PopLayer.getReference().getApp().bindService(popAidlService, connection,
                Context.BIND_AUTO_CREATE);
        // Wait for the service to connect / Disconnect
        try {
            // Returns when a callback counts down or after 20 seconds. The boolean result is
            // ignored, so a timeout is handled like a connection.
            bindLatch.await(20, TimeUnit.SECONDS);
            // The second increment for this attempt. Together with the getAndIncrement in bind(),
            // it uses up two steps of the cap per attempt.
            bindAttempts.incrementAndGet();
        } catch (Throwable throwable) {
            // An interrupted wait is logged and skips the increment above, so that attempt uses
            // one step of the cap.
            PopLayerLog.dealException("PopAidlInfoManager.bind.await.error.", throwable);
        }
        // Cleared on every path, including a timeout with no callback, so a later bind() can try
        // again if attempts remain.
        binding.set(false);
    }

    /**
     * Returns true when callers must use their fallback. If the service is missing it first calls
     * bind(), then re-reads the field. The result is false only if the connection was delivered by
     * then.
     */
    private boolean ensureBound() {
        if (this.service == null) {
            bind();
            // Usually still null on the first call, because the bind runs apart from the caller
            // and has not yet connected.
            return this.service == null;
        }
        return false;
    }

    /**
     * Holds the eagerly built instance so that creation happens only when instance() is first
     * called.
     */
    private static class SingletonHolder {
        private static PopAidlInfoManager instance = new PopAidlInfoManager();
    }
}
