package com.seldetix.customer;

/**
 * A rider as the server sends it. All values are text; id is a decimal integer and lat/lng are
 * parsed by the caller.
 */
public class RiderModel {

    private String id;
    private String name;
    private String phone;
    private String lat;
    private String lng;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPhone() { return phone; }
    public String getLat() { return lat; }
    public String getLng() { return lng; }
}
