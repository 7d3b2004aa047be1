/*
 * Shows a destination point on an AMap view, locates the device once location permission is held,
 * and lets the user open a route in a map app by tapping the destination's info window. setMarker
 * and the marker and text setters store their values in fields, and refreshMarkers redraws both
 * markers from currentLatLng and destinationLatLng. onCreateView inflates and sets up the map,
 * draws any destination set earlier, then hands off to the permission helper, which calls
 * startLocation once permission is held. The first successful fix stops location updates, records
 * the position and hides the loading bar, and the map view receives each lifecycle callback.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.location.mapapps.GaodeMap;
import com.alibaba.lightapp.runtime.location.mapapps.MapApp;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.List;

@RuntimePermissions
public class MapBrowserFragment extends AbstractMapBrowserFragment implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    /**
     * Error budget for locating: each onError decrements it, and updates stop only once it is
     * already negative, so starting from 10 the twelfth error ends the search and hides the
     * loading bar.
     */
    private int retryCount = 10;
    private MapViewEx mapView;
    private AMap map;
    private LocationCallback locationCallback;
    /**
     * Set by setMarker and null until then; while null, the destination marker, the destination
     * button and routing all do nothing.
     */
    private LatLng destinationLatLng;
    /**
     * Device position from the first successful fix; routing from the info-window dialog needs
     * both this and destinationLatLng.
     */
    private LatLng currentLatLng;
    private ProgressTextBar loadingBar;
    /**
     * Raw fix kept for the my-location button, which recentres on it without changing zoom.
     */
    private Location location;
    private String locationText;

    /**
     * Every camera move goes through here, and until setupMapUi assigns map the move is silently
     * dropped.
     */
    private void animateCameraTo(LatLng latLng, float zoomLevel) {
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
        }
    }

    /**
     * Keeps the zoom the user is at, e.g. a map zoomed out to 12 stays at 12 while it recentres.
     */
    private void moveCameraKeepingZoom(LatLng latLng) {
        if (map != null && map.getCameraPosition() != null) {
            animateCameraTo(latLng, map.getCameraPosition().zoom);
        }
    }

    /**
     * Fixed zoom of 17, used when a destination is set and when location starts.
     */
    private void moveCameraToDefaultZoom(LatLng latLng) {
        animateCameraTo(latLng, 17f);
    }

    public static Fragment newInstance() {
        Fragment mapBrowserFragment = new MapBrowserFragment();
        mapBrowserFragment.setArguments(new Bundle());
        return mapBrowserFragment;
    }

    private void moveToMyLocation() {
        if (location != null) {
            moveCameraKeepingZoom(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    private void moveToDestination() {
        if (destinationLatLng != null) {
            moveCameraKeepingZoom(destinationLatLng);
        }
    }

    /**
     * Must run after initViews because it reads the map from mapView. It turns off the built-in
     * location button and zoom controls and sends info-window building and clicks to this
     * fragment.
     */
    private void setupMapUi() {
        map = mapView.getMap();
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setLogoPosition(2);
        uiSettings.setZoomControlsEnabled(false);
        map.setInfoWindowAdapter(this);
        map.setOnInfoWindowClickListener(this);
    }


    /**
     * mapView.onCreate gets the saved state before setupMapUi reads the map, and both buttons
     * share onClick, which dispatches on view id.
     */
    private void initViews(Bundle savedInstanceState) {
        mapView = mFragmentView.findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);

        loadingBar = mFragmentView.findViewById(R.id.loading);
        loadingBar.setText(R.string.search);

        mFragmentView.findViewById(R.id.map_location).setOnClickListener(this);
        mFragmentView.findViewById(R.id.map_location_mine).setOnClickListener(this);
    }

    /**
     * Redraws from scratch: clear() removes every marker, so both are added again each time. Only
     * the destination shows its info window, which is what the user taps to navigate.
     */
    private void refreshMarkers() {
        if (map != null) {
            map.clear();

            if (currentLatLng != null) {
                map.addMarker(getCurrentMarkerOptions(currentLatLng));
            }

            if (destinationLatLng != null) {
                map.addMarker(getMarkerOptions(destinationLatLng)).showInfoWindow();
            }
        }
    }

    /**
     * Called on the first successful fix; the redraw also restores the destination marker and its
     * open info window.
     */
    private void updateCurrentPosition(double latitude, double longitude) {
        currentLatLng = new LatLng(latitude, longitude);

        refreshMarkers();
    }

    protected MarkerOptions getCurrentMarkerOptions(LatLng latLng) {
        return new MarkerOptions()
                .anchor(currentMarkerAnchorX, currentMarkerAnchorY)
                .icon(BitmapDescriptorFactory.fromResource(currentMarkerResId))
                .position(latLng);
    }

    /**
     * Replaces the whole info window with a custom popup whose text is the marker snippet. The
     * current-position marker has no snippet, and the destination gets one only when locationText
     * is non-empty.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View poiMarker = View.inflate(MapBrowserFragment.this.getActivity(), R.layout.location_browser_popview, null);
        TextView tvPop = (TextView) poiMarker.findViewById(R.id.pop_text);
        tvPop.setText(marker.getSnippet());
        return poiMarker;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_browser_layout;
    }

    /**
     * The snippet is read when the marker is built, so a later setLocationText shows only after
     * the next refreshMarkers.
     */
    protected MarkerOptions getMarkerOptions(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(markerAnchorX, markerAnchorY)
                .icon(BitmapDescriptorFactory.fromResource(markerResId))
                .position(latLng);
        if (!TextUtils.isEmpty(locationText)) {
            markerOptions.snippet(locationText);
        }
        return markerOptions;
    }

    @Override
    public void onClick(View v) {
        // Each button logs a click event before recentring; both moves keep the current zoom and
        // do nothing while their target is unknown.
        int id = v.getId();
        if (R.id.map_location == id) {
            DoraemonTools.getStatistics().ctrlClicked("chat_location_destination_click");
            moveToDestination();

        } else if (R.id.map_location_mine == id) {
            DoraemonTools.getStatistics().ctrlClicked("chat_location_myself_click");
            moveToMyLocation();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while building the map shows a toast, records the stack trace and finishes
        // the host activity; the fragment view is still returned.
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            initViews(savedInstanceState);
            setupMapUi();
            // A destination set before the view existed is drawn now that the map is there.
            if (destinationLatLng != null) {
                setMarker(destinationLatLng.latitude, destinationLatLng.longitude);
            }
            // Permission is requested only after the map exists, since startLocation moves the
            // camera and its callback redraws markers.
            MapBrowserFragmentPermissionCompat.requestLocationPermission(this);
        } catch (Throwable e) {
            AndTools.showToast(R.string.map_cant_use);
            TraceUtils.trace("lightapp", "MapBrowserFragment", CommonUtils.getStackMsg(e));
            getActivity().finish();
        }
        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        // Stops the location request in case no fix has arrived yet, then releases the map view.
        LocationProxy.getInstance(mApp).stopLocation(locationCallback);
        mapView.onDestroy();
        super.onDestroy();
    }

    private List<MapApp> mapApps;

    private AlertDialog mapAppDialog;

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (getActivity() == null) {
            return;
        }
        DoraemonTools.getStatistics().ctrlClicked("chat_location_navigate_click");
        // Built once per fragment from the installed map apps, with a GaodeMap entry put first
        // when none of them is one, e.g. installed [X, Y] becomes [Gaode, X, Y].
        if (mapApps == null) {
            mapApps = MapApp.getInstalledMapApps(getActivity());
            if (mapApps != null && !containsGaode(mapApps)) {
                mapApps.add(0, new GaodeMap(getActivity()));
            }
        }
        if (mapApps == null) {
            return;
        }

        // The dialog is built once and shown again on later taps, so the app list is not rebuilt
        // while the fragment lives.
        if (mapAppDialog == null) {
            CharSequence[] appNames = new CharSequence[mapApps.size()];
            int i = 0;
            for (MapApp app : mapApps) {
                appNames[i++] = app.getName();
            }

            mapAppDialog = new DDAppCompatAlertDialog.Builder(getActivity())
                    .setItems(appNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is checked against the list bounds before indexing.
                            if (mapApps != null && which >= 0 && which < mapApps.size()) {
                                MapApp selectedApp = mapApps.get(which);

                                // An installed app gets a route from the current fix to the
                                // destination, labelled with locationText; if either point is
                                // still unknown nothing is launched, but the dialog is still
                                // dismissed.
                                if (selectedApp.isInstalled()) {
                                    if (currentLatLng != null && destinationLatLng != null) {
                                        selectedApp.route(currentLatLng.latitude, currentLatLng.longitude, null,
                                                destinationLatLng.latitude, destinationLatLng.longitude, locationText);
                                    }
                                } else {
                                    // An app that is not installed opens its download URL through
                                    // the navigator artifact instead.
                                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                                    navigator.from(getActivity()).to(selectedApp.downloadUrl());
                                }
                            }

                            dialog.dismiss();
                        }
                    }).show();
        } else {
            mapAppDialog.show();
        }
    }

    /**
     * Matches by type, so any GaodeMap subclass counts as present.
     */
    private boolean containsGaode(List<MapApp> mapApps) {
        for (MapApp app : mapApps) {
            if (app instanceof GaodeMap) {
                return true;
            }
        }

        return false;
    }

    /**
     * The map view needs the host's lifecycle events; this method and onPause, onResume and
     * onSaveInstanceState pass each one on to mapView.
     */
    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permission helper, which calls startLocation on grant.
        MapBrowserFragmentPermissionCompat.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reached through the permission helper once both location permissions are held. It starts
     * location requests and at once recentres on the destination at zoom 17, without waiting for a
     * fix.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void startLocation() {
        final LocationProxy locationProxy = LocationProxy.getInstance(getContext());
        locationCallback = new LocationCallback() {
            @Override
            public void onError(AMapLocation aMapLocation) {
                if (retryCount < 0) {
                    locationProxy.stopLocation(locationCallback);
                    loadingBar.setVisibility(View.GONE);
                } else {
                    retryCount--;
                }
            }

            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                // The first success ends updates, so currentLatLng is set once per startLocation.
                locationProxy.stopLocation(locationCallback);
                location = aMapLocation;
                updateCurrentPosition(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                loadingBar.setVisibility(View.GONE);
            }
        };
        locationProxy.startLocation(locationCallback);
        if (destinationLatLng != null) {
            moveCameraToDefaultZoom(destinationLatLng);
        }
    }

    // 当前位置ICON
    private int currentMarkerResId = R.drawable.blue_ball;
    /**
     * An anchor of 0.5, 0.5 centres the icon on its point.
     */
    private float currentMarkerAnchorX = 0.5f;
    private float currentMarkerAnchorY = 0.5f;

    // 目的地ICON
    private int markerResId = R.drawable.icon_location_item_select;
    private float markerAnchorX = 0.5f;
    private float markerAnchorY = 0.5f;

    /**
     * The new icon and anchor apply only from the next refreshMarkers, because existing markers
     * are not rebuilt.
     */
    @Override
    public void setCurrentMarkerResId(int currentMarkerResId, float currentMarkerAnchorX, float currentMarkerAnchorY) {
        this.currentMarkerResId = currentMarkerResId;
        this.currentMarkerAnchorX = currentMarkerAnchorX;
        this.currentMarkerAnchorY = currentMarkerAnchorY;
    }

    @Override
    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    @Override
    public void setMarker(double lat, double lng) {
        // Before onCreateView the map is null, so the drawing and camera move are skipped;
        // onCreateView repeats this call once the map exists.
        destinationLatLng = new LatLng(lat, lng);
        refreshMarkers();
        moveCameraToDefaultZoom(destinationLatLng);
    }

    @Override
    public void setMarkerResId(int markerResId, float markerAnchorX, float markerAnchorY) {
        this.markerResId = markerResId;
        this.markerAnchorX = markerAnchorX;
        this.markerAnchorY = markerAnchorY;
    }
}
