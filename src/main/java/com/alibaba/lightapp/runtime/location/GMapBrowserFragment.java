/*
 * Shows a single location on a Google map. onCreateView lets the superclass inflate rootView,
 * creates the map view, wires the two buttons and asks for the map asynchronously. onMapReady
 * stores the GoogleMap, replaces its info window and click handling with this fragment, and
 * replays any location set before the map was ready. setMarker keeps only the newest marker, with
 * the location text as its popup, and zooms in on it. Clicking the popup offers a dialog of map
 * apps built once from those installed, with Gaode added first when absent. Lifecycle callbacks
 * are forwarded to the map view.
 */
package com.alibaba.lightapp.runtime.location;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.fragment.app.Fragment;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.utils.CommonUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alibaba.lightapp.runtime.location.mapapps.GaodeMap;
import com.alibaba.lightapp.runtime.location.mapapps.MapApp;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.AppLogger2;
import unnamed.AppResource;
import unnamed.CallbackFactory;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;

/**
 * This is Google Map fragment
 *
 */
@Deprecated
@RuntimePermissions
public class GMapBrowserFragment extends AbstractMapBrowserFragment implements View.OnClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener,
        OnMapReadyCallback {

    private ProgressTextBar loadingBar;

    private GMapViewEx mapView;
    /**
     * Null until onMapReady runs, so every use is guarded.
     */
    private GoogleMap googleMap;

    /**
     * Filled on the first popup click and then kept, so later clicks reuse the same list.
     */
    private List<MapApp> navigators;

    /**
     * Last coordinate given to setMarker; held so onMapReady can draw it once the map exists.
     */
    private LatLng location;
    private String locationText;

    private int zoomLevel = 10;

    private AlertDialog dialog;

    private int defaultIconRes = AppResource.drawable.blue_ball;
    private float defaultIconAnchorX = 0.5F;
    private float defaultIconAnchorY = 0.5F;
    /**
     * These values style the marker drawn in setMarker; an anchor of 0.5, 0.5 centres the icon on
     * the point.
     */
    private int selectedIconRes = AppResource.drawable.icon_location_item_select;
    private float selectedIconAnchorX = 0.5F;
    private float selectedIconAnchorY = 0.5F;

    /**
     * fragment instance method
     *
     * @return fragment instance
     */
    public static Fragment newInstance() {
        GMapBrowserFragment fragment = new GMapBrowserFragment();
        Bundle mapBundle = new Bundle();
        fragment.setArguments(mapBundle);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return AppResource.layout.fragment_gmap_browser_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        try {
            // The superclass call must come first because it supplies rootView, which every
            // findViewById below relies on.
            super.onCreateView(inflater, container, savedInstanceState);
            mapView = (GMapViewEx) rootView.findViewById(AppResource.id.gmap_view);
            // The map view must receive onCreate with the saved state before getMapAsync and the
            // later lifecycle forwards.
            mapView.onCreate(savedInstanceState);
            loadingBar = (ProgressTextBar) rootView.findViewById(AppResource.id.gloading);
            loadingBar.setText(AppResource.string.search);
            rootView.findViewById(AppResource.id.gmap_location).setOnClickListener(this);
            rootView.findViewById(AppResource.id.gmap_location_mine).setOnClickListener(this);
            // onMapReady is called back later, so googleMap is still null when this method
            // returns.
            mapView.getMapAsync(this);

        } catch (Throwable e) {
            // Any Throwable while setting up the map shows a toast and closes the host activity,
            // though rootView is still returned.
            DisplayUtils.showToast((AppResource.string.map_cant_use));
            AppLogger2.error("lightapp", "MapBrowserFragment", CommonUtils.getStackMsg(e));
            getActivity().finish();
        }
        return rootView;
    }

    @Override
    public final void setCurrentMarkerResId(int iconRes, float anchorX, float anchorY) {
        this.defaultIconRes = iconRes;
        this.defaultIconAnchorX = anchorX;
        this.defaultIconAnchorY = anchorY;
    }

    private void moveCamera(LatLng target, float zoom) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Camera moves requested before the map is ready are dropped rather than queued.
        if (this.googleMap != null) {
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        }
    }

    @Override
    public final void setMarker(double latitude, double longitude) {
        // The location is stored even when the map is not ready yet. onMapReady then draws
        // it once the map has loaded.
        this.location = new LatLng(latitude, longitude);
        Log.e("ZXX", "mGMap=" + this.googleMap);
        if (this.googleMap != null) {
            // Clearing first keeps at most one marker on the map.
            this.googleMap.clear();
            if (this.location != null) {
                MarkerOptions markerOptions = new MarkerOptions().anchor(this.selectedIconAnchorX, this.selectedIconAnchorY)
                        .icon(BitmapDescriptorFactory.fromResource(this.selectedIconRes)).position(this.location);
                if (!TextUtils.isEmpty(this.locationText)) {
                    markerOptions.snippet(this.locationText);
                }
                // Opens the popup at once; its view comes from getInfoWindow.
                this.googleMap.addMarker(markerOptions).showInfoWindow();
            }
        }

        // Runs even without a map; moveCamera ignores it then, and onMapReady repeats the whole
        // call. 17 gives a close street-level view.
        moveCamera(this.location, 17F);

    }

    @Override
    public final void setMarkerResId(int iconRes, float anchorX, float anchorY) {
        this.selectedIconRes = iconRes;
        this.selectedIconAnchorX = anchorX;
        this.selectedIconAnchorY = anchorY;
    }

    @Override
    public final void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Returning a full view replaces the default popup frame, so getInfoContents is never
        // consulted for these markers.
        View windowView = View.inflate(getActivity(), AppResource.layout.location_browser_popview, null);
        TextView popText = (TextView) windowView.findViewById(AppResource.id.pop_text);
        popText.setText(marker.getSnippet());
        return windowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (getActivity() != null) {
            // Records the click for analytics before the app list is built.
            CallbackFactory.getInstance().ctrlClicked("chat_location_navigate_click");
            if (this.navigators == null) {
                this.navigators = MapApp.getInstalledMapApps(getActivity());
                if (this.navigators != null) {
                    boolean found = false;
                    for (MapApp nav : this.navigators) {
                        // Gaode is inserted at index 0 only when no installed entry is a GaodeMap;
                        // an installed one keeps its place in the list.
                        if (nav instanceof GaodeMap) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this.navigators.add(0, new GaodeMap(getActivity()));
                    }

                }
            }
            if (this.navigators != null) {
                // The dialog is built once and re-shown later, so its item names stay fixed from
                // the first click.
                if (this.dialog == null) {
                    CharSequence[] items = new CharSequence[this.navigators.size()];
                    int index = 0;
                    for (MapApp nav : this.navigators) {
                        items[index++] = nav.getName();
                    }

                    DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
                    this.dialog = builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dex2jar7.b(dex2jar7.a() ? 1 : 0);
                            // The index is checked against the list because the click listener
                            // reads navigators again at click time.
                            if (GMapBrowserFragment.this.navigators != null && which >= 0 && which < GMapBrowserFragment.this.navigators.size()) {
                                MapApp nav = GMapBrowserFragment.this.navigators.get(which);
                                // An app that is not installed sends the user to its download URL
                                // through the navigator artifact.
                                if (nav.isInstalled()) {
                                    // the own position is never known here, so no route is started
                                    LatLng ll = null;
                                    if (ll != null && GMapBrowserFragment.this.location != null) {
                                        nav.route(ll.latitude, ll.longitude, null, GMapBrowserFragment.this.location.latitude, GMapBrowserFragment.this.location.longitude,
                                                GMapBrowserFragment.this.locationText);
                                    }

                                } else {
                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(GMapBrowserFragment.this.getActivity()).to(nav.downloadUrl());
                                }

                            }
                            // Dismissed on every click, whether or not an app was launched.
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    this.dialog.show();
                }
            }
        }

    }

    @Override
    public void onResume() {
        // The map view only renders and releases resources correctly when it receives each
        // lifecycle event of its host fragment.
        this.mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        this.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        this.mapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onClick(View view) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int id = view.getId();
        // Re-centres on the marker while keeping the current zoom, unlike setMarker, which forces
        // zoom 17.
        if (AppResource.id.gmap_location == id) {
            CallbackFactory.getInstance().ctrlClicked("chat_location_destination_click");
            if (this.location != null) {
                if (this.googleMap != null && this.googleMap.getCameraPosition() != null) {
                    moveCamera(this.location, this.googleMap.getCameraPosition().zoom);
                }
            }
        } else if (AppResource.id.gmap_location_mine == id) {
            // Only records the click; the camera does not move.
            CallbackFactory.getInstance().ctrlClicked("chat_location_myself_click");
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (googleMap != null) {
            this.googleMap = googleMap;
            UiSettings settings = this.googleMap.getUiSettings();
            // The built-in controls are turned off; the layout's own buttons handle re-centring.
            settings.setMyLocationButtonEnabled(false);
            settings.setZoomControlsEnabled(false);
            // This fragment supplies the popup view and handles its clicks, which leads to the map
            // app dialog.
            this.googleMap.setInfoWindowAdapter(this);
            this.googleMap.setOnInfoWindowClickListener(this);
            // Replays a location that setMarker stored before the map existed.
            if (this.location != null) {
                setMarker(this.location.latitude, this.location.longitude);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
