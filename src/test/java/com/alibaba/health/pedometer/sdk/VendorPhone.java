/*
 * Helpers the vendor step tests call to shape the simulated phone through Robolectric shadows.
 * They set the build brand and manufacturer, and the device's step-counter sensor together with
 * its permission. They also install a vendor package whose content provider is registered at an
 * authority and created. ReadOnly gives those providers empty answers, so each test provider
 * overrides only query or call.
 */
package com.alibaba.health.pedometer.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

/** The vendor health tests' phone: its brand, the vendor's health app and that app's provider. */
final class VendorPhone {

    private VendorPhone() {
    }

    static void brand(String brand) {
        // Brand and manufacturer take the same value, so code that checks either one sees the same
        // vendor.
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
    }

    /** The phone's own step counter, which the user allowed the app to read. */
    static void stepCounter(Application app) {
        // The feature flag, a sensor of the step-counter type and the activity-recognition
        // permission are set together, so a check on any one of them finds it present.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
    }

    /** Installs the vendor's app at the given version, with its provider at the authority. */
    static void install(Application app, String pkg, String version, String authority,
                        Class<? extends ContentProvider> provider) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The package name is set on both the package and its application info, and the app is
        // marked enabled.
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.authority = authority;
        providerInfo.packageName = pkg;
        providerInfo.name = provider.getName();
        providerInfo.applicationInfo = info.applicationInfo;
        // Registering the ProviderInfo lets the package manager resolve the authority to this
        // package.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(providerInfo);
        // Built from the same ProviderInfo, so the created instance is the one content resolver
        // calls to this authority reach.
        Robolectric.buildContentProvider(provider).create(providerInfo);
    }

    /** A provider that only answers what a vendor's health app is asked: read-only. */
    abstract static class ReadOnly extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created; there is nothing to load.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns no URI, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The default query returns null. Each vendor provider overrides it with its own
            // cursor.
            return null;
        }
    }
}
