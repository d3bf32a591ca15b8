/*
 * Tests whether a map point lies inside one or more polygons given as vertex lists, using even-odd
 * ray casting with latitude as x and longitude as y.
 */
package com.seldetix.customer;

import java.util.List;

import org.osmdroid.util.GeoPoint;

public class PolygonUtils {

    /**
     * Check if a GeoPoint is inside any polygon in the list
     */
    public static boolean isInsideAnyPolygon(GeoPoint point, List<List<GeoPoint>> polygons) {
        if (polygons == null || polygons.isEmpty()) return false;

        for (List<GeoPoint> polygon : polygons) {
            // Returns at the first polygon that contains the point.
            if (isInsidePolygon(point, polygon)) return true;
        }
        return false;
    }

    /**
     * Ray-casting algorithm for a single polygon
     */
    public static boolean isInsidePolygon(GeoPoint point, List<GeoPoint> polygon) {
        if (polygon == null || polygon.size() < 3) return false;
        boolean inside = false;
        int n = polygon.size();
        // j trails i by one, starting at the last vertex, so the closing edge back to the first
        // vertex is tested. Example: square (0,0),(2,0),(2,2),(0,2) and point (1,1) cross only the
        // edge from (2,0) to (2,2), one toggle, so the point is inside.
        for (int i = 0, j = n - 1; i < polygon.size(); j = i++) {
            double xi = polygon.get(i).getLatitude(),  yi = polygon.get(i).getLongitude();
            double xj = polygon.get(j).getLatitude(),  yj = polygon.get(j).getLongitude();
            double px = point.getLatitude(),          py = point.getLongitude();
            boolean intersect = ((yi > py) != (yj > py)) &&
                    (px < (xj - xi) * (py - yi) / (yj - yi + 1e-7) + xi);
            if (intersect) inside = !inside;
        }
        return inside;
    }
}
