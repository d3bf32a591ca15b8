/*
 * Holds the server's answer to getArea: success flag, area id and name.
 */
package com.seldetix.customer;

public class AreaResponse {
    public boolean success;
    public int area_id;
    public String area_name;

}
