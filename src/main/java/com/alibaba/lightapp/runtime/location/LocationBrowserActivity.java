/*
 * Shows one location taken from the launching Intent on a map fragment and offers a forward item
 * in the options menu. onCreate reads the extras, titles the screen with the location text, then
 * attaches the map fragment and pushes the marker icons, coordinates and text into it. When a
 * feature switch is on and Google Play services are available, a missing or day-old cached
 * location first triggers a location-permission request through
 * LocationBrowserActivityPermissionCompat, which on grant calls back into startOnceLocation2 for a
 * one-shot fix. Forward either passes an existing message id to the forward page or builds a new
 * location message for sending to a chat.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.amap.LocationCache;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.favorite.FavoriteInterface;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

@RuntimePermissions
public class LocationBrowserActivity extends DingtalkBaseActivity {

    private double latitude;
    private double longitude;
    private String locationText;
    private String locationImage;
    private AbstractMapBrowserFragment mapFragment;
    private LocationMarker selectMarker;
    private LocationMarker currentMarker;
    /**
     * Positive when the shown location belongs to an existing message; 0 when the extra is absent,
     * which makes forward build a new message instead.
     */
    private long messageId;
    /**
     * Copied unchanged into the bundle handed to the forward page.
     */
    private long menuSeed;
    /**
     * When true, onCreateOptionsMenu adds nothing, so the forward action cannot be reached.
     */
    private boolean hideRightMenu = false;
    /**
     * Ids for the submenu holder and its forward entry; onOptionsItemSelected acts only on
     * menuForwardId.
     */
    private final int menuMoreId = Menu.FIRST;
    private final int menuForwardId = Menu.FIRST + 1;

    /**
     * Reuses the fragment stored in the saved state under MapBrowserFragment's class name when the
     * activity is recreated, otherwise creates a new MapBrowserFragment; in both cases it counts
     * one statistics event.
     */
    private AbstractMapBrowserFragment createMapFragment(Bundle savedInstanceState) {
        AbstractMapBrowserFragment fragment = null;
        if (savedInstanceState != null) {
            fragment = (AbstractMapBrowserFragment) getSupportFragmentManager().getFragment(savedInstanceState,
                    MapBrowserFragment.class.getName());
        }
        if (fragment == null) {
            fragment = (AbstractMapBrowserFragment) MapBrowserFragment.newInstance();
        }
        Statistics statistics  = (Statistics) Doraemon.getArtifact("STATISTICS");
        statistics.commitCountEvent("SmartWork", "google_map", 1.0);
        return fragment;
    }

    /**
     * All branches end in the same createMapFragment call; they differ only in whether a
     * location-permission request is started first.
     */
    private void showMapFragment(Bundle savedInstanceState) {
        if (AguaEntry.getInstance().getDictValue("cs_gray_function", "f_sw_gmap_manager", Boolean.TRUE)) {
            if (!RuntimeUtil.isGooglePlayServicesAvailable(this)) {
                mapFragment = createMapFragment(savedInstanceState);
            } else {
                LocationCache lastCache = LocationCache.restoreLocationCache(this);
                // A missing cache counts as stale, so a first run with no cached location also
                // requests permission.
                boolean isLocFresh = lastCache == null ? false : isCacheFresh(lastCache);
                if (!isLocFresh) {
                    mapFragment = createMapFragment(savedInstanceState);
                    LocationBrowserActivityPermissionCompat.requestLocationPermission(this, savedInstanceState);
                } else {
                    mapFragment = createMapFragment(savedInstanceState);
                }
            }
        } else {
            mapFragment = createMapFragment(savedInstanceState);
        }
        // commitAllowingStateLoss lets the replace go through even after state was saved; the
        // transaction runs later, so the setters below reach the fragment before it is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mapFragment).commitAllowingStateLoss();
        // Marker icon setters are called only for markers the Intent supplied.
        if (selectMarker != null) {
            mapFragment.setMarkerResId(selectMarker.redId, selectMarker.anchorX, selectMarker.anchorY);
        }
        if (currentMarker != null) {
            mapFragment.setCurrentMarkerResId(currentMarker.redId, currentMarker.anchorX, currentMarker.anchorY);
        }
        mapFragment.setMarker(latitude, longitude);
        mapFragment.setLocationText(locationText);
    }

    /**
     * 读取Intent中的属性值
     */
    private void readIntentExtras() {
        // Absent extras leave coordinates and messageId at 0 and the strings and markers null.
        Intent intent = getIntent();
        selectMarker = (LocationMarker) intent.getSerializableExtra("location_select_marker");
        currentMarker = (LocationMarker) intent.getSerializableExtra("location_current_marker");
        locationText = intent.getStringExtra("location_text");
        messageId = intent.getLongExtra("message_id", 0);
        menuSeed = intent.getLongExtra("intent_key_menu_seed", 0);
        latitude = intent.getDoubleExtra("location_latitude", 0);
        longitude = intent.getDoubleExtra("location_longitude", 0);
        locationImage = intent.getStringExtra("location_image");
        hideRightMenu = intent.getBooleanExtra("location_hide_right_menu", false);
        // Rebuilds the options menu so it reflects hideRightMenu, which was just read.
        supportInvalidateOptionsMenu();
    }

    private void setupTitle() {
        if (!TextUtils.isEmpty(locationText)) {
            setTitle(locationText);
        }
    }

    /**
     * Fresh means under 24*60*60*1000 = 86,400,000 ms old: a cache stamped 23 hours ago is fresh,
     * one stamped exactly 24 hours ago is not. A timestamp ahead of the clock gives a negative
     * delta and counts as fresh.
     */
    private boolean isCacheFresh(LocationCache cache) {
        long delta = (System.currentTimeMillis() - cache.mTimeStamp);
        if (delta >= 24 * 60 * 60 * 1000L) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showMapFragment so R.id.fragment_container exists for the
        // replace, and readIntentExtras must run before setupTitle and showMapFragment because
        // both read the fields it fills.
        setContentView(R.layout.activity_location_browser_layout);
        readIntentExtras();
        setupTitle();
        showMapFragment(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The forward entry sits inside a submenu pinned as an always-visible action; the icon is
        // set only when mToolbar exists.
        if (!hideRightMenu) {
            SubMenu moreMenu = menu.addSubMenu(Menu.NONE, menuMoreId, Menu.NONE, R.string.more);
            moreMenu.add(Menu.NONE, menuForwardId, Menu.NONE, R.string.forward);
            if (mToolbar != null) {
                moreMenu.getItem().setIcon(mToolbar.createActionIcon(getString(R.string.icon_more)));
            }
            moreMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // For example, messageId 0 (extra absent) skips forwarding by id and instead wraps
        // latitude, longitude, text and image into a new message.
        if (id == menuForwardId) {
            if (messageId > 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("intent_key_menu_seed", menuSeed);
                IMInterface.getInterfaceImpl().nav2MsgForwardPage(this,
                        String.valueOf(messageId), bundle);
            } else {
                IMInterface.SendMessageObject messageObject = new IMInterface.SendMessageObject();
                // location message type
                messageObject.messageType = 104;
                IMInterface.GeoMessageObject locationMsg = new IMInterface.GeoMessageObject();
                locationMsg.latitude = latitude;
                locationMsg.longitude = longitude;
                locationMsg.locationName = locationText;
                locationMsg.thumbUrl = locationImage;
                messageObject.messageData = locationMsg;
                List<IMInterface.SendMessageObject> messages = new ArrayList<>();
                messages.add(messageObject);
                FavoriteInterface.getInterfaceImpl().navForSend2Chat(LocationBrowserActivity.this, messages);
            }
        }

        // The forward item and every other item are still passed on to the base class after any
        // handling here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // The compat class reacts only to request code 0, the code it uses when requesting.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationBrowserActivityPermissionCompat.handlePermissionResult(this, requestCode, grantResults);
    }

    // after permission granted.
    @NeedsPermission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    void startOnceLocation2(final Bundle savedInstanceState) {
        // Starts one location fix through LocationProxy; a failure is traced with its error code,
        // or with a marker string when no location object came back.
        LocationProxy.getInstance(this).startOnceLocation(new LocationCallback() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {

            }

            @Override
            public void onError(AMapLocation aMapLocation) {
                TraceUtils.trace("lightapp", "", StringUtils.getAppendString("LocationActivity once location fail:",
                        ";errorCode:", aMapLocation == null ? "aMapLocation==null" : String.valueOf(aMapLocation.getErrorCode())));
            }
        }, true);
    }
}
