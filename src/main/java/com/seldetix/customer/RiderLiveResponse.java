package com.seldetix.customer;

/**
 * get_rider_live.php's reply; rider is null when none was found.
 */
public class RiderLiveResponse {

    private boolean success;
    private RiderModel rider;

    public RiderModel getRider() { return rider; }
}
