/*
 * Shows a Google map for choosing a place and reports the address of the chosen point. Once the
 * map is ready, it either shows a preset fallback coordinate or, after a permission check, asks
 * AMap for one location fix. Either point gets a marker, an animated camera move to zoom 17, and a
 * reverse geocode through POIValueFetch, whose result or failure goes to the registered
 * OnRegecodeListener. Lifting a finger on the map clears the markers and geocodes the camera
 * centre. Marker icons must be set before markers are drawn, the centre pin before onCreateView,
 * and the fallback point before onMapReady to take effect there.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alibaba.selrovel.photokit.picker.media.ImageUtil;

import java.util.UUID;

import unnamed.AppLogger2;
import unnamed.AppResource;
import unnamed.DisplayUtils;
import unnamed.LocationHelper;

/**
 * Google map fragment.
 */
@RuntimePermissions
public class GMapFragment extends AbstractMapFragment implements View.OnClickListener, OnMapReadyCallback {
    /**
     * Null until onMapReady delivers a map; every use in this class checks it for null first.
     */
    private GoogleMap googleMap;
    private GMapViewEx mapView;
    private ProgressTextBar progressBar;

    /**
     * Kept in a field so the same instance can be passed to stopLocation, both from inside its own
     * callbacks and from onDestroy.
     */
    private LocationCallback locationCallback;
    /**
     * The AMap fix from the first successful callback; null until then. It takes precedence over
     * the fallback point in refreshMarkers, onClick and getCurrentLocation.
     */
    private Location currentLocation;

    // default 10 times
    private int remainingRetries = 10;
    /**
     * The point most recently marked or selected, reused in place by updateLastLocation; null
     * until the first fix, setMarker call or relocate click.
     */
    private Location lastLocation;
    /**
     * Only used by getCurrentMapLatLng.
     */
    private LatLng cameraTarget;

    /**
     * Radius passed to every reverse geocode. It changes only on a successful fix, through
     * getRadiusForAccuracy; the base hook returns it unchanged, so it stays 2000.
     */
    private int searchRadius = 2000;

    /**
     * Icon for the "you are here" marker; the 0.5/0.5 anchor centres the icon on the point.
     */
    private int locationMarkerIcon = AppResource.drawable.blue_ball;
    private float locationMarkerAnchorX = .5f;
    private float locationMarkerAnchorY = .5f;

    /**
     * Icon and anchor for the marker placed by setMarker.
     */
    private int selectedMarkerIcon = AppResource.drawable.icon_location_item_select;
    private float selectedMarkerAnchorX = .5f;
    private float selectedMarkerAnchorY = .5f;

    /**
     * The centre pin is an ImageView overlay, not a map marker; its anchor values become padding
     * in onCreateView.
     */
    private int centerMarkerIcon = AppResource.drawable.poi_item_icon;
    private float centerMarkerAnchorX = 0;
    private float centerMarkerAnchorY = -.5f;

    private OnRegecodeListener regeocodeListener;

    /**
     * Double.MAX_VALUE means "no fallback given"; every check below tests both coordinates against
     * it.
     */
    private double fallbackLatitude = Double.MAX_VALUE;
    private double fallbackLongitude = Double.MAX_VALUE;

    /**
     * Sends each non-move touch to handleTouch, which subclasses may override.
     */
    private GMapViewEx.TouchListener touchListener = new GMapViewEx.TouchListener() {
        @Override
        public final void onTouch(MotionEvent event) {
            GMapFragment.this.handleTouch(event);
        }
    };

