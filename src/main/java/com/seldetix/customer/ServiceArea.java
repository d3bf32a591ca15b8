/*
 * Holds a service area's numeric id and its boundary as a list of LatLngModel points, each with a
 * getter and setter.
 */
package com.seldetix.customer;

import java.util.List;

public class ServiceArea {

    private int id;
    private String name;
    private List<LatLngModel> polygon;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public List<LatLngModel> getPolygon() { return polygon; }
    public void setPolygon(List<LatLngModel> polygon) { this.polygon = polygon; }
}
