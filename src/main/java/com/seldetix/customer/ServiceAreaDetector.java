/*
 * Finds which service area the device is in from the last known location, without requesting a new
 * fix: GPS is tried first, then the network provider. Areas are circles given by a centre and
 * radius, checked in list order against a great-circle distance, and the first match wins. The
 * answer goes to AreaCallback on the calling thread. Missing permission, no stored location, an
 * empty list or any exception all end in onAreaNotFound.
 */
package com.seldetix.customer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public class ServiceAreaDetector {

    private Context context;

    public ServiceAreaDetector(Context context) {
        this.context = context;
    }

    public void detectUserArea(List<ServiceAreaModel> areaList,
                               ServiceAreaDetector.AreaCallback callback) {

        boolean fine = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        boolean coarse = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        if (!fine && !coarse) {
            callback.onAreaNotFound();
            return;
        }

        try {
            LocationManager lm = (LocationManager)
                    context.getSystemService(Context.LOCATION_SERVICE);

            Location loc = null;

            if (lm != null) {
                loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc == null)
                    loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (loc == null) {
                callback.onAreaNotFound();
                return;
            }

            double userLat = loc.getLatitude();
            double userLng = loc.getLongitude();

            int foundAreaId = -1;

            for (ServiceAreaModel area : areaList) {
                double distance = distance(
                        userLat,
                        userLng,
                        area.getLat(),
                        area.getLng()
                );

                // getRadius() is compared directly with a distance in kilometres, so it is read as
                // kilometres; overlapping circles resolve to the earlier area in the list.
                if (distance <= area.getRadius()) {
                    foundAreaId = area.getAreaId();
                    break;
                }
            }

            if (foundAreaId != -1) {
                callback.onAreaFound(foundAreaId);
            } else {
                callback.onAreaNotFound();
            }

        } catch (SecurityException e) {
            callback.onAreaNotFound();
        } catch (Exception e) {
            callback.onAreaNotFound();
        }
    }

    /**
     * Haversine distance in kilometres on a sphere of radius 6371 km. For two points one degree of
     * latitude apart on the same meridian, dLat is about 0.017453 rad, c equals that angle and the
     * result is about 111.19 km.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {

        final double R = 6371; // km

        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) *
                        Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);

        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return R * c;
    }

    public interface AreaCallback {
        void onAreaFound(int areaId);
        void onAreaNotFound();
    }
}
