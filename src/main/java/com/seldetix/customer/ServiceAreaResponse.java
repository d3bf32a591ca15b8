/*
 * Holds a success flag and a list of area boundaries, each a list of LatLngModel points.
 */
package com.seldetix.customer;

import java.util.List;

public class ServiceAreaResponse {
    public boolean success;
    public List<List<LatLngModel>> data;
}
