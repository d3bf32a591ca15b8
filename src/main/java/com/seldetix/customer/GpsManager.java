package com.seldetix.customer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * Reads the GPS provider of android's LocationManager for the order screen. Each fix more accurate
 * than the best so far is passed on; once one is within 10 m the updates stop.
 */
public class GpsManager {

    public interface GpsCallback {
        void onLocation(double lat, double lng, float bestAccuracy);
        void onGpsDisabled();
        void onPermissionDenied();
        void onBestFixReady();
    }

    private static final int REQUEST_LOCATION_PERMISSION = 2001;
    private static final int REQUEST_GPS_SETTINGS = 2002;
    private static final float BEST_ACCURACY_METERS = 10f;

    private final Activity activity;
    private final LocationManager locationManager;
    private GpsCallback callback;
    private float bestAccuracy = Float.MAX_VALUE;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only a fix better than the best so far is passed on.
            if (callback == null || location.getAccuracy() >= bestAccuracy) return;
            bestAccuracy = location.getAccuracy();
            callback.onLocation(location.getLatitude(), location.getLongitude(), bestAccuracy);

            if (bestAccuracy <= BEST_ACCURACY_METERS) {
                callback.onBestFixReady();
                stop();
            }
        }

        // Declared for devices before API 30, where these methods have no default body.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {}

        @Override
        public void onProviderEnabled(String provider) {}

        @Override
        public void onProviderDisabled(String provider) {
            if (callback != null) callback.onGpsDisabled();
        }
    };

    public GpsManager(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks for the fine location permission when it is missing, and opens the location settings
     * when GPS is off; the results come back through the two on... methods below.
     */
    public void requestLocation(GpsCallback callback) {
        this.callback = callback;

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
            return;
        }

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            callback.onGpsDisabled();
            activity.startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_SETTINGS);
            return;
        }

        bestAccuracy = Float.MAX_VALUE;
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, 0, listener, Looper.getMainLooper());
    }

    public void stop() {
        locationManager.removeUpdates(listener);
    }

    /**
     * Starts the updates again after stop(), without asking anything: only when the permission is
     * granted and GPS is on.
     */
    public void resume() {
        if (callback != null
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestLocation(callback);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION || callback == null) return;

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation(callback);
        } else {
            callback.onPermissionDenied();
        }
    }

    /**
     * The settings screen returns no result of its own, so GPS is checked again on the way back.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_GPS_SETTINGS || callback == null) return;

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            requestLocation(callback);
        } else {
            callback.onGpsDisabled();
        }
    }
}
