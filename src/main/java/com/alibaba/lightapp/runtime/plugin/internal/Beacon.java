/*
 * Provides three light-app actions for Bluetooth LE beacons. bind opens a beacon detection page
 * for a corp, detectStart starts ranging one region per UUID, and detectStop stops that ranging.
 * Results reach the page later through saved callback ids: ranging batches go to the detectStart
 * callback with keepCallback set, and the detection page's local broadcast goes to the bind
 * callback. The broadcast receiver is registered in onCreate and removed in onDestroy, which also
 * stops every region still listed in mRegionList. Both bind and detectStart first require LE
 * support and Bluetooth to be switched on.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.bluetooth.BeaconScanListener;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppResource;
import unnamed.CorpSessionManager;
import unnamed.LocalBroadcastHelper;

public class Beacon extends Plugin {

    public final static String BLUETOOTH_LE_SUPPORT = "";
    /**
     * Fetched on each detectStart call; detectStop and onDestroy use it only when a start has
     * already set it.
     */
    private BluetoothMagician mBluetoothMagician = null;
    /**
     * Callback id of the latest detectStart call; every ranging batch is sent to it.
     */
    private String mCallbackId = null;
    /**
     * Callback id of the latest bind call. The beacon_detect broadcast result is sent here, so a
     * newer bind call replaces the target.
     */
    private String mBindCallbackId = null;
    private JSONArray mBeaconIds = null;
    /**
     * Regions started so far. detectStart appends to this list without clearing it, so two start
     * calls accumulate regions until detectStop or onDestroy stops them all and clears the list.
     */
    private List<Region> mRegionList = new ArrayList<Region>();
    private BroadcastReceiver mBeaconDetectReceiver = null;

    /**
     * Turns each ranging batch into a JSON array with one object per beacon, holding uuid, major,
     * minor, rssi, an empty accuracy and the distance under proximity. The array is sent to
     * mCallbackId.
     */
    private BeaconScanListener mBeaconScanListener = new BeaconScanListener() {

        @Override
        public void onBeaconRangeChange(final List<org.altbeacon.beacon.Beacon> beacons) {
            JSONArray beaconArray = new JSONArray();
            for (org.altbeacon.beacon.Beacon beacon : beacons) {
                JSONObject beaconMap = new JSONObject();
                try {
                    // Identifiers are added only when present, so a beacon with fewer identifiers
                    // yields an object without major or minor.
                    if (beacon.getId1() != null) {
                        beaconMap.put("uuid", beacon.getId1().toString());
                    }
                    if (beacon.getId2() != null) {
                        beaconMap.put("major", beacon.getId2().toString());
                    }
                    if (beacon.getId3() != null) {
                        beaconMap.put("minor", beacon.getId3().toString());
                    }
                    beaconMap.put("accuracy", "");
                    beaconMap.put("rssi", beacon.getRssi());
                    beaconMap.put("proximity", beacon.getDistance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                beaconArray.put(beaconMap);
            }

            ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK, beaconArray);
            // keepCallback lets the same callback id receive the repeated range updates.
            actionResponse.setKeepCallback(true);
            callback(actionResponse, mCallbackId);

        }

        // Region enter and exit events are ignored; only range changes are reported.
        @Override
        public void didEnterRegion(Region region) {

        }

        @Override
        public void didExitRegion(Region region) {

        }
    };

    @PluginAction(async = true)
    public ActionResponse bind(ActionRequest req) {
        // This is stored before any check, so even a rejected bind call replaces the callback that
        // later broadcasts reply to.
        mBindCallbackId = req.callbackId;
        ActionResponse returnResponse;
        if (getContext() == null) {
            returnResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid context"));
        } else if (req.args.has("corpId")) {
            final String argCorpId = req.args.optString("corpId");
            CorpSessionManager.CorpSession session = CorpSessionManager.getInstance().getSession(req.url);
            // Only a known session whose corp id differs rejects the call. When there is no
            // session, or the session has no corpId, any argument passes. For example, session
            // corp A with argument B gives error 8.
            if (session != null && session.corpId != null && !session.corpId.equals(argCorpId)) {
                returnResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + argCorpId));
            } else {
                // An empty result from checkBleAvailability means all checks passed.
                String errorString = checkBleAvailability();
                if (TextUtils.isEmpty(errorString)) {
                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator.from(getContext()).to("https://qr.service.example/beacon/beacon_detect.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("corpId", argCorpId);
                            return intent;
                        }
                    });
                    returnResponse = ActionResponse.furtherResponse();
                } else {
                    returnResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(4, errorString));
                }
            }
        } else {
            returnResponse = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId"));
        }
        return returnResponse;
    }


    @PluginAction(async = true)
    public ActionResponse detectStart(ActionRequest request) {
        ActionResponse ret = null;
        JSONArray beaconIds = request.args.optJSONArray("beaconUUIDs");
        long interval = request.args.optLong("interval");
        if (null == beaconIds) {
            ret = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid param"));
        } else {
            mBeaconIds = beaconIds;
            mCallbackId = request.callbackId;

            mBluetoothMagician = (BluetoothMagician) Doraemon.getArtifact("BLUETOOTH");
            // check bluetooth utils
            String errorString = checkBleAvailability();
            if (TextUtils.isEmpty(errorString)) {
                if (null != mBeaconIds) {
                    // All non-empty UUIDs are parsed into regions before any region is started.
                    // One unparsable UUID aborts the call with code 3, so ranging begins only when
                    // the whole list parses. Empty entries are skipped, and an empty array starts
                    // nothing but still returns a further response.
                    int len = mBeaconIds.length();
                    List<Region> regions = new ArrayList<Region>();
                    for (int i = 0; i < len; i++) {
                        String beaconUUid = mBeaconIds.optString(i);
                        if (!TextUtils.isEmpty(beaconUUid)) {
                            try {
                                // The UUID text serves as the region's unique id and the parsed
                                // UUID as its first identifier; the null major and minor act as
                                // wildcards.
                                regions.add(new Region(beaconUUid, Identifier.parse(beaconUUid), null, null));
                            } catch (IllegalArgumentException e) {
                                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, "invalid param"));
                            }
                        }
                    }
                    // Regions enter mRegionList as they are started, so detectStop and onDestroy
                    // stop exactly these.
                    for (Region region : regions) {
                        mRegionList.add(region);
                        mBluetoothMagician.startBeaconAdvertising(region, mBeaconScanListener);
                    }
                }
                ret = ActionResponse.furtherResponse();
            } else {
                ret = new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, errorString));
            }
        }
        return ret;
    }

    @PluginAction(async = true)
    public ActionResponse detectStop(ActionRequest req) {
        if (null != mBluetoothMagician) {
            for (Region region : mRegionList) {
                mBluetoothMagician.stopBeaconAdvertising(region, mBeaconScanListener);
            }
        }
        mRegionList.clear();
        mBeaconIds = null;
        return new ActionResponse(ActionResponse.Status.OK);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (null != mBluetoothMagician) {
            for (Region region : mRegionList) {
                mBluetoothMagician.stopBeaconAdvertising(region, mBeaconScanListener);
            }
        }
        mRegionList.clear();
        mBeaconIds = null;

        unregisterReceiver();
        super.onDestroy();
    }

    private void registerReceiver() {
        // Forwards bindSucc and bindCount from the beacon_detect broadcast to the bind callback as
        // an OK response. The values fall back to false and 0 when the extras are absent.
        mBeaconDetectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("beacon_detect".equals(intent.getAction())) {
                    boolean isBindSucc = intent.getBooleanExtra("bind_succ", false);
                    int bindCount = intent.getIntExtra("bind_count", 0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("bindSucc", isBindSucc);
                        jsonObject.put("bindCount", bindCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ActionResponse actionResponse = new ActionResponse(ActionResponse.Status.OK, jsonObject);
                    callback(actionResponse, mBindCallbackId);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("beacon_detect");
        LocalBroadcastHelper.getInstance(getContext()).registerReceiver(mBeaconDetectReceiver, filter);
    }

    private void unregisterReceiver() {
        // The null check skips unregistering when registration never ran.
        if (mBeaconDetectReceiver != null) {
            LocalBroadcastHelper.getInstance(getContext()).unregisterReceiver(mBeaconDetectReceiver);
        }
    }

    /**
     * Returns the localized message for the first failing check: an OS level below 18, no LE
     * feature, or an adapter that is switched off. Each later check runs only while no error is
     * set, and an empty string means every check passed.
     */
    private String checkBleAvailability() {
        String errorString = "";

        //when SDK_INT less than 18 we will not support ble
        if (Build.VERSION.SDK_INT < 18) {
            errorString = getContext().getResources().getString(AppResource.string.dt_at_beacon_no_support_1);
        }

        if (TextUtils.isEmpty(errorString)) {
            boolean systemHasFeature = getContext().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
            if (!systemHasFeature) {
                errorString = getContext().getResources().getString(AppResource.string.dt_at_beacon_no_support_2);
            }
        }

        // check bluetooth
        if (TextUtils.isEmpty(errorString)) {
            // This is reached only on API 18 and above, the level where BluetoothManager first
            // exists.
            BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            boolean isEnabled = bluetoothAdapter.isEnabled();
            if (!isEnabled) {
                errorString = getContext().getResources().getString(AppResource.string.dt_at_beacon_no_support_3);
            }
        }
        return errorString;
    }
}