    /**
     * Returns a plain instance with an empty argument bundle.
     */
    public static Fragment newInstance() {
        GMapFragment fragment = new GMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return AppResource.layout.fragment_gmap_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while setting up the map shows a toast and finishes the host activity;
        // rootView is still returned.
        try {
            // Runs first, because rootView is read right after it.
            super.onCreateView(inflater, container, savedInstanceState);

            mapView = (GMapViewEx) rootView.findViewById(AppResource.id.gmap_view);
            // The MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause,
            // onDestroy and onLowMemory below.
            mapView.onCreate(savedInstanceState);
            mapView.setOnTouchEvent(touchListener);

            ImageView poiCenter = (ImageView) rootView.findViewById(AppResource.id.gmap_center_poi);
            // centerMarkerIcon is read only here, so setCenterMarkerResId has no effect once the
            // view exists.
            Drawable centerDrawable = getContext().getResources().getDrawable(centerMarkerIcon);
            if (centerDrawable != null) {
                // Padding shifts the pin inside its view. With the defaults (0, -0.5) and a
                // 40px-tall drawable, bottom = 0.5 * 40 * 2 = 40 and the other sides stay 0, so
                // the image moves up.
                int left = 0, right = 0, top = 0, bottom = 0;
                if (centerMarkerAnchorX > 0) {
                    left = (int) (centerMarkerAnchorX * centerDrawable.getIntrinsicWidth() * 2);
                } else if (centerMarkerAnchorX < 0) {
                    right = (int) (-centerMarkerAnchorX * centerDrawable.getIntrinsicWidth() * 2);
                }
                if (centerMarkerAnchorY > 0) {
                    top = (int) (centerMarkerAnchorY * centerDrawable.getIntrinsicHeight() * 2);
                } else if (centerMarkerAnchorY < 0) {
                    bottom = (int) (-centerMarkerAnchorY * centerDrawable.getIntrinsicHeight() * 2);
                }
                poiCenter.setPadding(left, top, right, bottom);

                poiCenter.setImageDrawable(centerDrawable);
            }
            // Subclasses can hide the centre pin through this hook.
            if (shouldShowCenterPoi()) {
                poiCenter.setVisibility(View.VISIBLE);
            } else {
                poiCenter.setVisibility(View.GONE);
            }

            progressBar = (ProgressTextBar) rootView.findViewById(AppResource.id.gloading);
            progressBar.setText(AppResource.string.search);

            View loaction = rootView.findViewById(AppResource.id.gmap_location);
            loaction.setOnClickListener(this);

            // The map arrives later, in onMapReady.
            mapView.getMapAsync(this);
        } catch (Throwable e) {
            DisplayUtils.showToast(AppResource.string.map_cant_use);
            getActivity().finish();
        }

        return rootView;
    }

    @Override
    public final void setCenterMarkerResId(int resId, float offsetX, float offsetY) {
        centerMarkerIcon = resId;
        centerMarkerAnchorX = offsetX;
        centerMarkerAnchorY = offsetY;
    }

    @Override
    public final void setLatitudeAndLongitude(double latitude, double longitude) {
        this.fallbackLatitude = latitude;
        this.fallbackLongitude = longitude;
    }

    protected boolean shouldShowCenterPoi() {
        return true;
    }

