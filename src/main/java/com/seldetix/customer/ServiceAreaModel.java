package com.seldetix.customer;

/**
 * A circular service area: its centre and a radius in kilometres (ServiceAreaDetector).
 */
public class ServiceAreaModel {

    private int area_id;
    private double lat;
    private double lng;
    private double radius;

    public int getAreaId() { return area_id; }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public double getRadius() { return radius; }
}
