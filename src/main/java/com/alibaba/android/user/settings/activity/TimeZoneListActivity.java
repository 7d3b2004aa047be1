/*
 * Shows a selectable list of time zone ids and saves the tapped one as the user's cloud setting.
 * onCreate records the current id and attaches an adapter that has no list yet. It then asks
 * SyncManager for time zone data keyed by the stored "timezone_etag". The received object is
 * turned into an id list on a task thread, and that list is handed to the adapter on the main
 * thread. The adapter and the click listener both read the activity's currentTimeZoneId, the
 * adapter to mark the row and the listener to compare against the tapped id. A loading dialog
 * covers the first sync and any cloud update, and the screen closes only after an update succeeds.
 */
package com.alibaba.android.user.settings.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.impl.AccountInterfaceImpl;
import com.alibaba.android.user.model.TimezoneInfosObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.List;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.Logger;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;
import unnamed.SyncManager;
import unnamed.TimeZoneUtils;

public class TimeZoneListActivity extends UserBaseActivity {
    static final String TAG = TimeZoneListActivity.class.getSimpleName();

    ListView listView;
    TimeZoneAdapter adapter;
    /**
     * Read once in onCreate and never refreshed here. getView uses it for the check mark, and the
     * click handler uses it to skip updates.
     */
    String currentTimeZoneId;
    /**
     * Assigned on the task thread and read afterwards by the runnable that thread posts to the
     * main thread.
     */
    List<String> timeZoneIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_setting_timezone);
        actionBar.setTitle(ResourceIds4.string.dt_setting_timezone);

        currentTimeZoneId = TimeZoneUtils.getCurrentTimeZoneId();
        listView = (ListView) findViewById(ResourceIds4.id.timezone_list);

        // adapter of list view
        adapter = new TimeZoneAdapter(getApplicationContext());
        // The adapter has no list at first, so getCount returns 0 and the view stays empty until
        // the sync delivers ids.
        listView.setAdapter(adapter);

        // click event handle
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String timeZoneId = (String) parent.getItemAtPosition(position);
                // getItem returns null for an out-of-range position or before data arrives, so a
                // null or empty id falls back to the default id.
                if (StringUtils2.isEmpty(timeZoneId)) {
                    timeZoneId = TimeZoneUtils.getDefaultTimeZoneId();
                }

                // Tapping the zone that is already current does nothing: no dialog, no cloud call,
                // and the screen stays open.
                if (!currentTimeZoneId.equals(timeZoneId)) {
                    showLoadingDialog();
                    IMEngine.getIMService(CloudSettingService.class)
                            .updateString("user_settings", "timezone_id", timeZoneId, CloudSetting.EffectScopeType.ALL,
                                    new Callback() {
                                        @Override
                                        public void onSuccess(Object object) {
                                            dismissLoadingDialog();
                                            // Only success closes the screen; a failure leaves the
                                            // list open with a toast so another zone can be
                                            // tapped.
                                            finish();
                                        }

                                        @Override
                                        public void onException(String code, String msg) {
                                            dismissLoadingDialog();
                                            DisplayUtils.showToast(getString(ResourceIds4.string.dt_timezone_cloudsetting_failure_title));
                                        }

                                        @Override
                                        public void onProgress(Object o, int i) {
                                        }
                                    });
                }
            }
        });

        showLoadingDialog();
        SyncManager syncManager = SyncManager.getInstance();
        // sync and set TimeZone data
        syncManager.sync(PreferenceHelper.getString("timezone_etag"), ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object obj) {
                final TimezoneInfosObject object = (TimezoneInfosObject) obj;
                // Loading the ids runs off the main thread, and all view changes are posted back
                // through MainHandler.
                DisplayUtils.getTaskThread(AccountInterfaceImpl.class.getName()).start(new Runnable() {
                    @Override
                    public void run() {
                        timeZoneIds = TimeZoneUtils.loadTimeZoneIds(getApplicationContext(), object);

                        // update ListView in main thread
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty result leaves the adapter's previous contents in
                                // place, and the dialog is dismissed either way.
                                if (timeZoneIds != null && timeZoneIds.size() > 0) {
                                    adapter.timeZones = timeZoneIds;
                                    adapter.notifyDataSetChanged();

                                    // Scrolls to the current zone's row. An empty current id gives
                                    // index 0.
                                    listView.setSelection(adapter.getIndex(currentTimeZoneId));
                                }

                                dismissLoadingDialog();
                            }
                        });
                    }
                });
            }

            @Override
            public void onProgress(Object id, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                Logger.logError(TAG, "get getTimeZoneData err %s %s", code, reason);
                dismissLoadingDialog();
                DisplayUtils.showToast(getString(ResourceIds4.string.dt_timezone_download_failure_title));
            }

        }, DataCallback.class, this));

    }

    final class TimeZoneAdapter extends BaseAdapter {
        List<String> timeZones;
        private Context context;

        public TimeZoneAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Until timeZones is assigned, the count is 0 and no rows are shown.
            return timeZones == null ? 0 : timeZones.size();
        }

        /**
         * Returns 0 for an empty id or a missing list, otherwise the result of indexOf, which is
         * -1 when the id is absent. For example, list [A, B, C] with id "B" gives 1.
         */
        public int getIndex(String timeZoneId) {
            return StringUtils2.isEmpty(timeZoneId) || timeZones == null ? 0 : timeZones.indexOf(timeZoneId);
        }

        @Override
        public Object getItem(int position) {
            // Bounds-checked, so a position of -1 or one at or past getCount yields null instead
            // of throwing.
            return position < 0 || position >= getCount() || timeZones == null ? null : timeZones.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder tagged only when no recycled view is offered.
            // Otherwise the tagged holder avoids repeated findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        ResourceIds4.layout.item_timezone, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(ResourceIds4.id.timezone_title);
                holder.selectedView = (ImageView) convertView.findViewById(ResourceIds4.id.timezone_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String timeZoneId = (String) getItem(position);
            // For an empty id, a recycled row keeps whatever title and mark it showed before.
            if (!StringUtils2.isEmpty(timeZoneId)) {
                holder.titleView.setText(TimeZoneUtils.getTimeZoneDisplayName(timeZoneId));

                // Only rows matching currentTimeZoneId show the mark. INVISIBLE, unlike GONE,
                // keeps the icon's space so titles stay aligned.
                if (timeZoneId.equals(currentTimeZoneId)) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedView.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }

        final class ViewHolder {
            TextView titleView;
            ImageView selectedView;
        }
    }
}