    /**
     * Reached through GMapFragmentPermissionCompat.startLocatingWithCheck in onMapReady, and only
     * when no fallback point was set.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public final void startLocating() {
        final LocationProxy locationProxy = LocationProxy.getInstance(this.getContext());

        locationCallback = new LocationCallback() {
            @Override
            public final void onSuccess(AMapLocation location) {
                // The first non-null fix stops updates, so locating is one-shot. A null success is
                // ignored and does not use up a retry.
                if (location != null) {
                    locationProxy.stopLocation(locationCallback);
                    currentLocation = location;
                    updateLastLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
                    LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    showLocationMarker(currentLatLng);
                    moveCamera(currentLatLng);
                    // The radius is derived from the fix accuracy before the geocode runs, so
                    // subclasses can widen it.
                    searchRadius = getRadiusForAccuracy(location.getAccuracy());
                    reverseGeocode(currentLatLng, searchRadius);

                    // Writes one comma-separated diagnostic line: error code, accuracy,
                    // coordinates, time, detail, runtime info and device state.
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    sb.append(location.getErrorCode());
                    sb.append(",").append(location.getAccuracy());
                    sb.append(",").append(location.getLatitude());
                    sb.append(",").append(location.getLongitude());
                    sb.append(",").append(location.getTime());

                    sb.append(",").append(location.getLocationDetail());

                    sb.append(",").append(DisplayUtils.getRuntimeInfo(getActivity()));
                    sb.append(",").append(LocationHelper.getDeviceState(GMapFragment.this.getContext()));

                    AppLogger2.log("lightapp", "GMapFragment", sb.toString());
                }
            }

            @Override
            public final void onError(AMapLocation errorLocation) {
                // remainingRetries starts at 10, so errors one to ten only count it down to 0 and
                // the eleventh error stops locating and reports failure.
                if (remainingRetries <= 0) {
                    locationProxy.stopLocation(locationCallback);

                    progressBar.setVisibility(View.GONE);
                    // Stays -1 when the error carries no location object; in that case the message
                    // passed to the listener is empty.
                    int errorCode = -1;

                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    if (errorLocation != null) {
                        errorCode = LocationHelper.toErrorCode(errorLocation.getErrorCode());
                        String errorInfo = errorLocation.getErrorInfo();
                        sb.append(errorInfo).append("/");

                        sb.append(errorLocation.getLocationDetail()).append("/");

                        sb.append(errorLocation.getTime());
                    }

                    // The listener receives the slash-joined error info, location detail and time.
                    if (regeocodeListener != null) {
                        regeocodeListener.onFail(sb.toString(), errorCode);
                    }

                    DDStringBuilder sb1 = DDStringBuilderProxy.getDDStringBuilder();
                    sb1.append(errorCode);
                    sb1.append(",").append(sb.toString());
                    sb1.append(",").append(DisplayUtils.getRuntimeInfo(getActivity()));
                    sb1.append(",").append(LocationHelper.getDeviceState(GMapFragment.this.getContext()));

                    AppLogger2.log("lightapp", "GMapFragment", sb1.toString());
                } else {
                    remainingRetries--;
                }
            }
        };

        locationProxy.startLocation(locationCallback, true);
    }

    /**
     * Hook for mapping fix accuracy to a search radius; the base version keeps the current radius.
     */
    protected int getRadiusForAccuracy(float accuracy) {
        return searchRadius;
    }

    /**
     * Adds a marker without removing earlier ones; refreshMarkers and onClick clear the map first
     * when they redraw.
     */
    private void showLocationMarker(LatLng currentLatLng) {
        MarkerOptions options = new MarkerOptions().anchor(locationMarkerAnchorX, locationMarkerAnchorY).icon(BitmapDescriptorFactory.fromResource(locationMarkerIcon)).position(currentLatLng);
        if (googleMap != null) {
            googleMap.addMarker(options);
        }
    }

    @Override
    public final void setCurrentMarkerResId(int resId, float offsetX, float offsetY) {
        locationMarkerIcon = resId;
        locationMarkerAnchorX = offsetX;
        locationMarkerAnchorY = offsetY;
    }

