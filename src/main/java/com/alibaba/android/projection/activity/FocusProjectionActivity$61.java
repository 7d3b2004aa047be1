/*
 * IntentRewriter that fills the outgoing intent with list items built from deviceStore. Up to
 * three recent devices come first. They are read from the focus_key_recent_devices preference as
 * comma-separated entries and matched against the store's org lists, then copied and flagged
 * beCached. The devices under every non-empty org key follow them. The intent also carries val$x1
 * as is_Extra and val$x2 as focus_selected_position.
 */
package com.alibaba.android.projection.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.projection.data.FocusDeviceObject;
import com.alibaba.android.projection.data.FocusDeviceObjectListItem;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.FocusDeviceStore;
import unnamed.PreferenceHelper;

final class FocusProjectionActivity$61 implements IntentRewriter {
    final /* synthetic */ FocusProjectionActivity val$x0;
    final /* synthetic */ boolean val$x1;
    final /* synthetic */ int val$x2;

    FocusProjectionActivity$61(FocusProjectionActivity activity, boolean isExtra, int selectedPosition) {
        super();
        this.val$x0 = activity;
        this.val$x1 = isExtra;
        this.val$x2 = selectedPosition;
    }

    public final Intent onIntentRewrite(Intent intent) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        List devices = null;
        FocusDeviceStore store = this.val$x0.deviceStore;
        List<FocusDeviceObject> recentDevices = null;
        // Recent devices are looked up only when the store has org devices, since each entry must
        // resolve through orgDevices.
        if(store.orgDevices != null && !store.orgDevices.isEmpty()) {
            String recentValue = PreferenceHelper.getString("focus_key_recent_devices", null);
            if(!TextUtils.isEmpty(((CharSequence)recentValue))) {
                // E.g. "12:34,12:56,7:8" yields "12:34", "12:56" and "7:8"; an entry like "12" or
                // "1:2:3" does not split into exactly two parts and is skipped.
                String[] entries = recentValue.split(",");
                if(entries != null && entries.length > 0) {
                    recentDevices = new ArrayList();
                    for(int i = 0; i < entries.length; ++i) {
                        String entry = entries[i];
                        if(!TextUtils.isEmpty(((CharSequence)entry))) {
                            // each entry is "orgId:deviceUid"
                            String[] pair = entry.split(":");
                            if(pair != null && pair.length == 2) {
                                String orgId = pair[0];
                                String deviceUid = pair[1];
                                if(!TextUtils.isEmpty(((CharSequence)orgId))) {
                                    List<FocusDeviceObject> orgList = store.orgDevices.get(orgId);
                                    if(orgList != null && !orgList.isEmpty()) {
                                        FocusDeviceObject found = null;
                                        Iterator<FocusDeviceObject> iterator = orgList.iterator();
                                        while(iterator.hasNext()) {
                                            FocusDeviceObject candidate = iterator.next();
                                            // The uid is compared as text, so deviceUid 34 matches
                                            // "34". Whether a repeated entry is caught depends on
                                            // FocusDeviceObject.equals, because recentDevices
                                            // holds copies rather than the store's own objects.
                                            if(candidate != null && String.valueOf(candidate.deviceUid).equals(deviceUid) && !recentDevices.contains(candidate)) {
                                                found = candidate;
                                                break;
                                            }
                                        }

                                        if(found != null) {
                                            FocusDeviceObject copy = new FocusDeviceObject(found);
                                            // The flag is set on the copy, so the store's object
                                            // keeps its own beCached value.
                                            copy.beCached = true;
                                            recentDevices.add(copy);
                                        }
                                    }
                                }
                            }
                        }

                        // The limit is checked after every entry, skipped ones included, so with
                        // five valid entries the loop stops after the third.
                        if(recentDevices.size() >= 3) {
                            break;
                        }
                    }
                }
            }
        }

        if(recentDevices != null && !recentDevices.isEmpty()) {
            // toListItems is called with true both here and for each org block.
            List<FocusDeviceObjectListItem> items = store.toListItems(recentDevices, true);
            if(items != null) {
                devices = new ArrayList();
                devices.addAll(items);
            }
        }

        // Recent devices are not removed from their org lists, so the same device can appear in
        // the recent block and again in its org block.
        if(store.orgDevices != null && store.orgDevices.size() > 0) {
            if(devices == null) {
                devices = new ArrayList();
            }

            Set<String> keys = store.orgDevices.keySet();
            if(keys != null) {
                Iterator<String> keyIterator = keys.iterator();
                while(keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // An empty key is skipped, and the order of the org blocks follows the map's
                    // key iteration order.
                    if(TextUtils.isEmpty(((CharSequence)key))) {
                        continue;
                    }

                    List<FocusDeviceObjectListItem> items = store.toListItems(store.orgDevices.get(key), true);
                    if(items == null) {
                        continue;
                    }

                    devices.addAll(items);
                }
            }
        }

        // devices is still null when the store has no org devices, and that null is what goes into
        // the extra.
        intent.putParcelableArrayListExtra("focus_devices", ((ArrayList)devices));
        intent.putExtra("is_Extra", this.val$x1);
        intent.putExtra("focus_selected_position", this.val$x2);
        return intent;
    }
}
