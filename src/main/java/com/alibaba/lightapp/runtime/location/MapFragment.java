/*
 * Shows an AMap map for picking a place: it gets one location fix through LocationProxy, draws a
 * current-position marker, moves the camera there and reverse-geocodes the point for a registered
 * OnRegecodeListener. When the finger lifts from the map, the markers are redrawn and the camera
 * target is reverse-geocoded. Each finished camera move updates currentLatLng and, while the
 * centre pin is shown, the saved marker location. A default coordinate from
 * setLatitudeAndLongitude, with Double.MAX_VALUE meaning unset, stands in when no fix exists.
 * Without a default, the last fix stored in user preferences recentres the camera before locating
 * starts. Subclasses can change marker options, search distance, current-marker drawing and
 * centre-pin use through protected hooks.
 */
package com.alibaba.lightapp.runtime.location;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.amap.LocationUtils;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.picker.media.ImageUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Permission requests and their results go through MapFragmentPermissionCompat, which
 * restoreLastLocation, onResume and onRequestPermissionsResult call.
 */
@RuntimePermissions
public class MapFragment extends AbstractMapFragment implements View.OnClickListener {

    /**
     * Reverse-geocode radius that POIValueFetch uses until initDistance returns another value
     * after a fix.
     */
    protected static final int DEFAULT_DISTANCE = 2000;

    /**
     * Error budget for location errors that are not the services-off case. The check runs before
     * the decrement, so errors one to eleven take it from 10 to -1, and the twelfth error reports
     * failure. It is never reset.
     */
    private int retryCount = 10;

    /**
     * Null until setupMap gets a map from mapView, and every use checks it for null first.
     */
    private AMap aMap;

    private MapViewEx mapView;

    /**
     * map loading
     */
    private ProgressTextBar loadingBar;

    /**
     * current location
     */
    private Location currentLocation;

    /**
     * set marker location
     */
    private Location markerLocation;

    /**
     * when move map center location
     */
    private LatLng currentLatLng;

    /**
     * dialog prompting to enable location services
     */
    private DDAppCompatAlertDialog.Builder alertBuilder;
    
    /**
     * Kept in a field so that stopLocation can unregister this same instance, both from inside its
     * own callbacks and from onDestroy.
     */
    private LocationCallback locationCallback;

    /**
     * regeocode listener
     */
    private AbstractMapFragment.OnRegecodeListener regeocodeListener;

    // regeo distance
    private int searchDistance = DEFAULT_DISTANCE;

    // default current location marker resid
    private int currentMarkerResId = R.drawable.blue_ball;
    /**
     * Anchor fractions of the current-position icon; 0.5/0.5 puts the icon's centre on the
     * coordinate. setCurrentMarkerResId overwrites these.
     */
    private float currentMarkerAnchorX = 0.5f;
    private float currentMarkerAnchorY = 0.5f;

    /**
     * Icon and anchor for the pin that setMarker drops, applied through getMarkerOptions.
     */
    private int markerResId = R.drawable.icon_location_item_select;
    private float markerAnchorX = 0.5f;
    private float markerAnchorY = 0.5f;

    // default center location marker resid
    private int centerMarkerResId = R.drawable.poi_item_icon;
    /**
     * These are not marker anchors: applyCenterMarkerPadding turns them into ImageView padding
     * once, in initViews. setCenterMarkerResId therefore only has an effect if it runs before the
     * view is created.
     */
    private float centerMarkerOffsetX = 0f;
    private float centerMarkerOffsetY = -0.5f;


    /**
     * Set when locating stopped because location services were off. onResume clears it with
     * compareAndSet and asks for location again, once per failure.
     */
    private AtomicBoolean needsLocationSettings = new AtomicBoolean(false);

    /**
     * Double.MAX_VALUE marks "no default"; each check tests both coordinates before the default
     * pair is used.
     */
    private double defaultLatitude = Double.MAX_VALUE;

    private double defaultLongitude = Double.MAX_VALUE;