    /**
     * Animates to the point at zoom level 17; does nothing before the map is ready.
     */
    private void moveCamera(LatLng latLng) {
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }
    }

    /**
     * Copies the coordinates into the AMap LatLng type the geocoder takes. Both outcomes hide the
     * progress bar, and on success the listener gets that AMap point and the radius used.
     */
    private void reverseGeocode(final LatLng latLng, int searchRadius) {
        final com.amap.api.maps.model.LatLng aMapLatLon = new com.amap.api.maps.model.LatLng(latLng.latitude, latLng.longitude);

        POIValueFetch getRegecode = new POIValueFetch(getContext());
        getRegecode.regeocodeLatLng(aMapLatLon, searchRadius, new POIValueFetch.OnPOIRegeoCodeFetchCallBack() {
            @Override
            public final void onfail(String errorInfo, int errorCode) {
                progressBar.setVisibility(View.GONE);

                if (regeocodeListener != null) {
                    regeocodeListener.onFail(errorInfo, errorCode);
                }
            }

            @Override
            public final void onSuccess(RegeocodeResult regecodeResult) {
                progressBar.setVisibility(View.GONE);

                if (regeocodeListener != null) {
                    regeocodeListener.onSuccess(regecodeResult, aMapLatLon, searchRadius);
                }
            }
        });
    }

    @Override
    public final void setOnRegecodeListener(OnRegecodeListener regeocodeListener) {
        this.regeocodeListener = regeocodeListener;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            this.googleMap = googleMap;
            UiSettings setting = this.googleMap.getUiSettings();
            setting.setMyLocationButtonEnabled(false);
            setting.setZoomControlsEnabled(false);
            // Keeps cameraTarget current for getCurrentMapLatLng. It stays null until the camera first
            // changes.
            this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public final void onCameraChange(CameraPosition cameraPosition) {
                    if (cameraPosition != null) {
                        cameraTarget = cameraPosition.target;
                    }
                }
            });

            // Both fallback coordinates must be set; a single set one is treated as none.
            if (fallbackLongitude != Double.MAX_VALUE && fallbackLatitude != Double.MAX_VALUE) {
                // if has fallback location, show marker and move camera to there
                LatLng fallbackLatLng = new LatLng(fallbackLatitude, fallbackLongitude);
                showLocationMarker(fallbackLatLng);
                moveCamera(fallbackLatLng);

                reverseGeocode(fallbackLatLng, searchRadius);
            } else {
                GMapFragmentPermissionCompat.startLocatingWithCheck(this);
            }
        }
    }

    /**
     * GMapViewEx already drops move events, so only finger-up and outside touches reach this
     * switch. Each one clears the markers and re-geocodes whatever point sits under the camera
     * centre.
     */
    protected void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                refreshMarkers();

                if (googleMap != null) {
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    if (googleMap != null && cameraPosition != null) {
                        LatLng cameraLatLng = cameraPosition.target;
                        reverseGeocode(cameraLatLng, searchRadius);
                    }

                }

                break;
            default:
                break;
        }
    }

    @Override
    public final void setMarker(double latitude, double longitude) {
        refreshMarkers();
        updateLastLocation(latitude, longitude);

        LatLng currentLatLng = new LatLng(latitude, longitude);
        if (googleMap != null) {
            googleMap.addMarker(new MarkerOptions().anchor(selectedMarkerAnchorX, selectedMarkerAnchorY)
                    .icon(BitmapDescriptorFactory.fromResource(selectedMarkerIcon)).position(currentLatLng));
        }

        moveCamera(currentLatLng);
    }

    @Override
    public final void getMapScreenShot(final ScreenShotCallback callback) {
        if (googleMap != null && getView() != null) {
            // Bound to the calling thread's looper, so onPicGet runs on the thread that called
            // getMapScreenShot.
            final Handler handler = new Handler();

            googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public final void onSnapshotReady(Bitmap bitmap) {
                    if (getView() == null || bitmap == null) {
                        return;
                    }

                    final Bitmap photo = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas;
                    if (photo != null) {
                        canvas = new Canvas(photo);
                        canvas.drawBitmap(bitmap, 0, 0, new Paint());
                        bitmap.recycle();
                    } else {
                        return;
                    }

                    Bitmap ui = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);
                    if (ui != null) {
                        Canvas uiCanavs = new Canvas(ui);
                        getView().draw(uiCanavs);
                        canvas.drawBitmap(ui, 0, 0, new Paint());
                        ui.recycle();
                    } else {
                        photo.recycle();
                        return;
                    }

                    // A named group with concurrency 1 runs the saves from this class one at a
                    // time.
                    com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                    thread.addThread2Group(GMapFragment.class.getSimpleName());
                    thread.setGroupConcurrents(1);

                    thread.setPriority(Priority.IMMEDIATE);
                    thread.start(new Runnable() {
                        @Override
                        public final void run() {
                            if (getContext() != null) {
                                final String imagePath = ImageUtil.saveMyBitmap(photo, UUID.randomUUID().toString() + ".jpg");
                                photo.recycle();

                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (callback != null) {
                                            callback.onPicGet(imagePath);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public final void setMarkerResId(int resId, float offsetX, float offsetY) {
        selectedMarkerIcon = resId;
        selectedMarkerAnchorX = offsetX;
        selectedMarkerAnchorY = offsetY;
    }

    /**
     * When false, refreshMarkers only clears the map and redraws no location marker.
     */
    protected boolean shouldFollowLocation() {
        return true;
    }

    /**
     * Removes every marker, then redraws the location marker from the fix, or else from the
     * fallback point.
     */
    private void refreshMarkers() {
        if (googleMap != null) {
            googleMap.clear();
        }

        if (shouldFollowLocation()) {
            if (currentLocation != null) {
                LatLng currentLatlon = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                showLocationMarker(currentLatlon);
            } else if (fallbackLatitude != Double.MAX_VALUE && fallbackLongitude != Double.MAX_VALUE) {
                LatLng currentLatlon = new LatLng(fallbackLatitude, fallbackLongitude);
                showLocationMarker(currentLatlon);
            }
        }
    }

    @Override
    public final Location getCurrentLocation() {
        Location result;
        if (currentLocation != null) {
            result = new Location(this.currentLocation);
            result.setLatitude(currentLocation.getLatitude());
            result.setLongitude(currentLocation.getLongitude());
        } else {
            result = new Location("new_create");
            result.setLatitude(fallbackLatitude);
            result.setLongitude(fallbackLongitude);
        }

        return result;
    }

    /**
     * Reuses one Location object. getMarkerLocation hands out copies of it.
     */
    private void updateLastLocation(double latitude, double longitude) {
        if (lastLocation != null) {
            lastLocation.setLatitude(latitude);
            lastLocation.setLongitude(longitude);
        } else {
            lastLocation = new Location("new_create");
            lastLocation.setLatitude(latitude);
            lastLocation.setLongitude(longitude);
        }
    }

    @Override
    public final Location getMarkerLocation() {
        Location result;
        if (lastLocation != null) {
            result = new Location(this.lastLocation);
        } else {
            result = new Location("new_create");
            result.setLatitude(fallbackLatitude);
            result.setLongitude(fallbackLongitude);
        }
        return result;
    }

    @Override
    public final com.amap.api.maps.model.LatLng getCurrentMapLatLng() {
        return cameraTarget == null ? null : new com.amap.api.maps.model.LatLng(cameraTarget.latitude, cameraTarget.longitude);
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if (locationCallback != null) {
            LocationProxy.getInstance(getContext()).stopLocation(locationCallback);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (AppResource.id.gmap_location == id) {
            if (currentLocation == null && (fallbackLatitude == Double.MAX_VALUE || fallbackLongitude == Double.MAX_VALUE)) {
                return;
            }
            if (googleMap != null) {
                googleMap.clear();
            }

            LatLng currentLatlon = null;

            if (currentLocation != null) {
                showLocationMarker(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                currentLatlon = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                updateLastLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
            } else {
                showLocationMarker(new LatLng(fallbackLatitude, fallbackLongitude));
                currentLatlon = new LatLng(fallbackLatitude, fallbackLongitude);
                updateLastLocation(fallbackLatitude, fallbackLongitude);
            }

            moveCamera(currentLatlon);

            reverseGeocode(currentLatlon, searchRadius);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GMapFragmentPermissionCompat.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
