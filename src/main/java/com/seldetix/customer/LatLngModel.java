package com.seldetix.customer;

/**
 * One polygon point from service_area.php, filled by name from the JSON keys lat and lng.
 */
public class LatLngModel {
    public double lat;
    public double lng;
}