    /**
     * Passes raw map touches to onMapViewTouch, so subclasses can change what a touch does.
     */
    private MapViewEx.onTouchEvent mapTouchListener = new MapViewEx.onTouchEvent() {

        @Override
        public void onTouch(MotionEvent event) {
            onMapViewTouch(event);
        }
    };

    /**
     * Must run after initViews, because mapView.onCreate has to happen before getMap. If getMap
     * returns null, no UI settings or camera listener are installed.
     */
    private void setupMap() {
        aMap = mapView.getMap();
        if (aMap != null) {

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setLogoPosition(2);
            uiSettings.setZoomControlsEnabled(false);

            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPos) {
                    // Runs after every finished camera move. currentLatLng always follows the
                    // camera, but the marker location follows it only while the centre pin is in
                    // use.
                    if (cameraPos != null) {
                        currentLatLng = cameraPos.target;
                        if (null != cameraPos.target && isCurrentPosViewVisible()) {
                            saveMarkerLocation(cameraPos.target.latitude, cameraPos.target.longitude);
                        }
                    }
                }

            });
        }
    }

    /**
     * mapView.onCreate gets the saved state here, and the touch hook is attached before any map
     * use.
     */
    private void initViews(Bundle savedInstanceState) {
        mapView = (MapViewEx) mFragmentView.findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        mapView.setOnTouchEvent(mapTouchListener);

        final ImageView currentMaker = (ImageView) mFragmentView.findViewById(R.id.map_center_poi);
        // Reads the centre-marker fields as they are now, so any later change to them does not
        // reach this ImageView.
        applyCenterMarkerPadding(currentMaker);
        if (isCurrentPosViewVisible()) {
            currentMaker.setVisibility(View.VISIBLE);

        } else {
            currentMaker.setVisibility(View.GONE);
        }

        loadingBar = (ProgressTextBar) mFragmentView.findViewById(R.id.loading);
        loadingBar.setText(R.string.search);

        mFragmentView.findViewById(R.id.map_location).setOnClickListener(this);
    }

    /**
     * Builds a new POIValueFetch for each request. Both outcomes hide the loading bar, and success
     * hands back the queried latLng and distance along with the result, so the listener knows
     * which point was searched.
     */
    private void regeocodeAt(final LatLng latLng, final int distance) {
        POIValueFetch poiValueFetch = new POIValueFetch(getContext());
        poiValueFetch.regeocodeLatLng(latLng, distance, new POIValueFetch.OnPOIRegeoCodeFetchCallBack() {

            @Override
            public void onSuccess(RegeocodeResult regeocodeResult) {
                loadingBar.setVisibility(View.GONE);
                if (regeocodeListener != null) {
                    regeocodeListener.onSuccess(regeocodeResult, latLng, distance);
                }

            }

            @Override
            public void onfail(String info, int errorCode) {
                loadingBar.setVisibility(View.GONE);
                TraceUtils.trace("lightapp", "MapFragment", StringUtils.getAppendString("MapFragment regeocodeLatLng err code:", String.valueOf(errorCode), " info:", info));
                if (regeocodeListener != null) {
                    regeocodeListener.onFail(info, errorCode);
                }
            }
        });
    }


    /**
     * aMap.clear removes every overlay, including a pin set by setMarker. After that only the
     * current-position marker is re-added, from the fix or else the default, and with neither the
     * map stays empty.
     */
    private void refreshMarkers() {
        if (aMap != null) {
            aMap.clear();
        }

        if (isAddCurrentMarker()) {
            if (currentLocation != null) {
                addCurrentMarker(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            } else if (defaultLatitude != Double.MAX_VALUE && defaultLongitude != Double.MAX_VALUE) {
                addCurrentMarker(new LatLng(defaultLatitude, defaultLongitude));
            }
        }
    }

    /**
     * Updates the existing Location in place. getMarkerLocation hands out a copy, so callers never
     * see these later changes.
     */
    private void saveMarkerLocation(double latitude, double longitude) {
        if (markerLocation != null) {
            markerLocation.setLatitude(latitude);
            markerLocation.setLongitude(longitude);
        } else {
            Location loc = new Location("new_create");
            loc.setLatitude(latitude);
            loc.setLongitude(longitude);
            markerLocation = loc;
        }
    }

    /**
     * Arguments bundle is empty; configuration happens through the setters after creation.
     */
    public static Fragment newInstance() {
        Fragment fragment = new MapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * when locate current point, show blue ball
     * 
     * @param latLng
     */
    private void addCurrentMarker(LatLng latLng) {
        // Options come from the overridable getCurrentMarkerOptions, so a subclass can change the
        // look of the marker without touching this path.
        MarkerOptions options = getCurrentMarkerOptions(latLng);
        if (aMap != null) {
            aMap.addMarker(options);
        }
    }

    /**
     * log locate failed
     * 
     * @param errorCode
     * @param errorInfo
     */
    private void logLocateFailure(int errorCode, String errorInfo) {
        // Builds one comma-separated line of error code, error info, AndTools.getImei output and
        // network info, then sends it to both the trace and the error log.
        DDStringBuilder dsb = DDStringBuilderProxy.getDDStringBuilder();
        dsb.append(errorCode).append(",");
        dsb.append(errorInfo).append(",");
        dsb.append(AndTools.getImei(mApp)).append(",");
        dsb.append(LocationUtils.getNetInfo(getContext()));
        String fullStr = dsb.toString();
        TraceUtils.trace("lightapp", "MapFragment", fullStr);
        RimetLog.e("MapFragment", fullStr);
    }

    /**
     * log locate result
     * 
     * @param aMapLocation
     */
    private void logLocationResult(AMapLocation aMapLocation) {

        // Same format as logLocateFailure, with the fix's code, accuracy, latitude, longitude,
        // time and detail in front.
        DDStringBuilder dsb = DDStringBuilderProxy.getDDStringBuilder();
        dsb.append(aMapLocation.getErrorCode());
        dsb.append(",").append(aMapLocation.getAccuracy());
        dsb.append(",").append(aMapLocation.getLatitude());
        dsb.append(",").append(aMapLocation.getLongitude());
        dsb.append(",").append(aMapLocation.getTime());
        dsb.append(",").append(aMapLocation.getLocationDetail());
        dsb.append(",").append(AndTools.getImei(mApp));
        dsb.append(",").append(LocationUtils.getNetInfo(getContext()));
        String fullStr = dsb.toString();
        TraceUtils.trace("lightapp", "MapFragment", fullStr);
        RimetLog.e("MapFragment", fullStr);
    }

    /**
     * move to location
     * 
     * @param latLng
     */
    private void animateToLatLng(LatLng latLng) {
        if (aMap != null) {
            // Zoom level 17 is also used by the camera move in restoreLastLocation.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        }
    }

    /**
     * locate to current point, move to point, and search pois from server
     */
    private void locateToCurrent() {
        // With no fix and no default the button does nothing, not even clearing the map.
        if (currentLocation == null && (defaultLatitude == Double.MAX_VALUE || defaultLongitude == Double.MAX_VALUE)) {
            return;
        }
        // Clearing here also drops any pin placed by setMarker before the current marker is
        // redrawn.
        if (aMap != null)
            aMap.clear();
        LatLng target;
        if (currentLocation != null) {
            addCurrentMarker(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            target = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // Saved directly because the camera-finish listener only updates the marker location
            // while the centre pin is used.
            saveMarkerLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
        } else {
            addCurrentMarker(new LatLng(defaultLatitude, defaultLongitude));
            target = new LatLng(defaultLatitude, defaultLongitude);
            saveMarkerLocation(defaultLatitude, defaultLongitude);
        }

        animateToLatLng(target);
        // Uses searchDistance as last set, which may already come from initDistance after an
        // earlier fix.
        regeocodeAt(target, searchDistance);
    }
    
    /**
     * Padding goes on the side opposite the offset and equals twice the offset times the
     * drawable's size. With the default Y offset of -0.5 and a 40 px tall icon, paddingBottom =
     * 0.5 × 40 × 2 = 40, so the image fills the top half of an 80 px tall view. If the drawable is
     * null, neither the padding nor the image is set.
     */
    private void applyCenterMarkerPadding(ImageView markerView) {
        Resources resources = getContext().getResources();
        Drawable markerDrawable = resources.getDrawable(centerMarkerResId);
        if (markerDrawable != null) {
            int paddingLeft = 0;
            int paddingRight = 0;
            if (centerMarkerOffsetX > 0) {
                // Example: offset 0.25 on a 40 px wide icon gives paddingLeft = 0.25 × 40 × 2 =
                // 20.
                paddingLeft = (int) (centerMarkerOffsetX * markerDrawable.getIntrinsicWidth() * 2);

            } else if (centerMarkerOffsetX < 0) {
                paddingRight = (int) (-centerMarkerOffsetX * markerDrawable.getIntrinsicWidth() * 2);
            }
            int paddingTop = 0;
            int paddingBottom = 0;
            if (centerMarkerOffsetY > 0) {
                paddingTop = (int) (centerMarkerOffsetY * markerDrawable.getIntrinsicHeight() * 2);

            } else if (centerMarkerOffsetY < 0) {
                paddingBottom = (int) (-centerMarkerOffsetY * markerDrawable.getIntrinsicHeight() * 2);
            }

            markerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            markerView.setImageDrawable(markerDrawable);
        }
    }
    
    /**
     * Each call makes a new callback and stores it in locationCallback before starting location
     * updates.
     */
    @NeedsPermission({ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })
    void startLocating() {
        final LocationProxy locationProxy = LocationProxy.getInstance(getContext());
        locationCallback = new LocationCallback() {

            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                // Stops updates at the first success, so each start yields at most one fix.
                locationProxy.stopLocation(locationCallback);
                if (aMapLocation != null) {
                    currentLocation = aMapLocation;
                    saveMarkerLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // Saved as strings so restoreLastLocation can recentre on this point the next
                    // time a fragment is created without a default.
                    PreferenceUtils.setUserString("mp_recent_lat", String.valueOf(aMapLocation.getLatitude()));
                    PreferenceUtils.setUserString("mp_recent_lng", String.valueOf(aMapLocation.getLongitude()));
                    LatLng target = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    addCurrentMarker(target);
                    animateToLatLng(target);
                    // initDistance sees the fix accuracy; the base version returns searchDistance
                    // unchanged, so the radius stays 2000 unless a subclass overrides it.
                    searchDistance = initDistance(aMapLocation.getAccuracy());
                    regeocodeAt(target, searchDistance);
                    logLocationResult(aMapLocation);
                }
            }

            @Override
            public void onError(final AMapLocation aMapLocation) {
                // Logs null-safely, because the error callback may get a null location.
                TraceUtils.trace("lightapp", "MapFragment", StringUtils.getAppendString("MapFragment startLocation err code:", aMapLocation == null ? "null" : String.valueOf(aMapLocation.getErrorCode()), " info:", aMapLocation == null ? "null" : String.valueOf(aMapLocation.getErrorInfo()), " tryTimes:", String.valueOf(retryCount)));
                final Activity activity = getActivity();
                // Branches: if the activity is gone, only a trace is written. If the location is
                // null or has error code 12 and location services are off, locating stops and the
                // dialog is shown. Any other error uses up the retry budget.
                if (!AndTools.isActivityActive(activity)) {
                    TraceUtils.trace("lightapp", "MapFragment", "startLocation onError activity is not active");
                } else if ((aMapLocation == null || aMapLocation.getErrorCode() == 12) && !AndTools.isLocationServiceEnabledV2()) {
                    locationProxy.stopLocation(locationCallback);
                    loadingBar.setVisibility(View.GONE);
                    needsLocationSettings.set(true);
                    // The builder is made once and reused, and the posted show checks isShowing,
                    // so repeated errors do not stack dialogs.
                    if (alertBuilder == null) {
                        alertBuilder = new DDAppCompatAlertDialog.Builder(getActivity());
                        alertBuilder.setMessage(R.string.st_location_services_enable).setCancelable(false).setNegativeButton(R.string.and_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel ends the host activity. Settings opens the system
                                // location settings, and the needsLocationSettings flag makes
                                // onResume try again when the user comes back.
                                activity.finish();
                            }
                        }).setPositiveButton(R.string.st_location_service_setting, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AndTools.openLocationSetting(activity);
                            }
                        });
                    }
                    // Showing is posted to the main looper so that it runs on the UI thread
                    // whatever thread delivered the error.
                    MainLooperHandler.instance().post(new Runnable() {

                        @Override
                        public void run() {
                            if (alertBuilder != null && !alertBuilder.isShowing()) {
                                alertBuilder.show();
                            }
                        }
                    });
                } else {
                    // Only after the budget runs out do updates stop and the listener hears of
                    // failure; until then the error is counted and updates continue.
                    if (retryCount < 0) {
                        locationProxy.stopLocation(locationCallback);
                        loadingBar.setVisibility(View.GONE);
                        // When the location is null, the listener gets -1 and an empty info
                        // string, and the log detail stays empty.
                        int errorCode = -1;
                        String errorInfo = "";
                        DDStringBuilder dsb = DDStringBuilderProxy.getDDStringBuilder();
                        if (aMapLocation != null) {
                            // LocationUtils.transferErrorCode maps the AMap code to the one given
                            // to the listener and the log, so they may differ from the traced raw
                            // code.
                            errorCode = LocationUtils.transferErrorCode(aMapLocation.getErrorCode());
                            errorInfo = aMapLocation.getErrorInfo();
                            dsb.append(errorInfo).append("/");
                            dsb.append(aMapLocation.getLocationDetail()).append("/");
                            dsb.append(aMapLocation.getTime());
                        }
                        if (regeocodeListener != null) {
                            regeocodeListener.onFail(errorInfo, errorCode);
                        }
                        logLocateFailure(errorCode, dsb.toString());
                    } else {
                        retryCount--;
                    }
                }
            }
        };

        locationProxy.startLocation(locationCallback);
        
    }

    /**
     * Returns a copy of the fix. Before any fix it returns the default pair, which is
     * Double.MAX_VALUE for both if no default was ever set.
     */
    @Override
    public Location getCurrentLocation() {
        if (currentLocation != null) {
            Location loc = new Location(currentLocation);
            loc.setLatitude(currentLocation.getLatitude());
            loc.setLongitude(currentLocation.getLongitude());
            return loc;
        }
        Location loc = new Location("new_create");
        loc.setLatitude(defaultLatitude);
        loc.setLongitude(defaultLongitude);
        return loc;

    }

    @Override
    public LatLng getCurrentMapLatLng() {
        // Null until the first camera move finishes.
        return currentLatLng;
    }

    /**
     * get current location marker options, rewrite by somebody
     * 
     * @param latLng
     * @return
     */
    protected MarkerOptions getCurrentMarkerOptions(LatLng latLng) {
        // Hook for subclasses; addCurrentMarker uses it in every path that draws the current
        // position.
        return new MarkerOptions().anchor(currentMarkerAnchorX, currentMarkerAnchorY).icon(BitmapDescriptorFactory.fromResource(currentMarkerResId)).position(latLng);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map_layout;
    }

    /**
     * Stacks the map image into an RGB_565 bitmap the size of the fragment view, draws the
     * fragment view on top of it, then saves it as a JPEG on a worker thread. The path goes to the
     * callback through a Handler made on the calling thread, so that thread needs a Looper. On any
     * early return the callback is never called.
     */
    @Override
    public void getMapScreenShot(final ScreenShotCallback screenShotCallback) {
        if (null != aMap && null != getView()) {
            final Handler handler = new Handler();
            aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bmp) {
                    if (null != getView() && null != bmp) {
                        // Width and height come from the fragment view, not from the map bitmap,
                        // so the map image is drawn at 0,0 and cropped or left short to fit.
                        final Bitmap bitmap = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.RGB_565);
                        if (null != bitmap) {
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawBitmap(bmp, 0, 0, new Paint());
                            bmp.recycle();
                        } else {
                            return;
                        }

                        Bitmap viewBmp = Bitmap.createBitmap(getView().getWidth(), getView().getHeight(), Bitmap.Config.ARGB_8888);
                        if (null != viewBmp) {
                            Canvas canvas = new Canvas(viewBmp);
                            // Drawing the view tree on top puts the fragment's own views over the
                            // map image.
                            getView().draw(canvas);
                            canvas = new Canvas(bitmap);
                            canvas.drawBitmap(viewBmp, 0, 0, new Paint());
                            viewBmp.recycle();
                        } else {
                            bitmap.recycle();
                            return;
                        }

                        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                        thread.addThread2Group(MapFragment.class.getSimpleName());
                        // Group concurrency 1 makes saves from this fragment run one at a time.
                        thread.setGroupConcurrents(1);
                        thread.setPriority(Priority.IMMEDIATE);
                        thread.start(new Runnable() {
                            @Override
                            public void run() {
                                // If the fragment has lost its context, the bitmap is neither
                                // saved nor recycled and the callback never hears back.
                                if (getContext() != null) {
                                    // A random UUID file name gives each screenshot its own file.
                                    final String bitPath = ImageUtil.saveMyBitmap(bitmap, UUID.randomUUID().toString() + ".jpg");
                                    bitmap.recycle();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (screenShotCallback != null) {
                                                screenShotCallback.onPicGet(bitPath);
                                            }
                                        }
                                    });
                                }
                            }
                        });

                    }
                }

                // Only the single-argument overload produces output; this overload ignores its
                // result.
                @Override
                public void onMapScreenShot(Bitmap bmp, int status) {
                }
            });
        }
    }

    /**
     * Returns a copy. The fallback is the default pair, or Double.MAX_VALUE coordinates if none
     * was set.
     */
    @Override
    public Location getMarkerLocation() {
        if (markerLocation != null) {
            return new Location(markerLocation);
        }
        Location loc = new Location("new_create");
        loc.setLatitude(defaultLatitude);
        loc.setLongitude(defaultLongitude);
        return loc;
    }

    /**
     * get marker location markerOptions, rewrite by somebody
     * 
     * @param latLng
     * @return
     */
    protected MarkerOptions getMarkerOptions(LatLng latLng) {
        return new MarkerOptions().anchor(markerAnchorX, markerAnchorY).icon(BitmapDescriptorFactory.fromResource(markerResId)).position(latLng);
    }

    /**
     * rewrite by somebody
     * 
     * @param accuracy
     * @return
     */
    protected int initDistance(float accuracy) {
        // Hook for subclasses; the base version keeps the current radius whatever the accuracy is.
        return searchDistance;
    }

    /**
     * Only the map_location button is handled; it moves back to the fix or the default.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.map_location == id) {
            locateToCurrent();
        }
    }

    /**
     * Order matters: super provides mFragmentView, initViews creates mapView, setupMap needs
     * mapView, and restoreLastLocation needs aMap. Any Throwable shows a toast and finishes the
     * activity, yet mFragmentView is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);
            initViews(savedInstanceState);
            setupMap();
            
            restoreLastLocation();
        } catch (Throwable e) {// intercept err
            AndTools.showToast(R.string.map_cant_use);
            RimetLog.e("MapFragment", e);
            getActivity().finish();
        }
        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        // Unregisters so the proxy no longer calls back into a destroyed fragment.
        if (locationCallback != null) {
            LocationProxy.getInstance(getContext()).stopLocation(locationCallback);
        }
        // AMap's MapView needs each host lifecycle call passed on, as in onPause, onResume,
        // onLowMemory and onSaveInstanceState.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    protected void onMapViewTouch(MotionEvent event) {
        // Acts only when the finger lifts or the touch falls outside the view, so dragging does
        // not start a lookup for each move event.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_OUTSIDE) {
            // This also wipes any setMarker pin, leaving only the current-position marker.
            refreshMarkers();

            if (aMap != null) {
                // Uses the camera target at the moment of release as the point to look up.
                CameraPosition cameraPos = aMap.getCameraPosition();
                if (aMap != null && cameraPos != null)
                    regeocodeAt(cameraPos.target, searchDistance);
            }
        }
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MapFragmentPermissionCompat.handleRequestResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        // compareAndSet uses the flag up at most once, so the request is not repeated on later
        // resumes.
        if (needsLocationSettings.compareAndSet(true, false)) {
            MapFragmentPermissionCompat.requestLocationPermissions(this);
        }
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
     * Takes effect only at view creation, when initViews applies the padding.
     */
    @Override
    public void setCenterMarkerResId(int resId, float offsetX, float offsetY) {
        centerMarkerResId = resId;
        centerMarkerOffsetX = offsetX;
        centerMarkerOffsetY = offsetY;
    }

    /**
     * Affects only current-position markers drawn after this call.
     */
    @Override
    public void setCurrentMarkerResId(int resId, float offsetX, float offsetY) {
        currentMarkerResId = resId;
        currentMarkerAnchorX = offsetX;
        currentMarkerAnchorY = offsetY;
    }

    /**
     * Set these before onCreateView for restoreLastLocation to use them; afterwards only
     * locateToCurrent, refreshMarkers and the location getters read them.
     */
    @Override
    public void setLatitudeAndLongitude(double defaultLatitude, double defaultLongitude) {
        this.defaultLatitude = defaultLatitude;
        this.defaultLongitude = defaultLongitude;
    }

    /**
     * refreshMarkers runs first because its clear would otherwise erase the new pin. The pin stays
     * until the next clear, such as a touch release or the locate button.
     */
    @Override
    public void setMarker(double latitude, double longitude) {
        refreshMarkers();
        saveMarkerLocation(latitude, longitude);
        LatLng target = new LatLng(latitude, longitude);
        if (aMap != null) {
            aMap.addMarker(getMarkerOptions(target));
        }
        animateToLatLng(target);
    }

    @Override
    public void setMarkerResId(int resId, float offsetX, float offsetY) {
        markerResId = resId;
        markerAnchorX = offsetX;
        markerAnchorY = offsetY;
    }

    @Override
    public void setOnRegecodeListener(OnRegecodeListener onRegecodeListener) {
        this.regeocodeListener = onRegecodeListener;
    }

    /**
     * When a default is set, no location request is made at all. Otherwise a stored fix only moves
     * the camera when both values are above zero, with no marker or lookup, and the permission
     * request then leads to locating.
     */
    @NeedsPermission({ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })
    void restoreLastLocation() {
        if (defaultLongitude != Double.MAX_VALUE && defaultLatitude != Double.MAX_VALUE) {
            LatLng target = new LatLng(defaultLatitude, defaultLongitude);
            addCurrentMarker(target);
            animateToLatLng(target);
            regeocodeAt(target, searchDistance);
        } else {
            String lat = PreferenceUtils.getUserString("mp_recent_lat");
            String lng = PreferenceUtils.getUserString("mp_recent_lng");
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                double latitude = ConvertVoUtil.toDouble(lat);
                double longitude = ConvertVoUtil.toDouble(lng);
                if (latitude > 0 && longitude > 0) {
                    if (aMap != null) {
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17));
                    }
                }
            }
            MapFragmentPermissionCompat.requestLocationPermissions(this);
        }
    }
    
    /**
     * Read only by refreshMarkers; the locate, fix and restore paths call addCurrentMarker without
     * asking it.
     */
    protected boolean isAddCurrentMarker() {
        return true;
    }

    /**
     * Decides both whether the centre pin is visible and whether finished camera moves update the
     * marker location.
     */
    protected boolean isCurrentPosViewVisible() {
        return true;
    }
}
