/*
 * Holds a shop's name, active and open flags as ints, opening and closing times as strings,
 * distance, id and coordinates.
 */
package com.seldetix.customer;

public class ShopModel {
    private String name;
    private int is_active;
    private String opening_time;
    private String closing_time;
    private double distance;
    private int is_open;
    private int id;
    private double latitude;
    private double longitude;


}
