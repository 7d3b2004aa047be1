/*
 * Keeps the device's last known location (ad code, city code, coordinates, province) in one shared
 * STLocation object, saved as JSON in user preferences, and refreshes it through one-shot
 * LocationProxy requests. It also prompts for location permission, with a growing wait between
 * prompts. forceReLocation sets things up: it registers for application broadcasts, loads
 * LocationSettings from AguaEntry, refreshes once if the last success is stale, and schedules a
 * repeating loop on ThreadManager. The loop, app-start events and the permission flows all go
 * through relocateBackground. That method clears the location when permission is missing or
 * location is disabled, and otherwise calls refreshLocation. A successful refresh saves the
 * location, stamps the success time and notifies the listeners.
 */
package com.alibaba.android.uc.service.location;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.base.stastistic.seer.StateTracker;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventCenter;
import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;
import com.alibaba.android.uc.framework.core.broadcast.IEventReceiver;
import com.alibaba.android.uc.framework.core.environment.BroadcastHub;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.amap.api.location.AMapLocation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.JsonHelper;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class STLocationServiceImpl extends BaseSTServiceWrapper implements IEventReceiver, ILocationService {

    /**
     * Every method and callback in this file first tests this hook with
     * AndroidInstantRuntime.support and a fixed key. When the test passes, the call and its
     * arguments go to ipc$dispatch, any return value comes from that dispatch, and the body does
     * not run.
     */
    private static transient IpChange $ipChange;

    /**
     * The same key is used to read LocationSettings and to register aguaCallback, so the first
     * read and later updates come from one namespace.
     */
    public static final String PARAMETER_KEY_AGUA_NAMESPACE = "stlocation_configure";

    /**
     * Set only at the end of a completed forceReLocation setup, and it makes later calls do
     * nothing. onLogout clears it, so the next forceReLocation registers broadcasts and reads
     * settings again.
     */
    private boolean started;

    /**
     * onLogout does not clear this flag. After a logout, a later forceReLocation therefore does
     * not schedule a second loop.
     */
    private boolean loopStarted;

    /**
     * This one instance is returned by getLocation and getLocationOnlyCache. The refresh callback
     * and setLocationForTest assign its fields in place, and loadSavedLocation parses into it
     * rather than replacing it.
     */
    private STLocation location = new STLocation();

    /**
     * Holds defaults until initAguaSettings or aguaCallback swaps in a remote copy.
     * startLocationLoop reads its update interval only once, so a later swap does not change the
     * loop's period.
     */
    private LocationSettings settings = new LocationSettings();

    /**
     * Passed to relocateBackground only during first-launch refreshes and after the permission or
     * settings flows. refreshLocation calls each entry only when the new ad code is non-empty.
     */
    List<ILocationGrantListener> grantListeners = new ArrayList<>();

    private final List<ILocationChangedListener> locationChangedListeners = new ArrayList<>(3);

    /**
     * Ignores the delivered AguaInfo and rereads the whole LocationSettings from the namespace. A
     * null result keeps the current settings.
     */
    private IDataCallback aguaCallback = new IDataCallback<AguaInfo>() {
        private static transient IpChange $ipChange;

        @Override
        public void onDataReceived(AguaInfo aguaInfo) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "96516")) {
                ipChange.ipc$dispatch("96516", new Object[]{this, aguaInfo});
                return;
            }
            LocationSettings locationSettings = AguaEntry.getInstance().getValue(PARAMETER_KEY_AGUA_NAMESPACE, LocationSettings.class);
            if (locationSettings != null) {
                STLocationServiceImpl.this.settings = locationSettings;
            }
        }
    };

    /**
     * Read from "first_in", which defaults to true, and set false and saved when the home activity
     * is destroyed. While it is true and no refresh has ever succeeded, app-start and loop
     * refreshes pass grantListeners.
     */
    private boolean firstIn;

    /**
     * Restores the saved location at construction, so getLocationOnlyCache has data before any
     * refresh runs.
     */
    public STLocationServiceImpl() {
        this.firstIn = isFirstIn();
        loadSavedLocation();
    }

    /**
     * Only acts while an ad code is still cached, and then sets the prompt wait straight to its
     * four-week cap. relocateBackground calls this before its reset, so the old ad code still
     * decides.
     */
    private void setDialogCooldown() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96529")) {
            ipChange.ipc$dispatch("96529", new Object[]{this});
        } else if (!TextUtils.isEmpty(this.location.adCode)) {
            STSharedPreferences.getUserSP().setLong("show_location_dialog_interval", 2419200000L);
        }
    }

    /**
     * Reads the current value first, so settings are set before the listener is registered.
     * forceReLocation calls this on every setup it runs.
     */
    private void initAguaSettings() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96530")) {
            ipChange.ipc$dispatch("96530", new Object[]{this});
            return;
        }
        LocationSettings aguaSettings = AguaEntry.getInstance().getValue(PARAMETER_KEY_AGUA_NAMESPACE, LocationSettings.class);
        if (aguaSettings != null) {
            this.settings = aguaSettings;
        }
        AguaEntry.getInstance().registerListener(this.aguaCallback, PARAMETER_KEY_AGUA_NAMESPACE);
    }

    /**
     * Used when settings disable location. It stops broadcast-driven refreshes and saves the
     * emptied location, so a restart does not restore old data. The loop keeps running and clears
     * the location again on each tick.
     */
    private void clearLocation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96531")) {
            ipChange.ipc$dispatch("96531", new Object[]{this});
            return;
        }
        unregisterBroadcasts();
        this.location.reset();
        saveLocation();
    }

    private boolean isFirstIn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96533")) {
            return ((Boolean) ipChange.ipc$dispatch("96533", new Object[]{this})).booleanValue();
        }
        return STSharedPreferences.getUserSP().getBoolean("first_in", true);
    }

    /**
     * Returns an empty string when nothing has been saved under "location_data".
     */
    private String getSavedLocationData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96535")) {
            return (String) ipChange.ipc$dispatch("96535", new Object[]{this});
        }
        return STSharedPreferences.getUserSP().getString("location_data", "");
    }

    /**
     * Parses into the existing object, so any STLocation reference a caller already holds stays
     * current.
     */
    private void loadSavedLocation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96537")) {
            ipChange.ipc$dispatch("96537", new Object[]{this});
            return;
        }
        JSONObject json = JsonHelper.createJSONObject(getSavedLocationData());
        this.location.parseFrom(json);
    }

    /**
     * Makes a single location request. The fields are updated only in onSuccess with a non-null
     * result, and onError changes nothing.
     */
    private void refreshLocation(final List<ILocationGrantListener> listeners) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96541")) {
            ipChange.ipc$dispatch("96541", new Object[]{this, listeners});
            return;
        }
        LocationProxy.getInstance(STAppContext.getAppContext()).startOnceLocation(new LocationCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onSuccess(AMapLocation amapLocation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "96519")) {
                    ipChange.ipc$dispatch("96519", new Object[]{this, amapLocation});
                    return;
                }
                new StringBuilder("refreshLocation onSuccess aMapLocation = ").append(amapLocation);
                if (amapLocation != null) {
                    // Takes the copy before any field is overwritten, so changed-listeners receive
                    // the before and after values.
                    STLocation oldLocation = STLocationServiceImpl.this.location.copy();
                    STLocationServiceImpl.this.location.adCode = amapLocation.getAdCode();
                    STLocationServiceImpl.this.location.cityCode = amapLocation.getCityCode();
                    STLocationServiceImpl.this.location.latitude = amapLocation.getLatitude();
                    STLocationServiceImpl.this.location.longitude = amapLocation.getLongitude();
                    STLocationServiceImpl.this.location.provinceName = amapLocation.getProvince();
                    STLocationServiceImpl.this.saveLocation();
                    // This timestamp is read by forceReLocation's staleness check, by the
                    // foreground throttle and by the first-launch checks. A value of 0 or less
                    // means a refresh has never succeeded.
                    STSharedPreferences.getUserSP().setLong("refresh_location_success_time", System.currentTimeMillis());
                    // Grant listeners need both a non-empty list from the caller and a non-empty
                    // new ad code. For example, a fix with no ad code still reaches
                    // changed-listeners but not grant listeners.
                    if (!CollectionUtil.isEmpty(listeners)) {
                        if (!TextUtils.isEmpty(STLocationServiceImpl.this.location.adCode)) {
                            for (ILocationGrantListener listener : listeners) {
                                listener.onLocationGranted();
                            }
                        }
                    }
                    List<ILocationChangedListener> changedListeners;
                    // The copy is taken under the lock and the listeners run outside it, so a
                    // listener may register or unregister while being notified. Changed-listeners
                    // are notified after every non-null success, even when the values did not
                    // change.
                    synchronized (STLocationServiceImpl.this.locationChangedListeners) {
                        changedListeners = new ArrayList<>(STLocationServiceImpl.this.locationChangedListeners);
                    }
                    for (ILocationChangedListener changedListener : changedListeners) {
                        changedListener.onLocationChanged(oldLocation, STLocationServiceImpl.this.location);
                    }
                }
            }

            @Override
            public void onError(AMapLocation aMapLocation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "96518")) {
                    ipChange.ipc$dispatch("96518", new Object[]{this, aMapLocation});
                }
            }
        }, false);
    }

    /**
     * Passes the settings' update interval as both timing arguments to ThreadManager.loop on pool
     * 2, reading it once at this point.
     */
    private void startLocationLoop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96542")) {
            ipChange.ipc$dispatch("96542", new Object[]{this});
            return;
        }
        ThreadManager.loop(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "96517")) {
                    ipChange.ipc$dispatch("96517", new Object[]{this});
                    return;
                }
                // Checked on every tick, so the background refresh can be switched on or off while
                // the loop keeps its schedule.
                if (LocationPermissionUtil.closeBackgroundLocationLoop()) {
                    return;
                }
                STLocationServiceImpl service = STLocationServiceImpl.this;
                List<ILocationGrantListener> listeners = null;
                // Example: a new user has "first_in" true and a stored success time of 0, so
                // grantListeners are passed. After the first success the time is positive, and
                // later ticks pass null.
                if (service.firstIn && STSharedPreferences.getUserSP().getLong("refresh_location_success_time", 0) <= 0) {
                    listeners = service.grantListeners;
                }
                // Passes false, so the foreground throttle is skipped and the loop's period alone
                // spaces these refreshes.
                service.relocateBackground(false, listeners);
            }
        }, this.settings.getUpdateTimeIntervalMill(), this.settings.getUpdateTimeIntervalMill());
    }

    /**
     * Registration is skipped when BroadcastHub.get() returns null. onReceiveEvent acts on the
     * start and home-destroyed events.
     */
    private void registerBroadcasts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96543")) {
            ipChange.ipc$dispatch("96543", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get();
        AssertUtil.mustNotNull(broadcastEventCenter);
        if (broadcastEventCenter != null) {
            broadcastEventCenter.register(this, BroadcastEventId.ApplicationId.ON_APPLICATION_START);
            broadcastEventCenter.register(this, BroadcastEventId.ApplicationId.ON_APPLICATION_STOP);
            broadcastEventCenter.register(this, BroadcastEventId.ApplicationId.ON_HOME_ACTIVITY_DESTROYED);
        }
    }

    /**
     * Checks run in a fixed order: permission, then the enable setting, then the foreground
     * throttle, and only then a refresh.
     */
    final void relocateBackground(boolean onEnterForeground, List<ILocationGrantListener> listeners) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96545")) {
            ipChange.ipc$dispatch("96545", new Object[]{this, Boolean.valueOf(onEnterForeground), listeners});
            return;
        }
        new StringBuilder("relocationBackground onEnterForeground = ").append(onEnterForeground).append(" listeners = ").append(listeners);
        // Without permission, the cooldown is set while the old ad code still exists. The reset
        // state is then saved, but broadcasts stay registered, unlike in clearLocation.
        if (!LocationPermissionUtil.hasLocationPermission()) {
            setDialogCooldown();
            this.location.reset();
            saveLocation();
            return;
        }
        if (!this.settings.enableLocation()) {
            clearLocation();
            return;
        }
        if (onEnterForeground) {
            // Example with an interval of 1,800,000 ms: a success 600,000 ms ago skips the
            // refresh, and one 2,000,000 ms ago refreshes. Math.abs also skips the refresh when
            // the stored time is up to one interval in the future.
            long lastSuccessTime = STSharedPreferences.getUserSP().getLong("refresh_location_success_time", 0);
            if (Math.abs(System.currentTimeMillis() - lastSuccessTime) < this.settings.getUpdateTimeIntervalMill()) {
                return;
            }
        }
        refreshLocation(listeners);
    }

    /**
     * Saves the current flag. It is called only after firstIn has been set false.
     */
    private void saveFirstIn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96548")) {
            ipChange.ipc$dispatch("96548", new Object[]{this});
            return;
        }
        STSharedPreferences.getUserSP().setBoolean("first_in", this.firstIn);
    }

    /**
     * Writes to "location_data", the key that getSavedLocationData reads back.
     */
    private void saveLocation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96549")) {
            ipChange.ipc$dispatch("96549", new Object[]{this});
        } else if (this.location != null) {
            STSharedPreferences.getUserSP().setString("location_data", this.location.serializeTo().toString());
        }
    }

    /**
     * Sends the request to whichever ILocationService Services returns, then records the time the
     * alert was shown.
     */
    private void showDefaultAlert(ILocationRequestedListener listener, long lastInterval) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96551")) {
            ipChange.ipc$dispatch("96551", new Object[]{this, listener, Long.valueOf(lastInterval)});
            return;
        }
        Services.get(ILocationService.class).requestDefaultAlert(listener);
        STSharedPreferences.getUserSP().setLong("show_location_dialog_time", System.currentTimeMillis());
        // Each shown alert extends the wait by a week, up to four weeks.
        long interval = lastInterval + 604800000;
        if (interval > 2419200000L) {
            interval = 2419200000L;
        }
        STSharedPreferences.getUserSP().setLong("show_location_dialog_interval", interval);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Cancel only updates the
     * permission state. The settings button registers a foreground listener before opening system
     * settings, so returning to the app triggers it.
     */
    final void showLocationSettingDialog(final Activity resumeActivity, final ILocationRequestedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96552")) {
            ipChange.ipc$dispatch("96552", new Object[]{this, resumeActivity, listener});
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(resumeActivity);
        builder.setMessage(R.string.st_location_services_enable).setCancelable(false).setNegativeButton(R.string.st_feeds_local_channel_cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "96527")) {
                    ipChange.ipc$dispatch("96527", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    return;
                }
                LocationPermissionUtil.updatePermission(LocationPermissionUtil.UpdateScene.REQUEST_PERMISSION);
            }
        }).setPositiveButton(R.string.st_location_service_setting, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "96526")) {
                    ipChange.ipc$dispatch("96526", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                    return;
                }
                AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
                    private static transient IpChange $ipChange;

                    @Override // com.calteno.open.foundation.utils.lifecycle.AppStateListener
                    public void onEnterForeground() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "96525")) {
                            ipChange.ipc$dispatch("96525", new Object[]{this});
                            return;
                        }
                        // The listener removes itself, so only the first return to the foreground
                        // is handled. If system location is still off at that point, nothing is
                        // refreshed and the request listener is never called.
                        LocationPermissionUtil.updatePermission(LocationPermissionUtil.UpdateScene.REQUEST_PERMISSION);
                        AppLifeCycleMonitor.unregisterAppStateListener(this);
                        if (AndTools.isLocationServiceEnabledV2()) {
                            // Passes false so the foreground throttle is skipped and a refresh
                            // starts at once.
                            STLocationServiceImpl.this.relocateBackground(false, STLocationServiceImpl.this.grantListeners);
                            if (listener != null) {
                                listener.onLocationNeverAsk();
                            }
                        }
                    }

                    @Override // com.calteno.open.foundation.utils.lifecycle.AppStateListener
                    public void onEnterBackground() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "96524")) {
                            ipChange.ipc$dispatch("96524", new Object[]{this});
                        }
                    }
                });
                AndTools.openLocationSetting(resumeActivity);
            }
        });
        builder.show();
    }

    /**
     * Undoes registerBroadcasts. Until forceReLocation runs its setup again, app starts no longer
     * trigger a refresh.
     */
    private void unregisterBroadcasts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96553")) {
            ipChange.ipc$dispatch("96553", new Object[]{this});
            return;
        }
        BroadcastEventCenter broadcastEventCenter = BroadcastHub.get();
        AssertUtil.mustNotNull(broadcastEventCenter);
        if (broadcastEventCenter != null) {
            broadcastEventCenter.unregister(this, BroadcastEventId.ApplicationId.ON_APPLICATION_START);
            broadcastEventCenter.unregister(this, BroadcastEventId.ApplicationId.ON_APPLICATION_STOP);
            broadcastEventCenter.unregister(this, BroadcastEventId.ApplicationId.ON_HOME_ACTIVITY_DESTROYED);
        }
    }

    @Override // com.alibaba.android.uc.service.location.ILocationService
    public void addLocationGrantListener(ILocationGrantListener locationGrantListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96528")) {
            ipChange.ipc$dispatch("96528", new Object[]{this, locationGrantListener});
            return;
        }
        // The list allows duplicates, and no remove method exists in this file.
        this.grantListeners.add(locationGrantListener);
    }

    @Override // com.alibaba.android.uc.service.location.ILocationService
    public void forceReLocation(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96532")) {
            ipChange.ipc$dispatch("96532", new Object[]{this, activity});
        } else if (!this.started) {
            registerBroadcasts();
            initAguaSettings();
            // When location is disabled, clearLocation undoes the broadcast registration just
            // made. The method then returns before started or the loop is set, so a later call
            // repeats the whole setup.
            if (!this.settings.enableLocation()) {
                clearLocation();
                return;
            }
            if (LocationPermissionUtil.hasLocationPermission()) {
                StateTracker.tracker("gps_state", true);
                // Example: with no success ever stored, the difference is the current time, which
                // reaches any normal interval, so a refresh starts. Passing null means no grant
                // listeners are notified.
                if (System.currentTimeMillis() - STSharedPreferences.getUserSP().getLong("refresh_location_success_time", 0) >= this.settings.getUpdateTimeIntervalMill()) {
                    refreshLocation(null);
                }
            } else {
                StateTracker.tracker("gps_state", false);
                setDialogCooldown();
            }
            if (!this.loopStarted) {
                startLocationLoop();
                this.loopStarted = true;
            }
            this.started = true;
        }
    }

    /**
     * Without permission, the in-memory object is reset but not saved. With permission and an
     * empty ad code, for example after onLogout, it rereads the saved data.
     */
    @Override // com.alibaba.android.uc.service.location.ILocationService
    public STLocation getLocation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96534")) {
            return (STLocation) ipChange.ipc$dispatch("96534", new Object[]{this});
        }
        if (!LocationPermissionUtil.hasLocationPermission()) {
            this.location.reset();
        } else if (TextUtils.isEmpty(this.location.adCode)) {
            loadSavedLocation();
        }
        return this.location;
    }

    @Override // com.alibaba.android.uc.service.location.ILocationService
    public STLocation getLocationOnlyCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96536")) {
            return (STLocation) ipChange.ipc$dispatch("96536", new Object[]{this});
        }
        // Returns the shared object with no permission check and no reload.
        return this.location;
    }

    @Override // com.alibaba.android.uc.service.base.BaseSTServiceWrapper
    public void onLogin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96538")) {
            ipChange.ipc$dispatch("96538", new Object[]{this});
            return;
        }
        super.onLogin();
        // Rereads the saved location into the shared object.
        loadSavedLocation();
    }

    @Override // com.alibaba.android.uc.service.base.BaseSTServiceWrapper
    public void onLogout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96539")) {
            ipChange.ipc$dispatch("96539", new Object[]{this});
            return;
        }
        // Resets only the in-memory location, not the saved one, and clears started so the next
        // forceReLocation sets everything up again. The loop keeps running.
        super.onLogout();
        unregisterBroadcasts();
        this.location.reset();
        this.started = false;
    }

    @Override // com.alibaba.android.uc.framework.core.broadcast.IEventReceiver
    public void onReceiveEvent(int eventId, Message msg) {
        List<ILocationGrantListener> listeners = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96540")) {
            ipChange.ipc$dispatch("96540", new Object[]{this, Integer.valueOf(eventId), msg});
            return;
        }
        // An application start first updates the permission state, then asks for a throttled
        // refresh. Grant listeners are included only on a first launch with no success yet.
        if (eventId == BroadcastEventId.ApplicationId.ON_APPLICATION_START) {
            LocationPermissionUtil.updatePermission(LocationPermissionUtil.UpdateScene.APP_ENTER_FOREGROUND);
            if (this.firstIn && STSharedPreferences.getUserSP().getLong("refresh_location_success_time", 0) <= 0) {
                listeners = this.grantListeners;
            }
            new StringBuilder("---onReceiveEvent ON_APPLICATION_START mFirstIn = ").append(this.firstIn);
            relocateBackground(true, listeners);
        }
        if (eventId == BroadcastEventId.ApplicationId.ON_HOME_ACTIVITY_DESTROYED) {
            // After this, app-start and loop refreshes stop passing grant listeners.
            this.firstIn = false;
            saveFirstIn();
        }
    }

    @Override // com.alibaba.android.uc.service.location.ILocationService
    public void registerLocationChangedListener(ILocationChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96544")) {
            ipChange.ipc$dispatch("96544", new Object[]{this, listener});
            return;
        }
        // The list allows duplicates, so a listener added twice is notified twice.
        synchronized (this.locationChangedListeners) {
            this.locationChangedListeners.add(listener);
        }
    }

    @Override // com.alibaba.android.uc.service.location.ILocationService
    public void requestDefaultAlert(final ILocationRequestedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96546")) {
            ipChange.ipc$dispatch("96546", new Object[]{this, listener});
            return;
        }
        // Runs on ThreadManager pool 2. If no activity is resumed, nothing happens and the
        // listener is never called.
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "96523")) {
                    ipChange.ipc$dispatch("96523", new Object[]{this});
                    return;
                }
                final Activity resumeActivity = STAppContext.instance().getResumeActivity();
                if (resumeActivity != null) {
                    LocationPermissionUtil.requestLocationPermission(resumeActivity, new PermissionCallbackAdapter() {
                        private static transient IpChange $ipChange;

                        @Override // com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallback, com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter
                        public void grant() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "96520")) {
                                ipChange.ipc$dispatch("96520", new Object[]{this});
                                return;
                            }
                            // Either shows the system-location dialog or just updates the
                            // permission. The refresh and onLocationRequested then run at once,
                            // before the user answers that dialog.
                            if (LocationPermissionUtil.enableSysLocationTip()) {
                                STLocationServiceImpl.this.showLocationSettingDialog(resumeActivity, listener);
                            } else {
                                LocationPermissionUtil.updatePermission(LocationPermissionUtil.UpdateScene.REQUEST_PERMISSION);
                            }
                            STLocationServiceImpl.this.relocateBackground(false, STLocationServiceImpl.this.grantListeners);
                            if (listener != null) {
                                listener.onLocationRequested();
                            }
                        }

                        @Override // com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter, com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallback
                        public void onDenied() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "96521")) {
                                ipChange.ipc$dispatch("96521", new Object[]{this});
                                return;
                            }
                            super.onDenied();
                            // Refused and never-ask both update the permission state and report
                            // onLocationNeverAsk.
                            LocationPermissionUtil.updatePermission(LocationPermissionUtil.UpdateScene.REQUEST_PERMISSION);
                            if (listener != null) {
                                listener.onLocationNeverAsk();
                            }
                        }

                        @Override // com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter, com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallback
                        public void onNeverAsk() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "96522")) {
                                ipChange.ipc$dispatch("96522", new Object[]{this});
                                return;
                            }
                            super.onNeverAsk();
                            LocationPermissionUtil.updatePermission(LocationPermissionUtil.UpdateScene.REQUEST_PERMISSION);
                            if (listener != null) {
                                listener.onLocationNeverAsk();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override // com.alibaba.android.uc.service.location.ILocationService
    public void requestLocation(Activity activity, ILocationRequestedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96547")) {
            ipChange.ipc$dispatch("96547", new Object[]{this, activity, listener});
            return;
        }
        long lastShowTime = STSharedPreferences.getUserSP().getLong("show_location_dialog_time", 0);
        // Without multiple-show permission in the settings, the alert can only appear while it has
        // never been shown.
        if (lastShowTime == 0 || this.settings.isCanShowMultipleTimes()) {
            long current = System.currentTimeMillis();
            long lastInterval = STSharedPreferences.getUserSP().getLong("show_location_dialog_interval", 0);
            // Example: never shown, so lastShowTime is 0 and any stored interval is passed, even
            // the cooldown cap. Shown 259200000 ms ago with an interval of 604800000 is not yet
            // enough, so the alert is skipped.
            if (current - lastShowTime >= lastInterval) {
                if (!this.settings.enableLocation()) {
                    clearLocation();
                } else if (activity.getIntent() == null || TextUtils.isEmpty(activity.getIntent().getStringExtra("to_page"))) {
                    showDefaultAlert(listener, lastInterval);
                }
            }
        }
    }

    @Override // com.alibaba.android.uc.service.location.ILocationService
    public void setLocationForTest(String adCode, String cityCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96550")) {
            ipChange.ipc$dispatch("96550", new Object[]{this, adCode, cityCode});
            return;
        }
        // Follows the success path with only the two codes set. Grant listeners are not called,
        // and the fresh timestamp makes forceReLocation and the foreground throttle skip a real
        // refresh for one interval.
        STLocation oldLocation = this.location.copy();
        this.location.adCode = adCode;
        this.location.cityCode = cityCode;
        saveLocation();
        STSharedPreferences.getUserSP().setLong("refresh_location_success_time", System.currentTimeMillis());
        List<ILocationChangedListener> changedListeners;
        synchronized (this.locationChangedListeners) {
            changedListeners = new ArrayList<>(this.locationChangedListeners);
        }
        for (ILocationChangedListener changedListener : changedListeners) {
            changedListener.onLocationChanged(oldLocation, this.location);
        }
    }

    /**
     * ArrayList.remove takes out only the first matching entry, so a listener added twice stays
     * once.
     */
    @Override // com.alibaba.android.uc.service.location.ILocationService
    public void unregisterLocationChangedListener(ILocationChangedListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96554")) {
            ipChange.ipc$dispatch("96554", new Object[]{this, listener});
            return;
        }
        // Changed-listeners are added and removed under this lock. The notification loops iterate
        // a copy taken under it.
        synchronized (this.locationChangedListeners) {
            this.locationChangedListeners.remove(listener);
        }
    }
}
