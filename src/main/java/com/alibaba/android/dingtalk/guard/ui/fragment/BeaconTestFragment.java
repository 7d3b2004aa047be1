/*
 * Debug screen for BLE beacons, where a listener registered with the shared beacon holder receives
 * each beacon update, keeps one BeaconData per Bluetooth address and refreshes the list. Tapping a
 * row selects that address, and its readings and two distance estimates are then appended to a
 * log. The record button makes every later update rewrite the message text with the phone's model
 * details and the running-average RSSI; copy stops recording and puts that text on the clipboard.
 * The scanner's test mode is switched on when the fragment is set up and off again in onDestroy.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BleBeacon;
import org.altbeacon.beacon.distance.AndroidModel;

import unnamed.BeaconHolder;
import unnamed.BeaconListener;
import unnamed.BeaconScanner;
import unnamed.DisplayUtils;
import unnamed.ResourceIds;

public class BeaconTestFragment extends DingtalkBaseFragment {

    private BeaconAdapter adapter;
    private ListView listView;
    /**
     * beaconMap and beaconList hold the same BeaconData objects: the map finds an entry by
     * address, while the list keeps first-seen order and supplies the adapter's positions.
     */
    private HashMap<String, BeaconData> beaconMap = new HashMap<>();
    private List<BeaconData> beaconList = new ArrayList<>();
    private TextView logText;
    private TextView messageText;
    private View logLayout;
    /**
     * The address whose updates are appended to the log; null means no log lines are written.
     */
    private String selectedMac;
    /**
     * While true, every BleBeacon update rewrites messageText.
     */
    private boolean recording = false;

    private BeaconListener beaconListener = new BeaconListener() {
        @Override
        public void onBeaconUpdate(Beacon beacon) {
            // Only BleBeacon updates are handled; other Beacon types are ignored.
            if (beacon instanceof BleBeacon) {
                BleBeacon bleBeacon = (BleBeacon) beacon;
                String mac = beacon.getBluetoothAddress();
                BeaconData beaconItem = beaconMap.get(mac);
                // The first sighting of an address adds one entry to both collections. Later
                // updates overwrite that entry's fields in place, so the list never grows for the
                // same address.
                if (beaconItem == null) {
                    beaconItem = new BeaconData();
                    beaconMap.put(mac, beaconItem);
                    beaconList.add(beaconItem);
                }
                beaconItem.mac = mac;
                beaconItem.major = bleBeacon.major;
                beaconItem.minor = bleBeacon.minor;
                beaconItem.rssi = bleBeacon.getRssi();
                beaconItem.state = bleBeacon.mState;
                beaconItem.txPower = bleBeacon.getTxPower();
                // The list redraws on every update, including updates for beacons that are not
                // selected.
                adapter.notifyDataSetChanged();

                if (selectedMac != null && selectedMac.equals(mac)) {
                    int rssi = beacon.getRssi();
                    int txPower = beacon.getTxPower();
                    StringBuilder builder = new StringBuilder();
                    // Writes one log line per update, with service id, device id, major, minor,
                    // RSSI, tx power and state, then the two distances formatted to two decimals.
                    builder.append(bleBeacon.mDeviceServiceId).append(" ")
                            .append(bleBeacon.mDeviceId).append(" ")
                            .append("major:").append(bleBeacon.major).append(" ")
                            .append("minor:").append(bleBeacon.minor).append(" ")
                            .append("rssi:").append(rssi).append(" ")
                            .append("tx:").append(txPower).append(" ")
                            .append("s:").append(bleBeacon.mState);
                    try {
                        // dl is computed by the library's shared distance calculator from the
                        // reported tx power and RSSI; da is the distance the beacon object itself
                        // holds. If either throws, the line still goes to the log with whatever
                        // was appended before the failure.
                        double distance = Beacon.getDistanceCalculator().calculateDistance(txPower, rssi);
                        builder.append(" ").append("dl:").append(String.format("%.2f", distance));
                        builder.append(" ").append("da:").append(String.format("%.2f", bleBeacon.getDistance()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    builder.append("\n");
                    logText.append(builder);
                }

                // Recording is not tied to the selection: any BleBeacon update replaces the
                // message text, so the average shown comes from whichever beacon reported last.
                if (recording) {
                    AndroidModel model = AndroidModel.forThisDevice();
                    StringBuilder modelText = new StringBuilder();
                    modelText.append("version=").append(model.getVersion()).append("\n");
                    modelText.append("buildNumber=").append(model.getBuildNumber()).append("\n");
                    modelText.append("manufacturer=").append(model.getManufacturer()).append("\n");
                    modelText.append("model=").append(model.getModel()).append("\n");
                    if (recording && bleBeacon != null) {
                        try {
                            // the running average RSSI is private in Beacon, read it by reflection
                            Field averageField = Beacon.class.getDeclaredField("mRunningAverageRssi");
                            averageField.setAccessible(true);
                            // Reads the library's private running-average field. The value is
                            // truncated by intValue, so -67.8 shows as -67, and nothing is added
                            // when the field is null or cannot be read.
                            Double filterRssi = (Double) averageField.get(bleBeacon);
                            if (null != filterRssi) {
                                modelText.append("average=").append(filterRssi.intValue());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    messageText.setText(modelText.toString());
                }


            }
        }
    };


    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.device_beacon_test_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView = (ListView) rootView.findViewById(ResourceIds.id.list_view);
        logText = (TextView) rootView.findViewById(ResourceIds.id.log_text);
        logLayout = rootView.findViewById(ResourceIds.id.log_layout);
        rootView.findViewById(ResourceIds.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing stops both outputs. No log lines are written until a row is tapped
                // again, and no message updates happen until record is pressed again.
                selectedMac = null;
                logText.setText("");
                logLayout.setVisibility(View.GONE);
                recording = false;
            }
        });
        logText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press clears the log but keeps the selection, so new lines keep arriving.
                logText.setText("");
                return true;
            }
        });
        adapter = new BeaconAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match beaconList because the adapter reads from the same list.
                final BeaconData beaconData = beaconList.get(position);
                selectedMac = beaconData.mac;

                logLayout.setVisibility(View.VISIBLE);

                AndroidModel model = AndroidModel.forThisDevice();
                StringBuilder modelText = new StringBuilder();
                modelText.append("version=").append(model.getVersion()).append("\n");
                modelText.append("buildNumber=").append(model.getBuildNumber()).append("\n");
                modelText.append("manufacturer=").append(model.getManufacturer()).append("\n");
                modelText.append("model=").append(model.getModel()).append("\n");
                // The message text starts with the phone's model details; it gains the average
                // RSSI only while recording.
                messageText.setText(modelText.toString());


            }
        });

        messageText = (TextView) rootView.findViewById(ResourceIds.id.message_text);
        rootView.findViewById(ResourceIds.id.record_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recording = true;
                DisplayUtils.showToast("开始记录");
            }
        });
        rootView.findViewById(ResourceIds.id.copy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recording = false;
                // Copies whatever the message text shows at that moment. Recording is stopped
                // first, so later updates do not replace the copied content on screen.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(messageText.getText().toString());
                DisplayUtils.showToast("已复制到粘贴板");
            }
        });

        // Registered last, after the views and the adapter exist, because the listener writes to
        // them on its first update.
        BeaconHolder.Singleton.INSTANCE.addBeaconListener(beaconListener);
        BeaconScanner.setTestMode(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the setup in onActivityCreated: the listener is removed and test mode is
        // turned back off.
        BeaconHolder.Singleton.INSTANCE.removeBeaconListener(beaconListener);
        BeaconScanner.setTestMode(false);
    }

    final class ViewHolder {
        TextView text;
    }

    final class BeaconData {
        String mac;
        int major;
        int minor;
        int rssi;
        int txPower;
        int state;
    }

    final class BeaconAdapter extends BaseAdapter {
        @Override
        public final Object getItem(int position) {
            return getBeacon(position);
        }

        @Override
        public final long getItemId(int position) {
            return 0L;
        }

        @Override
        public final View getView(int position,
                                  View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new row stores its holder as the view tag, and a reused row
            // takes the holder back, skipping the findViewById lookup.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(ResourceIds.layout.device_beacon_test_list_item, null);
                holder.text = (TextView) convertView.findViewById(ResourceIds.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BeaconData beaconData = getBeacon(position);
            // Each row shows the address, RSSI, major and minor; the tx power and state kept in
            // BeaconData are not shown here.
            holder.text.setText(beaconData.mac + " rssi:" + beaconData.rssi + " major:" + beaconData.major + " minor:" + beaconData.minor);
            return convertView;
        }

        private BeaconData getBeacon(int position) {
            return beaconList.get(position);
        }

        @Override
        public final int getCount() {
            return beaconList.size();
        }
    }


}
