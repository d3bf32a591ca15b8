package com.seldetix.customer;

/**
 * get_profile.php's reply. Nothing reads it, so it holds no fields.
 */
public class ProfileResponse {
}
