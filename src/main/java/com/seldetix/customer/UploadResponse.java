package com.seldetix.customer;

/**
 * upload_profile.php's reply. Nothing reads it, so it holds no fields.
 */
public class UploadResponse {
}
